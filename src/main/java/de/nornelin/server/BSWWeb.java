package de.nornelin.server;

import de.daltatra.genericbase.BswParams;
import de.nornelin.gen.Dimension;
import de.nornelin.gen.ImageView;
import de.nornelin.gen.JavaView;
import de.nornelin.menu.MUser;
import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Base of the web client and its loading overlay (shown while non-silent requests run).
 * The server is "http://" + BswParams.ASYNC_LOCALHOST + ":" + freitag.port (default 8765).
 */
public abstract class BSWWeb extends JavaView {
	public MUser user;
	public boolean loggedIn = false;
	public boolean loggingIn = false;
	public String notificationId;
	public String cookies = "";
	public Object requestAfterLogin;
	public boolean requestingNotificationId = false;
	public Set<String> requestedNotificationIds = new HashSet<String>();
	public String[] webUrl;
	public String[] ajax;
	public int countdown;
	public float curAlpha;
	public ImageView bg;
	/** non-silent requests still running, and all requests started */
	int pending, requests;

	public BSWWeb(ImageView loadingImage) {
		bg = loadingImage;
		if (bg != null) addView(bg);
		String base = "http://" + BswParams.ASYNC_LOCALHOST + ":" + Integer.getInteger("freitag.port", 8765) + "/";
		webUrl = new String[] {base, base};
		ajax = new String[] {"Apps/Freitag/ajax?", "Apps/Freitag/ajax?"};
		setZ(10000);
	}

	public void login(MUser user) {
		this.user = user;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}

	/** Defined by the game's client: sends a new push id to the server. */
	public abstract void checkNotificationId();

	public void rundo() {
		if (parentView != null) {
			if (pending > 0) {
				// the overlay shows after a few ticks and then fades in
				if (countdown > 0) countdown--;
				else if (curAlpha < 1) {
					curAlpha = Math.min(1f, curAlpha + 0.1f);
					setAlpha(curAlpha);
					if (bg != null) bg.setAlpha(curAlpha);
				}
			} else removeView(null);
		}
	}

	public void layout() {
		Dimension d = MenuMaster.getScreenSize();
		setFrame(0, 0, d.width, d.height);
		if (bg != null) bg.setCenter(d.width / 2, d.height / 2);
		super.layout();
	}

	public void draw(Object g) {
		Nativ.setColor(g, 0, 128);
		Nativ.fillRect(g, 0, 0, getWidth(), getHeight());
		super.draw(g);
	}

	/** Calls callbackName on this; true when a request was started. */
	public boolean request(String callbackName, String url, Object payload, boolean silent) throws Exception {
		return request(this, callbackName, url, payload, null, silent);
	}

	public boolean request(Object target, String callbackName, String url, Object payload, boolean silent) throws Exception {
		return request(target, callbackName, url, payload, null, silent);
	}

	public boolean request(Object target, String callbackName, String url, Object payload, JSONObject postData, boolean silent) throws Exception {
		int r = requests;
		request(target, target.getClass().getMethod(callbackName, JSONObject.class), url, payload, postData, silent);
		return requests != r;
	}

	/** Defined by the game's client: starts a BSWRequest (and the overlay when not silent). */
	public abstract void request(Object target, Method callback, String url, Object payload, JSONObject postData, boolean silent) throws Exception;

	/** Answer to get=addpush; payload "onCheckNotificationIdRequest:<id>". Stores "name:id" in "notificationId". */
	public void onCheckNotificationId(JSONObject jo) {
		requestingNotificationId = false;
		JSONObject content = jo.optJSONObject("content");
		if (jo.optInt("responsecode") != 200 || user == null || content == null || !content.optString("status").equals("OK")) return;
		String id = jo.optString("payload");
		id = id.substring(id.indexOf(':') + 1);
		Vector<String> v = Nativ.readFile("notificationId");
		Vector<String> out = new Vector<String>();
		if (v != null) for (String s : v) if (!s.trim().startsWith(user.onlineName + ":")) out.add(s);
		out.add(user.onlineName + ":" + id);
		Nativ.writeText("notificationId", out);
		notificationId = id;
	}
}
