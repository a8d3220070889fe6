/*
 * Cubic ease-in (t/d)³. Half time gives 0.125 of the change.
 */
package de.nornelin.anim.ease;

public class EaseIn2 extends Ease {

    public float ease(float t,float b , float c, float d) {
        t/=d;
        return b+c*(t*t*t);
    }
}
