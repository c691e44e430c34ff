/*
 * HudManagerLink against the HUD manager stand-in, up, down and missing, and the saved placements
 * that HudPlacements reads through it.
 */
package com.telvadex.betterscoreboard.hudmanager;

import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import net.evilcraft.hudmanager.api.HudManager;
import org.junit.jupiter.api.Test;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Exercises HudManagerLink over the HUD manager's API and the saved spots that HudPlacements reads
 * through it. The API is used up, down, and missing altogether. For the last case HudManagerLink
 * is loaded afresh in a loader that refuses every net.evilcraft class. The test expects each call
 * to answer false or null, and the API to be looked up once across three calls.
 */
class HudManagerLinkTest {
    /**
     * The player has no entity; every call in this class works from the PlayerRef alone.
     */
    private final PlayerRef player = new PlayerRef("Gus", null);

    /**
     * An entry from show takes plain updates and one from showCustom takes builder updates; each
     * refuses the other kind. The builder gets slot #side #map, region and key as selectors, once
     * per custom call. hide answers true only the first time, and a hidden entry refuses updates.
     */
    @Test
    void contentIsTakenOnlyByAnEntryOfItsKind() {
        HudManager.setUp(true);
        final List<String> slots = new ArrayList<>();
        final BiConsumer<UICommandBuilder, String> builder = (b, slot) -> slots.add(slot);
        assertTrue(HudManagerLink.show(player, "side", "kills", Map.of("n", "1")));
        assertTrue(HudManagerLink.update(player, "kills", Map.of("n", "2")));
        assertFalse(HudManagerLink.updateCustom(player, "kills", builder));
        assertTrue(HudManagerLink.showCustom(player, "side", "map", 40, builder, Map.of()));
        assertTrue(HudManagerLink.updateCustom(player, "map", builder));
        assertEquals(List.of("#side #map", "#side #map"), slots);
        assertTrue(HudManagerLink.isShowing(player, "kills"));
        assertTrue(HudManagerLink.hide(player, "kills"));
        assertFalse(HudManagerLink.hide(player, "kills"));
        assertFalse(HudManagerLink.isShowing(player, "kills"));
        assertFalse(HudManagerLink.update(player, "kills", Map.of()));
    }

    /**
     * Spots are parsed on read: bottom;7;9 reads as Bottom at 0,9, since Bottom keeps only y. A
     * route of Own padded with spaces keeps the spot placed; sidebar hides it, so read falls back
     * to the value it is given. A null route and clear leave nothing saved.
     */
    @Test
    void savedPlacementsAreReadClearedAndHiddenByARoute() {
        HudManager.setUp(true);
        assertNull(HudPlacements.of(player, "x:panel"));
        assertEquals("own", HudPlacements.read(player, "x:panel", "own"));
        assertTrue(HudManagerLink.setPlacement(player, "x:panel", "bottom;7;9"));
        assertEquals(new HudPlacements.Placed("Bottom", 0, 9), HudPlacements.of(player, "x:panel"));
        HudManagerLink.setPlacement(player, "route:x:panel", " Own ");
        assertTrue(HudPlacements.placed(player, "x:panel"));
        HudManagerLink.setPlacement(player, "route:x:panel", "sidebar");
        assertFalse(HudPlacements.placed(player, "x:panel"));
        assertEquals("own", HudPlacements.read(player, "x:panel", "own"));
        HudManagerLink.setPlacement(player, "route:x:panel", null);
        HudPlacements.clear(player, "x:panel");
        assertNull(HudManagerLink.getPlacement(player, "x:panel"));
    }

    @Test
    void downOrMissingEveryCallAnswersFalseOrNull() throws Exception {
        HudManager.setUp(false);
        assertFalse(HudManagerLink.available());
        assertFalse(HudManagerLink.openEditor(player));
        assertFalse(HudManagerLink.show(player, "side", "kills", Map.of()));
        assertNull(HudManagerLink.getPlacement(player, "x:panel"));
        // A loader that holds the plugin but not the HUD manager's API, and counts the lookups.
        final AtomicInteger lookups = new AtomicInteger();
        // A null parent leaves only the bootstrap classes, so the plugin's classes are found only
        // at HudManagerLink's own code location and none are shared with the test's loader.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {
                HudManagerLink.class.getProtectionDomain().getCodeSource().getLocation()}, null) {
            @Override
            protected Class<?> findClass(final String name) throws ClassNotFoundException {
                if (name.startsWith("net.evilcraft.")) {
                    lookups.incrementAndGet();
                    throw new ClassNotFoundException(name);
                }
                return super.findClass(name);
            }
        }) {
            // The class loaded here is a different Class from the test's HudManagerLink, so it can
            // only be called through reflection.
            final Class<?> link = loader.loadClass(HudManagerLink.class.getName());
            final Class<?> playerRef = loader.loadClass(PlayerRef.class.getName());
            assertEquals(false, link.getMethod("available").invoke(null));
            // The cast passes null as the single argument instead of as the varargs array.
            assertEquals(false, link.getMethod("openEditor", playerRef).invoke(null, (Object) null));
            assertNull(link.getMethod("getPlacement", playerRef, String.class).invoke(null, null, "x:panel"));
            // A failed load is not remembered by the loader, so a count of 1 means the link itself
            // kept the first failure.
            assertEquals(1, lookups.get());
        }
    }
}
