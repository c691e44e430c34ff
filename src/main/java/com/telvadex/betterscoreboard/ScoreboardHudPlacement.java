/*
 * Static pass-through that lets the hudmanager package ask BetterScoreBoardHud for a player's own
 * scoreboard placement and make it repaint after a placement change.
 */
package com.telvadex.betterscoreboard;

import com.hypixel.hytale.server.core.universe.PlayerRef;

/** Bridge between the hudmanager adoption and the scoreboard HUD. */
public final class ScoreboardHudPlacement {

    private ScoreboardHudPlacement() {
    }

    /** The scoreboard's own placement string for this player. */
    public static String ownPlacement(PlayerRef player) {
        return BetterScoreBoardHud.ownPlacement(player);
    }

    public static void repaint(PlayerRef player) {
        BetterScoreBoardHud.repaint(player);
    }
}
