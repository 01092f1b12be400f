// Stand-in for the Paper server's API.
package org.bukkit.map;

import java.util.ArrayList;
import java.util.List;

public final class MapView {

    private final int id;
    /**
     * A new view starts with no renderers, where Paper gives a new map its default world renderer.
     */
    private final List<MapRenderer> renderers = new ArrayList<>();
    private boolean locked;

    public MapView(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public List<MapRenderer> getRenderers() {
        return new ArrayList<>(renderers);
    }

    public void addRenderer(MapRenderer renderer) {
        renderers.add(renderer);
    }

    public boolean removeRenderer(MapRenderer renderer) {
        return renderers.remove(renderer);
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
