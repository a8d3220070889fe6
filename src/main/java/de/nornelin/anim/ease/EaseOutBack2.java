/*
 * Mirror of EaseBackIn2, as -2t⁴ + 10t³ - 15t² + 8t. It overshoots to 1.375 at half time, then
 * returns to exactly 1.
 */
package de.nornelin.anim.ease;

public class EaseOutBack2 extends Ease {
    @Override
    public float ease(float t,float b , float c, float d) {
        t/=d;
        float tPow2 = t*t;
        return b+c*(-2*tPow2*tPow2 + tPow2*t*10 - 15*tPow2 + 8*t);
    }
}
