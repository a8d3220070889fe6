/*
 * Lists the offered chapters as text lines in a box, with a tick image beside the selected one; a
 * tap on a line opens that chapter and turns the tutorial on. setEntries rebuilds the lines and
 * layout stacks them, also recording the line height that taps and the button's drag use to map y
 * to a line.
 */
package de.nornelin.game;

import de.nornelin.gen.GeneralMotionEvent;
import de.nornelin.gen.ImageView;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.TextView;
import de.nornelin.nativ.Nativ;

public class TutorDirectory extends JavaView {
	Tutor.Chapter entrys[] = new Tutor.Chapter[0];
	int lineHeight = 40;
	int markerZ = 0;
	int oldHeight = -1;
	ImageView marker;

	public TutorDirectory() {
		super();
		setFrame(0, 0, FreitagBoard.getScreenWidth()*2/3, 10);
		marker = new ImageView(Background.haken);
		marker.scaleToWidth(20);
		setVisibleState(false);
		repaint();
	}

	public void setLine(int line) {
		// An out-of-range line falls back to the first entry, or does nothing when the list is
		// empty.
		if (line < 0 || line >= entrys.length)
			if (entrys.length == 0)
				return;
			else
				line = 0;
		markerZ = line;
		Background.tutor.gotoChapter(entrys[line].id);
		Background.tutor.layout();
	}

	@Override
	public void motionEvent(GeneralMotionEvent mt) {
		System.err.println("Event: "+mt);
		if (mt.lastAction == 0 && mt.lastY>0) {
			int zl=entrys.length;
			int line=mt.lastY/lineHeight;
			if(line<0)line=0;
			if(line>zl-1)line=zl-1;
			setLine(line);
			Background.tutor.tButton.setPressed(true);
			System.err.println("Line: "+line+","+mt.lastScreenY+" "+mt.lastY);
		}
	}
	/**
	 * Calls to setIgnoreEvent never change how this view takes events.
	 */
	@Override
	public void setIgnoreEvent(boolean ignore) {
		System.err.println("hu");
	}
	@Override
	public void layout() {
		// Lines stack from 20 px below the top with 10 px gaps; markerZ counts only TextViews, and
		// the frame is resized only when the total height changes.
		if (isVisible()) {
			int padding = 20;
			int inb = 10;
			int y = padding;
			int z = 0;
			marker.scaleToWidth(20);
			for (JavaView v : childs) {
				if (v instanceof TextView) {

					if (markerZ == z++) {
						marker.setCenter(padding+10, (int) (v.getHeight()
								* v.getScaleY())
								/ 2 + y);
					}
					v.setCenter(getWidth()/2, (int) (v.getHeight() * v.getScaleY()) / 2 + y);
					y += (int) (v.getHeight() * v.getScaleY()) + inb;
					lineHeight = (int) (v.getHeight() * v.getScaleY()) + inb;
				}
			}
			if (y != oldHeight) {
				oldHeight = y;
				setFrame(0, 0, FreitagBoard.getScreenWidth()*2/3, y);
			}
		}
	}

	public void setEntries(Tutor.Chapter[] ent) {
		entrys = ent;
		clear();
		addView(marker);
		for (int i = 0; i < entrys.length; i++) {
			// Null chapters get no line, and read chapters are prefixed with an asterisk.
			if(entrys[i]!=null){
			TextView tv = new TextView(
					(entrys[i].read ? "* " : "  ") + entrys[i].head,
					"CCLegendaryLegerdemain", 15, getWidth());
			tv.setIgnoreEvent(true);
			addView(tv);
			}
		}
		layout();
	}

	@Override
	public void draw(Object g) {
		int x = 0, y = 0;
		int h = getHeight();
		int w = getWidth();
		int i = getHeight() / 20;
		Nativ.drawImage(g, Background.contentBox, x, y, w, h);
		

	}

}
