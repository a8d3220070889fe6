/*
 * Cubic 4t³ - 3t² of t/d: it dips to -0.25 at half time, then reaches 1.
 */
package de.nornelin.anim.ease;

public class EaseBackIn1 extends Ease {
    public float ease(float t,float b , float c, float d) {
        t/=d;
        float tPow2 = t*t;
        return b+c*(4*tPow2*t - 3*tPow2);
    }
}
