package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.PlayerConnection;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Stand-in for CraftBukkit's player: prints what it is sent and its kick on the server console.
 * The UUID is the offline-mode one of the name, so it is the same at every start.
 */
public class CraftPlayer implements Player {

	private final String name;
	private final boolean op;
	private final EntityPlayer handle;

	public CraftPlayer(String name, boolean op){
		this.name = name;
		this.op = op;
		this.handle = new EntityPlayer(new PlayerConnection(name));
	}

	public EntityPlayer getHandle(){
		return handle;
	}

	public String getName(){
		return name;
	}

	@Override
	public UUID getUniqueId(){
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public boolean isOp(){
		return op;
	}

	@Override
	public void sendMessage(String message){
		Bukkit.getServer().print("[to " + name + "] " + message);
	}

	@Override
	public void kickPlayer(String message){
		Bukkit.getServer().print("[kick " + name + "] " + message);
	}
}
