// Stand-in for the Paper server's API.
package org.bukkit.map;

import org.bukkit.entity.Player;

public abstract class MapRenderer {

    public abstract void render(MapView view, MapCanvas canvas, Player player);
}
