/*
 * Exercises the platform layer the app is built on, with a Robolectric activity set as
 * NativImpl.baseActivity before each test so that Nativ calls have a context. Covers line-based
 * file round trips, resource files, deferred calls on the UI thread through reflection, and text
 * layout measured by drawing into a bitmap and counting rows of ink.
 */
package de.nornelin.nativ;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import de.nornelin.nativ.android.BaseActivity;

/** The platform rules the start rests on: files, resource files, calls on the UI thread, text boxes. */
@RunWith(RobolectricTestRunner.class)
public class NativTest {
	/**
	 * The font used for measuring and drawing text.
	 */
	static final String F = "CCLegendaryLegerdemain";
	int calls;

	@Before
	public void host() {
		NativImpl.baseActivity = Robolectric.buildActivity(BaseActivity.class).get();	// attached, not started
	}

	@Test
	public void filesAndResourceFilesAreLinesAndEmptyWhenMissing() {
		// A file never written reads as an empty vector.
		assertTrue(Nativ.readFile("koiseed").isEmpty());
		Vector<String> v = new Vector<>(Arrays.asList("Robin:fcm:T1", "", "Zurück|weiter"));
		Nativ.writeText("notificationId", v);
		// Lines round-trip unchanged, the empty line and non-ASCII letters included.
		assertEquals(v, Nativ.readFile("notificationId"));
		Nativ.writeText("notificationId", new Vector<String>());
		assertTrue(Nativ.readFile("notificationId").isEmpty());
		assertTrue(Nativ.readResourceFile("generated/plugins").get(0).contains("de.nornelin.plugins.notifications.NotificationsPlugin"));
		assertTrue(Nativ.readResourceFile("tutor_xx").isEmpty());
	}

	private void hit() {
		calls++;
	}

	private void fail() {
		throw new IllegalStateException();
	}

	@Test
	public void runOnUIThreadCallsNonPublicMethodsLaterAndLogsTheirFaults() throws Exception {
		// The methods are private and called through reflection; nothing runs until the main
		// looper idles.
		Nativ.runOnUIThread(NativTest.class.getDeclaredMethod("fail"), this, (Object[]) null);
		Nativ.runOnUIThread(NativTest.class.getDeclaredMethod("hit"), this, (Object[]) null);
		Nativ.runOnUIThread(NativTest.class.getDeclaredMethod("hit"), this);
		assertEquals(0, calls);
		shadowOf(getMainLooper()).idle();
		// The throwing call does not stop the two later ones, and its fault is logged under the
		// tag Freitag.
		assertEquals(2, calls);
		assertTrue(ShadowLog.getLogsForTag("Freitag").stream().anyMatch(l -> l.msg.equals("runOnUIThread fail")));
	}

	@Test
	public void drawStringBreaksAtBarsAndWrapsAtTheBoxWidth() {
		assertEquals(1, rows("Hallo Welt", 1000));
		assertEquals(2, rows("Hallo|Welt", 1000));
		// A box 2 px wider than "Hallo" wraps "Hallo Welt" into two rows.
		assertEquals(2, rows("Hallo Welt", Nativ.getStringWidth(F, 20, "Hallo") + 2));
	}

	/** Rows of ink the text leaves in a box of width w. */
	private static int rows(String text, int w) {
		Bitmap b = Bitmap.createBitmap(300, 120, Bitmap.Config.ARGB_8888);
		Nativ.drawString(new Nativ.Gfx(new Canvas(b)), F, 20, text, 0, 0, w, 120, 0);
		// Counts each step from a blank pixel row to an inked one, so two lines of text with a gap
		// between give 2.
		int rows = 0;
		boolean before = false;
		for (int y = 0; y < b.getHeight(); y++) {
			boolean ink = false;
			for (int x = 0; x < b.getWidth() && !ink; x++)
				ink = b.getPixel(x, y) != 0;
			if (ink && !before)
				rows++;
			before = ink;
		}
		return rows;
	}
}
