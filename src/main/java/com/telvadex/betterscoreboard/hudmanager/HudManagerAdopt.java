/*
 * Registers the scoreboard HUD as an editor element with the optional HUD manager API and hands
 * its root over, retrying on a schedule while the API is absent or refuses. install makes one
 * attempt through registerAll; if that fails, it schedules one further attempt for each entry in
 * RETRY_SECONDS and keeps the futures in RETRIES. registerAll cancels and empties RETRIES once
 * every adoption succeeds, and uninstall does the same on shutdown. Each element's read and write
 * callbacks go through HudPlacements, which falls back to the producer's own placement supplied by
 * ScoreboardHudPlacement.
 */
package com.telvadex.betterscoreboard.hudmanager;

import com.telvadex.betterscoreboard.ScoreboardHudPlacement;
import com.hypixel.hytale.server.core.plugin.PluginBase;
import com.hypixel.hytale.server.core.universe.PlayerRef;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;

public final class HudManagerAdopt {

    public static final String BOARD   = "betterscoreboard:board";

    private static final String CATEGORY = "Server";

    /**
     * One element to hand over. key, root, width, height and into are passed unchanged to
     * HudManagerLink.adopt. hud is the element id used for registration and saved placements. own
     * supplies the producer's current placement, and saved is called after the editor stores a new
     * one.
     */
    private record Adoption(String hud, String key, String root, int width, int height, String into,
                            String title, String label, String placement, boolean situational,
                            Function<PlayerRef, String> own, Consumer<PlayerRef> saved) {
    }

    private static final List<Adoption> ADOPTIONS = List.of(
            new Adoption(BOARD,   "BetterScoreBoard", "#BoardRoot",   280,  0,
                    "", "Server scoreboard", "Scoreboard", "TopRight;1;400;true", false,
                    ScoreboardHudPlacement::ownPlacement,
                    ScoreboardHudPlacement::repaint)
    );

    // Retry delays for when registration with HUDmanager does not succeed right away.
    private static final long[] RETRY_SECONDS = {35L, 60L, 120L, 300L};

    /**
     * Shared by install, the scheduled retries and uninstall. Copy-on-write lets each of them
     * iterate over the list and clear it without locking.
     */
    private static final List<ScheduledFuture<?>> RETRIES = new CopyOnWriteArrayList<>();

    private HudManagerAdopt() {
    }

    /** Registers with HUDmanager now, or schedules retries when that fails. */
    public static void install(PluginBase plugin) {
        try {
            if (registerAll()) {
                return;
            }
            // All delays are scheduled at install time, so attempts fall 35, 60, 120 and 300
            // seconds after install, not after each other. A success cancels whichever attempts
            // are still pending.
            for (final long seconds : RETRY_SECONDS) {
                RETRIES.add(plugin.getTaskRegistry().schedule(() -> {
                    // Exceptions are swallowed so that a failing attempt does not disturb the
                    // attempts scheduled after it.
                    try {
                        registerAll();
                    } catch (Throwable ignored) {
                    }
                }, seconds, TimeUnit.SECONDS));
            }
        } catch (Throwable ignored) {
        }
    }

    /** Stops retrying once every adoption has registered. */
    private static boolean registerAll() {
        if (!HudManagerLink.available()) {
            return false;
        }
        boolean all = true;
        for (final Adoption a : ADOPTIONS) {
            // &= on booleans does not short-circuit. Registration and adoption therefore both run
            // for every adoption on every attempt, even after an earlier step has failed.
            all &= register(a);
            all &= HudManagerLink.adopt(a.hud(), a.key(), a.root(), a.width(), a.height(), a.into());
        }
        if (all) {
            for (final ScheduledFuture<?> retry : RETRIES) {
                // cancel(false) lets an attempt that is already running finish.
                retry.cancel(false);
            }
            RETRIES.clear();
        }
        return all;
    }

    /** Cancels pending retries and unregisters this plugin's elements from HUDmanager. */
    public static void uninstall() {
        for (final ScheduledFuture<?> retry : RETRIES) {
            retry.cancel(false);
        }
        RETRIES.clear();
        for (final Adoption a : ADOPTIONS) {
            HudManagerLink.unregisterElement(a.hud());
        }
    }

    private static boolean register(final Adoption a) {
        final Map<String, String> spec = new LinkedHashMap<>();
        spec.put("width", Integer.toString(a.width()));
        // Enforces a minimum height of 40 in the editor spec, so the scoreboard's 0 is sent as 40.
        // adopt and onEditorWrite still get 0, which anchorOf treats as no height set.
        spec.put("height", Integer.toString(Math.max(a.height(), 40)));
        spec.put("default", a.placement());
        spec.put("category", CATEGORY);
        spec.put("label", a.label());
        spec.put("situational", Boolean.toString(a.situational()));
        spec.put("canHide", "false");
        final String id = a.hud();
        final String staticDefault = a.placement();
        // read returns the saved editor placement formatted, or the producer's own placement when
        // nothing usable is saved or the element is routed. No preview callback is supplied.
        return HudManagerLink.registerElement(id, a.title(), spec,
                player -> HudPlacements.read(player, id, ownOf(a, player)),
                (player, placement) -> {
                    // Store the editor value and push it onto the live panel.
                    HudPlacements.onEditorWrite(player, id, placement, staticDefault,
                            ownOf(a, player), a.root(), a.width(), a.height());
                    // Let the producer redraw with the new placement.
                    a.saved().accept(player);
                },
                null);
    }

    /** The producer's own placement, or null when it has none or fails. */
    private static String ownOf(final Adoption a, final PlayerRef player) {
        // A missing or throwing own function yields null. read then returns null, and
        // onEditorWrite falls back to the static default.
        try {
            return a.own() == null ? null : a.own().apply(player);
        } catch (Throwable ignored) {
            return null;
        }
    }
}
