/*
 * Cancels block breaking while the player is still in authlocked and AuthMe reports them logged
 * in, that is, while they still owe an authenticator code.
 */
package mejx.listeners;

import fr.xephi.authme.api.v3.AuthMeApi;

import mejx.TFA;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

public class PlayerBreakBlockListener implements Listener{
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void blockbreak(BlockBreakEvent e){
		
		if(TFA.getTFA().authlocked.contains(e.getPlayer().getUniqueId())){
			if(AuthMeApi.getInstance().isAuthenticated(e.getPlayer())){
				e.setCancelled(true);
			}
		}
		
	}

}
