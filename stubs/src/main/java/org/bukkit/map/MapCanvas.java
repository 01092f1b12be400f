// Stand-in for the Paper server's API.
package org.bukkit.map;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

public final class MapCanvas {

    private final BufferedImage pixels = new BufferedImage(128, 128, BufferedImage.TYPE_INT_ARGB);

    /**
     * Keeps full ARGB colour, while Paper reduces drawn images to the map palette.
     */
    public void drawImage(int x, int y, Image image) {
        Graphics2D g = pixels.createGraphics();
        g.drawImage(image, x, y, null);
        g.dispose();
    }

    public BufferedImage getPixels() {
        return pixels;
    }
}
