/*
 * Stand-in for the Hytale server's API: the server's event bus. Plugins register listeners by
 * event class; the server dispatches each event to the listeners of its class.
 */
package com.hypixel.hytale.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class EventRegistry {
    private final Map<Class<?>, List<Consumer<Object>>> listeners = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public <E> void register(final Class<E> type, final Consumer<E> listener) {
        listeners.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>())
                .add((Consumer<Object>) listener);
    }

    /** The server's side: hands the event to each listener of its class. */
    public void dispatch(final Object event) {
        listeners.getOrDefault(event.getClass(), List.of()).forEach(l -> l.accept(event));
    }
}
