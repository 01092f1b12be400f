// Stand-in for the Paper server's API.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PlayerInventory {

    private final List<ItemStack> contents = new ArrayList<>();

    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            // Each item takes one of 36 slots with no stacking, unlike Bukkit.
            if (contents.size() < 36) contents.add(items[i]);
            else left.put(i, items[i]);
        }
        return left;
    }

    public List<ItemStack> getContents() {
        return contents;
    }
}
