/*
 * Hosts a single options submenu. Start stops and detaches the previous submenu, selects submenu
 * 0, lays out and repaints. Layout lays out the current submenu before the base layout, stop
 * detaches and stops it, and rundo forwards to it. Action 0 calls MenuMaster.back; other actions
 * are ignored.
 */
package de.nornelin.menu;

import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.Dimension;
import de.nornelin.gen.ImageView;
import de.nornelin.menu.sub.Options;
import de.nornelin.menu.sub.Submenu;

public class OptionPage extends FreitagBackgroundView implements ActionReceiver {
	ImageView boxBg;

	public OptionPage(String name, int page) {
		super(name, page);
		menus = new Submenu[] {
				new Options(0)};
	}
	

	@Override
	public void setLanguage(String lang) {
		super.setLanguage(lang);

	}

	@Override
	public void layout() {
		doLayout();
		super.layout();
	}

	public void doLayout() {
		Dimension d = MenuMaster.getScreenSize();
		if (d.width < d.height) {
			int temp = d.width;
			d.width = d.height;
			d.height = temp;
		}
		if (currentMenu != null) 
			currentMenu.layout();
	}

	@Override
	public void action(int action) {
		switch (action) {
		case 0: 
			MenuMaster.back();
			break;
		}
	}

	public void start(int formerPage) {
		super.start(formerPage);
		if (currentMenu != null) {
			currentMenu.removeView(null);
			currentMenu.stop();
			currentMenu = null;
		}
		// subPage -1 marks that no submenu is selected before setSubmenu(0).
		subPage = -1;

		setSubmenu(0);
		layout();
		repaint();
	};

	@Override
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
