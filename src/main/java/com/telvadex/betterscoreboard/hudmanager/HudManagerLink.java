/*
 * Reflective bridge to an optional HUD manager API, so this plugin loads and runs whether or not
 * that class can be found. Every public method resolves the API class through api(), looks up its
 * static method by name and exact parameter types on first use, caches the Method in a volatile
 * field, and invokes it with a null receiver. Every failure becomes false or null, whether a
 * missing class, a missing method or an exception thrown by the call, so callers treat absence and
 * refusal alike. A boolean call counts as success only when it returns Boolean.TRUE.
 */
package com.telvadex.betterscoreboard.hudmanager;

import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

public final class HudManagerLink {
    private static final String API = "net.evilcraft.hudmanager.api.HudManager";

    /**
     * Set once the class loads and never reset here, so the cached Method fields always belong to
     * this one class.
     */
    private static volatile Class<?> api;

    /**
     * Time in milliseconds of the last failed class lookup; 0 means no lookup has failed yet.
     */
    private static volatile long missingAt;

    /**
     * Each Method is filled on first use. Two threads may both look it up and store it, which only
     * repeats the lookup.
     */
    private static volatile Method show;
    private static volatile Method showCustom;
    private static volatile Method update;
    private static volatile Method updateCustom;
    private static volatile Method hide;
    private static volatile Method isShowing;
    private static volatile Method registerElement;
    private static volatile Method unregisterElement;
    private static volatile Method getPlacement;
    private static volatile Method setPlacement;
    private static volatile Method openEditor;
    private static volatile Method adopt;

    private HudManagerLink() {
    }

    /** True when the API is present and reports itself available; false otherwise. */
    public static boolean available() {
        final Class<?> c = api();
        if (c == null) {
            return false;
        }
        try {
            // Looked up on every call rather than cached. A null or non-Boolean result counts as
            // unavailable.
            return Boolean.TRUE.equals(c.getMethod("available").invoke(null));
        } catch (Throwable t) {
            return false;
        }
    }

    /** Shows data-bound content in a container. True when taken. */
    public static boolean show(PlayerRef player, String container, String entryId,
                               Map<String, String> data) {
        final Class<?> c = api();
        if (c == null) {
            return false;
        }
        try {
            if (show == null) {
                show = c.getMethod("show",
                        PlayerRef.class, String.class, String.class, Map.class);
            }
            // Boolean.TRUE.equals turns a null or non-Boolean result into false.
            return Boolean.TRUE.equals(show.invoke(null, player, container, entryId, data));
        } catch (Throwable t) {
            return false;
        }
    }

    /** Shows custom-UI content in a container. True when taken. */
    public static boolean showCustom(PlayerRef player, String container, String entryId,
                                     int height,
                                     BiConsumer<UICommandBuilder, String> builder,
                                     Map<String, String> options) {
        final Class<?> c = api();
        if (c == null) {
            return false;
        }
        try {
            if (showCustom == null) {
                // getMethod needs the exact declared types, so height must match a primitive int
                // parameter and builder a BiConsumer parameter.
                showCustom = c.getMethod("showCustom",
                        PlayerRef.class, String.class, String.class, int.class,
                        BiConsumer.class, Map.class);
            }
            return Boolean.TRUE.equals(showCustom.invoke(
                    null, player, container, entryId, height, builder, options));
        } catch (Throwable t) {
            return false;
        }
    }

    /** Pushes new data to a data entry. */
    public static boolean update(PlayerRef player, String entryId, Map<String, String> data) {
        final Class<?> c = api();
        if (c == null) {
            return false;
        }
        try {
            if (update == null) {
                // A missing method throws NoSuchMethodException and leaves the field null, so the
                // lookup is repeated on the next call.
                update = c.getMethod("update", PlayerRef.class, String.class, Map.class);
            }
            return Boolean.TRUE.equals(update.invoke(null, player, entryId, data));
        } catch (Throwable t) {
            return false;
        }
    }

    /** Rebuilds a custom-UI entry through the given builder. */
    public static boolean updateCustom(PlayerRef player, String entryId,
                                       BiConsumer<UICommandBuilder, String> builder) {
        final Class<?> c = api();
        if (c == null) {
            return false;
        }
        try {
            if (updateCustom == null) {
                updateCustom = c.getMethod("updateCustom",
                        PlayerRef.class, String.class, BiConsumer.class);
            }
            return Boolean.TRUE.equals(updateCustom.invoke(null, player, entryId, builder));
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Hides the entry. False covers a missing API, a refusal and a failed call alike.
     */
    public static boolean hide(PlayerRef player, String entryId) {
        final Class<?> c = api();
        if (c == null) {
            return false;
        }
        try {
            if (hide == null) {
                hide = c.getMethod("hide", PlayerRef.class, String.class);
            }
            return Boolean.TRUE.equals(hide.invoke(null, player, entryId));
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * False also means the state could not be asked, not only that the entry is hidden.
     */
    public static boolean isShowing(PlayerRef player, String entryId) {
        final Class<?> c = api();
        if (c == null) {
            return false;
        }
        try {
            if (isShowing == null) {
                isShowing = c.getMethod("isShowing", PlayerRef.class, String.class);
            }
            return Boolean.TRUE.equals(isShowing.invoke(null, player, entryId));
        } catch (Throwable t) {
            return false;
        }
    }

    /** Registers one HUD element with the editor. True when HUDmanager accepts it. */
    public static boolean registerElement(String id, String title,
                                          Map<String, String> spec,
                                          Function<PlayerRef, String> read,
                                          BiConsumer<PlayerRef, String> write,
                                          Function<PlayerRef, BiConsumer<UICommandBuilder, Map<String, String>>> preview) {
        final Class<?> c = api();
        if (c == null) {
            return false;
        }
        try {
            if (registerElement == null) {
                registerElement = c.getMethod("registerElement",
                        String.class, String.class, Map.class,
                        Function.class, BiConsumer.class, Function.class);
            }
            // The read, write and preview callbacks cross over as plain java.util.function
            // objects. A null preview, as HudManagerAdopt passes, is handed on unchanged.
            return Boolean.TRUE.equals(registerElement.invoke(
                    null, id, title, spec, read, write, preview));
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean unregisterElement(String id) {
        final Class<?> c = api();
        if (c == null) {
            return false;
        }
        try {
            if (unregisterElement == null) {
                unregisterElement = c.getMethod("unregisterElement", String.class);
            }
            // Removes a registered element by id. uninstall calls this without checking the
            // result.
            return Boolean.TRUE.equals(unregisterElement.invoke(null, id));
        } catch (Throwable t) {
            return false;
        }
    }

    /** Saved placement string for the player and id, or null. */
    public static String getPlacement(PlayerRef player, String id) {
        final Class<?> c = api();
        if (c == null) {
            return null;
        }
        try {
            if (getPlacement == null) {
                getPlacement = c.getMethod("getPlacement", PlayerRef.class, String.class);
            }
            final Object v = getPlacement.invoke(null, player, id);
            // A null or non-String result reads as no saved placement, the same as an absent API.
            return v instanceof String s ? s : null;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * A null placement is passed straight through; HudPlacements uses that to erase a saved value.
     */
    public static boolean setPlacement(PlayerRef player, String id, String placement) {
        final Class<?> c = api();
        if (c == null) {
            return false;
        }
        try {
            if (setPlacement == null) {
                setPlacement = c.getMethod("setPlacement",
                        PlayerRef.class, String.class, String.class);
            }
            return Boolean.TRUE.equals(setPlacement.invoke(null, player, id, placement));
        } catch (Throwable t) {
            return false;
        }
    }

    /** Hands an existing HUD root over to HUDmanager. True when accepted. */
    public static boolean adopt(String hud, String key, String root,
                                int width, int height, String into) {
        final Class<?> c = api();
        if (c == null) {
            return false;
        }
        try {
            if (adopt == null) {
                adopt = c.getMethod("adopt",
                        String.class, String.class, String.class, int.class, int.class, String.class);
            }
            // Width and height are passed as primitive ints to match the int.class lookup.
            return Boolean.TRUE.equals(adopt.invoke(null, hud, key, root, width, height, into));
        } catch (Throwable t) {
            return false;
        }
    }

    /** Opens the editor for a player. True when it was opened. */
    public static boolean openEditor(PlayerRef player) {
        final Class<?> c = api();
        if (c == null) {
            return false;
        }
        try {
            if (openEditor == null) {
                openEditor = c.getMethod("openEditor", PlayerRef.class);
            }
            // False when the API is absent, the method is missing, or the call returns anything
            // but TRUE.
            return Boolean.TRUE.equals(openEditor.invoke(null, player));
        } catch (Throwable t) {
            return false;
        }
    }

    // Caches the API class; after a failed lookup, waits 30 seconds before trying again.
    private static Class<?> api() {
        // Reads the volatile field once so the null check and the return see the same value.
        final Class<?> c = api;
        if (c != null) {
            return c;
        }
        // Example: a lookup that fails at t=0 makes every call before t=30 s return null without
        // calling Class.forName. The first call after that tries again, and either caches the
        // class or starts a new 30 s window.
        if (missingAt != 0L && System.currentTimeMillis() - missingAt < 30_000L) {
            return null;
        }
        try {
            // Class.forName(String) uses this class's defining loader, so the API class must be
            // visible from this plugin's loader.
            final Class<?> found = Class.forName(API);
            api = found;
            return found;
        } catch (Throwable t) {
            missingAt = System.currentTimeMillis();
            return null;
        }
    }
}
