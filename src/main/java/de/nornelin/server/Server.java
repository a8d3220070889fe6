package de.nornelin.server;

import de.nornelin.game.BaseBoard;
import de.nornelin.menu.Factory;
import de.nornelin.menu.MSpiel;
import de.nornelin.menu.MUser;

/**
 * The local game server: one informer (rules) and one board, both made once. Moves from the board
 * go to the informer synchronously (dataToGame), its answers land in the board's dataBuffer.
 */
public class Server {

	public SpielInformer localGame;
	public BaseBoard localBoard;
	/** the MSpiel's modus of the running game (0/1 local) */
	public int modus = 0;
	public String asyncNotificationId = null;

	public Server() {
		localGame = Factory.createInformer();
		localBoard = Factory.createBoard();
	}

	/** Seats the players and starts the game on the existing informer. */
	public void start(MSpiel spiel) {
		modus = spiel.getModus();
		localBoard.dataBuffer.clear();
		seat(spiel);
		deal();
	}

	protected void seat(MSpiel spiel) {
		int n = Math.max(1, Math.min(spiel.getAnzSpieler(), localGame.getMinMaxPlayer() >> 16));
		localGame.construct(n);
		for (int i = 0; i < n; i++) {
			MUser u = spiel.player[i];
			ServerThread st = Factory.createPlayer(u == null || u.bot < 0 ? 0 : 1, u);
			if (st != null) st.playing = i;
			localGame.spieler[i] = st;
		}
	}

	/** A fresh game on the informer's current deal. */
	protected void deal() {
		localGame.laufendesSpiel = true;
		localGame.spielStart();
	}

	/** A move of a seat; seat -1 (board not yet told its seat) means the local human seat. */
	public synchronized void dataToGame(int seat, int typ, Data dat) {
		ServerThread[] sp = localGame.spieler;
		ServerThread pl = sp != null && seat >= 0 && seat < sp.length ? sp[seat] : null;
		if (pl == null && sp != null) for (ServerThread st : sp) if (st != null && st.type == 0 && pl == null) pl = st;
		if (pl != null) localGame.doAnswer(typ, pl, dat);
	}
}
