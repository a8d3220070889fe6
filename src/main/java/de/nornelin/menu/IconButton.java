/*
 * Draws an image button with an icon on the left and a caption in a fixed font with a one-pixel
 * dark outline. It plays a click sound when touched, and highlighting repaints only on an actual
 * change of state.
 */
package de.nornelin.menu;

import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.GeneralMotionEvent;
import de.nornelin.gen.Image;
import de.nornelin.gen.ImageButton;
import de.nornelin.nativ.Nativ;

public class IconButton extends ImageButton {
	
	String text = "";
	boolean highlighted =false;

	Image icon;

	public IconButton(String imageName,  String iconName,String text, int action,
			ActionReceiver receiver) {
		super(imageName, action, receiver);
		icon = MenuMaster.getImageLocal("menu/icons/"+iconName);
		this.text = text;

	}

	public void motionEvent(GeneralMotionEvent event) {
		// The sound plays only when lastAction is 0, the button is enabled, has a receiver and
		// sound is on in FreitagConfig; the event reaches ImageButton in every case.
		if (enabled && event.lastAction == 0
				&& receiver != null && FreitagConfig.get().isSound()) 
			MenuMaster.playSoundFX("sound/button.mp3");
		super.motionEvent(event);
	}

	@Override
	public void draw(Object g) {
		super.draw(g);
		// Highlighting draws the base image a second time over itself instead of using another
		// image.
		if (highlighted)
			super.draw(g);
		int brd = 20;
		// The icon is scaled to the button height keeping its aspect ratio, so a 200x100 icon in a
		// 300 px high button gets 600 px; the font size is then 300 - 160 = 140.
		int iwid = getHeight()*icon.getImgWidth()/icon.getImgHeight();
		int fsize = getHeight() - 160;
		int ftop = brd*4;
		int sle = Nativ.getStringWidth("CCLegendaryLegerdemain", fsize, text);
		int left = (getWidth()-iwid-sle)/2+iwid;
		int top = brd;
		// With width 1000, iwid 200 and text width 400, left is first 100 + 200 = 300, then 150 -
		// 100 = 50, so the icon is drawn at x 70 with width 160; the caption position does not
		// depend on left.
		left = left/2-iwid/2;
		Nativ.drawImage(g, icon, left+brd, top, iwid-brd*2, getHeight()-brd*2);
		Nativ.setColor(g, 0x591f);
		// outline, then the text on top
		Nativ.drawString(g, "CCLegendaryLegerdemain", fsize, text, iwid+1, ftop+1,getWidth()-iwid,getHeight());
		Nativ.drawString(g, "CCLegendaryLegerdemain", fsize, text, iwid-1, ftop+1,getWidth()-iwid,getHeight());
		Nativ.drawString(g, "CCLegendaryLegerdemain", fsize, text, iwid+1, ftop-1,getWidth()-iwid,getHeight());
		Nativ.drawString(g, "CCLegendaryLegerdemain", fsize, text, iwid-1, ftop-1,getWidth()-iwid,getHeight());
		// The light fill is drawn last at the unshifted position, so the four offset copies show
		// only as a rim.
		Nativ.setColor(g, 0xf3eec7);
		Nativ.drawString(g, "CCLegendaryLegerdemain", fsize, text, iwid, ftop,getWidth()-iwid,getHeight());
	}
	
	public void setHighlighted(boolean highlighted) {
		if (this.highlighted != highlighted) {
			this.highlighted = highlighted;
			repaint();
		}
		
	}

	public void setText(String newText) {
		this.text = newText;
		repaint();
	}

}
