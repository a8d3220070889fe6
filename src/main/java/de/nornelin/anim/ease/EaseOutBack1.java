/*
 * Mirror of EaseBackIn1, as 4t³ - 9t² + 6t. It overshoots to 1.25 at half time and settles at 1.
 */
package de.nornelin.anim.ease;

public class EaseOutBack1 extends Ease {
    public float ease(float t,float b , float c, float d) {
        t/=d;
        float tPow2 = t*t;
        return b+c*(tPow2*t*4 - 9*tPow2 + 6*t);
    }
}
