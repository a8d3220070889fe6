/*
 * A manual screen with a title strip at the top, a scrollable column of manual page images in a
 * container, and a back button in the bottom strip. The list is filled with up to sixteen pages on
 * each language change and emptied on stop, which unloads their images. A touch on an item records
 * its page number and passes the event to the list. The list drags or flings on a move, or opens
 * the page in the shared PinchView on a tap. rundo() advances the fling on each tick.
 */
package de.nornelin.menu.sub;

import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.Dimension;
import de.nornelin.gen.GeneralMotionEvent;
import de.nornelin.gen.ImageView;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.JvPoint;
import de.nornelin.gen.PinchView;
import de.nornelin.gen.Rectangle;
import de.nornelin.menu.HelpPage;
import de.nornelin.menu.IconButton;
import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;

import java.util.Vector;

public class Manual extends Submenu implements ActionReceiver {

	/**
	 * Written by ListItem on every motion event so the list's release handler knows which page was
	 * touched.
	 */
	int selectedPage = -1;
	PinchView pv;
	IconButton zurueck;
	JavaView listContainer;
	ListView list;

	public Manual(int idx, PinchView pv) {
		super(idx);
		this.pv = pv;
		zurueck = new IconButton("menu/btn.png", "isle.png", MenuMaster.getText("BtnZurueck"), 0, this);
		addView(zurueck);
		listContainer = new JavaView(new Rectangle(10, 10));
		addView(listContainer);
		list = new ListView();
		listContainer.addView(list);
		layout();
	}

	@Override
	public void languageChanged() {
		zurueck.setText(MenuMaster.getText("BtnZurueck"));
		// Rebuilding the list reloads the page images, so pages for the current language appear.
		list.setList(true);
		super.languageChanged();
	}

	@Override
	public void action(int action) {
		((HelpPage) parentView).setSubmenu(action);
	}

	@Override
	public void layout() {
		super.layout();
		int offY = (int) (getHeight() * 0.007);
		int offX = (int) (getWidth() * 0.03);
		Rectangle bg = getBgRect();
		// Must equal the bottom strip used in getBgRect(), because the back button is sized to fit
		// that strip.
		int bottomHeight = Math.min(getWidth(), getHeight()) / 5;
		listContainer.setFrame(offX, bg.y + offY, getWidth() - offX * 2, bg.height - offY * 2);
		list.layout();
		// Scales the back button to 80% of the bottom strip. On a 1000x600 screen the strip is
		// 120, so a 60-high button gets scale 1.6.
		double buttonScale = ((double)bottomHeight * 0.8) / (double)zurueck.getHeight();
		zurueck.setCenter(getWidth() / 2, (int) (getHeight() - zurueck.getHeight() / 2 * buttonScale));
		zurueck.setScale(buttonScale);
	}

	@Override
	public void start() {

		// Fills the list before the base start runs.
		languageChanged();
		super.start();
	}

	@Override
	public void stop() {
		list.setList(false);
		super.stop();
	}

	@Override
	public void rundo() {
		list.rundo();
		super.rundo();
	}

	@Override
	public JvPoint getPos() {
		Dimension d = MenuMaster.getScreenSize();
		return new JvPoint(d.width / 2, d.height / 2);
	}

	@Override
	public Rectangle getBgRect() {
		if (bgRect == null) {
			// The background sits between a top strip of one eighth and a bottom strip of one
			// fifth of the smaller screen side; it is cached after the first call.
			int topHeight = Math.min(getWidth(), getHeight()) / 8;
			int bottomHeight = Math.min(getWidth(), getHeight()) / 5;
			bgRect = new Rectangle(0, topHeight, getWidth(), getHeight() - bottomHeight - topHeight);
		}
		return bgRect;
	}

	@Override
	public void draw(Object g) {
		Nativ.setColor(g, 0xffffff);
		// The title is drawn into the top strip, above the background rectangle.
		Nativ.drawString(g, "CCLegendaryLegerdemain", (int) (getBgRect().y * .7), MenuMaster.getText("Spielregeln"), 0, 0,
				getWidth(), getBgRect().y);
		super.draw(g);
	}

	class ListItem extends ImageView {
		int pg = 0;

		public ListItem(int pg) {
			// The page number is zero-padded into the file name: page 3 gives manual/003_??.png
			// and page 12 gives manual/012_??.png.
			super(MenuMaster.getImageLocal("manual/0" + (pg < 10 ? "0" : "") + pg + "_??.png", 1));
			this.pg = pg;

		}

		@Override
		public void layout() {
			super.layout();
			if (parentView != null) {
				// Scales the image to the parent's width and stacks pages with a 20-pixel unscaled
				// gap. With a width of 500 and a 1000x700 image, s is 0.5, the pitch is 360 and
				// page 2 is centred at y 535.
				double s = (double) parentView.getWidth() / (double) getWidth();
				int h = (int) ((getHeight() + 20) * s);
				setScale(s);
				setCenter(parentView.getWidth() / 2, (pg - 1) * h + (int) (getHeight() * s / 2.0));
			}
		}

		@Override
		public void motionEvent(GeneralMotionEvent event) {
			selectedPage = pg;
			if (parentView != null) {
				parentView.motionEvent(event);
			}
		}

	}

	class ListView extends JavaView {

		int dragStart;
		int dragDelta;
		int dragY;
		boolean dragged = false;
		String filter;
		long lastDrag;
		int moveDelta;

		Vector<ListItem> items = new Vector<ListItem>();

		public ListView() {
			super(new Rectangle(10, 10));
		}

		void setList(boolean show) {
			// Always clears the current items and unloads their images first, so repeated calls
			// never duplicate pages.
			while (!items.isEmpty()) {
				ListItem item = items.remove(0);
				item.destroy();
				MenuMaster.unloadImage(
						"manual/0" + (item.pg < 10 ? "0" : "") + item.pg + "_??.png");
			}
			if (show) {
				// Pages 1 to 16 are tried, and only images that loaded are kept.
				for (int i = 1; i <= 16; i++) {
					ListItem li = new ListItem(i);
					if (li.img.isLoadedSuccessfull()) {
						addView(li);
						items.add(li);
					}
				}
			}
			layout();
		}

		@Override
		public void motionEvent(GeneralMotionEvent event) {
			JavaView p = parentView;
			// Scrolling only happens when the list is at least as tall as its container; a tap
			// opens its page either way.
			if (getHeight() >= p.getHeight() || event.lastAction != 2) {
				switch (event.lastAction) {
				case 0: // down
					dragY = dragStart = event.lastScreenY;
					lastDrag = 0;
					moveDelta = 0;
					break;
				case 1: // up: a tap without dragging opens the page
					if (!dragged) {
						ImageView iv = new ImageView(
								MenuMaster.getImageLocal("manual/0" + (selectedPage < 10 ? "0" : "") + selectedPage
										+ "_??.png", 1));
						pv.setView(iv);
						pv.setZ(100);
						pv.setCenter(Nativ.getScreenWidth() / 2, Nativ.getScreenHeight() / 2);
						pv.setVisibleState(true);
					}
					// fall through
				case 3: // cancel
					dragged = false;
					dragStart = -1;
					// A release within 100 ms of the last move starts a fling of ten times the
					// last move's delta, which rundo() uses up.
					if (dragDelta != 0) {
						if (System.currentTimeMillis() - lastDrag < 100) {
							moveDelta = dragDelta * 10;
						}
					}
					dragDelta = 0;
					break;
				case 2: // move
					dragDelta = dragY - event.lastScreenY;
					dragY = event.lastScreenY;
					// Moving more than 10 pixels from the touch point marks a drag, so the release
					// does not open a page.
					if (Math.abs(dragStart - event.lastScreenY) > 10)
						dragged = true;
					int y = getCenter().y - dragDelta;
					// Keeps the list between bottom-aligned (centre at parent height minus half
					// the list height) and top-aligned (centre at half the list height).
					if (y < p.getHeight() - getHeight() / 2) {
						y = p.getHeight() - getHeight() / 2;
					} else if (y > getHeight() / 2) {
						y = getHeight() / 2;
					}
					setCenter(getCenter().x, y);
					lastDrag = System.currentTimeMillis();
					break;
				default:
					break;
				}
			}
		}

		public void rundo() {
			JavaView p = parentView;
			if (p != null && moveDelta != 0) {
				// Each tick moves by 10% of moveDelta and shrinks it by 10%. From 50 it moves 5,
				// then 4 from 45, and so on until the step truncates to 0 or an edge stops it.
				int d = (int) (moveDelta * 0.1);
				if (d == 0)
					moveDelta = 0;
				else {
					moveDelta = (int) (moveDelta * 0.9);

					int y = getCenter().y - d;
					if (y < p.getHeight() - getHeight() / 2) {
						y = p.getHeight() - getHeight() / 2;
						moveDelta = 0;
					} else if (y > getHeight() / 2) {
						y = getHeight() / 2;
						moveDelta = 0;
					}

					setCenter(getCenter().x, y);
				}
			}
		}

		@Override
		public void layout() {
			JavaView p = parentView;
			if (p != null) {
				int h = 10;
				if (!items.isEmpty()) {
					items.get(0).layout();
					// The first item's scaled height plus a gap is used as the pitch for every
					// item.
					double d = (double) (items.get(0).getHeight() + 21);
					h = ((int) (items.get(0).getScaleY() * d));
				}
				// An empty list keeps a height of 10.
				setFrame(0, 0, p.getWidth(), items.size() > 0 ? items.size() * h : 10);
			}
			super.layout();
		}
	}

}
