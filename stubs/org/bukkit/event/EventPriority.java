package org.bukkit.event;

/** Stand-in for Bukkit's EventPriority: handlers run from first to last constant. */
public enum EventPriority {
	NORMAL, HIGHEST
}
