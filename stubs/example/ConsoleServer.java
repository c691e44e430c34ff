/*
 * The console example: a stand-in for the Hytale server that runs this one plugin. It loads the
 * plugin class named in manifest.json as a server would, starts it, and reads commands from
 * standard input: players join, their screens are printed, and they use the HUD manager's editor.
 * The HUD manager stand-in is up from the start, unless the argument --no-hud-manager is given.
 */
package example;

import com.google.gson.JsonParser;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.event.EventRegistry;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.event.PlayerReadyEvent;
import com.hypixel.hytale.server.core.plugin.JavaPlugin;
import com.hypixel.hytale.server.core.plugin.JavaPluginInit;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;
import com.telvadex.betterscoreboard.hudmanager.HudManagerAdopt;
import net.evilcraft.hudmanager.api.HudManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class ConsoleServer {
    private final EventRegistry events = new EventRegistry();
    private final World world = new World("default");
    private final Store<EntityStore> store = new Store<>(new EntityStore(world));
    private final Map<String, PlayerRef> players = new ConcurrentHashMap<>();
    private final JavaPlugin plugin;

    /** Loads the plugin from its manifest and starts it with this scheduler. */
    public ConsoleServer(final ScheduledExecutorService scheduler) throws Exception {
        final String main;
        try (InputStream in = ConsoleServer.class.getResourceAsStream("/manifest.json")) {
            main = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().get("Main").getAsString();
        }
        plugin = (JavaPlugin) Class.forName(main).getConstructor(JavaPluginInit.class)
                .newInstance(new JavaPluginInit(scheduler, events));
        plugin.setup();
        plugin.start();
    }

    /** A player joins and is ready: the ready event fires. */
    public PlayerRef join(final String name) {
        final PlayerRef player = new PlayerRef(name, store.addEntity(new Player()));
        players.put(name, player);
        events.dispatch(new PlayerReadyEvent(player));
        return player;
    }

    public PlayerRef player(final String name) {
        return players.get(name);
    }

    /** Where #BoardRoot sits in each custom HUD on the player's screen, once the world caught up. */
    public String screen(final PlayerRef player) {
        return CompletableFuture.supplyAsync(() -> {
            final StringJoiner s = new StringJoiner("; ", player + ": ", "");
            store.getComponent(player.getReference(), Player.getComponentType()).getHudManager()
                    .getCustomHuds().forEach((key, hud) -> s.add(key + " #BoardRoot at " + hud.anchorOf("#BoardRoot")));
            return s.toString();
        }, world::execute).join();
    }

    public void stop() {
        plugin.shutdown();
    }

    public static void main(final String[] args) throws Exception {
        HudManager.setUp(!Arrays.asList(args).contains("--no-hud-manager"));
        final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
        final ConsoleServer server = new ConsoleServer(scheduler);
        System.out.println("Commands: join NAME | screen NAME | editor NAME | save NAME SPOT"
                + " | hudmanager up | stop");
        final BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            final String[] words = line.trim().split("\\s+", 3);
            final PlayerRef player = words.length > 1 ? server.player(words[1]) : null;
            if (words[0].equals("stop")) {
                break;
            } else if (words[0].equals("join") && words.length > 1) {
                System.out.println(server.screen(server.join(words[1])));
            } else if (words[0].equals("screen") && player != null) {
                System.out.println(server.screen(player));
            } else if (words[0].equals("editor") && player != null) {
                System.out.println(HudManager.openEditor(player)
                        ? player + "'s editor shows " + HudManager.editor(player) : "The HUD manager is down.");
            } else if (words[0].equals("save") && player != null && words.length > 2) {
                // The spot goes to the plugin as typed, in the editor's place.
                System.out.println(HudManager.save(player, HudManagerAdopt.BOARD, words[2])
                        ? server.screen(player) : "Not saved: " + player + " has no editor open, or it has no scoreboard.");
            } else if (words[0].equals("hudmanager") && words.length > 1 && words[1].equals("up")) {
                HudManager.setUp(true);
            } else if (words.length > 1 && Arrays.asList("screen", "editor", "save").contains(words[0])) {
                System.out.println("No such player, or no spot given.");
            } else {
                System.out.println("Unknown command: " + line.trim());
            }
        }
        server.stop();
        scheduler.shutdownNow();
        System.out.println("Stopped.");
    }
}
