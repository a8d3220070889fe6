package de.nornelin.server;

import de.nornelin.gen.IntVector;
import de.nornelin.menu.MUser;
import de.nornelin.menu.MenuMaster;

import java.io.Serializable;

/**
 * A seat at the local game. This base class is the local human seat: its messages go to the
 * board's dataBuffer (as copies, so a later move cannot change a message not yet read).
 */
public class ServerThread implements GameReceiver, Serializable {
	private static final long serialVersionUID = 1L;

	/** 0 local human, 1 KI, 2 remote */
	public int type = 0;
	public int playing = -1;
	public boolean quit = false;
	public boolean kiebitz = false;
	protected String pName = "";

	public ServerThread() {
	}

	public ServerThread(MUser player) {
		if (player != null) setPName(player.name);
	}

	/** The seat keeps only the player's name (setPName). */
	public void setMuser(MUser player) {
	}

	public void setPName(String name) {
		pName = name == null ? "" : name;
	}

	public String getPName() {
		return pName;
	}

	@Override
	public int getPlaying() {
		return playing;
	}

	public boolean isKI() {
		return false;
	}

	public Data makeData(int typ) {
		return new Data(typ, null);
	}

	@Override
	public Data makeData(int typ, String client) {
		return new Data(typ, client);
	}

	public String translate(Localized text) {
		return text == null ? "" : text.toString();
	}

	@Override
	public void sendDataObject(Data dat) {
		Server s = MenuMaster.server;
		if (quit || s == null || s.localBoard == null) return;
		Data c = new Data(dat.typ, dat.client);
		for (Object o : dat.v) {
			if (o instanceof int[]) o = ((int[]) o).clone();
			else if (o instanceof IntVector) {
				IntVector iv = new IntVector(40, 5);
				iv.append((IntVector) o);
				o = iv;
			}
			c.v.addElement(o);
		}
		s.localBoard.dataBuffer.add(c);
	}
}
