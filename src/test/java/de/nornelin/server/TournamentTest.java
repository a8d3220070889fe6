/*
 * Tests the King of the Island tournament pages against the stub server, whose tournament phase is
 * switched through stubcontrol requests. Helpers set the phase, register opponents directly on the
 * server and register the app's player. tournamentPage opens the tournament entry and waits until
 * the status answer has selected a given submenu of KingOfIslandPage. The tests check status
 * fields, the tournament game's difficulty and seed, resuming a game across restarts, past lists,
 * and the privacy and server-error dialogs.
 */
package de.nornelin.server;

import static de.nornelin.server.StubServer.field;
import static de.nornelin.server.StubServer.get;
import static de.nornelin.server.StubServer.tap;
import static de.nornelin.server.StubServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.nornelin.Start;
import de.nornelin.game.Background;
import de.nornelin.game.FreitagBoard;
import de.nornelin.game.FreitagInformer;
import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.JavaView;
import de.nornelin.menu.FreitagConfig;
import de.nornelin.menu.KingOfIslandPage;
import de.nornelin.menu.MenuMaster;
import de.nornelin.menu.sub.KingOfIslandReceiver;
import de.nornelin.nativ.Nativ;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tournament (King of the Island) jobs against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TournamentTest {
	Start s;
	/**
	 * The tournament page currently being tested, set again by player and tournamentPage.
	 */
	KingOfIslandPage k;

	@BeforeClass
	public static void up() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void down() throws Exception {
		StubServer.stop();
	}

	@After
	public void settle() throws Exception {
		StubServer.settle(s);
	}

	/** The stand-in: the last tournament archived, registration for the next open at the level. */
	static void before(int level) {
		get("get=stubcontrol&tournament=running", null, null);
		get("get=stubcontrol&tournament=before&level=" + level, null, null);
	}

	/** Another player, registered for the next tournament. */
	static void opponent(String name) {
		get("get=login&register=true&name=" + name + "&loginCode=c" + name, null, null);
		get("get=koi&app=Freitag&name=" + name + "&loginCode=c" + name, "{\"action\":\"register\"}", null);
	}

	/** The last registered opponent's tournament game. */
	static void opponentPlays(int level, int score) {
		get("get=appgameplayed&app=Freitag", "{\"level\":" + level + ",\"score\":" + score + ",\"isKoi\":true}", StubServer.cookie);
	}

	/** A new player in the app, registered for the next tournament. */
	void player(String name) throws Exception {
		s = StubServer.register(name);
		k = (KingOfIslandPage) MenuMaster.backGrounds[7];
		((FreitagBSWWeb) MenuMaster.bswWeb).getKOI(k, new JSONObject().put("action", "register"), true);
		// The register answer fills status, so a non-null status means the server replied.
		until(s, () -> k.status != null);
	}

	/** The tournament page from the start page: KOI, then the tournament entry. */
	void tournamentPage(int submenu) throws Exception {
		k = (KingOfIslandPage) MenuMaster.backGrounds[7];
		// Clearing status makes the wait below see a fresh answer instead of one left from an
		// earlier visit.
		k.status = null;
		// The route through the start page is used only when page 7 is not already showing.
		if (MenuMaster.curPage != 7) koi();
		tap(s, k.menus[3], "buttons", 0);
		// Which submenu shows depends on the status: in these tests 1 before the tournament and 2
		// while it runs.
		until(s, () -> k.status != null && k.currentMenu == k.menus[submenu]);
		// the page is laid out again at the next full second, and its buttons may move then
		s.command("wait 1100");
	}

	/** The KOI page from the start page. */
	void koi() throws Exception {
		tap(s, MenuMaster.backGrounds[0], "buttons", 2);
		s.command("wait 800");
	}

	void play() throws Exception {
		tap(s, k.menus[2], "spielen");
		// Either the game page opens or a dialog blocks it, e.g. dialog 21 when the game cannot be
		// continued.
		until(s, () -> MenuMaster.curPage == 2 || MenuMaster.modalDialog != null);
	}

	@Test
	public void beforeTheTournamentCountdownAndRegister() throws Exception {
		// Registration opens for level 3, and the page below shows "KOI_18 4" for it.
		before(3);
		s = StubServer.register("Koi1");
		tournamentPage(1);
		assertEquals(1, k.status.optInt("tournamentStatus"));
		// The countdown reads as hours, minutes and seconds, each with two digits.
		assertTrue(((String) field(field(k.menus[1], "stunden"), "text")).matches("\\d\\d:\\d\\d:\\d\\d"));
		assertEquals(MenuMaster.getText("KOI_18") + " 4", field(field(k.menus[1], "level"), "text"));
		JavaView register = (JavaView) field(k.menus[1], "anmelden");
		assertTrue(register.isVisible());
		s.tap(register);
		// After registering, the status becomes 2 and the register button hides.
		until(s, () -> k.status.optInt("tournamentStatus") == 2 && !register.isVisible());
		assertTrue(((JavaView) field(k.menus[1], "angemeldet")).isVisible());
		// status 0, no tournament planned (the stand-in always plans one): the page says so
		k.updateStatus(new JSONObject().put("tournamentStatus", 0));
		JavaView none = (JavaView) field(k.menus[1], "angemeldet");
		until(s, () -> MenuMaster.getText("KOI_6").equals(field(none, "text")));
		assertTrue(none.isVisible());
	}

	@Test
	public void tournamentGamePlaysTheServersDealAndReturnsToTheTournament() throws Exception {
		before(2);
		opponent("Opp2");
		player("Koi2");
		// Switching to running returns the seed of the deal, which the game must use.
		long seed = get("get=stubcontrol&tournament=running", null, null).getLong("seed");
		opponentPlays(2, 17);
		tournamentPage(2);
		JSONObject st = k.status;
		assertEquals(4, st.optInt("tournamentStatus"));
		// The opponent has game state 2 and score 17. The player has state 0 and score -999, since
		// the player has not played.
		assertEquals("Opp2 17 2 0 -999", st.optString("oppName") + " " + st.optInt("oppScore") + " " + st.optInt("oppGameState") + " " + st.optInt("gameState") + " " + st.optInt("score"));
		play();
		FreitagInformer inf = (FreitagInformer) MenuMaster.server.localGame;
		assertEquals(2, inf.getDifficulty());
		assertEquals(seed, field(inf, "seed"));
		assertTrue(inf.koiMode);
		// Ending the game queues its upload, and the queue file empties once the server has it.
		inf.endwertung(1);
		until(s, () -> Nativ.readFile("playedGames").isEmpty());
		until(s, () -> field(field(FreitagBoard.class, "bg"), "gev") != null);
		JavaView end = (JavaView) field(field(FreitagBoard.class, "bg"), "gev");
		// The tutor view is closed first so the end view's buttons can be tapped.
		tap(s, Background.class, "tutor"); // closes the help overlay opened at the start
		tap(s, end, "ok");
		s.command("wait 800");
		k.status = null;
		tap(s, end, "home");
		until(s, () -> MenuMaster.curPage == 7 && k.status != null && k.currentMenu == k.menus[2]);
		assertEquals(2, k.status.optInt("gameState"));
		// The score on the server equals the player's final points, taken from finalePunkte[0].
		assertEquals(((int[]) field(inf, "finalePunkte"))[0], k.status.optInt("score"));
	}

	@Test
	public void continueTheTournamentGameOrDialog21() throws Exception {
		before(1);
		player("Koi3");
		get("get=stubcontrol&tournament=running", null, null);
		tournamentPage(2);
		play();
		FreitagInformer inf = (FreitagInformer) MenuMaster.server.localGame;
		Object seed = field(inf, "seed");
		// A data packet 700 carrying 0 is played into the game, which moves it to phase 1.
		Data d = MenuMaster.server.localBoard.makeData(700);
		d.v.addElement(Integer.valueOf(0));
		MenuMaster.server.dataToGame(-1, 700, d);
		assertEquals(1, inf.getPhase());
		// the app is closed mid-game (a tournament game has no exit) and opened again
		StubServer.settle(s);
		s.command("restart");
		until(s, () -> MenuMaster.bswWeb.isLoggedIn());
		tournamentPage(2);
		play();
		inf = (FreitagInformer) MenuMaster.server.localGame;
		assertEquals(2, MenuMaster.curPage);
		assertEquals(seed, field(inf, "seed"));
		// The same seed and phase after the restart show that the game was resumed, not dealt
		// anew.
		assertEquals(1, inf.getPhase());
		// After cleanRecorder(true) the same steps end in dialog 21 instead of the game page.
		inf.cleanRecorder(true);
		StubServer.settle(s);
		s.command("restart");
		until(s, () -> MenuMaster.bswWeb.isLoggedIn());
		tournamentPage(2);
		play();
		assertEquals(21, MenuMaster.modalDialog.getId());
	}

	@Test
	public void pastTournamentsTop32AndHelp() throws Exception {
		before(1);
		opponent("Opp4");
		player("Koi4");
		get("get=stubcontrol&tournament=running", null, null);
		// The opponent's 30 and the player's 25, sent as a tournament game, become the scores of
		// the tournament archived below.
		opponentPlays(1, 30);
		((FreitagBSWWeb) MenuMaster.bswWeb).addPlayedGame(1, 25, 0, true, "1,2", 1);
		until(s, () -> Nativ.readFile("playedGames").isEmpty());
		get("get=stubcontrol&tournament=before", null, null);
		koi();
		k = (KingOfIslandPage) MenuMaster.backGrounds[7];
		// Button 1 opens menus[4], whose lists have arrived once "score0" is present.
		tap(s, k.menus[3], "buttons", 1);
		KingOfIslandReceiver all = (KingOfIslandReceiver) k.menus[4];
		until(s, () -> all.highscoreLists.has("score0"));
		// the scores sent: the best one (the opponent's) and the player's own
		String[] t = all.highscores.get(0);
		// Columns 1, 2 and 5 give the best player, that player's score and the app player's own
		// score.
		assertEquals("Opp4 30 25", t[1] + " " + t[2] + " " + t[5]);
		((ActionReceiver) all).action(0);
		s.command("wait 800");
		// Button 2 opens menus[5]. Its rows are collected by name into a TreeMap so the order is
		// fixed.
		tap(s, k.menus[3], "buttons", 2);
		KingOfIslandReceiver last = (KingOfIslandReceiver) k.menus[5];
		until(s, () -> last.highscoreLists.has("score0"));
		Map<String, String> shown = new TreeMap<String, String>();
		for (String[] r : last.highscores)
			shown.put(r[1], r[2]);
		assertEquals("{Koi4=25, Opp4=30}", shown.toString());
		((ActionReceiver) last).action(0);
		s.command("wait 800");
		// Button 3 opens the help, which is menus[6].
		tap(s, k.menus[3], "buttons", 3);
		s.command("wait 800");
		assertTrue(k.currentMenu == k.menus[6]);
	}

	@Test
	public void dataTransferOffGivesDialog23AndAServerErrorDialog9() throws Exception {
		s = StubServer.register("Koi5");
		FreitagConfig.get().set("privacy", true);
		koi();
		k = (KingOfIslandPage) MenuMaster.backGrounds[7];
		tap(s, k.menus[3], "buttons", 0);
		until(s, () -> MenuMaster.modalDialog != null);
		// With privacy on, the tournament entry opens dialog 23 instead of asking the server.
		assertEquals(23, MenuMaster.modalDialog.getId());
		s.command("wait 500");
		tap(s, MenuMaster.modalDialog, "but_yes");
		// Yes on dialog 23 leads to page 6, the options page.
		until(s, () -> MenuMaster.curPage == 6);
		FreitagConfig.get().set("privacy", false);
		// a login code the server does not know: it answers with an error
		FreitagConfig.get().set("loginCode", "wrong");
		MenuMaster.setPage(7);
		s.command("wait 800");
		tap(s, k.menus[3], "buttons", 0);
		until(s, () -> MenuMaster.modalDialog != null);
		assertEquals(9, MenuMaster.modalDialog.getId());
	}
}
