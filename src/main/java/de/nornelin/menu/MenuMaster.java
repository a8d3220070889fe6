/*
 * Holds the whole menu state in static fields and drives it. start sets up the factory, config,
 * language, root view, pages and server in a fixed order. rundo ticks the current page, the board
 * and the web part, and setPage and back move through a page history. At most one modal dialog
 * sits above the current page, with a touch blocker behind it. Texts are key=value lines per
 * language, reloaded lazily when the language changes, and sound effects are cached per path.
 */
package de.nornelin.menu;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import de.nornelin.gen.Dimension;
import de.nornelin.gen.Image;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.MultiSound;
import de.nornelin.gen.Rectangle;
import de.nornelin.nativ.ISplashScreen;
import de.nornelin.nativ.Nativ;
import de.nornelin.nativ.NativImpl;
import de.nornelin.server.BSWWeb;
import de.nornelin.server.Server;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the menu: the pages (backGrounds), the page history, the modal dialog, texts, images,
 * sounds and the start of the app. The host calls start(), rundo() every tick, back() and layout().
 */
public class MenuMaster {
	public static String language;
	public static Server server;
	public static BSWWeb bswWeb;
	public static BackgroundView[] backGrounds;
	public static JavaView baseJavaView;
	/**
	 * This is -1 until start shows page 0; rundo and layout check curPage >= 0 before indexing
	 * backGrounds.
	 */
	public static int curPage = -1;
	/**
	 * Pages left through setPage, most recent last; setPage(0) clears it, so the start page ends
	 * the history.
	 */
	public static Vector<Integer> pageStack = new Vector<Integer>();
	public static IDialog modalDialog;
	/** a dialog id to show once no dialog is open and the game page is left */
	public static int modalAfter;
	public static Music backgroundMusic = new Music();

	static Hashtable<String, String> texts;
	static String textLang;
	static INotificationListener notificationListener;
	/**
	 * Sits just under the dialog at z 4999 and fills the dialog's parent, so touches do not reach
	 * the page below.
	 */
	static final JavaView blocker = new JavaView();
	/**
	 * Set while a page's back() runs, so a page that calls MenuMaster.back() from there falls
	 * through to the history pop instead of recursing.
	 */
	static boolean inBack;
	static final Hashtable<String, MultiSound> fx = new Hashtable<String, MultiSound>();
	/**
	 * Cached pool for doAsync: tasks run on idle or new threads, off the UI thread.
	 */
	static final ExecutorService executor = Executors.newCachedThreadPool();

	public void start() {
		Factory.f = new FactoryImpl();
		curPage = -1;
		modalAfter = 0;
		pageStack.clear();
		delModalDialog();
		MConfig c = Factory.getMConfig();
		// With the listeners cleared before readConfig, the values loaded from the file reach no
		// listener left from an earlier start.
		c.listeners.clear();
		MenuData.readConfig();
		// The language comes from the saved config value, else the device language, else "en" if
		// unsupported. A device "fr" with supported de and en gives "en".
		String l = c.optString("language", "notSet");
		if (l.equals("notSet"))
			l = Nativ.getLanguage();
		if (!Arrays.asList(Factory.f.getSupportedLanguages()).contains(l))
			l = "en";
		language = l;
		loadTexts();
		baseJavaView = Factory.f.createBaseJavaView(new Rectangle(0, 0, Nativ.getScreenWidth(), Nativ.getScreenHeight()));
		ISplashScreen splash = Factory.f.getSplashScreen();
		baseJavaView.addView((JavaView) splash);
		MenuData.readAchievements();
		MenuData.readData();
		MenuData.spiel = Factory.f.createMSpiel();
		server = Factory.f.createServer();
		bswWeb = Factory.f.getBSWWeb();
		BackgroundView[] b = Factory.f.createBackgrounds();
		for (BackgroundView p : b) {
			p.setLanguage(language);
			p.setVisibleState(false);
			baseJavaView.addView(p);
		}
		backGrounds = b;
		// Page index 2 must exist, because it hosts the server's local board.
		b[2].addView(server.localBoard);
		((JavaView) splash).destroy();
		setPage(0);
		if (Factory.f.getMusicState())
			backgroundMusic.start();
	}

	/** One tick (UI thread). */
	public void rundo() {
		// A queued modalAfter dialog opens only on a non-game page with no dialog open. It is
		// reset before addModalDialog, so it opens once.
		if (curPage >= 0) {
			backGrounds[curPage].rundo();
			if (backGrounds[curPage].isGamePage())
				server.localBoard.rundo();
			else if (modalAfter > 0 && modalDialog == null) {
				int m = modalAfter;
				modalAfter = 0;
				addModalDialog(m);
			}
		}
		bswWeb.rundo();
	}

	/** Screen size changed. */
	public void layout() {
		baseJavaView.setFrame(0, 0, Nativ.getScreenWidth(), Nativ.getScreenHeight());
		if (curPage >= 0)
			backGrounds[curPage].layout();
		if (modalDialog != null)
			showDialog();
	}

	public static void setPage(int page) {
		// Asking for the current page, or calling before start, does nothing.
		if (page == curPage || backGrounds == null)
			return;
		int former = curPage;
		if (former >= 0) {
			backGrounds[former].stop();
			// The page being left is stopped and pushed onto the history before the switch.
			pageStack.add(former);
		}
		if (page == 0)
			pageStack.clear();
		curPage = page;
		for (int i = 0; i < backGrounds.length; i++)
			backGrounds[i].setVisibleState(i == page);
		// Only the new page is made visible, then it is laid out before start gets the former
		// index; an open dialog is moved onto it.
		backGrounds[page].layout();
		backGrounds[page].start(former);
		if (modalDialog != null)
			showDialog();
	}

	/**
	 * The back key and the pages' back buttons: first the current page's back() (the game page
	 * ignores it), whose default goes to the previous page.
	 */
	public static void back() {
		if (!inBack && curPage >= 0) {
			inBack = true;
			try {
				backGrounds[curPage].back();
			} finally {
				inBack = false;
			}
		} else if (!pageStack.isEmpty()) {
			// Pops the target page. setPage pushes the page being left, so the size is cut back to
			// what remained after the pop. Stack [0,3] on page 5: pop 3, n is 1, setPage(3) gives
			// [0,5], trimmed to [0]. Going back to page 0 leaves it empty.
			int p = pageStack.remove(pageStack.size() - 1), n = pageStack.size();
			setPage(p);
			pageStack.setSize(Math.min(n, pageStack.size()));
		}
	}

	public static void addModalDialog(int id) {
		// Any open dialog is destroyed first, so only one is ever shown.
		delModalDialog();
		modalDialog = Factory.f.createModalDialog(id);
		showDialog();
	}

	/** Puts the dialog on top of the current page, with a view behind it that takes the touches. */
	static void showDialog() {
		// This is called again after each page change and layout, so the dialog and blocker are
		// re-added on top of the current page.
		JavaView d = (JavaView) modalDialog;
		d.removeView(null);
		blocker.removeView(null);
		d.setZ(5000);
		blocker.setZ(4999);
		if (curPage >= 0)
			backGrounds[curPage].addView(d);
		else
			baseJavaView.addView(d);
		// The blocker goes into whatever parent the dialog got; baseJavaView is the fallback when
		// parentView is unset.
		JavaView p = d.parentView != null ? d.parentView : baseJavaView;
		blocker.setFrame(0, 0, p.getWidth(), p.getHeight());
		p.addView(blocker);
		d.layout();
	}

	public static void delModalDialog() {
		if (modalDialog != null)
			((JavaView) modalDialog).destroy();
		modalDialog = null;
		blocker.removeView(null);
	}

	public static void setLanguage(String lang) {
		language = lang;
		loadTexts();
		Factory.getMConfig().set("language", lang);
		MenuData.writeConfig();
		for (BackgroundView p : backGrounds)
			p.setLanguage(lang);
		server.localBoard.setLanguage(lang);
	}

	/** The text for key in texts_<language> (key=value lines), else the key itself. */
	public static String getText(String key) {
		Hashtable<String, String> t = texts;
		// Reloads when nothing is loaded yet or when the language differs from the one the table
		// was loaded for.
		if (t == null || !String.valueOf(language).equals(textLang))
			t = loadTexts();
		String s = key == null ? null : t.get(key);
		// Unknown or null keys come back unchanged, so a missing text shows its key.
		return s == null ? key : s;
	}

	static synchronized Hashtable<String, String> loadTexts() {
		Hashtable<String, String> t = new Hashtable<String, String>();
		String l = language == null ? "en" : language;
		for (String s : Nativ.readResourceFile("texts_" + l)) {
			int i = s.indexOf('=');
			// Lines with no '=' after the first character, or starting with '#', are skipped. Only
			// the first '=' splits, so "a=b=c" maps a to "b=c".
			if (i > 0 && !s.startsWith("#"))
				t.put(s.substring(0, i), s.substring(i + 1));
		}
		textLang = language;
		texts = t;
		return t;
	}

	/** pics/<name> with "??" as the current language. */
	public static Image getImageLocal(String name) {
		return getImageLocal(name, 0, 0);
	}

	public static Image getImageLocal(String name, int w, int h) {
		// "flag_??.png" with language de loads "pics/flag_de.png".
		return new Image("pics/" + name.replace("??", String.valueOf(language)), w, h);
	}

	public static Image getImageLocal(String name, double scale) {
		Image i = getImageLocal(name);
		// Scale 1 returns the image as is. Otherwise a first load gives the size and a second
		// Image is made at the scaled size, e.g. 200x100 at 0.5 gives 100x50.
		return scale == 1 ? i : getImageLocal(name, (int) (i.getImgWidth() * scale), (int) (i.getImgHeight() * scale));
	}

	public static void unloadImage(String name) {
		Nativ.unloadImage("pics/" + name.replace("??", String.valueOf(language)));
	}

	public static Dimension getScreenSize() {
		return new Dimension(Nativ.getScreenWidth(), Nativ.getScreenHeight());
	}

	public static void doAsync(Runnable r) {
		executor.execute(r);
	}

	public static void playSoundFX(String path) {
		// One MultiSound per path, made on first use and kept for later plays.
		MultiSound s = fx.get(path);
		if (s == null)
			fx.put(path, s = new MultiSound(new String[] { path }));
		s.playNamed(path);
	}

	public static void setNotificationListener(INotificationListener l) {
		notificationListener = l;
	}

	public void receiveNotification(Hashtable<String, String> data, int execMode) {
		if (notificationListener != null)
			notificationListener.onNewNotification(data, execMode);
	}

	/** A new push id (worker thread): kept on the server, the check runs on the UI thread. */
	public void receiveNotificationID(String id) {
		server.asyncNotificationId = id;
		if (notificationListener != null)
			notificationListener.onNewNotificationId(id);
		try {
			// checkNotificationId is looked up by reflection and posted to the main thread by
			// Nativ.runOnUIThread.
			Nativ.runOnUIThread(BSWWeb.class.getMethod("checkNotificationId"), bswWeb);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	/** Background music, assets sound/music.wav in a loop; stop() pauses it. */
	public static class Music {
		MediaPlayer mp;

		public void start() {
			try {
				// The player is built once and reused, so later calls resume it after stop's
				// pause.
				if (mp == null) {
					AssetFileDescriptor fd = NativImpl.baseActivity.getAssets().openFd("sound/music.wav");
					MediaPlayer m = new MediaPlayer();
					m.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
					// The asset descriptor may be closed once setDataSource has returned.
					fd.close();
					m.setLooping(true);
					m.prepare();
					mp = m;
				}
				mp.start();
			} catch (Exception e) {
				// Any failure, such as a missing asset, is only logged and leaves the music off;
				// mp stays null after a failed set-up, so the next start tries again.
				Nativ.w("music: " + e);
			}
		}

		public void stop() {
			if (mp != null && mp.isPlaying())
				mp.pause();
		}
	}
}
