package de.nornelin.gen;

/** Receives the action id of a button or other sender. */
public interface ActionReceiver {
	void action(int action);
}
