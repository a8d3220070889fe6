/*
 * Quintic ease-out whose coefficients 1.5 - 4 + 3 - 1 + 1.5 sum to 1. Half time gives 0.671875.
 */
package de.nornelin.anim.ease;

public class EaseOut1 extends Ease {

	public float ease(float t,float b , float c, float d) {
		t/=d;
		float tPow2 = t*t;
		float tPow3 = tPow2*t;
		return b+c*( tPow3*1.5f*tPow2 - 4f *tPow2*tPow2 + tPow3*3f - tPow2 + 1.5f*t);
	}

}
