/*
 * Callback for an animation's state changes; state is one of KeyFrameAnimation's bit constants.
 */
package de.nornelin.anim;

public interface AnimationStateChangedListener {
	public void animationStateChanged(KeyFrameAnimation a, int state);
}
