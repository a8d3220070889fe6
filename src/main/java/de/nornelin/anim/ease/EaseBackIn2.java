/*
 * Quartic 2t⁴ + 2t³ - 3t² of t/d: it falls below the start, -0.375 at half time, before reaching
 * 1.
 */
package de.nornelin.anim.ease;

public class EaseBackIn2 extends Ease {
    public float ease(float t,float b , float c, float d) {
        t/=d;
        float tPow2 = t*t;
        return b+c*(2*tPow2*tPow2 + 2*t*tPow2 - 3*tPow2);
    }
}
