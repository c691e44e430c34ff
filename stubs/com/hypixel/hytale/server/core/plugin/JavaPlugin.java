/*
 * Stand-in for the Hytale server's API: the base of a plugin that the server loads from the Main
 * class named in its manifest.json.
 */
package com.hypixel.hytale.server.core.plugin;

public abstract class JavaPlugin extends PluginBase {
    protected JavaPlugin(final JavaPluginInit init) {
        super(init);
    }
}
