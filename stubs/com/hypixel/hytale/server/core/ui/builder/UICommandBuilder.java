/*
 * Stand-in for the Hytale server's API: the commands that build or change a custom UI, in order.
 */
package com.hypixel.hytale.server.core.ui.builder;

import java.util.ArrayList;
import java.util.List;

public final class UICommandBuilder {
    /** Appends a document when document is set, else sets selector's property to value. */
    public record Command(String document, String selector, Object value) {
    }

    private final List<Command> commands = new ArrayList<>();

    /** Appends the UI document at this resource path. */
    public UICommandBuilder append(final String document) {
        commands.add(new Command(document, null, null));
        return this;
    }

    /** Sets a property, such as "#Root.Anchor", to an object value. */
    public UICommandBuilder setObject(final String selector, final Object value) {
        commands.add(new Command(null, selector, value));
        return this;
    }

    public List<Command> getCommands() {
        return List.copyOf(commands);
    }
}
