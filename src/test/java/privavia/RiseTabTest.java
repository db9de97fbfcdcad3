/*
 * Starts the RiseTab plugin on the stub server in a temporary folder, joins players, runs ticks
 * and checks the header, footer and list name it sets.
 */
package privavia;

import static org.bukkit.Bukkit.*;
import static org.junit.Assert.*;

import java.util.*;
import net.luckperms.api.StandInLuckPerms;
import org.bukkit.entity.Player;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class RiseTabTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private Player tab(String config, String name) throws Exception {
        if (config != null) java.nio.file.Files.writeString(folder.getRoot().toPath().resolve("plugins/RiseTab/config.yml"), config);
        start(folder.getRoot());
        // Steve joins first at 42 ms, so the named player is second online, at 80 ms.
        join("Steve", 42);
        Player player = join(name, 80);
        tick();
        return player;
    }

    @Test public void enableKeepsAnEditedConfig() throws Exception {
        tab(null, "Alex");
        // With update-interval 2 the header refreshes every second tick, so the next tick leaves
        // it null and the one after sets it.
        Player alex = tab("update-interval: 2", "Alex");
        alex.header = null;
        tick();
        assertNull(alex.header);
        tick();
        assertNotNull(alex.header);
    }

    @Test public void headerIsFilledPerPlayer() throws Exception {
        Player alex = tab(null, "Al&ex");
        assertEquals("§6§lRiseTab §7Онлайн: 2\n§f\n§eAl&ex §7(80 мс)", alex.header);
    }

    @Test public void playedTimeIsWholeHoursSinceJoin() throws Exception {
        Object plugin = start(folder.getRoot());
        Player steve = join("Steve", 42);
        java.lang.reflect.Field joinTimes = RiseTab.class.getDeclaredField("joinTimes");
        joinTimes.setAccessible(true);
        ((Map<UUID, Long>) joinTimes.get(plugin)).replaceAll((id, time) -> time - 5_400_000);
        tick();
        assertEquals("§7TPS: 20 | В игре: 1ч", steve.footer);
    }

    @Test public void prefixNeedsLuckPermsAndShowPrefix() throws Exception {
        // The prefix is keyed by the stub's name-based UUID, so the Alex who joins later gets this
        // prefix.
        StandInLuckPerms.start(Map.of(new Player("Alex", 0).getUniqueId(), "&c[Админ] "));
        assertEquals("§c[Админ] Alex", tab(null, "Alex").listName);
        assertEquals("Alex", tab("show-prefix: false", "Alex").listName);
        StandInLuckPerms.stop();
    }
}
