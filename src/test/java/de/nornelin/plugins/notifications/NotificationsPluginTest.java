/*
 * Tests the notifications plugin under Robolectric by launching the app through Start and driving
 * it with text commands such as push, restart, token, wait and type. A stub server runs for the
 * whole class so the push token has somewhere to go. Each test launches the app fresh. settle
 * waits for WorkManager jobs tagged with NewMessageWorker's class name to finish before any dialog
 * is checked, and logged searches Robolectric's captured log under the plugin's tag.
 */
package de.nornelin.plugins.notifications;

import static org.junit.Assert.*;

import android.app.NotificationManager;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import de.nornelin.Start;
import de.nornelin.menu.DialogView;
import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;
import de.nornelin.plugins.PluginHandler;
import de.nornelin.server.StubServer;

/** The notifications plugin's jobs, each from the start as the start command runs it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsPluginTest {
	/**
	 * Runs once before any test launches the app. StubServer.start records the port in the system
	 * property that the app's requests use, so it has to come first.
	 */
	@BeforeClass
	public static void up() throws Exception {
		StubServer.start();	// the online stand-in, for the token
	}

	@AfterClass
	public static void down() throws Exception {
		StubServer.stop();
	}

	@Test
	public void pluginLoadedAndChannelMadeAtStart() {
		Start s = new Start().launch();
		assertTrue(PluginHandler.getPlugin("notifications") instanceof NotificationsPlugin);
		NotificationManager nm = s.ac.get().getSystemService(NotificationManager.class);
		// If the channel was not created at launch, getNotificationChannel yields null and this
		// line fails with a NullPointerException rather than an assertion message.
		assertEquals("Messages", nm.getNotificationChannel("freitag_default").getName());
	}

	@Test
	public void pushShowsItsMessageAndOtherKeysNothing() throws Exception {
		Start s = new Start().launch();
		// Neither key is the message key. "other" is unrelated, and "de.nornelin.msgX" only shares
		// a prefix with it, so no message dialog may open.
		s.command("push other=Hello de.nornelin.msgX=Hello");
		// Any worker this push queued must finish before the dialog is checked, or a late message
		// dialog could appear after the assertion.
		settle(s);
		// Dialog 2 still being on top shows that the push opened nothing over it.
		assertEquals(2, ((DialogView) MenuMaster.modalDialog).getId());	// the first-run dialog stays
		s.command("push de.nornelin.msg.message=Hello de.nornelin.msg.type=1");
		assertMessage(s, "Hello");
	}

	@Test
	public void launchExtrasShowTheMessageAtTheStart() throws Exception {
		Start s = new Start().launch();
		// The extras are handed over with the restart, like a launch from a notification, instead
		// of arriving as a push.
		s.command("restart de.nornelin.msg.message=Ahoy de.nornelin.msg.type=1");
		assertMessage(s, "Ahoy");
	}

	@Test
	public void newTokenReachesTheServerOnceAsThePlayersPushId() throws Exception {
		Start s = StubServer.register("Robin");
		// Waiting here lets the login's own requests be counted in n, so the later difference
		// measures only the token upload.
		s.command("wait 1000");	// the login's own requests are answered
		int n = Start.field(MenuMaster.bswWeb, "requests");
		s.command("token T1");
		// kept once the server has taken it
		for (int i = 0; i < 100 && !Nativ.readFile("notificationId").contains("Robin:fcm:T1"); i++)
			s.command("wait 100");
		// The saved id has the form name, "fcm", token, joined by colons, e.g. "Robin:fcm:T1". It
		// is written once the server has taken it.
		assertTrue(Nativ.readFile("notificationId").contains("Robin:fcm:T1"));
		s.command("wait 2000");
		// After two more seconds there is exactly one request more than n, so the token was sent
		// once and not repeated.
		assertEquals(n + 1, (int) Start.field(MenuMaster.bswWeb, "requests"));
	}

	@Test
	public void withoutGoogleServicesTheTokenRequestFailsIsLoggedAndTheAppGoesOn() throws Exception {
		// Robolectric offers no Google services, so the token request fails. The loop polls for
		// the log line for up to 50 rounds of 100 ms.
		Start s = new Start().launch();
		for (int i = 0; i < 50 && !logged("getInstanceId failed"); i++)
			s.command("wait 100");
		assertTrue(logged("getInstanceId failed"));
		// After the failure the push id stays null, and nothing stands in for it.
		assertNull(MenuMaster.server.asyncNotificationId);
		s.command("wait 200");
		s.command("type Robin");
		yes();
		// Typing a name and confirming still reaches dialog 22, so the failed token request does
		// not block registration.
		assertEquals(22, ((DialogView) MenuMaster.modalDialog).getId());
	}

	/** The dialog's Yes button (as its tap does; the layout is not this test's matter). */
	private static void yes() {
		((DialogView) MenuMaster.modalDialog).action(0);
	}

	private static boolean logged(String msg) {
		// A log line matches only if its whole text equals msg, not just part of it.
		return ShadowLog.getLogsForTag("NotificatonsPlugin").stream().anyMatch(l -> l.msg.equals(msg));
	}

	/** Waits until every message worker has finished and its UI call ran. */
	private static void settle(Start s) throws Exception {
		// The loop gives up after 100 rounds, about 10 s of app time. An empty work list also
		// satisfies allMatch, so with no queued worker it stops at once.
		for (int i = 0; i < 100; i++) {
			List<WorkInfo> l = WorkManager.getInstance(s.ac.get()).getWorkInfosByTag(NewMessageWorker.class.getName()).get();
			if (l.stream().allMatch(w -> w.getState().isFinished()))
				break;
			s.command("wait 100");
		}
		// This one extra wait lets the UI call posted by the last finished worker run before the
		// caller inspects the dialog.
		s.command("wait 100");
	}

	private static void assertMessage(Start s, String msg) throws Exception {
		settle(s);
		DialogView d = (DialogView) MenuMaster.modalDialog;
		assertEquals(7, d.getId());
		// The dialog text must end with a bar and the message, e.g. "...|Hello". The text itself
		// is passed as the failure message so a mismatch shows what was on screen.
		assertTrue(d.getText(), d.getText().endsWith("|" + msg));
	}
}
