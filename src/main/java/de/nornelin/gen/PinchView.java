package de.nornelin.gen;

import android.os.SystemClock;

/**
 * Full-size viewer for one content view: fitted to the view, dragged to pan, a double tap toggles
 * 1x/2x zoom, changeOrientation turns it by 90°. Added buttons (z >= 0) stay above the content.
 */
public class PinchView extends JavaView {
	private JavaView content;
	private int orient, lastX, lastY, downX, downY;
	private double zoom = 1, panX, panY;
	private long lastTap;

	public PinchView(JavaView content, int width, int height) {
		super(new Rectangle(width, height));
		setView(content);
	}

	public void setView(JavaView v) {
		if (content != null)
			content.removeView(null);
		content = v;
		zoom = 1;
		panX = panY = 0;
		if (v != null) {
			v.setIgnoreEvent(true);
			v.setZ(-1000);
			addView(v);
		}
		fit();
	}

	public void changeOrientation() {
		orient = (orient + 1) % 4;
		panX = panY = 0;
		fit();
	}

	public void setSize(int w, int h) {
		resize(w, h);
		fit();
	}

	private void fit() {
		if (content == null)
			return;
		int w = getWidth(), h = getHeight(), cw = content.getWidth(), ch = content.getHeight();
		if (orient % 2 == 1) {
			cw = ch;
			ch = content.getWidth();
		}
		double s = (cw <= 0 || ch <= 0 ? 1 : Math.min((double) w / cw, (double) h / ch)) * zoom;
		double mx = Math.max(0, (cw * s - w) / 2), my = Math.max(0, (ch * s - h) / 2);
		panX = Math.max(-mx, Math.min(mx, panX));
		panY = Math.max(-my, Math.min(my, panY));
		content.setRotateScale(s, s, orient * 90);
		content.setCenter((int) (w / 2 + panX), (int) (h / 2 + panY));
	}

	@Override
	public void motionEvent(GeneralMotionEvent e) {
		if (e.lastAction == 0) {
			downX = lastX = e.lastX;
			downY = lastY = e.lastY;
		} else if (e.lastAction == 2) {
			panX += e.lastX - lastX;
			panY += e.lastY - lastY;
			lastX = e.lastX;
			lastY = e.lastY;
			fit();
		} else if (e.lastAction == 1 && Math.abs(e.lastX - downX) + Math.abs(e.lastY - downY) < 20) {
			long now = SystemClock.uptimeMillis();
			if (now - lastTap < 400) {
				// zoom in on the tapped point, or back to the whole page
				zoom = zoom > 1 ? 1 : 2;
				panX = zoom > 1 ? (getWidth() / 2 + panX - e.lastX) * 2 : 0;
				panY = zoom > 1 ? (getHeight() / 2 + panY - e.lastY) * 2 : 0;
				lastTap = 0;
				fit();
			} else
				lastTap = now;
		}
	}
}
