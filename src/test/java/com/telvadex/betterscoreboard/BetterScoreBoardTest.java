/*
 * The plugin as the console example starts it from its manifest: the board on joining players'
 * HUDs, the hand-over to the HUD manager and its retries, and the editor's read and write.
 */
package com.telvadex.betterscoreboard;

import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.telvadex.betterscoreboard.hudmanager.HudManagerAdopt;
import com.telvadex.betterscoreboard.hudmanager.HudManagerLink;
import com.telvadex.betterscoreboard.hudmanager.HudPlacements;
import example.ConsoleServer;
import net.evilcraft.hudmanager.api.HudManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import static com.telvadex.betterscoreboard.hudmanager.HudManagerAdopt.BOARD;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Each test starts the plugin through ConsoleServer, which loads it from manifest.json with a
 * recording scheduler, after the HUD manager is set up or down. It then checks the outcome through
 * the HUD manager's API, HudManagerLink and the printed screen. The scheduler keeps each delay,
 * task and future, so a test can run a retry by hand and check what was cancelled. Screens are
 * read through ConsoleServer.screen, which waits for the world thread, so HUD work the plugin
 * queued there is done before an assertion.
 */
class BetterScoreBoardTest {
    /**
     * The screen line of a board at its own spot TopRight;1;400: right 1 and top 400 pinned, width
     * 280 as BetterScoreBoardHud passes it, and height 0 left out.
     */
    private static final String OWN = "BetterScoreBoard #BoardRoot at (Width: 280, Right: 1, Top: 400)";

    /** A real scheduler that also records what the plugin scheduled. */
    static final class RecordingScheduler extends ScheduledThreadPoolExecutor {
        /**
         * Delays are cut to whole seconds by toSeconds, so 1500 ms would read as 1; the lists are
         * copy-on-write so the test can read them while another thread adds.
         */
        final List<Long> seconds = new CopyOnWriteArrayList<>();
        final List<Runnable> tasks = new CopyOnWriteArrayList<>();
        final List<ScheduledFuture<?>> futures = new CopyOnWriteArrayList<>();

        RecordingScheduler() {
            super(1);
        }

        /**
         * Recording comes before delegating, so the three lists line up by index in call order:
         * tasks.get(0) and futures.get(0) are the first retry.
         */
        @Override
        public ScheduledFuture<?> schedule(final Runnable task, final long delay, final TimeUnit unit) {
            seconds.add(unit.toSeconds(delay));
            tasks.add(task);
            final ScheduledFuture<?> future = super.schedule(task, delay, unit);
            futures.add(future);
            return future;
        }
    }

    /**
     * JUnit makes a new instance for each test, so every test gets a fresh scheduler with empty
     * recordings.
     */
    private final RecordingScheduler scheduler = new RecordingScheduler();
    private ConsoleServer server;

    /**
     * The hand-over is tried in the plugin's start, which the ConsoleServer constructor calls, so
     * the HUD manager's state must be set before the server is built.
     */
    private ConsoleServer start(final boolean hudManagerUp) throws Exception {
        HudManager.setUp(hudManagerUp);
        server = new ConsoleServer(scheduler);
        return server;
    }

    /**
     * shutdownNow drops retries still pending, so none of them runs after its test has ended.
     */
    @AfterEach
    void stop() {
        server.stop();
        scheduler.shutdownNow();
    }

    /**
     * With the manager up, the board is adopted at start with its selector and size 280x0, and no
     * retry is scheduled. After stop the adoption is gone and the editor opened for Ann lists no
     * spot.
     */
    @Test
    void startHandsTheBoardOverAndShutdownTakesItBack() throws Exception {
        final PlayerRef ann = start(true).join("Ann");
        assertEquals("BetterScoreBoard #BoardRoot 280x0 into ''", HudManager.adoption(BOARD));
        assertTrue(scheduler.seconds.isEmpty());
        server.stop();
        assertNull(HudManager.adoption(BOARD));
        HudManager.openEditor(ann);
        assertEquals(Map.of(), HudManager.editor(ann));
    }

    /**
     * With the manager down, start schedules four retries at 35, 60, 120 and 300 seconds, which
     * the test runs by hand. The first still finds the manager down; the second succeeds, and then
     * every future reads cancelled, the one for the task just run by hand included.
     */
    @Test
    void withoutHudManagerStartRetriesAndTheFirstSuccessCancelsTheRest() throws Exception {
        start(false);
        assertEquals(List.of(35L, 60L, 120L, 300L), scheduler.seconds);
        scheduler.tasks.get(0).run();
        assertNull(HudManager.adoption(BOARD));
        HudManager.setUp(true);
        scheduler.tasks.get(1).run();
        assertTrue(HudManager.adoption(BOARD) != null);
        assertTrue(scheduler.futures.stream().allMatch(ScheduledFuture::isCancelled));
    }

    /**
     * Bea's spot is saved through a PlayerRef with no entity before she joins; the test expects it
     * to reach the PlayerRef she later joins with. Ann has nothing saved and gets the own spot.
     */
    @Test
    void joiningPlayerGetsTheBoardAtTheSavedSpotElseItsOwn() throws Exception {
        start(true);
        HudManagerLink.setPlacement(new PlayerRef("Bea", null), BOARD, "BottomLeft;10;20");
        assertEquals("Ann: " + OWN, server.screen(server.join("Ann")));
        assertEquals("Bea: BetterScoreBoard #BoardRoot at (Width: 280, Left: 10, Bottom: 20)",
                server.screen(server.join("Bea")));
    }

    /**
     * With nothing saved the editor shows the own spot in short form. A saved spot shows
     * normalised and in full, so top-right; 20 ;400 reads TopRight;20;400;true;100;0;0. A sidebar
     * route for the board hides the saved spot, and the editor falls back to the own spot.
     */
    @Test
    void editorReadsTheSavedSpotInFullFormElseTheOwnSpot() throws Exception {
        final PlayerRef cid = start(true).join("Cid");
        assertTrue(HudManagerLink.openEditor(cid));
        assertEquals("TopRight;1;400", HudManager.editor(cid).get(BOARD));
        HudManagerLink.setPlacement(cid, BOARD, "top-right; 20 ;400");
        HudManagerLink.openEditor(cid);
        assertEquals("TopRight;20;400;true;100;0;0", HudManager.editor(cid).get(BOARD));
        HudManagerLink.setPlacement(cid, "route:" + BOARD, "sidebar");
        HudManagerLink.openEditor(cid);
        assertEquals("TopRight;1;400", HudManager.editor(cid).get(BOARD));
    }

    /**
     * An editor save is stored normalised and in full and repaints Dee's board at once. Saving the
     * own spot, even with a trailing true, erases the entry. A spot that does not parse leaves
     * nothing stored either, not even the Left;5;0 saved just before.
     */
    @Test
    void editorWriteStoresOrErasesTheSpotAndRepaintsTheBoard() throws Exception {
        final PlayerRef dee = start(true).join("Dee");
        HudManager.openEditor(dee);
        HudManager.save(dee, BOARD, "bottom_left;10;20");
        assertEquals("BottomLeft;10;20;true;100;0;0", HudManagerLink.getPlacement(dee, BOARD));
        assertEquals("Dee: BetterScoreBoard #BoardRoot at (Width: 280, Left: 10, Bottom: 20)", server.screen(dee));
        HudManager.save(dee, BOARD, "TopRight;1;400;true");
        assertNull(HudManagerLink.getPlacement(dee, BOARD));
        assertEquals("Dee: " + OWN, server.screen(dee));
        HudManager.save(dee, BOARD, "Left;5;0");
        HudManager.save(dee, BOARD, "nowhere");
        assertNull(HudManagerLink.getPlacement(dee, BOARD));
    }

    /**
     * Center;9;9 pins no side, so the live board is re-anchored to width and height alone. After a
     * sidebar route for other:panel, a Left write is still stored, clamped to Left;9;0 since Left
     * keeps only x, but the screen keeps its earlier anchor.
     */
    @Test
    void editorWriteWithKeysReanchorsTheLiveHudOnTheWorldThread() throws Exception {
        final PlayerRef eve = start(true).join("Eve");
        HudPlacements.onEditorWrite(eve, "other:panel", "Center;9;9", "TopLeft", null,
                "#BoardRoot", 100, 50, BetterScoreBoardHud.KEY);
        assertEquals("Eve: BetterScoreBoard #BoardRoot at (Width: 100, Height: 50)", server.screen(eve));
        HudManagerLink.setPlacement(eve, "route:other:panel", "sidebar");
        HudPlacements.onEditorWrite(eve, "other:panel", "Left;9;9", "TopLeft", null,
                "#BoardRoot", 100, 50, BetterScoreBoardHud.KEY);
        assertEquals("Left;9;0;true;100;0;0", HudManagerLink.getPlacement(eve, "other:panel"));
        assertEquals("Eve: BetterScoreBoard #BoardRoot at (Width: 100, Height: 50)", server.screen(eve));
    }
}
