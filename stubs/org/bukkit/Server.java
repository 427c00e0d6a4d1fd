package org.bukkit;

import fr.xephi.authme.api.v3.AuthMeApi;
import fr.xephi.authme.events.LoginEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for a 1.8 server with AuthMe, and its console start. It loads the plugin that
 * plugin.yml names, enables it, and passes it what players do, one console line at a time:
 * join NAME [op], login NAME, chat NAME TEXT, cmd NAME /COMMAND, console COMMAND, break NAME,
 * place NAME, move NAME, stop. It prints what players are sent and what was cancelled.
 */
public class Server {

	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final CommandSender console = this::print;
	private final Map<String, CraftPlayer> players = new HashMap<String, CraftPlayer>();
	private final JavaPlugin plugin;

	public Server(PrintStream out, boolean authMe) throws Exception {
		this.out = out;
		Bukkit.server = this;
		// plugins keep their files under plugins/, which a server makes at its first start
		new File("plugins").mkdir();
		if(authMe){
			pluginManager.addEnabled("AuthMe");
		}
		plugin = JavaPlugin.load(new PluginDescriptionFile(Server.class.getClassLoader().getResourceAsStream("plugin.yml")));
		scheduler.runNow(() -> pluginManager.enablePlugin(plugin));
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(System.out, !Arrays.asList(args).contains("--no-authme"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while((line = in.readLine()) != null && !line.trim().equals("stop")){
			server.execute(line);
		}
		server.execute("stop");
	}

	/** Runs one console line on the server thread; "stop" disables the plugin and ends the server. */
	public void execute(String line) throws Exception {
		scheduler.runNow(() -> {
			try{
				handle(line.trim().split(" ", 3));
			}catch(RuntimeException e){
				print("Error: " + e);
			}
		});
		if(line.trim().equals("stop")){
			scheduler.shutdown();
		}
	}

	private void handle(String[] w){
		CraftPlayer p = w.length > 1 ? players.get(w[1]) : null;
		switch(w[0]){
		case "join":
			p = new CraftPlayer(w[1], w.length > 2 && w[2].equals("op"));
			players.put(w[1], p);
			AuthMeApi.getInstance().setAuthenticated(p, false);
			pluginManager.callEvent(new PlayerJoinEvent(p));
			break;
		case "login":
			if(pluginManager.isPluginEnabled("AuthMe")){
				AuthMeApi.getInstance().setAuthenticated(p, true);
				pluginManager.callEvent(new LoginEvent(p));
			}
			break;
		case "chat":
			if(fire(new AsyncPlayerChatEvent(p, w[2]), w[1] + " chat")){
				print("<" + w[1] + "> " + w[2]);
			}
			break;
		case "cmd":
			if(fire(new PlayerCommandPreprocessEvent(p, w[2]), w[1] + " command")){
				command(p, w[2].substring(1));
			}
			break;
		case "console":
			command(console, line(w));
			break;
		case "break":
			fire(new BlockBreakEvent(p), w[1] + " break");
			break;
		case "place":
			fire(new BlockPlaceEvent(p), w[1] + " place");
			break;
		case "move":
			fire(new PlayerMoveEvent(p), w[1] + " move");
			break;
		case "stop":
			pluginManager.disablePlugin(plugin);
			break;
		default:
			print("Unknown console line: " + line(w));
		}
	}

	private static String line(String[] w){
		return String.join(" ", Arrays.copyOfRange(w, 1, w.length));
	}

	/** Calls the event and prints whether it was cancelled; true when it passed. */
	private boolean fire(PlayerEvent event, String what){
		pluginManager.callEvent(event);
		print(what + (event.isCancelled() ? ": cancelled" : ": passed"));
		return !event.isCancelled();
	}

	private void command(CommandSender sender, String line){
		String[] args = line.split(" ");
		PluginCommand cmd = pluginManager.isPluginEnabled(plugin) ? plugin.getCommand(args[0]) : null;
		if(cmd == null){
			sender.sendMessage("Unknown command.");
		}else{
			cmd.execute(sender, args[0], Arrays.copyOfRange(args, 1, args.length));
		}
	}

	/** Prints a line on the console, without colour codes. */
	public void print(String message){
		out.println(message.replaceAll("(?i)\u00A7[0-9a-fk-or]", ""));
	}

	public CommandSender getConsoleSender(){
		return console;
	}

	public PluginManager getPluginManager(){
		return pluginManager;
	}

	public BukkitScheduler getScheduler(){
		return scheduler;
	}
}
