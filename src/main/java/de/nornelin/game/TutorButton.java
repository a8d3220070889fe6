/*
 * Toggles the tutorial on a short tap and opens its chapter menu on a long press; dragging above
 * the button while held picks a menu line counted from the bottom up.
 */
package de.nornelin.game;

import de.nornelin.gen.GeneralMotionEvent;
import de.nornelin.gen.Image;
import de.nornelin.gen.JavaView;
import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;

public class TutorButton extends JavaView {
	boolean onOff;
	Image quest, quest2;
	long pressTime = 0;
	Tutor tutor;

	public TutorButton(Tutor t) {
		quest = MenuMaster.getImageLocal("bg/help.png", 76, 64);
		quest2 = MenuMaster.getImageLocal("bg/help1.png", 76, 64);
		setFrame(0,0, 76, 64);
		tutor=t;
		setIgnoreEvent(false);
	}

	@Override
	public void motionEvent(GeneralMotionEvent mt) {
		if (mt.lastAction == 0) {
			pressTime = System.currentTimeMillis();
		}
		
		if (mt.lastAction == 2 && mt.lastY<0) {
			int zl=tutor.tDirectory.entrys.length;
			int line=zl-1+(mt.lastY/tutor.tDirectory.lineHeight);
			if(line<0)line=0;
			if(line>zl-1)line=zl-1;
			tutor.tDirectory.setLine(line);
			System.err.println("Line: "+line+","+mt.lastScreenY+" "+mt.lastY);
		}
		if (mt.lastAction == 1) {
			// After ticker opened the menu pressTime is 0, so the release lands here and does not
			// toggle.
			if (System.currentTimeMillis() > pressTime + 1000) {
				System.err.println("bu");
			} else {
				pressTime = 0;
				tutor.menu(false);
				setPressed(onOff?false:true);
			}
		}
		repaint();
	}
	public void ticker(){
		// Must be called repeatedly; a press held over 500 ms opens the menu once.
		if(pressTime>0&&System.currentTimeMillis()>pressTime+500){
			pressTime=0;
			tutor.menu(true);
		}
		
	}

	public void setPressed(boolean b){
		onOff=b;
		tutor.show(b);
		tutor.menu(false);
		repaint();
		tutor.layout();
		FreitagBoard.bg.layout();
	}

	@Override
	public void draw(Object g) {
		Nativ.drawImage(g, onOff ? quest2 : quest, 0, 0);
	}

}
