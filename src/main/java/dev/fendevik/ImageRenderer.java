package dev.fendevik;

import java.awt.image.BufferedImage;

import org.bukkit.entity.Player;
import org.bukkit.map.MapCanvas;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;

/** Draws one pre-scaled 128x128 tile onto a map view. */
public final class ImageRenderer extends MapRenderer {

    private final BufferedImage tile;
    private boolean rendered;

    public ImageRenderer(BufferedImage tile) {
        this.tile = tile;
    }

    @Override
    public void render(MapView view, MapCanvas canvas, Player player) {
        // Paint the canvas only on the first call; later calls leave it as is.
        if (rendered) return;
        canvas.drawImage(0, 0, tile);
        rendered = true;
    }
}
