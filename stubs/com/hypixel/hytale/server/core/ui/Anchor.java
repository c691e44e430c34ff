/*
 * Stand-in for the Hytale server's API: where an element sits, by the sides it pins and its size.
 * It prints as a .ui document writes an anchor, in the order its values were set.
 */
package com.hypixel.hytale.server.core.ui;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

public final class Anchor {
    private final Map<String, Value> values = new LinkedHashMap<>();

    public void setLeft(final Value v) {
        values.put("Left", v);
    }

    public void setRight(final Value v) {
        values.put("Right", v);
    }

    public void setTop(final Value v) {
        values.put("Top", v);
    }

    public void setBottom(final Value v) {
        values.put("Bottom", v);
    }

    public void setWidth(final Value v) {
        values.put("Width", v);
    }

    public void setHeight(final Value v) {
        values.put("Height", v);
    }

    @Override
    public String toString() {
        final StringJoiner s = new StringJoiner(", ", "(", ")");
        values.forEach((side, v) -> s.add(side + ": " + v));
        return s.toString();
    }
}
