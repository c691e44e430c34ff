/*
 * Stand-in for the HUD manager plugin's API, which no registry serves: the static calls that
 * HudManagerLink looks up by reflection, answered from this stand-in's own state, and the server's
 * side (bringing it up, a player saving a spot in the open editor). Placements are kept by player
 * name, so that they outlast a session. Each call says on the console what it was asked and did.
 */
package net.evilcraft.hudmanager.api;

import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Function;

public final class HudManager {
    private record Element(String title, Map<String, String> spec,
                           Function<PlayerRef, String> read, BiConsumer<PlayerRef, String> write) {
    }

    /** A shown entry: data for a data entry, what its builder built for a custom one. */
    private record Entry(String container, Map<String, String> data, UICommandBuilder built) {
    }

    private static volatile boolean up;
    private static final Map<String, Element> ELEMENTS = new ConcurrentHashMap<>();
    private static final Map<String, String> ADOPTIONS = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> PLACEMENTS = new ConcurrentHashMap<>();
    private static final Map<PlayerRef, Map<String, String>> EDITORS = new ConcurrentHashMap<>();
    private static final Map<PlayerRef, Map<String, Entry>> ENTRIES = new ConcurrentHashMap<>();

    private HudManager() {
    }

    /** The server's side: brings the HUD manager up, or takes it down. */
    public static void setUp(final boolean value) {
        up = value;
        System.out.println("[HudManager] " + (value ? "up" : "down"));
    }

    public static boolean available() {
        return up;
    }

    public static boolean registerElement(final String id, final String title, final Map<String, String> spec,
                                          final Function<PlayerRef, String> read,
                                          final BiConsumer<PlayerRef, String> write,
                                          final Function<PlayerRef, BiConsumer<UICommandBuilder, Map<String, String>>> preview) {
        if (up) {
            ELEMENTS.put(id, new Element(title, spec, read, write));
        }
        return say("registerElement " + id + " \"" + title + "\" " + spec, up);
    }

    public static boolean unregisterElement(final String id) {
        final boolean done = up && ELEMENTS.remove(id) != null;
        if (done) {
            ADOPTIONS.remove(id);
        }
        return say("unregisterElement " + id, done);
    }

    public static boolean adopt(final String hud, final String key, final String root,
                                final int width, final int height, final String into) {
        final boolean done = up && ELEMENTS.containsKey(hud);
        if (done) {
            ADOPTIONS.put(hud, key + " " + root + " " + width + "x" + height + " into '" + into + "'");
        }
        return say("adopt " + hud + ": " + key + " " + root, done);
    }

    /** The server's side: what the element's adoption took over, or null. */
    public static String adoption(final String hud) {
        return ADOPTIONS.get(hud);
    }

    public static String getPlacement(final PlayerRef player, final String id) {
        final String value = up ? PLACEMENTS.getOrDefault(String.valueOf(player), Map.of()).get(id) : null;
        System.out.println("[HudManager] getPlacement " + player + " " + id + " -> " + value);
        return value;
    }

    /** A null value erases the saved one. */
    public static boolean setPlacement(final PlayerRef player, final String id, final String value) {
        if (up) {
            final Map<String, String> saved = PLACEMENTS.computeIfAbsent(String.valueOf(player),
                    p -> new ConcurrentHashMap<>());
            if (value == null) {
                saved.remove(id);
            } else {
                saved.put(id, value);
            }
        }
        return say("setPlacement " + player + " " + id + " = " + value, up);
    }

    /** Opens the editor, showing where each registered element sits for the player. */
    public static boolean openEditor(final PlayerRef player) {
        if (up) {
            final Map<String, String> shown = new LinkedHashMap<>();
            ELEMENTS.forEach((id, e) -> shown.put(id, e.read().apply(player)));
            EDITORS.put(player, shown);
        }
        return say("openEditor " + player + ": " + EDITORS.get(player), up);
    }

    /** The server's side: what the player's open editor shows, or null when none is open. */
    public static Map<String, String> editor(final PlayerRef player) {
        return EDITORS.get(player);
    }

    /** The server's side: the player saves a spot for an element in the open editor. */
    public static boolean save(final PlayerRef player, final String id, final String spot) {
        final Element element = ELEMENTS.get(id);
        final boolean done = up && EDITORS.containsKey(player) && element != null;
        if (done) {
            element.write().accept(player, spot);
        }
        return say("save " + player + " " + id + " = " + spot, done);
    }

    public static boolean show(final PlayerRef player, final String container, final String entryId,
                               final Map<String, String> data) {
        if (up) {
            entries(player).put(entryId, new Entry(container, data, null));
        }
        return say("show " + player + " " + container + "/" + entryId + " " + data, up);
    }

    public static boolean showCustom(final PlayerRef player, final String container, final String entryId,
                                     final int height, final BiConsumer<UICommandBuilder, String> builder,
                                     final Map<String, String> options) {
        if (up) {
            entries(player).put(entryId, new Entry(container, options, build(container, entryId, builder)));
        }
        return say("showCustom " + player + " " + container + "/" + entryId + " height " + height, up);
    }

    public static boolean update(final PlayerRef player, final String entryId, final Map<String, String> data) {
        final Entry e = up ? entries(player).get(entryId) : null;
        final boolean done = e != null && e.built() == null;
        if (done) {
            entries(player).put(entryId, new Entry(e.container(), data, null));
        }
        return say("update " + player + " " + entryId + " " + data, done);
    }

    public static boolean updateCustom(final PlayerRef player, final String entryId,
                                       final BiConsumer<UICommandBuilder, String> builder) {
        final Entry e = up ? entries(player).get(entryId) : null;
        final boolean done = e != null && e.built() != null;
        if (done) {
            entries(player).put(entryId, new Entry(e.container(), e.data(), build(e.container(), entryId, builder)));
        }
        return say("updateCustom " + player + " " + entryId, done);
    }

    public static boolean hide(final PlayerRef player, final String entryId) {
        return say("hide " + player + " " + entryId, up && entries(player).remove(entryId) != null);
    }

    public static boolean isShowing(final PlayerRef player, final String entryId) {
        return say("isShowing " + player + " " + entryId, up && entries(player).containsKey(entryId));
    }

    private static Map<String, Entry> entries(final PlayerRef player) {
        return ENTRIES.computeIfAbsent(player, p -> new ConcurrentHashMap<>());
    }

    /** Runs the builder on a new command builder, with the selector of the entry's slot. */
    private static UICommandBuilder build(final String container, final String entryId,
                                          final BiConsumer<UICommandBuilder, String> builder) {
        final UICommandBuilder built = new UICommandBuilder();
        builder.accept(built, "#" + container + " #" + entryId);
        return built;
    }

    private static boolean say(final String asked, final boolean done) {
        System.out.println("[HudManager] " + asked + " -> " + done);
        return done;
    }
}
