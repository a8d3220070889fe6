/*
 * Base for the menu pages. It paints a framed background, shows a back button on page 4, and
 * switches between submenus with slide animations. The constructor and setLanguage load the same
 * nine images in a fixed order, and draw depends on those positions. setSubmenu tracks the shown
 * submenu in currentMenu and subPage, which layout, stop and state saving all read.
 */
package de.nornelin.menu;

import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.Dimension;
import de.nornelin.gen.Image;
import de.nornelin.gen.ImageButton;
import de.nornelin.gen.JvPoint;
import de.nornelin.gen.NativAnimation;
import de.nornelin.menu.sub.Submenu;
import de.nornelin.nativ.Nativ;

import java.io.Serializable;

public class FreitagBackgroundView extends BackgroundView {

	public FreitagBackgroundView(String name, int page) {
		super(name, page);

		// Uses the platform language only when no language has been set yet.
		if (MenuMaster.language == null) {
			MenuMaster.language = Nativ.getLanguage();
		}

		// Order matters: draw uses index 8 as the background and indexes 2 to 5 as the corners.
		String[] names = new String[] { "logo_??.png", "btn.png", "corner.png", "corner1.png", "corner2.png",
				"corner3.png", "schmuck1.png", "schmuck2.png", "bg.png" };
		img = new Image[names.length];
		for (int i = 0; i < names.length; i++) {
			img[i] = MenuMaster.getImageLocal("menu/" + names[i]);
		}
		// Action id 111 returns to page 0; layout decides whether the button is shown.
		back = new ImageButton("btn_links_small.png", 111, new ActionReceiver() {
			@Override
			public void action(int actionId) {
				MenuMaster.setPage(0);
			}
		});
		addView(back);
	}

	@Override
	public void setLanguage(String language) {
		super.setLanguage(language);

		// Reloads the images so that any language-specific file is fetched again, then lays the
		// page out again and notifies each existing submenu.
		String[] names = new String[] { "logo_??.png", "btn.png", "corner.png", "corner1.png", "corner2.png",
				"corner3.png", "schmuck1.png", "schmuck2.png", "bg.png" };
		img = new Image[names.length];
		for (int i = 0; i < names.length; i++) {
			img[i] = MenuMaster.getImageLocal("menu/" + names[i]);
		}

		layout();
		if (menus != null) {
			for (Submenu sm : menus) {
				if (sm != null) {
					sm.languageChanged();
					sm.repaint();
				}
			}
		}
		repaint();
	}

	@Override
	public void draw(Object gr) {
		super.draw(gr);

		Nativ.setColor(gr, 0);
		Nativ.fillRect(gr, 0, 0, getWidth(), getHeight());

		// Scales the background to the full height at a 732:532 ratio and centers it; at height
		// 532 it is 732 wide and starts at x = width/2 - 366.
		Nativ.drawImage(gr, img[8], getWidth() / 2 - getHeight() * 732 / 532 / 2, 0, getHeight() * 732 / 532, getHeight());
		
		// Draws frame bars 25 pixels deep at the top and bottom and 20 wide at the sides, then
		// 40-pixel corner images over the points where they meet.
		int crnS = 40;
		Nativ.setColor(gr, 3978570);
		Nativ.fillRect(gr, 0, 0, getWidth(), 25);
		Nativ.fillRect(gr, 0, 0, 20, getHeight());
		Nativ.fillRect(gr, 0, getHeight() - 25, getWidth(), 25);
		Nativ.fillRect(gr, getWidth() - 20, 0, 20, getHeight());

		Nativ.drawImage(gr, img[2], 0, 0, img[2].getImgWidth(), img[2].getImgHeight(), 0, 0, crnS, crnS);
		Nativ.drawImage(gr, img[3], 0, 0, img[3].getImgWidth(), img[3].getImgHeight(), getWidth() - crnS, 0, crnS,
				crnS);
		Nativ.drawImage(gr, img[5], 0, 0, img[5].getImgWidth(), img[5].getImgHeight(), 0, getHeight() - crnS, crnS,
				crnS);
		Nativ.drawImage(gr, img[4], 0, 0, img[4].getImgWidth(), img[4].getImgHeight(), getWidth() - crnS,
				getHeight() - crnS, crnS, crnS);

		// Leaves the color set to white for any drawing that follows.
		Nativ.setColor(gr, 255<<16 | 255<<8 | 255);
	}

	public void setSubmenu(int page) {
		// Selecting the page already shown does nothing; page -1 only removes the current submenu.
		if (subPage != page) {
			Dimension d = MenuMaster.getScreenSize();
			if (currentMenu != null) {
				JvPoint p = currentMenu.getPos();
				NativAnimation anim = new NativAnimation(currentMenu);
				// The outgoing submenu is stopped and slides past the right edge of the screen at
				// its current height.
				anim.setCenter((int) (d.width + currentMenu.getWidth() * currentMenu.getScaleX()), p.y);
				anim.setDuration(14);
				anim.setCurve(1);
				currentMenu.stop();
				currentMenu.addAnimation(anim);
				currentMenu = null;
			}
			if (page > -1) {
				currentMenu = menus[page];
				currentMenu.start();
				if (currentMenu.parentView == null)
					addView(currentMenu);
				JvPoint p = currentMenu.getPos();
				// With no submenu shown before, the new one appears in place; otherwise it enters
				// from the right after a delay of 12, so the outgoing one leaves first.
				if (subPage == -1) {
					currentMenu.setCenter(p);
				} else {
					// start off-screen to the right and slide in
					currentMenu.setCenter((int) (d.width + currentMenu.getWidth() * currentMenu.getScaleX()), p.y);
					NativAnimation anim = new NativAnimation(currentMenu);
					anim.setCenter(p);
					anim.setDuration(14);
					anim.setCurve(2);
					anim.setDelay(12);
					currentMenu.addAnimation(anim);
				}
			}

			subPage = page;
		}
	}

	@Override
	public void layout() {
		super.layout();
		// Only page 4 shows the back button, one seventh of the width wide and placed flush in the
		// top-left corner.
		if (page == 4) {
			back.scaleToWidth(getWidth() / 7);
			back.setVisibleState(true);
			back.setCenter(back.getScaledWidth() / 2, back.getScaledHeight() / 2);
		} else {
			back.setVisibleState(false);
		}

		// An open submenu is centered on the screen again after each layout.
		if (currentMenu != null) {
			Dimension d = MenuMaster.getScreenSize();
			currentMenu.setCenter(d.width / 2, d.height / 2);
			currentMenu.layout();
		}
	}

	@Override
	public void stop() {
		super.stop();
		if (currentMenu != null) {
			currentMenu.stop();
		}
	}

	public Submenu[] menus;
	/**
	 * -1 means no submenu is shown.
	 */
	public int subPage = -1;
	public Submenu currentMenu;

	Image logo;
	Image logoFreitag;
	Image[] img;

	ImageButton back;

	@Override
	public Serializable[] storeState() {
		// Saves the open submenu index as a string, or the superclass state when no submenu is
		// open.
		return subPage > -1 ? new Serializable[] { String.valueOf(subPage) } : super.storeState();
	}

	@Override
	public void restoreState(Object[] stored) {
		// The first stored element must read as an integer; that submenu is reopened.
		if (stored != null && stored.length > 0) {
			int pg = Integer.parseInt(String.valueOf(stored[0]));
			setSubmenu(pg);
		}
	}
}
