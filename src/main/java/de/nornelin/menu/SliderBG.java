/*
 * Draws a panel background from one image cut into three-by-three slices, stretching the edge
 * slices across the view's frame. The image is loaded scaled to the screen, and the frame
 * rectangle is cached until the next layout.
 */
package de.nornelin.menu;

import de.nornelin.gen.Dimension;
import de.nornelin.gen.Image;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.JvPoint;
import de.nornelin.gen.Rectangle;
import de.nornelin.nativ.Nativ;

public class SliderBG extends JavaView {
	/**
	 * Longer screen side divided by 3000, fixed once when the class loads; a 1500 px side gives
	 * 0.5.
	 */
	final static double resizeScale = Math.max(Nativ.getScreenWidth(),
			Nativ.getScreenHeight()) / 3000.;
	
	Rectangle bgRect;
	Image img = MenuMaster.getImageLocal("menu/bg_submenu_9p.png", resizeScale);

	public JvPoint getPos() {
			Dimension d = MenuMaster.getScreenSize();
			return new JvPoint(d.width / 2, d.height / 2);
	}

	@Override
	public void draw(Object g) {
		Rectangle r = getBgRect();
		int iw = img.getImgWidth();
		int ih = img.getImgHeight();
		// The slice size is a third of the image width and is used for both axes; a 90 px image
		// gives 30 px corners and top and bottom edges stretched to r.width - 60.
		int d = iw / 3;
		Nativ.drawImage(g, img, 0, 0, d, d, r.x, r.y, d, d);
		Nativ.drawImage(g, img, iw - d, 0, d, d, r.x + r.width - d, r.y, d, d);
		Nativ.drawImage(g, img, 0, ih - d, d, d, r.x, r.y + r.height - d, d, d);
		Nativ.drawImage(g, img, iw - d, ih - d, d, d, r.x + r.width - d, r.y + r.height - d, d,
				d);
		Nativ.drawImage(g, img, d, 0, d, d, r.x + d, r.y, r.width - d * 2, d);
		Nativ.drawImage(g, img, d, ih - d, d, d, r.x + d, r.y + r.height - d, r.width - d * 2, d);
		super.draw(g);
	}

	public void start() {
		
	}

	public void stop() {

	}

	public void languageChanged() {
		
	}

	public void rundo() {
		
	}
	@Override
	public void layout() {
		// Dropping the cached rectangle makes the next draw rebuild it from the new frame size.
		bgRect = null;
		super.layout();
	}

	public Rectangle getBgRect() {
		if (bgRect == null) {
			bgRect = new Rectangle(getFrame().getSize());
		}
		return bgRect;
	}
}
