/*
 * Drives the TFA plugin end to end: a test writes any files it needs, calls start to build a fresh
 * Server that prints into out, sends console lines through run, and checks the printed lines and
 * the files under plugins/TFA. clean runs before every test, so each start finds no plugin files
 * and writes defaults. enable returns Bob's secret and code turns it into the six-digit code he
 * would type. Only mysqlBackend needs the MySQL server named by DB.
 */
package mejx;

import static org.junit.jupiter.api.Assertions.*;

import com.warrenstrange.googleauth.GoogleAuthenticator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Runs the plugin on the stand-in server, with console lines as a player would type them. */
class TFATest {

	/**
	 * Same host, port, database and user that config writes, so the test reads the table the
	 * plugin writes.
	 */
	static final String DB = "jdbc:mysql://127.0.0.1:3306/test";
	/** Bob's UUID on the stand-in server: the offline-mode UUID of his name. */
	static final UUID BOB = UUID.nameUUIDFromBytes("OfflinePlayer:Bob".getBytes(java.nio.charset.StandardCharsets.UTF_8));
	/**
	 * run clears this first, but timer output between runs, such as login kicks, stays in it until
	 * the next run, which is what the out.toString() checks read.
	 */
	ByteArrayOutputStream out;
	Server server;

	/**
	 * The property is set here because Updater reads tfa.updateUrl when it is created, at each
	 * start. With version.txt at 1.0 no update notice appears, as updateCheck shows.
	 */
	@BeforeEach
	void clean() throws Exception {
		for(String f : new String[]{"config.yml", "codes.yml", "messages.yml", "messages.yml.broken"}){
			Files.deleteIfExists(Paths.get("plugins/TFA", f));
		}
		write("version.txt", "1.0");
		System.setProperty("tfa.updateUrl", "file:version.txt");
	}

	static void write(String file, String text) throws Exception {
		// Makes the parent folders, so plugins/TFA files can be written before the first start
		// creates them.
		new File(file).getAbsoluteFile().getParentFile().mkdirs();
		Files.write(Paths.get(file), text.getBytes("UTF-8"));
	}

	static String read(String file) throws Exception {
		return new String(Files.readAllBytes(Paths.get(file)), "UTF-8");
	}

	static void config(String backend, String password) throws Exception {
		// timeForLogin 20 is short enough for the 1.5 s sleeps in loginHoldsUntilTimeout to see a
		// kick. The password is quoted, so an empty one stays an empty string.
		write("plugins/TFA/config.yml", "backend: " + backend + "\ntimeForLogin: 20\nmysql: {host: 127.0.0.1, port: 3306, database: test, username: root, password: '" + password + "'}\n");
	}

	/** Output of the given console lines alone. */
	String run(String... lines) throws Exception {
		out.reset();
		for(String line : lines){
			server.execute(line);
		}
		return out.toString("UTF-8");
	}

	/**
	 * Each call makes a new Server, which replaces Bukkit's static server and loads and enables
	 * the plugin again, so a restart reads the files the last start wrote.
	 */
	void start(boolean authMe) throws Exception {
		out = new ByteArrayOutputStream();
		server = new Server(new PrintStream(out, true, "UTF-8"), authMe);
	}

	/** Bob joins and switches 2FA on; returns his secret. */
	String enable() throws Exception {
		Matcher m = Pattern.compile("Code is (\\w+)").matcher(run("join Bob", "cmd Bob /2fa"));
		assertTrue(m.find());
		return m.group(1);
	}

	static String code(String secret){
		// getTotpPassword returns an int, so %06d restores the leading zeros: 42 becomes 000042.
		return String.format("%06d", new GoogleAuthenticator().getTotpPassword(secret));
	}

	@Test
	void startWritesFilesAndNeedsAuthMe() throws Exception {
		start(true);
		// No files existed, so config.yml holds every default.
		assertTrue(read("plugins/TFA/config.yml").matches("(?s).*host: 127.0.0.1.*port: 3306.*database: database.*username: user.*password: password.*backend: FILE.*timeForLogin: 300.*"));
		assertTrue(new File("plugins/TFA/codes.yml").exists());
		assertEquals(8, read("plugins/TFA/messages.yml").split("\n").length);
		assertTrue(run("join Bob", "cmd Bob /2fa").contains("2FA was enabled!"));
		// Without AuthMe, /2fa must be unknown to the server.
		start(false);
		assertTrue(out.toString().contains("Plugin AuthMe wasn't found!"));
		assertTrue(run("join Bob", "cmd Bob /2fa").contains("Unknown command."));
	}

	@Test
	void fileToggle() throws Exception {
		start(true);
		String secret = enable();
		// The key is Bob's UUID, which is the same at every start.
		assertTrue(read("plugins/TFA/codes.yml").contains(BOB + ": " + secret));
		assertTrue(run("cmd Bob /2fa").contains("[to Bob] 2FA was disabled!"));
		assertFalse(read("plugins/TFA/codes.yml").contains(BOB.toString()));
		assertEquals("\n", run("console 2fa"));
	}

	@Test
	void loginHoldsUntilTimeout() throws Exception {
		config("FILE", "");
		start(true);
		String secret = enable();
		// Ann has no 2FA, so her AuthMe login holds nothing.
		assertTrue(run("join Ann", "login Ann", "move Ann").endsWith("Ann move: passed\n"));
		assertTrue(run("login Bob").contains("[to Bob] Open the Google Authenticator App"));
		// This wait is longer than timeForLogin 20, so the timer kicks Bob.
		Thread.sleep(1500);
		assertTrue(out.toString().contains("[kick Bob] Login timeout"));
		run("login Bob");
		Thread.sleep(1500);
		// A third login after two timeouts still works. The right code releases Bob, and /help
		// then passes the plugin but is unknown to the server.
		assertTrue(run("login Bob", "chat Bob " + code(secret), "cmd Bob /help").endsWith("Bob command: passed\n[to Bob] Unknown command.\n"), "two timeouts before");
		Thread.sleep(1500);
		// out holds only output since the last run, so no kick here means the timer stopped on the
		// right code.
		assertFalse(out.toString().contains("[kick"));
	}

	@Test
	void codeReleasesAndHoldEnds() throws Exception {
		config("FILE", "");
		start(true);
		String secret = enable();
		// Before his AuthMe login Bob is not held, and chat 1 is not taken as a code.
		assertTrue(run("cmd Bob /help", "chat Bob 1").contains("Unknown command."), "not held before AuthMe login");
		String held = run("login Bob", "cmd Bob /2fa", "break Bob", "place Bob", "move Bob", "chat Bob 000000", "chat Bob abc");
		assertTrue(held.contains("[to Bob] In order to do this you must be authenticated!\nBob command: cancelled"));
		// The move handler sends the action bar reminder, so it prints before "Bob move:
		// cancelled"; fire prints only after callEvent returns.
		assertTrue(held.contains("Bob break: cancelled\nBob place: cancelled\n[action bar Bob] Open the Google"));
		// A wrong number and a non-number both get "Incorrect code!" and their chat is cancelled.
		assertTrue(held.contains("Bob move: cancelled\n[to Bob] Incorrect code!\nBob chat: cancelled\n[to Bob] Incorrect code!\nBob chat: cancelled"));
		// The right code is also cancelled as chat, so it never shows to others.
		assertEquals("[to Bob] Successfully logged in!\nBob chat: cancelled\n", run("chat Bob " + code(secret)));
		Thread.sleep(1200);
		assertFalse(out.toString().contains("[kick"));
		String free = run("break Bob", "place Bob", "move Bob", "chat Bob hi", "cmd Bob /2fa");
		assertEquals("Bob break: passed\nBob place: passed\nBob move: passed\nBob chat: passed\n<Bob> hi\nBob command: passed\n[to Bob] 2FA was disabled!\n", free);
	}

	@Test
	void updateCheck() throws Exception {
		// 9.9 differs from the plugin's version, so start prints a notice and ops are told when
		// they join. Non-ops get nothing.
		write("version.txt", "9.9");
		start(true);
		assertTrue(out.toString().contains("New update is available!"));
		assertEquals("[to Ann] New update is available! https://www.spigotmc.org/resources/76658/\n", run("join Ann op"));
		assertEquals("", run("join Bob"));
		write("version.txt", "1.0");
		start(true);
		assertEquals("", out.toString());
		assertEquals("", run("join Ann op"));
	}

	@Test
	void messagesFile() throws Exception {
		// A file that lacks most messages is kept as messages.yml.broken and replaced by the full
		// 8 lines.
		write("plugins/TFA/messages.yml", "denied: '&cNo!'\n");
		start(true);
		assertEquals("denied: '&cNo!'\n", read("plugins/TFA/messages.yml.broken"));
		assertEquals(8, read("plugins/TFA/messages.yml").split("\n").length);
		// An edited message in a complete file survives the next start and is used.
		write("plugins/TFA/messages.yml", read("plugins/TFA/messages.yml").replace("2FA was enabled!", "On!"));
		start(true);
		assertTrue(run("join Bob", "cmd Bob /2fa").contains("[to Bob] On!"));
		assertTrue(read("plugins/TFA/messages.yml").contains("On!"));
	}

	static int rows(PreparedStatement count) throws Exception {
		ResultSet rs = count.executeQuery();
		rs.next();
		return rs.getInt(1);
	}

	@Test
	void mysqlBackend() throws Exception {
		try(Connection con = DriverManager.getConnection(DB, "root", "")){
			// The table is dropped so the count sees only what this test's start and enable write.
			con.createStatement().executeUpdate("DROP TABLE IF EXISTS tfa");
			config("MYSQL", "");
			start(true);
			assertTrue(out.toString().contains("Connection to MySQL established succesfully!"));
			String secret = enable();
			PreparedStatement count = con.prepareStatement("SELECT COUNT(*) FROM tfa WHERE gkey = ?");
			count.setString(1, secret);
			assertEquals(1, rows(count));
			assertEquals(secret, TFA.getMySQL().get(BOB.toString(), "uuid", "gkey", "tfa"));
			// get gives ERROR for a UUID with no row.
			assertEquals("ERROR", TFA.getMySQL().get("nobody", "uuid", "gkey", "tfa"));
			assertTrue(run("login Bob", "chat Bob 000000").contains("[to Bob] Incorrect code!"));
			assertTrue(run("chat Bob " + code(secret)).contains("[to Bob] Successfully logged in!"));
			assertTrue(run("cmd Bob /2fa").contains("2FA was disabled!"));
			assertEquals(0, rows(count));
			// stop disables the plugin, which closes the connection. connect opens it again
			// afterwards.
			assertTrue(run("stop").contains("Disconnected from MySQL!"));
			assertTrue(TFA.getMySQL().getConnection().isClosed());
			TFA.getMySQL().connect();
			assertFalse(TFA.getMySQL().getConnection().isClosed(), "reconnects after disconnect");
			TFA.getMySQL().disconnect();
		}
		// The test's own connection is closed by now. A wrong password makes the start fail to
		// connect, and get then gives ERROR.
		config("MYSQL", "wrong");
		start(true);
		assertTrue(out.toString().contains("Connection to MySQL failed!"));
		assertEquals("ERROR", TFA.getMySQL().get(BOB.toString(), "uuid", "gkey", "tfa"));
	}
}
