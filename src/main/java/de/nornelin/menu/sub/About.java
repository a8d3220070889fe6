/*
 * Shows an about screen with a back button in a bottom strip and an AboutBox filling the area
 * above it. The strip is one fifth of the shorter screen side. The box is created on the first
 * start, and each layout passes it the rectangle from getBgRect.
 */
package de.nornelin.menu.sub;

import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.Dimension;
import de.nornelin.gen.JvPoint;
import de.nornelin.gen.Rectangle;
import de.nornelin.menu.AboutBox;
import de.nornelin.menu.IconButton;
import de.nornelin.menu.MenuMaster;

public class About extends Submenu implements ActionReceiver {
	/**
	 * The 0 here is the id that action() matches as case 0, which goes back.
	 */
	IconButton zurueck = new IconButton("menu/btn.png", "isle.png", MenuMaster.getText("BtnZurueck"), 0, this);
	
	AboutBox box;
	
	public About(int id) {
		super(id);
		addView(zurueck);
		layout();
	}
	
	@Override
	public void languageChanged() {
		zurueck.setText(MenuMaster.getText("BtnZurueck"));
		if(box!=null)
			box.languageChanged();
		super.languageChanged();
	}

	@Override
	public void action(int action) {
		int i = action >> 10;
		// the lower 10 bits hold the button id
		switch(action&((1<<10)-1)) {
		case 0:
			MenuMaster.back();
			break;
		}
	}
	
	@Override
	public void layout() {
		super.layout();
		int bottomHeight = Math.min(getWidth(), getHeight()) / 5;
		
		// The box stays null until the first start, so layouts before then skip it.
		if(box != null)
			box.setUseableRect(getBgRect());
		
		double buttonScale = ((double)bottomHeight*0.80) / zurueck.getHeight();
		// Places the button so its scaled lower edge sits on the bottom of the view, inside the
		// strip.
		zurueck.setCenter(getWidth() / 2, (int) (getHeight() - zurueck.getHeight()/2 * buttonScale));
		zurueck.setScale(buttonScale);
	}
	@Override
	public void start() {
		// On the first start the box does not exist yet, so only the button text is refreshed
		// here.
		languageChanged();
		if(box == null) {
			box = new AboutBox();
			box.setZ(6);
			addView(box);
		}
		layout();	
		box.layout();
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
	public JvPoint getPos() {
		Dimension d = MenuMaster.getScreenSize();
		return new JvPoint(d.width/2, d.height/2);
	}
	@Override
	public Rectangle getBgRect() {
		// Computed once and then cached: at 1920x1080 the strip is 216 px, giving 0,0,1920,864.
		if(bgRect == null) {
			int bottomHeight = Math.min(getWidth(), getHeight()) / 5;
			bgRect = new Rectangle(0, 0, getWidth(), getHeight() - bottomHeight);
		}
		return bgRect;
	}
}
