/*
 * Quintic 33t⁵ - 59t⁴ + 32t³ - 5t² of t/d. It swings below the start, about -0.15 at t/d = 0.75,
 * then ends at exactly 1.
 */
package de.nornelin.anim.ease;

public class EaseInElastic1 extends Ease {
    public float ease(float t,float b , float c, float d) {
        t/=d;
        float tPow2 = t*t;
        float tPow3 = t*tPow2;
        return b+c*(33*tPow3*tPow2 - 59*tPow2*tPow2 + 32*tPow3 - 5*tPow2);
    }
}
