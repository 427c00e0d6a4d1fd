/*
 * After AuthMe reports a login, a player with a stored secret is added to authlocked, asked for
 * the code and given a delayed kick. The kick fires only if they are still locked by then. The
 * secret lookup follows the backend setting, as in TFACommand.
 */
package mejx.listeners;

import fr.xephi.authme.events.LoginEvent;

import mejx.TFA;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PlayerLoginListener implements Listener{
	
	@EventHandler
	public void startAction(LoginEvent e){
		Player p = e.getPlayer();
		
		if(TFA.getConfigHandler().getBackend().equals("FILE")){
			if(TFA.getAuthHandler().config.contains("codes." + p.getUniqueId())){
				TFA.getTFA().authlocked.add(p.getUniqueId());
				p.sendMessage(TFA.getMessageHandler().colorize("enterCode"));
				kickPlayer(p);
			}
		}else if(TFA.getConfigHandler().getBackend().equals("MYSQL")){
			if(TFA.getAuthHandler().exists(p.getUniqueId())){
				TFA.getTFA().authlocked.add(p.getUniqueId());
				p.sendMessage(TFA.getMessageHandler().colorize("enterCode"));
				kickPlayer(p);
			}
		}

	}
	
	
	/**
	 * The delay is in server ticks, so at the normal 20 ticks per second the default timeForLogin
	 * of 300 gives 15 seconds.
	 */
	public void kickPlayer(Player p){
		Bukkit.getScheduler().scheduleSyncDelayedTask(TFA.getTFA(), new Runnable() {
			@Override
			public void run() {
				// only kick players who still haven't entered a valid code
				if(TFA.getTFA().authlocked.contains(p.getUniqueId())){
					p.kickPlayer("Login timeout");
				}
			}
		}, TFA.getConfigHandler().getInt("timeForLogin"));
	}

}
