/*
 * Creates plugins/TFA/config.yml with default settings on first run and gives read access to it.
 * Defaults are written only when the file is missing, so an existing file is left as it is and
 * keys absent from it are not filled in.
 */
package mejx.utils;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigHandler {
	
	File dir = new File("plugins/TFA/");
	
	File file = new File("plugins/TFA/config.yml");
	
	/**
	 * Loaded at construction, so on a first run anything read before loadConfig comes from an
	 * empty configuration.
	 */
	FileConfiguration config = YamlConfiguration.loadConfiguration(file);
	
	public void loadConfig(){
		
		if(!dir.exists()){
			dir.mkdir();
		}
		
		if(!file.exists()){
			// copyDefaults(true) makes the save below write every default, e.g. backend FILE and
			// timeForLogin 300.
			config.options().copyDefaults(true);
			
			config.addDefault("mysql.host", "127.0.0.1");
			config.addDefault("mysql.port", 3306);
			config.addDefault("mysql.database", "database");
			config.addDefault("mysql.username", "user");
			config.addDefault("mysql.password", "password");
			
			config.addDefault("backend", "FILE");
			config.addDefault("timeForLogin", 300);
			
			
			try {
				config.save(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * loadConfig writes no default for authPlugin, so this has a value only if the file holds that
	 * key.
	 */
	public String getAuthPlugin(){
		return config.getString("authPlugin");
	}
	
	public String getBackend(){
		return config.getString("backend");
	}
	
	public String getString(String key){
		return config.getString(key);
	}
	
	public Integer getInt(String key){
		return config.getInt(key);
	}
	

}
