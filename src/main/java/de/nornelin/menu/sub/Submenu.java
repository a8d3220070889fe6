/*
 * Base for menu pages: it gives a centered frame inset from the screen edges and a background
 * rectangle, and draws the shared submenu background image as nine slices behind the child views.
 * The lifecycle hooks start, stop, languageChanged and rundo are empty here for subclasses to
 * fill. layout clears the cached background rectangle, so getBgRect rebuilds it from the new frame
 * on its next call.
 */
package de.nornelin.menu.sub;

import de.nornelin.gen.Dimension;
import de.nornelin.gen.Image;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.JvPoint;
import de.nornelin.gen.Rectangle;
import de.nornelin.menu.FreitagBackgroundView;
import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;

public class Submenu extends JavaView {
	/**
	 * Image scale relative to a 3000 pixel long side: a 1920 wide screen gives 0.64.
	 */
	public static final double resizeScale=Math.max(Nativ.getScreenWidth(), Nativ.getScreenHeight()) / 3000.0;
	protected Rectangle bgRect;
	protected Image img=MenuMaster.getImageLocal("menu/bg_submenu_filled_9p.png",resizeScale);
	int id;

	public Submenu(int id) {
		this.id = id;
	}

	public JvPoint getPos() {
		Dimension d = MenuMaster.getScreenSize();
		return new JvPoint(d.width / 2, d.height / 2);
	}

	@Override
	public void draw(Object g) {
		Rectangle r=getBgRect();
		int iw=img.getImgWidth(),ih=img.getImgHeight();
		// The image is cut into tiles a third of its width wide. Corners are copied at full size,
		// edges are stretched along one axis, and the middle is stretched both ways to fill the
		// rectangle.
		int d=iw/3;
		// ecken:
		Nativ.drawImage(g, img, 0, 0, d,d, r.x, r.y, d,d);
		Nativ.drawImage(g, img, iw-d, 0, d,d, r.x+r.width-d, r.y, d,d);
		Nativ.drawImage(g, img, 0, ih-d, d,d, r.x, r.y+r.height-d, d,d);
		Nativ.drawImage(g, img, iw-d, ih-d, d,d, r.x+r.width-d, r.y+r.height-d, d,d);
		// ränder:
		Nativ.drawImage(g, img, d, 0, d,d, r.x+d, r.y, r.width-d*2,d);
		Nativ.drawImage(g, img, d, ih-d, d,d, r.x+d, r.y+r.height-d, r.width-d*2,d);
		Nativ.drawImage(g, img, 0, d, d,d, r.x, r.y+d, d,r.height-d*2);
		Nativ.drawImage(g, img, iw-d, d, d,d, r.x+r.width-d, r.y+d, d,r.height-d*2);
		// mitte:
		Nativ.drawImage(g, img, d, d, d,d, r.x+d, r.y+d, r.width-d*2,r.height-d*2);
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
		FreitagBackgroundView fbv = (FreitagBackgroundView) parentView;
		Dimension dim = MenuMaster.getScreenSize();
		// The frame is inset by a tenth of the smaller side: 1920x1080 gives a border of 108 and a
		// frame of 1812x972.
		int border = Math.min(dim.width, dim.height) / 10;
		setFrame(0, 0, dim.width - border, dim.height - border);
		// menus that are not current are moved off screen to the right
		int xOffset = (fbv == null || fbv.currentMenu != this) ? Nativ.getScreenWidth() : 0;
		setCenter(dim.width / 2 + xOffset, dim.height / 2);
		// Cleared so that getBgRect, including subclass overrides, rebuilds it from the new frame.
		bgRect=null;
		super.layout();
	}

	public Rectangle getBgRect(){
		if (bgRect==null)
			bgRect = new Rectangle(getFrame().getSize());
		return bgRect;
	}
}
