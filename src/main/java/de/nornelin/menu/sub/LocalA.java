/*
 * A local-game setup screen with six avatar slots in a two-by-three grid, plus start, back and
 * extension views. Tapping a slot builds, once, a row of selectors for every user with bot >= 0.
 * That row fades in while the start button fades out, and picking one assigns that bot to the
 * slot. Start counts slots in state 2 and opens page 2 if at least two players are set. start()
 * restores slot states and users from the config arrays localGameState and localGameUsers. stop()
 * writes them back and persists them.
 */
package de.nornelin.menu.sub;

import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.ImageButton;
import de.nornelin.gen.NativAnimation;
import de.nornelin.menu.FreitagConfig;
import de.nornelin.menu.FreitagMUser;
import de.nornelin.menu.MUser;
import de.nornelin.menu.MenuData;
import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class LocalA extends Submenu implements ActionReceiver {

	AvatarSelecter[] subSelecter;
	ImageButton start;
	ImageButton zurueck;
	Extensions extView;
	AvatarSelecter[] selecter;

	public LocalA(int idx) {
		super(idx);
		start = new ImageButton("menu/btn_start.png", 1, this);
		addView(start);
		zurueck = new ImageButton("menu/btn_back.png", 0, this);
		addView(zurueck);
		extView = new Extensions();
		addView(extView);

		// Slot i reports action i + 10, so the six slots use codes 10 to 15.
		selecter = new AvatarSelecter[6];
		for (int i = 0; i < 6; i++) {
			selecter[i] = new AvatarSelecter(i, 0, null, i > 0);
			addView(selecter[i]);
			selecter[i].setActionReceiver(this, i + 10);
		}
		layout();
	}

	@Override
	public void action(int action) {
		// The low ten bits choose the branch; the bits above them are used only in the bot-pick
		// branch, as a bot index plus 10.
		int subAction = action >> 10;
		int i = action & 0x3ff;
		if (i == 0) {
			// While the start button ignores events, back closes the bot row instead of leaving
			// the page.
			if (start.ignoreEvent) {
				showSubSelecter(false);
			} else
				MenuMaster.back();
		} else if (i == 1) {
			MUser[] user = new MUser[6];
			int anz = 0;
			for (int i1 = 0; i1 < 6; i1++) {
				// Only slots in state 2 count as players; the other slots stay null so seat
				// positions keep their index.
				user[i1] = selecter[i1].state == 2 ? selecter[i1].user : null;
				if (user[i1] != null)
					anz++;
			}
			// With fewer than two players the start press does nothing.
			if (anz > 1) {
				MenuData.spiel.setAnzSpieler(anz);
				MenuData.spiel.setModus(0);
				MenuData.spiel.setPlayer(user);
				MenuMaster.setPage(2);
			}
		} else if (i >= 100) {
			Nativ.d("action " + i+" state "+selecter[i - 100].state);
			// The row closes only if this slot is in state 0, the row is fully visible, and the
			// row is currently aimed at this slot (actId - 20).
			if (selecter[i - 100].state == 0 && subSelecter != null
					&& subSelecter[0].getAlpha() == 1.0
					&& i - 100 == subSelecter[0].actId - 20) {
				showSubSelecter(false);
			}
		} else if (i >= 10 && i < 20) {
			// Bot selectors get ids from 10 upward and start invisible at alpha 0.
			if (subSelecter == null) {
				ArrayList<MUser> bots = new ArrayList<MUser>();
				for (MUser u : MUser.user) {
					if (u.bot >= 0)
						bots.add(u);
				}
				subSelecter = new AvatarSelecter[bots.size()];
				for (int i1 = 0; i1 < bots.size(); i1++) {
					subSelecter[i1] = new AvatarSelecter(i1 + 10, 2,
							(FreitagMUser) bots.get(i1), false);
					subSelecter[i1].setActionReceiver(this, i);
					subSelecter[i1].setAlpha(0);
					addView(subSelecter[i1]);
				}
				layout();
			}
			// Re-aims every bot selector at code i + 10. For a tap on slot 3, i is 13, the code is
			// 23, and the pick branch resolves slot 23 - 20 = 3.
			showSubSelecter(true, i + 10);
		} else if (i >= 20) {
			// subAction - 10 turns the bot selector's id back into its index in subSelecter.
			selecter[i - 20].setUser(subSelecter[subAction - 10].user);
			showSubSelecter(false);
		}
	}

	void showSubSelecter(boolean show) {
		showSubSelecter(show, -1);
	}

	/**
	 * An action of -1 keeps each bot selector's current code. Only views whose alpha differs from
	 * the target get a six-step fade, and fades to 0 are marked with hideMe.
	 */
	void showSubSelecter(boolean show, int action) {
		if (subSelecter != null) {
			float aSub = show ? 1 : 0;
			float aStart = show ? 0 : 1;
			for (AvatarSelecter as : subSelecter) {
				if (action > -1)
					as.setActionReceiver(this, action);
				if (as.getAlpha() != aSub) {
					NativAnimation anim = new NativAnimation(as);
					anim.setDuration(6);
					anim.setAlpha(aSub);
					if (aSub == 0)
						anim.setProperty("hideMe", Boolean.TRUE);
					as.addAnimation(anim);
				}
			}
			// The start button fades the opposite way to the bot row, since both sit near 78% of
			// the height.
			if (start.getAlpha() != aStart) {
				NativAnimation anim = new NativAnimation(start);
				anim.setDuration(6);
				anim.setAlpha(aStart);
				if (aStart == 0)
					anim.setProperty("hideMe", Boolean.TRUE);
				start.addAnimation(anim);
			}
		}
	}

	@Override
	public void layout() {
		super.layout();
		start.setCenter(getWidth() / 2, (int) (getHeight() * 0.78));
		zurueck.setCenter(getWidth() / 2, (int) (getHeight() * 0.92));
		extView.setCenter((int) (getWidth() * 0.77), (int) (getHeight() * 0.33));

		for (int i = 0; i < 6; i++) {
			// Example: slot 4 gives row 1 and column 1, so x is 30% of the width and y is 3% of
			// the height plus half the selector height plus 31% of the height.
			int r = (i / 3);
			int c = (i % 3);
			selecter[i].setCenter((int) (getWidth() * 0.12 + getWidth() * c
					* .18), (int) (getHeight() * 0.03
					+ selecter[i].getHeight() / 2 + getHeight() * r * .31));
		}
		if (subSelecter != null) {
			for (int i = 0; i < subSelecter.length; i++) {
				subSelecter[i].setCenter((int) (getWidth() * 0.12 + getWidth()
						* i * 0.19), (int) (getHeight() * 0.77));
			}
		}
	}

	@Override
	public void start() {
		super.start();
		try {
			FreitagConfig c = FreitagConfig.get();
			JSONArray state = c.getJSONArray("localGameState");
			JSONArray users = c.getJSONArray("localGameUsers");
			// Slot 0 always gets the user at index activeId.
			selecter[0].setUser((FreitagMUser) MUser.user.get(c.optInt("activeId")));
			for (int i = 1; i < 6; i++) {
				// A saved user is restored only if the slot was saved in state 2 and the index is
				// within MUser.user. Otherwise a saved state of 2 falls back to 0, so no slot ends
				// up in state 2 without a user.
				if (state.optInt(i) == 2 && users.optInt(i) > -1
						&& users.optInt(i) < MUser.user.size())
					selecter[i].setUser((FreitagMUser) MUser.user.get(users.optInt(i)));
				else {
					selecter[i].setState(state.optInt(i) == 2 ? 0 : state
							.optInt(i));
				}
			}
		} catch (Exception e) {
			// An exception, such as a missing config array, stops the restore at that point and is
			// only printed.
			e.printStackTrace();
		}
	}

	@Override
	public void stop() {
		try {
			FreitagConfig c = FreitagConfig.get();
			JSONArray state = c.getJSONArray("localGameState");
			JSONArray users = c.getJSONArray("localGameUsers");
			state.put(0, 2);
			for (int i = 0; i < 6; i++) {
				state.put(i, selecter[i].state);
				// Each slot is reset to -1 and gets an index only when its user is found by
				// identity in MUser.user.
				users.put(i, -1);
				if (selecter[i].state == 2 && selecter[i].user != null ) {
					for (int j = 0; j < MUser.user.size(); j++) {
						if (MUser.user.get(j) == selecter[i].user) {
							users.put(i, j);
							break;
						}
					}
				}
			}
			MenuData.writeConfig();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.stop();
	}
}
