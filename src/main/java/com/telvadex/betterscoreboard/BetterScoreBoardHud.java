/*
 * The scoreboard on a player's HUD. Its view, BetterScoreBoard.ui, anchors the root #BoardRoot at
 * the board's own spot; a spot that the player saved in the HUD manager's editor moves it.
 */
package com.telvadex.betterscoreboard;

import com.hypixel.hytale.server.core.entity.entities.player.hud.CustomUIHud;
import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.telvadex.betterscoreboard.hudmanager.HudManagerAdopt;
import com.telvadex.betterscoreboard.hudmanager.HudPlacements;

public final class BetterScoreBoardHud extends CustomUIHud {
    /** The HUD key that each player's board is kept under. */
    public static final String KEY = "BetterScoreBoard";

    private static final String VIEW = "BetterScoreBoard.ui";

    /** The view's own anchor in placement form; it must name the spot that the view writes. */
    private static final String OWN = "TopRight;1;400";

    public BetterScoreBoardHud(final PlayerRef player) {
        super(player);
    }

    @Override
    protected void build(final UICommandBuilder builder) {
        builder.append(VIEW);
        HudPlacements.apply(builder, getPlayerRef(), HudManagerAdopt.BOARD, "#BoardRoot", 280, 0);
    }

    /** The board's own spot, the same for every player. */
    static String ownPlacement(final PlayerRef player) {
        return OWN;
    }

    /** Rebuilds the player's live board, so that it takes up the spot saved now. */
    static void repaint(final PlayerRef player) {
        HudPlacements.withPlayer(player, entity -> {
            final CustomUIHud hud = entity.getHudManager().getCustomHud(KEY);
            if (hud != null) {
                hud.show();
            }
        });
    }
}
