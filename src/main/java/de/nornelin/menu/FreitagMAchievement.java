/*
 * Extends achievement data with a list of conditions still to be met, read from the extra data and
 * counted into anzahlTextBausteine.
 */
package de.nornelin.menu;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FreitagMAchievement extends MAchievement {

	
	public int anzahlTextBausteine;
	@Override
	protected String getAdditionalData() {
		return "";
	}

	@Override
	protected void fromAdditionalData(int version, JSONObject data) {
		JSONArray ar = data.optJSONArray("nochZuErfuellen");
		// A missing list counts as zero and is replaced by an empty one, so later lookups find an
		// array.
		anzahlTextBausteine = ar==null?0:ar.length();
		try {
			if(ar==null){
				ar = new JSONArray();//create ar
			}
			put("nochZuErfuellen", ar);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String nochZuErfuellen(int idx){
		return MenuData.getLocalized(optJSONArray("nochZuErfuellen").optJSONObject(idx));
	}
	
}
