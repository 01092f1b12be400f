// Stand-in for the Paper server's API.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends CommandSender {

    private final World world = new World();
    private final PlayerInventory inventory = new PlayerInventory();

    public boolean isOnline() {
        return true;
    }

    public World getWorld() {
        return world;
    }

    /**
     * Returns a new, empty Location rather than the player's real position.
     */
    public Location getLocation() {
        return new Location();
    }

    public PlayerInventory getInventory() {
        return inventory;
    }
}
