/*
 * Shows a five-level leaderboard as a scrollable list of rows, with a countdown or date range for
 * the ranking period above it. start() asks the web service for the lists, handing itself over,
 * then resets to an empty JSON object. setHighscores(JSONObject) keeps that object and rebuilds
 * the rows for the current level. Each entry becomes a [place, name, score, koi] string array that
 * ListView turns into ListItem views. setHighscores also computes the shared font size and column
 * widths that every ListItem.draw reads. rundo drives ListView's fling scrolling and a
 * once-per-second repaint that keeps the countdown current.
 */
package de.nornelin.menu.sub;

import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.Dimension;
import de.nornelin.gen.GeneralMotionEvent;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.JvPoint;
import de.nornelin.gen.Rectangle;
import de.nornelin.menu.AchivementsPage;
import de.nornelin.menu.ComboButton;
import de.nornelin.menu.FreitagConfig;
import de.nornelin.menu.IconButton;
import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;
import de.nornelin.server.FreitagBSWWeb;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class Highscores extends Submenu implements ActionReceiver {

	IconButton zurueck;
	ComboButton combo;
	JavaView listContainer;
	ListView list;
	/**
	 * Holds one JSON array per level under "score0" to "score4", plus an optional "info" object
	 * whose "from" and "to" millis are read by draw.
	 */
	public JSONObject highscoreLists;
	/**
	 * Zero-based level index; combo actions 100 to 104 map to levels 0 to 4.
	 */
	public int level=0;
	int placeWidth=0;
	int scoreWidth=0;
	/**
	 * Font size, -1 until first computed; it is set once and reused by every row.
	 */
	int fs=-1;
	/**
	 * Second of the minute last seen by rundo, used to repaint once per second.
	 */
	int lastSecond;
	public boolean archiv;
	/**
	 * Rows as [place, name, score, "true"/"false"]; ListItem.draw reads them by these positions.
	 */
	public List<String[]> highscores;
	
	public Highscores(int pos,boolean archiv) {
		super(pos);
		this.archiv=archiv;
		highscores = new ArrayList<String[]>();
		zurueck = new IconButton("menu/btn.png","isle.png",MenuMaster.getText("BtnZurueck"),0,this);
		addView(zurueck);
		combo = new ComboButton(new String[] {""},level,100,this);
		addView(combo);
		listContainer = new JavaView(new Rectangle(10,10));
		addView(listContainer);
		list = new ListView();
		listContainer.addView(list);
		layout();
	}

	public void languageChanged() {
		zurueck.setText(MenuMaster.getText("BtnZurueck"));
		combo.setText(MenuMaster.getText("BtnZurueck"));
		String level = MenuMaster.getText("Level");
		// Five entries, matching the five "scoreN" keys and the action range 100 to 104.
		String sels[] = new String[] {level+" 1",level+" 2",level+" 3",level+" 4",level+" 5"};
		combo.setSelections(sels);
		super.languageChanged();
	}
	public void setHighscores(JSONObject jo) {
		this.highscoreLists = jo;
		setHighscores(level);
	}
	public void setHighscores(int level) {
		this.level=level;
		highscores = new ArrayList<String[]>();
		String key = "score"+level;
		// A null object or a missing key leaves the row list empty.
		JSONArray hs = highscoreLists==null?null:highscoreLists.optJSONArray(key);
		if(hs!=null)
		for (int i = 0; i < hs.length(); i++) {
			JSONObject entry = hs.optJSONObject(i);
			// optString yields "" for missing keys, and the koi flag is stored as a string so
			// ListItem.draw can compare it with "true".
			highscores.add(new String[] {entry.optString("p"),entry.optString("n"),entry.optString("s"),entry.optBoolean("koi",false)?"true":"false"});
		}
		if(fs<0) {
			// For example, a 1080 px wide screen gives 1080/20=54, then 54*0.8=43.2, so fs is 43.
			fs = (int)(Nativ.getScreenWidth()/20*0.8);
		}
		// widest place and score strings, measured with placeholder digits
		String p="";
		String s="";
		for (String [] h:highscores) {
			while(p.length()<h[0].length()) p+="8";
			while(s.length()<h[2].length()) s+="8";
		}
		// Each column is measured with an all-8 string as long as its longest value, with "."
		// added to places as drawn; for places up to "12" this measures "88.", and an empty list
		// gives width 0.
		placeWidth=p.isEmpty()?0:Nativ.getStringWidth("CCLegendaryLegerdemain", fs, p+".");
		scoreWidth=s.isEmpty()?0:Nativ.getStringWidth("CCLegendaryLegerdemain", fs, s+"");
		if(list!=null)list.setList(highscores);
		repaint();
	}
	
	@Override
	public void action(int action) {
		// Action 0 comes from the back button and tells the parent page to switch to submenu 0.
		if(action==0) {
			((AchivementsPage)parentView).setSubmenu(action);
		}
		else if(action>=100&&action<=104) {
			setHighscores(action-100);
		}
	}
	@Override
	public void layout() {
		super.layout();
		int offY = (int) (getHeight()*0.007);
		int offX = (int) (getWidth()*0.03);
		Rectangle bg = getBgRect();
		// Fifth of the shorter side, the same bottom strip that getBgRect reserves.
		final int bottomHeight=Math.min(getWidth(), getHeight())/5;
		listContainer.setFrame(offX, bg.y+offY, getWidth()-2*offX, bg.height-offY*2);
		list.layout();
		{
			// Scales the back button to 80% of the bottom strip and centres it half a scaled
			// height above the bottom edge, so it sits flush with the bottom.
			double necessaryScale=bottomHeight*0.8/zurueck.getHeight();
			zurueck.setCenter(getWidth()/2, (int)(getHeight()-zurueck.getHeight()/2*necessaryScale));
			zurueck.setScale(necessaryScale);
		}
		{
			// Centres the level selector in the strip of bottomHeight just above the background
			// rectangle.
			combo.setCenter(getWidth()/2, getBgRect().y-bottomHeight/2);
			combo.setScale(bottomHeight*0.8/zurueck.getHeight());
		}
		
	}
	/**
	 * Looked up by name through reflection in rundo, so renaming it makes getMethod throw
	 * NoSuchMethodException.
	 */
	public void layoutContent() {
		repaint();
	}
	@Override
	public void start() {
		// Runs first so the combo has its level entries before data is shown.
		languageChanged();
		((FreitagBSWWeb)MenuMaster.bswWeb).getHighscoreLists(this,archiv,true);
		// Ensures draw, which calls highscoreLists.has, sees a non-null object, and empties the
		// rows.
		setHighscores(new JSONObject());
		super.start();
	}
	@Override
	public void stop() {
		super.stop();
	}
	@Override
	public void rundo() {
		list.rundo();
		// Second within the current minute, 0 to 59.
		long cur = System.currentTimeMillis()%60000L/1000L;
		// repaint once per second so the countdown stays current
		if(cur!=lastSecond) {
			lastSecond=(int)cur;
			// Schedules a repaint only when the view's queue is empty.
			if(getQueue().isEmpty()) {
				try {
					Nativ.runOnUIThread(getClass().getMethod("layoutContent"), this,(Object [])null);
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}
			}
		}
		super.rundo();
	}
	
	@Override
	public JvPoint getPos() {
		Dimension d = MenuMaster.getScreenSize();
		return new JvPoint(d.width/2,d.height/2);
	}

	@Override
	public Rectangle getBgRect() {
		if(bgRect==null) {
			int bottomHeight=Math.min(getWidth(), getHeight())/5;
			// Top band is an eighth of the shorter side for the title plus bottomHeight for the
			// combo; for 1080x1920 that gives bottom 216, top 135+216=351, and a background of
			// (0,351,1080,1353).
			int topHeight=Math.min(getWidth(), getHeight())/8 + bottomHeight;
			bgRect= new Rectangle(0,topHeight,getWidth(),getHeight()- bottomHeight-topHeight);
		}
		return bgRect;
	}

	@Override
	public void draw(Object offScreenGraphics) {
		Nativ.setColor(offScreenGraphics, 0xffffff);
		int comboHeight=Math.min(getWidth(), getHeight())/5;
		// Height of the title band above the combo; 351-216=135 in the example above, giving a
		// title font of 94.
		int y=this.getBgRect().y-comboHeight;
		Nativ.drawString(offScreenGraphics, "CCLegendaryLegerdemain", (int)(y*0.7), MenuMaster.getText("BtnBestenliste"), 0, 0, getWidth(), y);
		long from=0L;
		long to=0L;
		if(highscoreLists.has("info")) {
			from=highscoreLists.optJSONObject("info").optLong("from");
			to=highscoreLists.optJSONObject("info").optLong("to");
			
		}
		// A period text is drawn only when both bounds are positive.
		if(from>0L&&to>0L) {
			long now=System.currentTimeMillis();
			// A running period shows the remaining time, and an ended one shows its start and end
			// dates.
			if(to>now) {
				long diff=to-now;
				// Splits the remaining millis into days, hours, minutes and seconds; 90061000 ms
				// gives 1 day, 1 h, 1 min, 1 s.
				long d=diff/(24*60*60000L);diff-=d*(24*60*60000L);
				long h=diff/(60*60000L);diff-=h*(60*60000L);
				long m=diff/(60000L);
				long s=(diff-m*(60000L))/1000L;
				String ends=MenuMaster.getText("KOI_17_0");
				// Zero days omits the day part, one day uses its own text, and more days print the
				// number.
				if(d>0) {
					if(d==1) {
						ends+=" "+MenuMaster.getText("KOI_17_1");
					}
					else {
						ends+=" "+d+" "+MenuMaster.getText("KOI_17_2");
					}
				}
				// Minutes and seconds are padded to two digits, hours are not.
				ends+=" "+h+":"+(m>9?m:"0"+m)+":"+(s>9?s:"0"+s)+" "+MenuMaster.getText("KOI_17_3");
				Nativ.drawString(offScreenGraphics, "CCLegendaryLegerdemain", (int)(y*0.3), ends, 0, (int)(0.8*y), getWidth(), y);
			}
			else {
				// Both bounds use the default locale's short date and time format.
				String date = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT,SimpleDateFormat.SHORT).format(new Date(from))+" - "+SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT,SimpleDateFormat.SHORT).format(new Date(to));
				Nativ.drawString(offScreenGraphics, "CCLegendaryLegerdemain", (int)(y*0.3), date, 0, (int)(0.8*y), getWidth(), y);
			}
		}
		super.draw(offScreenGraphics);
	}
	
	/**
	 * List whose height grows with its rows; when it is taller than its container, it scrolls by
	 * moving its centre.
	 */
	class ListView extends JavaView {
		Vector <ListItem> items=new Vector<ListItem>() ;
		int dragY;
		int dragDelta;
		int moveDelta;
		String filter;
		long lastDrag;
		public ListView() {
			super(new Rectangle(10,10));
		}
		void setList(List<String[]> l) {
			while(!items.isEmpty())items.remove(0).removeView(null);
			for (int i=0;i<l.size();i++) {
				ListItem li = new ListItem(i,l.get(i));
				// The first row is drawn yellow unless the privacy setting is on.
				if(i==0&&!FreitagConfig.get().isPrivacy())li.color=0xffff00;
				addView(li);
				items.add(li);
			}
			layout();
		}

		@Override
		public void motionEvent(GeneralMotionEvent e) {
			JavaView p = parentView;
			// Touches scroll only when the list is at least as tall as its container.
			if(getHeight()>=p.getHeight())
			switch(e.lastAction) {
			case 0: // down
				dragY=e.lastScreenY;
				lastDrag=0;
				moveDelta=0;
				break;
			case 2: // move
				// Positive when the finger moves up, which moves the list up.
				dragDelta=dragY-e.lastScreenY;
				dragY=e.lastScreenY;
				int y=getCenter().y-dragDelta;
				// Keeps the centre between parentHeight-h/2 and h/2 so no gap appears; a 1500 px
				// list in a 1000 px container stays within 250 to 750.
				if(y<p.getHeight()-getHeight()/2) {
					y=p.getHeight()-getHeight()/2;
				}
				else if(y>getHeight()/2) {
					y=getHeight()/2;
				}
				setCenter(getCenter().x, y);
				lastDrag=System.currentTimeMillis();
				break;
			case 1: // up
			case 3: // cancel
				// Release starts a fling only if the last move was under 100 ms ago, with ten
				// times the last step as momentum.
				if(dragDelta!=0&&System.currentTimeMillis()-lastDrag<100) {
				
					moveDelta=dragDelta*10;
				}
				dragDelta=0;
				break;
			}
		
		}
		public void rundo() {
			JavaView p = parentView;
			if(p!=null && moveDelta!=0) {
				// Each tick moves a tenth of the momentum and keeps 90% of it; it stops when the
				// step rounds to 0 or an edge is hit, so momentum 50 steps by 5, 4, 4, 3 and so
				// on.
				int d=(int)(0.1*moveDelta);
				if(d==0)moveDelta=0;
				else {
					moveDelta=(int)(0.9*moveDelta);
					int y=getCenter().y-d;
					if(y<p.getHeight()-getHeight()/2) {
						y=p.getHeight()-getHeight()/2;
						moveDelta=0;
					}
					else if(y>getHeight()/2) {
						y=getHeight()/2;
						moveDelta=0;
					}
					setCenter(getCenter().x, y);
					
				}
			}
		}
		@Override
		public void layout() {
			JavaView p = parentView;
			if(p!=null) {
				int h=10;
				if(!items.isEmpty()) {
					items.get(0).layout();
					h=items.get(0).getHeight();
				}
				// Every row has the same height, so laying out the first row gives the total
				// height of rows*h plus a margin of h/6; an empty list stays 10 high.
				setFrame(0, 0,p.getWidth(),items.size()>0?items.size()*h+h/6:10);
			}
			super.layout();
		}
		
	}
	class ListItem  extends JavaView{
		int textY,x;
		int state=-1;
		int color = 0xffffff;
		boolean toRemove=false;
		boolean toAdd=false;
		int id;
		String[]contents;
		
		public ListItem(int id,String[] c) {
			super(new Rectangle(10,10));
			this.id=id;
			this.contents=c;
		}
		@Override
		public void layout() {
			super.layout();
			if(parentView!=null) {
				// Rows are a twentieth of the screen height and are stacked by id, with centres at
				// id*h+0.6h, so row 0 with h=96 spans 9 to 105.
				int h=Nativ.getScreenHeight()/20;
				int w=parentView.getWidth();
				setFrame(0, 0, w, h);
				setCenter(w/2,(int)(id*h+h*0.6));
			}
		}
		
		@Override
		public void motionEvent(GeneralMotionEvent e) {
			// Forwards touches to ListView so a drag that starts on a row still scrolls.
			if(parentView!=null)parentView.motionEvent(e);
		}
		public void setContents(String[]c) {
			this.contents=c;
			repaint();
		}
		@Override
		public void draw(Object g) {
			super.draw(g);
			Nativ.setColor(g, color);
			int space=getWidth()/30;
			String n=contents[1];
			// Place "-1" marks a level not played, and a single text replaces the columns.
			if(contents[0].equals("-1")) {
				int w = getWidth()-2*space;
				n=MenuMaster.getText("notPlayed");
				Nativ.drawString(g, "CCLegendaryLegerdemain", fs, n, space, 0, w+space, getHeight(),1);
			}
			else {
				// The name gets whatever width is left after the place and score columns and two
				// margins.
				int w = getWidth()-placeWidth-scoreWidth-2*space;
				if(Nativ.getStringWidth("CCLegendaryLegerdemain", fs, n)>w) {
					// Drops trailing characters until the name plus "..." fits, always keeping at
					// least one character.
					while(Nativ.getStringWidth("CCLegendaryLegerdemain", fs, n+"...")>w && n.length()>1) {
						n=n.substring(0, n.length()-1);
					}
					n+="...";
				}
				Nativ.drawString(g, "CCLegendaryLegerdemain", fs, contents[0]+".", 0, 0, placeWidth+space/2, getHeight(),2);
				int off=0;
				if(contents[3].equals("true")) {
					// The trophy icon is two thirds of the row height, and the name shifts right
					// by the icon plus half a margin.
					int h=getHeight()/3*2;
					off=h+space/2;
					Nativ.drawImage(g, MenuMaster.getImageLocal("menu/icons/pokal.png"), placeWidth+space, 0, h, h);
				}
				Nativ.drawString(g, "CCLegendaryLegerdemain", fs, n, placeWidth+space+off, 0, w+space, getHeight(),0);
				Nativ.drawString(g, "CCLegendaryLegerdemain", fs, contents[2], getWidth()-scoreWidth-space/2, 0, scoreWidth+space/2, getHeight(),0);
			}

		}

	}
}
