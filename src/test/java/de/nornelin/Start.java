package de.nornelin;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.work.impl.WorkManagerImpl;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import de.nornelin.menu.FactoryImpl;
import de.nornelin.nativ.android.BaseActivity;
import de.nornelin.plugins.notifications.MyFirebaseMessagingService;

/**
 * Driver of the start command: starts the app and runs the script named by -Dscript, one command a line:
 * wait MS, tap X Y, hold X Y MS, drag X1 Y1 X2 Y2, back, type TEXT, enter, shot NAME, log, restart [k=v ...], push k=v ..., token T.
 * Without a script: start, wait 2 s, shot "start".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	public ActivityController<BaseActivity> ac;
	private long down;
	private int logged;
	private Bitmap buf;

	@Test
	public void run() throws Exception {
		launch();
		String f = System.getProperty("script");
		List<String> lines = f == null || f.isEmpty() ? Arrays.asList("wait 2000", "shot start") : Files.readAllLines(Paths.get(f));
		try {
			for (String l : lines)
				if (!(l = l.trim()).isEmpty() && !l.startsWith("#"))
					command(l);
		} catch (Throwable t) {
			log();
			throw t;
		}
	}

	/** Starts the app (tests drive it with command(...) as a script would). */
	public Start launch() {
		return launch(null);
	}

	/** Starts the app in a new process, as it were (statics of an earlier test dropped), with a launch intent or null. */
	private Start launch(Intent i) {
		ReflectionHelpers.setStaticField(FactoryImpl.class, "fconfig", null);
		WorkManagerImpl.setDelegate(null);
		ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
		FirebaseApp.clearInstancesForTest();
		ac = Robolectric.buildActivity(BaseActivity.class, i).setup();
		return this;
	}

	/** A field the program keeps to itself (a static one when o is a Class). */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object o, String name) throws Exception {
		for (Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass(); ; c = c.getSuperclass())
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				if (c.getSuperclass() == null) throw e;
			}
	}

	/** Taps the centre of a view of the app, wherever the layout put it. */
	public void tap(de.nornelin.gen.JavaView v) throws Exception {
		de.nornelin.gen.JvPoint p = v.getScreenCenter();
		command("tap " + p.x + " " + p.y);
	}

	public void command(String l) throws Exception {
		System.out.println("> " + l);
		String[] a = l.split("\\s+");
		String rest = l.indexOf(' ') < 0 ? "" : l.substring(l.indexOf(' ') + 1);
		switch (a[0]) {
		case "wait": idle(Long.parseLong(a[1])); return;
		case "tap":
			touch(MotionEvent.ACTION_DOWN, a[1], a[2]);
			idle(50);
			touch(MotionEvent.ACTION_UP, a[1], a[2]);
			break;
		case "hold": // held MS of app time and of real time (a press may be timed by the wall clock)
			touch(MotionEvent.ACTION_DOWN, a[1], a[2]);
			Thread.sleep(Long.parseLong(a[3]));
			idle(Long.parseLong(a[3]));
			touch(MotionEvent.ACTION_UP, a[1], a[2]);
			break;
		case "drag":
			touch(MotionEvent.ACTION_DOWN, a[1], a[2]);
			for (int i = 1; i <= 10; i++, idle(20))
				touch(MotionEvent.ACTION_MOVE, part(a[1], a[3], i), part(a[2], a[4], i));
			touch(MotionEvent.ACTION_UP, a[3], a[4]);
			break;
		case "back":
			for (int act : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP })
				ac.get().dispatchKeyEvent(new KeyEvent(act, KeyEvent.KEYCODE_BACK));
			break;
		case "type": EditText t = field(); t.requestFocus(); t.getText().append(rest); break;
		case "enter": field().onEditorAction(EditorInfo.IME_ACTION_DONE); break;
		case "shot": shot(rest); return;
		case "log": log(); return;
		case "restart": // a new process, as it were: the app's files stay; k=v ... the launch intent's extras (a tapped notification)
			ac.get().finish();
			ac.pause().stop().destroy();
			Intent in = new Intent();
			pairs(rest).forEach(in::putExtra);
			launch(rest.isEmpty() ? null : in);
			break;
		case "push":
			RemoteMessage.Builder m = new RemoteMessage.Builder("x");
			pairs(rest).forEach(m::addData);
			new MyFirebaseMessagingService().onMessageReceived(m.build());
			return;
		case "token": new MyFirebaseMessagingService().onNewToken(rest); return;
		default: throw new IllegalArgumentException("unknown command: " + l);
		}
		idle(100);
	}

	/** Runs the main looper for ms (50 ms steps) and gives background threads real time in between. */
	private void idle(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 50) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, ms - t)));
			Thread.sleep(10);
		}
		shadowOf(getMainLooper()).idle();
		frame();
	}

	private static String part(String from, String to, int i) {
		return "" + (Float.parseFloat(from) + (Float.parseFloat(to) - Float.parseFloat(from)) * i / 10);
	}

	/** k=v pairs split at the spaces before a key (a value may hold spaces). */
	private static java.util.Map<String, String> pairs(String rest) {
		java.util.Map<String, String> m = new java.util.LinkedHashMap<>();
		for (String kv : rest.isEmpty() ? new String[0] : rest.split(" (?=[^ =]+=)"))
			m.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
		return m;
	}

	private void touch(int action, String x, String y) {
		long t = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN)
			down = t;
		MotionEvent e = MotionEvent.obtain(down, t, action, Float.parseFloat(x), Float.parseFloat(y), 0);
		ac.get().dispatchTouchEvent(e);
		e.recycle();
	}

	/** The focused text field, else the first visible one. */
	private EditText field() {
		frame(); // text fields are placed when the views are drawn
		View f = ac.get().getCurrentFocus();
		if (f instanceof EditText)
			return (EditText) f;
		ViewGroup g = ac.get().findViewById(de.daltatra.freitag.R.id.FrameLayout1);
		for (int i = 0; i < g.getChildCount(); i++)
			if (g.getChildAt(i) instanceof EditText && g.getChildAt(i).getVisibility() == View.VISIBLE)
				return (EditText) g.getChildAt(i);
		throw new IllegalStateException("no visible text field");
	}

	/** Draws the window (Robolectric draws no frames by itself); a layout pass follows, as text fields may have moved. */
	private Bitmap frame() {
		View root = ac.get().getWindow().getDecorView();
		int w = root.getWidth(), h = root.getHeight();
		if (buf == null || buf.getWidth() != w || buf.getHeight() != h)
			buf = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		buf.eraseColor(0);
		root.draw(new Canvas(buf));
		if (root.isLayoutRequested()) {
			root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, w, h);
		}
		return buf;
	}

	private void shot(String name) throws Exception {
		frame();
		File f = new File("target/shots/" + name + ".png");
		f.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(f)) {
			frame().compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.out.println("shot " + f.getAbsolutePath());
	}

	/** Prints the app's log lines since the last call: tag "Freitag", and the notification plugin's and Firebase's (tag shown). */
	private void log() {
		List<ShadowLog.LogItem> l = ShadowLog.getLogs();
		for (int i = Math.max(logged, l.size() - 400); i < l.size(); i++) {
			ShadowLog.LogItem it = l.get(i);
			if (it.tag.equals("Freitag") || TAGS.contains(it.tag))
				System.out.println("log " + "??VDIWEA".charAt(it.type) + " " + (TAGS.contains(it.tag) ? it.tag + ": " : "") + it.msg + (it.throwable != null ? " " + it.throwable : ""));
		}
		logged = l.size();
	}

	private static final List<String> TAGS = Arrays.asList("NotificatonsPlugin", "NewMessageWorker", "SRTSWorker", "FirebaseInstanceId");
}
