/*
 * Cubic 4t³ - 6t² + 3t: fast at the start, flat around the middle with 0.5 at half time, fast at
 * the finish.
 */
package de.nornelin.anim.ease;

public class EaseOutIn1 extends Ease {
    public float ease(float t,float b , float c, float d) {
        t/=d;
        float tPow2 = t*t;
        return b+c*(tPow2*t*4 - 6*tPow2 + 3*t);
    }
}
