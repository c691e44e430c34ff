/*
 * Stand-in for the Hytale server's API: a value of a UI property.
 */
package com.hypixel.hytale.server.core.ui;

public record Value(int value) {
    public static Value of(final int value) {
        return new Value(value);
    }

    @Override
    public String toString() {
        return Integer.toString(value);
    }
}
