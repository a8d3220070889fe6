/*
 * Quintic ease-out that overshoots to about 1.15 at t/d = 0.25 and gives 0.90625 at half time. It
 * ends at 1, since its coefficients sum to 1.
 */
package de.nornelin.anim.ease;

public class EaseOutElastic1 extends Ease {
    public float ease(float t,float b , float c, float d) {
        t/=d;
        float tPow2 = t*t;
        float tPow3 = t*tPow2;
        return b+c*(33*tPow3*tPow2 - 106*tPow2*tPow2 + tPow3*126 - 67*tPow2 + t*15);
    }
}
