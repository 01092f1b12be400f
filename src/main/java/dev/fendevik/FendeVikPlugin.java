/*
 * Turns an image downloaded over HTTP into a grid of locked, filled maps that are handed to the
 * player who asked. The command handler checks the arguments on the main thread. It then hands the
 * download, the size check, the decoding and the scaling to an async task, and schedules the map
 * creation back onto the main thread. Each tile is saved as a PNG named after its map ID, and the
 * ID is recorded in maps.yml. On enable, restoreRenderers reads that index back so saved maps draw
 * their picture again after a restart.
 */
package dev.fendevik;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.MapMeta;
import org.bukkit.map.MapView;
import org.bukkit.plugin.java.JavaPlugin;

public final class FendeVikPlugin extends JavaPlugin {

    private File tilesDir;
    private File indexFile;
    private final HttpClient http = HttpClient.newBuilder()
            .followRedirects(HttpClient.Redirect.NORMAL)
            .build();

    @Override
    public void onEnable() {
        saveDefaultConfig();
        // tilesDir and indexFile must be set before restoreRenderers runs, because it reads both.
        tilesDir = new File(getDataFolder(), "tiles");
        if (!tilesDir.exists() && !tilesDir.mkdirs()) {
            getLogger().warning("Could not create tiles directory.");
        }
        indexFile = new File(getDataFolder(), "maps.yml");
        int restored = restoreRenderers();
        getLogger().info("FendeVik " + getDescription().getVersion() + " enabled — "
                + restored + " map tiles restored.");
    }

    /** Re-attach a drawing renderer to every saved map after a restart. */
    private int restoreRenderers() {
        if (!indexFile.exists()) return 0;
        YamlConfiguration yml = YamlConfiguration.loadConfiguration(indexFile);
        ConfigurationSection maps = yml.getConfigurationSection("tiles");
        if (maps == null) return 0;
        int count = 0;
        // Each key under "tiles" is a map ID. A key that is not a number is logged and skipped,
        // and so is any one whose PNG, map view or decoded image is missing, so the count only
        // includes maps that were actually re-attached.
        for (String key : maps.getKeys(false)) {
            try {
                int mapId = Integer.parseInt(key);
                File png = new File(tilesDir, mapId + ".png");
                if (!png.exists()) continue;
                MapView view = Bukkit.getMap(mapId);
                if (view == null) continue;
                BufferedImage tile = ImageIO.read(png);
                if (tile == null) continue;
                // Removing every existing renderer first means the map shows only the saved tile
                // and not the default world view.
                view.getRenderers().forEach(view::removeRenderer);
                view.addRenderer(new ImageRenderer(tile));
                view.setLocked(true);
                count++;
            } catch (NumberFormatException | IOException e) {
                getLogger().warning("Could not restore map " + key + ": " + e.getMessage());
            }
        }
        return count;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (args.length == 0 || !args[0].equalsIgnoreCase("create")) {
            sender.sendMessage(Component.text(
                    "[FendeVik] /" + label + " create <url> [WxH] — e.g. /" + label
                            + " create https://…/logo.png 3x2", NamedTextColor.AQUA));
            return true;
        }
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Component.text(
                    "[FendeVik] Player-only (maps land in your inventory).", NamedTextColor.RED));
            return true;
        }
        if (args.length < 2) {
            sender.sendMessage(Component.text("[FendeVik] Missing image URL.", NamedTextColor.RED));
            return true;
        }
        String url = args[1];
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            sender.sendMessage(Component.text("[FendeVik] URL must start with http(s)://", NamedTextColor.RED));
            return true;
        }

        Integer wArg = null, hArg = null;
        if (args.length >= 3) {
            // "3x2" gives width 3 and height 2, and "5" gives 5x5 because the height falls back to
            // the width. Input such as "x2" or "ax2" fails parsing and shows the size hint.
            String[] parts = args[2].toLowerCase(Locale.ROOT).split("x");
            try {
                wArg = Integer.parseInt(parts[0]);
                hArg = parts.length > 1 ? Integer.parseInt(parts[1]) : wArg;
            } catch (NumberFormatException e) {
                sender.sendMessage(Component.text("[FendeVik] Size must look like 3x2.", NamedTextColor.RED));
                return true;
            }
        }

        sender.sendMessage(Component.text("[FendeVik] Downloading…", NamedTextColor.GRAY));
        // Copies into new locals because the lambda below needs effectively final variables.
        Integer fw = wArg, fh = hArg;
        // Network + decode happen off the main thread; map creation is hopped back.
        Bukkit.getScheduler().runTaskAsynchronously(this, () -> download(player, url, fw, fh));
        return true;
    }

    private void download(Player player, String url, Integer wArg, Integer hArg) {
        // With the default of 10.0 MB this is 10,485,760 bytes.
        final long maxBytes = (long) (getConfig().getDouble("max-file-mb", 10.0) * 1024 * 1024);
        try {
            HttpRequest request = HttpRequest.newBuilder(URI.create(url))
                    .timeout(Duration.ofSeconds(getConfig().getInt("timeout-seconds", 15)))
                    .header("User-Agent", "FendeVik/" + getDescription().getVersion())
                    .GET().build();
            HttpResponse<InputStream> response = http.send(request, HttpResponse.BodyHandlers.ofInputStream());
            // Any status other than 200, including 204 or 206, counts as a failure. The body is
            // closed so the connection is released.
            if (response.statusCode() != 200) {
                response.body().close();
                fail(player, "Server answered HTTP " + response.statusCode());
                return;
            }
            byte[] data;
            try (InputStream in = response.body()) {
                // Reading one byte more than the limit is how an oversized body is detected
                // without reading all of it. For example, 10,485,761 bytes read means the file is
                // too large.
                data = in.readNBytes((int) maxBytes + 1);
            }
            if (data.length > maxBytes) {
                fail(player, "Image exceeds the " + getConfig().getDouble("max-file-mb", 10.0) + " MB limit.");
                return;
            }

            BufferedImage src = ImageTiler.read(new ByteArrayInputStream(data));
            int maxW = getConfig().getInt("max-width", 8);
            int maxH = getConfig().getInt("max-height", 8);
            int w, h;
            if (wArg != null) {
                // Explicit sizes are clamped into 1..max. With the default max of 8, "0x20"
                // becomes 1x8.
                w = Math.min(Math.max(1, wArg), maxW);
                h = Math.min(Math.max(1, hArg), maxH);
            } else {
                // When no size was given, the grid is derived from the image's aspect ratio and
                // the configured maximums.
                int[] s = ImageTiler.suggestSize(src, maxW, maxH);
                w = s[0];
                h = s[1];
            }
            BufferedImage poster = ImageTiler.scale(src, w, h);
            // Back to the main thread for Bukkit map creation.
            Bukkit.getScheduler().runTask(this, () -> giveMaps(player, poster, w, h));

        } catch (Exception e) {
            // Any failure in download, parse or scale ends up here. If the exception has no
            // message, its class name is shown instead.
            fail(player, e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage());
        }
    }

    private void fail(Player player, String reason) {
        // fail can be called from the async download task, so the message is scheduled onto the
        // main thread.
        Bukkit.getScheduler().runTask(this, () ->
                player.sendMessage(Component.text("[FendeVik] Failed: " + reason, NamedTextColor.RED)));
    }

    private void giveMaps(Player player, BufferedImage poster, int w, int h) {
        // The player may have logged out during the download. In that case no maps or files are
        // created.
        if (!player.isOnline()) return;
        // The existing index is loaded so that the new tile entries are added next to earlier ones
        // instead of replacing them.
        YamlConfiguration yml = indexFile.exists() ? YamlConfiguration.loadConfiguration(indexFile)
                : new YamlConfiguration();
        List<ItemStack> items = new ArrayList<>();

        try {
            // Row-major order: a 3x2 grid creates 6 maps, and the last one has pos "2,1" and the
            // name "3,2 of 3x2".
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    BufferedImage tile = ImageTiler.tile(poster, x, y);
                    MapView view = Bukkit.createMap(player.getWorld());
                    view.getRenderers().forEach(view::removeRenderer);
                    view.addRenderer(new ImageRenderer(tile));
                    view.setLocked(true);
                    // The file name matches what restoreRenderers looks up, so it must stay the
                    // map ID followed by ".png".
                    ImageTiler.savePng(tile, new File(tilesDir, view.getId() + ".png"));
                    yml.set("tiles." + view.getId() + ".pos", x + "," + y);

                    ItemStack item = new ItemStack(Material.FILLED_MAP);
                    MapMeta meta = (MapMeta) item.getItemMeta();
                    meta.setMapView(view);
                    meta.displayName(Component.text(
                            "FendeVik " + (x + 1) + "," + (y + 1) + " of " + w + "x" + h,
                            NamedTextColor.AQUA));
                    item.setItemMeta(meta);
                    items.add(item);
                }
            }
            // The index is saved before any item is handed out. If saving or a PNG write fails,
            // the player gets an error and none of the created maps.
            yml.save(indexFile);
        } catch (IOException e) {
            player.sendMessage(Component.text("[FendeVik] Could not persist tiles: " + e.getMessage(),
                    NamedTextColor.RED));
            return;
        }

        for (ItemStack item : items) {
            // addItem returns the stacks that did not fit, and those are dropped at the player's
            // feet.
            player.getInventory().addItem(item).values()
                    .forEach(left -> player.getWorld().dropItem(player.getLocation(), left));
        }
        player.sendMessage(Component.text("[FendeVik] Done — " + (w * h) + " map(s) (" + w + "x"
                + h + ") added to your inventory. Place them in item frames left-to-right, top-to-bottom.",
                NamedTextColor.GREEN));
    }
}
