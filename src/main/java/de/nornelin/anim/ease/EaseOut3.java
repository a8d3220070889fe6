/*
 * Quartic ease-out, expanded from 1 - (1 - t/d)⁴. Half time gives 0.9375 of the change.
 */
package de.nornelin.anim.ease;

public class EaseOut3 extends Ease {
	@Override
	public float ease(float t,float b , float c, float d) {
		t/=d;
		float tPow2 = t*t;
		return b+c*(-tPow2*tPow2 + tPow2*t*4f  - 6f*tPow2  + 4f*t);
	}
}
