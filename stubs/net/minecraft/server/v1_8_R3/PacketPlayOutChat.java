package net.minecraft.server.v1_8_R3;

/** Stand-in for the 1.8 R3 chat packet: a text and where it shows (2 is the action bar). */
public class PacketPlayOutChat {

	final IChatBaseComponent component;
	final byte type;

	public PacketPlayOutChat(IChatBaseComponent component, byte type){
		this.component = component;
		this.type = type;
	}
}
