package mejx.utils;

import java.io.File;
import java.io.IOException;

import mejx.TFA;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Chat texts from messages.yml, looked up by key in colorize.
 */
public class MessageHandler {
	
	File dir = new File("plugins/TFA/");
	public File f = new File("plugins/TFA/messages.yml");
	public FileConfiguration c = YamlConfiguration.loadConfiguration(f);
	
	public void loadMessageConfig(){
		
		if(!dir.exists()){
			dir.mkdir();
		}
		
		c.options().copyDefaults(true);
		
		if(f.exists()){
			// If any of the eight keys is absent, the file is moved aside to messages.yml.broken
			// so a complete one can be written.
			if(c.get("codeGenerated") == null || c.get("denied") == null || c.get("enterCode") == null || 
					c.get("loggedIn") == null || c.get("2faEnabled") == null || c.get("2faDisabled") == null
					|| c.get("incorrectCode") == null || c.get("updateAvailable") == null){
				f.renameTo(new File("plugins/TFA/messages.yml.broken"));
				TFA.log("§cmessages.yml renamed to messages.yml.broken! Reason: messages missing!");
				
				c.options().copyDefaults(true);
				
				c.addDefault("codeGenerated", "&aYour Google Auth Code is &2{key}");
				c.addDefault("denied", "&cIn order to do this you must be authenticated!");
				c.addDefault("enterCode", "&aOpen the Google Authenticator App and provide the six digit code.");
				c.addDefault("loggedIn", "&aSuccessfully logged in!");
				c.addDefault("2faEnabled", "&a2FA was enabled!");
				c.addDefault("2faDisabled", "&c2FA was disabled!");
				c.addDefault("incorrectCode", "&cIncorrect code!");
				c.addDefault("updateAvailable", "&6New update is available! https://www.spigotmc.org/resources/76658/");
				// After a successful rename f no longer exists, so a new messages.yml is saved
				// with the loaded values plus defaults.
				if(!f.exists()){
					try {
						c.save(f);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		// Keys missing from the file fall back to these defaults on lookup. copyDefaults makes
		// save() write them out.
		c.addDefault("codeGenerated", "&aYour Google Auth Code is &2{key}");
		c.addDefault("denied", "&cIn order to do this you must be authenticated!");
		c.addDefault("enterCode", "&aOpen the Google Authenticator App and provide the six digit code.");
		c.addDefault("loggedIn", "&aSuccessfully logged in!");
		c.addDefault("2faEnabled", "&a2FA was enabled!");
		c.addDefault("2faDisabled", "&c2FA was disabled!");
		c.addDefault("incorrectCode", "&cIncorrect code!");
		c.addDefault("updateAvailable", "&6New update is available! {url}");
		
		// Only written when no file exists, so edits in an existing file are kept.
		if(!f.exists()){
			try {
				c.save(f);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * '&' plus a colour code becomes Minecraft formatting. For example, "&aHi" shows as green
	 * "Hi".
	 */
	public String colorize(String key){
		return ChatColor.translateAlternateColorCodes('&', c.getString(key));
	}

}
