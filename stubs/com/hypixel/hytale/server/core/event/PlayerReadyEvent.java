/*
 * Stand-in for the Hytale server's API: fired when a player who joined is ready to play.
 */
package com.hypixel.hytale.server.core.event;

import com.hypixel.hytale.server.core.universe.PlayerRef;

public record PlayerReadyEvent(PlayerRef getPlayerRef) {
}
