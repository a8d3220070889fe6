package de.nornelin.game;

import de.nornelin.gen.JavaView;
import de.nornelin.gen.Rectangle;
import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;

public class ErrorView extends JavaView {
	String error="";
	private FreitagBoard board;
	public ErrorView(FreitagBoard board, String error) {
		super(new Rectangle(0,0,FreitagBoard.getScreenWidth(),120));
		this.board=board;
		this.error=error;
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
		Nativ.drawImage(g, Background.contentBox, x,y,w, h);
		String text1="Error:";
		String text2=MenuMaster.getText(error);
		int z=20;
		int sw=9999;
			// The font shrinks in steps of 4 from 20 until "Error:" fits. z drops once more after
			// the fitting check, so it is raised by one step again to the size that fits.
			while(sw>w){
			sw=Nativ.getStringWidth("CCLegendaryLegerdemain", z, text1);
				z-=4;
			}
			z+=4;
		// r is a quarter of the height. At 120 px, the two lines start at 30 and 60.
		int top=r;
		BaseBoard.drawBorderedString(g, "CCLegendaryLegerdemain", z,text1,20,top,
				getWidth()-40,20,1, 0xFFFFFF, 0x800000, 1);
		BaseBoard.drawBorderedString(g, "CCLegendaryLegerdemain", z,text2,20,top+r,
				getWidth()-40,20,1, 0xFFFFFF, 0x800000, 1);
		
	}

}
