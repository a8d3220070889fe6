package de.nornelin.server;

import java.util.Vector;

/**
 * Payload of a Data message. Only addElement(Object) exists, so ints are boxed.
 */
public class Vect extends Vector<Object> {
	private static final long serialVersionUID = 1L;
}
