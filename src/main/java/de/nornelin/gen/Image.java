package de.nornelin.gen;

import android.graphics.Bitmap;
import de.nornelin.nativ.Nativ;

/**
 * An image from the assets (full path, e.g. "pics/menu/bg.png"). w,h <= 0 means natural size. A
 * missing file gives an image of size 0 that draws nothing.
 */
public class Image {
	private final String name;
	private final Bitmap bitmap;
	private final int width, height;

	public Image(String path, int w, int h) {
		name = path;
		bitmap = Nativ.getBitmap(path);
		boolean nat = w <= 0 || h <= 0;
		width = bitmap == null ? 0 : nat ? bitmap.getWidth() : w;
		height = bitmap == null ? 0 : nat ? bitmap.getHeight() : h;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getImgWidth() {
		return width;
	}

	public int getImgHeight() {
		return height;
	}

	public String getName() {
		return name;
	}

	public boolean isLoadedSuccessfull() {
		return bitmap != null;
	}
}
