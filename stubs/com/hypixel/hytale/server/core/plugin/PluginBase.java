/*
 * Stand-in for the Hytale server's API (no registry serves it): the base of a plugin, holding what
 * the server hands it and the lifecycle calls that the server makes.
 */
package com.hypixel.hytale.server.core.plugin;

import com.hypixel.hytale.event.EventRegistry;

import java.util.concurrent.ScheduledExecutorService;

public abstract class PluginBase {
    private final JavaPluginInit init;

    protected PluginBase(final JavaPluginInit init) {
        this.init = init;
    }

    /** The server's scheduler: schedule(Runnable, long, TimeUnit) runs a task after a delay. */
    public ScheduledExecutorService getTaskRegistry() {
        return init.scheduler();
    }

    public EventRegistry getEventRegistry() {
        return init.events();
    }

    public void setup() {
    }

    public void start() {
    }

    public void shutdown() {
    }
}
