package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** Stand-in for Bukkit's PluginDescriptionFile: the parts of plugin.yml that the server reads. */
public class PluginDescriptionFile {

	private final Map<?, ?> yml;

	public PluginDescriptionFile(InputStream in){
		yml = new Yaml().load(in);
	}

	/**
	 * A missing key reads as "null" here; Bukkit rejects such a file.
	 */
	public String getName(){
		return String.valueOf(yml.get("name"));
	}

	public String getMain(){
		return String.valueOf(yml.get("main"));
	}

	public String getVersion(){
		return String.valueOf(yml.get("version"));
	}

	public boolean hasCommand(String name){
		Object commands = yml.get("commands");
		return commands instanceof Map && ((Map<?, ?>) commands).containsKey(name);
	}
}
