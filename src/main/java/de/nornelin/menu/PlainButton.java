/*
 * Draws an image button with a centered caption whose font size is measured once in draw and
 * cached in fs until setText resets it to -1.
 */
package de.nornelin.menu;

import de.nornelin.game.BaseBoard;
import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.ImageButton;
import de.nornelin.nativ.Nativ;

public class PlainButton extends ImageButton {

	public String text = "";
	int fs = -1;
	int textY;


	public PlainButton(String imageName, int action, ActionReceiver receiver) {
		super(imageName, action, receiver);
	}

	public PlainButton(String imageName, int action, ActionReceiver receiver,String text) {
		super(imageName, action, receiver);
		this.text = text;
	}

	public void setText(String text) {
		this.text = text;
		fs = -1;
		repaint();
	}

	@Override
	public void draw(Object g) {
		super.draw(g);
		if (text != null && !text.isEmpty()) {
			if (fs < 0) {
				// The size starts at 60% of the height and drops one step at a time until the text
				// fits 80% of the width or the size reaches 1; a 100 px high button starts at 60.
				fs = (int) ((getHeight()) *0.6);
				int maxWidth = (int) (getWidth()*0.8);
				while (Nativ.getStringWidth("Scheherazade-Regular", fs, text) > maxWidth) {
					if (fs <= 1)
						break;
					fs--;
				}
				// The text top is half the height minus fs times a platform factor (0.72 Android,
				// 0.95 iOS, 0.85 otherwise); height 100 and fs 40 on Android give 50 - 28.8, cast
				// to 21.
				textY = (int) ((getHeight()/2)-fs*(
						Nativ.getSystem().equals("Android")? 0.72:
							(Nativ.getSystem().equals("iOS")? 0.95:0.85)));
			}
			// Buttons whose image name contains menu/btn_plain.png get embossed text (light copy
			// up, dark copy down, middle tone on top); all others use BaseBoard's bordered string.
			if (img.getName().indexOf("menu/btn_plain.png") > -1) {
				Nativ.setColor(g, 0xa45f45);
				Nativ.drawString(g, "Scheherazade-Regular", fs, text, 1, textY-1, getWidth(), getHeight(),1);
				Nativ.setColor(g, 0x4f1600);
				Nativ.drawString(g, "Scheherazade-Regular", fs, text, -1, textY+1, getWidth(), getHeight(),1);
				Nativ.setColor(g, 0x893718);
				Nativ.drawString(g, "Scheherazade-Regular", fs, text, 0, textY, getWidth(), getHeight(),1);
			} else {
				BaseBoard.drawBorderedString(g, "Scheherazade-Regular", fs, text, 0, textY,getWidth(),getHeight(), 1, 0x555555, 0x000000);
			}
		}

	}

}
