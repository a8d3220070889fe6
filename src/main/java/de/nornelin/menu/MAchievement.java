/*
 * Each achievement keeps every key of its source JSON object and also copies the id and targets
 * into fields. MenuData fills the static list from the asset, and MUser.getProgress builds one
 * progress entry per listed achievement.
 */
package de.nornelin.menu;

import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An achievement definition from assets/achievements: id, targets (one per level; descending
 * targets mean a lower value is better), targetAnz, and "name"/"beschreibung" as {"de":..,"en":..}.
 */
public class MAchievement extends JSONObject {
	public static Vector<MAchievement> achievements = new Vector<MAchievement>();

	public String id;
	public int[] targets = new int[0];
	public int targetAnz;

	public static Vector<MAchievement> getAchievements() {
		return achievements;
	}

	/** null for an unknown id */
	public static MAchievement getAchievement(String id) {
		// Linear search over the static list; a null argument never matches, so it returns null.
		for (MAchievement a : achievements)
			if (a.id.equals(id))
				return a;
		return null;
	}

	/**
	 * All keys are copied first, so getName and getBeschreibung can read the localized maps later.
	 * A missing "id" throws JSONException. Missing targets give an empty array, and targetAnz then
	 * defaults to the target count, 0.
	 */
	void fromJSON(JSONObject o, int version) throws JSONException {
		for (Iterator<String> it = o.keys(); it.hasNext();) {
			String k = it.next();
			put(k, o.get(k));
		}
		id = o.getString("id");
		JSONArray t = o.optJSONArray("targets");
		targets = new int[t == null ? 0 : t.length()];
		for (int i = 0; i < targets.length; i++)
			targets[i] = t.getInt(i);
		targetAnz = o.optInt("targetAnz", targets.length);
		fromAdditionalData(version, o);
	}

	protected String getAdditionalData() {
		return "";
	}

	protected void fromAdditionalData(int version, JSONObject data) {
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return MenuData.getLocalized(optJSONObject("name"));
	}

	public String getBeschreibung() {
		return MenuData.getLocalized(optJSONObject("beschreibung"));
	}

	public int[] getTargets() {
		return targets;
	}
}
