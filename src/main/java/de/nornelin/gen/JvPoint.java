/*
 * A mutable integer point whose getters return the public fields.
 */
package de.nornelin.gen;

public class JvPoint {
	public int x, y;

	public JvPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
