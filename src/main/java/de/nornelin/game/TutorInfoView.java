/*
 * Shows one page of a tutorial chapter as a heading, the page text, an optional pointer to the
 * follow-up chapter, and left and right page buttons. setChapter resets to page 0 and calls
 * setChapterText, which removes all child views, rebuilds them, hands the page's marker list to
 * Background.tutor and asks the tutor to lay out. The button handlers turn pages by calling
 * setChapterText again with the new index. layout stacks the non-button children, pins the buttons
 * to the edges and grows the frame to fit.
 */
package de.nornelin.game;

import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.ImageButton;
import de.nornelin.gen.IntVector;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.NativAnimation;
import de.nornelin.gen.TextView;
import de.nornelin.nativ.Nativ;

public class TutorInfoView extends JavaView {
	private FreitagBoard board;
	Tutor.Chapter chapter;
	NativAnimation ready;
	int inChapter = 0;
	/**
	 * Starts at -1 so the first visible layout always sets the frame.
	 */
	int oldHeight = -1;
	public TutorInfoView(int w) {
		setFrame(0, 0, FreitagBoard.getScreenWidth(), 10);
		repaint();
	}
	
	public void animationFinished(NativAnimation target) {

		if (ready != null){
			ready = null;
		}
		super.animationFinished(target);
	}
	public int getWidth(){
		return FreitagBoard.getScreenWidth();
	}
	/**
	 * Requires chapter to be set and t to be between 0 and chapter.texte.length - 1.
	 */
	public void setChapterText(final int t) {
		inChapter = t;
		clear();	
		TextView head = new TextView(chapter.head, "CCLegendaryLegerdemain",24, getWidth());
		addView(head);
		// text and marker list are separated by '|'
		String [] pl = chapter.texte[t].split("\\|");
		// The first character of each marker entry is dropped before parsing, so a page text
		// "Hello|x3,x12" yields markers 3 and 12; a non-numeric rest throws NumberFormatException.
		if (pl.length > 1) {
			IntVector v = new IntVector();
			String [] in = pl[1].split(",");
			for (int i = 0; i < in.length; i++){
				v.addElement(Integer.parseInt(in[i].substring(1)));
			}
			Background.tutor.setMarker(v);
		} else Background.tutor.setMarker(new IntVector());
		// wrapped between the page buttons (getWidth()/8 each side), which would cover the text
		TextView vw = new TextView(pl[0], "CCLegendaryLegerdemain", 16, getWidth()*3/4);
		addView(vw);

		// A forward button appears on every page but the last, and on the last page too when a
		// follow-up chapter is named.
		if ((t < chapter.texte.length - 1) || (chapter.followChapter.length() > 0)) {
			
			if ((t == chapter.texte.length - 1) && (chapter.followChapter.length() > 0)) {
				Tutor.Chapter cf = Background.tutor.chapters.get(chapter.followChapter);
				if (cf != null) {
					TextView vmore = new TextView("Lese weiter bei '"+cf.head+"'", "CCLegendaryLegerdemain", 12, getWidth());
					addView(vmore);
				}
			}
			// Action 33 is what layout uses to put this button on the right edge.
			ImageButton ok = new ImageButton("menu/btn_rechts.png", 33, new ActionReceiver() {
				public void action(int action) {
					// On the last page the chapter is marked read without turning. Otherwise the
					// page becomes t + 1, and the chapter also counts as read if that new page is
					// the last.
					if(t+1 == chapter.texte.length)
					{
						Background.tutor.chapterRead();			
					}
					else
					{
						Background.tutor.chapterPageTurn(t < chapter.texte.length - 1 ? t + 1: 0);
						setChapterText(t < chapter.texte.length - 1 ? t + 1: 0);
						if(t+1 == chapter.texte.length - 1)
						{
							Background.tutor.chapterRead();
						}
					}
					Background.tutor.activateMarker();
				}
			});
			ok.scaleToWidth(getWidth()/8);
			addView(ok);
		}
		// Action 32 places this button on the left edge.
		if ( t >0 ) {
			ImageButton back = new ImageButton("menu/btn_links.png", 32, new ActionReceiver() {
				public void action(int action) {
					if (t-1 >= 0 ) {
						Background.tutor.chapterPageTurn(t-1);
						setChapterText(t-1);
						Background.tutor.activateMarker();
					}
				}
			});
			back.scaleToWidth(getWidth()/8);
			addView(back);
		}
		Background.tutor.layout();
	}
	
	public void setChapter(Tutor.Chapter chap) {
		chapter = chap;
		inChapter = 0;
		setChapterText(inChapter);
	}
	
	/**
	 * Example with padding 40 and gap 10: a 30-high heading is centered at y 55 and a 100-high
	 * text at y 130. y ends at 180, the frame becomes 220 high, and both buttons are centered at
	 * (180 + 40) / 2 = 110.
	 */
	public void layout() {
		if (isVisible()){
			int inb = 10;
			int padding = 40;
			int y = padding;
			for (JavaView v: childs) {
				if (! (v instanceof ImageButton)) {
					v.setCenter(getWidth()/2, (int)(v.getHeight() * v.getScaleY())/2 + y);
					y += (int)(v.getHeight() * v.getScaleY()) + inb;
				}
			}
			y -= inb;
			for (JavaView v: childs) {
				if (v instanceof ImageButton) {
					if (((ImageButton)v).action == 33) v.setCenter(getWidth()  - v.getScaledWidth()/2, (y + padding) / 2);
					if (((ImageButton)v).action == 32) v.setCenter(v.getScaledWidth()/2, (y + padding) / 2);
				}
			}
		
			// The frame is only reset when the height changes.
			if (oldHeight != y+padding) {
				setFrame(0, 0, FreitagBoard.getScreenWidth(), y+padding);
				oldHeight = y+padding;
			}
		}
	}
	
	public void draw(Object g) {
		int x = 0;
		int y = 0;
		int h = getHeight();
		int w = getWidth();
		int i = getHeight() /20;
		Nativ.drawImage(g, Background.contentBox, x, y, w, h);
	}
}
