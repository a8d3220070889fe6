/*
 * Quadratic ease-in b + c·(t/d)². Half time gives a quarter of c.
 */
package de.nornelin.anim.ease;

public class EaseIn1 extends Ease {

    public float ease(float t, float b, float c, float d) {
        t /= d;
        return b+c*(t*t);
    }
}
