// Stand-in for the Paper server's API.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.bukkit.plugin.java.JavaPlugin;

public final class BukkitScheduler {

    private final List<Thread> async = new ArrayList<>();
    private final Queue<Runnable> mainThread = new ConcurrentLinkedQueue<>();

    public void runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
        Thread thread = new Thread(task);
        async.add(thread);
        thread.start();
    }

    public void runTask(JavaPlugin plugin, Runnable task) {
        mainThread.add(task);
    }

    /** On the main thread: waits for the async tasks, then runs what they queued. */
    public void runPending() throws InterruptedException {
        for (Thread thread : async) thread.join();
        async.clear();
        for (Runnable task; (task = mainThread.poll()) != null; ) task.run();
    }
}
