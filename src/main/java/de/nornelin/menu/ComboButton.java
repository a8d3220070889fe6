/*
 * A dropdown button that draws the selected text over a button image with a triangle icon. A tap
 * routes to its own action method, which overlays its parent view with a Background holding a
 * ComboList of ListItem rows and rotates the icon to 180 degrees. Touching a row calls
 * setSelection and passes the event on to the overlay. The overlay closes on any touch and turns
 * the icon back. Each selection reaches the outside receiver as action + index.
 */
package de.nornelin.menu;

import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.GeneralMotionEvent;
import de.nornelin.gen.Image;
import de.nornelin.gen.ImageButton;
import de.nornelin.gen.ImageView;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.NativAnimation;
import de.nornelin.gen.Rectangle;
import de.nornelin.nativ.Nativ;

public class ComboButton extends ImageButton implements ActionReceiver {
	Background back;
	String text = "";
	int selection = -1;
	String[] selections = {};
	ActionReceiver myReceiver;
	ImageView icon;
	public ComboButton(String []selections, int selection, int action, ActionReceiver receiver) {
		super("menu/btn.png", action, null);
		// The button handles its own taps, and myReceiver is set before setSelection because
		// setSelection notifies it right away.
		setReceiver(this);
		myReceiver = receiver;
		icon = new ImageView("menu/icons/triangle.png");
		addView(icon);
		icon.setCenter(getWidth() - icon.getWidth()/2-20, getHeight()/2);
		icon.setIgnoreEvent(true);
		this.selections = selections;
		setSelection(selection);
	}
	/**
	 * The current index is kept, so the new array needs at least selection + 1 entries; the
	 * receiver is notified again.
	 */
	public void setSelections(String selections[]) {
		this.selections = selections;
		setSelection(selection);
	}
	/**
	 * The receiver is told on every call, even when the value is unchanged; with action 20 and
	 * selection 2 it receives 22.
	 */
	public void setSelection(int selection) {
		this.selection = selection;
		text = selections[selection];
		myReceiver.action(action+selection);
		repaint();
	}
	public void draw(Object g) {
		super.draw(g);
		int brd = 20;
		int iwid = brd + icon.getWidth();
		int fsize =  (getHeight() - 8 * 20);
		int ftop = brd * 4;
		int x = brd;
		// The text area leaves a border on both sides plus room for the icon.
		int w = getWidth() - 2 * 20 - iwid;
		// outline, then the text on top
		Nativ.setColor(g, 0x00591f);
		Nativ.drawString( g, "CCLegendaryLegerdemain", fsize, text, x+1, ftop+1, w, getHeight());
		Nativ.drawString( g, "CCLegendaryLegerdemain", fsize, text, x-1, ftop+1, w, getHeight());
		Nativ.drawString( g, "CCLegendaryLegerdemain", fsize, text, x+1, ftop-1, w, getHeight());
		Nativ.drawString( g, "CCLegendaryLegerdemain", fsize, text, x-1, ftop-1, w, getHeight());
		Nativ.setColor(g, 0xf3eec7);
		Nativ.drawString( g, "CCLegendaryLegerdemain", fsize, text, x, ftop, w, getHeight());
	}
	public void setText(String newText) {
		text = newText;
		repaint();
	}
	/**
	 * Needs a parent view and a non-empty selections array, since items[0] is read. The overlay
	 * covers the parent at z 100, and the list starts at the button's scaled bottom-left corner
	 * with the button's scaled width.
	 */
	public void action(int action) {
		final JavaView bg = parentView;
		back = new Background(new Rectangle(0,0,bg.getWidth(), bg.getHeight()));
		back.setZ(100);
		back.list = new ComboList();
		int x = (int) (getCenter().x - getWidth()/2 * getScaleX());
		int y = (int) (getCenter().y + getHeight()/2 * getScaleY());
		back.list.setFrame(x, y, (int)(getWidth() * getScaleX()), getHeight());
		back.addView(back.list);
		ListItem items[] = new ListItem[selections.length];
		for (int i = 0; i < selections.length; i++) {
			items[i] = new ListItem(i, selections[i]);
			back.list.addView(items[i]);
			// Each item is added before its layout, because ListItem.layout sizes itself from its
			// parent.
			items[i].layout();
		}
		Rectangle r = back.list.getFrame();
		// Example: with a 300-wide list each row is 25 high (font 15 times 1.7, truncated), so
		// four rows give 100 plus 300 / 15 = 120.
		back.list.setFrame(r.x, r.y, r.width, items.length * items[0].getHeight() + r.width / 15);
		NativAnimation anim = new NativAnimation(icon);
		anim.setDuration(4);
		anim.setCurve(3);
		anim.setRotateScale(1,1, 180);
		icon.addAnimation(anim);
		bg.addView(back);
	}

	
	class ListItem extends JavaView {
		int fs;
		int id;
		String content;
		public ListItem(int id, String content) {
			super(new Rectangle(10, 10));
			this.id = id;
			this.content = content;
		}
		public void layout() {
			super.layout();
			if (parentView != null) {
				int w = parentView.getWidth();
				fs = (w/20);
				int h = (int)(fs*1.7) ;
				setFrame(0,0, w, h);
				// Rows are stacked by id with an offset of w / 30 from the top; row 0 of a
				// 300-wide list is centered at y 25.
				setCenter(w/2, (int)(id*h+h*0.6+w/30));
			}
		}
		public void motionEvent(GeneralMotionEvent event) {
			if (event.lastAction == 0) {
				setSelection(id);
				// parentView.parentView is the overlay Background, whose touch handler closes the
				// list.
				parentView.parentView.motionEvent(event);
			}
		}
		public void setContent(String content) {
			this.content = content;
			repaint();
		}
		public void draw(Object g) {
			super.draw(g);
			Nativ.setColor(g, 0xffffff);
			final int space = getWidth() / 30;
			int w = getWidth() - space * 2;
			Nativ.drawString( g, "CCLegendaryLegerdemain", fs, content,  space, 0, w, getHeight(), 0);
		}
	}
	class Background extends JavaView {
		ComboList list;
		public Background(Rectangle r) {
			super(r);
		}
		/**
		 * A touch-down anywhere on the overlay, inside the list or outside it, closes it and
		 * clears back.
		 */
		public void motionEvent(GeneralMotionEvent event) {
			if (event.lastAction == 0) {
				destroy();
				back = null;
				NativAnimation anim = new NativAnimation(icon);
				anim.setDuration(4);
				anim.setCurve(3);
				anim.setRotateScale(1,1, 0);
				icon.addAnimation(anim);
			}
		}		
	}
	
	public class ComboList extends JavaView {

		protected Rectangle bgRect;
		/**
		 * The longer screen side divided by 3000 scales the image, so 1920 gives 0.64.
		 */
		double resizeScale = Math.max(Nativ.getScreenWidth(), Nativ.getScreenHeight()) / 3000.0;
		protected Image img = MenuMaster.getImageLocal("menu/bg_submenu_filled_9p.png", resizeScale);

		public void draw(Object g) {
			Rectangle r = new Rectangle(frame.getSize());
			// nine-patch: corners, edges, then center
			int iw = img.getImgWidth();
			int ih = img.getImgHeight();
			// A third of the image width serves as the slice size on both axes, and the corners
			// keep that size while the edges and center stretch.
			int d = iw / 3;
			Nativ.drawImage(g,img,0,0, d,d,r.x,r.y, d,d);
			Nativ.drawImage(g,img,iw-d,0, d,d,r.x+r.width-d,r.y, d,d);
			Nativ.drawImage(g,img,0,ih-d, d,d,r.x,r.y+r.height-d, d,d);
			Nativ.drawImage(g,img,iw-d,ih-d, d,d,r.x+r.width-d,r.y+r.height-d, d,d);
			Nativ.drawImage(g,img,d,  0, d,d,r.x+d,r.y, r.width-2*d,d);
			Nativ.drawImage(g,img,d,  ih-d, d,d,r.x+d,r.y+r.height-d, r.width-2*d,d);
			Nativ.drawImage(g,img,0,  d, d,d,r.x,r.y+d, d,r.height-2*d);
			Nativ.drawImage(g,img,iw-d,  d, d,d,r.x+r.width-d,r.y+d, d,r.height-2*d);
			Nativ.drawImage(g,img,d,  d, d,d,r.x+d,r.y+d, r.width-2*d,r.height-2*d);

			super.draw(g);
		}

	}

}
