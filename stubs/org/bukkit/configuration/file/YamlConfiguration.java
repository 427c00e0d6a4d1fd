package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Stand-in for Bukkit's YamlConfiguration: a FileConfiguration read and written with SnakeYAML. */
public class YamlConfiguration extends FileConfiguration {

	/** A missing or unreadable file gives an empty configuration. */
	public static YamlConfiguration loadConfiguration(File file){
		YamlConfiguration config = new YamlConfiguration();
		if(file.exists()){
			try(InputStream in = Files.newInputStream(file.toPath())){
				Object loaded = new Yaml().load(in);
				if(loaded instanceof Map){
					for(Map.Entry<?, ?> e : ((Map<?, ?>) loaded).entrySet()){
						config.values.put(String.valueOf(e.getKey()), e.getValue());
					}
				}
			}catch(IOException | RuntimeException e){
				// Bukkit logs a load failure as a severe "Cannot load" message; this stub prints
				// the stack trace.
				e.printStackTrace();
			}
		}
		return config;
	}

	@Override
	protected String dump(Map<String, Object> map){
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return map.isEmpty() ? "" : new Yaml(options).dump(map);
	}
}
