package de.nornelin.gen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Vector;

import android.graphics.Canvas;
import de.nornelin.anim.KeyFrameAnimation;
import de.nornelin.nativ.Nativ;

/**
 * Base view of the engine. The frame is the position and unscaled size in the parent's
 * coordinates; scale and rotation apply about the centre. draw(g) paints in local, unscaled
 * coordinates (0..getWidth(), 0..getHeight()). Mutators only write fields, the UI thread reads them
 * when it renders (paintTree) or dispatches touches (dispatchTouch).
 */
public class JavaView {
	public JavaView parentView;
	protected Vector<JavaView> childs = new Vector<JavaView>();
	public int id;
	public JvPoint center = new JvPoint(0, 0);
	protected Rectangle frame = new Rectangle();
	/** this for plain views, the platform widget for typed views ("TextField"). */
	public Object nativUIView;
	public KeyFrameAnimation currentKeyFrameAnimation;
	public boolean ignoreEvent;
	boolean visible = true, destroyed;
	float alpha = 1;
	double scaleX = 1, scaleY = 1, rotate;
	int z;
	final ArrayList<NativAnimation> queue = new ArrayList<NativAnimation>();
	/** views with a native peer, placed after each paint of the root */
	private static final ArrayList<JavaView> natives = new ArrayList<JavaView>();
	private static JavaView captured;

	public JavaView() {
		nativUIView = this;
	}

	public JavaView(Rectangle r) {
		this();
		place(r.x, r.y, r.width, r.height);
	}

	public JavaView(String nativeType, Rectangle r) {
		place(r.x, r.y, r.width, r.height);
		nativUIView = Nativ.createNativeView(nativeType, this);
		if (nativUIView != null)
			synchronized (natives) {
				natives.add(this);
			}
	}

	// ---- tree

	public void addView(JavaView v) {
		if (v == null || v == this)
			return;
		if (v.parentView == this) {
			// re-adding an attached child shows it again, in front of its siblings
			v.visible = true;
			if (childs.remove(v))
				childs.add(v);
			return;
		}
		v.removeView(null);
		v.parentView = this;
		childs.add(v);
	}

	/** null or this: detach this view from its parent; otherwise remove the given child. */
	public void removeView(JavaView v) {
		if (v == null || v == this) {
			JavaView p = parentView;
			if (p != null)
				p.childs.remove(this);
			parentView = null;
		} else if (childs.remove(v))
			v.parentView = null;
	}

	public void removeView() {
		removeView(null);
	}

	/** Detaches all children without destroying them. */
	public void clear() {
		for (JavaView v : snapshot())
			v.parentView = null;
		childs.clear();
	}

	public void destroy() {
		if (destroyed)
			return;
		destroyed = true;
		for (JavaView v : snapshot())
			v.destroy();
		removeView(null);
		synchronized (queue) {
			for (NativAnimation a : queue)
				a.running = false;
			queue.clear();
		}
		if (nativUIView != this && nativUIView != null) {
			synchronized (natives) {
				natives.remove(this);
			}
			Nativ.destroyNativeView(nativUIView);
		}
		if (captured == this)
			captured = null;
	}

	public boolean isDestroyed() {
		return destroyed;
	}

	public JavaView findById(int id) {
		if (this.id == id)
			return this;
		for (JavaView v : snapshot()) {
			JavaView r = v.findById(id);
			if (r != null)
				return r;
		}
		return null;
	}

	JavaView[] snapshot() {
		return childs.toArray(new JavaView[0]);
	}

	/** Children in paint order: z, ties in insertion order. */
	private JavaView[] sorted() {
		JavaView[] a = snapshot();
		Arrays.sort(a, (p, q) -> Integer.compare(p.z, q.z));
		return a;
	}

	// ---- geometry

	void place(int x, int y, int w, int h) {
		frame.setBounds(x, y, w, h);
		center.x = x + w / 2;
		center.y = y + h / 2;
	}

	/** New size, keeping the centre. */
	void resize(int w, int h) {
		place(center.x - w / 2, center.y - h / 2, w, h);
	}

	public void setFrame(int x, int y, int w, int h) {
		place(x, y, w, h);
	}

	public Rectangle getFrame() {
		return new Rectangle(frame.x, frame.y, frame.width, frame.height);
	}

	/** Local bounds; only (0,0,w,h) is used, so this sets the size and keeps the centre. */
	public void setBounds(int x, int y, int w, int h) {
		resize(w, h);
	}

	public void setCenter(int x, int y) {
		place(x - frame.width / 2, y - frame.height / 2, frame.width, frame.height);
	}

	public void setCenter(JvPoint p) {
		setCenter(p.x, p.y);
	}

	public JvPoint getCenter() {
		return new JvPoint(center.x, center.y);
	}

	public int getX() {
		return frame.x;
	}

	public int getY() {
		return frame.y;
	}

	public int getWidth() {
		return frame.width;
	}

	public int getHeight() {
		return frame.height;
	}

	public int getScaledWidth() {
		return (int) (getWidth() * scaleX);
	}

	public int getScaledHeight() {
		return (int) (getHeight() * scaleY);
	}

	public void scaleToWidth(int pix) {
		if (getWidth() > 0)
			setScale((double) pix / getWidth());
	}

	public void scaleToHeight(int pix) {
		if (getHeight() > 0)
			setScale((double) pix / getHeight());
	}

	public void setScale(double s) {
		scaleX = scaleY = s;
	}

	public void setScaleX(double s) {
		scaleX = s;
	}

	public void setScaleY(double s) {
		scaleY = s;
	}

	public double getScaleX() {
		return scaleX;
	}

	public double getScaleY() {
		return scaleY;
	}

	/** Degrees, clockwise. */
	public void setRotate(double deg) {
		rotate = deg;
	}

	public double getRotate() {
		return rotate;
	}

	public void setRotateScale(double sx, double sy, double deg) {
		scaleX = sx;
		scaleY = sy;
		rotate = deg;
	}

	/** Local point to the parent's coordinates (in place). */
	private void toParent(double[] p) {
		double w = frame.width / 2.0, h = frame.height / 2.0, r = Math.toRadians(rotate);
		double x = (p[0] - w) * scaleX, y = (p[1] - h) * scaleY, c = Math.cos(r), s = Math.sin(r);
		p[0] = frame.x + w + x * c - y * s;
		p[1] = frame.y + h + x * s + y * c;
	}

	private void fromParent(double[] p) {
		double w = frame.width / 2.0, h = frame.height / 2.0, r = Math.toRadians(rotate);
		double x = p[0] - frame.x - w, y = p[1] - frame.y - h, c = Math.cos(r), s = Math.sin(r);
		p[0] = (x * c + y * s) / scaleX + w;
		p[1] = (-x * s + y * c) / scaleY + h;
	}

	private double[] toScreen(double x, double y) {
		double[] p = { x, y };
		for (JavaView v = this; v != null; v = v.parentView)
			v.toParent(p);
		return p;
	}

	/** Centre in screen (root) coordinates. */
	public JvPoint getScreenCenter() {
		double[] p = toScreen(frame.width / 2.0, frame.height / 2.0);
		return new JvPoint((int) Math.round(p[0]), (int) Math.round(p[1]));
	}

	/** Bounding box of the view in screen (root) coordinates. */
	public Rectangle getScreenFrame() {
		double x0 = Double.MAX_VALUE, y0 = x0, x1 = -x0, y1 = -x0;
		for (int i = 0; i < 4; i++) {
			double[] p = toScreen(i % 2 * frame.width, i / 2 * frame.height);
			x0 = Math.min(x0, p[0]);
			y0 = Math.min(y0, p[1]);
			x1 = Math.max(x1, p[0]);
			y1 = Math.max(y1, p[1]);
		}
		return new Rectangle((int) Math.round(x0), (int) Math.round(y0), (int) Math.round(x1 - x0), (int) Math.round(y1 - y0));
	}

	// ---- state

	public void setAlpha(float a) {
		alpha = a;
	}

	public float getAlpha() {
		return alpha;
	}

	/** Higher z is drawn above its siblings and hit first. */
	public void setZ(int z) {
		this.z = z;
	}

	public int getZ() {
		return z;
	}

	/** Raises the view above all its siblings. */
	public void toFront() {
		JavaView p = parentView;
		if (p == null)
			return;
		for (JavaView v : p.snapshot())
			z = Math.max(z, v.z);
		if (p.childs.remove(this))
			p.childs.add(this);
	}

	public void setVisibleState(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setIgnoreEvent(boolean ignore) {
		ignoreEvent = ignore;
	}

	/** The host redraws every tick, so nothing needs to be invalidated here. */
	public void repaint() {
	}

	/** Lays out the children. */
	public void layout() {
		for (JavaView v : snapshot())
			v.layout();
	}

	/** Paints the view in local coordinates; the base view paints nothing. */
	public void draw(Object g) {
	}

	public void motionEvent(GeneralMotionEvent event) {
	}

	// ---- animations

	public void addAnimation(NativAnimation a) {
		NativAnimation.add(this, a, false);
	}

	/** skip: apply the end state at once, still running the end actions and callbacks. */
	public void addAnimation(NativAnimation a, boolean skip) {
		NativAnimation.add(this, a, skip);
	}

	/** The pending animations of this view, the running one first. */
	public Collection<NativAnimation> getQueue() {
		return queue;
	}

	public void animationStarted(NativAnimation a) {
	}

	public void animationFinished(NativAnimation a) {
	}

	// ---- rendering and touch (called by the host on the UI thread)

	/** Draws this view and its visible children (z order, clipped to the bounds). g is a Nativ.Gfx. */
	public void paintTree(Object g) {
		Nativ.Gfx gfx = (Nativ.Gfx) g;
		int old = parentView == null ? 255 : gfx.alpha;
		if (visible && !destroyed) {
			Canvas c = gfx.canvas;
			float w = frame.width, h = frame.height;
			int save = c.save();
			c.translate(frame.x + w / 2, frame.y + h / 2);
			c.rotate((float) rotate);
			c.scale((float) scaleX, (float) scaleY);
			c.translate(-w / 2, -h / 2);
			gfx.alpha = Math.round(old * Math.max(0, Math.min(1, alpha)));
			if (gfx.alpha > 0) {
				try {
					draw(g);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				if (w > 0 && h > 0)
					c.clipRect(0, 0, w, h);
				for (JavaView v : sorted())
					v.paintTree(g);
			}
			c.restoreToCount(save);
			gfx.alpha = old;
		}
		if (parentView == null)
			placeNatives(this);
	}

	/** Moves the native widgets to their views' screen rectangles. */
	private static void placeNatives(JavaView root) {
		JavaView[] a;
		synchronized (natives) {
			a = natives.toArray(new JavaView[0]);
		}
		for (JavaView f : a) {
			boolean shown = true;
			JavaView v = f;
			for (; v.parentView != null; v = v.parentView)
				shown &= v.visible && v.alpha > 0;
			Rectangle r = f.getScreenFrame();
			Nativ.placeNativeView(f.nativUIView, r.x, r.y, r.width, r.height, shown && v == root && root.visible);
		}
	}

	/** Topmost visible view at (px,py) in the parent's coordinates that takes events. */
	private JavaView hit(double px, double py) {
		if (!visible || destroyed || alpha <= 0)
			return null;
		double[] p = { px, py };
		fromParent(p);
		boolean in = p[0] >= 0 && p[1] >= 0 && p[0] < frame.width && p[1] < frame.height;
		if (in || frame.width <= 0 || frame.height <= 0) {
			JavaView[] a = sorted();
			for (int i = a.length - 1; i >= 0; i--) {
				JavaView r = a[i].hit(p[0], p[1]);
				if (r != null)
					return r;
			}
		}
		return in && !ignoreEvent ? this : null;
	}

	/**
	 * action 0 down, 1 up, 2 move, 3 cancel; screen coordinates in device pixels. The view hit on
	 * down gets everything up to the up or cancel.
	 */
	public static void dispatchTouch(JavaView root, int action, int screenX, int screenY) {
		JavaView t = action == 0 ? root.hit(screenX, screenY) : captured;
		captured = action == 0 ? t : action == 2 ? captured : null;
		if (t == null || t.destroyed)
			return;
		ArrayList<JavaView> chain = new ArrayList<JavaView>();
		for (JavaView v = t; v != null; v = v.parentView)
			chain.add(0, v);
		double[] p = { screenX, screenY };
		for (JavaView v : chain)
			v.fromParent(p);
		GeneralMotionEvent e = new GeneralMotionEvent();
		e.lastAction = action;
		e.lastX = (int) Math.floor(p[0]);
		e.lastY = (int) Math.floor(p[1]);
		e.lastScreenX = screenX;
		e.lastScreenY = screenY;
		try {
			t.motionEvent(e);
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		}
	}
}
