package mejx.listeners;

import fr.xephi.authme.api.v3.AuthMeApi;

import mejx.TFA;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class PlayerMoveListener implements Listener{
	
	/**
	 * A player logged into AuthMe but still awaiting a code can't move, and is reminded in the
	 * action bar to enter it.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void move(PlayerMoveEvent e){
		
		if(TFA.getTFA().authlocked.contains(e.getPlayer().getUniqueId())){
			if(AuthMeApi.getInstance().isAuthenticated(e.getPlayer())){
				e.setCancelled(true);
				TFA.getTFA().send(e.getPlayer(), TFA.getMessageHandler().colorize("enterCode"));
			}
		}
		
	}

}
