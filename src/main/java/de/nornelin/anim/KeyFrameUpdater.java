/*
 * Hook called every frame to adjust the interpolated properties.
 */
package de.nornelin.anim;

public interface KeyFrameUpdater {
	
	public void update(KeyFrameAnimation anim,Properties properties,float progress,float progressEase);

}
