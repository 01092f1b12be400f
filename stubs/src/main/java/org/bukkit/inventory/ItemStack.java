// Stand-in for the Paper server's API.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.MapMeta;

public final class ItemStack {

    private final Material type;
    private MapMeta meta = new MapMeta();

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    /**
     * Returns the live meta, so edits stick without setItemMeta, unlike Bukkit, which hands out a
     * copy.
     */
    public MapMeta getItemMeta() {
        return meta;
    }

    public void setItemMeta(MapMeta meta) {
        this.meta = meta;
    }
}
