package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Stand-in for Bukkit's PlayerEvent. Here it also carries the cancelled flag, so every event
 * of a player can be cancelled.
 */
public abstract class PlayerEvent extends Event {

	private final Player player;
	private boolean cancelled;

	public PlayerEvent(Player player){
		this.player = player;
	}

	public Player getPlayer(){
		return player;
	}

	public boolean isCancelled(){
		return cancelled;
	}

	public void setCancelled(boolean cancel){
		cancelled = cancel;
	}
}
