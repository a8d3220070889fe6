/*
 * Menu page with five submenus: lists, achievements, two highscore views that differ only by a
 * flag, and island lists. start detaches every submenu still attached and opens the first one, and
 * stop and rundo deal only with the current submenu.
 */
package de.nornelin.menu;

import de.nornelin.menu.sub.Achivements;
import de.nornelin.menu.sub.Highscores;
import de.nornelin.menu.sub.KingOfIslandLists;
import de.nornelin.menu.sub.Lists;
import de.nornelin.menu.sub.Submenu;

public class AchivementsPage extends FreitagBackgroundView {

	public AchivementsPage(String name, int page) {
		super(name, page);
		menus = new Submenu[]{	new Lists(0),
								new Achivements(1),
								new Highscores(2, false),
								new Highscores(3, true),
								new KingOfIslandLists(4)};
	}
	public void start(int formerPage) {
		super.start(formerPage);
		currentMenu = null;
		// Any submenu that still has a parent is detached, not only the current one.
		for (Submenu s: menus) if (s.parentView != null) s.removeView(null);
		subPage = -1;
		setSubmenu(0);
		layout();
	}
	public void layout() {
		super.layout();
		if (currentMenu != null) currentMenu.layout();
	}
	public void stop() {
		super.stop();
		if (currentMenu != null) {
			currentMenu.removeView(null);
			currentMenu.stop();
			currentMenu = null;
		}
	}
	public void rundo() {
		super.rundo();
		if (currentMenu != null) currentMenu.rundo();
	}
}
