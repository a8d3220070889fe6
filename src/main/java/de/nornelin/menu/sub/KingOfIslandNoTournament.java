/*
 * Shows a countdown screen for the King of Island page while no tournament is running.
 * layoutContent reads the page's status JSON, computes the time until the next start, and fills
 * text views with the days, the time of day, the level and a registration note. The views are
 * created lazily, and languageChanged destroys them so they are rebuilt with new text. rundo calls
 * layoutContent on the UI thread once per wall-clock second, which makes the countdown tick.
 * Button 0 switches the page to submenu 3, and button 1 sends a register request.
 */
package de.nornelin.menu.sub;

import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.Dimension;
import de.nornelin.gen.ImageView;
import de.nornelin.gen.JvPoint;
import de.nornelin.gen.Rectangle;
import de.nornelin.gen.TextView;
import de.nornelin.menu.IconButton;
import de.nornelin.menu.KingOfIslandPage;
import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;
import de.nornelin.server.FreitagBSWWeb;
import de.nornelin.server.Pkg;

import org.json.JSONException;
import org.json.JSONObject;

public class KingOfIslandNoTournament extends Submenu implements ActionReceiver{
	
	IconButton zurueck = new IconButton("menu/btn.png", "isle.png", MenuMaster.getText("BtnZurueck"), 0, this);
	IconButton anmelden;
	TextView level;
	
	
	public KingOfIslandNoTournament(int id) {
		super(id);

		addView(zurueck);
		anmelden = new IconButton("menu/btn.png", "pokal.png", MenuMaster.getText("KOI_4"), 1, this);
		addView(anmelden);

		layout();
	}
	@Override
	public void languageChanged() {
		zurueck.setText(MenuMaster.getText("BtnZurueck"));
		anmelden.setText(MenuMaster.getText("KOI_4"));
		// The views are destroyed rather than relabelled because txt and angemeldet only get their
		// text when they are created, so setting them to null forces layoutContent to rebuild them
		// in the new language.
		if(txt!=null){
			txt.destroy();
			txt=null;
		}
		if(tage!=null){
			tage.destroy();
			tage=null;
		}
		if(stunden!=null){
			stunden.destroy();
			stunden=null;
		}
		if(level!=null){
			level.destroy();
			level=null;
		}
		if(angemeldet!=null){
			angemeldet.destroy();
			angemeldet=null;
		}
		super.languageChanged();
	}




	@Override
	public void action(int action) {
		int param=(action>>10);
		// the lower 10 bits carry the button id
		int a=action&1023;
		if(a==0){
			((KingOfIslandPage)parentView).setSubmenu(3);
		}
		if(a==1){
			// Sends the JSON {"action":"register"} through the web client for the page at
			// backGrounds[7]; building that object is the only source of the JSONException, which
			// is just printed.
			try {
				((FreitagBSWWeb)MenuMaster.bswWeb).getKOI((KingOfIslandPage) MenuMaster.backGrounds[7],
										new JSONObject().put("action", "register"),false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


	TextView txt;
	TextView tage;
	TextView stunden;
	TextView angemeldet;
	ImageView im;
	public void layoutContent() {
		// Returns before the backgrounds exist, because index 7 is cast to KingOfIslandPage on the
		// next line.
		if(MenuMaster.backGrounds==null)return;
		KingOfIslandPage koipage=(KingOfIslandPage)MenuMaster.backGrounds[7];
		JSONObject status=koipage.status;
		// An absent status becomes an empty object, so the defaults apply: tournamentStatus -1 and
		// a start of now.
		if(status==null)status=new JSONObject();
		int tournamentStatus  = status.optInt("tournamentStatus",-1);

	
		long now = System.currentTimeMillis();
		long start = status.optLong("start", now);
		// Status 3 counts down to nextStart instead, falling back to start.
		if(tournamentStatus==3)start = status.optLong("nextStart", start);
		long diff = start - now;
		// Once the start has passed, the page moves to submenu 3, but the layout below still runs
		// with a negative difference.
		if(diff<0)
		{
			koipage.setSubmenu(3);
			koipage.initTournamentPage();
		}
		long remaining = diff;
		// Splits the milliseconds by successive remainders; for example, 90,061,000 ms gives 1
		// day, 1 hour, 1 minute and 1 second.
		long days = remaining/(1000 * 60 * 60 * 24);
        diff = diff - (days * 1000 * 60 * 60 * 24);
		long hours = diff/(1000 * 60 * 60);
        diff = diff - (hours * 1000 * 60 * 60);
		long minutes = diff/(1000 * 60);
	    diff = diff - (minutes * 1000 * 60);
		long seconds = diff/(1000 );

		// Because && binds tighter than ||, the button shows for status 1, or for status 3 when
		// the player is not yet registered for the next tournament.
		boolean anmeldeButton=tournamentStatus==1 || tournamentStatus==3 && !status.optBoolean("nextIsRegistered",false);
		anmelden.setVisibleState(anmeldeButton);
		// The starting font size is one twentieth of the background height.
		int fs = getBgRect().height/20;
		int fhs = fs;
		if(txt==null){
			txt=new TextView(MenuMaster.getText("KOI_2"), "CCLegendaryLegerdemain", fs, (int)(getBgRect().width*1.4));
			txt.setAlign(1);
			txt.setColor(0xffffff);
			addView(txt);
		}
		if(tage==null){
			// The day text stays empty when less than one full day remains.
			tage=new TextView(days<1 ? "" :Pkg.GAMES.f(MenuMaster.getText("KOI_3_1")+" ", days).toString(),"CCLegendaryLegerdemain",fhs,getBgRect().width*2);
			tage.setColor(0xffffff);
			addView(tage);
		}
		else{
			tage.setText(days<1 ? "" :Pkg.GAMES.f(MenuMaster.getText("KOI_3_1")+" ", days).toString());
		}

		
		if(stunden==null){
			// Each time part is padded to two digits, so 5 becomes "05".
			stunden=new TextView(Pkg.GAMES.f(MenuMaster.getText("KOI_3_2"), (hours<10 ? "0" : "")+hours, (minutes<10 ? "0" : "")+minutes, (seconds<10 ? "0" : "")+seconds).toString(),"CCLegendaryLegerdemain",fhs,getBgRect().width*2);
			stunden.setColor(0xffffff);
			addView(stunden);
		}
		else{
			stunden.setText(Pkg.GAMES.f(MenuMaster.getText("KOI_3_2"), (hours<10 ? "0" : "")+hours, (minutes<10 ? "0" : "")+minutes, (seconds<10 ? "0" : "")+seconds).toString());
		}


		// Shows one more than "upcomminglevel" when registered for the next tournament or in
		// status 3, otherwise one more than "level"; with the default of 0, the displayed level
		// starts at 1.
		String t = MenuMaster.getText("KOI_18")+" "+(status.optInt(status.optBoolean("nextIsRegistered") || tournamentStatus==3 ? "upcomminglevel" : "level",0)+1);
		if(level==null){
			level=new TextView(t,"CCLegendaryLegerdemain",fhs,getBgRect().width*2);
			level.setColor(0xffff00);
			addView(level);
		}
		else{
			level.setText(t);
		}

		// For status 0 the register button is hidden, so angemeldet already exists when its text
		// is replaced just below.
		if(!anmeldeButton && angemeldet==null){
			angemeldet=new TextView(MenuMaster.getText("KOI_5"),"CCLegendaryLegerdemain",fhs,getBgRect().width*2);
			angemeldet.setColor(0xffffff);
			addView(angemeldet);
		}
		if(tournamentStatus==0){
			angemeldet.setText(MenuMaster.getText("KOI_6"));
		}
		if(angemeldet!=null) angemeldet.setVisibleState(tournamentStatus==0 ||tournamentStatus==2 ||tournamentStatus==3||tournamentStatus==5);
		if(im==null){
			im=new ImageView("menu/icons/pokal.png");
			addView(im);
		}
		int max=(int)(getBgRect().width*0.95);
		// Shrinks the font by 2 while any row is wider than 95% of the width, stopping at 12; the
		// level view keeps its size.
		while(fhs>12 && ( max<txt.getWidth()  
				|| max<tage.getWidth()+stunden.getWidth()
				|| (!anmeldeButton && max<angemeldet.getWidth()))){
			fhs-=2;
			txt.setFont("CCLegendaryLegerdemain",fhs);
			tage.setFont("CCLegendaryLegerdemain",fhs);
			stunden.setFont("CCLegendaryLegerdemain",fhs);
			if(!anmeldeButton)angemeldet.setFont("CCLegendaryLegerdemain",fhs);
		}		
		// addHs is one fifth of the smaller side, the same strip that getBgRect leaves free at the
		// bottom for the buttons.
		int addHs=Math.min(getWidth(), getHeight())/5;
		im.scaleToHeight(getBgRect().height/4);
		im.setCenter(getWidth()/2, getBgRect().height/3/2);

		// Stacks the content downward: the icon sits in the top sixth, then a gap of height/20,
		// the message, another gap, and then the day and time views side by side.
		int yy=im.getCenter().y+im.getScaledHeight()/2;
		yy+=getBgRect().height/20;
		yy+=txt.getHeight()/2;
		txt.setCenter(getBgRect().width/2, yy);

		yy+=txt.getHeight()/2;
		yy+=getBgRect().height/20;
			yy+=tage.getHeight()/2;
			// Centres the day and time views as one pair by starting at half of the width left
			// over.
			int x=(getBgRect().width-tage.getWidth()-stunden.getWidth())/2;
			x+=tage.getWidth()/2;
			tage.setCenter(x, yy);
			x+=tage.getWidth()/2+stunden.getWidth()/2;
			stunden.setCenter(x, yy);


		
		im.scaleToHeight(getBgRect().height/4);
		im.setCenter(getWidth()/2, getBgRect().height/3/2);

		// Scales the back button to 80% of the bottom strip's height; the register button gets 90%
		// of that scale.
		double zbs =addHs*0.8/(double)zurueck.getHeight();

		zurueck.setCenter(getWidth()/2,(int)(getHeight()-zurueck.getHeight()/2*zbs));
		zurueck.setScale(zbs);
		zbs*=0.9;
		anmelden.setScale(zbs);

		anmelden.setCenter(getBgRect().width/2, getBgRect().height-anmelden.getScaledHeight());
		level.setCenter(getWidth()/2, anmelden.getCenter().y-anmelden.getScaledHeight());
		if(tournamentStatus==0)level.setVisibleState(false);
		if(angemeldet!=null)angemeldet.setCenter(anmelden.getCenter());

	}

	@Override
	public void layout() {
		if(MenuMaster.backGrounds==null)return;
		super.layout();
		layoutContent();
	}

	@Override
	public void start() {
		languageChanged();
		layout();
		super.start();
	}
	@Override
	public void stop() {

	
		super.stop();

	}
	int lastSecond;
	@Override
	public void rundo() {
		super.rundo();
		// Gives the second within the current minute (0 to 59), so the layout is refreshed only
		// when the second changes.
		long cur=System.currentTimeMillis()%(60000)/1000;
		if(cur!=lastSecond){
			lastSecond=(int)cur;
			// Queues the refresh only when the queue is empty; the method is looked up by name,
			// and a NoSuchMethodException is just printed.
			if(getQueue().isEmpty())try {
				Nativ.runOnUIThread(this.getClass().getMethod("layoutContent", (Class<?>[])null), this, (Object[])null);
			} catch (NoSuchMethodException e) {
			
				e.printStackTrace();
			}
		}
		
	}
	@Override
	public JvPoint getPos() {
		Dimension d=MenuMaster.getScreenSize();
		return new JvPoint(d.width/2,d.height/2);
	}

	@Override
	public Rectangle getBgRect() {
		// Cached on the first call; its height excludes the bottom strip of addHs.
		if(bgRect==null)
		{
			int addHs=Math.min(getWidth(), getHeight())/5;
			
			bgRect=new Rectangle(0,0,getWidth(),getHeight()-addHs);
		}
		return bgRect;
	}
}
