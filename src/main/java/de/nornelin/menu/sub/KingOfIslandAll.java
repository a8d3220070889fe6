/*
 * Lists past tournaments, one tall row each, reusing the JSON-to-row and list machinery of
 * KingOfIslandReceiver. start asks the web service for the lists with "&lastTournament", then
 * hands the superclass an empty JSON object. getObjectList names the JSON keys for each row, and
 * createListItem supplies AllListItem rows. Those rows show the winner, a heading with the
 * tournament and date, the best player with their score, and the user's own rank. The level combo
 * is kept up to date but never added to the view.
 */
package de.nornelin.menu.sub;

import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.Dimension;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.JvPoint;
import de.nornelin.gen.Rectangle;
import de.nornelin.menu.ComboButton;
import de.nornelin.menu.IconButton;
import de.nornelin.menu.KingOfIslandPage;
import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;
import de.nornelin.server.FreitagBSWWeb;
import de.nornelin.server.Pkg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class KingOfIslandAll extends KingOfIslandReceiver implements ActionReceiver {

	IconButton zurueck;
	ComboButton combo;
	JavaView listContainer;

	public boolean archiv;
	
	public KingOfIslandAll(int pos,boolean archiv) {
		super(pos);
		this.archiv=archiv;
		highscores = new ArrayList<String[]>();
		zurueck = new IconButton("menu/btn.png","isle.png",MenuMaster.getText("BtnZurueck"),0,this);
		addView(zurueck);
		// created but not shown
		combo = new ComboButton(new String[] {""},level,100,this);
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
		String sels[] = new String[] {level+" 1",level+" 2",level+" 3",level+" 4",level+" 5"};
		combo.setSelections(sels);
		super.languageChanged();
	}

	@Override
	public void action(int action) {
		// The back button returns the parent page to submenu 3.
		if(action==0) {
			((KingOfIslandPage)parentView).setSubmenu(3);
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
		final int bottomHeight=Math.min(getWidth(), getHeight())/5;
		listContainer.setFrame(offX, bg.y+offY, getWidth()-2*offX, bg.height-offY*2);
		list.layout();
		{
			double necessaryScale=bottomHeight*0.8/zurueck.getHeight();
			zurueck.setCenter(getWidth()/2, (int)(getHeight()-zurueck.getHeight()/2*necessaryScale));
			zurueck.setScale(necessaryScale);
		}
		{
			combo.setCenter(getWidth()/2, getBgRect().y-bottomHeight/2);
			combo.setScale(bottomHeight*0.8/zurueck.getHeight());
		}
		
	}
	@Override
	public void start() {
		languageChanged();
		((FreitagBSWWeb)MenuMaster.bswWeb).getKOILists(this,"&lastTournament",highscoreLists!=null);
		setPayload(new JSONObject());
		super.start();
	}
	@Override
	public void stop() {
		super.stop();
	}
	@Override
	public void rundo() {
		list.rundo();
		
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
			// Only an eighth of the shorter side is reserved on top, as there is no combo band;
			// for 1080x1920 the background is (0,135,1080,1569).
			int topHeight=Math.min(getWidth(), getHeight())/8 ;
			bgRect= new Rectangle(0,topHeight,getWidth(),getHeight()- bottomHeight-topHeight);
		}
		return bgRect;
	}

	@Override
	public void draw(Object offScreenGraphics) {
		Nativ.setColor(offScreenGraphics, 0xffffff);
		// Zero, so the title fills the whole top band.
		int comboHeight=0;
		int y=this.getBgRect().y-comboHeight;
		Nativ.drawString(offScreenGraphics, "CCLegendaryLegerdemain", (int)(y*0.7), MenuMaster.getText("BtnKOIAllPast"), 0, 0, getWidth(), y);
		super.draw(offScreenGraphics);
	}

	@Override
	public String[] getObjectList() {
		// Positions match those AllListItem.draw reads: 1 best player, 2 best score, 3 winner, 4
		// own rank, 5 own best score, 6 tournament number, 7 start date in millis.
		return new String[] {"level","bestPlayer","bestScore","sieger","myRank","myBestScore","turnier","startDatum"};
	}
	@Override
	public ListItem createListItem(int i, String[] strings) {
		return new AllListItem(i,strings);
	}
	class AllListItem extends ListItem{

		public AllListItem(int id, String[] c) {
			super(id, c);
		}

		@Override
		public int getItemHeight(){
			// Room for several text lines, fs*6 in total; fs 43 gives 258 px.
			return (int)( fs*5*1.2);
		}
		@Override
		public void draw(Object g) {
			// translucent background on every other row
			Nativ.setColor(g, 0xffffff, 64);
			// Shades even rows with translucent white to make the rows easier to tell apart.
			if(id%2==0)Nativ.fillRect(g, 0,0, getWidth(), getHeight());
			Nativ.setColor(g, color);
			int space=getWidth()/30;
			int w = getWidth()-2*space;
			// Index 6 must parse as an int and index 7 as epoch millis, or a NumberFormatException
			// is thrown; the date uses the default locale's short format.
			String date = Pkg.GAMES.f(MenuMaster.getText("Top32Head"),""+Integer.parseInt(contents[6]), SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT).format(
					new Date(Long.parseLong(contents[7])))).toString();
			
			// Lines are placed at 0, 1.6fs, 2.8fs and 4.2fs, with the winner line in a larger font
			// and the date heading in a smaller one.
			Nativ.drawString(g, "CCLegendaryLegerdemain", (int)(fs*1.4), MenuMaster.getText("txt_Sieger")+": "+contents[3], 0, 0,w, getHeight(),1);
			Nativ.drawString(g, "CCLegendaryLegerdemain", (int)(0.8*fs), date, 0, (int)(1.6*fs),  w, getHeight(),1);
			
			Nativ.drawString(g, "CCLegendaryLegerdemain", fs, MenuMaster.getText("txt_BesterSpieler")+": "+contents[1]+"  ("+contents[2]+")", 0, (int)(2*fs*1.4),w, getHeight(),1);
			Nativ.drawString(g, "CCLegendaryLegerdemain", fs, MenuMaster.getText("txt_MeinPlatz")+": "+contents[4] + ". ("+contents[5]+")", 0, (int)(3*fs*1.4), w, getHeight(),1);

		}
	}
}
