/*
 * Runs the app's single Activity. onCreate stores itself in NativImpl.baseActivity, adds a
 * full-screen Host view, sets up WorkManager and Firebase, loads plugins, starts a MenuMaster and
 * schedules the tick. The tick runs every 50 ms on the main looper: it steps animations, calls
 * menuMaster.rundo and repaints Host. Host draws MenuMaster.baseJavaView and passes touches to it.
 * Lifecycle callbacks go to PluginHandler, and onDestroy clears the static menuMaster, so each use
 * checks it for null.
 */
package de.nornelin.nativ.android;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.work.WorkManager;

import com.google.firebase.FirebaseApp;

import de.daltatra.freitag.R;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.NativAnimation;
import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;
import de.nornelin.nativ.NativImpl;
import de.nornelin.plugins.PluginHandler;

/** The app's Activity: hosts the JavaView tree, drives the 50 ms tick and the plugin lifecycle. */
public class BaseActivity extends Activity {
	public static volatile MenuMaster menuMaster;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private View host;
	private boolean paused;

	/**
	 * The tick posts itself again after each run, so the single postDelayed in onCreate keeps it
	 * going until onDestroy removes it.
	 */
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			NativAnimation.stepAll();
			if (menuMaster != null)
				menuMaster.rundo();
			host.invalidate();
			handler.postDelayed(this, 50);
		}
	};

	/** Draws MenuMaster.baseJavaView and passes touches to it. */
	class Host extends View {
		Host(Context c) {
			super(c);
			setFocusable(true);
			setFocusableInTouchMode(true);
			setBackgroundColor(0xff000000);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (MenuMaster.baseJavaView != null)
				MenuMaster.baseJavaView.paintTree(new Nativ.Gfx(canvas));
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			int a = ev.getActionMasked();
			if (a == MotionEvent.ACTION_DOWN && getCurrentFocus() instanceof EditText)
				requestFocus();	// leaving a text field ends its edit
			// Masked DOWN (0), UP (1), MOVE (2) and CANCEL (3) all pass this check. Extra-pointer
			// actions such as POINTER_DOWN (5) are dropped.
			if (a <= MotionEvent.ACTION_CANCEL && MenuMaster.baseJavaView != null)
				JavaView.dispatchTouch(MenuMaster.baseJavaView, a, (int) ev.getX(), (int) ev.getY());
			invalidate();
			return true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		NativImpl.baseActivity = this;
		setContentView(R.layout.activity_main);
		host = new Host(this);
		((FrameLayout) findViewById(R.id.FrameLayout1)).addView(host, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		Nativ.d("Screen " + Nativ.getScreenWidth() + "x" + Nativ.getScreenHeight() + " dpi " + Nativ.getDensity() + " lang " + Nativ.getLanguage());
		// A second onCreate, for example when the Activity is recreated, gets
		// IllegalStateException here; catching it lets startup go on.
		try {
			WorkManager.initialize(getApplicationContext(), new androidx.work.Configuration.Builder().build());
		} catch (IllegalStateException e) {
			// already initialised
		}
		// placeholder options from res/values (google_app_id, google_api_key, project_id): Firebase calls of the
		// notifications plugin fail instead of crashing
		FirebaseApp.initializeApp(this);
		PluginHandler.loadPlugins();
		MenuMaster mm = new MenuMaster();
		mm.start();
		// The field is set only after start returns, so the tick and the back key skip the menu
		// until it is ready.
		menuMaster = mm;
		PluginHandler.appStarted();
		handler.postDelayed(tick, 50);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && menuMaster != null) {
			menuMaster.back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration c) {
		super.onConfigurationChanged(c);
		if (menuMaster != null)
			menuMaster.layout();
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		PluginHandler.appPaused();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only onPause sets paused, so the first onResume after onCreate does not report a
		// restart.
		if (paused)
			PluginHandler.appRestarted();
		paused = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		PluginHandler.appStopped();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(tick);
		menuMaster = null;
		super.onDestroy();
	}
}
