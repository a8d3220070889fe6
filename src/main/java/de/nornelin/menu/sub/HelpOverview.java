/*
 * Help menu with buttons for the manual and the almanac and a back button. start() creates the
 * buttons once, refreshes their texts and lays them out. action() goes back on code 0 and
 * otherwise asks the parent HelpPage to open the submenu with that number, so the parent must be a
 * HelpPage.
 */
package de.nornelin.menu.sub;

import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.Dimension;
import de.nornelin.gen.JvPoint;
import de.nornelin.gen.Rectangle;
import de.nornelin.menu.HelpPage;
import de.nornelin.menu.IconButton;
import de.nornelin.menu.MenuMaster;

public class HelpOverview extends Submenu implements ActionReceiver {
	public HelpOverview(int id) {
		super(id);
	}

	IconButton buttons[];
	@Override
	public void languageChanged() {
		if(buttons!=null){
			buttons[0].setText(MenuMaster.getText("BtnAnleitung"));
			buttons[1].setText(MenuMaster.getText("BtnAlmanach"));
			buttons[2].setText(MenuMaster.getText("BtnZurueck"));
		}
		super.languageChanged();
	}
	@Override
	public void action(int action) {
		if(action==0)
			MenuMaster.back();
		else
			((HelpPage)parentView).setSubmenu(action);
	}
	@Override
	public void layout() {
		super.layout();
		if(buttons!=null){
			// The back button is left out of the spacing, since it is placed at the bottom on its
			// own.
			int butLen=buttons.length-1;
			int needed=(int)(buttons[0].getHeight()*1.2*butLen);
			// Scale is the smaller of the one that fits 70% of the background width and the one
			// that fits the stacked buttons in its height.
			double scale=Math.min(getBgRect().getWidth()*.7/buttons[0].getWidth(),
					getBgRect().getHeight()/needed);
			int d=(int)((getBgRect().getHeight()-buttons[0].getHeight()*scale*1.5-needed*scale)/butLen+buttons[0].getHeight()*scale*1.2);
			// Spacing is capped at two scaled button heights.
			if(d>buttons[0].getHeight()*scale*2){
				int newD=(int)(buttons[0].getHeight()*2*scale);
				int i=(d-newD)*(buttons.length-2)/2;
				d=newD;
			}
			// Starting y centres the spaced buttons in the background rectangle.
			int y=(getBgRect().height-(butLen - 1)*d-d/2)/2;
			for(IconButton b:buttons){
				// the back button sits at the bottom edge
				if(b.action==0)
					y=(int)(getHeight()-b.getHeight()/2*scale);
				b.setCenter(getWidth()/2, y);
				b.setScale(scale);
				y+=d;
			}
		}
	}
	@Override
	public void draw(Object g) {
	}
	@Override
	public void start() {
		if(buttons==null){
			buttons=new IconButton[]{
					new IconButton("menu/btn.png","face.png",MenuMaster.getText("BtnAnleitung"),1,this),
					new IconButton("menu/btn.png","isle.png",MenuMaster.getText("BtnAlmanach"),2,this),
					new IconButton("menu/btn.png","face.png",MenuMaster.getText("BtnZurueck"),0,this)
			};
			for(IconButton b:buttons)
				addView(b);
		}
		languageChanged();
		layout();

		super.start();
	}
	@Override
	public void stop() {
		super.stop();
	}

	@Override
	public void rundo() {
		super.rundo();
	}

	@Override
	public JvPoint getPos(){
		Dimension d=MenuMaster.getScreenSize();
		return new JvPoint(d.width/2,d.height/2);
	}
	@Override
	public Rectangle getBgRect() {
		// Cached after the first call, so it keeps the size from that moment; the bottom strip is
		// a tenth of the smaller side, e.g. 60 for an 800 by 600 view.
		if(bgRect==null){
			int bottomHeight=Math.min(getWidth(), getHeight())/10;
			bgRect=new Rectangle(0,0, getWidth(),getHeight()-bottomHeight);
		}
		return bgRect;
	}
}
