// Stand-in for the Paper server's API.
package org.bukkit;

import java.util.TreeMap;

import org.bukkit.map.MapView;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    static final TreeMap<Integer, MapView> maps = new TreeMap<>();
    static BukkitScheduler scheduler;

    private Bukkit() {}

    /**
     * The world argument is ignored here, while Paper ties the new map to that world.
     */
    public static MapView createMap(World world) {
        MapView view = new MapView(maps.isEmpty() ? 0 : maps.lastKey() + 1);
        maps.put(view.getId(), view);
        return view;
    }

    public static MapView getMap(int id) {
        return maps.get(id);
    }

    public static BukkitScheduler getScheduler() {
        return scheduler;
    }
}
