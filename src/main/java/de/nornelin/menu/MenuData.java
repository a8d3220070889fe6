/*
 * Static helpers that MenuMaster.start uses to fill the config, the user list and the achievement
 * list. They also write the config and the users back as text lines through Nativ. Errors are
 * logged, not thrown: a bad user line is skipped, and a bad config or achievements file leaves
 * what was loaded so far.
 */
package de.nornelin.menu;

import de.nornelin.nativ.Nativ;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads and saves the app's data: file "config" (one line, the MConfig JSON; achievement progress
 * is inside it), file "users" (one JSON object per user), assets "achievements" (a JSON array).
 */
public class MenuData {
	public static MSpiel spiel;

	/**
	 * Both writers are synchronized on the class, so a config write and a users write never run at
	 * once.
	 */
	public static synchronized void writeConfig() {
		Vector<String> v = new Vector<String>();
		try {
			v.add(Factory.getMConfig().toString());
			Nativ.writeText("config", v);
		} catch (Exception e) {
			Nativ.e("writeConfig", e);
		}
	}

	public static synchronized void writeData() {
		Vector<String> v = new Vector<String>();
		try {
			// The loop runs over a copy of the list, so changes to MUser.user during the write do
			// not disturb it.
			for (MUser u : new Vector<MUser>(MUser.user))
				v.add(u.toJSON().toString());
			Nativ.writeText("users", v);
		} catch (Exception e) {
			Nativ.e("writeData", e);
		}
	}

	static void readConfig() {
		Vector<String> v = Nativ.readFile("config");
		if (v == null || v.isEmpty())
			return;
		try {
			// A first line starting with '{' marks the JSON format, which is merged key by key
			// through updateAll; anything else goes to the game's line reader fromData.
			if (v.get(0).trim().startsWith("{"))
				Factory.getMConfig().updateAll(new JSONObject(getJSON(v)));
			else
				Factory.getMConfig().fromData(v, Factory.f.getConfigFileVersion());
		} catch (Exception e) {
			Nativ.e("readConfig", e);
		}
	}

	static void readData() {
		// The list is cleared before reading, so a missing file leaves no users.
		MUser.user.clear();
		Vector<String> v = Nativ.readFile("users");
		for (int i = 0; v != null && i < v.size(); i++)
			try {
				if (v.get(i).trim().isEmpty())
					continue;
				MUser u = Factory.createMuser();
				u.fromJSON(new JSONObject(v.get(i)), Factory.f.getUserFileVersion());
				MUser.user.add(u);
			} catch (Exception e) {
				Nativ.e("readData", e);
			}
	}

	static void readAchievements() {
		MAchievement.achievements.clear();
		try {
			// All asset lines are joined first, so the JSON array may span several lines.
			JSONArray a = new JSONArray(getJSON(Nativ.readResourceFile("achievements")));
			for (int i = 0; i < a.length(); i++) {
				MAchievement m = Factory.f.createMAchievement();
				m.fromJSON(a.getJSONObject(i), Factory.f.getAchievementFileFersion());
				MAchievement.achievements.add(m);
			}
		} catch (Exception e) {
			Nativ.e("readAchievements", e);
		}
	}

	/** The lines joined into one JSON text. */
	public static String getJSON(Vector<String> lines) {
		StringBuilder b = new StringBuilder();
		for (String s : lines)
			b.append(s).append('\n');
		return b.toString();
	}

	/** The text of {"de":..,"en":..} for MenuMaster.language, else English, else "". */
	public static String getLocalized(JSONObject o) {
		if (o == null)
			return "";
		// With language "de" this gives o["de"]; without a "de" key it gives o["en"], and with
		// neither it gives "".
		return o.optString(String.valueOf(MenuMaster.language), o.optString("en"));
	}
}
