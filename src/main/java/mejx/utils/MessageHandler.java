/*
 * Loads the player-facing texts from plugins/TFA/messages.yml and turns & colour codes into chat
 * colours. If the file lacks any of the eight expected keys, it is renamed to messages.yml.broken
 * and rewritten with its values plus defaults. A missing file is created from the defaults. The
 * defaults stay attached to the in-memory configuration, so colorize falls back to them for absent
 * keys.
 */
package mejx.utils;

import java.io.File;
import java.io.IOException;

import mejx.TFA;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class MessageHandler {
	
	File dir = new File("plugins/TFA/");
	public File file = new File("plugins/TFA/messages.yml");
	public FileConfiguration config = YamlConfiguration.loadConfiguration(file);
	
	public void loadMessageConfig(){
		
		if(!dir.exists()){
			dir.mkdir();
		}
		
		// copyDefaults(true) makes save write default values for keys the loaded file does not
		// contain.
		config.options().copyDefaults(true);
		
		if(file.exists()){
			if(config.get("codeGenerated") == null || config.get("denied") == null || config.get("enterCode") == null || 
					config.get("loggedIn") == null || config.get("2faEnabled") == null || config.get("2faDisabled") == null
					|| config.get("incorrectCode") == null || config.get("updateAvailable") == null){
				// If the rename fails the file still exists, so the save below is skipped and the
				// old file stays in place.
				file.renameTo(new File("plugins/TFA/messages.yml.broken"));
				TFA.log("§cmessages.yml renamed to messages.yml.broken! Reason: messages missing!");
				
				config.options().copyDefaults(true);
				
				config.addDefault("codeGenerated", "&aYour Google Auth Code is &2{key}");
				config.addDefault("denied", "&cIn order to do this you must be authenticated!");
				config.addDefault("enterCode", "&aOpen the Google Authenticator App and provide the six digit code.");
				config.addDefault("loggedIn", "&aSuccessfully logged in!");
				config.addDefault("2faEnabled", "&a2FA was enabled!");
				config.addDefault("2faDisabled", "&c2FA was disabled!");
				config.addDefault("incorrectCode", "&cIncorrect code!");
				config.addDefault("updateAvailable", "&6New update is available! https://www.spigotmc.org/resources/76658/");
				// After a successful rename file no longer exists, so a new messages.yml is saved
				// with the loaded values plus defaults.
				if(!file.exists()){
					try {
						config.save(file);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		// Added on every load so that lookups can fall back on these values; this updateAvailable
		// default replaces the one set in the branch above.
		config.addDefault("codeGenerated", "&aYour Google Auth Code is &2{key}");
		config.addDefault("denied", "&cIn order to do this you must be authenticated!");
		config.addDefault("enterCode", "&aOpen the Google Authenticator App and provide the six digit code.");
		config.addDefault("loggedIn", "&aSuccessfully logged in!");
		config.addDefault("2faEnabled", "&a2FA was enabled!");
		config.addDefault("2faDisabled", "&c2FA was disabled!");
		config.addDefault("incorrectCode", "&cIncorrect code!");
		config.addDefault("updateAvailable", "&6New update is available! {url}");
		
		// True only on a first run: in the broken branch the file was just written, and an
		// existing complete file is not rewritten.
		if(!file.exists()){
			try {
				config.save(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public String colorize(String key){
		// '&' followed by a colour code becomes the section-sign form, e.g. &aSuccessfully becomes
		// §aSuccessfully, shown in green.
		return ChatColor.translateAlternateColorCodes('&', config.getString(key));
	}

}
