package org.bukkit.plugin.java;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginDescriptionFile;

/** Stand-in for Bukkit's JavaPlugin: a plugin's main class, made from its plugin.yml by load. */
public abstract class JavaPlugin {

	private PluginDescriptionFile description;
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();

	public static JavaPlugin load(PluginDescriptionFile description) throws ReflectiveOperationException {
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.description = description;
		return plugin;
	}

	public void onEnable(){
	}

	public void onDisable(){
	}

	public Server getServer(){
		return Bukkit.getServer();
	}

	public PluginDescriptionFile getDescription(){
		return description;
	}

	/** Null for a command that plugin.yml does not name. */
	public PluginCommand getCommand(String name){
		if(!description.hasCommand(name)){
			return null;
		}
		if(!commands.containsKey(name)){
			commands.put(name, new PluginCommand(name));
		}
		return commands.get(name);
	}
}
