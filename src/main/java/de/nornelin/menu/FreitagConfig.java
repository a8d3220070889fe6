/*
 * Holds the game's settings as JSON, starting from defaults, and can take over settings stored in
 * an older line-based form. fromData maps fixed line positions to named keys and then fills in any
 * keys still missing. The accessors read those keys, each with its own default.
 */
package de.nornelin.menu;

import de.nornelin.nativ.Nativ;

import java.util.Vector;

import org.json.JSONException;

public class FreitagConfig extends MConfig {
	public FreitagConfig() throws JSONException{
		    // Defaults for a new installation; "showHelp" and "privacy" are not among them, so
		    // their accessors fall back to their own defaults.
		    super("{'activeId' : -1, 'language' : 'notSet', 'sound' : true, " +
			               "'music' : true, 'localGameState' : [0, 0, 0, 0, 0, 0], " +
		    		        "'localGameUsers' : [0, 0, 0, 0, 0, 0], 'rightHanded' : true, " +
		    			    "'animations' : true, 'tutorInit' : true, 'email' : '', " +
		    			    "'loginEmail' : '', 'loginCode' : '', 'loginValid' : 0}");
	}
	
	@Override
	public boolean doOnlineCompare() {
		return true;
	}


	public static FreitagConfig get(){
		return (FreitagConfig) Factory.getMConfig();
	}
	
	public boolean isAnimated() {
		return optBoolean("animations", true);
	}

	
	@Override
	public boolean isSound() {
		return optBoolean("sound", true);
	}
	
	public boolean isLeft(){
		return !optBoolean("rightHanded", true);//default is right
	}
	
	public boolean isHelp(){
		return optBoolean("showHelp", true);
	}

	public boolean isPrivacy(){
		return optBoolean("privacy", false);
	}
	

	@Override
	public boolean isJSON() {
		return true;
	}

	@Override
	public void fromData(Vector<String> data, int version) {
		super.fromData(data, version);
		try {
			for (int i = 0; i < data.size(); i++) {
				String s = data.get(i);
				switch (i) {
				case 0:
					put("activeId", Nativ.toInt(s));
					break;
				case 1:
					put("language", s);
					break;
				case 2:
					put("sound", Nativ.toInt(s) == 1);
					break;
				case 3:
					put("music", Nativ.toInt(s) == 1);
					break;
				case 25:
					put("rightHanded", Nativ.toInt(s) == 1);
					break;
				case 26:
					put("showHelp", Nativ.toInt(s) == 1);
					break;
				case 27:
					put("animations", Nativ.toInt(s) == 1);
					break;
				case 28:
					put("email", s);
					break;
				case 29:// login
					put("loginEmail", s);
					break;
				case 30:
					put("loginValid", Long.parseLong(s));
					break;
				case 31:
					put("loginCode", s);
					break;
				}
			}
			// Keys absent from the older data receive their defaults here.
			if (!has("rightHanded")) {
				put("rightHanded", true);
			}
			if (!has("tutorInit")) {
				put("tutorInit", true);
			}
			if (!has("showHelp")) {
				put("showHelp", true);
			}
			if (!has("animations")) {
				put("animations", true);
			}
			if (!has("privacy")) {
				put("privacy", false);
			}
			// Marks the settings as now held in JSON form.
			json = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
