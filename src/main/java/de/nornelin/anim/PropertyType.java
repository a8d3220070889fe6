package de.nornelin.anim;

/**
 * All types of animatable properties for a Anim
 */
public enum PropertyType {

	/**
	 * x position of the center
	 */
	CENTER_X,
	/**
	 * y position of the center
	 */
	CENTER_Y,
	/**
	 * scale factor for x
	 */
	SCALE_X,
	/**
	 * scale factor for y
	 */
	SCALE_Y,

	/**
	 * rotation
	 */
	ROTATE,
	/**
	 * alpha
	 */
	ALPHA

}
