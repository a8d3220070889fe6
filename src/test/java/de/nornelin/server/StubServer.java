package de.nornelin.server;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import de.daltatra.genericbase.BswParams;
import de.nornelin.Start;
import de.nornelin.gen.JavaView;
import de.nornelin.menu.FactoryImpl;
import de.nornelin.menu.FreitagBackgroundView;
import de.nornelin.menu.MenuMaster;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** The online tests' helpers: stubs/FreitagServerStub.java as a child process on a free port, and app steps. */
public final class StubServer {
	static Process p;
	/** the session cookie of the last answer that set one */
	static String cookie;

	/** Starts the stand-in (if not running) and points the app at it; call before the app starts. */
	public static void start() throws Exception {
		if (p != null && p.isAlive()) return;
		int port = Integer.getInteger("freitag.port", 0);
		if (port == 0) try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = s.getLocalPort();
		}
		System.setProperty("freitag.port", "" + port);
		p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/FreitagServerStub.java", "" + port)
				.redirectErrorStream(true).redirectOutput(new File("target/stub.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
		for (int i = 0; i < 300 && get("get=stubcontrol", null, null) == null; i++) Thread.sleep(100);
	}

	public static void stop() throws Exception {
		if (p != null) p.destroy();
		if (p != null) p.waitFor();
	}

	/** One request to the stand-in (POST when body is given); null when it does not answer. */
	public static JSONObject get(String query, String body, String sid) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://" + BswParams.ASYNC_LOCALHOST + ":" + System.getProperty("freitag.port") + "/?" + query).openConnection();
			if (sid != null) c.setRequestProperty("Cookie", sid);
			if (body != null) {
				c.setDoOutput(true);
				c.getOutputStream().write(body.getBytes("UTF-8"));
			}
			try (InputStream in = c.getInputStream()) {
				c.getHeaderFields().forEach((k, v) -> cookie = "Set-Cookie".equalsIgnoreCase(k) ? v.get(0).split(";")[0] : cookie);
				return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
			}
		} catch (Exception e) {
			return null;
		}
	}

	/** A fresh device: no app files and no config kept in memory (as after the process ends). */
	static void wipe() throws Exception {
		// answers to an earlier test's requests are handled first, so they cannot reach this one
		for (int i = 0; i < 200 && executor().getActiveCount() > 0; i++) Thread.sleep(50);
		shadowOf(getMainLooper()).idle();
		File[] fs = RuntimeEnvironment.getApplication().getFilesDir().listFiles();
		for (int i = 0; fs != null && i < fs.length; i++) fs[i].delete();
		Field f = FactoryImpl.class.getDeclaredField("fconfig");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Starts the app on a fresh device and registers name through dialogs 2 and 22 (consent ticked). */
	public static Start register(String name) throws Exception {
		wipe();
		Start s = new Start().launch();
		until(s, () -> MenuMaster.modalDialog != null);
		s.command("wait 500");
		s.command("type " + name);
		s.command("enter");
		s.command("wait 800");
		tap(s, MenuMaster.modalDialog, "but_yes");
		until(s, () -> MenuMaster.bswWeb.isLoggedIn());
		return s;
	}

	static ThreadPoolExecutor executor() throws Exception {
		Field f = MenuMaster.class.getDeclaredField("executor");
		f.setAccessible(true);
		return (ThreadPoolExecutor) f.get(null);
	}

	/** Lets running requests (and those their answers start) end and their callbacks run. */
	static void settle(Start s) throws Exception {
		ThreadPoolExecutor e = executor();
		for (long n = -1; s != null && n != e.getTaskCount();) {
			n = e.getTaskCount();
			until(s, () -> e.getCompletedTaskCount() == e.getTaskCount());
			s.command("wait 100");
		}
	}

	interface Cond {
		boolean ok() throws Exception;
	}

	/** Runs the app until c holds (at most 100 app steps and 20 s of real time, for a loaded machine). */
	static void until(Start s, Cond c) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		for (int i = 0; (i < 100 || System.currentTimeMillis() < end) && !c.ok(); i++) s.command("wait 100");
		assertTrue(c.ok());
	}

	/** Taps the view in field name of o, or its element i when the field is an array. */
	static void tap(Start s, Object o, String name, int... i) throws Exception {
		Object v = field(o, name);
		s.tap((JavaView) (i.length > 0 ? ((Object[]) v)[i[0]] : v));
	}

	/** Submenu i of page p. */
	static JavaView menu(int p, int i) {
		return ((FreitagBackgroundView) MenuMaster.backGrounds[p]).menus[i];
	}

	/** A field the program keeps out of the tests' reach (dialog id, error text, child views); o a class for a static one. */
	static Object field(Object o, String name) throws Exception {
		return Start.field(o, name);
	}
}
