/*
 * MConfig calls this with a key's old and new value after a change.
 */
package de.nornelin.menu;

public interface MConfigChangedListener {
	void configChanged(String name, Object oldValue, Object newValue);
}
