/*
 * Stand-in for the Hytale server's API: a connected player, leading to the player's entity.
 */
package com.hypixel.hytale.server.core.universe;

import com.hypixel.hytale.component.Ref;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

public final class PlayerRef {
    private final String username;
    private final Ref<EntityStore> reference;

    public PlayerRef(final String username, final Ref<EntityStore> reference) {
        this.username = username;
        this.reference = reference;
    }

    public Ref<EntityStore> getReference() {
        return reference;
    }

    @Override
    public String toString() {
        return username;
    }
}
