/*
 * The plugin as the console example starts it from its manifest: the board on joining players'
 * HUDs, and the retries scheduled while the HUD manager is not there.
 */
package com.telvadex.betterscoreboard;

import example.ConsoleServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;

class BetterScoreBoardTest {
    /** A real scheduler that also records what the plugin scheduled. */
    static final class RecordingScheduler extends ScheduledThreadPoolExecutor {
        final List<Long> seconds = new CopyOnWriteArrayList<>();
        final List<Runnable> tasks = new CopyOnWriteArrayList<>();
        final List<ScheduledFuture<?>> futures = new CopyOnWriteArrayList<>();

        RecordingScheduler() {
            super(1);
        }

        @Override
        public ScheduledFuture<?> schedule(final Runnable task, final long delay, final TimeUnit unit) {
            seconds.add(unit.toSeconds(delay));
            tasks.add(task);
            final ScheduledFuture<?> future = super.schedule(task, delay, unit);
            futures.add(future);
            return future;
        }
    }

    private final RecordingScheduler scheduler = new RecordingScheduler();
    private ConsoleServer server;

    @AfterEach
    void stop() {
        server.stop();
        scheduler.shutdownNow();
    }

    @Test
    void joiningPlayerGetsTheBoardAtItsOwnSpot() throws Exception {
        server = new ConsoleServer(scheduler);
        assertEquals("Ann: BetterScoreBoard #BoardRoot at (Width: 280, Right: 1, Top: 400)",
                server.screen(server.join("Ann")));
    }

    @Test
    void startWithoutHudManagerSchedulesFourAttempts() throws Exception {
        server = new ConsoleServer(scheduler);
        assertEquals(List.of(35L, 60L, 120L, 300L), scheduler.seconds);
    }
}
