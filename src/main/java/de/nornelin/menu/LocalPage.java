/*
 * Shows two submenus and switches between them on each motion event with lastAction 0: (subPage +
 * 1) % 2 turns 0 into 1 and 1 into 0, and -1 into 0. Start stops any leftover submenu and selects
 * submenu 0.
 */
package de.nornelin.menu;

import de.nornelin.gen.GeneralMotionEvent;
import de.nornelin.menu.sub.LocalA;
import de.nornelin.menu.sub.Submenu;

public class LocalPage extends FreitagBackgroundView {

	public LocalPage(String name, int page) {
		super(name, page);
		menus = new Submenu[] {new LocalA(0), new Submenu(1)};
	}


	@Override
	public void motionEvent(GeneralMotionEvent event) {		
		super.motionEvent(event);
		if (event.lastAction == 0) {
			setSubmenu((subPage+1)%2);
		}
	}

	public void start(int formerPage) {
		super.start(formerPage);
		if (currentMenu != null) {
			currentMenu.removeView(null);
			currentMenu.stop();
			currentMenu = null;
		}
		subPage = -1;
		setSubmenu(0);

	};

}
