package de.nornelin.server;

import de.nornelin.menu.FreitagConfig;
import de.nornelin.nativ.Nativ;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One HTTP call of BSWWeb, run through MenuMaster.doAsync: GET, or POST of postData as raw JSON,
 * with the session cookies (none in privacy mode, where requests go out without login). The
 * answer {responsecode, responsemessage, header, isjson, content, iserror, payload} goes to the
 * callback on the UI thread.
 */
public class BSWRequest implements Runnable {
	BSWWeb web;
	Object target;
	Method callback;
	String url;
	Object payload;
	JSONObject postData;
	boolean silent;

	public BSWRequest(BSWWeb web, Object target, Method callback, String url, Object payload, JSONObject postData, boolean silent) {
		this.web = web;
		this.target = target;
		this.callback = callback;
		this.url = url;
		this.payload = payload;
		this.postData = postData;
		this.silent = silent;
		web.requests++;
		if (!silent) web.pending++;
	}

	public void run() {
		JSONObject jo = new JSONObject();
		HttpURLConnection c = null;
		try {
			jo.put("payload", payload);
			jo.put("responsecode", -1);
			jo.put("iserror", true);
			jo.put("isjson", false);
			jo.put("header", new JSONObject());
			c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(10000);
			c.setReadTimeout(30000);
			if (web.cookies != null && !web.cookies.isEmpty() && !FreitagConfig.get().isPrivacy()) c.setRequestProperty("Cookie", web.cookies);
			if (postData != null) {
				c.setRequestMethod("POST");
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				OutputStream o = c.getOutputStream();
				o.write(postData.toString().getBytes("UTF-8"));
				o.close();
			}
			int rc = c.getResponseCode();
			jo.put("responsecode", rc);
			jo.put("responsemessage", c.getResponseMessage());
			jo.put("iserror", rc >= 400);
			JSONObject header = new JSONObject();
			for (Map.Entry<String, List<String>> e : c.getHeaderFields().entrySet()) {
				// header names are case-insensitive; the callbacks look for "Set-Cookie"
				if (e.getKey() != null) header.put(e.getKey().equalsIgnoreCase("Set-Cookie") ? "Set-Cookie" : e.getKey(), new JSONArray(e.getValue()));
			}
			jo.put("header", header);
			InputStream in = rc >= 400 ? c.getErrorStream() : c.getInputStream();
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) b.write(buf, 0, n);
				in.close();
			}
			String body = b.toString("UTF-8").trim();
			if (body.startsWith("{")) {
				jo.put("content", new JSONObject(body));
				jo.put("isjson", true);
			}
		} catch (Exception e) {
			Nativ.w("Request failed: " + e);
			if (jo.optString("responsemessage").isEmpty()) try {jo.put("responsemessage", String.valueOf(e.getMessage()));} catch (Exception ex) {}
		} finally {
			if (c != null) c.disconnect();
		}
		try {
			Nativ.runOnUIThread(BSWRequest.class.getMethod("done", JSONObject.class), this, jo);
		} catch (NoSuchMethodException e) {
			Nativ.e("BSWRequest", e);
		}
	}

	/** On the UI thread: ends the overlay count and calls the callback with the answer. */
	public void done(JSONObject jo) {
		if (!silent) web.pending--;
		try {
			callback.setAccessible(true);
			callback.invoke(target, jo);
		} catch (Exception e) {
			Nativ.e("Callback " + callback.getName() + " failed", e);
		}
	}
}
