/*
 * Draws an action control on the FreitagBoard that shows either the "passen" image or a two-part
 * select panel (yes and no images), and animates changes between them. Callers only set target
 * flags through setPassenMode, setActive and setCanSend. Each call to rundo then moves three
 * values 0.15 toward their targets: the overall alpha, the flip position sideChange (1 is the
 * select side, 0 the passen side) and the yes image's alpha. A flip only starts once no fade or
 * flip is running. The view reacts to no touch events.
 */
package de.nornelin.game;

import de.nornelin.gen.GeneralMotionEvent;
import de.nornelin.gen.ImageView;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.Rectangle;
import de.nornelin.menu.Factory;

public class ActionButton extends JavaView {
	ImageView passen;
	JavaView select;
	ImageView send;
	float alphaChange = 1;
	float sideChange = 1;
	float sendChange = 1;
	boolean passenMode = false;
	int sendPos;
	boolean active = true;
	boolean canSend = true;
	FreitagBoard board;
	boolean flipping = false;
	boolean alphaChanging = false;
	boolean sendChanging = false;

	public ActionButton(FreitagBoard bb) {
		super(new Rectangle(10, 10));
		board = bb;
		// The frame is 480 by 424 design pixels, scaled by the factory's resize factor; the
		// children below are placed against this size.
		setFrame(0, 0, (int) (480.0 * Factory.getResizeScale()),
				(int) (424.0 * Factory.getResizeScale()));
		passen = new ImageView("Button_passen.png");
		select = new JavaView(getFrame());
		send = new ImageView("Button_Auswahl_ja.png");
		select.addView(send);
		send.setIgnoreEvent(true);
		// The yes and no images are centred 10 scaled pixels inward from the select panel's centre
		// plus or minus half their width, so the two images sit side by side.
		send.setCenter((int) ((getWidth() - send.getWidth()) / 2
				+ Factory.getResizeScale() * 10.0), getHeight() / 2);
		ImageView no = new ImageView("Button_Auswahl_nein.png");
		no.setIgnoreEvent(true);
		select.addView(no);
		no.setCenter((int) ((getWidth() + no.getWidth()) / 2
				- Factory.getResizeScale() * 10.0), getHeight() / 2);

		addView(passen);
		addView(select);
		passen.setIgnoreEvent(true);
		select.setIgnoreEvent(true);
		passen.setCenter(getWidth() / 2, getHeight() / 2);
		select.setCenter(getWidth() / 2, getHeight() / 2);
		passen.setVisibleState(false);
	}

	public void rundo() {
		if (!flipping && !alphaChanging) {
			if ((active && alphaChange < 1) || (!active && alphaChange > 0))
				alphaChanging = true;
			if ((!passenMode && sideChange < 1)
					|| (passenMode && sideChange > 0)) {
				// When the control is almost invisible, the sides are swapped at once with no
				// flip, because the flip animation would not be seen.
				if (alphaChange <= .1) {
					passen.setScaleX(1);
					select.setScaleX(1);
					passen.setVisibleState(passenMode);
					select.setVisibleState(!passenMode);
					sideChange = passenMode ? 0 : 1;
				} else
					flipping = true;
			}
		}
		if (alphaChanging) {
			if (active) {
				if (alphaChanging)
					alphaChange = Math.min(1, alphaChange + .15f);
			} else {
				if (alphaChanging)
					alphaChange = Math.max(0, alphaChange - .15f);
			}
			alphaChanging = alphaChange > 0 && alphaChange < 1;
			setAlpha(alphaChange);
		}
		if (flipping) {
			float newVal = sideChange + (passenMode ? -.15f : .15f);
			if (passenMode) {
				// The visible image is swapped where the flip crosses 0.5, the point where both
				// scales reach their 0.05 minimum. From 1 the steps are 0.85, 0.70, 0.55, 0.40, so
				// the swap happens on the fourth call. After 0.40 the passen scale grows as
				// 2*(0.5-0.40)=0.2, and the value clamps to 0 on the seventh call.
				if (newVal < .5 && sideChange >= .5) {
					passen.setScaleX(.05);
					passen.setVisibleState(true);
					select.setVisibleState(false);
				}
				newVal = Math.max(0, newVal);

			} else {
				if (newVal > .5 && sideChange <= .5) {
					select.setScaleX(.05);
					passen.setVisibleState(false);
					select.setVisibleState(true);
				}
				newVal = Math.min(1, newVal);
			}

			sideChange = newVal;

			passen.setScaleX(Math.max(.05, 2.0 * (.5 - sideChange)));
			select.setScaleX(Math.max(.05, 2.0 * (sideChange - .5)));
			flipping = sideChange > 0 && sideChange < 1;
			// One full turn is spread over the flip, and the control ends upright at both sides (0
			// and 360 degrees).
			setRotate(360f * sideChange);
		}
		if (sendChanging) {
			if (canSend)
				sendChange = Math.min(1, sendChange + .15f);
			else
				sendChange = Math.max(0, sendChange - .15f);
			send.setAlpha(sendChange);
		}
		// This flag is worked out after the step, so a new canSend value starts fading only from
		// the next call.
		sendChanging = (canSend && sendChange < 1)
				|| (!canSend && sendChange > 0);
	}

	@Override
	public void motionEvent(GeneralMotionEvent e) {

	}

	public void setPassenMode(boolean b) {
		passenMode = b;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setCanSend(boolean b) {
		// A position of -1 is stored when none is given.
		setCanSend(b, -1);
	}

	public void setCanSend(boolean b, int pos) {
		canSend = b;
		sendPos = pos;
	}

}
