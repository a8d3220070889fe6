/*
 * Draws a full-width banner 120 pixels high over the content box image, with a localized "Achtung"
 * heading above a localized message looked up by the given key. The text size is picked from the
 * heading width.
 */
package de.nornelin.game;

import de.nornelin.gen.JavaView;
import de.nornelin.gen.Rectangle;
import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;

public class AttentionView extends JavaView {

	String error = "";
	private FreitagBoard board;

	public AttentionView(FreitagBoard board, String txt) {
		super(new Rectangle(0, 0, FreitagBoard.getScreenWidth(), 120));
		this.board = board;
		error = txt;
	}
	
	@Override
	public void layout() {
		repaint();
	}
	@Override
	public void draw(Object g) {
		int x=0;
		int y=0;
		int h=getHeight();
		int w=getWidth();
		int r=getHeight()/4;
		Nativ.drawImage(g, Background.contentBox, x,y,w,h);
		String text1 ="";
		text1= MenuMaster.getText("Achtung");
		String text2="";
		 text2 = MenuMaster.getText(error);
		 int fontSize=20;
		 int sw;
		 // The size is reduced by 4 after each measurement, so it ends 4 below the last size
		 // measured. If 20 already fits, fontSize becomes 16 and the heading is drawn at 16*3/2 =
		 // 24.
		 do{
				sw = Nativ.getStringWidth("CCLegendaryLegerdemain",fontSize,text1);
				fontSize-=4;
			}while(sw>w);
		// r is a quarter of the height, so the heading starts at r and the message at 2r.
		int top=r;
		BaseBoard.drawBorderedString(g, "CCLegendaryLegerdemain", fontSize*3/2, text1, 20,
				top,
				getWidth()-40,20, 1, 0xffffff, 0x000000, 1);
		BaseBoard.drawBorderedString(g, "CCLegendaryLegerdemain", fontSize, text2, 40,
				top+r,
				getWidth()-80,90, 1, 0xffffff, 0x000000, 1);	
	}

}
