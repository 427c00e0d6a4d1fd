package net.minecraft.server.v1_8_R3;

import org.bukkit.Bukkit;

/** Stand-in for the 1.8 R3 server's player connection: prints the chat packets it is sent. */
public class PlayerConnection {

	private final String name;

	public PlayerConnection(String name){
		this.name = name;
	}

	public void sendPacket(PacketPlayOutChat packet){
		// type 2 is the action bar, the others are chat lines
		Bukkit.getServer().print((packet.type == 2 ? "[action bar " : "[to ") + name + "] " + packet.component.getText());
	}
}
