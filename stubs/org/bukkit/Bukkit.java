// Stand-in for the Paper server and its API.
package org.bukkit;

import dev.dejvokep.boostedyaml.YamlDocument;
import java.io.File;
import java.lang.reflect.Method;
import java.util.*;
import net.luckperms.api.StandInLuckPerms;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Each start replaces the static server, and timers advance only when tick is called.
 */
public class Bukkit {
    private static Bukkit server;
    private final List<Player> players = new ArrayList<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final List<Runnable> timers = new ArrayList<>();
    private long ticks;
    private double tps = 20;

    public static Bukkit getServer() { return server; }
    public static Bukkit getPluginManager() { return server; }
    public static List<Player> getOnlinePlayers() { return server.players; }
    /**
     * Gives one reading, where Paper gives averages over one, five and fifteen minutes.
     */
    public double[] getTPS() { return new double[] {tps}; }
    public void registerEvents(Listener listener, JavaPlugin plugin) { listeners.add(listener); }

    public void runTaskTimer(Runnable task, long delay, long period) {
        long first = ticks + delay;
        timers.add(() -> { if (ticks >= first && (ticks - first) % period == 0) task.run(); });
    }

    public static JavaPlugin start(File folder) throws Exception {
        server = new Bukkit();
        YamlDocument description = YamlDocument.create(Bukkit.class.getResourceAsStream("/plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getString("main")).getConstructor().newInstance();
        plugin.dataFolder = new File(folder, "plugins/" + description.getString("name"));
        plugin.onEnable();
        return plugin;
    }

    public static Player join(String name, int ping) throws Exception {
        Player player = new Player(name, ping);
        server.players.add(player);
        // Calls every @EventHandler method with a join event whatever event it takes, unlike
        // Bukkit, which matches parameter types.
        for (Listener listener : server.listeners)
            for (Method method : listener.getClass().getMethods())
                if (method.isAnnotationPresent(EventHandler.class)) method.invoke(listener, new PlayerJoinEvent(player));
        return player;
    }

    public static void tick() {
        long start = System.nanoTime();
        server.timers.forEach(Runnable::run);
        server.tps = Math.min(20, 1e9 / (System.nanoTime() - start));
        server.ticks++;
    }

    public static void main(String[] args) throws Exception {
        Map<UUID, String> prefixes = new HashMap<>();
        if (Arrays.stream(args).anyMatch(arg -> arg.split(":").length > 2)) StandInLuckPerms.start(prefixes);
        start(new File("."));
        for (String arg : args) {
            String[] part = arg.split(":", 3);
            prefixes.put(join(part[0], Integer.parseInt(part[1])).getUniqueId(), part.length > 2 ? part[2] : null);
        }
        for (int i = 0; i < 100; i++) {
            tick();
            Thread.sleep(50);
        }
        for (Player player : server.players) System.out.println(player.header + "\n" + player.listName + "\n" + player.footer + "\n");
    }
}
