/*
 * Wires the plugin together: on enable it creates one shared instance of each handler, loads
 * config, messages and codes, and connects to MySQL when the backend says so. It then registers
 * the listeners and the /2fa command. Other classes reach those instances and the authlocked set
 * through the static getters, so they rely on onEnable having run first. When AuthMe is not
 * enabled the plugin disables itself and stops early. send pushes text to a player's action bar
 * through the 1.8 R3 server internals.
 */
package mejx;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import mejx.commands.TFACommand;
import mejx.listeners.PlayerBreakBlockListener;
import mejx.listeners.PlayerChatListener;
import mejx.listeners.PlayerLoginListener;
import mejx.listeners.PlayerMoveListener;
import mejx.listeners.PlayerPlaceBlockListener;
import mejx.utils.AuthHandler;
import mejx.utils.ConfigHandler;
import mejx.utils.MessageHandler;
import mejx.utils.MySQL;
import mejx.utils.Updater;

import net.minecraft.server.v1_8_R3.IChatBaseComponent;
import net.minecraft.server.v1_8_R3.PacketPlayOutChat;
import net.minecraft.server.v1_8_R3.PlayerConnection;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandExecutor;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class TFA extends JavaPlugin{
	
	private static TFA tfa;
	private static ConfigHandler confighandler;
	private static AuthHandler authhandler;
	private static MessageHandler messagehandler;
	private static MySQL mysql;
	private static Updater updater;
	
	/**
	 * UUIDs of players who passed the AuthMe login but still owe an authenticator code; the
	 * listeners block their actions while the UUID is present. It is a synchronized set because
	 * the chat handler can run off the main server thread while login and block handlers run on
	 * it.
	 */
	public Set<UUID> authlocked;
	
	private PluginManager pm = getServer().getPluginManager();
	
	@Override
	public void onEnable(){
		// Assigned first so that anything reaching getTFA during startup finds this instance.
		tfa = this;
		confighandler = new ConfigHandler();
		authhandler = new AuthHandler();
		// Must come after the ConfigHandler assignment, because MySQL reads host, port and
		// credentials through getConfigHandler in its field initializers.
		mysql = new MySQL();
		messagehandler = new MessageHandler();
		updater = new Updater();
		authlocked = Collections.synchronizedSet(new HashSet<UUID>());
		
		
		getConfigHandler().loadConfig();
		checkDependencies();
		// checkDependencies may have disabled the plugin; returning here skips loading data and
		// registering the listeners and the command.
		if(!pm.isPluginEnabled(this)){
			return;
		}
		getAuthHandler().loadAuthConfig();
		getMessageHandler().loadMessageConfig();
		if(getConfigHandler().getBackend().equals("MYSQL")){
			getMySQL().connect();
			getMySQL().createTable();
		}
		
		try {
			// A false result from checkForUpdates is treated as an update being available; any
			// failure of the check is only printed.
			if(!getUpdater().checkForUpdates()){
				log("§6New update is available! https://www.spigotmc.org/resources/76658/");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
		registerEvent(new PlayerChatListener());
		registerEvent(new PlayerBreakBlockListener());
		registerEvent(new PlayerPlaceBlockListener());
		registerEvent(new PlayerMoveListener());
		registerEvent(new PlayerLoginListener());
		registerEvent(new Updater());
		
		registerCommand("2fa", new TFACommand());
	}
	
	@Override
	public void onDisable(){
		// With the FILE backend no connection was opened, and disconnect does nothing when
		// isConnected is false.
		getMySQL().disconnect();
	}
	
	public static void log(String message){
		Bukkit.getConsoleSender().sendMessage("[TFA] " + message);
	}
	
	public void send(Player p, String msg){
		PlayerConnection connection = ((CraftPlayer)p).getHandle().playerConnection;
		
		// Wraps msg in a minimal JSON text component, e.g. hi becomes {"text": "hi"}, before it is
		// turned into a chat component.
		IChatBaseComponent component = IChatBaseComponent.ChatSerializer.a("{\"text\": \"" + msg + "\"}");
		// chat type 2 shows the message in the action bar
		PacketPlayOutChat packet = new PacketPlayOutChat(component, (byte) 2);
		connection.sendPacket(packet);
	}
	
	private void registerCommand(String cmd, CommandExecutor executor){
		// getCommand looks up the command declared in the plugin descriptor, so cmd has to be
		// declared there.
		getCommand(cmd).setExecutor(executor);
	}
	
	private void registerEvent(Listener listener){
		pm.registerEvents(listener, this);
	}
	
	private void checkDependencies(){
		if(!pm.isPluginEnabled("AuthMe")){
			log("§cPlugin AuthMe wasn't found! Install this plugin to make this plugin work.");
			// Disabling from inside onEnable is what the isPluginEnabled check right after this
			// call detects.
			pm.disablePlugin(this);
		}
	}
	
	public static TFA getTFA(){
		return tfa;
	}
	
	public static ConfigHandler getConfigHandler(){
		return confighandler;
	}

	public static AuthHandler getAuthHandler(){
		return authhandler;
	}
	
	public static MessageHandler getMessageHandler(){
		return messagehandler;
	}
	
	public static MySQL getMySQL(){
		return mysql;
	}
	
	public static Updater getUpdater(){
		return updater;
	}

}
