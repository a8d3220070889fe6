package de.nornelin.gen;

/**
 * A touch as delivered to JavaView.motionEvent. lastAction: 0 down, 1 up, 2 move, 3 cancel.
 * lastX/lastY are local, unscaled coordinates of the receiving view, lastScreenX/Y device pixels.
 */
public class GeneralMotionEvent {
	public int lastAction, lastX, lastY, lastScreenX, lastScreenY, lastId;

	public String toString() {
		return "GeneralMotionEvent[action=" + lastAction + " x=" + lastX + " y=" + lastY + " screen=" + lastScreenX + ","
				+ lastScreenY + " id=" + lastId + "]";
	}
}
