package fr.xephi.authme.api.v3;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;

/** Stand-in for the AuthMe login plugin's API: who has logged in on the stand-in server's console. */
public class AuthMeApi {

	private static final AuthMeApi INSTANCE = new AuthMeApi();

	private final Set<UUID> authenticated = new HashSet<UUID>();

	public static AuthMeApi getInstance(){
		return INSTANCE;
	}

	public boolean isAuthenticated(Player player){
		return authenticated.contains(player.getUniqueId());
	}

	/** The stand-in server logs a player out when he joins, and in at its console line "login NAME". */
	public void setAuthenticated(Player player, boolean value){
		if(value){
			authenticated.add(player.getUniqueId());
		}else{
			authenticated.remove(player.getUniqueId());
		}
	}
}
