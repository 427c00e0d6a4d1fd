/*
 * Toggles two-factor authentication for the player who runs /2fa. Without a stored secret it
 * creates one with GoogleAuthenticator, shows it and stores it; with a stored secret it deletes
 * it. Storage is codes.yml under codes.<uuid> or the tfa MySQL table, chosen by the backend
 * setting. Console senders only get an empty message.
 */
package mejx.commands;

import com.warrenstrange.googleauth.GoogleAuthenticator;
import com.warrenstrange.googleauth.GoogleAuthenticatorKey;

import mejx.TFA;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TFACommand implements CommandExecutor{

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		if(!(sender instanceof Player)){
			sender.sendMessage("");
		}else{
			Player p = (Player)sender;
			
			if(cmd.getName().equals("2fa")){
				if(TFA.getConfigHandler().getBackend().equals("FILE")){
					// The else-if below tests the exact negation of this condition, so one of the
					// two branches runs whenever the backend is FILE.
					if(!TFA.getAuthHandler().config.contains("codes." + p.getUniqueId())){
						GoogleAuthenticator gAuth = new GoogleAuthenticator();
						GoogleAuthenticatorKey key = gAuth.createCredentials();
						
						p.sendMessage(TFA.getMessageHandler().colorize("2faEnabled"));
						// {key} in the codeGenerated message is replaced by the generated secret,
						// which the player needs for their authenticator app.
						p.sendMessage(TFA.getMessageHandler().colorize("codeGenerated").replace("{key}", key.getKey()));
						
						TFA.getAuthHandler().config.set("codes." + p.getUniqueId(), key.getKey());
						// Saved at once so the secret survives a restart; the login listener
						// checks this same codes.<uuid> path.
						TFA.getAuthHandler().saveConfig();
					}else if(TFA.getAuthHandler().config.contains("codes." + p.getUniqueId())){
						TFA.getAuthHandler().config.set("codes." + p.getUniqueId(), null);
						TFA.getAuthHandler().saveConfig();
						
						p.sendMessage(TFA.getMessageHandler().colorize("2faDisabled"));
					}
				}else if(TFA.getConfigHandler().getBackend().equals("MYSQL")){
					// exists runs a SELECT on the tfa table for this UUID; the else-if below is
					// again its negation.
					if(!TFA.getAuthHandler().exists(p.getUniqueId())){
						GoogleAuthenticator gAuth = new GoogleAuthenticator();
						GoogleAuthenticatorKey key = gAuth.createCredentials();
						p.sendMessage(TFA.getMessageHandler().colorize("2faEnabled"));
						p.sendMessage(TFA.getMessageHandler().colorize("codeGenerated").replace("{key}", key.getKey()));
						
						// One row per enabled player; the DELETE by uuid in the other branch
						// removes it again.
						TFA.getMySQL().update("INSERT INTO tfa (uuid, gkey) VALUES ('" + p.getUniqueId() + "', '" + key.getKey() + "');");
					}else if(TFA.getAuthHandler().exists(p.getUniqueId())){
						TFA.getMySQL().update("DELETE FROM tfa WHERE uuid = '" + p.getUniqueId() + "'");
						p.sendMessage(TFA.getMessageHandler().colorize("2faDisabled"));
					}
				}
			}
		}
		// Returning true in every case keeps Bukkit from printing the command's usage text.
		return true;
	}

}
