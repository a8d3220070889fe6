/*
 * Quintic 6t⁵ - 15t⁴ + 10t³, flatter at both ends than the cubic. Half time still gives 0.5.
 */
package de.nornelin.anim.ease;

public class EaseInOut2 extends Ease {
    public float ease(float t,float b , float c, float d) {
        t/=d;
        float tPow2 = t*t;
        float tPow3 = t*tPow2;
        return b+c*(6*tPow3*tPow2 - 15*tPow2*tPow2+ 10*tPow3);
    }
}
