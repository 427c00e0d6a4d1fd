/*
 * Keeps each player's authenticator secret, either in plugins/TFA/codes.yml under codes.<uuid> or
 * in the tfa MySQL table, and checks submitted codes against it. The YAML is loaded when the
 * object is built. loadAuthConfig only makes sure the folder and file exist, and saveConfig writes
 * the in-memory map back. exists and getKey query through MySQL.getResult.
 */
package mejx.utils;

import com.warrenstrange.googleauth.GoogleAuthenticator;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import mejx.TFA;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class AuthHandler {
	
	File dir = new File("plugins/TFA/");
	public File file = new File("plugins/TFA/codes.yml");
	/**
	 * Loaded at construction, before loadAuthConfig runs; a file that does not exist yet loads as
	 * an empty configuration.
	 */
	public FileConfiguration config = YamlConfiguration.loadConfiguration(file);
	
	public void loadAuthConfig(){
		if(!dir.exists()){
			dir.mkdir();
		}
		
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * On a correct code the UUID is also removed from authlocked here, so callers get the unlock
	 * along with the result. A backend other than FILE or MYSQL always gives false.
	 */
	public boolean isValidCode(Player p, int code){
		
		if(TFA.getConfigHandler().getBackend().equals("FILE")){
			String secretkey = config.getString("codes." + p.getUniqueId());
			GoogleAuthenticator gAuth = new GoogleAuthenticator();
			// authorize derives the time-based code from the secret and compares it with code.
			boolean codeisvalid = gAuth.authorize(secretkey, code);
			
			if(codeisvalid){
				TFA.getTFA().authlocked.remove(p.getUniqueId());
				return codeisvalid;
			}
			
			return codeisvalid;
			
		}else if(TFA.getConfigHandler().getBackend().equals("MYSQL")){
			String secretkey = getKey(p.getUniqueId());
			GoogleAuthenticator gAuth = new GoogleAuthenticator();
			boolean codeisvalid = gAuth.authorize(secretkey, code);
			
			if(codeisvalid){
				TFA.getTFA().authlocked.remove(p.getUniqueId());
				return codeisvalid;
			}
			
			return codeisvalid;
		}
		
		return false;
		
	}
	
	public void saveConfig(){
		try {
			config.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public boolean exists(UUID uuid){
		// Closing the result set also closes its statement, since getResult marks the statement
		// closeOnCompletion.
		try(ResultSet rs = TFA.getMySQL().getResult("SELECT * FROM tfa WHERE uuid = '" + uuid.toString() + "'")){
			
			if(rs.next()){
				return true;
			}
			
		}catch(SQLException e){
			e.printStackTrace();
		}
		
		return false;
	}
	
	public String getKey(UUID uuid){
		try(ResultSet rs = TFA.getMySQL().getResult("SELECT gkey FROM tfa WHERE uuid = '" + uuid.toString() + "'")){
			
			if(rs.next()){
				return rs.getString("gkey");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// An empty string is returned when no row matches or the query throws.
		return "";
	}

}
