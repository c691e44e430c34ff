/*
 * Stand-in for the Hytale server's API: the player component of a player's entity. The stand-in's
 * component type is the component's class.
 */
package com.hypixel.hytale.server.core.entity.entities;

import com.hypixel.hytale.server.core.entity.entities.player.hud.HudManager;

public final class Player {
    private final HudManager hudManager = new HudManager();

    public static Class<Player> getComponentType() {
        return Player.class;
    }

    public HudManager getHudManager() {
        return hudManager;
    }
}
