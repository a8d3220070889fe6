/*
 * Draws a pulsing arrow the tutor places at a marker; its rotation depends on which quarter of the
 * tutor it sits in, and it keeps pulsing for as long as it has a parent view.
 */
package de.nornelin.game;

import de.nornelin.gen.Image;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.NativAnimation;
import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;

class TutorArrow extends JavaView {
	static Image arrow;
	int x, y;
	int id = 0;
	int animStep = -1;

	public TutorArrow() {
		setFrame(0, 0, 130, 50);
		setIgnoreEvent(true);
		if (arrow == null)
			arrow = MenuMaster.getImageLocal("btn_links.png", 50, 50);
		repaint();
	}

	public int getRotation() {
		// Left half gives 45 above the middle and -45 below; right half gives 135 and 225.
		int rot = 0, i = 45;
		if (getX() > Background.tutor.getWidth() / 2) {
			rot = 180;
		}
		if (rot == 0)
			rot -= getY() <= Background.tutor.getHeight() / 2 ? -i : i;
		else
			rot += getY() <= Background.tutor.getHeight() / 2 ? -i : i;
		return rot;
	}

	@Override
	public void animationFinished(NativAnimation n) {
		// Each finished animation queues the next pulse, even steps shrinking to 0.8 and odd steps
		// growing to 1.2; once detached, the chain stops.
		if (parentView == null)
			animStep = -1;
		if (animStep > -1) {
		if (n != null) {
			int rot = getRotation();
			NativAnimation pulse = new NativAnimation(this);
			pulse.setRotateScale(animStep % 2 == 1 ? 1.2 : 0.8, animStep % 2 == 1 ? 1.2 : 0.8, rot);
			pulse.setDuration(6);
			addAnimation(pulse);
		} else {
			int rot = getRotation();
			NativAnimation pulse = new NativAnimation(this);
			pulse.setRotateScale(animStep % 2 == 1 ? 1.2 : 0.8, animStep % 2 == 1 ? 1.2 : 0.8, rot);
			pulse.setDuration(6);
			addAnimation(pulse);
		}
			animStep++;
		}
		
		super.animationFinished(n);
	}

	public void animate() {
		animStep = 0;
		animationFinished(null);
	}

	@Override
	public void draw(Object g) {
		Nativ.drawImage(g, arrow, 80, 0);
	}

}
