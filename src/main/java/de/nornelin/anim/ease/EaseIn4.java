/*
 * Fifth-power ease-in. Half time gives 0.03125 of the change.
 */
package de.nornelin.anim.ease;

public class EaseIn4 extends Ease {

	public float ease(float t,float b , float c, float d) {
		t/=d;
		float tPow2 = t*t;
		return b+c*(t*tPow2*tPow2);
	}
}
