/*
 * Same rule as block breaking, for placing blocks: cancelled while AuthMe says the player is
 * logged in and their UUID is still in authlocked.
 */
package mejx.listeners;

import fr.xephi.authme.api.v3.AuthMeApi;

import mejx.TFA;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;

public class PlayerPlaceBlockListener implements Listener{
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void blockplace(BlockPlaceEvent e){
		
		if(AuthMeApi.getInstance().isAuthenticated(e.getPlayer())){
			if(TFA.getTFA().authlocked.contains(e.getPlayer().getUniqueId())){
				e.setCancelled(true);
			}
				
		}
		
	}

}
