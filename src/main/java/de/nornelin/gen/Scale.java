/*
 * Plain pair of x and y factors in public mutable fields.
 */
package de.nornelin.gen;

public class Scale {
	public double x, y;

	public Scale(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
