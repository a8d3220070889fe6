/*
 * Quintic ease-out, expanded from 1 - (1 - t/d)⁵. Half time gives 0.96875 of the change.
 */
package de.nornelin.anim.ease;

public class EaseOut4 extends Ease {
	@Override
	public float ease(float t,float b , float c, float d) {
		t/=d;
		float tPow2 = t*t;
		float tPow3 = tPow2*t;
		return b+c*( tPow3*tPow2 - 5*tPow2*tPow2 + tPow3*10 - 10*tPow2 + 5*t);
	}
}
