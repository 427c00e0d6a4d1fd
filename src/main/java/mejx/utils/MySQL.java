/*
 * Holds one JDBC connection to the MySQL database named in config.yml and runs plain SQL strings
 * on it. update and getResult check isConnected first, which pings the server, and do nothing or
 * return null when it fails. Failures are printed rather than thrown. Statements made by getResult
 * close together with the result sets that callers close.
 */
package mejx.utils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import mejx.TFA;

public class MySQL {
	
	/**
	 * Read once when the object is built, so a later change to the config needs a new instance.
	 */
	public String host = TFA.getConfigHandler().getString("mysql.host");
	public String port = TFA.getConfigHandler().getString("mysql.port");
	public String database = TFA.getConfigHandler().getString("mysql.database");
	public String username = TFA.getConfigHandler().getString("mysql.username");
	public String password = TFA.getConfigHandler().getString("mysql.password");
	
	public Connection con;
	
	public void connect(){
		
		if(!isConnected()){
			
			try {
				con = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/" + database, username, password);
				TFA.log("§aConnection to MySQL established succesfully!");
			} catch (SQLException e) {
				TFA.log("§cConnection to MySQL failed!");
				e.printStackTrace();
			}
			
		}
		
	}
	
	public void disconnect(){
		
		if(isConnected()){
			try {
				con.close();
				TFA.log("§cDisconnected from MySQL!");
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * False when con was never created, was closed by disconnect() or no longer reaches the server.
	 */
	public boolean isConnected(){
		// Each call may wait up to 5 seconds for the server to answer, and update and getResult
		// call it every time.
		try {
			if(con != null && con.isValid(5)){
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public Connection getConnection(){
		return this.con;
	}
	
	public void update(String qry){
		
		if(isConnected()){
			// The statement is closed by try-with-resources once the update has run.
			try (Statement st = con.createStatement()) {
				st.executeUpdate(qry);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Returns null when not connected or when the query throws. Closing the result closes its
	 * statement.
	 */
	public ResultSet getResult(String qry){
		if(isConnected()){
			try {
				Statement st = con.createStatement();
				st.closeOnCompletion();
				return st.executeQuery(qry);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;	
	}
	
	/**
	 * Builds SELECT select FROM table WHERE where='whereresult'; e.g. get("abc", "uuid", "gkey",
	 * "tfa") returns the gkey of the first row whose uuid is abc. The string ERROR stands for no
	 * row, no connection or a SQL failure.
	 */
	public Object get(String whereresult, String where, String select, String table){
		
		try (ResultSet rs = getResult("SELECT " + select + " FROM " + table + " WHERE " + where + "='" + whereresult +"'")) {
				if(rs == null || !rs.next()){
					return "ERROR";
				}
				return rs.getObject(select);
				
		} catch (SQLException e) {
				return "ERROR";
		}
	}
	
	public void createTable(){
		// IF NOT EXISTS lets this run at every startup without touching an existing table; both
		// columns hold up to 64 characters, enough for a 36-character UUID string.
		update("CREATE TABLE IF NOT EXISTS tfa" + 
				"(uuid VARCHAR(64), gkey VARCHAR(64));");
	}

}
