/*
 * Cubic ease-out, expanded from 1 - (1 - t/d)³. Half time gives 0.875.
 */
package de.nornelin.anim.ease;

public class EaseOut2 extends Ease {
	public float ease(float t,float b , float c, float d) {
		t/=d;
		float tPow2 = t*t;
		return b+c*(tPow2*t - 3*tPow2+ 3*t);
	}

}
