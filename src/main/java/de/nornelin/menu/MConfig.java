package de.nornelin.menu;

import java.util.Iterator;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/** The app's settings as JSON; set(...) and updateAll tell the listeners about changed values. */
public class MConfig extends JSONObject {
	protected boolean json = true;
	final Vector<MConfigChangedListener> listeners = new Vector<MConfigChangedListener>();

	public MConfig() {
	}

	public MConfig(String json) throws JSONException {
		super(json);
	}

	public void set(String key, String value) {
		change(key, value);
	}

	public void set(String key, boolean value) {
		change(key, value);
	}

	public void set(String key, int value) {
		change(key, value);
	}

	public void set(String key, long value) {
		change(key, value);
	}

	/** Stores the value and fires configChanged when it differs from the old one. */
	void change(String key, Object value) {
		Object old = opt(key);
		try {
			put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (old == null ? value != null : !old.equals(value))
			fireConfigChangedEvent(key, old, value);
	}

	public void fireConfigChangedEvent(String key, Object oldValue, Object newValue) {
		for (MConfigChangedListener l : new Vector<MConfigChangedListener>(listeners))
			l.configChanged(key, oldValue, newValue);
	}

	public void addConfigChangedListener(MConfigChangedListener l) {
		if (!listeners.contains(l))
			listeners.add(l);
	}

	/** Takes over every key of o (null: nothing). */
	public void updateAll(JSONObject o) {
		if (o == null)
			return;
		for (Iterator<String> it = o.keys(); it.hasNext();) {
			String k = it.next();
			change(k, o.opt(k));
		}
	}

	public boolean isSound() {
		return optBoolean("sound", true);
	}

	public boolean doOnlineCompare() {
		return false;
	}

	public boolean isJSON() {
		return json;
	}

	/** Old line format; the game's subclass reads the lines. */
	public void fromData(Vector<String> data, int version) {
		json = false;
	}
}
