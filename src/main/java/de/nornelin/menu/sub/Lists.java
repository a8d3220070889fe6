/*
 * A submenu with five icon buttons. The buttons are built on the first start and relabelled
 * whenever the language changes. layout() stacks them in a column scaled to fit the background
 * rectangle, with the back button pinned to the bottom edge. action() sends codes 1 to 3 to the
 * parent AchivementsPage, opens page 7 for code 4 and goes back for code 0.
 */
package de.nornelin.menu.sub;

import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.Dimension;
import de.nornelin.gen.JvPoint;
import de.nornelin.gen.Rectangle;
import de.nornelin.menu.AchivementsPage;
import de.nornelin.menu.IconButton;
import de.nornelin.menu.MenuMaster;

/**
 * Bestenlisten u.i.H.d.S.w.
 */
public class Lists extends Submenu implements ActionReceiver {

	/**
	 * languageChanged() sets the labels by array position, so the order here must match the order
	 * built in start(); the field is null until the first start().
	 */
	IconButton[] buttons;

	public Lists(int idx) {
		super(idx);
	}

	@Override
	public void languageChanged() {
		if (buttons != null) {
			buttons[0].setText(MenuMaster.getText("BtnErrungenschaften"));
			buttons[1].setText(MenuMaster.getText("BtnBestenliste"));
			buttons[2].setText(MenuMaster.getText("BtnLetzteBestenliste"));
			buttons[3].setText(MenuMaster.getText("BtnKOIHoF"));
			buttons[4].setText(MenuMaster.getText("BtnZurueck"));
		}
		super.languageChanged();
	}

	@Override
	public void action(int action) {
		if (action == 4) {
			MenuMaster.setPage(7);
		} else if (action == 0) {
			MenuMaster.back();
		} else
			((AchivementsPage) parentView).setSubmenu(action);

	}

	@Override
	public void layout() {
		super.layout();
		if (buttons != null) {
			// The count leaves out the last button, the back button, which is placed separately at
			// the bottom.
			int butLen=buttons.length-1;
			// Unscaled height of the upper buttons at 1.2 times their height each; with a height
			// of 100 and four buttons this gives 480.
			int needed = (int) (buttons[0].getHeight() * 1.2 * butLen);
			// Uses the smaller of two fits: buttons filling 70% of the background width, or the
			// stack fitting the background height.
			double scale = Math.min(getBgRect().getWidth() * 0.7
					/ buttons[0].getWidth(), getBgRect().getHeight() / needed);

			int d = (int) ((getBgRect().getHeight() - buttons[0].getHeight()
					* scale * 1.5 - needed * scale) / butLen + buttons[0]
					.getHeight() * scale * 1.2);
			// Limits the spacing to twice the scaled button height so a tall screen does not
			// spread the buttons too far apart.
			if (d > buttons[0].getHeight() * scale * 2) {
				int newD = (int) (buttons[0].getHeight() * 2 * scale);
				int i = (d - newD) * (buttons.length - 2) / 2;
				d = newD;
			}

			// Starting y that centres the upper buttons vertically in the background rectangle.
			int y = (getBgRect().height - (butLen - 1) * d - d / 2) / 2;

			for (IconButton b : buttons) {
				// Only the back button has action 0, and it moves to the bottom: its centre sits
				// half its scaled height above the view's lower edge.
				if (b.action == 0) {
					y = (int) (getHeight() - b.getHeight() / 2 * scale);

				}
				b.setCenter(getWidth() / 2, y);
				b.setScale(scale);
				y += d;
			}

		}
	}

	@Override
	public void draw(Object g) {

	}

	@Override
	public void start() {
		// Buttons are created once; later starts reuse them.
		if (buttons == null) {
			buttons = new IconButton[] {
					new IconButton("menu/btn.png", "face.png", MenuMaster.getText("BtnErrungenschaften"), 1, this),
					
					new IconButton("menu/btn.png", "schild.png", MenuMaster.getText("BtnBestenliste"), 2, this),
					new IconButton("menu/btn.png", "schild.png", MenuMaster.getText("BtnLetzteBestenliste"), 3, this),
					new IconButton("menu/btn.png", "pokal.png", MenuMaster.getText("BtnKOIHoF"), 4, this),					
					new IconButton("menu/btn.png", "isle.png", MenuMaster.getText("BtnZurueck"), 0, this) };
			for (IconButton b : buttons)
				addView(b);
		}
		languageChanged();
		layout();
		super.start();
	}

	@Override
	public void stop() {
		super.stop();
	}

	@Override
	public void rundo() {
		super.rundo();
	}

	@Override
	public JvPoint getPos() {
		Dimension d = MenuMaster.getScreenSize();
		return new JvPoint(d.width / 2, d.height / 2);
	}

	@Override
	public Rectangle getBgRect() {
		// Computed on the first call and cached; it leaves a strip one tenth of the smaller screen
		// side at the bottom for the back button.
		if (bgRect == null) {
			int bottomHeight = Math.min(getWidth(), getHeight()) / 10;

			bgRect = new Rectangle(0, 0, getWidth(), getHeight() - bottomHeight
					);
		}
		return bgRect;
	}
}
