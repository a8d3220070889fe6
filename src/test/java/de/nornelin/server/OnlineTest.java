/*
 * Tests the app's online features against the stub server child process: registration and
 * re-login, linking an e-mail and logging in by it, uploading played games, highscore lists, the
 * privacy switch and config sync. Each test drives the app through Start commands and taps, reads
 * hidden fields by reflection through StubServer.field, and checks both the app's state and the
 * data the server returns for direct StubServer.get requests. Some tests point webUrl at a local
 * HttpServer to force error or non-JSON answers.
 */
package de.nornelin.server;

import static de.nornelin.server.StubServer.field;
import static de.nornelin.server.StubServer.get;
import static de.nornelin.server.StubServer.menu;
import static de.nornelin.server.StubServer.tap;
import static de.nornelin.server.StubServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import de.nornelin.Start;
import de.nornelin.game.FreitagInformer;
import de.nornelin.gen.JavaView;
import de.nornelin.menu.AchivementsPage;
import de.nornelin.menu.FreitagConfig;
import de.nornelin.menu.FreitagMUser;
import de.nornelin.menu.KingOfIslandPage;
import de.nornelin.menu.MUser;
import de.nornelin.menu.MenuMaster;
import de.nornelin.menu.ToastView;
import de.nornelin.menu.sub.Highscores;
import de.nornelin.menu.sub.KingOfIslandReceiver;
import de.nornelin.nativ.Nativ;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The online jobs against the stand-in: account, e-mail, uploads, highscore lists, config sync, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
	Start s;

	@BeforeClass
	public static void up() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void down() throws Exception {
		StubServer.stop();
	}

	/**
	 * Requests still in the executor, and the callbacks they trigger, must finish inside this
	 * test's app. Otherwise the next test's wipe could meet their answers.
	 */
	@After
	public void settle() throws Exception {
		StubServer.settle(s);
	}

	FreitagBSWWeb web() {
		return (FreitagBSWWeb) MenuMaster.bswWeb;
	}

	/** An account made on another device, with a linked e-mail (straight through the stand-in). */
	static void account(String name, String email) {
		// The login code is always "c" plus the name, which a later test relies on, e.g.
		// "cOwner2". The three calls register, request an e-mail code, then read that code from
		// the server's control endpoint and validate it.
		String id = "&name=" + name + "&loginCode=c" + name;
		get("get=login&register=true" + id, null, null);
		get("get=emailcode&email=" + email + id, null, null);
		get("get=emailcode&email=" + email + "&validateCode=" + get("get=stubcontrol&emailcode=" + email, null, null).optString("code") + id, null, null);
	}

	/** The player's row in the highscore list of a level ("-1" as place when not played). */
	static JSONObject row(String name, int level) throws Exception {
		// The array "score" plus the level is read, e.g. "score1" for level 1, and its first entry
		// is taken as the named player's row.
		return get("get=apphighscorelists&app=Freitag&name=" + name, null, null).getJSONArray("score" + level).getJSONObject(0);
	}

	/**
	 * This empties the dialog's first input before typing, so an earlier attempt's text cannot
	 * stay in front of the new one. Enter then submits it.
	 */
	void typeInDialog(String text) throws Exception {
		((EditText) ((JavaView[]) field(MenuMaster.modalDialog, "dialogViews"))[0].nativUIView).setText("");
		s.command("type " + text);
		s.command("enter");
	}

	int dialog() throws Exception {
		// -1 stands for "no modal dialog", since there is no dialog to take an id from.
		return MenuMaster.modalDialog == null ? -1 : MenuMaster.modalDialog.getId();
	}

	static boolean toast() throws Exception {
		// A toast counts as shown while a ToastView is among the base view's children.
		return ((List<?>) field(MenuMaster.baseJavaView, "childs")).stream().anyMatch(v -> v instanceof ToastView);
	}

	void startGame() throws Exception {
		// Button 0 of the start page leads to page 4, whose start button begins a game. The wait
		// lets the page switch finish before that second tap.
		tap(s, MenuMaster.backGrounds[0], "buttons", 0);
		s.command("wait 800");
		tap(s, MenuMaster.backGrounds[4], "startBtn");
		// Page 2 is where the running game is shown.
		until(s, () -> MenuMaster.curPage == 2);
	}

	/** The options page from the start page. */
	void options() throws Exception {
		tap(s, MenuMaster.backGrounds[0], "options");
		s.command("wait 800");
	}

	/** Ticks row i of the options (3 sound, 4 data transfer, 5 e-mail). */
	void option(int i) throws Exception {
		// Each options row holds a pair of buttons. b[0] is tapped when it is visible, otherwise
		// b[1], so the call toggles the row whatever its current state.
		JavaView[] b = (JavaView[]) field(((Object[]) field(menu(6, 0), "options"))[i], "buts");
		s.tap(b[0].isVisible() ? b[0] : b[1]);
	}

	/** A server that answers every request with that code and body, in the stand-in's place. */
	HttpServer answer(int code, String body) throws Exception {
		// Port 0 lets the system pick a free loopback port, read back into the URL below.
		HttpServer hs = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		hs.createContext("/", x -> { x.sendResponseHeaders(code, body.length()); x.getResponseBody().write(body.getBytes()); x.close(); });
		hs.start();
		String url = "http://127.0.0.1:" + hs.getAddress().getPort() + "/";
		// Both webUrl entries point here, so whichever URL the app uses reaches this server. The
		// caller must put the old array back for later requests to reach the stub again, as the
		// login test does.
		web().webUrl = new String[] { url, url };
		return hs;
	}

	@Test
	public void registerLogsInAndLogsInAgainAfterStandInRestart() throws Exception {
		s = StubServer.register("Reg1");
		assertEquals("Reg1", MUser.user.get(0).onlineName);
		// activeId 0 is expected, since the wiped device holds only this player.
		assertEquals(0, FreitagConfig.get().optInt("activeId"));
		String session = web().cookies;
		// Restarting the stub process drops its sessions, so the session in the app's cookie is no
		// longer valid.
		StubServer.stop();
		StubServer.start();
		// the stand-in lost the session: the upload is refused, the app logs in again and sends it again
		web().addPlayedGame(1, 12, 0, false, "1,2,3", 1);
		// The played-games file empties only once the upload was accepted, here after the refusal
		// and the new login.
		until(s, () -> Nativ.readFile("playedGames").isEmpty());
		assertTrue(web().isLoggedIn());
		// A different cookie proves that a fresh login took place rather than reuse of the old
		// session.
		assertNotEquals(session, web().cookies);
		// The score 12 passed to addPlayedGame for level 1 now appears in the server's row.
		assertEquals("12", row("Reg1", 1).optString("s"));
	}

	@Test
	public void linkEmailInOptionsWithItsError() throws Exception {
		account("Owner1", "owner1@example.org");
		s = StubServer.register("Mail1");
		options();
		option(5);
		until(s, () -> MenuMaster.modalDialog != null);
		// Ticking row 5, the e-mail row, opens dialog 11.
		assertEquals(11, dialog());
		s.command("wait 300");
		typeInDialog("owner1@example.org");
		until(s, () -> field(MenuMaster.modalDialog, "errText") != null);
		// The expected error text comes from the same text table the app uses, so the check does
		// not depend on the wording.
		assertEquals(MenuMaster.getText("Dialog_11_err_exists"), field(MenuMaster.modalDialog, "errText"));
		typeInDialog("mail1@example.org");
		// A free address moves on to dialog 10. The address waits in loginEmail until its code is
		// confirmed.
		until(s, () -> dialog() == 10);
		assertEquals("mail1@example.org", FreitagConfig.get().optString("loginEmail"));
		s.command("wait 300");
		typeInDialog(get("get=stubcontrol&emailcode=mail1@example.org", null, null).optString("code"));
		until(s, () -> MenuMaster.modalDialog == null);
		assertEquals("mail1@example.org", FreitagConfig.get().optString("email"));
		// After confirmation the address moves to email and loginEmail is emptied.
		assertEquals("", FreitagConfig.get().optString("loginEmail"));
	}

	@Test
	public void loginByEmailOnANewDeviceWithItsError() throws Exception {
		account("Owner2", "owner2@example.org");
		// The wipe clears the device while the server keeps Owner2's account, like a new phone.
		StubServer.wipe();
		s = new Start().launch();
		until(s, () -> MenuMaster.modalDialog != null);
		s.command("wait 500");
		typeInDialog("owner2@example.org");
		s.command("wait 800");
		tap(s, MenuMaster.modalDialog, "but_yes");
		until(s, () -> dialog() == 10);
		s.command("wait 300");
		// A wrong code, "1", keeps the dialog open with Dialog_10_err.
		typeInDialog("1");
		until(s, () -> field(MenuMaster.modalDialog, "errText") != null);
		assertEquals(MenuMaster.getText("Dialog_10_err"), field(MenuMaster.modalDialog, "errText"));
		typeInDialog(get("get=stubcontrol&emailcode=owner2@example.org", null, null).optString("code"));
		until(s, () -> web().isLoggedIn());
		assertEquals("Owner2", MUser.user.get(0).onlineName);
		// The login by e-mail takes over the account's login code from the server.
		assertEquals("cOwner2", FreitagConfig.get().optString("loginCode"));
		// No dialog remains once the login has finished.
		assertEquals(-1, dialog());
	}

	@Test
	public void finishedGameIsUploaded() throws Exception {
		s = StubServer.register("Game1");
		startGame();
		((FreitagInformer) MenuMaster.server.localGame).endwertung(1);
		// A toast appears once the finished game has been handled, and the queue file is checked
		// after it.
		until(s, () -> toast());
		assertTrue(Nativ.readFile("playedGames").isEmpty());
		// A place other than "-1" in the level-0 row means the server counted the game.
		assertNotEquals("-1", row("Game1", 0).optString("p"));
	}

	@Test
	public void highscoreListsShowUploadedGamesByLevel() throws Exception {
		s = StubServer.register("List1");
		Vector<String> pg = new Vector<String>();
		// The fields follow addPlayedGame's arguments behind a time stamp one week back. The list
		// of menus[3] shows this 41 for level 3, while menus[2] shows the newer 33 instead.
		pg.add((System.currentTimeMillis() - 7 * 24 * 3600 * 1000L) + " 3 41 0 false 1,2 1");
		Nativ.writeText("playedGames", pg);
		web().addPlayedGame(3, 33, 0, false, "1,2", 1);
		web().addPlayedGame(2, 22, 0, false, "1,2", 1);
		// All three queued games have been sent once the queue file is empty.
		until(s, () -> Nativ.readFile("playedGames").isEmpty());
		tap(s, MenuMaster.backGrounds[0], "buttons", 3);
		s.command("wait 800");
		tap(s, menu(1, 0), "buttons", 1);
		AchivementsPage p = (AchivementsPage) MenuMaster.backGrounds[1];
		Highscores h = (Highscores) p.menus[2];
		// The lists have arrived once the level-0 array is present.
		until(s, () -> h.highscoreLists.has("score0"));
		// As the asserts show, action 103 selects the level-3 list and 102 the level-2 list.
		h.action(103);
		assertEquals("List1 33", h.highscores.get(0)[1] + " " + h.highscores.get(0)[2]);
		h.action(102);
		assertEquals("List1 22", h.highscores.get(0)[1] + " " + h.highscores.get(0)[2]);
		// Action 0 leaves the list. The wait lets the page return to menus[0] before its next
		// button is tapped.
		h.action(0);
		s.command("wait 800");
		tap(s, p.menus[0], "buttons", 2);
		Highscores a = (Highscores) p.menus[3];
		until(s, () -> a.highscoreLists.has("score0"));
		a.action(103);
		assertEquals("List1 41", a.highscores.get(0)[1] + " " + a.highscores.get(0)[2]);
	}

	@Test
	public void changedOptionComesBackFromTheServerIntoAFreshConfig() throws Exception {
		s = StubServer.register("Cfg1");
		options();
		// Row 3 switches sound off at once in the local config.
		option(3);
		assertFalse(FreitagConfig.get().isSound());
		// Leaving the options page is what sends the config. The poll reads sound from the server,
		// with true as the default when the key is missing.
		tap(s, menu(6, 0), "zurueck");
		until(s, () -> !get("get=configget", null, web().cookies).getJSONObject("config").optBoolean("sound", true));
		// the same player on a fresh config (sound on by default)
		Vector<String> users = Nativ.readFile("users");
		StubServer.wipe();
		Nativ.writeText("users", users);
		assertTrue(FreitagConfig.get().isSound());
		s.command("restart");
		// Only the config downloaded after the restart can turn sound off again.
		until(s, () -> !FreitagConfig.get().isSound());
		assertTrue(web().isLoggedIn());
	}

	@Test
	public void loginStatesAndLoginAgainOnTheStartPage() throws Exception {
		s = StubServer.register("State1");
		MUser u = MUser.user.get(0);
		String code = FreitagConfig.get().optString("loginCode");
		// a login code the server does not know
		FreitagConfig.get().set("loginCode", "wrong");
		web().login(u);
		s.command("wait 500");
		assertFalse(web().isLoggedIn());
		FreitagConfig.get().set("loginCode", code);
		web().login(u);
		until(s, () -> web().isLoggedIn());
		// a login answered with an error: the player registered before keeps the password
		String[] url = web().webUrl;
		// Every request now gets status 500 with an empty body, and the old webUrl is kept in url.
		HttpServer hs = answer(500, "");
		web().login(u);
		s.command("wait 500");
		hs.stop(0);
		assertEquals(u.onlinePwd, MUser.user.get(0).onlinePwd);
		// The password is both unchanged and non-empty, so the error answer did not clear it.
		assertFalse(u.onlinePwd.isEmpty());
		web().webUrl = url;
		// stand-in down: the login at the start fails, the password is kept
		StubServer.stop();
		s.command("restart");
		s.command("wait 1000");
		assertFalse(web().isLoggedIn());
		assertEquals(u.onlinePwd, MUser.user.get(0).onlinePwd);
		// The stub starts again before the return to the start page, so the automatic login there
		// can succeed.
		StubServer.start();
		// back on the start page the app logs in by itself
		options();
		MenuMaster.back();
		until(s, () -> web().isLoggedIn());
	}

	@Test
	public void privacyBlocksEveryRequestItBlocks() throws Exception {
		s = StubServer.register("Priv1");
		FreitagBSWWeb w = web();
		// With privacy on, each call below must leave the request counter at n.
		FreitagConfig.get().set("privacy", true);
		int n = w.requests;
		w.login(MUser.user.get(0));
		w.sendEmailCode("priv1@example.org", null);
		w.doConfigGet(true);
		w.doConfigUpdate(true);
		w.addPlayedGame(0, 5, 0, false, "1,2", 1);
		w.checkPlayedGames();
		KingOfIslandPage k = (KingOfIslandPage) MenuMaster.backGrounds[7];
		w.getKOI(k, new JSONObject().put("action", "status"), true);
		s.command("wait 300");
		assertEquals(n, w.requests);
		// The game added under privacy is not even queued for later upload.
		assertTrue(Nativ.readFile("playedGames").isEmpty());
		assertEquals(null, k.status);
		// the lists are still fetched, without the player's name
		Highscores h = (Highscores) ((AchivementsPage) MenuMaster.backGrounds[1]).menus[2];
		KingOfIslandReceiver all = (KingOfIslandReceiver) k.menus[4];
		w.getHighscoreLists(h, false, true);
		w.getKOILists(all, "&lastTournament", true);
		until(s, () -> h.highscoreLists != null && all.highscoreLists != null);
		// Exactly two requests were made, one per list, and both answers carry status "OK".
		assertEquals(n + 2, w.requests);
		assertEquals("OK", h.highscoreLists.optString("status"));
		assertEquals("OK", all.highscoreLists.optString("status"));
		// The player's name is absent from the list answer.
		assertFalse(h.highscoreLists.toString().contains("Priv1"));
		// and without the session cookie of the earlier login
		List<String> sent = new Vector<String>();
		HttpServer hs = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The stored string is "null" when the Cookie header is missing. The 500 answer with no
		// body ends the exchange.
		hs.createContext("/", x -> { sent.add("" + x.getRequestHeaders().getFirst("Cookie")); x.sendResponseHeaders(500, -1); x.close(); });
		hs.start();
		// A cookie from the earlier login exists, so its absence in the request below is
		// meaningful.
		assertFalse(w.cookies.isEmpty());
		w.webUrl = new String[] { "http://127.0.0.1:" + hs.getAddress().getPort() + "/", "http://127.0.0.1:" + hs.getAddress().getPort() + "/" };
		w.getHighscoreLists(h, false, true);
		until(s, () -> !sent.isEmpty());
		hs.stop(0);
		// "[null]" means one request was made and it had no Cookie header.
		assertEquals("[null]", sent.toString());
	}

	@Test
	public void configMergeNewerAgainstOlder() throws Exception {
		s = StubServer.register("Merge1");
		FreitagMUser u = FreitagMUser.getCurrentUser();
		FreitagConfig c = FreitagConfig.get();
		JSONObject p = u.getProgress();
		p.put("punkte", new JSONObject("{levelFullfilled:2,progress:50}"));
		p.put("stufe", new JSONObject("{levelFullfilled:1,progress:3}"));
		p.put("piraten", new JSONObject("{levelFullfilled:1,progress:5}"));
		c.set("sound", true);
		// Uploads the first progress and sound on. The poll waits until the server holds progress
		// 50.
		web().doConfigUpdate(true);
		until(s, () -> get("get=configget", null, web().cookies).toString().contains("\"progress\":50"));
		StubServer.settle(s);
		// The server's time stamp is read after settling, so later local changes can be dated just
		// before it.
		long server = get("get=configget", null, web().cookies).getJSONObject("config").getLong("lastOnlineUpdate");
		// local changes on an older copy: a higher level, a worse and a better progress
		c.set("lastOnlineUpdate", server - 1000);
		c.set("sound", false);
		p = u.getProgress();
		p.put("punkte", new JSONObject("{levelFullfilled:3,progress:60}"));
		p.put("stufe", new JSONObject("{levelFullfilled:1,progress:2}"));
		p.put("piraten", new JSONObject("{levelFullfilled:1,progress:4}"));
		web().doConfigGet(true);
		until(s, () -> get("get=configget", null, web().cookies).toString().contains("\"progress\":60"));
		StubServer.settle(s);
		JSONObject merged = get("get=configget", null, web().cookies).getJSONObject("config").getJSONObject("progress").getJSONObject("Merge1");
		// The local punkte level 3 beats the server's 2. Stufe keeps the server's progress 3 over
		// the local 2, and piraten takes the local 4 over the server's 5.
		assertEquals(3, merged.getJSONObject("punkte").getInt("levelFullfilled"));
		assertEquals(3, merged.getJSONObject("stufe").getInt("progress"));
		assertEquals(4, merged.getJSONObject("piraten").getInt("progress"));
		// The older local sound off gives way to the server's sound on.
		assertTrue(c.isSound());
		// the local copy is newer: its values go to the server
		c.set("lastOnlineUpdate", System.currentTimeMillis() + 60000);
		c.set("sound", false);
		web().doConfigGet(true);
		until(s, () -> !get("get=configget", null, web().cookies).getJSONObject("config").getBoolean("sound"));
		assertFalse(c.isSound());
		// answers that are no JSON: the config is written all the same
		StubServer.settle(s);
		// "busy" is a 200 answer that is not JSON. The config file is emptied before each call,
		// and the wait expects it written again.
		HttpServer hs = answer(200, "busy");
		Nativ.writeText("config", new Vector<String>());
		web().doConfigGet(true);
		until(s, () -> !Nativ.readFile("config").isEmpty());
		Nativ.writeText("config", new Vector<String>());
		web().doConfigUpdate(true);
		until(s, () -> !Nativ.readFile("config").isEmpty());
		hs.stop(0);
	}
}
