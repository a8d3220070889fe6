/*
 * Quintic with larger swings than EaseInElastic1. Half time gives 0.1875, and t = d gives 56 - 105
 * + 60 - 10 = 1.
 */
package de.nornelin.anim.ease;

public class EaseInElastic2 extends Ease {
    public float ease(float t,float b , float c, float d) {
        t/=d;
        float tPow2 = t*t;
        float tPow3 = t*tPow2;
        return b+c*(56*tPow3*tPow2 - 105*tPow2*tPow2 + 60*tPow3 - 10*tPow2);
    }
}
