/*
 * Quartic ease-in, computed as a squared square. Half time gives 0.0625 of the change.
 */
package de.nornelin.anim.ease;

public class EaseIn3 extends Ease {

	public float ease(float t,float b , float c, float d) {
		t/=d;
		float tPow2 = t*t;
		return b+c*(tPow2*tPow2);
	}
}
