/*
 * Holds King of Island highscore data and a scrollable list that shows it. setPayload stores the
 * JSON, and setHighscores picks the array under "score" plus the level, turns each entry into a
 * String[] of the fields named by getObjectList, measures the place and score column widths, and
 * refills the list. Subclasses supply the field names and build the list items. ListView can be
 * dragged, and it keeps gliding after a quick release with a speed that decays in rundo.
 */
package de.nornelin.menu.sub;

import de.nornelin.gen.GeneralMotionEvent;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.Rectangle;
import de.nornelin.nativ.Nativ;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class KingOfIslandReceiver extends Submenu {
	ListView list;
	
	public JSONObject highscoreLists;
	public List<String[]> highscores;
	int fs=-1;
	int placeWidth=0;
	int scoreWidth=0;
	public int level=0;
	long startDatum=0;
	int turnierId=0;
	
	/**
	 * Names the fields read from each score entry; setHighscores treats index 0 as the place and
	 * index 2 as the score.
	 */
	public abstract  String[] getObjectList();
	
	public abstract ListItem createListItem(int id, String[] contents);
	public KingOfIslandReceiver(int id) {
		super(id);
	}

	/**
	 * Reapplies the current level to the new data.
	 */
	public void setPayload(JSONObject status) {
		highscoreLists=status;
		setHighscores(level);
	}

	
	public void setHighscores(int level) {
		this.level=level;
		highscores=new ArrayList<String[]>();

		String key ="score"+level;
		if(highscoreLists!=null){
			startDatum=highscoreLists.optLong("startDatum",0);
			turnierId=highscoreLists.optInt("turnierId",0);
		}
		// Missing lists or a missing key leave highscores empty.
		JSONArray hs =highscoreLists==null ? null : highscoreLists.optJSONArray(key);
		if(hs!=null){
			for(int i=0;i<hs.length();i++){
				JSONObject sc = hs.optJSONObject(i);
				String[] sel=getObjectList();
				String[] x=new String[sel.length];
				// optString yields an empty string for a missing field.
				for(int k=0;k<x.length;k++)x[k]=sc.optString(sel[k]);
				highscores.add(x);
			}
		}
		// The font size is computed only once, as 4% of the screen width.
		if(fs<0)fs = (int) (Nativ.getScreenWidth()/20*0.8);
		// widest possible place and score strings, measured with the digit 8
		String p="";
		String s="";
		for(String[] h : highscores){
			while(p.length()<h[0].length())p+="8";
			while(s.length()<h[2].length())s+="8";
		}
		placeWidth=p.isEmpty() ? 0 :Nativ.getStringWidth("CCLegendaryLegerdemain", fs, p+".");
		scoreWidth=s.isEmpty() ? 0 : Nativ.getStringWidth("CCLegendaryLegerdemain", fs, s);
		if(list!=null)list.setList(highscores);
		repaint();
	
	}
	public void setError() {
		try {
			// This payload has no score arrays, so the list ends up empty.
			setPayload(new JSONObject("{'status':'ERROR'}"));
		} catch (JSONException e) {
		}
	}

	class ListItem extends JavaView{
		String contents[];
		int state=-1;
		int color=0xffffff;
		boolean toRemove=false;
		boolean toAdd=false;
		int x;
		int textY;
		int id;
		public ListItem(int id, String[] contents) {
			super(new Rectangle(10,10));
			this.id=id;
			this.contents=contents;
		}
		
		
		public void layout(){
			super.layout();
			if(parentView!=null){
				int h=getItemHeight();
				int w=parentView.getWidth();
				setFrame(0,0,w,h);
				// Row centres step by one item height; for example, with h=40, row 2 is centred at
				// y=104.
				setCenter(w/2,id*h+(int)(h*0.6));
			}
		}
		
		public void motionEvent(GeneralMotionEvent me) {
			if(parentView!=null)parentView.motionEvent(me);
		}
		public void setContents(String[] contents){
			this.contents=contents;
			repaint();
		}
		public int getItemHeight(){
			return Nativ.getScreenHeight()/20;
		}
		public void draw(Object g) {
			super.draw(g);
		}
		
	}
	
	class ListView extends JavaView{
		public ListView() {
			super(new Rectangle(10,10));
		}
		Vector<ListItem> items=new Vector<>();
		
		String filter;
		void setList(List<String[]> l) {
			while(!items.isEmpty()){
				// Each old item is detached before new ones are built.
				items.remove(0).removeView(null);
			}
			for(int i=0;i<l.size();i++){
				String[] score=l.get(i);
				ListItem li = createListItem(i, score);
				// The first row is drawn in yellow.
				if(i==0)li.color=0xffff00;
				addView(li);
				items.add(li);
			}
			layout();
		}
		
		public void layout(){
			JavaView p=parentView;
			if(p!=null){
				int h = 10;
				if(!items.isEmpty()){
					items.get(0).layout();
					h=items.get(0).getItemHeight();
				}
				// The height is the number of rows times the row height plus one sixth of a row,
				// or 10 when the list is empty.
				setFrame(0,0,p.getWidth(),items.size()>0 ? items.size()*h+h/6 : 10);
			}
			super.layout();
		}
		int dragDelta;
		int dragY;
		long lastDrag;
		int moveDelta;
		public void motionEvent(GeneralMotionEvent me) {
			JavaView p = parentView;
			// Dragging works only when the list is at least as tall as its parent.
			if(getHeight()>=p.getHeight())
			switch(me.lastAction){
			case 0: // down
				dragY=me.lastScreenY;
				lastDrag=0;
				moveDelta=0;
				break;
			case 2: // move
				dragDelta = dragY-me.lastScreenY;
				dragY=me.lastScreenY;
				int y=getCenter().y-dragDelta;
				// Clamps the centre so the list's bottom never rises above the parent's bottom and
				// its top never drops below the parent's top.
				if(y<p.getHeight()-getHeight()/2)y=p.getHeight()-getHeight()/2;
				else if (y>getHeight()/2)y=getHeight()/2;
				setCenter(getCenter().x, y);				
				lastDrag=System.currentTimeMillis();
				break;
			case 1: // up
			case 3: // cancel
				// A release within 100 ms of the last move starts a glide at ten times the last
				// step.
				if(dragDelta!=0 && System.currentTimeMillis()-lastDrag<100)
					moveDelta=dragDelta*10;
				dragDelta=0;
				break;
			
			}
			
		}
		public void rundo() {
			JavaView p = parentView;
			if(p!=null)
			if(moveDelta!=0){
				// Each frame moves by a tenth of moveDelta and then decays it by 0.9, until the
				// step rounds to 0 or an edge stops it; for example, 50 moves 5, then 45 moves 4.
				int d=(int)(moveDelta*0.1);
				if(d==0)moveDelta=0;
				else{
					moveDelta=(int)(moveDelta*0.9);;
					int y=getCenter().y-d;
					if(y<p.getHeight()-getHeight()/2){
						y=p.getHeight()-getHeight()/2;
						moveDelta=0;
					}
					else if (y>getHeight()/2){
						y=getHeight()/2;
						moveDelta=0;
					}
					setCenter(getCenter().x, y);				
				}
			}
		}
		
	}	

}
