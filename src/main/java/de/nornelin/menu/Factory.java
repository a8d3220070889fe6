/*
 * Static entry points that forward to the IFactory in f, so f must be set first or each call
 * throws NullPointerException.
 */
package de.nornelin.menu;

import de.nornelin.game.BaseBoard;
import de.nornelin.server.ServerThread;
import de.nornelin.server.SpielInformer;

/** Static face of the game's IFactory; MenuMaster.start binds it. */
public class Factory {
	public static IFactory f;

	public static MConfig getMConfig() {
		return f.getMConfig();
	}

	public static MUser createMuser() {
		// Each new user gets init before it is returned.
		MUser u = f.createMuser();
		u.init();
		return u;
	}

	public static String getAsyncGameName() {
		return f.getAsyncGameName();
	}

	public static int getAsyncConnectType() {
		return f.getAsyncConnectType();
	}

	public static double getResizeScale() {
		return f.getResizeScale();
	}

	public static SpielInformer createInformer() {
		// Both the informer and the board are always made for game type 0.
		return f.createInformer(0);
	}

	public static BaseBoard createBoard() {
		return f.createBoard(0);
	}

	public static ServerThread createPlayer(int spielTyp, MUser player) {
		return f.createPlayer(spielTyp, player);
	}
}
