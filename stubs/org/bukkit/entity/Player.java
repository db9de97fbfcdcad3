// Stand-in for a Paper player.
package org.bukkit.entity;

import java.util.UUID;

/**
 * UUIDs derive from the name alone, so same-named players share one.
 */
public class Player {
    private final String name;
    private final int ping;
    public String header, footer, listName;

    public Player(String name, int ping) { this.name = name; this.ping = ping; }
    public String getName() { return name; }
    public int getPing() { return ping; }
    public UUID getUniqueId() { return UUID.nameUUIDFromBytes(name.getBytes()); }
    public void setPlayerListHeaderFooter(String header, String footer) { this.header = header; this.footer = footer; }
    public void setPlayerListName(String name) { listName = name; }
}
