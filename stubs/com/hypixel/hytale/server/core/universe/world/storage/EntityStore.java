/*
 * Stand-in for the Hytale server's API: what an entity store belongs to, its world.
 */
package com.hypixel.hytale.server.core.universe.world.storage;

import com.hypixel.hytale.server.core.universe.world.World;

public record EntityStore(World getWorld) {
}
