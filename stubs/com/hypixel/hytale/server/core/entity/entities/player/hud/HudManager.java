/*
 * Stand-in for the Hytale server's API: the HUDs on one player's screen, each custom HUD kept
 * under its key.
 */
package com.hypixel.hytale.server.core.entity.entities.player.hud;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

public final class HudManager {
    private final Map<String, CustomUIHud> customHuds = new ConcurrentSkipListMap<>();

    /** Puts the HUD on the screen under its key, in place of any HUD held there, and shows it. */
    public void setCustomHud(final String key, final CustomUIHud hud) {
        customHuds.put(key, hud);
        hud.show();
    }

    public CustomUIHud getCustomHud(final String key) {
        return customHuds.get(key);
    }

    /** The server's side: every custom HUD on the screen by key. */
    public Map<String, CustomUIHud> getCustomHuds() {
        return Map.copyOf(customHuds);
    }
}
