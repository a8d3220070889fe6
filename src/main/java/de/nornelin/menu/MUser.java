/*
 * A user carries a name, a bot level and online credentials. MenuData writes and reads each user
 * as one JSON object per line, and subclasses add fields through the additional-data string.
 * Achievement progress is not stored here but in the shared config, keyed by the online name.
 */
package de.nornelin.menu;

import de.nornelin.server.Async;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/** A player (bot -1 = human, else the KI level). The list index is the config's "activeId". */
public class MUser {
	public static Vector<MUser> user = new Vector<MUser>();

	public String name = "";
	public int bot = -1;
	public String onlineName = "";
	public String onlinePwd = "";
	public Async async;

	public void init() {
	}

	protected String getAdditionalData() {
		return "";
	}

	protected void fromAdditionalData(int version, String[] data) {
	}

	/** This user's achievement map: config "progress" -> onlineName ('.' as ' ') -> id -> entry. */
	public JSONObject getProgress() {
		MConfig c = Factory.getMConfig();
		try {
			JSONObject all = c.optJSONObject("progress");
			if (all == null)
				c.put("progress", all = new JSONObject());
			// '.' becomes ' ' in the key, and String.valueOf turns a null onlineName into the key
			// "null".
			String on = String.valueOf(onlineName).replace('.', ' ');
			JSONObject p = all.optJSONObject(on);
			if (p == null)
				all.put(on, p = new JSONObject());
			// A zero-level entry is added for each achievement not yet present, so callers can
			// read every id without null checks. The config is changed in place but not written to
			// the file here.
			for (MAchievement a : MAchievement.achievements)
				if (p.optJSONObject(a.id) == null)
					p.put(a.id, new JSONObject().put("achievementId", a.id).put("levelFullfilled", 0));
			return p;
		} catch (JSONException e) {
			e.printStackTrace();
			return new JSONObject();
		}
	}

	JSONObject toJSON() throws JSONException {
		return new JSONObject().put("name", name).put("bot", bot).put("onlineName", onlineName)
				.put("onlinePwd", onlinePwd).put("data", getAdditionalData());
	}

	void fromJSON(JSONObject o, int version) {
		name = o.optString("name");
		bot = o.optInt("bot", -1);
		onlineName = o.optString("onlineName");
		onlinePwd = o.optString("onlinePwd");
		// The data string is split on single spaces, so an empty or missing value still yields one
		// empty element.
		fromAdditionalData(version, o.optString("data").split(" "));
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOnlineName() {
		return onlineName;
	}

	public void setOnlineName(String onlineName) {
		this.onlineName = onlineName;
	}

	public String getOnlinePwd() {
		return onlinePwd;
	}

	public void setOnlinePwd(String onlinePwd) {
		this.onlinePwd = onlinePwd;
	}
}
