/*
 * Drives the FendeVik plug-in end to end through StandInServer. A local HTTP server serves a PNG
 * that is half red and half blue, a plain-text body and an oversized body. Each server test writes
 * an optional config.yml, starts a fresh server in a temporary folder and types commands. It then
 * checks the last message, the inventory, the dropped items and the files written.
 * assertHalvesSaved stops the server, so every map is rendered into world/data PNGs, and the
 * restart test relies on those files. The last three tests call ImageTiler directly, with no
 * server.
 */
package dev.fendevik;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpServer;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.StandInServer;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

class FendeVikTest {

    /**
     * Full-alpha ARGB values, because getRGB reports opaque pixels with alpha 0xFF, so they
     * compare equal to pixels read back from the saved PNGs.
     */
    static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF;
    /**
     * JUnit gives each test a new folder, so every server starts with an empty world and plugin
     * folder.
     */
    @TempDir File dir;
    static HttpServer http;
    StandInServer server;

    /** Left half red, right half blue. */
    static BufferedImage picture(int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) img.setRGB(x, y, x < w / 2 ? RED : BLUE);
        return img;
    }

    @BeforeAll
    static void serve() throws Exception {
        // Port 0 lets the system choose a free port, and said() reads it back to fill in URL.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            switch (exchange.getRequestURI().getPath()) {
                case "/wide.png" -> ImageIO.write(picture(256, 128), "png", body);
                case "/text" -> body.write("no picture".getBytes());
                // Twenty thousand zero bytes are larger than the 0.01 MB limit set in
                // failedDownloadsMakeNoMap.
                case "/big.png" -> body.write(new byte[20_000]);
                default -> body = null;
            }
            // A length of -1 tells HttpServer to send no body, so an unknown path gets a bare 404.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.size());
            if (body != null) body.writeTo(exchange.getResponseBody());
            exchange.close();
        });
        http.start();
    }

    @AfterAll
    static void stopServing() {
        http.stop(0);
    }

    void start(String config) throws Exception {
        new File(dir, "plugins/FendeVik").mkdirs();
        if (config != null) Files.writeString(new File(dir, "plugins/FendeVik/config.yml").toPath(), config);
        server = new StandInServer(dir);
    }

    String said(String line) throws Exception {
        // type returns only after the async tasks and the main-thread work they queued have run,
        // so the reply is already stored when it is read.
        server.type(line.replace("URL", "http://127.0.0.1:" + http.getAddress().getPort()));
        // A line starting with a slash comes from the player and any other line from the console,
        // so the reply is read from that sender; if nothing was said, get throws.
        List<String> told = (line.startsWith("/") ? server.player : server.console).getMessages();
        return told.get(told.size() - 1);
    }

    void assertHalvesSaved() throws Exception {
        // Stopping renders the maps to files, and pixel (64,64) is the middle of a 128-pixel map,
        // so map 0 must hold the red left half and map 1 the blue right half.
        server.stop();
        assertEquals(RED, ImageIO.read(new File(dir, "world/data/map_0.png")).getRGB(64, 64));
        assertEquals(BLUE, ImageIO.read(new File(dir, "world/data/map_1.png")).getRGB(64, 64));
    }

    @Test
    void createWithSizeGivesNamedLockedMapsAndSavesTiles() throws Exception {
        start(null);
        assertTrue(said("/fendevik create URL/wide.png 2x1").startsWith("[FendeVik] Done — 2 map(s) (2x1)"));
        for (int i = 0; i < 2; i++) {
            ItemStack item = server.player.getInventory().getContents().get(i);
            assertEquals(Material.FILLED_MAP, item.getType());
            assertEquals(Component.text("FendeVik " + (i + 1) + ",1 of 2x1", NamedTextColor.AQUA),
                    item.getItemMeta().displayName());
            assertTrue(item.getItemMeta().getMapView().isLocked());
            assertTrue(new File(dir, "plugins/FendeVik/tiles/" + i + ".png").exists());
        }
        // maps.yml stores each tile id with its column,row position in the grid.
        assertEquals(Map.of("tiles", Map.of("0", Map.of("pos", "0,0"), "1", Map.of("pos", "1,0"))),
                new Yaml().load(Files.readString(new File(dir, "plugins/FendeVik/maps.yml").toPath())));
        assertHalvesSaved();
    }

    @Test
    void restartRestoresTheMaps() throws Exception {
        start(null);
        said("/fendevik create URL/wide.png 2x1");
        server.stop();
        // The new server only re-registers map ids from the saved PNGs, and stop overwrites those
        // files, so the colours survive only if the plug-in gives the maps renderers again.
        start(null);
        assertHalvesSaved();
    }

    @Test
    void refusedCommandsMakeNoMap() throws Exception {
        start(null);
        assertTrue(said("/fendevik").contains("/fendevik create <url> [WxH]"));
        assertTrue(said("/fendevik make").contains("/fendevik create <url> [WxH]"));
        // Without the leading slash the console sends this line, which the command refuses.
        assertTrue(said("fendevik create URL/wide.png").contains("Player-only"));
        assertTrue(said("/fendevik create").contains("Missing image URL"));
        assertTrue(said("/fendevik create ftp://127.0.0.1/a.png").contains("must start with http(s)://"));
        assertTrue(said("/fendevik create URL/wide.png wide").contains("Size must look like 3x2"));
        // A freshly started server numbers maps from 0, so a null map 0 means nothing was created.
        assertNull(Bukkit.getMap(0));
    }

    @Test
    void failedDownloadsMakeNoMap() throws Exception {
        start("max-file-mb: 0.01\n");
        assertTrue(said("/fendevik create URL/gone.png").contains("Failed: Server answered HTTP 404"));
        assertTrue(said("/fendevik create URL/text").contains("Failed: Not a readable image"));
        assertTrue(said("/fendevik create URL/big.png").contains("Failed: Image exceeds the 0.01 MB limit"));
        assertNull(Bukkit.getMap(0));
    }

    @Test
    void gridFollowsThePictureIsCutToTheLimitsAndOverflowsToTheGround() throws Exception {
        start("max-width: 7\n");
        assertTrue(said("/fendevik create URL/wide.png").contains("(7x4)"));
        assertTrue(said("/fendevik create URL/wide.png 9x9").contains("(7x8)"));
        // The first command fills 28 of the 36 slots. The second command's 56 maps put 8 more in
        // the inventory, so 28 + 56 - 36 = 48 land on the ground.
        assertEquals(36, server.player.getInventory().getContents().size());
        assertEquals(28 + 56 - 36, server.player.getWorld().getDroppedItems().size());
    }

    @Test
    void suggestSizeKeepsTheShapeOfSquareAndTallPictures() {
        assertArrayEquals(new int[] {4, 4}, ImageTiler.suggestSize(picture(50, 50), 8, 8));
        assertArrayEquals(new int[] {3, 8}, ImageTiler.suggestSize(picture(100, 300), 8, 8));
    }

    @Test
    void scaleCentresThePictureOnATransparentBorder() {
        // A 2:1 picture on a single 128-pixel map becomes 128x64, centred vertically. Rows 32 to
        // 95 are painted and rows 31 and 127 stay at alpha 0, and x 100 falls in the blue half.
        BufferedImage poster = ImageTiler.scale(picture(200, 100), 1, 1);
        assertEquals(0, poster.getRGB(64, 31) >>> 24);
        assertEquals(BLUE, poster.getRGB(100, 32));
        assertEquals(BLUE, poster.getRGB(100, 95));
        assertEquals(0, poster.getRGB(64, 127) >>> 24);
    }

    @Test
    void tileTakesItsSquare() {
        // Column 1, row 0 of a 256x128 picture starts at x 128, inside the blue half.
        assertEquals(BLUE, ImageTiler.tile(picture(256, 128), 1, 0).getRGB(0, 0));
    }
}
