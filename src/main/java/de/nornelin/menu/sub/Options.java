/*
 * Builds a settings submenu of toggle rows plus a back button, and writes each toggle into the
 * shared FreitagConfig. Each Option row flips its own state when tapped. It then reports an action
 * code to the menu, with the new state above bit 10 and its id below. action decodes that code and
 * sets the config keys. The menu also listens for config change events, which mark it changed,
 * update the handedness and email rows and relayout. start builds the rows once and must run
 * before configChanged has any effect; stop saves and uploads the config only when something
 * changed.
 */
package de.nornelin.menu.sub;

import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.Dimension;
import de.nornelin.gen.ImageButton;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.JvPoint;
import de.nornelin.gen.Rectangle;
import de.nornelin.gen.TextView;
import de.nornelin.menu.DialogView;
import de.nornelin.menu.Factory;
import de.nornelin.menu.FreitagConfig;
import de.nornelin.menu.IconButton;
import de.nornelin.menu.MConfigChangedListener;
import de.nornelin.menu.MUser;
import de.nornelin.menu.MenuData;
import de.nornelin.menu.MenuMaster;
import de.nornelin.server.FreitagBSWWeb;
import de.nornelin.server.Pkg;

import org.json.JSONException;

public class Options extends Submenu implements ActionReceiver, MConfigChangedListener {

	IconButton zurueck;
	Option[] options;
	boolean changed;
	/**
	 * Font size shared by all rows, -1 until the first Option.setText derives it from the screen
	 * size.
	 */
	int fontSize=-1;

	public Options(int id) {
		super(id);
		FreitagConfig.get().addConfigChangedListener(this);
		zurueck = new IconButton("menu/btn.png", "isle.png", MenuMaster.getText("BtnZurueck"), 0, this);
		addView(zurueck);
		layout();
	}

	public void languageChanged() {
		zurueck.setText(MenuMaster.getText("BtnZurueck"));
		if (options!=null)
			for (Option o:options)
				o.setText(o.text);
		super.languageChanged();
	}

	public void action(int action) {
		// Actions are packed as state << 10 | id: turning sound on sends 1 << 10 | 13 = 1037,
		// giving subAction 1 and id 1037 & 0x3ff = 13.
		int subAction = action >> 10;
		FreitagConfig fc = FreitagConfig.get();
		switch (action & 0x3ff) {
			case 0:// zurueck
				// While a dialog is still open, the email row is reset from the stored email
				// before going back, because the row already flipped itself when it was tapped.
				if (MenuMaster.modalDialog != null) {
					options[options.length - 1].setOn(!fc.optString("email").isEmpty());
				}
				MenuMaster.back();
				break;
			case 10:// rechtshaender
				fc.set("rightHanded", subAction == 1);
				break;
			case 11:// showHilfe
				fc.set("showHelp", subAction == 1);
				break;
			case 12:// animations
				fc.set("animations", subAction == 1);
				break;
			case 13:// sound
				fc.set("sound", subAction == 1);
				fc.set("music", subAction == 1);
				if (subAction == 1)
					MenuMaster.backgroundMusic.start();
				else
					MenuMaster.backgroundMusic.stop();
				break;
			case 14:// Email
				// Without a login email, or with a login timestamp not in the future, dialog 11 is
				// shown; otherwise dialog 10 asks for confirmation, naming the active user's
				// online name.
				if (fc.optString("loginEmail").isEmpty() || fc.optLong("loginValid") <= System.currentTimeMillis()) {
					MenuMaster.addModalDialog(11);
					break;
				} else {
					MenuMaster.addModalDialog(10);
					String t = MenuMaster.getText("Dialog_10_confirm");
					t = Pkg.GAMES.f(t, MUser.user.get(fc.optInt("activeId")).onlineName).toString();
					((DialogView) MenuMaster.modalDialog).setText(t);
				}
				break;
			case 15:// datenuebertragung
				// The row shows data transfer as on, so the stored privacy flag is its inverse.
				fc.set("privacy", subAction == 0);
				break;
		}
	}

	@Override
	public void layout() {
		super.layout();
		// A strip of a fifth of the smaller side at the bottom holds the back button, scaled to
		// 80% of that strip.
		int bottomHeight = Math.min(getWidth(), getHeight()) / 5;
		double buttonScale = bottomHeight * 0.8 / zurueck.getHeight();
		zurueck.setCenter(getWidth() / 2, (int) (getHeight() - (zurueck.getHeight() / 2) * buttonScale));
		zurueck.setScale(buttonScale);
		if (options != null) {
			Rectangle bg = getBgRect();
			int h = 0;
			for (int i = 0; i < options.length; i++)
				h += options[i].getHeight();
			double scale = 1;
			// If the rows leave less than a seventeenth of the area free, they are shrunk to fit
			// exactly into the rest: with bg.height 850 and h 900, scale is 800/900 and h becomes
			// 800.
			if (bg.height - h < bg.height / 17) {// scale down:
				scale = (bg.height - bg.height / 17) / (double) h;
				h = (int) (h * scale);
			}
			for (int i = 0; i < options.length; i++)
				options[i].setScale(scale);
			// The gap is the free space split over options.length + 1 slots, capped at fontSize;
			// in the example above with six rows, (850 - 800) / 7 = 7. The start y then centers
			// the rows and gaps vertically.
			int d = Math.min((bg.height - h) / (options.length + 1), fontSize);
			int y = bg.y + (bg.height - (h + (options.length - 1) * d)) / 2;
			int w = 0;
			for (int i = 0; i < options.length; i++)
				if (options[i].getScaledWidth() > w)
					w = options[i].getScaledWidth();
			// Rows are aligned to a common edge half the widest row away from the center: the
			// right edge for right-handed, the left edge otherwise.
			w /= 2;
			for (int i = 0; i < options.length; i++) {
				int yOff = options[i].getScaledHeight() / 2;
				y += yOff;
				if (options[i].rightHanded)
					options[i].setCenter(bg.x + bg.width / 2 + w - options[i].getScaledWidth() / 2, y);
				else
					options[i].setCenter(bg.x + bg.width / 2 - w + options[i].getScaledWidth() / 2, y);
				y += d + yOff;
			}
		}
	}

	public void start() {
		if (options == null) {
			FreitagConfig fc = FreitagConfig.get();
			// Rows are built only once; the privacy row is checked when privacy is off, and the
			// email row when an email is stored.
			options = new Option[]{new Option("Rechtshaender", 10, this, fc.optBoolean("rightHanded")),
					new Option("ZeigeHilfe", 11, this, fc.isHelp()),
					new Option("Animationen", 12, this, fc.optBoolean("animations")),
					new Option("Soundeffekte", 13, this, fc.optBoolean("sound")),
					new Option("Datenuebermittlung", 15, this, !fc.optBoolean("privacy")),
					new Option("Email", 14, this, !fc.optString("email").isEmpty())
			};
			for (int i = 0; i < options.length; i++)
				addView(options[i]);
		}
		// The email row is visible only while the web session is logged in, checked on every
		// start.
		options[options.length - 1].setVisibleState(MenuMaster.bswWeb.isLoggedIn());
		// changed is reset here and set by configChanged, so stop saves only edits made during
		// this visit.
		changed = false;
		languageChanged();
		layout();
		super.start();
	}

	public void stop() {
		if (changed) {
			// Saves locally, flags the config as modified for the next online comparison and
			// starts the upload.
			MenuData.writeConfig();
			try {
				Factory.getMConfig().put("modifiedSinceLastOnlineCompare", true);
			} catch (JSONException e) {}
			((FreitagBSWWeb) MenuMaster.bswWeb).doConfigUpdate(true);
		}
		super.stop();
	}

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
		// Cached until Submenu.layout clears it; it leaves out the bottom strip that layout
		// reserves for the back button.
		if (bgRect == null) {
			int bottomHeight = Math.min(getWidth(), getHeight()) / 5;
			bgRect = new Rectangle(0, 0, getWidth(), getHeight() - bottomHeight);
		}
		return bgRect;
	}

	@Override
	public void configChanged(String key, Object old, Object n) {
		// Changes that arrive before start has built the rows are ignored and do not mark the menu
		// changed.
		if (options == null)
			return;
		changed = true;
		if ("rightHanded".equals(key))
			for (Option o:options) {
				// n is cast to Boolean for rightHanded and to String for email, so those keys must
				// carry those types.
				o.rightHanded=(Boolean)n;
				o.layout();
			}
		if ("email".equals(key))
			options[options.length-1].setOn(!((String)n).isEmpty());
		layout();
	}

	class Option extends JavaView implements ActionReceiver {
		String text;
		TextView tv, tvHelp;
		ImageButton[] buts;
		/**
		 * Initial side is read from config; configChanged updates it later.
		 */
		boolean rightHanded = FreitagConfig.get().optBoolean("rightHanded");
		int actionId;
		ActionReceiver listener;
		boolean on;

		public Option(String text, int actionId, ActionReceiver listener, boolean on) {
			this.actionId = actionId;
			this.listener = listener;
			this.on = on;
			buts = new ImageButton[]{new ImageButton("menu/check_off.png", 0, this),
					new ImageButton("menu/check_on.png", 1, this)};
			addView(buts[0]);
			addView(buts[1]);
			setText(text);
			setOn(on);
		}

		public void setText(String text) {
			this.text = text;
			// text keeps the raw key so languageChanged can resolve it again; the help text uses
			// the key plus Hilfe, and the handedness row switches to its _left text when off.
			String helpText = MenuMaster.getText(text + "Hilfe");
			if (text!=null && text.equals("Rechtshaender"))
				text=text+(on ?"":"_left");
			text = MenuMaster.getText(text);
			Dimension dim = MenuMaster.getScreenSize();
			if (fontSize < 0) {
				// Computed once for all rows: a 1920x1080 screen gives 1920 / 25 = 76.
				fontSize = Math.max(dim.height, dim.width) / 25;
			}
			Rectangle bg=Options.this.getBgRect();
			// the text column is the row (0.9) less the button
			int maxWidth=(int)Math.min(bg.width*0.7, bg.height);
			if (tv == null) {
				tv = new TextView(text, "CCLegendaryLegerdemain", fontSize, maxWidth);
				tv.setColor(0xf6eebd);// gelb
				tv.setFontBorderColor(0);// schwarzer Rand
				tv.setAlign(1);
				addView(tv);

				tvHelp = new TextView(helpText, "CCLegendaryLegerdemain", fontSize / 2, maxWidth);
				tvHelp.setColor(0xf6eebd);// gelb
				tvHelp.setFontBorderColor(0);// schwarzer Rand
				tvHelp.setAlign(1);
				addView(tvHelp);
			}else{
				tv.maxWidth=maxWidth;
				tv.setText(text);
				tvHelp.maxWidth=maxWidth;
				tvHelp.setText(helpText);
			}
			// Frames get extra height below each text as spacing: a third of fontSize under the
			// title and a quarter under the help.
			tv.setFrame(0, 0, tv.getWidth(), tv.getHeight() + fontSize / 3);
			tvHelp.setFrame(0, 0, tvHelp.getWidth(), tvHelp.getHeight() + fontSize / 4);

			layout();
		}

		void setOn(boolean on) {
			this.on = on;
			// The handedness row always shows the checked image; its state is shown by the text
			// instead.
			if (text != null && text.equals("Rechtshaender")) {
				tv.setText(MenuMaster.getText(text+(on ?"":"_left")));
				buts[0].setVisibleState(false);
				buts[1].setVisibleState(true);
			} else {
				buts[0].setVisibleState(!on);
				buts[1].setVisibleState(on);
			}
		}

		@Override
		public void layout() {
			super.layout();
			int h = tv.getHeight() + tvHelp.getHeight();
			Rectangle bg = Options.this.getBgRect();
			for (ImageButton b : buts)
				b.setScale(tv.getHeight() * 1.3 / b.getHeight());
			setFrame(0, 0, (int) (bg.width * 0.9), h);
			int bw = (int) (buts[0].getWidth() * buts[0].getScaleX() * 1.1);
			int w = getWidth() - bw;
			// Right-handed places the button at the right edge with the text left of it; otherwise
			// the button sits at the left edge and the text is shifted right by bw.
			if (rightHanded) {
				tv.setCenter(w / 2, tv.getHeight() / 2);
				tvHelp.setCenter(w / 2, tv.getHeight() + tvHelp.getHeight() / 2);
				for (ImageButton b : buts)
					b.setCenter(getWidth() - (int) (b.getWidth() * b.getScaleX() / 2.0), (h / 2));
			} else {
				tv.setCenter(w / 2 + bw, tv.getHeight() / 2);
				tvHelp.setCenter(w / 2 + bw, tv.getHeight() + tvHelp.getHeight() / 2);
				for (ImageButton b : buts)
					b.setCenter((int) (b.getWidth() * b.getScaleX() / 2.0), (h / 2));
			}
		}

		@Override
		public void action(int action) {
			setOn(!on);
			// The toggle happens first, so the packed code carries the new state.
			listener.action((on ? 1 : 0) << 10 | actionId);
		}

	}

}
