/*
 * Turns a touch released over the image into one receiver call.
 */
package de.nornelin.gen;

/** Image that sends its action to the receiver when released inside its bounds. */
public class ImageButton extends ImageView {
	public int action;
	protected ActionReceiver receiver;
	protected boolean enabled = true;

	public ImageButton(String imageName, int action, ActionReceiver receiver) {
		super(imageName);
		this.action = action;
		this.receiver = receiver;
	}

	public void setReceiver(ActionReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void motionEvent(GeneralMotionEvent e) {
		super.motionEvent(e);
		// super runs first, then this fires only on action 1 inside 0..width-1 by 0..height-1, so
		// a press dragged off the button and released outside sends nothing.
		if (e.lastAction == 1 && enabled && receiver != null && e.lastX >= 0 && e.lastY >= 0 && e.lastX < getWidth()
				&& e.lastY < getHeight())
			receiver.action(action);
	}
}
