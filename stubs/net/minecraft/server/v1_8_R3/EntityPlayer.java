package net.minecraft.server.v1_8_R3;

/** Stand-in for the 1.8 R3 server's player entity: only its network connection. */
public class EntityPlayer {

	public PlayerConnection playerConnection;

	public EntityPlayer(PlayerConnection playerConnection){
		this.playerConnection = playerConnection;
	}
}
