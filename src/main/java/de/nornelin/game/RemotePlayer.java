package de.nornelin.game;

import de.nornelin.menu.MUser;
import de.nornelin.server.Data;
import de.nornelin.server.ServerThread;

/**
 * A seat whose moves come from outside the device. Freitag is played alone, so no transport
 * exists: messages to this seat are dropped.
 */
public class RemotePlayer extends ServerThread {
	private static final long serialVersionUID = 1L;

	public RemotePlayer(MUser player, boolean kiebitz) {
		super(player);
		this.kiebitz = kiebitz;
	}

	@Override
	public void sendDataObject(Data dat) {
	}
}
