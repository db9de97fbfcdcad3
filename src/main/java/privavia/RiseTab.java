/*
 * Keeps each online player's tab list header, footer and list name up to date through a repeating
 * task started in onEnable. Settings are read from the config once, at enable. On each pass, the
 * header and footer are built from the configured lines, with '&' colour codes translated and
 * per-player placeholders filled in. List names get the LuckPerms prefix when that option is on
 * and the API was found. A join listener records the join times that the played-time placeholder
 * reads.
 */
package privavia;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.cacheddata.CachedMetaData;
import net.luckperms.api.model.user.User;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class RiseTab extends JavaPlugin implements Listener {

    private List<String> headerLines;
    private List<String> footerLines;
    private int interval;
    private boolean showPrefix;
    /**
     * Maps a player's UUID to the millisecond time of their latest join, written by onJoin and
     * read by getPlayedHours.
     */
    private final Map<UUID, Long> joinTimes = new HashMap<>();
    private LuckPerms luckPerms;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        loadConfig();

        Bukkit.getPluginManager().registerEvents(this, this);

        // LuckPermsProvider.get throws IllegalStateException when LuckPerms isn't loaded, so
        // luckPerms stays null, and both the task and getPrefix check for that.
        try {
            this.luckPerms = LuckPermsProvider.get();
        } catch (IllegalStateException e) {
            getLogger().warning("LuckPerms не найден! Префиксы отображаться не будут.");
        }

        // Runs on the main thread, first right away and then every interval ticks, which is about
        // once a second with the default of 20.
        new BukkitRunnable() {
            @Override
            public void run() {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    String header = format(player, headerLines);
                    String footer = format(player, footerLines);
                    player.setPlayerListHeaderFooter(header, footer);

                    if (showPrefix && luckPerms != null) {
                        String prefix = getPrefix(player);
                        player.setPlayerListName(ChatColor.translateAlternateColorCodes('&', prefix + player.getName()));
                    } else {
                        player.setPlayerListName(player.getName());
                    }
                }
            }
        }.runTaskTimer(this, 0L, interval);
    }

    private void loadConfig() {
        headerLines = getConfig().getStringList("header");
        footerLines = getConfig().getStringList("footer");
        interval = getConfig().getInt("update-interval", 20);
        showPrefix = getConfig().getBoolean("show-prefix", true);
    }

    private String format(Player player, List<String> lines) {
        StringBuilder sb = new StringBuilder();
        for (String line : lines) {
            // Blank lines become a lone white colour code so that the final trim doesn't strip
            // leading or trailing spacer rows.
            if (line.trim().isEmpty()) line = "&f";
            // Colours are translated before substitution, so an '&' inside a placeholder value
            // stays literal.
            String parsed = applyPlaceholders(player, ChatColor.translateAlternateColorCodes('&', line));
            sb.append(parsed).append("\n");
        }
        return sb.toString().trim();
    }

    private String applyPlaceholders(Player player, String text) {
        text = text.replace("%tps%", getTPS());
        text = text.replace("%ping%", String.valueOf(player.getPing()));
        text = text.replace("%online%", String.valueOf(Bukkit.getOnlinePlayers().size()));
        text = text.replace("%played_time%", getPlayedHours(player));
        text = text.replace("%player_name%", player.getName());
        return text;
    }

    private String getTPS() {
        double[] tps = Bukkit.getServer().getTPS();
        // For example, 19.987 is shown as "19.99" and 20.0 as "20".
        return new DecimalFormat("#.##").format(tps[0]);
    }

    // Whole hours since the player joined in this session
    private String getPlayedHours(Player player) {
        // Players with no recorded join, such as those already online when the plugin enabled,
        // fall back to now and show 0.
        long join = joinTimes.getOrDefault(player.getUniqueId(), System.currentTimeMillis());
        // For example, 9,000,000 ms is 9000 s, which integer division turns into 2 hours.
        long hours = (System.currentTimeMillis() - join) / 1000 / 3600;
        return hours + "ч";
    }

    private String getPrefix(Player player) {
        if (luckPerms == null) return "";
        
        User user = luckPerms.getUserManager().getUser(player.getUniqueId());
        if (user == null) return "";
        
        CachedMetaData metaData = user.getCachedData().getMetaData();
        
        // Returns an empty string when no prefix is set, so joining it to the name never produces
        // "null".
        return metaData.getPrefix() != null ? metaData.getPrefix() : "";
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        joinTimes.put(event.getPlayer().getUniqueId(), System.currentTimeMillis());
    }
}
