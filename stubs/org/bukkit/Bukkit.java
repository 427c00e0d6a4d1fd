package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.scheduler.BukkitScheduler;

/** Stand-in for Bukkit's static access to the running server (see Server). */
public final class Bukkit {

	static Server server;

	public static Server getServer(){
		return server;
	}

	public static CommandSender getConsoleSender(){
		return server.getConsoleSender();
	}

	public static BukkitScheduler getScheduler(){
		return server.getScheduler();
	}
}
