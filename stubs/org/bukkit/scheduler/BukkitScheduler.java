package org.bukkit.scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Bukkit's scheduler: one server thread, 20 ticks a second. The stand-in server
 * runs each console line on the same thread, so tasks and events never overlap.
 */
public class BukkitScheduler {

	private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();

	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay){
		thread.schedule(task, delay * 50, TimeUnit.MILLISECONDS);
		return 0;
	}

	public void runNow(Runnable task) throws Exception {
		thread.submit(task).get();
	}

	public void shutdown(){
		thread.shutdownNow();
	}
}
