/*
 * Straight line from b to b + c, with t/d computed inline. Half time gives half the change.
 */
package de.nornelin.anim.ease;

public class EaseLinear extends Ease {
	public float ease(float t,float b , float c, float d) {
		return b+c*(t/d);
	}
}
