/*
 * Player profile with counts of games, wins and points, five per-level point values, an avatar
 * image and a Glicko rating. getAdditionalData writes these fields as one space-separated string
 * and fromAdditionalData reads them back by position, so both must keep the same order. The
 * ranking value is derived from the rating and its deviation.
 */
package de.nornelin.menu;

import de.nornelin.game.Glicko2;
import de.nornelin.nativ.Nativ;

import org.json.JSONObject;

public class FreitagMUser extends MUser {
	

	public String avatarImage = "";
	int anzSpiele = 0;
	int anzSiege = 0;
	int anzPunkte = 0;
	public double ratingGlicko=1500;
	public double ratingGlickoDev=(350);
	public double ratingVolatility=(0.06);
	int[] punkteLevel = new int[5];
	int achievementAnz = 0;
	
	public static FreitagMUser getCurrentUser(){
		// Returns null when no users are loaded or no active id is set; otherwise the stored id is
		// used as an index into the user list.
		int id = Factory.getMConfig().optInt("activeId",-1);
		return !user.isEmpty() && id > -1 ? (FreitagMUser)user.get(id) : null;
	}
	
	public void init(){
		// Records how many achievements exist at the time of the call.
		achievementAnz = MAchievement.achievements.size();
	}
	
	@Override
	protected String getAdditionalData(){
		String punkteL = "";
		// Joins the five level values with commas, for example 0,5,0,0,0.
		for(int i = 0; i < punkteLevel.length; i ++){
			punkteL = new StringBuilder().append(punkteL).append(i==0?"":",").append(punkteLevel[i]).toString();
		}
		// Field order: avatar, games, wins, points, levels, deviation, volatility, achievement
		// count, rating; a null avatar is written as an empty string.
		String ret = new StringBuilder().append(avatarImage!=null?avatarImage:"")
					.append(" ").append(anzSpiele)
					.append(" ").append(anzSiege)
					.append(" ").append(anzPunkte)
					.append(" ").append(punkteL)
					.append(" ").append(ratingGlickoDev)
					.append(" ").append(ratingVolatility)
					.append(" ").append(achievementAnz)
					.append(" ").append(ratingGlicko).toString();
		return ret;
	}
	
	@Override
	protected void fromAdditionalData(int version, String[] data) {
		// Reads at most nine fields by position; a value that fails to parse gets a fallback, 1500
		// for the rating but 0 for deviation and volatility.
		for(int i = 0; i < data.length && i < 9; i ++){
			String s = data[i];
			switch (i) {
			case 0:
				avatarImage = s;	
				break;
			case 1:
				try {
					anzSpiele = Nativ.toInt(s);
				} catch (NumberFormatException e) {
					anzSpiele = 0;
				}
				break;
			case 2:
				try {
					anzSiege = Nativ.toInt(s);
				} catch (NumberFormatException e) {
					anzSiege = 0;
				}
				break;
			case 3:
				try {
					anzPunkte = Nativ.toInt(s);
				} catch (NumberFormatException e) {
					anzPunkte = 0;
				}
				break;
			case 4:
				try {
					String[] f = s.split(",");
					// Level values not present in the list stay 0.
					punkteLevel = new int[5];
					for(int j = 0; j < f.length; j ++){
						punkteLevel[j] = Nativ.toInt(f[j]);
					}
				} catch (NumberFormatException e) {
					punkteLevel = new int[5];
				}
				break;
			case 5:
				try {
					ratingGlickoDev = Nativ.toDouble(s);
				} catch (NumberFormatException e) {
					ratingGlickoDev = 0;
				}
				break;
			case 6:
				try {
					ratingVolatility = Nativ.toDouble(s);
				} catch (NumberFormatException e) {
					ratingVolatility = 0;
				}
				break;
			case 7:
				try {
					achievementAnz = Nativ.toInt(s);
				} catch (NumberFormatException e) {
					achievementAnz = 0;
				}
				break;
			case 8:
				try {
					ratingGlicko = Nativ.toDouble(s);
				} catch (NumberFormatException e) {
					ratingGlicko = 1500;
				}
				break;
			default:
				break;
			}
		}
	}

	
	public void setPunkteLevel(int punkte, int level){
		// level must be between 0 and 4.
		punkteLevel[level] = punkte;
	}
	
	public void incAnzSpiele() {
		anzSpiele++;
	}
	
	public void incAnzSiege() {
		anzSiege++;		
	}
	
	public void incAnzPunkte(int punkte) {
		anzPunkte += punkte;		
	}
	
	public void updateGlicko(int scale, Glicko2 g) {
		// Copies rating, deviation and volatility from the computed Glicko2 result.
		ratingGlicko = g.getTradRating();
		ratingGlickoDev = g.getTradDeviation();
		ratingVolatility = g.getVolatility();
	}
    

	public String getAvatarImage() {
		return avatarImage;
	}



	public void setAvatarImage(String avatarImage) {
		this.avatarImage = avatarImage;
	}



	public int getAnzSpiele() {
		return anzSpiele;
	}



	public void setAnzSpiele(int anzSpiele) {
		this.anzSpiele = anzSpiele;
	}



	public int getAnzSiege() {
		return anzSiege;
	}



	public void setAnzSiege(int anzSiege) {
		this.anzSiege = anzSiege;
	}



	public int getAnzPunkte() {
		return anzPunkte;
	}



	public void setAnzPunkte(int anzPunkte) {
		this.anzPunkte = anzPunkte;
	}
	
	public int getRankingValue(){
		// Conservative rating: the rating minus twice the deviation, rounded; 1623.4 with
		// deviation 50 gives 1523, and a new profile at 1500 and 350 gives 800.
		int ret = (int) (ratingGlicko - 2.0*ratingGlickoDev + 0.5);
		return ret;
	}
	
	



	public double getRatingGlicko() {
		return ratingGlicko;
	}



	public void setRatingGlicko(double ratingGlicko) {
		this.ratingGlicko = ratingGlicko;
	}



	public double getRatingGlickoDev() {
		return ratingGlickoDev;
	}



	public void setRatingGlickoDev(double ratingGlickoDev) {
		this.ratingGlickoDev = ratingGlickoDev;
	}



	public double getRatingVolatility() {
		return ratingVolatility;
	}



	public void setRatingVolatility(double ratingVolatility) {
		this.ratingVolatility = ratingVolatility;
	}



	public int getAchievementAnz() {
		return achievementAnz;
	}

	
	public JSONObject getFAP(String id){
		// Returns null when no progress entry has this id.
		return getProgress().optJSONObject(id);
	}
	
}
