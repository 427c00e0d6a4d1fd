package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Bukkit's FileConfiguration: values under dotted paths ("codes.uuid") kept as
 * nested sections, with defaults that are read when a path is unset.
 */
public abstract class FileConfiguration {

	protected final Map<String, Object> values = new LinkedHashMap<String, Object>();
	private final Map<String, Object> defaults = new LinkedHashMap<String, Object>();
	private final Options options = new Options();

	public class Options {

		boolean copyDefaults;

		public Options copyDefaults(boolean value){
			copyDefaults = value;
			return this;
		}
	}

	public Options options(){
		return options;
	}

	public Object get(String path){
		Object value = find(values, path);
		return value != null ? value : find(defaults, path);
	}

	public String getString(String path){
		Object value = get(path);
		return value != null ? value.toString() : null;
	}

	public int getInt(String path){
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public boolean contains(String path){
		return get(path) != null;
	}

	public void set(String path, Object value){
		put(values, path, value);
	}

	public void addDefault(String path, Object value){
		put(defaults, path, value);
	}

	/**
	 * Bukkit's save first creates missing parent folders. This stub writes straight to the path,
	 * so a file under a folder that does not exist yet fails with an IOException.
	 */
	public void save(File file) throws IOException {
		Map<String, Object> out = values;
		if(options.copyDefaults){
			out = new LinkedHashMap<String, Object>(defaults);
			merge(out, values);
		}
		Files.write(file.toPath(), dump(out).getBytes(StandardCharsets.UTF_8));
	}

	protected abstract String dump(Map<String, Object> map);

	private static Object find(Map<String, Object> map, String path){
		Object value = map;
		for(String key : path.split("\\.")){
			if(!(value instanceof Map)){
				return null;
			}
			value = ((Map<?, ?>) value).get(key);
		}
		return value;
	}

	@SuppressWarnings("unchecked")
	private static void put(Map<String, Object> map, String path, Object value){
		String[] keys = path.split("\\.");
		for(int i = 0; i < keys.length - 1; i++){
			Object section = map.get(keys[i]);
			if(!(section instanceof Map)){
				if(value == null){
					return;
				}
				section = new LinkedHashMap<String, Object>();
				map.put(keys[i], section);
			}
			map = (Map<String, Object>) section;
		}
		if(value == null){
			map.remove(keys[keys.length - 1]);
		}else{
			map.put(keys[keys.length - 1], value);
		}
	}

	@SuppressWarnings("unchecked")
	private static void merge(Map<String, Object> into, Map<String, Object> from){
		for(Map.Entry<String, Object> e : from.entrySet()){
			Object old = into.get(e.getKey());
			if(old instanceof Map && e.getValue() instanceof Map){
				Map<String, Object> copy = new LinkedHashMap<String, Object>((Map<String, Object>) old);
				merge(copy, (Map<String, Object>) e.getValue());
				into.put(e.getKey(), copy);
			}else{
				into.put(e.getKey(), e.getValue());
			}
		}
	}
}
