/*
 * Stand-in for the Hytale server's API: a reference to an entity in a store, valid while the
 * store holds the entity.
 */
package com.hypixel.hytale.component;

public final class Ref<T> {
    private final Store<T> store;

    Ref(final Store<T> store) {
        this.store = store;
    }

    public boolean isValid() {
        return store.holds(this);
    }

    public Store<T> getStore() {
        return store;
    }
}
