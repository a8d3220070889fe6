/*
 * Checks the menu's rules on MenuMaster, MConfig and the stored files directly, with the driver
 * used only for back, wait and restart. up launches fresh and removes the first-run dialog, so
 * each test starts on the start page with no modal open. The last two tests set the device
 * language through Robolectric qualifiers before the launch.
 */
package de.nornelin.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.nornelin.Start;
import de.nornelin.gen.JavaView;
import de.nornelin.nativ.Nativ;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules the menu jobs rest on: page stack, modal dialogs, config events, persistence, language. */
@RunWith(RobolectricTestRunner.class)
public class MenuRulesTest {
	Start s;

	@Before
	public void up() throws Exception {
		s = new Start().launch();
		MenuMaster.delModalDialog();
	}

	@Test
	public void pageStackAndBack() throws Exception {
		// setPage pushes the page it leaves, so 0, then 5, then 6 gives the stack [0, 5].
		MenuMaster.setPage(5);
		MenuMaster.setPage(6);
		assertEquals(Arrays.asList(0, 5), MenuMaster.pageStack);
		// Setting the current page again pushes nothing.
		MenuMaster.setPage(6);
		assertEquals(2, MenuMaster.pageStack.size());
		s.command("back");
		assertEquals(5, MenuMaster.curPage);
		assertEquals(Arrays.asList(0), MenuMaster.pageStack);
		MenuMaster.setPage(3);
		// Going to the start page clears the stack, and back with an empty stack stays on page 0.
		MenuMaster.setPage(0);
		assertTrue(MenuMaster.pageStack.isEmpty());
		MenuMaster.back();
		assertEquals(0, MenuMaster.curPage);
		// the game page ignores back; curPage -1 restarts a page without a history entry
		MenuMaster.setPage(2);
		MenuMaster.back();
		assertEquals(2, MenuMaster.curPage);
		MenuMaster.curPage = -1;
		MenuMaster.setPage(2);
		// The 0 is the entry pushed when setPage(2) left the start page; the second setPage(2)
		// added none.
		assertEquals(Arrays.asList(0), MenuMaster.pageStack);
	}

	@Test
	public void modalDialogsReplaceAndWait() throws Exception {
		MenuMaster.addModalDialog(0);
		JavaView first = (JavaView) MenuMaster.modalDialog;
		// A dialog is attached to the current page's background view.
		assertSame(MenuMaster.backGrounds[0], first.parentView);
		// Opening a second dialog destroys the first and takes its place.
		MenuMaster.addModalDialog(7);
		assertTrue(first.isDestroyed());
		assertEquals(7, ((DialogView) MenuMaster.modalDialog).getId());
		MenuMaster.delModalDialog();
		// Deleting when no dialog is open changes nothing.
		MenuMaster.delModalDialog();
		assertNull(MenuMaster.modalDialog);
		// the deferred dialog waits for the open one to close, and for the game page to be left
		MenuMaster.addModalDialog(0);
		// modalAfter holds the id of a deferred dialog, here 20.
		MenuMaster.modalAfter = 20;
		s.command("wait 200");
		assertEquals(0, ((DialogView) MenuMaster.modalDialog).getId());
		MenuMaster.delModalDialog();
		MenuMaster.setPage(2);
		s.command("wait 200");
		// On the game page the deferred dialog stays held back.
		assertNull(MenuMaster.modalDialog);
		MenuMaster.setPage(5);
		s.command("wait 200");
		assertEquals(20, ((DialogView) MenuMaster.modalDialog).getId());
		// Once shown, modalAfter goes back to 0.
		assertEquals(0, MenuMaster.modalAfter);
	}

	@Test
	public void configFiresOnChangesOnly() throws Exception {
		MConfig c = Factory.getMConfig();
		List<String> ev = new ArrayList<String>();
		MConfigChangedListener l = (k, o, n) -> ev.add(k + ":" + o + ">" + n);
		c.addConfigChangedListener(l);
		// Adding the same listener twice still gives each change one event.
		c.addConfigChangedListener(l);
		// Sound was already true, so only the second set fires.
		c.set("sound", true);
		c.set("sound", false);
		c.set("activeId", 3);
		c.set("email", "a@b.example");
		c.set("nextRate", 5L);
		// put fires no event, and updateAll(null) changes nothing.
		c.put("language", "de");
		c.updateAll(null);
		// activeId is already 3, so only animations and the new key x fire.
		c.updateAll(new JSONObject("{'activeId':3,'animations':false,'x':'y'}"));
		// A missing old value shows as an empty string for email and as null for nextRate.
		assertEquals(Arrays.asList("sound:true>false", "activeId:-1>3", "email:>a@b.example", "nextRate:null>5",
				"animations:true>false", "x:null>y"), ev);
	}

	@Test
	public void settingsAndPlayersSurviveARestart() throws Exception {
		// rightHanded false is read back as left-handed.
		FreitagConfig.get().set("rightHanded", false);
		FreitagConfig.get().set("privacy", true);
		FreitagMUser u = new FreitagMUser();
		u.setName("Freitag");
		u.setOnlineName("Freitag");
		u.setAvatarImage("Profilbild_3.png");
		u.ratingGlicko = 1620.5;
		MUser bot = new FreitagMUser();
		bot.name = "KI";
		bot.bot = 2;
		MUser.user.add(bot);
		MUser.user.add(u);
		u.getProgress().getJSONObject("kampf").put("progress", 12);
		// Users and config are written out before the restart reads them back.
		MenuData.writeData();
		MenuData.writeConfig();
		s.command("restart");
		assertTrue(FreitagConfig.get().isLeft());
		assertEquals(2, MUser.user.size());
		// The order is kept, with the bot still at index 0, so activeId 1 points at the human
		// player.
		assertEquals(2, MUser.user.get(0).bot);
		FreitagMUser r = (FreitagMUser) MUser.user.get(1);
		assertEquals("Freitag", r.name);
		assertEquals("Profilbild_3.png", r.avatarImage);
		assertEquals(1620.5, r.ratingGlicko, 0);
		assertEquals(12, r.getProgress().getJSONObject("kampf").getInt("progress"));
		// the start page makes the first human player the active one
		assertEquals(1, FreitagConfig.get().optInt("activeId"));
		assertNull(MenuMaster.modalDialog);
	}

	@Test
	public void brokenFilesGiveAFreshStart() throws Exception {
		// A cut-off JSON line in each file.
		Vector<String> v = new Vector<String>(Arrays.asList("{'activeId':"));
		Nativ.writeText("config", v);
		Nativ.writeText("users", new Vector<String>(Arrays.asList("{", "")));
		s.command("restart");
		// Unreadable files give no users, activeId -1 and the name dialog, as on a first start.
		assertTrue(MUser.user.isEmpty());
		assertEquals(-1, FreitagConfig.get().optInt("activeId"));
		assertEquals(2, ((DialogView) MenuMaster.modalDialog).getId());
	}

	@Test
	@Config(qualifiers = "+de")
	public void firstStartTakesAGermanDevicesLanguage() {
		assertEquals("de", MenuMaster.language);
		// The device language is used while the stored setting stays "notSet".
		assertEquals("notSet", Factory.getMConfig().optString("language"));
	}

	@Test
	@Config(qualifiers = "+fr")
	public void otherDeviceLanguagesGiveEnglish() {
		assertEquals("en", MenuMaster.language);
	}
}
