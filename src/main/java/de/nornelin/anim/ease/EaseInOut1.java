/*
 * Cubic -2t³ + 3t² of t/d, flat at both ends and symmetric. Half time gives exactly 0.5.
 */
package de.nornelin.anim.ease;

public class EaseInOut1 extends Ease {
    public float ease(float t,float b , float c, float d) {
        t/=d;
        float tPow2 = t*t;
        return b+c*(t*tPow2*(-2) + tPow2*3);
    }
}
