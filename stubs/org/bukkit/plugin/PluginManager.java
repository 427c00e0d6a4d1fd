package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for Bukkit's PluginManager: which plugins are enabled, and the @EventHandler methods
 * that callEvent runs by priority. A disabled plugin's handlers get no events.
 */
public class PluginManager {

	private final Set<String> enabled = new HashSet<String>();
	private final List<Object[]> handlers = new ArrayList<Object[]>();

	/** Marks a plugin that the stand-in server provides itself, such as AuthMe, as enabled. */
	public void addEnabled(String name){
		enabled.add(name);
	}

	public boolean isPluginEnabled(String name){
		return enabled.contains(name);
	}

	public boolean isPluginEnabled(JavaPlugin plugin){
		return isPluginEnabled(plugin.getDescription().getName());
	}

	public void enablePlugin(JavaPlugin plugin){
		if(enabled.add(plugin.getDescription().getName())){
			try{
				plugin.onEnable();
			}catch(RuntimeException e){
				e.printStackTrace();
			}
		}
	}

	public void disablePlugin(JavaPlugin plugin){
		if(enabled.remove(plugin.getDescription().getName())){
			plugin.onDisable();
		}
	}

	/**
	 * Scans public methods only, where Bukkit also finds non-public handlers. It registers for a
	 * disabled plugin without the error Bukkit raises.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin){
		for(Method method : listener.getClass().getMethods()){
			EventHandler handler = method.getAnnotation(EventHandler.class);
			if(handler != null && method.getParameterTypes().length == 1){
				handlers.add(new Object[]{handler.priority(), listener, method, plugin});
			}
		}
		handlers.sort((a, b) -> ((EventPriority) a[0]).compareTo((EventPriority) b[0]));
	}

	public void callEvent(Event event){
		for(Object[] h : handlers){
			Method method = (Method) h[2];
			if(isPluginEnabled((JavaPlugin) h[3]) && method.getParameterTypes()[0].isInstance(event)){
				try{
					method.invoke(h[1], event);
				}catch(ReflectiveOperationException e){
					System.err.println("Could not pass event " + event.getClass().getSimpleName());
					e.getCause().printStackTrace();
				}
			}
		}
	}
}
