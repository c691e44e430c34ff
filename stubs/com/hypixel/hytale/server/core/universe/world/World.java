/*
 * Stand-in for the Hytale server's API: a world, whose entities are touched only on its own
 * thread.
 */
package com.hypixel.hytale.server.core.universe.world;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class World {
    private final ExecutorService thread;

    public World(final String name) {
        thread = Executors.newSingleThreadExecutor(task -> {
            final Thread t = new Thread(task, "world-" + name);
            t.setDaemon(true);
            return t;
        });
    }

    /** Runs the task on this world's thread, after the tasks handed in before it. */
    public void execute(final Runnable task) {
        thread.execute(task);
    }
}
