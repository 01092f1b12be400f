// Stand-in for the Paper server's API.
package org.bukkit.inventory.meta;

import net.kyori.adventure.text.Component;

import org.bukkit.map.MapView;

/**
 * A final class holding plain fields in this stub, whereas Paper's MapMeta is an interface
 * extending ItemMeta.
 */
public final class MapMeta {

    private MapView view;
    private Component name;

    public MapView getMapView() {
        return view;
    }

    public void setMapView(MapView view) {
        this.view = view;
    }

    public Component displayName() {
        return name;
    }

    public void displayName(Component name) {
        this.name = name;
    }
}
