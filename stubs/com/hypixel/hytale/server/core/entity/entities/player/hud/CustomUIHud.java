/*
 * Stand-in for the Hytale server's API: a HUD whose content a plugin builds from UI documents and
 * commands. The stand-in's client keeps what it was sent, refuses a document that the plugin's
 * resources do not hold, and tells where an element sits: its last anchor set, else the anchor
 * written for it in the document that holds it.
 */
package com.hypixel.hytale.server.core.entity.entities.player.hud;

import com.hypixel.hytale.server.core.ui.builder.UICommandBuilder;
import com.hypixel.hytale.server.core.universe.PlayerRef;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class CustomUIHud {
    private final PlayerRef playerRef;
    /** What the client shows, as sent since the last clear; documents by their text. */
    private final List<UICommandBuilder.Command> shown = new ArrayList<>();

    protected CustomUIHud(final PlayerRef playerRef) {
        this.playerRef = playerRef;
    }

    public PlayerRef getPlayerRef() {
        return playerRef;
    }

    protected abstract void build(UICommandBuilder builder);

    /** Sends the HUD's build output afresh. */
    public void show() {
        final UICommandBuilder builder = new UICommandBuilder();
        build(builder);
        update(true, builder);
    }

    /** Sends a change, on a cleared HUD when clear is set. */
    public synchronized void update(final boolean clear, final UICommandBuilder builder) {
        final List<UICommandBuilder.Command> sent = new ArrayList<>();
        for (final UICommandBuilder.Command c : builder.getCommands()) {
            sent.add(c.document() == null ? c : new UICommandBuilder.Command(text(c.document()), null, null));
        }
        if (clear) {
            shown.clear();
        }
        shown.addAll(sent);
    }

    /** The client's side: the anchor of the element, as set or as its document writes it, or null. */
    public synchronized String anchorOf(final String selector) {
        final Pattern inDocument = Pattern.compile(
                Pattern.quote(selector) + "\\s*\\{\\s*Anchor:\\s*(\\([^)]*\\))");
        for (int i = shown.size() - 1; i >= 0; i--) {
            final UICommandBuilder.Command c = shown.get(i);
            if ((selector + ".Anchor").equals(c.selector())) {
                return String.valueOf(c.value());
            }
            final Matcher m = c.document() == null ? null : inDocument.matcher(c.document());
            if (m != null && m.find()) {
                return m.group(1);
            }
        }
        return null;
    }

    private String text(final String document) {
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(document)) {
            if (in == null) {
                throw new IllegalArgumentException("client refused unknown UI document " + document);
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalArgumentException("client could not read UI document " + document, e);
        }
    }
}
