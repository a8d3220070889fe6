/*
 * Integer rectangle with a top-left corner and a size. The constructors without a position put it
 * at 0,0. getSize and the double getters read the same int fields.
 */
package de.nornelin.gen;

public class Rectangle {
	public int x, y, width, height;

	public Rectangle() {
	}

	public Rectangle(int width, int height) {
		this(0, 0, width, height);
	}

	public Rectangle(int x, int y, int width, int height) {
		setBounds(x, y, width, height);
	}

	public Rectangle(Dimension d) {
		this(d.width, d.height);
	}

	public void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * Left and top edges count as inside, right and bottom as outside: with x 0 and width 10, px 0
	 * to 9 hit and px 10 misses.
	 */
	public boolean contains(int px, int py) {
		return px >= x && py >= y && px < x + width && py < y + height;
	}

	public Dimension getSize() {
		return new Dimension(width, height);
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}
}
