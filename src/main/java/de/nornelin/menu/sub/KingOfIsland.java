/*
 * Shows a trophy image above a text box with the "KOI_1" text, and a back button below them. start
 * builds the image and text box once, shrinking the font from 85 until the text fits two thirds of
 * the background height. layout refits the text only when the background width changes, then
 * places the image in the upper third and the text in the lower two thirds.
 */
package de.nornelin.menu.sub;

import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.Dimension;
import de.nornelin.gen.ImageView;
import de.nornelin.gen.JvPoint;
import de.nornelin.gen.Rectangle;
import de.nornelin.gen.TextView;
import de.nornelin.menu.IconButton;
import de.nornelin.menu.MenuMaster;

public class KingOfIsland extends Submenu implements ActionReceiver{
	TextView box;
	ImageView im;
	/**
	 * Sends action 0, which action() treats as going back.
	 */
	IconButton zurueck=new IconButton("menu/btn.png","isle.png",MenuMaster.getText("BtnZurueck"),0,this);

	public KingOfIsland(int pos) {
		super(pos);
		addView(zurueck);
		layout();
	}

	public void languageChanged() {
		zurueck.setText(MenuMaster.getText("BtnZurueck"));
		if(box!=null)box.setText(MenuMaster.getText("KOI_1"));
		super.languageChanged();
	}
	@Override
	public void action(int action) {
		// The action is packed as subId above bit 10 and the action code in the low 10 bits; 0x805
		// gives subId 2 and action 5.
		int subId=action >> 10;
		action &=0x3ff;
		if(action==0) {
			MenuMaster.back();
		}
	}
	@Override
	public void layout() {
		super.layout();
		final int bottomHeight=Math.min(getWidth(), getHeight())/5;
		
		if(box!=null) {
			// Uses maxWidth as a marker so the costly font fitting runs only when the width has
			// changed.
			if(box.maxWidth!=getBgRect().width) {
				box.maxWidth=getBgRect().width;
				box.setText(MenuMaster.getText("KOI_1"));
				box.setAlign(1);
				int fs = 85;
				box.setFont("CCLegendaryLegerdemain", fs);
				// shrink the font until the text fits into two thirds of the area
				while(box.getHeight()>getBgRect().height*2/3) {
					// Steps down by 5: 80, 75 and so on.
					box.setFont("CCLegendaryLegerdemain",fs-=5);
				}
			}
			box.setFrame(getBgRect().x,getBgRect().y+getBgRect().height/3,getBgRect().width,getBgRect().height*2/3);
			im.scaleToHeight(getBgRect().height/4);
			im.setCenter(getWidth()/2, getBgRect().height/3/2);
		}
		{
			double necessaryScale=bottomHeight*0.8/zurueck.getHeight();
			zurueck.setCenter(getWidth()/2, (int)(getHeight()-zurueck.getHeight()/2*necessaryScale));
			zurueck.setScale(necessaryScale);
		}

	}
	@Override
	public void start() {
		languageChanged();
		// Builds the image and text box only on the first start, because later starts reuse them.
		if(box==null) {
			im = new ImageView("menu/icons/pokal.png");
			im.scaleToHeight(getBgRect().height/3);
			box=new TextView("Hello World", "CCLegendaryLegerdemain", 85, getBgRect().width);
			box.setText(MenuMaster.getText("KOI_1"));
			int fs = 85;
			while(box.getHeight()>getBgRect().height*2/3) {
				box.setFont("CCLegendaryLegerdemain",fs-=5);
			}
			box.setColor(0xffffff);
			box.setAlign(1);
			box.setZ(6);im.setZ(6);
			im.setCenter(getWidth()/2, im.getHeight()/2);
			addView(im);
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
		return new JvPoint(d.width/2,d.height/2);
	}

	@Override
	public Rectangle getBgRect() {
		if(bgRect==null) {
			int bottomHeight=Math.min(getWidth(), getHeight())/5;
			// The background covers everything above the bottom strip of a fifth of the shorter
			// side.
			bgRect= new Rectangle(0,0,getWidth(),getHeight()- bottomHeight);
		}
		return bgRect;
	}
}
