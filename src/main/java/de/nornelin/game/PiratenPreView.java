/*
 * A full-screen overlay shows the board's two pirate cards under a title, over a color fill. Each
 * card becomes a child only while its piratDone entry is zero or less, but layout positions both
 * cards. setTitel resolves the title through MenuMaster.getText and repaints, and close destroys
 * the overlay.
 */
package de.nornelin.game;

import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.ImageButton;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.Rectangle;
import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;

public class PiratenPreView extends JavaView {
	String titel;
	Background bg;
	
	
	ImageButton close;
	Card c1,c2;
	
	public PiratenPreView(Background bg) {
		super(new Rectangle(FreitagBoard.getScreenWidth(), FreitagBoard.getScreenHeight()));
		this.bg = bg;
		
		c1 = FreitagBoard.createCard(Background.board.piraten[0],3);
		c2 = FreitagBoard.createCard(Background.board.piraten[1],3);

		if(Background.board.piratDone[0] <= 0)
			addView(c1);
		if(Background.board.piratDone[1] <= 0)
			addView(c2);		
		
		close = new ImageButton("bg/close.png", 33, new ActionReceiver() {
			
			@Override
			public void action(int action) {
				PiratenPreView.this.destroy();
				
			}
		});
		close.setZ(20);
		close.scaleToWidth(80);
		close.setCenter(50, getWidth()-50);
		addView(close);	
		
	}
	
	@Override
	public void draw(Object g) {
	    Nativ.setColor(g, 0x4000,192);
        Nativ.fillRect(g,0,0,FreitagBoard.getScreenWidth(),FreitagBoard.getScreenHeight());
        BaseBoard.drawBorderedString(g, "CCLegendaryLegerdemain", FreitagBoard.getScreenWidth() / 10, titel, 20, 20, getWidth() - 40, FreitagBoard.getScreenHeight() / 4, 1, 0x000000, 0xffffff, 1);		
	}

	public void setTitel(String tit)
	{
		this.titel = MenuMaster.getText(tit);
		repaint();
	}

	@Override
	public void layout() {
		int cardHeight = FreitagBoard.getScreenHeight(); // height for centered card
		// The scale fits a 480 px high card into half the screen height; if 600 times that scale
		// exceeds the screen width, width / 600 is used instead. Example: 960x540 gives 0.5625,
		// and 337.5 stays under 960.
		double cScale = ((double)(cardHeight)) / 480 / 2;
		if(1200 * cScale / 2 > FreitagBoard.getScreenWidth()) {
			cScale = ((double)FreitagBoard.getScreenWidth() / 600);
		}
		int i = cardHeight / 2 + (int) (40 * cScale);
		
		int toppi = Nativ.getScreenWidth()/10;

		int rtop = 30;
		// The screen height minus a 30 px gap is split into thirds. c1 is centered at one third
		// and c2 at two thirds plus the gap, both pushed down by a tenth of the screen width.
		// Example: height 540 gives rh 170.
		int rh = (cardHeight - rtop) / 3;
		c1.setCenter(getCenter().x, rh + toppi);
		c1.setRotateScale(cScale, cScale, 0);
		
		c2.setCenter(getCenter().x, rh * 2 + rtop + toppi);
		c2.setRotateScale(cScale, cScale, 0);

		// layout puts close 50 px in from the top-right corner.
		close.setCenter(getWidth()-50,50);

	}
	
}
