package de.nornelin.server;

import java.io.Serializable;
import java.util.Vector;

/**
 * Base of a game's rules engine: the seats, whose turn it is and the messages every game sends.
 */
public abstract class SpielInformer implements Serializable {
	private static final long serialVersionUID = 1L;

	public ServerThread[] spieler = new ServerThread[0];
	public int anzMitSpieler = 0;
	public int currentPlayer = -1;
	public int startSpieler = 0;
	public boolean laufendesSpiel = false;
	public boolean reseted = false;
	public int featured = 0;
	/** set by the server while a record is replayed: errors and animations are not sent */
	public boolean silent = false;

	public void construct(int nr) {
		anzMitSpieler = nr;
		spieler = new ServerThread[nr];
		laufendesSpiel = false;
	}

	public void spielStart() {
		laufendesSpiel = true;
	}

	public void spielEnde() {
		laufendesSpiel = false;
	}

	public void reset() {
		laufendesSpiel = false;
		reseted = true;
	}

	public GameReceiver[] getReceiverArray() {
		Vector<GameReceiver> v = new Vector<GameReceiver>();
		if (spieler != null) for (ServerThread st : spieler) if (st != null && !st.quit) v.add(st);
		return v.toArray(new GameReceiver[v.size()]);
	}

	/** Error text (key or sentence) to one seat as message 704. */
	public void sendError(int curPl, Localized text) {
		if (silent || spieler == null || curPl < 0 || curPl >= spieler.length) return;
		ServerThread st = spieler[curPl];
		if (st == null || st.quit) return;
		Data dat = st.makeData(704, getSpielClient());
		dat.v.addElement(st.translate(text));
		st.sendDataObject(dat);
	}

	/** Animation groups [what, from1, from2, to1, to2] as message 703 to every seat. */
	public void sendAnim(int[] anim) {
		for (GameReceiver r : getReceiverArray()) sendAnim(r, anim);
	}

	public void sendAnim(GameReceiver r, int[] anim) {
		if (silent || r == null || anim == null) return;
		Data dat = r.makeData(703, getSpielClient());
		dat.v.addElement(anim);
		r.sendDataObject(dat);
	}

	public abstract void doAnswer(int command, ServerThread pl, Data dat);

	public abstract void sendComplete();

	public void setFeatured(int fet) {
		featured = fet;
	}

	public int getFeatured() {
		return featured;
	}

	public boolean isArchive() {
		return false;
	}

	public abstract int getSpielID();

	public abstract String getSpielClient();

	/** max<<16 | min */
	public abstract int getMinMaxPlayer();
}
