/*
 * Quintic ease-out that overshoots to about 1.25 at t/d = 0.25 and gives 0.8125 at half time. It
 * ends at 56 - 175 + 200 - 100 + 20 = 1.
 */
package de.nornelin.anim.ease;

public class EaseOutElastic2 extends Ease {
    public float ease(float t,float b , float c, float d) {
        t/=d;
        float tPow2 = t*t;
        float tPow3 = t*tPow2;
        return b+c*(56*tPow3*tPow2 - 175*tPow2*tPow2 + tPow3*200 - 100*tPow2 + t*20);
    }
}
