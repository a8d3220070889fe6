package de.nornelin.server;

import de.nornelin.menu.Factory;

/**
 * Online account of a user: game name, credentials and the index into BSWWeb.webUrl/ajax.
 */
public class Async {
	public String gameName;
	public String onlineName;
	public String onlinePwd;
	public int connectionType;

	public Async(String gameName, String onlineName, String onlinePwd) {
		this.gameName = gameName;
		this.onlineName = onlineName;
		this.onlinePwd = onlinePwd;
		connectionType = Factory.getAsyncConnectType();
	}
}
