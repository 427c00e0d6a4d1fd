package mejx.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import mejx.TFA;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Compares the plugin's version with the newest one on Spigot. The address can be pointed
 * elsewhere with the system property tfa.updateUrl, e.g. -Dtfa.updateUrl=file:version.txt.
 */
public class Updater implements Listener{
	
	String url = System.getProperty("tfa.updateUrl", "https://api.spigotmc.org/legacy/update.php?resource=76658");
	
	/**
	 * Returns true when the newest version equals this plugin's version.
	 */
	public boolean checkForUpdates() throws Exception{
		BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(url).openStream()));
		String newest = reader.readLine();
		reader.close();
		
		return TFA.getTFA().getDescription().getVersion().equals(newest);
	}
	
	@EventHandler
	public void join(PlayerJoinEvent e){
		Player p = e.getPlayer();
		
		if(p.isOp()){
			try {
				if(!checkForUpdates()){
					p.sendMessage(TFA.getMessageHandler().colorize("updateAvailable").replace("{url}", "https://www.spigotmc.org/resources/76658/"));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

}
