/*
 * Intercepts chat and commands from players who are logged in to AuthMe but still in authlocked.
 * Chat text is read as the authenticator code and checked by AuthHandler.isValidCode, while
 * commands are refused with the denied message.
 */
package mejx.listeners;

import fr.xephi.authme.api.v3.AuthMeApi;

import mejx.TFA;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class PlayerChatListener implements Listener{
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void chat(AsyncPlayerChatEvent e){
		Player p = e.getPlayer();
		String msg = e.getMessage();
		
		if(TFA.getTFA().authlocked.contains(p.getUniqueId())){
			if(AuthMeApi.getInstance().isAuthenticated(p)){
				
				try {
					// Text that is not a plain integer, such as abc or 12 34, throws and is
					// answered with incorrectCode by the catch.
					int code = Integer.parseInt(msg);

					if(TFA.getAuthHandler().isValidCode(p, code)){
						// isValidCode has already removed the UUID on success; removing an absent
						// element again changes nothing.
						TFA.getTFA().authlocked.remove(p.getUniqueId());
						p.sendMessage(TFA.getMessageHandler().colorize("loggedIn"));
						
					}else{
						p.sendMessage(TFA.getMessageHandler().colorize("incorrectCode"));
					}
					
				} catch (Exception ex) {
					p.sendMessage(TFA.getMessageHandler().colorize("incorrectCode"));
				}
				
				// Cancelled on every attempt, right or wrong, so the code is never broadcast to
				// other players.
				e.setCancelled(true);
				
			}
		}
	}
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void commands(PlayerCommandPreprocessEvent e){
		Player p = e.getPlayer();
		// This also blocks /2fa itself until the code has been entered.
		if(AuthMeApi.getInstance().isAuthenticated(p)){
			if(TFA.getTFA().authlocked.contains(p.getUniqueId())){
				e.setCancelled(true);
				p.sendMessage(TFA.getMessageHandler().colorize("denied"));
			}
					
		}
	}

}
