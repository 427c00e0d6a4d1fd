package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.command.CommandSender;

/** Stand-in for Bukkit's Player. */
public interface Player extends CommandSender {

	/**
	 * Only three members here; Bukkit's Player has many more.
	 */
	UUID getUniqueId();

	boolean isOp();

	void kickPlayer(String message);
}
