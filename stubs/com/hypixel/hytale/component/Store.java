/*
 * Stand-in for the Hytale server's API: a store of entities, each a set of components kept by
 * class, with the data of what owns the store (for entities, their world).
 */
package com.hypixel.hytale.component;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Store<T> {
    private final T externalData;
    private final Map<Ref<T>, List<Object>> entities = new ConcurrentHashMap<>();

    public Store(final T externalData) {
        this.externalData = externalData;
    }

    public T getExternalData() {
        return externalData;
    }

    /** The server's side: adds an entity made of these components. */
    public Ref<T> addEntity(final Object... components) {
        final Ref<T> ref = new Ref<>(this);
        entities.put(ref, Arrays.asList(components));
        return ref;
    }

    /** The entity's component of this type, or null. */
    public <C> C getComponent(final Ref<T> ref, final Class<C> type) {
        return entities.getOrDefault(ref, List.of()).stream()
                .filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    boolean holds(final Ref<T> ref) {
        return entities.containsKey(ref);
    }
}
