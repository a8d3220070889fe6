/*
 * Plays the Freitag game with taps on the board's views, as a player would, and checks both the
 * informer's state (phase, lives, card rows, piles) and what the board and menus show in answer.
 * Each test starts a seeded game with game(n) or openGame(), then steps through fights with the
 * helpers stop, more and endFight. leave() builds the start that two tests share: a game left in
 * the middle of a fight and the app started anew. The phases asserted are 0 choosing a danger, 1
 * fighting, 2 a result, 3 a lost fight's destroy step, 4 choosing a pirate and 16 the end.
 */
package de.nornelin.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import de.nornelin.gen.GeneralMotionEvent;
import de.nornelin.gen.ImageButton;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.JvPoint;
import de.nornelin.gen.Rectangle;
import de.nornelin.menu.Factory;
import de.nornelin.menu.FreitagConfig;
import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The game jobs, each driven with taps as a player makes them. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest extends GameTestBase {

	/** Stop, a lost fight's cards kept, and the OK of the result view on this board. */
	void endFight() throws Exception {
		stop();
		// Phase 3 means the lost fight waits for cards to destroy; dcOk is tapped with none
		// chosen, so every card is kept.
		if (inf().phase == 3)
			tap(av().dcOk);
		cmd("wait 500");
		// The result view must hang on the board's current background; continueReplaysTheGame
		// relies on this to prove that the result view comes on the board made after a restart.
		assertSame(FreitagBoard.bg, FreitagBoard.bg.rev.parentView);
		tap(FreitagBoard.bg.rev.ok);
		cmd("wait 600");
	}

	JavaView more() {
		// While free cards remain the draw button is dmOk; once each further card costs a life it
		// is dmOk2, as dangerDrawsStopWonAndLostFights checks. Whichever of the two is attached is
		// returned.
		return av().dmOk.parentView != null ? av().dmOk : av().dmOk2;
	}

	/** Stop, and again after the control-card check if cards with actions are left. */
	void stop() throws Exception {
		tap(av().dmStop);
		cmd("wait 300");
		// Still in phase 1 with kampfPhase above zero, the first Stop was held back for the check
		// of unused card actions; dmCheck confirms it and a second Stop ends the fight.
		if (inf().phase == 1 && inf().kampfPhase > 0) {
			tap(av().dmCheck);
			tap(av().dmStop);
			cmd("wait 300");
		}
	}

	@Test
	public void dangerDrawsStopWonAndLostFights() throws Exception {
		game(11);
		FreitagInformer i = inf();
		int d1 = i.chooseGefahr[1];
		chooseFirst();
		assertEquals(1, i.phase);
		assertEquals(d1, i.gefahrAblageStapel.elementAt(0));
		assertEquals(1, i.offeneKarten[0].size());
		// Up to aktFreeLimit cards come to the left row for free: each tap adds one card and the
		// lives stay the same.
		while (i.offeneKarten[0].size() < i.aktFreeLimit) {
			int lp = i.lebenspunkte, n = i.offeneKarten[0].size();
			tap(more());
			assertEquals(n + 1, i.offeneKarten[0].size());
			assertEquals(lp, i.lebenspunkte);
		}
		// Past the free limit each card goes to the right row and costs one life; drawing goes on
		// until the fight value reaches the target, so the fight is won.
		while (i.calcKampfWert() < i.aktKampfTarget) {
			int lp = i.lebenspunkte, n = i.offeneKarten[1].size();
			assertSame(av().dmOk2, more());
			tap(more());
			assertEquals(n + 1, i.offeneKarten[1].size());
			assertEquals(lp - 1, i.lebenspunkte);
		}
		// rob is the card won by this fight; had counts its copies on the discard and in both
		// rows, so exactly one more copy is expected on the discard after the win.
		int rob = i.aktKampfRob, had = count(i.ablageStapel, rob) + count(i.offeneKarten[0], rob) + count(i.offeneKarten[1], rob);
		stop();
		assertEquals(2, i.phase);
		cmd("wait 500");
		assertTrue(FreitagBoard.bg.rev.gewonnen);
		// The low ten bits of the shown card's id must equal the card won.
		assertEquals(rob, FreitagBoard.bg.rev.c.cardId & 1023);
		tap(FreitagBoard.bg.rev.ok);
		cmd("wait 600");
		assertEquals(0, i.phase);
		assertEquals(had + 1, count(i.ablageStapel, rob));
		// the next fights are given up at once until one is lost
		for (int n = 0; n < 6 && i.phase != 3; n++) {
			chooseFirst();
			stop();
			if (i.phase == 2) {
				cmd("wait 400");
				tap(FreitagBoard.bg.rev.ok);
				cmd("wait 400");
			}
		}
		assertEquals(3, i.phase);
		int lost = i.discardLives, card = i.offeneKarten[0].elementAt(0);
		// The lives to lose equal the fight's shortfall, for example target 5 and fight value 2
		// give 3.
		assertEquals(i.aktKampfTarget - i.calcKampfWert(), lost);
		assertEquals(MenuMaster.getText("Game_2"), av().topText);
		tapCard(0, 0);
		// robDef[id][1] is taken as the card's cost; the board may only mark the card for
		// destroying when that cost is within the lives lost.
		boolean fits = FreitagBoard.robDef[card & 1023][1] <= lost;
		assertEquals(fits ? 1 : 0, Background.board.destroy[0]);
		tap(av().dcOk);
		cmd("wait 500");
		assertEquals(2, i.phase);
		assertFalse(FreitagBoard.bg.rev.gewonnen);
		tap(FreitagBoard.bg.rev.ok);
		cmd("wait 500");
		assertEquals(fits ? 1 : 0, count(i.zerstoertStapel, card & 1023));
	}

	@Test
	public void cardActionsTargetsCancelAndTheErrorBanner() throws Exception {
		game(5);
		chooseFirst();
		FreitagInformer i = inf();
		i.lebenspunkte = 10;
		i.reserve = 4;
		// give adds cards to the left row; n is the index of the last one, so n-3 to n address the
		// four given cards in order.
		give(2, 7, 20, 1);
		int n = i.offeneKarten[0].size() - 1;
		// +2 lives, no target
		tapCard(0, n - 3);
		assertEquals(7, av().viewId);
		assertEquals(0, av().paramMode);
		tap(av().acOk);
		cmd("wait 300");
		// With a reserve of 4, the +2 lives come out of the reserve, which leaves 2.
		assertEquals(12, i.lebenspunkte);
		assertEquals(2, i.reserve);
		// destroy: the card, then its target
		tapCard(0, n - 2);
		assertEquals(1, av().paramMode);
		tapCard(0, 0);
		tap(av().acOk);
		cmd("wait 300");
		// Bit 30 marks the target as destroyed and bit 29 marks the destroy card's action as used.
		assertEquals(1, i.offeneKarten[0].elementAt(0) >> 30 & 1);
		assertEquals(1, i.offeneKarten[0].elementAt(n - 2) >> 29 & 1);
		// copy, cancelled: the card stays unused
		tapCard(0, n - 1);
		tap(av().acStop);
		cmd("wait 300");
		assertEquals(1, i.phase);
		// The cancelled copy card keeps its plain value, with no flag bits set.
		assertEquals(20, i.offeneKarten[0].elementAt(n - 1));
		assertEquals(1, av().viewId);
		// copy of a card without an action is refused: the error banner
		tapCard(0, n - 1);
		// The card at index n has no action, so copying it is refused with err_6 and the copy card
		// stays as it was.
		tapCard(0, n);
		tap(av().acOk);
		cmd("wait 300");
		assertEquals("err_6", banner(ErrorView.class));
		assertEquals(20, i.offeneKarten[0].elementAt(n - 1));
		// The error banner is gone again after two seconds.
		cmd("wait 2000");
		assertNull(banner(ErrorView.class));
	}

	@Test
	public void gameEndScoreAgainHomeAndRating() throws Exception {
		// data transfer off: the upload of the game would log in, and a failed login closes any dialog
		FreitagConfig.get().set("privacy", true);
		game(3);
		FreitagInformer i = inf();
		// With lives below zero, choosing a danger ends the game at once (phase 16).
		i.lebenspunkte = -1;
		chooseFirst();
		assertEquals(16, i.phase);
		assertFalse(i.laufendesSpiel);
		cmd("wait 300");
		GameEndView g = FreitagBoard.bg.gev;
		assertEquals(0, g.mode);
		assertSame(g, g.ok.parentView);
		assertEquals(1, i.finalePunkte[5]);
		int[] p = i.finalePunkte;
		// The total score is the sum of the four parts stored at indexes 1 to 4.
		assertEquals(p[1] + p[2] + p[3] + p[4], p[0]);
		tap(g.ok);
		assertEquals(1, g.mode);
		assertSame(g, g.again.parentView);
		// The dialog opened later, with actionId 20, is the one whose No pushes nextRate into the
		// future.
		assertEquals(20, MenuMaster.modalAfter);
		// Again starts a new game on page 2 in phase 0, with no end view and no modal dialog left.
		tap(g.again);
		cmd("wait 800");
		assertEquals(2, MenuMaster.curPage);
		assertTrue(i.laufendesSpiel);
		assertEquals(0, i.phase);
		assertNull(FreitagBoard.bg.gev);
		assertNull(MenuMaster.modalDialog);
		closeTutor();
		i.lebenspunkte = -1;
		chooseFirst();
		tap(FreitagBoard.bg.gev.ok);
		tap(FreitagBoard.bg.gev.home);
		cmd("wait 300");
		assertEquals(0, MenuMaster.curPage);
		assertEquals(20, (int) f(MenuMaster.modalDialog, "actionId"));
		tap((JavaView) f(MenuMaster.modalDialog, "but_no"));
		assertTrue(Factory.getMConfig().optLong("nextRate", 0) > System.currentTimeMillis());
	}

	@Test
	public void exitAbortsTheGameWithMinus200() throws Exception {
		game(7);
		chooseFirst();
		FreitagInformer i = inf();
		// the corner buttons stay above a grid of cards that reaches the bottom edge
		give(2, 7, 20, 1, 4, 6, 3, 5, 8, 9);
		// The back button's centre lies over a card, which proves the corner buttons are drawn
		// above the card grid.
		JvPoint e = FreitagBoard.bg.back.getScreenCenter();
		boolean under = false;
		for (JavaView v : kids(FreitagBoard.bg))
			under |= v instanceof Card && v.getScreenFrame().contains(e.x, e.y);
		assertTrue(under);
		tap(Background.tutor.tButton);
		assertTrue(Background.tutor.active);
		closeTutor();
		tap(FreitagBoard.bg.back);
		// pressed twice: one view
		tap(FreitagBoard.bg.back);
		assertEquals(1, kids(FreitagBoard.bg).stream().filter(v -> v instanceof GameEndView).count());
		GameEndView g = FreitagBoard.bg.gev;
		assertEquals(3, g.mode);
		// Close only removes the view; the game keeps running.
		tap(g.close);
		assertNull(g.parentView);
		assertTrue(i.laufendesSpiel);
		tap(FreitagBoard.bg.back);
		tap(FreitagBoard.bg.gev.home);
		cmd("wait 300");
		assertEquals(0, MenuMaster.curPage);
		assertFalse(i.laufendesSpiel);
		// Going home from the exit view aborts the game: the score is -200, the third field of the
		// last playedGames line holds it, and the record is cleared.
		assertEquals(-200, i.finalePunkte[0]);
		Vector<String> played = Nativ.readFile("playedGames");
		assertEquals("-200", played.lastElement().split(" ")[2]);
		assertNull(i.loadRecorder());
	}

	/** Leaves the game after a few moves: the app is started anew and the difficulty page opened. */
	String leave() throws Exception {
		openGame();
		closeTutor();
		// a fight ended first: the old board made a result view
		chooseFirst();
		endFight();
		assertEquals(0, inf().phase);
		chooseFirst();
		tap(more());
		FreitagInformer i = inf();
		// a card action picked and cancelled before leaving (the given card is not in the record)
		give(2);
		tapCard(0, i.offeneKarten[0].size() - 1);
		tap(av().acStop);
		i.offeneKarten[0].removeElementAt(i.offeneKarten[0].size() - 1);
		// The first 14 characters of the record string are left out of the comparison; lives and
		// both row sizes are appended to it.
		String st = i.getRecoedDataString().substring(14) + i.lebenspunkte + i.offeneKarten[0].size() + i.offeneKarten[1].size();
		cmd("restart", "wait 300");
		assertEquals(0, MenuMaster.curPage);
		JavaView[] b = f(MenuMaster.backGrounds[0], "buttons");
		tap(b[0]);
		cmd("wait 300");
		// With a record left behind, the first home button asks first, in a dialog with actionId
		// 24.
		assertEquals(24, (int) f(MenuMaster.modalDialog, "actionId"));
		return st;
	}

	@Test
	public void continueReplaysTheGame() throws Exception {
		String st = leave();
		tap((JavaView) f(MenuMaster.modalDialog, "but_yes"));
		cmd("wait 800");
		assertEquals(2, MenuMaster.curPage);
		FreitagInformer i = inf();
		assertTrue(i.laufendesSpiel);
		// The replay rebuilds the same record, lives and rows, and the new board shows as many
		// left cards as the informer holds.
		assertEquals(st, i.getRecoedDataString().substring(14) + i.lebenspunkte + i.offeneKarten[0].size() + i.offeneKarten[1].size());
		assertEquals(i.offeneKarten[0].size(), FreitagBoard.bg.cardsView.left.size());
		assertEquals(1, Background.board.phase);
		// the new board's card actions act on its own cards
		i.reserve = 4;
		int lp = i.lebenspunkte;
		give(1, 2);
		closeTutor();
		tapCard(0, i.offeneKarten[0].size() - 1);
		tap(av().acOk);
		cmd("wait 300");
		assertEquals(lp + 2, i.lebenspunkte);
		assertEquals(1, i.offeneKarten[0].elementAt(i.offeneKarten[0].size() - 1) >> 29 & 1);
		// and the fight's result view comes on the new board
		endFight();
		assertEquals(0, i.phase);
	}

	@Test
	public void declineScoresMinus200AndClears() throws Exception {
		leave();
		tap((JavaView) f(MenuMaster.modalDialog, "but_no"));
		assertNull(MenuMaster.modalDialog);
		// No scores the left game at -200, clears its record and goes on to page 4.
		assertEquals(4, MenuMaster.curPage);
		assertEquals("-200", Nativ.readFile("playedGames").lastElement().split(" ")[2]);
		assertNull(inf().loadRecorder());
	}

	/** On a larger phone (1080 px wide) the board is drawn at half scale: the arrows still find their targets. */
	@Test
	@Config(qualifiers = "w540dp-h960dp-port-xhdpi")
	public void tutorChaptersPagesAndArrows() throws Exception {
		openGame();
		assertEquals(128, FreitagBoard.scaleIt);
		Tutor t = Background.tutor;
		assertTrue(t.active);
		assertEquals("describe", t.currentChapter.id);
		JavaView next = null;
		for (JavaView v : kids(t.tInfo))
			if (v instanceof ImageButton && ((ImageButton) v).action == 33)
				next = v;
		tap(next);
		assertEquals(1, t.tInfo.inChapter);
		// the page text wraps between the two page buttons
		Rectangle tx = kids(t.tInfo).get(1).getScreenFrame();
		for (JavaView v : kids(t.tInfo))
			if (v instanceof ImageButton) {
				Rectangle r = v.getScreenFrame();
				// The page text's frame must not overlap any button's frame across the width.
				assertTrue(tx.x >= r.x + r.width || tx.x + tx.width <= r.x);
			}
		assertEquals(2, t.arrs.size());
		// read to its end, it is no longer forced
		for (int p = 1; p < t.currentChapter.texte.length; p++)
			for (JavaView v : kids(t.tInfo))
				if (v instanceof ImageButton && ((ImageButton) v).action == 33) {
					tap(v);
					break;
				}
		// Once its chapter has been read to the end, the describe chapter is no longer forced and
		// tutorInit is cleared.
		assertFalse(t.describeMe);
		assertFalse(FreitagConfig.get().optBoolean("tutorInit"));
		closeTutor();
		assertFalse(t.active);
		chooseFirst();
		tap(t.tButton);
		assertTrue(t.active);
		assertEquals("kampf", t.currentChapter.id);
		for (int p = 0; p < 2; p++)
			for (JavaView v : kids(t.tInfo))
				if (v instanceof ImageButton && ((ImageButton) v).action == 33) {
					tap(v);
					break;
				}
		// this page points at the draw button
		assertEquals(2, t.tInfo.inChapter);
		JavaView target = FreitagBoard.bg.findById(10030);
		boolean found = false;
		for (TutorArrow a : t.arrs)
			if (a.id == 10030) {
				JvPoint p = a.getScreenCenter(), q = target.getScreenCenter();
				// The arrow must point at the draw button's centre within 3 pixels.
				assertEquals(q.x, p.x, 3);
				assertEquals(q.y, p.y, 3);
				found = true;
			}
		assertTrue(found);
		closeTutor();
		// a hold opens the chapters of this phase
		JvPoint b = t.tButton.getScreenCenter();
		// The hold lasts 1.5 s of both app time and real time, which opens the directory of this
		// phase's chapters.
		cmd("hold " + b.x + " " + b.y + " 1500");
		assertTrue(t.tDirectory.isVisible());
		assertEquals(2, t.tDirectory.entrys.length);
		assertEquals("kampfAblauf", t.tDirectory.entrys[1].id);
	}

	@Test
	public void cardHelpAndThePilesOfTheStatusBar() throws Exception {
		game(2);
		chooseFirst();
		give(4);
		Card c = FreitagBoard.bg.cardsView.left.get(1);
		// the help icon: the left 100 units of the card, at half its height
		Rectangle f = c.getScreenFrame();
		// 50 of the card's own units are mapped to screen pixels: a card 300 wide shown 150 px
		// wide gives 25 px from its left edge.
		cmd("tap " + (f.x + 50 * f.width / c.getWidth()) + " " + (f.y + f.height / 2), "wait 300");
		StackView sv = c.stackView;
		assertTrue(sv.isVisible());
		assertEquals(MenuMaster.getText("Game_20"), sv.titel);
		tap(sv.close);
		cmd("wait 300");
		assertFalse(sv.isVisible());
		inf().ablageStapel.addElement(4);
		inf().ablageStapel.addElement(6);
		inf().sendBoard();
		cmd("wait 300");
		Rectangle r = FreitagBoard.bg.statusView.getScreenFrame();
		// 760/1733 of the status bar's width and a third of its height hit the discard pile's
		// area.
		cmd("tap " + (r.x + 760 * r.width / 1733) + " " + (r.y + r.height / 3), "wait 300");
		StackView piles = FreitagBoard.bg.statusView.sv;
		assertTrue(piles.isVisible());
		assertEquals(MenuMaster.getText("Robinsonkarten Ablagestapel"), piles.titel);
		assertEquals(2, piles.cards.size());
		// opened at a card, a second finger touches and lifts while the first drags the pile
		tap(piles.cards.get(0));
		cmd("wait 300");
		// Each row is action, pointer id and screen y, fed straight to the pile view; nothing is
		// asserted, so the test only fails if one of them throws.
		int[][] touches = { { 0, 0, 600 }, { 0, 1, 300 }, { 1, 1, 300 }, { 2, 0, 500 }, { 1, 0, 500 } };
		for (int[] t : touches) {
			GeneralMotionEvent m = new GeneralMotionEvent();
			m.lastAction = t[0];
			m.lastId = t[1];
			m.lastScreenX = 360;
			m.lastScreenY = t[2];
			piles.motionEventThrough(m, null);
		}
	}

	@Test
	public void skippedLastDangerAndLevelBanner() throws Exception {
		game(4);
		FreitagInformer i = inf();
		// Only one danger is left to draw; the rest are parked on the danger discard.
		int left = i.gefahrStapel.removeFirst();
		i.gefahrAblageStapel.append(i.gefahrStapel);
		int parked = i.gefahrAblageStapel.size();
		i.gefahrStapel.removeAllElements();
		i.gefahrStapel.addElement(left);
		chooseFirst();
		i.offeneKarten[0].setElementAt(4, 0);
		// A target of 0 with card 4 in the row makes the fight a certain win.
		i.aktKampfTarget = 0;
		endFight();
		assertEquals(left, i.chooseGefahr[0]);
		assertEquals(-1, i.chooseGefahr[1]);
		assertSame(av(), av().cancel.parentView);
		// Cancelling the lone danger ends the level: level 1 starts, the parked dangers return to
		// the pile and the level banner shows.
		tap(av().cancel);
		cmd("wait 900");
		assertEquals(1, i.stufe);
		assertEquals(parked, i.gefahrStapel.size());
		assertEquals("Game_21", banner(RoundMoreView.class));
		assertEquals(1, FreitagBoard.bg.statusView.werte[0]);
	}

	@Test
	public void piratesAreChosenAndFought() throws Exception {
		game(8);
		FreitagInformer i = inf();
		// At level 2 with an empty danger pile, winning this fight leads to level 3 and to the
		// choice of pirates (phase 4).
		i.stufe = 2;
		i.gefahrStapel.removeAllElements();
		chooseFirst();
		dismiss();
		i.offeneKarten[0].setElementAt(4, 0);
		i.aktKampfTarget = 0;
		endFight();
		assertEquals(3, i.stufe);
		assertEquals(4, i.phase);
		assertEquals("Game_21", banner(RoundMoreView.class));
		dismiss();
		assertSame(av(), av().c1.parentView);
		// The stronger of the two pirates is chosen, so the fight target equals its strength.
		int p = i.piratKampfStaerke[0] > i.piratKampfStaerke[1] ? 0 : 1;
		tap(p == 0 ? av().c1 : av().c2);
		cmd("wait 900");
		assertEquals(1, i.phase);
		assertEquals(p, i.activePirat);
		assertEquals(i.piratKampfStaerke[p], i.aktKampfTarget);
		assertEquals(1, i.offeneKarten[0].size() + i.offeneKarten[1].size());
		// Stop is dimmed in a pirate fight while lives are left
		assertEquals(0.5f, av().dmStop.getAlpha(), 0.01);
		// With no lives and no free cards left, Stop now loses the pirate fight, which ends the
		// game without marking that pirate as done.
		i.lebenspunkte = 0;
		i.aktFreeLimit = 0;
		i.sendBoard();
		cmd("wait 300");
		stop();
		cmd("wait 500");
		assertFalse(FreitagBoard.bg.rev.gewonnen);
		tap(FreitagBoard.bg.rev.ok);
		cmd("wait 300");
		assertEquals(16, i.phase);
		assertEquals(0, i.piratDone[p]);
	}
}
