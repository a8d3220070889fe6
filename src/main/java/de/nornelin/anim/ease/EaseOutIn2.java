/*
 * Cubic 6t³ - 9t² + 4t. It passes 0.5 at half time but is already above it earlier, 0.53125 at t/d
 * = 0.25.
 */
package de.nornelin.anim.ease;

public class EaseOutIn2 extends Ease {
    public float ease(float t,float b , float c, float d) {
        t/=d;
        float tPow2 = t*t;
        return b+c*(tPow2*t*6 - 9*tPow2 + 4*t);
    }
}
