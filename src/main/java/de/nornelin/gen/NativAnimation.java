package de.nornelin.gen;

import java.util.ArrayList;
import java.util.HashMap;

import android.os.SystemClock;

/**
 * Animates a view's centre, alpha and/or rotate+scale towards absolute targets. Duration and
 * delay are frames of 1/60 s; the delay counts from the moment the animation is next in its view's
 * queue (a view runs its animations one after another, different views in parallel). Curves: 0
 * linear (default), 1 ease-in, 2 ease-out, 3 ease-in-out. Advanced by stepAll().
 */
public class NativAnimation {
	private static final ArrayList<JavaView> active = new ArrayList<JavaView>();
	public JavaView view;
	private JvPoint center;
	private double[] rs, start;
	private float alpha;
	private boolean alphaSet, hideAfter, destroyAfter, begun;
	boolean running;
	private long duration, delay, startAt;
	private int curve;
	private final HashMap<String, Object> props = new HashMap<String, Object>();

	public NativAnimation(JavaView view) {
		this.view = view;
	}

	public void setCenter(int x, int y) {
		center = new JvPoint(x, y);
	}

	public void setCenter(JvPoint p) {
		setCenter(p.x, p.y);
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
		alphaSet = true;
	}

	public void setRotateScale(double sx, double sy, double deg) {
		rs = new double[] { sx, sy, deg };
	}

	public void setDuration(long frames) {
		duration = frames;
	}

	public void setDelay(int frames) {
		delay = frames;
	}

	public void setCurve(int curve) {
		this.curve = curve;
	}

	/** Accepted for compatibility; has no effect. */
	public void setType(int type) {
	}

	public void setHideAfterAnim(boolean hide) {
		hideAfter = hide;
	}

	public void setDestroyAfterAnim(boolean destroy) {
		destroyAfter = destroy;
	}

	public void setProperty(String key, Object value) {
		props.put(key, value);
	}

	public Object getProperty(String key) {
		return props.get(key);
	}

	/** True from addAnimation until the end (also while queued or delayed). */
	public boolean isRunning() {
		return running;
	}

	public boolean isAlphaChangeing() {
		return alphaSet;
	}

	public boolean isCenterChangeing() {
		return center != null;
	}

	public boolean isRotateScaleChangeing() {
		return rs != null;
	}

	public boolean isHideAfterAnim() {
		return hideAfter;
	}

	public float getAlpha() {
		return alpha;
	}

	public JvPoint getCenter() {
		return center == null ? null : new JvPoint(center.x, center.y);
	}

	public double[] getRotateScale() {
		return rs == null ? null : rs.clone();
	}

	/** End hook: tells the view, then destroys it if asked to. */
	public void animationFinished() {
		view.animationFinished(this);
		if (destroyAfter)
			view.destroy();
	}

	static void add(JavaView v, NativAnimation a, boolean skip) {
		if (v.destroyed)
			return;
		if (skip) {
			a.begin();
			a.end();
			return;
		}
		a.running = true;
		synchronized (v.queue) {
			v.queue.add(a);
		}
		synchronized (active) {
			if (!active.contains(v))
				active.add(v);
		}
	}

	/** Advances the first animation of every view; called by the host every tick on the UI thread. */
	public static void stepAll() {
		JavaView[] views;
		synchronized (active) {
			views = active.toArray(new JavaView[0]);
		}
		long now = SystemClock.uptimeMillis();
		for (JavaView v : views) {
			NativAnimation a;
			synchronized (v.queue) {
				if (v.queue.isEmpty()) {
					synchronized (active) {
						active.remove(v);
					}
					continue;
				}
				a = v.queue.get(0);
			}
			try {
				if (a.step(now)) {
					synchronized (v.queue) {
						v.queue.remove(a);
					}
					a.end();
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
				synchronized (v.queue) {
					v.queue.remove(a);
				}
				a.running = false;
			}
		}
	}

	/** true when done */
	private boolean step(long now) {
		if (startAt == 0)
			startAt = now;
		long t0 = startAt + delay * 1000 / 60, d = duration * 1000 / 60;
		if (now < t0)
			return false;
		if (!begun)
			begin();
		double t = d <= 0 ? 1 : Math.min(1, (now - t0) / (double) d);
		apply(t);
		return t >= 1;
	}

	private void begin() {
		begun = true;
		JvPoint c = view.getCenter();
		start = new double[] { c.x, c.y, view.getAlpha(), view.getScaleX(), view.getScaleY(), view.getRotate() };
		// fading in shows a hidden view
		if (alphaSet && alpha > 0)
			view.setVisibleState(true);
		view.animationStarted(this);
	}

	private void apply(double t) {
		double e = curve == 1 ? t * t : curve == 2 ? 1 - (1 - t) * (1 - t) : curve == 3 ? (t < 0.5 ? 2 * t * t : 1 - 2 * (1 - t) * (1 - t)) : t;
		if (center != null)
			view.setCenter((int) Math.round(mix(0, center.x, e)), (int) Math.round(mix(1, center.y, e)));
		if (alphaSet)
			view.setAlpha((float) mix(2, alpha, e));
		if (rs != null)
			view.setRotateScale(mix(3, rs[0], e), mix(4, rs[1], e), mix(5, rs[2], e));
	}

	private double mix(int i, double to, double e) {
		return e >= 1 ? to : start[i] + (to - start[i]) * e;
	}

	private void end() {
		running = false;
		apply(1);
		if (hideAfter)
			view.setVisibleState(false);
		animationFinished();
	}
}
