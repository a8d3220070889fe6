/*
 * The about screen hosts a single About submenu and a version label pinned to the bottom-right
 * screen corner. start discards any submenu left from before, selects submenu 0 and lays out. stop
 * detaches and stops the submenu, and rundo forwards each tick to it.
 */
package de.nornelin.menu;

import de.nornelin.game.BaseBoard;
import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.Dimension;
import de.nornelin.gen.ImageView;
import de.nornelin.gen.JavaView;
import de.nornelin.menu.sub.About;
import de.nornelin.menu.sub.Submenu;
import de.nornelin.nativ.Nativ;

public class AboutPage extends FreitagBackgroundView implements ActionReceiver {
	ImageView boxBg;
	String versionString = "V "+Nativ.getVersion();
	/**
	 * Font size is the preferred scale times 10. The label's width is the text width plus one font
	 * size, and its height is twice the font size.
	 */
	JavaView version = new JavaView() {
		public void layout() {
			super.layout();
			float fs = Nativ.getPrefferedScale()*10;
			int w = Nativ.getStringWidth("Helvetiva", (int)fs, versionString)+(int) fs;
			setFrame(0, 0 , w, (int)(fs*2));
		}
		
		public void draw(Object gr) {
			super.draw(gr);
			BaseBoard.drawBorderedString(gr, "Helvetiva", (int)(Nativ.getPrefferedScale()*10), versionString,
					0, 0, getWidth(), getHeight(), 1, 0, 0xffffff);
		}
	};
	public AboutPage(String name, int page) {
		super(name, page);
		version.setZ(5);
		addView(version);
		menus = new Submenu[] { new About(0) };
	}
	public void setLanguage(String lang) {
		super.setLanguage(lang);
	}
	public void layout() {
		// super.layout() sizes the version label at (0,0) first, so doLayout can pin it.
		super.layout();
		doLayout();
	}

	public void doLayout() {
		Dimension d = MenuMaster.getScreenSize();	
		// Centering at half the size from the corner makes the label's bottom-right edge meet the
		// screen's.
		version.setCenter(d.width - version.getWidth()/2, d.height - version.getHeight()/2);
		if (currentMenu != null)
			currentMenu.layout();
	}

	@Override
	public void action(int action) {
		// Action 0 returns to the previous menu page.
		switch (action) {
			case 0:
				MenuMaster.back();
				break;
		}
	}

	@Override
	public void start(int formerPage) {
		// The old submenu is removed and stopped before subPage is reset and submenu 0 is chosen.
		super.start(formerPage);
		if (currentMenu != null) {
			currentMenu.removeView(null);
			currentMenu.stop();
			currentMenu = null;		
		}
		subPage = -1;
		setSubmenu(0);
		layout();
		repaint();
	}


	public void stop() {
		super.stop();
		if (currentMenu != null) {
			currentMenu.removeView(null);
			currentMenu.stop();
			currentMenu = null;
		}
	}
	
	@Override
	public void rundo() {
		super.rundo();
		if (currentMenu != null) 
			currentMenu.rundo();
	}
}
