/*
 * A mutable width/height pair; the getters widen the int fields to double.
 */
package de.nornelin.gen;

public class Dimension {
	public int width, height;

	public Dimension() {
	}

	public Dimension(int width, int height) {
		setSize(width, height);
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}
}
