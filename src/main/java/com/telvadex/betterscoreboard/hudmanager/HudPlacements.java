/*
 * Parses, stores and applies per-player HUD placements kept by the HUD manager API as strings of
 * the form anchor;x;y. of reads the saved string through HudManagerLink and parses it. It returns
 * null when nothing usable is saved or when a route other than own is saved for the element; read,
 * placed and apply build on it. onEditorWrite is the write path: it erases values that match a
 * default and otherwise stores the normalized form, then re-anchors the named live custom HUDs on
 * the world thread through withPlayer. Offsets are clamped to 0..LIMIT and kept only on the axes
 * the anchor pins.
 */
package com.telvadex.betterscoreboard.hudmanager;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.entity.entities.player.hud.CustomUIHud;
import com.hypixel.hytale.server.core.ui.Anchor;
import com.hypixel.hytale.server.core.ui.Value;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.function.Consumer;

public final class HudPlacements {
    /**
     * Upper bound for parsed offsets; for example, "Right;5000;0" parses to x 2000.
     */
    private static final int LIMIT = 2000;

    /** Prefix of the per-element route key. */
    private static final String ROUTE_PREFIX = "route:";

    private static final String[] ANCHORS = {
            "TopLeft", "Top", "TopRight", "Left", "Center",
            "Right", "BottomLeft", "Bottom", "BottomRight"
    };

    /**
     * When built by parse, anchor is always one of ANCHORS. x is nonzero only for Left or Right
     * anchors, and y only for Top or Bottom ones.
     */
    public record Placed(String anchor, int x, int y) {
        boolean left() {
            return anchor.endsWith("Left");
        }

        boolean right() {
            return anchor.endsWith("Right");
        }

        boolean top() {
            return anchor.startsWith("Top");
        }

        boolean bottom() {
            return anchor.startsWith("Bottom");
        }

        /**
         * parse reads back only the first three fields and ignores the rest. Example:
         * Placed("TopRight", 1, 400) formats as "TopRight;1;400;true;100;0;0".
         */
        public String format() {
            return anchor + ";" + x + ";" + y + ";true;100;0;0";
        }
    }

    private HudPlacements() {
    }

    public static Placed of(PlayerRef player, String id) {
        // A routed element reports no placement, so read falls back to the producer's own spot and
        // apply leaves the layout alone.
        if (player == null || id == null || routed(player, id)) {
            return null;
        }
        return parse(HudManagerLink.getPlacement(player, id));
    }

    /** True when a route other than "own" is saved for this element. */
    static boolean routed(final PlayerRef player, final String id) {
        final String route = HudManagerLink.getPlacement(player, ROUTE_PREFIX + id);
        // Example: "Own " trims to a case-insensitive match for own, so it is not routed. A
        // missing or blank route is not routed either.
        return route != null && !route.isBlank() && !"own".equalsIgnoreCase(route.trim());
    }

    public static boolean placed(PlayerRef player, String id) {
        return of(player, id) != null;
    }

    public static String read(PlayerRef player, String id, String own) {
        final Placed saved = of(player, id);
        // With nothing saved, own is returned as given and may be null.
        return saved != null ? saved.format() : own;
    }

    public static void clear(PlayerRef player, String id) {
        if (player != null && id != null) {
            HudManagerLink.setPlacement(player, id, null);
        }
    }

    public static boolean apply(UICommandBuilder builder, PlayerRef player, String id,
                                String root, int width, int height) {
        final Placed p = of(player, id);
        if (p == null) {
            // Returns false without touching the builder, so the caller keeps its own layout.
            return false;
        }
        builder.setObject(root + ".Anchor", anchorOf(p, width, height));
        return true;
    }

    /** Anchor for an already-parsed placement. */
    public static Anchor anchorOf(Placed p, int width, int height) {
        final Anchor a = new Anchor();
        // Sizes of zero or less are left unset, as with the scoreboard's height 0.
        if (width > 0) {
            a.setWidth(Value.of(width));
        }
        if (height > 0) {
            a.setHeight(Value.of(height));
        }
        // Top, Center and Bottom end in neither Left nor Right, so x is unused. Left, Center and
        // Right start with neither Top nor Bottom, so y is unused.
        if (p.left()) {
            a.setLeft(Value.of(p.x()));
        } else if (p.right()) {
            a.setRight(Value.of(p.x()));
        }
        if (p.top()) {
            a.setTop(Value.of(p.y()));
        } else if (p.bottom()) {
            a.setBottom(Value.of(p.y()));
        }
        return a;
    }

    /**
     * Stores a placement chosen in the editor. A spot equal to the static default or to the
     * producer's own spot clears the saved value instead. Unless the element is routed, the
     * resulting spot is pushed onto the live HUDs named by keys.
     */
    public static void onEditorWrite(final PlayerRef player, final String id, final String raw,
                                     final String staticDefault, final String own,
                                     final String root, final int width, final int height,
                                     final String... keys) {
        if (player == null || id == null) {
            return;
        }
        // An unparseable raw value gives null, which isOwnDefault treats as a default, so the
        // saved value is erased.
        final Placed p = parse(raw);
        final Placed staticPlaced = parse(staticDefault);
        // When the producer reports no spot of its own, the static default is used for both the
        // comparison and the fallback.
        final Placed ownPlace = parse(own != null ? own : staticDefault);
        final Placed target;
        // Example: with default "TopRight;1;400;true", the editor value
        // "TopRight;1;400;true;100;0;0" is the same spot, so the saved value is erased.
        // "TopRight;20;400" differs and is stored in its formatted form.
        if (isOwnDefault(p, staticPlaced, ownPlace)) {
            HudManagerLink.setPlacement(player, id, null);
            target = ownPlace;
        } else {
            HudManagerLink.setPlacement(player, id, p.format());
            target = p;
        }
        // target is null only when neither the written value nor a default parses. The route is
        // checked after storing, so a saved route blocks the live push but keeps the stored value.
        if (target != null && !routed(player, id)) {
            pushLive(player, target, root, width, height, keys);
        }
    }

    /** Re-anchors the root of each named custom HUD on the player's screen. */
    private static void pushLive(final PlayerRef player, final Placed target,
                                 final String root, final int width, final int height,
                                 final String[] keys) {
        // With no keys, as HudManagerAdopt passes, nothing is pushed.
        if (keys == null || keys.length == 0) {
            return;
        }
        // The updates run later on the world thread, so this method returns before they are
        // applied.
        withPlayer(player, entity -> {
            for (final String key : keys) {
                final CustomUIHud hud = entity.getHudManager().getCustomHud(key);
                if (hud != null) {
                    final UICommandBuilder cmd = new UICommandBuilder();
                    cmd.setObject(root + ".Anchor", anchorOf(target, width, height));
                    hud.update(false, cmd);
                }
            }
        });
    }

    /** Runs the action on the player's entity on its world's thread; failures are ignored. */
    public static void withPlayer(final PlayerRef player, final Consumer<Player> action) {
        try {
            final Ref<EntityStore> ref = player == null ? null : player.getReference();
            // The ref is checked here and again inside the task, because the entity can be removed
            // before the task runs.
            if (ref == null || !ref.isValid()) {
                return;
            }
            final Store<EntityStore> store = ref.getStore();
            final World world = store.getExternalData().getWorld();
            if (world == null) {
                return;
            }
            world.execute(() -> {
                try {
                    if (!ref.isValid()) {
                        return;
                    }
                    final Player entity = store.getComponent(ref, Player.getComponentType());
                    if (entity == null || entity.getHudManager() == null) {
                        return;
                    }
                    action.accept(entity);
                } catch (Throwable ignored) {
                }
            });
        } catch (Throwable ignored) {
        }
    }

    static boolean isOwnDefault(final Placed saved, final Placed staticDefault, final Placed own) {
        // A null saved spot counts as a default, so it is erased rather than stored.
        return saved == null || sameSpot(saved, staticDefault) || sameSpot(saved, own);
    }

    static Placed parse(String raw) {
        if (raw == null || raw.isBlank()) {
            return null;
        }
        // Fields after the third are ignored. Example: " top-right; 12 ; 30 " gives TopRight, x
        // 12, y 30.
        final String[] f = raw.trim().split(";");
        try {
            final String anchor = normalizeAnchor(f.length > 0 ? f[0] : "");
            if (anchor == null) {
                return null;
            }
            // Missing fields default to 0. A non-numeric field makes the whole parse return null.
            int x = f.length > 1 ? Integer.parseInt(f[1].trim()) : 0;
            int y = f.length > 2 ? Integer.parseInt(f[2].trim()) : 0;
            // A throwaway value, built only to ask which axes the anchor pins.
            final Placed p = new Placed(anchor, 0, 0);
            // Example: "Top;50;-10" gives x 0, because Top pins no horizontal side, and y clamped
            // from -10 to 0.
            x = (p.left() || p.right()) ? clamp(x) : 0;
            y = (p.top() || p.bottom()) ? clamp(y) : 0;
            return new Placed(anchor, x, y);
        } catch (NumberFormatException broken) {
            return null;
        }
    }

    private static String normalizeAnchor(String raw) {
        // Accepts case, separator and alias variants of the anchor names.
        final String k = raw.trim().replace("_", "").replace("-", "").replace(" ", "");
        for (final String a : ANCHORS) {
            if (a.equalsIgnoreCase(k)) {
                return a;
            }
        }
        if ("TopCenter".equalsIgnoreCase(k)) {
            return "Top";
        }
        if ("BottomCenter".equalsIgnoreCase(k)) {
            return "Bottom";
        }
        if ("Middle".equalsIgnoreCase(k) || "Centre".equalsIgnoreCase(k)) {
            return "Center";
        }
        return null;
    }

    private static boolean sameSpot(final Placed a, final Placed b) {
        // Compares parsed values, so strings that differ only in case, alias or trailing fields
        // are the same spot.
        return a != null && b != null
                && a.anchor().equals(b.anchor()) && a.x() == b.x() && a.y() == b.y();
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(LIMIT, v));
    }
}
