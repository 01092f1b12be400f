// Stand-in for the Paper server's API.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;

public final class World {

    private final List<ItemStack> dropped = new ArrayList<>();

    /**
     * Paper spawns and returns an Item, while this only records the stack.
     */
    public void dropItem(Location location, ItemStack item) {
        dropped.add(item);
    }

    public List<ItemStack> getDroppedItems() {
        return dropped;
    }
}
