/*
 * A small box shows two localized lines chosen by rt, from keys Game_rt and Game_rt+1. For rt 11,
 * each dollar sign in the first line becomes the board's kampfPhase. For rt 21 it becomes
 * status[0], and a status[0] of 3 swaps the second line for Game_24.
 */
package de.nornelin.game;

import de.nornelin.gen.JavaView;
import de.nornelin.gen.Rectangle;
import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;

public class RoundMoreView extends JavaView {
	int rt=13;
	private FreitagBoard board;
	
	public RoundMoreView(FreitagBoard board, int rt) {
		super(new Rectangle(0,0,50,50));
		this.rt = rt;
		this.board = board;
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
		// The first line is drawn at r and the second at 2r, where r is a quarter of the height.
		int r=getHeight()/4;
		Nativ.drawImage(g,Background.contentBox,x, y,w,h);
		String text1 = MenuMaster.getText("Game_"+rt);
		String text2 = MenuMaster.getText("Game_"+(rt+1));

		if(rt == 11)
		{
			text1 = text1.replaceAll("\\$", ""+board.kampfPhase);
		}
		
		if(rt == 21)
		{
			text1 = text1.replaceAll("\\$", ""+board.status[0]);
			if(board.status[0] == 3)
			{
				text2 = MenuMaster.getText("Game_"+(rt + 3));
			}
		}		
		
		int fontSize = 20;
		int sw = 0;
		// The size is lowered after each measurement. Example: a line that fits at 20 leaves
		// fontSize at 16, and 16 is the size drawn.
		do
		{
			sw = Nativ.getStringWidth("CCLegendaryLegerdemain", fontSize, text1);
			fontSize -= 4;
		}
		while(sw > w);
		
		int top = 0;
		top += r;

		BaseBoard.drawBorderedString(g,"CCLegendaryLegerdemain", fontSize, text1, 20, top, getWidth()-40,20,1,0xFFFFFF,0,1);
		BaseBoard.drawBorderedString(g,"CCLegendaryLegerdemain",fontSize,text2,40,top+r,getWidth()-80,90,1,0xFFFFFF,0,1);
	}

}
