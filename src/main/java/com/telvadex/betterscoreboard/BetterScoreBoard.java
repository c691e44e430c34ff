/*
 * The plugin's main class, named in manifest.json. On start it hands the scoreboard to the HUD
 * manager and shows the board to each player who joins; on shutdown it takes the board back.
 */
package com.telvadex.betterscoreboard;

import com.hypixel.hytale.server.core.event.PlayerReadyEvent;
import com.hypixel.hytale.server.core.plugin.JavaPlugin;
import com.hypixel.hytale.server.core.plugin.JavaPluginInit;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.telvadex.betterscoreboard.hudmanager.HudManagerAdopt;
import com.telvadex.betterscoreboard.hudmanager.HudPlacements;

public final class BetterScoreBoard extends JavaPlugin {

    public BetterScoreBoard(final JavaPluginInit init) {
        super(init);
    }

    @Override
    public void start() {
        HudManagerAdopt.install(this);
        getEventRegistry().register(PlayerReadyEvent.class, event -> {
            final PlayerRef player = event.getPlayerRef();
            // A player's HUD is changed on the player's world thread.
            HudPlacements.withPlayer(player, entity -> entity.getHudManager()
                    .setCustomHud(BetterScoreBoardHud.KEY, new BetterScoreBoardHud(player)));
        });
    }

    @Override
    public void shutdown() {
        HudManagerAdopt.uninstall();
    }
}
