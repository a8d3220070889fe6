/*
 * Shows four info images as tappable tiles, each of which opens a web page in the browser.
 * languageChanged loads the images and empties imgRects, and it runs from the constructor. layout
 * picks whichever of a row, a column or a 2x2 grid gives the largest image scale inside
 * useableRect, and stores one rectangle per tile. draw fits each image into its rectangle over the
 * common background image, and motionEvent maps the touched rectangle's index to a link.
 * setUseableRect should come before layout, because the default area is 100 by 100.
 */
package de.nornelin.menu;

import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.GeneralMotionEvent;
import de.nornelin.gen.Image;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.Rectangle;
import de.nornelin.nativ.Nativ;

public class AboutBox extends JavaView implements ActionReceiver {
	public static final int IMG_SETTINGS = 0;
	public static final int IMG_SOUND = 1;
	public static final int IMG_SOUND_ON = 2;
	public static final int IMG_SOUND_OFF = 3;
	
	Rectangle imgRects[];
	Image imgs[];
	Image store;
	/**
	 * Marks which tiles get the store badge drawn in their bottom-right corner.
	 */
	boolean isStoreLink[] = {false, false, false, false};
	/**
	 * The order of these names fixes the tile index that motionEvent turns into a link.
	 */
	String imageNames[] = {
		"menu/info_bsw_??.png",
		"menu/info_ligo.png",
		"menu/info_rg_??.png",
		"menu/info_ff_??.png"
	};
	boolean valuesChanged = false;
	Rectangle useableRect = new Rectangle(100, 100);
	Image bg = MenuMaster.getImageLocal("menu/info_bg.png");
	public AboutBox() {
		super();
		languageChanged();
	}
	/**
	 * New arrays mean imgRects holds only nulls, so draw and motionEvent skip every tile until the
	 * next layout.
	 */
	public void languageChanged() {
		imgs = new Image[imageNames.length];
		imgRects = new Rectangle[imageNames.length];
		for (int i = 0; i < imageNames.length; i++) {
			imgs[i] = MenuMaster.getImageLocal(imageNames[i]);
		}
		store = MenuMaster.getImageLocal(Nativ.getSubSystem()+"Store_??.png");
	}
	public void setUseableRect(Rectangle useableRect) {
		this.useableRect = useableRect;
	}

	public void layout() {
		super.layout();
		setFrame(useableRect.x, useableRect.y, useableRect.width, useableRect.height);
		setCenter(useableRect.x + useableRect.width/2, useableRect.y + useableRect.height /2);
		float maxImgWidth = 0;
		float maxImgHeight = 0;
		int i = 0;
		for ( i = 0; i < imgs.length; i++) {
			if (imgs[i].getImgWidth() > maxImgWidth)
				maxImgWidth = imgs[i].getImgWidth();
			if (imgs[i].getImgHeight() > maxImgHeight)
				maxImgHeight = imgs[i].getImgHeight();
		}
		// pick the arrangement (row, column or 2x2 grid) with the largest scale
		int typ = -1;
		// The 40 pixels taken off each side keep a margin in every arrangement.
		float w = useableRect.width-40;
		float h = useableRect.height-40;
		float prefScale = 0;
		float testScale = 0;
		// Example with an 800x500 area and 200x100 images: the row scale is min(760/830, 460/100)
		// = 0.92 and the column scale is min(760/200, 460/430) = 1.07. The grid scale is
		// min(760/410, 460/210) = 1.85, so the grid wins.
		testScale = Math.min(w/(4 * maxImgWidth + 30), h/maxImgHeight);
		// The comparisons are strict, so a tie keeps the earlier arrangement. If no scale is
		// positive, typ stays -1, the grid branch runs and prefScale is 0, which gives zero-size
		// tiles.
		if (testScale > prefScale) {
			prefScale = testScale;
			typ = 0;
		}
		testScale = Math.min(w/maxImgWidth, h/(4 * maxImgHeight + 30));
		if (testScale > prefScale) {
			prefScale = testScale;
			typ = 1;
		}
		testScale = Math.min(w/(2 * maxImgWidth + 10), h/(2 * maxImgHeight + 10));
		if (testScale > prefScale) {
			prefScale = testScale;
			typ = 2;
		}
		maxImgWidth *= prefScale;
		maxImgHeight *= prefScale;
		if (typ == 0) {
			// d is a quarter of the leftover width, and x centers four images with three gaps of d
			// between them.
			int d = (int) ((useableRect.width - 4 * maxImgWidth) / 4);
			int x= (int) ((useableRect.width - 4 * maxImgWidth - d*3) / 2);
			int y= (int) ((useableRect.height - maxImgHeight) / 2);
			for ( i = 0; i < 4; i++) {
				imgRects[i] = new Rectangle(x, y,(int) maxImgWidth, (int) maxImgHeight);
				x += d + maxImgWidth;
			}
		} else if (typ == 1) {
			int d = (int) ((useableRect.height - 4 * maxImgHeight - 40) / 4);
			int x= (int) ((useableRect.width - maxImgWidth) / 2);
			int y= (int) ((useableRect.height - 4 * maxImgHeight - d*3) / 2);
			for ( i = 0; i < 4; i++) {
				imgRects[i] = new Rectangle(x, y,(int) maxImgWidth, (int) maxImgHeight);
				y += d + maxImgHeight;
			}
		} else {
			// Continuing the example, the tiles are 370x185 with d1 = 9, d2 = 44, x = 24 and y =
			// 42. i % 2 picks the column, and i > 1 puts tiles 2 and 3 on the top row at y 42,
			// with tiles 0 and 1 below at y 271.
			int d1 = (int) ((useableRect.width - 2 * maxImgWidth - 40) / 2);
			int d2 = (int) ((useableRect.height - 2 * maxImgHeight - 40) / 2);
			int x= (int) ((useableRect.width - 2 * maxImgWidth - d1) / 2);
			int y= (int) ((useableRect.height - 2 * maxImgHeight - d2) / 2);
			for ( i = 0; i < 4; i++) {
				imgRects[i] = new Rectangle(
										(int)(x + (i%2)*(d1 + maxImgWidth)),
										 (int)((i>1?0:1)*(d2 + maxImgHeight) + y), 
										 (int) maxImgWidth,
										 (int) maxImgHeight);
			}
		}
	}
	
	public void draw (Object g) {
		super.draw(g);
		if (imgRects == null) return;
		for (int i = 0; i < imgRects.length; i++) {
			if (imgRects[i] == null) continue;
			// The image is scaled to fit its tile while keeping its aspect ratio, then centered,
			// and the background is stretched to the same box beneath it.
			float scale = Math.min(((float)imgRects[i].width  / imgs[i].getImgWidth() ), ((float)imgRects[i].height  / imgs[i].getImgHeight()));
			int iw = (int) (imgs[i].getImgWidth() * scale);
			int ih = (int) (imgs[i].getImgHeight() * scale);
			int x,y;
			x = imgRects[i].x + (imgRects[i].width - iw) /2;
			y = imgRects[i].y + (imgRects[i].height - ih) /2;
			Nativ.drawImage( g, bg, x, y, iw, ih);
			Nativ.drawImage( g, imgs[i], x, y, iw, ih);
			if (isStoreLink[i]) {
				// The badge is one third of the tile image's height and is inset by ih / 15 from
				// its bottom-right corner.
				double s = (double)(ih/3.0) / store.getImgHeight();
				int b = ih/15;
				int iw2 = (int) (store.getImgWidth() * s);
				int ih2 = (int) (store.getImgHeight() * s);
				x = x+iw-b-iw2; y = y+ih-b-ih2;
				Nativ.drawImage( g, store, x, y, iw2, ih2);
			}
		}
	}
	/**
	 * Only an event with action 0 is handled, and the index of the tile that contains the point
	 * selects the address.
	 */
	public void motionEvent(GeneralMotionEvent event) {
		if (event.lastAction == 0) {
			for (int i = 0; i < imgRects.length; i++) {
				if (imgRects[i] == null) continue;
				if (imgRects[i].contains(event.lastX, event.lastY)) {
					if (i == 0) Nativ.openBrowser("http://apps.vendor-one.example/");
					if (i == 1) Nativ.openBrowser("http://www.vendor-one.example/Apps/Ligretto");
					if (i == 2) Nativ.openBrowser("http://publisher-two.example/");
					if (i == 3) Nativ.openBrowser("http://www.publisher-three.example/");
				}
			}
		}
		
	}
	@Override
	public void action(int action) {
	}
	
}
