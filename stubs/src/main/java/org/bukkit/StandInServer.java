// Stand-in for the Paper server: starts the plug-in, hands it console lines, saves the maps on stop.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.map.MapCanvas;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public final class StandInServer {

    public final CommandSender console = new CommandSender();
    public final Player player = new Player();
    private final File mapsFolder;
    private final PluginDescriptionFile description;
    private final JavaPlugin plugin;

    public StandInServer(File folder) throws Exception {
        mapsFolder = new File(folder, "world/data");
        Bukkit.maps.clear();
        Bukkit.scheduler = new BukkitScheduler();
        mapsFolder.mkdirs();
        // Only map ids come back, each as a blank MapView, while Paper reloads a map's stored
        // colours itself.
        for (String name : mapsFolder.list((dir, name) -> name.matches("map_\\d+\\.png"))) {
            int id = Integer.parseInt(name.replaceAll("\\D", ""));
            Bukkit.maps.put(id, new MapView(id));
        }
        description = new PluginDescriptionFile(getClass().getResourceAsStream("/plugin.yml"));
        plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(new File(folder, "plugins/" + description.getName()), description);
        plugin.onEnable();
    }

    /** A line of the player ("/...") or the console; returns when the tasks it started are done. */
    public void type(String line) throws InterruptedException {
        CommandSender sender = line.startsWith("/") ? player : console;
        String[] words = line.replaceFirst("^/", "").split("\\s+");
        if (description.getCommands().containsKey(words[0])) {
            plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length));
        } else {
            System.out.println("Unknown command: " + words[0]);
        }
        Bukkit.getScheduler().runPending();
    }

    /** Saves every map as the player sees it to world/data/map_<id>.png. */
    public void stop() throws IOException {
        // Paper keeps maps as map_<id>.dat data; here each map is rendered once, for this one
        // player, and written as a PNG.
        for (MapView view : Bukkit.maps.values()) {
            MapCanvas canvas = new MapCanvas();
            for (MapRenderer renderer : view.getRenderers()) renderer.render(view, canvas, player);
            ImageIO.write(canvas.getPixels(), "png", new File(mapsFolder, "map_" + view.getId() + ".png"));
        }
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File(args.length > 0 ? args[0] : "server"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            if (!line.isBlank()) server.type(line.trim());
        }
        server.stop();
    }
}
