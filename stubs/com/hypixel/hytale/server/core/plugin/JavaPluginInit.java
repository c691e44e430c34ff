/*
 * Stand-in for the Hytale server's API: what the server hands a plugin it creates, its scheduler
 * and its event bus.
 */
package com.hypixel.hytale.server.core.plugin;

import com.hypixel.hytale.event.EventRegistry;

import java.util.concurrent.ScheduledExecutorService;

public record JavaPluginInit(ScheduledExecutorService scheduler, EventRegistry events) {
}
