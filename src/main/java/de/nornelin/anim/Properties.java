/*
 * Keeps at most one animatable value per PropertyType in a hash table, so callers can set, read,
 * remove and iterate the values an animation changes. Named setters such as setCenter and setScale
 * write one or two entries through set, and named getters read back through get. Setters return
 * this, so calls can be chained. copy gives a separate set whose entries share no Property objects
 * with the source.
 */
package de.nornelin.anim;

import de.nornelin.gen.JvPoint;
import de.nornelin.gen.Scale;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * properties part of Animations to be animated over time
 */
public class Properties implements Iterable<Property> {

    /**
     * Maps each type to its single Property. Compound steps lock this table so that a
     * read-then-write in set, or a copy, sees no concurrent change.
     */
    Hashtable<PropertyType, Property> properties = new Hashtable<>();

    public Properties() {

    }

    /**
     * Stores the given Property objects themselves, not copies. When two of them share a type, the
     * later one in the array replaces the earlier.
     */
    public Properties(Property... propertys) {
        setProperties(propertys);
    }

    /**
     * Returns null both when the type is absent and when its Property holds null.
     */
    public Number get(PropertyType type) {
        synchronized (properties) {
            Property property = properties.get(type);
            return property == null ? null : property.get();
        }
    }

    public Number remove(PropertyType type) {
        synchronized (properties) {
            Property property = properties.remove(type);
            return property == null ? null : property.get();
        }
    }


    /**
     * Updates an existing Property in place instead of replacing it, so a Property already handed
     * out by the iterator sees the new value. A new Property is created only the first time a type
     * is set.
     */
    public Properties set(PropertyType type, Number value) {
        synchronized (properties) {
            Property property = properties.get(type);
            if (property == null) {
                properties.put(type, new Property(value, type));
            } else property.set(value);
            return this;
        }
    }

    /**
     * Iterates a snapshot list, so later puts or removes don't disturb the loop. The Property
     * objects in that list are still live, though, and a later set changes what the iterator sees.
     */
    public Iterator<Property> iterator() {
        synchronized (properties) {
            return new ArrayList<>(properties.values()).iterator();
        }
    }


    public boolean isEmpty() {
        return properties.isEmpty();
    }


    /**
     * Each Property goes under its own type and replaces any entry of that type. The objects stay
     * shared with the caller, and the array overload below behaves the same way.
     */
    public Properties setProperties(Collection<Property> properties) {
        synchronized (this.properties) {
            for (Property property : properties) {
                this.properties.put(property.type, property);
            }
            return this;
        }
    }

    public Properties setProperties(Property[] properties) {
        synchronized (this.properties) {
            for (Property property : properties) {
                this.properties.put(property.type, property);
            }
            return this;
        }
    }

    /**
     * move to set of x,y center point
     */
    public Properties setCenter(JvPoint center) {
        set(PropertyType.CENTER_X, center.x);
        set(PropertyType.CENTER_Y, center.y);
        return this;
    }

    /**
     * move to a new position
     */
    public Properties setCenter(int x, int y) {
        set(PropertyType.CENTER_X, x);
        set(PropertyType.CENTER_Y, y);
        return this;
    }

    public JvPoint getCenter() {
        Number x = get(PropertyType.CENTER_X);
        Number y = get(PropertyType.CENTER_Y);
        // A missing coordinate reads as 0, so an empty set yields the point (0, 0).
        return new JvPoint(x == null ? 0 : x.intValue(), y == null ? 0 : y.intValue());
    }

    /**
     * move to x position
     */
    public Properties setCenterX(int x) {
        set(PropertyType.CENTER_X, x);
        return this;
    }

    public Number getCenterX() {
        return get(PropertyType.CENTER_X);
    }

    /**
     * move to y position
     */
    public Properties setCenterY(int y) {
        set(PropertyType.CENTER_Y, y);
        return this;
    }

    public Number getCenterY() {
        return get(PropertyType.CENTER_Y);
    }

    public Properties setAlpha(Number alpha) {
        set(PropertyType.ALPHA, alpha);
        return this;
    }

    public Number getAlpha() {
        return get(PropertyType.ALPHA);
    }

    public Properties setRotate(Number rotate) {
        set(PropertyType.ROTATE, rotate);
        return this;
    }

    public Number getRotate() {
        return get(PropertyType.ROTATE);
    }

    public Properties setScale(Scale scale) {
        set(PropertyType.SCALE_X, scale.x);
        set(PropertyType.SCALE_Y, scale.y);
        return this;
    }

    public Properties setScale(double scale) {
        set(PropertyType.SCALE_X, scale);
        set(PropertyType.SCALE_Y, scale);
        return this;
    }

    public Properties setScale(double scaleX, double scaleY) {
        set(PropertyType.SCALE_X, scaleX);
        set(PropertyType.SCALE_Y, scaleY);
        return this;
    }

    public Scale getScale() {
        Number x = get(PropertyType.SCALE_X);
        Number y = get(PropertyType.SCALE_Y);
        // A missing factor reads as 0.0, not 1.0. For example, with only SCALE_X set to 2, the
        // result is a scale of 2.0 by 0.0.
        return new Scale(x == null ? 0.0 : x.doubleValue(), y == null ? 0.0 : y.doubleValue());
    }

    public Properties setScaleX(Number scale) {
        set(PropertyType.SCALE_X, scale);
        return this;
    }

    public Number getScaleX() {
        return get(PropertyType.SCALE_X);
    }

    public Properties setScaleY(Number scale) {
        set(PropertyType.SCALE_Y, scale);
        return this;
    }

    public Number getScaleY() {
        return get(PropertyType.SCALE_Y);
    }

    public Properties copy() {
        Properties copy = new Properties();
        synchronized (properties) {
            for (Property prop : properties.values()) {
                // Each new Property holds the same Number, so later sets on either object leave
                // the other unchanged.
                copy.properties.put(prop.type, new Property(prop.get(), prop.type));
            }
            return copy;
        }
    }

}
