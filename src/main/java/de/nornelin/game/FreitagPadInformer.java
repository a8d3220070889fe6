/*
 * Extends FreitagInformer with end-of-game achievement bookkeeping and tracking of
 * kannibalenrunde. updateAchivements submits the game to the web service, then for the current
 * user works out a level from each achievement's target list plus a progress value. It stores them
 * through levelFullfilled and updateProgress, which only raise a level and only keep the better
 * progress. initRound records the first round whose gefahrStapel holds no card 0, and initGame
 * resets that to 4.
 */
package de.nornelin.game;

import de.nornelin.menu.Factory;
import de.nornelin.menu.FreitagMUser;
import de.nornelin.menu.MAchievement;
import de.nornelin.menu.MenuData;
import de.nornelin.menu.MenuMaster;
import de.nornelin.server.FreitagBSWWeb;

import org.json.JSONException;
import org.json.JSONObject;

public class FreitagPadInformer extends FreitagInformer {

	/**
	 * Round recorded by initRound or updateAchivements; stays 4 until then.
	 */
	int kannibalenrunde=4;
	@Override
	public void updateAchivements(){
		int pirats=0;
		// pirats is how many of the two piratDone entries are positive, 0 to 2.
		for(int i=0;i<2;i++)
			pirats+=piratDone[i]>0?1:0;
		((FreitagBSWWeb)MenuMaster.bswWeb).addPlayedGame(difficulty,finalePunkte[0], pirats,koiMode,getRecoedDataString(),1);		
	    cleanRecorder(koiMode);
	    boolean changed=false;
	    FreitagMUser user=FreitagMUser.getCurrentUser();
	    if(user!=null){
	    	int level=0;
	    	String achivi="punkte";
	    	MAchievement ach=MAchievement.getAchievement(achivi);
	    	JSONObject fap=user.getFAP(achivi);
	    	int[] targets=ach.getTargets();
	    	// The level counts targets at or below the score, so a higher score reaches more
	    	// levels.
	    	for(int i=0;i<targets.length;i++)
	    		if(targets[i]<=finalePunkte[0])
	    			level++;
	    	changed|=levelFullfilled(fap,user,level);
	    	changed|=updateProgress(fap,user,finalePunkte[0],false);

	    	level=0;
	    	achivi="grinderDestroy";
	    	ach=MAchievement.getAchievement(achivi);
	    	fap=user.getFAP(achivi);
	    	targets=ach.getTargets();
	    	// Running total: the stored progress plus this game's cardsDestroyed.
	    	int destroyed=fap.optInt("progress",0)+cardsDestroyed;
	    	for(int i=0;i<targets.length;i++)
	    		if(targets[i]<=destroyed)
	    			level++;
	    	changed|=levelFullfilled(fap,user,level);
	    	changed|=updateProgress(fap,user,destroyed,false);

	    	// stufe and nahrung count only when both pirates were beaten and finalePunkte[3] is
	    	// not negative.
	    	if(pirats==2&& finalePunkte[3]>=0){
		    	level=0;
		    	achivi="stufe";
		    	ach=MAchievement.getAchievement(achivi);
		    	fap=user.getFAP(achivi);
		    	targets=ach.getTargets();
		    	for(int i=0;i<targets.length;i++)
		    		if(targets[i]<=difficulty)
		    			level++;
		    	changed|=levelFullfilled(fap,user,level);
		    	changed|=updateProgress(fap,user,difficulty,false);

		    	level=0;
		    	achivi="nahrung:2";
		    	ach=MAchievement.getAchievement(achivi);
		    	fap=user.getFAP(achivi);
		    	targets=ach.getTargets();
		    	for(int i=0;i<targets.length;i++)
		    		if(targets[i]<=lebenspunkte)
		    			level++;
		    	changed|=levelFullfilled(fap,user,level);
		    	changed|=updateProgress(fap,user,lebenspunkte,false);

	    	}

	    	
	    	if(pirats==2){
		    	level=0;
		    	achivi="kanibalen:2";
		    	ach=MAchievement.getAchievement(achivi);
		    	fap=user.getFAP(achivi);
		    	targets=ach.getTargets();
		    	int found=0;
		    	// found becomes 1 at the first card 0 in gefahrAblageStapel and stays 0 otherwise.
		    	for(int i=0;i<gefahrAblageStapel.size();i++)
		    		if(gefahrAblageStapel.elementAt(i)==0){
		    			found++;
		    			break;
		    			}
		    	if(found==0){
		    		if(kannibalenrunde>round){
		    			kannibalenrunde=round;
		    		}
		    		// The level here is the target value itself at index kannibalenrunde-1, not a
		    		// count, so kannibalenrunde must lie in 1..targets.length; for example, round
		    		// 2 takes targets[1].
		    		level=targets[kannibalenrunde-1];		    		
		    	}
		    	changed|=levelFullfilled(fap,user,level);
		    	// With minVar, the lower found value is the better one to keep.
		    	changed|=updateProgress(fap,user,found,true);
	    	}
	    	if(pirats>0){

		    	level=0;
		    	achivi="piraten";
		    	ach=MAchievement.getAchievement(achivi);
		    	fap=user.getFAP(achivi);
		    	targets=ach.getTargets();
		    	int offen=10;
		    	// besiegt is a bitmask persisted in fap; each beaten pirate sets bit piraten[i].
		    	int besiegt=fap.optInt("besiegt",0);
		    	for(int i=0;i<piraten.length;i++)
		    		if(piratDone[i]>0 && (besiegt&(1<<piraten[i]))==0){
		    			besiegt|=1<<piraten[i];
		    			try {
							fap.put("besiegt", besiegt);
						} catch (JSONException e) {
							e.printStackTrace();
						}
		    			
		    		}
		    	// offen starts at 10 and drops for each set bit below piratenDef.length; bits 0
		    	// and 3 set give 8. The level then counts targets at or above offen, so fewer open
		    	// pirates reach more levels.
		    	for(int i=0;i<piratenDef.length;i++)
		    		if(((1<<i)&besiegt)>0)
		    			offen--;
		    	for(int i=0;i<targets.length;i++)
		    		if(targets[i]>=offen)
		    			level++;
		    	changed|=levelFullfilled(fap,user,level);
		    	changed|=updateProgress(fap,user,offen,true);


		    	level=0;
		    	achivi="tollpatsch";
		    	ach=MAchievement.getAchievement(achivi);
		    	fap=user.getFAP(achivi);
		    	targets=ach.getTargets();
		    	// Level 3 only with an empty tollpatsch stack; progress keeps the smallest size.
		    	if(tollpatschStapel.size()==0)
		    		level=3;
		    	changed|=levelFullfilled(fap,user,level);
		    	changed|=updateProgress(fap,user,tollpatschStapel.size(),true);

		    	level=0;
		    	achivi="gefahren";
		    	ach=MAchievement.getAchievement(achivi);
		    	fap=user.getFAP(achivi);
		    	targets=ach.getTargets();
		    	// Fewer discarded danger cards reach more targets, and the lowest count is kept.
		    	for(int i=0;i<targets.length;i++)
		    		if(targets[i]>=gefahrAblageStapel.size())
		    			level++;
		    	changed|=levelFullfilled(fap,user,level);
		    	changed|=updateProgress(fap,user,gefahrAblageStapel.size(),true);

		    	level=0;
		    	achivi="kampf";
		    	ach=MAchievement.getAchievement(achivi);
		    	fap=user.getFAP(achivi);
		    	targets=ach.getTargets();
		    	int found=0;
		    	// Sums the first robDef column over every card in kartenStapel.
		    	for(int i=0;i<kartenStapel.size();i++){
		    		found+=robDef[kartenStapel.elementAt(i)][0];
		    	}
		    	for(int i=0;i<targets.length;i++)
		    		if(targets[i]<=found)
		    			level++;
		    	changed|=levelFullfilled(fap,user,level);
		    	changed|=updateProgress(fap,user,found,false);

		    	level=0;
		    	achivi="grinderPirates";
		    	ach=MAchievement.getAchievement(achivi);
		    	fap=user.getFAP(achivi);
		    	targets=ach.getTargets();
		    	// Running total, like grinderDestroy.
		    	int piratesKill=fap.optInt("progress",0)+piratesDestroyed;
		    	for(int i=0;i<targets.length;i++)
		    		if(targets[i]<=piratesKill)
		    			level++;
		    	changed|=levelFullfilled(fap,user,level);
		    	changed|=updateProgress(fap,user,piratesKill,false);
	    	}
	    	// The config is written once, only if any achievement changed.
	    	if(changed)
	    		MenuData.writeConfig();

	    }
	}
	@Override
	public void initRound() {
		// Round 0 is skipped, and the check runs only while kannibalenrunde is above round, so the
		// earliest matching round is kept.
		if(round>0){
			if(kannibalenrunde>round){
				int found=0;
				for(int i=0;i<gefahrStapel.size();i++)
					if(gefahrStapel.elementAt(i)==0){
						found++;
						break;
					}
		    	if(found==0){
		    		kannibalenrunde=round;
		    		
		    	}			
			}
		}
		super.initRound();
	}
	@Override
	public void initGame(long s) {
		super.initGame(s);
		// Reset for every new game after the base setup.
		kannibalenrunde=4;
	}
	private boolean levelFullfilled(JSONObject fap, FreitagMUser user,int level){
		boolean z=false;
		// Level 0 is never stored, and a stored level only rises; a rise fires a config-change
		// event with the old and new level.
		if(level!=0)
			try {
			int l=fap.optInt("levelFullfilled",0);
			if(l<level){
				fap.put("levelFullfilled", level);
				Factory.getMConfig().fireConfigChangedEvent("progress."+user.onlineName+"."+fap.optString("achievementId")+".levelFullfilled",l,level);
				z=true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return z;
	}
	private boolean updateProgress(JSONObject fap, FreitagMUser user, int progress, boolean minVar) {
		try {
			// When missing, the default is the worst possible value, so the first progress is
			// always stored; minVar keeps the smaller value, otherwise the larger. Exceptions are
			// printed and count as no change.
			int p=fap.optInt("progress",minVar?Integer.MAX_VALUE:Integer.MIN_VALUE);
			if(minVar&&p>progress||!minVar&&p<progress) {
				fap.put("progress",progress);
				Factory.getMConfig().fireConfigChangedEvent("progress."+user.onlineName+"."+fap.optString("achievementId")+".progres",p,progress);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
