package de.nornelin.server;

import java.io.Serializable;

/**
 * One message between informer and board: typ (700 board, 701 sound, 702 status, 703 anim,
 * 704 error, 706 attention) and the positional values in v.
 */
public class Data implements Serializable {
	private static final long serialVersionUID = 1L;
	public int typ;
	public String client;
	public Vect v = new Vect();

	public Data(int typ, String client) {
		this.typ = typ;
		this.client = client;
	}
}
