/*
 * Loads an array of images from the "bg/" folder by name through setImgs(), which must be called
 * before img() returns one by index.
 */
package de.nornelin.game;

import de.nornelin.gen.Image;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.Rectangle;
import de.nornelin.menu.MenuMaster;

public class BaseView extends JavaView {

	public Image[] ims;

	public BaseView() {
		super(new Rectangle(10, 10));
	}

	public void setImgs(String s[]) {
		ims = new Image[s.length];
		for (int i = 0; i < s.length; i++)
			ims[i] = MenuMaster.getImageLocal("bg/" + s[i]);
	}

	public Image img(int i) {
		return ims[i];
	}

}
