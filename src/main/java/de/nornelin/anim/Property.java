/*
 * Holds one mutable Number for a fixed PropertyType. The constructor is package-private, so
 * instances are made within this package, and Properties updates them through set.
 */
package de.nornelin.anim;

public class Property {

	public final PropertyType type;
	Number value;

	Property(Number value, PropertyType type) {
		this.type = type;
		set(value);
	}

	public void set(Number value) {
		this.value = value;
	}

	public Number get() {
		return value;
	}

	public String toString() {
		return "Property["+type.name()+" "+value;
	}

}
