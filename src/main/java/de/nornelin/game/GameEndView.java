/*
 * A framed end-of-game panel, centered on the board background and sized to 90% of that
 * background's width and height. The mode field decides which buttons are children and what draw
 * paints. Mode 0 shows a result image with one ok button. Mode 1 shows a score table with home and
 * again. Mode 3 shows a fixed image with home, again and close. setMode clears the children, adds
 * the buttons for the new mode, then repaints and lays out. It therefore needs all four buttons to
 * exist, and layout scales every one of them.
 */
package de.nornelin.game;

import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.ImageButton;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.Rectangle;
import de.nornelin.menu.GamePage;
import de.nornelin.menu.KingOfIslandPage;
import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;

public class GameEndView extends JavaView {
		/**
		 * Only the values 0, 1 and 3 are handled; any other value leaves the panel with no
		 * buttons, and draw paints only the box.
		 */
		int mode=0;
		FreitagBoard board;
		ImageButton ok;
		ImageButton again;
		ImageButton close;
		ImageButton home;
		
		public GameEndView(final FreitagBoard theBoard) {
			// Example: a background 1000 px wide gives a panel 1000 - 100 = 900 px wide.
			super(new Rectangle(0, 0, FreitagBoard.bg.getWidth()- FreitagBoard.bg.getWidth()/10,
												FreitagBoard.bg.getHeight()-FreitagBoard.bg.getHeight()/10));
			setCenter(FreitagBoard.bg.getWidth()/2, FreitagBoard.bg.getHeight()/2);
			board = theBoard;
			
			ok = new ImageButton("bg/ok.png",33,new ActionReceiver() {
				
				@Override
				public void action(int action) {
					// From the result image (mode 0), ok switches to the score table (mode 1).
					if(mode == 0)
					{
						setMode(1);
					}
					else if(mode == 1)
					{
						setMode(0);
					}
					
				}
			});
			
			again = new ImageButton("bg/again.png",33,new ActionReceiver() {
				
				@Override
				public void action(int action) 
				{
					MenuMaster.curPage = -1;
					GamePage.initRestart = false;
					// Only mode 3 reports a canceled entry; in every mode the recorder is cleared
					// before page 2 opens.
					if(mode == 3)
					{
						((FreitagInformer) MenuMaster.server.localGame).canceledGameEntry();
					}
					((FreitagInformer) MenuMaster.server.localGame).cleanRecorder(false);
					MenuMaster.setPage(2);

					
				}
			});
			
			close = new ImageButton("bg/close.png",33,new ActionReceiver() {
				
				@Override
				public void action(int action) {
					// Clearing the background's gev reference as well as removing the view means
					// the board no longer holds this panel once it is closed.
					GameEndView.this.removeView(null);
					FreitagBoard.bg.gev=null;
					
				}
			});		
			
			home = new ImageButton("bg/home.png",33,new ActionReceiver() {
				
				@Override
				public void action(int action) {
					
					GamePage.initRestart = false;
					if(mode == 3) {
						((FreitagInformer) MenuMaster.server.localGame).canceledGameEntry();
					}
					((FreitagInformer) MenuMaster.server.localGame).cleanRecorder(false);

					// In koi mode, home opens page 7 with its subPage reset. The page stack is cut
					// down to the single entry 0, and the tournament page is rebuilt; outside koi
					// mode it goes straight to page 0.
					if(board.koiMode)
					{
						KingOfIslandPage koi = (KingOfIslandPage)MenuMaster.backGrounds[7];
						koi.subPage = -1;
						MenuMaster.setPage(7);
						MenuMaster.pageStack.removeAllElements();
						MenuMaster.pageStack.addElement(0);
						koi.initTournamentPage();
					}					
					else
					{
						MenuMaster.setPage(0);
					}
				}
			});
			
			// This runs last in the constructor because setMode and layout touch all four buttons.
			setMode(0);
			
		}
		
		public void setMode(int a) {
			clear();
			mode = a;
			if(mode==1 || mode==3)
			{
				addView(home);
				// In koi mode again is not added, although layout still scales and places it.
				if(!board.koiMode)
					addView(again);
			}
			if(mode==3) {
				addView(close);
			}
			
			if(mode==0) {
				
				addView(ok);
			}
			
			repaint();
			layout();
		}

		@Override
		public void layout() {
			// Buttons are a sixth of the panel width. Example: width 600 gives bw 100 and a button
			// row centered at height - 150. In mode 1, home and again sit 100 px either side of
			// center; in mode 3 they sit 150 px out, with close in the middle.
			int bw = getWidth() / 6;
			ok.scaleToWidth(bw);
			home.scaleToWidth(bw);
			close.scaleToWidth(bw);
			again.scaleToWidth(bw);
			if(mode == 1) {
				home.setCenter(getWidth()/2 - bw, getHeight()-bw*3/2);
				again.setCenter(getWidth()/2 + bw, getHeight()-bw*3/2);
			}
			if(mode==3) {
				home.setCenter(getWidth() / 2 - bw * 3 / 2, getHeight() - bw * 3 / 2);
				again.setCenter(getWidth() / 2 + bw * 3 / 2, getHeight() - bw * 3 / 2);
				close.setCenter(getWidth() / 2, getHeight() - bw * 3 / 2);
			}
			if(mode==0) {
				ok.setCenter(getWidth()/2, getHeight()-bw*3/2);
			}
		}

		/**
		 * Fits a w by h box inside r, keeping its aspect ratio, and centers it. It first matches
		 * r's height and falls back to matching r's width if the result is too wide. Example: r
		 * 400x300 with 448x539 gives fa ≈ 0.5566 and nw = 249, which fits; x is then offset by
		 * (400 - 249) / 2 = 75.
		 */
		public Rectangle fit(final Rectangle r,int w,int h)
		{
			double fa = (double)r.height/((double)h);
			int nw = (int) ((double)w*fa);
			int nh = r.height;
			if(nw > r.width)
			{
				double faw = (double)r.width/((double)w);
				nh = (int) ((double)h*faw);
				nw = r.width;
			}
			return new Rectangle(r.x + (r.width - nw)/2, r.y + (r.height - nh)/2,nw,nh);
		}

		@Override
		public void draw(Object g) {
			int x = 0;
			int y = 0;
			int h = getHeight();
			int w = getWidth();
			// r is the title font size and the row step; r1 and r2 are smaller sizes for the total
			// row and the other rows.
			int r=getHeight()/20;
			int r1=getHeight()/24;
			int r2 = getHeight() / 36;
			Nativ.drawImage(g, Background.contentBox, x, y, w, h);
			int top = r*3;
			if(mode==0) {
				// The image area starts 20 px below the title and ends 100 px above the bottom,
				// which leaves room for the button row.
				Rectangle fitr = fit(new Rectangle(40, top + 20, getWidth() - 80, getHeight() - top - 120), 448, 539);
				// finalePunkte[5] both indexes victoryImg and chooses the title: 0 picks Game_17,
				// anything else Game_18.
				Nativ.drawImage(g, Background.victoryImg[Background.board.finalePunkte[5]], fitr.x, fitr.y, fitr.width, fitr.height);
				BaseBoard.drawBorderedString(g, "CCLegendaryLegerdemain", r, Background.board.finalePunkte[5] == 0 ? MenuMaster.getText("Game_17") : MenuMaster.getText("Game_18"), 20, top, getWidth() - 40, 20, 1, 0xffffff, 0, 1);
			}
			
			if(mode==3)
			{
				Rectangle fitr = fit(new Rectangle(40, top + 20, getWidth() - 80, getHeight() - top - 120), 448, 539);
				Nativ.drawImage(g, Background.victoryImg[4], fitr.x, fitr.y, fitr.width, fitr.height);
				BaseBoard.drawBorderedString(g, "CCLegendaryLegerdemain", r, MenuMaster.getText("Game_19"), 20, top, getWidth() - 40, 20, 1, 0xffffff, 0, 1);
			}
			if(mode==1) {
				BaseBoard.drawBorderedString(g,"CCLegendaryLegerdemain",r,MenuMaster.getText("Ruhe kehrt ein"),20,top,getWidth()-40,20,1,0xFFFFFF,0,1);
				String[] text=new String[5];
				text[0]=MenuMaster.getText("Gesamt");
				text[1] = MenuMaster.getText("Kampfpunkte");
				text[2] = MenuMaster.getText("Piraten");
				text[3] = MenuMaster.getText("Lebenspunkte");
				text[4] = MenuMaster.getText("unbesiegte Gefahren");
				Nativ.setColor(g,0xfff5da);
				top += r*2;
				int i=0;				
				// Each row draws its label at top and its value one r lower. The total row (i 0)
				// then advances by 3r and the others by 2r. Example with r 30: rows start at 150;
				// the total's value is at 180, and the next label is at 240.
				for(;i<5;i++) {
					BaseBoard.drawBorderedString(g, "CCLegendaryLegerdemain", i == 0 ? r1 : r2, text[i], 20, top, getWidth() - 40, 20, 1, 0xFFFFFF, 0, 1);
					BaseBoard.drawBorderedString(g, "CCLegendaryLegerdemain", i == 0 ? r1 : r2, "" + Background.board.finalePunkte[i], 20, top+r, getWidth() - 40, 20, 1, 0xFFFFFF,0, 1);
					top += (i==0 ? r : 0) + r*2;
				}
			}
			
		}
}
