package dev.fendevik;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/** Image helpers — no Bukkit API. */
public final class ImageTiler {

    /** Side length of one map, in pixels. */
    public static final int TILE = 128;

    private ImageTiler() {}

    public static BufferedImage read(InputStream in) throws IOException {
        BufferedImage img = ImageIO.read(in);
        if (img == null) {
            throw new IOException("Not a readable image (PNG/JPG/GIF/BMP expected).");
        }
        return img;
    }

    /**
     * Scale {@code src} to fit inside the wXh-map grid without stretching,
     * centred on a transparent canvas. Returns an image of exactly
     * {@code mapsWide*128 x mapsHigh*128} pixels.
     */
    public static BufferedImage scale(BufferedImage src, int mapsWide, int mapsHigh) {
        int targetW = mapsWide * TILE;
        int targetH = mapsHigh * TILE;
        BufferedImage out = new BufferedImage(targetW, targetH, BufferedImage.TYPE_INT_ARGB);

        double scale = Math.min(
                (double) targetW / src.getWidth(),
                (double) targetH / src.getHeight());
        int w = (int) Math.round(src.getWidth() * scale);
        int h = (int) Math.round(src.getHeight() * scale);
        // Centre the scaled image; the leftover border stays transparent.
        int x = (targetW - w) / 2;
        int y = (targetH - h) / 2;

        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(src, x, y, w, h, null);
        g.dispose();
        return out;
    }

    /** Returns the 128x128 tile at grid position {@code (tileX, tileY)}. */
    public static BufferedImage tile(BufferedImage poster, int tileX, int tileY) {
        return poster.getSubimage(tileX * TILE, tileY * TILE, TILE, TILE);
    }

    /**
     * Suggests a map-grid size {@code [width, height]} that matches the
     * image's aspect ratio and fits inside {@code maxW x maxH}, starting from
     * at most 4 maps along the shorter side.
     */
    public static int[] suggestSize(BufferedImage src, int maxW, int maxH) {
        double aspect = (double) src.getWidth() / src.getHeight();
        int w, h;
        if (aspect >= 1.0) {                       // landscape / square
            w = Math.min(maxW, Math.max(1, (int) Math.round(aspect * Math.min(maxH, 4))));
            h = Math.max(1, (int) Math.round(w / aspect));
        } else {                                   // portrait
            h = Math.min(maxH, Math.max(1, (int) Math.round(Math.min(maxW, 4) / aspect)));
            w = Math.max(1, (int) Math.round(h * aspect));
        }
        return new int[] {Math.min(w, maxW), Math.min(h, maxH)};
    }

    /** Convenience: write a tile to disk as PNG. */
    public static void savePng(BufferedImage img, File file) throws IOException {
        if (!ImageIO.write(img, "png", file)) {
            throw new IOException("PNG write failed");
        }
    }
}
