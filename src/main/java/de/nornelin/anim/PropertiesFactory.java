/*
 * Static shortcuts that each build a fresh Properties holding only the types they name. They match
 * the chained setters on Properties but start from an empty set. Every call returns a new object,
 * so results of two calls share no entries. To add more values, chain the instance setters on the
 * returned object.
 */
package de.nornelin.anim;

import de.nornelin.gen.JvPoint;
import de.nornelin.gen.Scale;

public class PropertiesFactory {

    /**
     * move to set of x,y center point
     */
    public static Properties setCenter(JvPoint center) {
        Properties props = new Properties();
        props.set(PropertyType.CENTER_X, center.x);
        props.set(PropertyType.CENTER_Y, center.y);
        return props;
    }

    /**
     * move to a new position
     */
    public static Properties setCenter(int x, int y) {
        Properties props = new Properties();
        props.set(PropertyType.CENTER_X, x);
        props.set(PropertyType.CENTER_Y, y);
        return props;
    }

    /**
     * move to x position
     */
    public static Properties setCenterX(int x) {
        // Only CENTER_X is stored. Calling getCenter on the result gives y as 0, because CENTER_Y
        // is absent.
        Properties props = new Properties();
        props.set(PropertyType.CENTER_X, x);
        return props;
    }

    /**
     * move to y position
     */
    public static Properties setCenterY(int y) {
        Properties props = new Properties();
        props.set(PropertyType.CENTER_Y, y);
        return props;
    }

    public static Properties setAlpha(Number alpha) {
        Properties props = new Properties();
        props.set(PropertyType.ALPHA, alpha);
        return props;
    }

    public static Properties setRotate(Number rotate) {
        Properties props = new Properties();
        props.set(PropertyType.ROTATE, rotate);
        return props;
    }

    /**
     * Both axes are taken from the x and y fields of the given Scale.
     */
    public static Properties setScale(Scale scale) {
        Properties props = new Properties();
        props.set(PropertyType.SCALE_X, scale.x);
        props.set(PropertyType.SCALE_Y, scale.y);
        return props;
    }

    /**
     * One factor fills both axes. For example, 1.5 stores SCALE_X = 1.5 and SCALE_Y = 1.5, for
     * uniform scaling.
     */
    public static Properties setScale(double scale) {
        Properties props = new Properties();
        props.set(PropertyType.SCALE_X, scale);
        props.set(PropertyType.SCALE_Y, scale);
        return props;
    }

    public static Properties setScale(double scaleX, double scaleY) {
        Properties props = new Properties();
        props.set(PropertyType.SCALE_X, scaleX);
        props.set(PropertyType.SCALE_Y, scaleY);
        return props;
    }

    /**
     * Leaves SCALE_Y absent, so getScale on the result reports 0.0 for y.
     */
    public static Properties setScaleX(Number scale) {
        Properties props = new Properties();
        props.set(PropertyType.SCALE_X, scale);
        return props;
    }

    public static Properties setScaleY(Number scale) {
        Properties props = new Properties();
        props.set(PropertyType.SCALE_Y, scale);
        return props;
    }


}
