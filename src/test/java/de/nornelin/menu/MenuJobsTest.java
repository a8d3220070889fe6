/*
 * Drives each menu job through the launched app with taps, drags and typed text sent to the start
 * command's driver, then checks MenuMaster's static state and views reached by reflection. Each
 * test starts from a fresh launch in up. Five tests first remove the player dialog that a first
 * start shows, firstRunNamesThePlayerOnce answers it step by step, and
 * achievementsShowTheActivePlayersProgress answers it through player so that an active player
 * exists. Pages are reached with open, which asserts the page number and returns the page from
 * MenuMaster.backGrounds; submenus are reached with sub, which returns the page's currentMenu once
 * it has slid in.
 */
package de.nornelin.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import de.nornelin.Start;
import de.nornelin.game.FreitagInformer;
import de.nornelin.game.StackView;
import de.nornelin.gen.ImageButton;
import de.nornelin.gen.ImageView;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.JvPoint;
import de.nornelin.gen.PinchView;
import de.nornelin.gen.Rectangle;
import de.nornelin.nativ.Nativ;
import de.nornelin.server.Pkg;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The menu jobs, each run from the start command's driver as a user would. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {
	/**
	 * The launched app: command runs driver strings, tap hits a view, and ac gives the activity
	 * whose started intents are checked.
	 */
	Start s;

	@Before
	public void up() throws Exception {
		// A fresh launch per test, so a test that uses "restart" only sees what the earlier part
		// of that same test persisted.
		s = new Start().launch();
	}

	/**
	 * Runs the strings in order, each as one driver command such as "wait 600", "type R", "tap x
	 * y" or "drag x0 y0 x1 y1".
	 */
	void cmd(String... c) throws Exception {
		for (String x : c)
			s.command(x);
	}

	/** A field the program keeps to itself (submenus, child views). */
	static <T> T f(Object o, String name) throws Exception {
		// The result is cast to whatever type the caller expects, unchecked, so a wrong field name
		// or type fails the test at the point of use.
		return Start.field(o, name);
	}

	/**
	 * Casts the open modal; if it is not a DialogView the test fails with a ClassCastException,
	 * and with no modal open it returns null.
	 */
	static DialogView dialog() {
		return (DialogView) MenuMaster.modalDialog;
	}

	StartPage start() {
		// Page 0 of backGrounds is the start page in every test here.
		return (StartPage) MenuMaster.backGrounds[0];
	}

	/** Opens page p from the start page with its button and lets it settle. */
	FreitagBackgroundView open(JavaView button, int p) throws Exception {
		s.tap(button);
		cmd("wait 600");
		// Fails right away if the tap led to another page, so the cast below always acts on the
		// expected page.
		assertEquals(p, MenuMaster.curPage);
		return (FreitagBackgroundView) MenuMaster.backGrounds[p];
	}

	/** Opens submenu button's target and lets it slide in. */
	Object sub(FreitagBackgroundView page, JavaView button) throws Exception {
		s.tap(button);
		cmd("wait 700");
		// Returns the submenu that is current after the wait; callers compare it by identity with
		// entries of page.menus.
		return page.currentMenu;
	}

	@Test
	public void firstRunNamesThePlayerOnce() throws Exception {
		// Dialog 2 is the name dialog that a first start opens over the start page.
		assertEquals(2, dialog().getId());
		Rectangle y = dialog().but_yes.getScreenFrame(), t = dialog().dialogViews[0].getScreenFrame();
		assertTrue("Yes under the name field", y.y >= t.y + t.height);
		// The expected error is the Dialog_2_err text with the arguments 2 and 20 filled in; both
		// the empty name and the one-letter "R" get it, and the dialog stays open.
		String err = Pkg.GAMES.f(MenuMaster.getText("Dialog_2_err"), 2, 20).toString();
		s.tap(dialog().but_yes);
		assertEquals(err, dialog().errText);
		cmd("type R");
		s.tap(dialog().but_yes);
		assertEquals(2, dialog().getId());
		assertEquals(err, dialog().errText);
		cmd("type obinson");
		s.tap(dialog().dialogViews[2]);
		s.tap(dialog().but_yes);
		// A name of more than one letter is accepted and dialog 22 follows.
		assertEquals(22, dialog().getId());
		s.tap(dialog().dialogViews[1]);
		s.tap(dialog().but_yes);
		assertNull(MenuMaster.modalDialog);
		// The new player is user 0, gets the first avatar image, and activeId 0 points at it.
		assertEquals("Robinson", MUser.user.get(0).name);
		assertEquals("Profilbild_1.png", ((FreitagMUser) MUser.user.get(0)).avatarImage);
		assertEquals(0, FreitagConfig.get().optInt("activeId"));
		// Privacy ends up set after dialogViews[1] was tapped in dialog 22.
		assertTrue(FreitagConfig.get().isPrivacy());
		// After the restart no dialog opens and there is still only one user, so the name is
		// neither asked for again nor stored twice.
		cmd("restart", "wait 300");
		assertNull(MenuMaster.modalDialog);
		assertEquals(1, MUser.user.size());
		assertEquals("Robinson", MUser.user.get(0).name);
		assertEquals(0, FreitagConfig.get().optInt("activeId"));
	}

	/** The player dialogs as firstRunNamesThePlayerOnce goes through them, data transfer off. */
	void player() throws Exception {
		// A valid name is typed before the first yes, so dialog 2 passes at once and dialog 22
		// follows.
		cmd("wait 200", "type Robinson");
		s.tap(dialog().but_yes);
		s.tap(dialog().dialogViews[1]);
		s.tap(dialog().but_yes);
	}

	@Test
	public void languageFlagSwitchesLabelsAndLogos() throws Exception {
		// Removes the first-run dialog so that the taps reach the start page.
		MenuMaster.delModalDialog();
		assertEquals("en", MenuMaster.language);
		// Only one flag is attached at a time: language while English is shown, language2 while
		// German is.
		assertSame(start(), start().language.parentView);
		s.tap(start().language);
		assertEquals("de", MenuMaster.language);
		assertEquals("Hilfe", start().buttons[1].text);
		assertTrue(start().img[0].getName().endsWith("logo_de.png"));
		assertSame(start(), start().language2.parentView);
		assertNull(start().language.parentView);
		// The difficulty page (4) follows the switch too, with its logo and its texts looked up
		// again through getText.
		StartPage2 p = (StartPage2) MenuMaster.backGrounds[4];
		assertTrue(p.img[0].getName().endsWith("logo_de.png"));
		assertEquals(MenuMaster.getText("Text_3"), f(p.txts[3], "text"));
		// The chosen language is kept across a restart.
		cmd("restart", "wait 300");
		assertEquals("de", MenuMaster.language);
		MenuMaster.delModalDialog();
		s.tap(start().language2);
		assertEquals("en", MenuMaster.language);
		assertEquals("Help", start().buttons[1].text);
		assertTrue(((StartPage2) MenuMaster.backGrounds[4]).img[0].getName().endsWith("logo_en.png"));
	}

	@Test
	public void difficultyStopsAndStart() throws Exception {
		MenuMaster.delModalDialog();
		StartPage2 p = (StartPage2) open(start().buttons[0], 4);
		// step is a quarter of the slider background, so the five stops 0 to 4 lie at x0 + i *
		// step; with a width of 400, stop 3 lies 300 px right of the start.
		int x0 = p.sliderBtn.getScreenCenter().x, y = p.sliderBtn.getScreenCenter().y, step = p.sliderBG.getWidth() / 4;
		// The order moves the knob both ways and skips stops.
		for (int i : new int[] { 4, 1, 3, 0, 2 }) {
			JvPoint k = p.sliderBtn.getScreenCenter();
			// Each drag starts at the knob's current center and stays on its row.
			cmd("drag " + k.x + " " + y + " " + (x0 + i * step) + " " + y, "wait 400");
			assertEquals(i, p.pos);
			// The knob snaps onto the stop, within 2 px.
			assertEquals(x0 + i * step, p.sliderBtn.getScreenCenter().x, 2);
			// Only the robot image of the chosen stop is opaque; the other four are fully
			// transparent.
			for (int j = 0; j < 5; j++)
				assertEquals(i == j ? 1f : 0f, p.robs[j].getAlpha(), 0.01);
			assertEquals(MenuMaster.getText("Text_" + i), f(p.txts[i], "text"));
			// each line fits the text's frame (a wider one is wrapped again on top of the next)
			for (String l : (String[]) f(p.txts[i], "lines"))
				assertTrue(l, Nativ.getStringWidth("CCLegendaryLegerdemain", p.txts[i].fontSize, l) <= p.txts[i].getWidth());
		}
		// The stop dragged to last (2) becomes the game's difficulty, and Start opens the game
		// page 2.
		s.tap(p.startBtn);
		assertEquals(2, MenuMaster.curPage);
		assertEquals(2, ((FreitagInformer) MenuMaster.server.localGame).getDifficulty());
	}

	@Test
	public void optionsAreKeptAcrossARestart() throws Exception {
		MenuMaster.delModalDialog();
		FreitagBackgroundView page = open(start().options, 6);
		// The options page holds five option objects, each with an on flag and its buttons.
		Object[] o = f(page.currentMenu, "options");
		assertTrue((Boolean) f(o[1], "on"));
		for (int i = 0; i < 5; i++) {
			boolean on = f(o[i], "on");
			JavaView[] b = f(o[i], "buts");
			// Options 1 to 4 get the button that turns them the other way; option 0 is always
			// given buts[1], which flips it as well.
			s.tap(b[i == 0 || on ? 1 : 0]);
			assertEquals(!on, f(o[i], "on"));
		}
		FreitagConfig c = FreitagConfig.get();
		// After the loop the player is left-handed, help, animations, sound and music are off, and
		// privacy stays set.
		assertTrue(c.isLeft());
		assertFalse(c.isHelp() || c.isAnimated() || c.isSound() || c.optBoolean("music"));
		assertTrue(c.isPrivacy());
		s.tap((JavaView) f(page.currentMenu, "zurueck"));
		assertEquals(0, MenuMaster.curPage);
		cmd("restart", "wait 300");
		c = FreitagConfig.get();
		assertTrue(c.isLeft() && c.isPrivacy());
		assertFalse(c.isHelp() || c.isAnimated() || c.isSound() || c.optBoolean("music"));
		MenuMaster.delModalDialog();
		page = open(start().options, 6);
		o = f(page.currentMenu, "options");
		// Options 1 to 4 show off again, read from the persisted config.
		for (int i = 1; i < 5; i++)
			assertFalse((Boolean) f(o[i], "on"));
	}

	@Test
	public void aboutLogosOpenTheBrowser() throws Exception {
		MenuMaster.delModalDialog();
		AboutPage a = (AboutPage) open(start().about, 3);
		Rectangle v = a.version.getScreenFrame();
		// The version label sits in the screen's bottom right corner.
		assertEquals(Nativ.getScreenWidth(), v.x + v.width);
		assertEquals(Nativ.getScreenHeight(), v.y + v.height);
		assertEquals("V " + Nativ.getVersion(), a.versionString);
		AboutBox box = f(a.currentMenu, "box");
		String[] urls = { "http://apps.vendor-one.example/", "http://www.vendor-one.example/Apps/Ligretto",
				"http://publisher-two.example/", "http://www.publisher-three.example/" };
		Rectangle b = box.getScreenFrame();
		for (int i = 0; i < 4; i++) {
			Rectangle r = box.imgRects[i];
			// imgRects are relative to the box, so the box's screen origin is added to hit each
			// logo's center.
			cmd("tap " + (b.x + r.x + r.width / 2) + " " + (b.y + r.y + r.height / 2));
			// Robolectric records started activities; getNextStartedActivity takes the next one,
			// so each round reads the intent of its own tap.
			Intent it = shadowOf(s.ac.get()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, it.getAction());
			assertEquals(urls[i], it.getDataString());
		}
		s.tap((JavaView) f(a.currentMenu, "zurueck"));
		assertEquals(0, MenuMaster.curPage);
	}

	@Test
	public void helpManualAndAlmanach() throws Exception {
		MenuMaster.delModalDialog();
		HelpPage h = (HelpPage) open(start().buttons[1], 5);
		JavaView[] ov = f(h.currentMenu, "buttons");
		Object manual = sub(h, ov[0]);
		assertSame(h.menus[1], manual);
		List<ImageView> pages = f(f(manual, "list"), "items");
		// The manual lists 16 page images.
		assertEquals(16, pages.size());
		MenuMaster.setLanguage("de");
		// The items are read again after the language switch, and the first one now shows the
		// German image.
		pages = f(f(manual, "list"), "items");
		assertTrue(pages.get(0).img.getName().endsWith("manual/001_de.png"));
		Rectangle l = ((JavaView) f(manual, "listContainer")).getScreenFrame();
		// A tap 60 px below the list's top hits the first page and opens it in the pinch view.
		cmd("tap " + (l.x + l.width / 2) + " " + (l.y + 60));
		PinchView pv = h.pv;
		assertTrue(pv.isVisible());
		assertTrue(((ImageView) f(pv, "content")).img.getName().endsWith("manual/001_de.png"));
		// Indexed by z, so index 0 stays unused.
		JavaView[] cb = new JavaView[3]; // close (z 1) and rotate (z 2)
		for (JavaView v : (List<JavaView>) f(pv, "childs"))
			if (v instanceof ImageButton)
				cb[v.getZ()] = v;
		// Two taps on the pinch view give zoom 2.0.
		s.tap(pv);
		s.tap(pv);
		assertEquals(2.0, (Double) f(pv, "zoom"), 0);
		s.tap(cb[2]);
		assertEquals(1, (int) (Integer) f(pv, "orient"));
		s.tap(cb[1]);
		assertFalse(pv.isVisible());
		sub(h, (JavaView) f(manual, "zurueck"));
		Object alm = sub(h, ov[1]);
		assertSame(h.menus[2], alm);
		StackView st = f(alm, "stack");
		JavaView[] sb = f(st, "buttons");
		List<JavaView> cards = f(st, "cards");
		// The almanach starts with 29 cards in raster mode, and tapping a card leaves it.
		assertEquals(29, cards.size());
		assertTrue((Boolean) f(st, "rasterMode"));
		s.tap(cards.get(1));
		cmd("wait 300");
		assertFalse((Boolean) f(st, "rasterMode"));
		JvPoint c = cards.get(1).getScreenCenter();
		// Touch down (0) on a card shows the top card's description, touch up (1) hides it.
		JavaView.dispatchTouch(MenuMaster.baseJavaView, 0, c.x, c.y);
		assertTrue(((JavaView) f(st, "cardTopDesc")).isVisible());
		JavaView.dispatchTouch(MenuMaster.baseJavaView, 1, c.x, c.y);
		assertFalse(((JavaView) f(st, "cardTopDesc")).isVisible());
		int top = f(st, "startIndx");
		cmd("drag " + c.x + " " + c.y + " " + c.x + " " + (c.y + st.getHeight() / 5));
		// A drag down by a fifth of the stack's height moves startIndx on by one, wrapping at 29,
		// so 28 becomes 0.
		assertEquals((top + 1) % 29, (int) (Integer) f(st, "startIndx"));
		// sb[1] and sb[2] narrow the stack to 9 and to 10 cards.
		s.tap(sb[1]);
		assertEquals(9, ((List<?>) f(st, "cards")).size());
		s.tap(sb[2]);
		assertEquals(10, ((List<?>) f(st, "cards")).size());
		// The first tap on sb[3] brings back the raster, the second leaves the almanach for the
		// help overview menus[0].
		s.tap(sb[3]);
		assertTrue((Boolean) f(st, "rasterMode"));
		s.tap(sb[3]);
		cmd("wait 700");
		assertSame(h.menus[0], h.currentMenu);
		MenuMaster.setLanguage("en");	// the almanach's buttons follow
		assertEquals("Back", ((IconButton) sb[3]).text);
	}

	@Test
	public void achievementsShowTheActivePlayersProgress() throws Exception {
		// The achievements need a named, active player.
		player();
		FreitagBackgroundView a = open(start().buttons[3], 1);
		JavaView[] lb = f(a.currentMenu, "buttons");
		Object ach = sub(a, lb[0]);
		assertSame(a.menus[1], ach);
		// One string row per achievement, read again after each change.
		List<String[]> rows = f(ach, "achivements");
		assertEquals(MAchievement.achievements.size(), rows.size());
		assertEquals(10, rows.size());
		JSONObject p = MUser.user.get(0).getProgress().getJSONObject("punkte");
		// The progress is changed in the JSON directly; only the fired config event makes the menu
		// rebuild its rows.
		p.put("progress", 25).put("levelFullfilled", 1);
		Factory.getMConfig().fireConfigChangedEvent("progress.Robinson.punkte.levelFullfilled", 0, 1);
		rows = f(ach, "achivements");
		// Column 0 holds the level, 2 the title and 4 the task with the next goal and the best
		// result.
		assertEquals("1", rows.get(0)[0]);
		assertEquals("Point collector", rows.get(0)[2]);
		assertEquals("Score 40 points (best 25)", rows.get(0)[4]);
		assertEquals("Destroy 20 more cards", rows.get(1)[4]);
		sub(a, (JavaView) f(ach, "zurueck"));
		assertSame(a.menus[2], sub(a, lb[1]));
		sub(a, (JavaView) f(a.currentMenu, "zurueck"));
		assertSame(a.menus[3], sub(a, lb[2]));
		sub(a, (JavaView) f(a.currentMenu, "zurueck"));
		// lb[3] opens no submenu but page 7.
		s.tap(lb[3]);
		assertEquals(7, MenuMaster.curPage);
	}
}
