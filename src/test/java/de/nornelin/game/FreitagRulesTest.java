package de.nornelin.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.nornelin.gen.IntVector;
import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;
import de.nornelin.server.Data;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules, driven as the board drives them: packed action words through the server to the informer. */
@RunWith(RobolectricTestRunner.class)
public class FreitagRulesTest extends GameTestBase {
	FreitagInformer i;

	/** A seeded deal on the game page, as the server deals. */
	void deal(long seed) throws Exception {
		MenuMaster.setPage(2);
		cmd("wait 200");
		i = inf();
		i.initGame(seed);
		i.spielStart();
	}

	/** power, the informer's phase and act packed as FreitagBoard.sendAction packs them; the messages sent back. */
	Vector<Data> send(int power, int act, long... masks) {
		Data d = new Data(700, null);
		d.v.addElement(power << 28 | i.phase << 23 | act);
		for (long m : masks)
			d.v.addElement(m);
		Vector<Data> buf = Background.board.dataBuffer;
		int n = buf.size();
		MenuMaster.server.dataToGame(0, 700, d);
		return new Vector<Data>(buf.subList(n, buf.size()));
	}

	static String msg(Vector<Data> out, int typ) {
		for (Data d : out)
			if (d.typ == typ)
				return (String) d.v.elementAt(0);
		return null;
	}

	/** Fights danger g with these cards in the left row. */
	void fight(int g, int... left) {
		i.chooseGefahr[0] = g;
		send(0, 0);
		assertEquals(1, i.phase);
		i.offeneKarten[0] = new IntVector(left, 5);
	}

	/** The action of the left card at index, with a target (st<<9|index) or -1. */
	Vector<Data> use(int index, int target) {
		return send(2, (target < 0 ? 0 : target) << 10 | index);
	}

	int left(int k) {
		return i.offeneKarten[0].elementAt(k);
	}

	@Test
	public void difficultiesSetLivesAndAgingCards() throws Exception {
		deal(1);
		int[] lives = { 20, 20, 20, 18, 16 };
		for (int d = 0; d < 5; d++) {
			i.setDifficulty(d);
			i.initGame(9);
			assertEquals(lives[d], i.lebenspunkte);
			assertEquals(d == 0 ? 18 : 19, i.kartenStapel.size());
			assertEquals(d == 0 ? 10 : d == 1 ? 9 : 10, i.tollpatschStapel.size());
			for (int k = i.tollpatschStapel.size() - 3; k < i.tollpatschStapel.size(); k++)
				assertTrue(i.tollpatschStapel.elementAt(k) >= 37);
		}
	}

	@Test
	public void lifeAndDrawActions() throws Exception {
		deal(2);
		fight(0, 10, 2, 6, 23, 23);
		i.lebenspunkte = 10;
		i.reserve = 2;
		use(0, -1);
		assertEquals(11, i.lebenspunkte);
		use(1, -1);
		assertEquals(12, i.lebenspunkte);
		assertEquals(0, i.reserve);
		assertEquals(1, left(1) >> 29 & 1);
		// +1 card: free, to the right row
		int deck = i.kartenStapel.size();
		use(2, -1);
		assertEquals(1, i.offeneKarten[1].size());
		assertEquals(12, i.lebenspunkte);
		assertEquals(deck - 1, i.kartenStapel.size());
		assertEquals(1, i.phase);
		// +2 cards: a second free draw follows in phase 10
		use(3, -1);
		assertEquals(10, i.phase);
		send(2, 3);
		assertEquals(1, i.phase);
		assertEquals(3, i.offeneKarten[1].size());
		// cancelled after the first
		use(4, -1);
		assertEquals(10, i.phase);
		send(3, 4);
		assertEquals(1, i.phase);
		assertEquals(4, i.offeneKarten[1].size());
	}

	@Test
	public void destroyUnderTheDeckSwapsAndDouble() throws Exception {
		deal(3);
		fight(0, 7, 1, 19, 4, 8, 26, 15, 15);
		int kw = i.calcKampfWert();
		use(0, 1);
		assertEquals(1, left(1) >> 30 & 1);
		// under the deck: the card leaves the row for the bottom of the deck
		use(2, 3);
		assertEquals(7, i.offeneKarten[0].size());
		assertEquals(4, i.kartenStapel.elementAt(i.kartenStapel.size() - 1));
		assertEquals(kw - 2, i.calcKampfWert());
		// swap once: the target goes to the discard, the next deck card takes its place
		int next = i.kartenStapel.elementAt(0), discard = i.ablageStapel.size();
		use(3, 0);
		assertEquals(1, i.phase);
		assertEquals(next, left(0));
		assertEquals(discard + 1, i.ablageStapel.size());
		// swap twice
		use(4, 0);
		assertEquals(13, i.phase);
		send(2, 4);
		assertEquals(1, i.phase);
		assertEquals(discard + 3, i.ablageStapel.size());
		// double, and doubling it again is refused
		kw = i.calcKampfWert();
		use(5, 3);
		assertEquals(1, left(3) >> 25 & 1);
		assertEquals(kw + 3, i.calcKampfWert());
		assertEquals("err_6", msg(use(6, 3), 704));
		assertEquals(0, left(6) >> 29 & 1);
	}

	@Test
	public void copySortAndLevelMinusOne() throws Exception {
		deal(4);
		fight(5, 20, 2, 27, 7, 20, 1, 9, 20);
		i.lebenspunkte = 10;
		i.reserve = 3;
		// a copied life card works at once
		use(0, 1);
		assertEquals(1, i.phase);
		assertEquals(12, i.lebenspunkte);
		assertEquals(0, left(1) >> 29 & 1);
		// a copy card cannot copy a copy card, nor a card without action
		assertEquals("err_6", msg(use(4, 2), 704));
		assertEquals("err_6", msg(use(4, 5), 704));
		// a copied destroy card asks for its target next
		use(4, 3);
		assertEquals(15, i.phase);
		send(2, 5 << 10 | 3);
		assertEquals(1, i.phase);
		assertEquals(1, left(5) >> 30 & 1);
		assertEquals(0, left(3) >> 29 & 1);
		// cancelled copy: the copy card is free again
		use(7, 3);
		assertEquals(15, i.phase);
		send(3, 7);
		assertEquals(0, left(7) >> 29 & 1);
		// sort: three cards drawn, put back in the chosen order, one discarded
		use(6, -1);
		assertEquals(12, i.phase);
		for (int k = 0; k < 3; k++)
			send(0, 0);
		assertEquals("err_4", msg(send(0, 0), 704));
		IntVector s = i.sortierStapel;
		int a = s.elementAt(0), b = s.elementAt(1), c = s.elementAt(2), discard = i.ablageStapel.size();
		send(1, (1 | 3 << 2 | 0 << 4) << 10);
		assertEquals(1, i.phase);
		assertEquals(c, i.kartenStapel.elementAt(0));
		assertEquals(a, i.kartenStapel.elementAt(1));
		assertEquals(b, i.ablageStapel.elementAt(discard));
		// level -1 counts from level 1 on
		i.resetKampf();
		i.phase = 0;
		i.stufe = 1;
		fight(5, 28);
		assertEquals(FreitagBoard.kampfDef[5][1], i.aktKampfTarget);
		use(0, -1);
		assertEquals(FreitagBoard.kampfDef[5][2], i.aktKampfTarget);
	}

	@Test
	public void lostFightDestroysWithinTheLivesLost() throws Exception {
		deal(5);
		fight(0, 1, 4, 29);
		i.lebenspunkte = 10;
		send(0, 0);
		assertEquals(3, i.phase);
		int lost = FreitagBoard.kampfDef[0][2] - 2;
		assertEquals(lost, i.discardLives);
		assertEquals(10 - lost, i.lebenspunkte);
		assertEquals(0, i.gefahrAblageStapel.elementAt(i.gefahrAblageStapel.size() - 1));
		// the aging card costs 2: with the other two it is over the budget of 3
		assertEquals("err_1", msg(send(0, lost, 7, 0), 704));
		assertEquals(3, i.phase);
		send(0, lost, 5, 0);
		assertEquals(2, i.phase);
		assertEquals(1, left(0) >> 30 & 1);
		assertEquals(1, left(2) >> 30 & 1);
		send(1, 0);
		assertEquals(2, count(i.zerstoertStapel, 1) + count(i.zerstoertStapel, 29));
		assertEquals(0, count(i.ablageStapel, 29));
	}

	@Test
	public void emptyDeckTakesAnAgingCardUntilNoneIsLeft() throws Exception {
		deal(6);
		fight(0, 1);
		i.ablageStapel.append(i.kartenStapel);
		i.kartenStapel.removeAllElements();
		IntVector aging = new IntVector();
		aging.addElement(i.tollpatschStapel.elementAt(0));
		aging.addElement(i.tollpatschStapel.elementAt(1));
		i.tollpatschStapel = aging;
		int all = i.ablageStapel.size();
		i.lebenspunkte = 50;
		Vector<Data> out = send(1, 0);
		assertEquals(all, i.kartenStapel.size());
		assertEquals(1, i.tollpatschStapel.size());
		assertNull(msg(out, 706));
		// the last aging card goes in with a warning; the last deck card warns again
		i.ablageStapel.append(i.kartenStapel);
		i.kartenStapel.removeAllElements();
		assertEquals("attention_2", msg(send(1, 0), 706));
		while (i.kartenStapel.size() > 1)
			send(1, 0);
		assertEquals("attention_1", msg(send(1, 0), 706));
		// with the discard drawn up too, no refill is left: the game ends
		i.ablageStapel.removeAllElements();
		send(1, 0);
		assertEquals(16, i.phase);
		assertEquals(3, i.finalePunkte[5]);
	}

	/** A fight against pirate def (piratenDef row), chosen as the first of the two. */
	void pirate(int def, int... left) {
		i.piraten[0] = def;
		i.piraten[1] = 1;
		i.stufe = 3;
		i.piratKampfStaerke = i.piratenStaerke();
		i.phase = 4;
		send(0, 0);
		assertEquals(1, i.phase);
		i.offeneKarten[0] = new IntVector(left, 5);
		i.offeneKarten[1] = new IntVector();
	}

	@Test
	public void pirateSpecials() throws Exception {
		deal(7);
		// 0: each paid card costs two lives
		pirate(0);
		i.aktFreeLimit = 0;
		int lp = i.lebenspunkte;
		send(1, 0);
		assertEquals(lp - 2, i.lebenspunkte);
		// 1: only half of the cards count, the highest; aging cards always count
		pirate(2, 4, 6, 1, 4, 34);
		assertEquals(-2 + 3 + 2, i.calcKampfWert());
		// 2: +1 for each card
		pirate(7, 4, 1);
		assertEquals(2 + 2, i.calcKampfWert());
		// 3: two for each aging card drawn
		i.tollpatschStapel.removeFirst();
		pirate(8);
		assertEquals(2 * (i.getDifficulty() < 2 ? 10 - i.tollpatschStapel.size() : 11 - i.tollpatschStapel.size()), i.aktKampfTarget);
		// 4: the remaining dangers' strength and free cards
		pirate(9);
		int st = 0, free = 0;
		for (int k = 0; k < i.gefahrStapel.size(); k++) {
			st += FreitagBoard.kampfDef[i.gefahrStapel.elementAt(k)][0];
			free += FreitagBoard.kampfDef[i.gefahrStapel.elementAt(k)][3];
		}
		assertEquals(st, i.aktKampfTarget);
		assertEquals(free, i.aktFreeLimit);
	}

	@Test
	public void scoringAtTheEnd() throws Exception {
		deal(8);
		i.kartenStapel = new IntVector(new int[] { 4, 6, 30 }, 5);
		i.ablageStapel = new IntVector(new int[] { 0 }, 5);
		i.gefahrStapel = new IntVector(new int[] { 3, 4 }, 5);
		i.gefahrAblageStapel = new IntVector(new int[] { 7 }, 5);
		i.piratDone[0] = 1;
		i.piratDone[1] = 0;
		i.lebenspunkte = 4;
		i.endwertung(1);
		assertArrayEquals(new int[] { 2 + 3 - 5 - 1 + 15 + 20 - 9, 2 + 3 - 5 - 1, 15, 20, -9, 1 }, i.finalePunkte);
		assertEquals(16, i.phase);
		assertFalse(i.laufendesSpiel);
	}

	@Test
	public void actionOfAnotherPhaseIsRefused() throws Exception {
		deal(9);
		fight(0, 4);
		int kw = i.calcKampfWert(), lp = i.lebenspunkte, deck = i.kartenStapel.size();
		Data d = new Data(700, null);
		d.v.addElement(1 << 28 | 4 << 23);
		Vector<Data> buf = Background.board.dataBuffer;
		int n = buf.size();
		MenuMaster.server.dataToGame(0, 700, d);
		Vector<Data> out = new Vector<Data>(buf.subList(n, buf.size()));
		assertEquals("Illegal Action detected: sendPhase=4,  phase=1", msg(out, 704));
		assertEquals(1, i.phase);
		assertEquals(1, i.offeneKarten[0].size());
		assertEquals(kw, i.calcKampfWert());
		assertEquals(lp, i.lebenspunkte);
		assertEquals(deck, i.kartenStapel.size());
		cmd("wait 600");
		assertEquals("Illegal Action detected: sendPhase=4,  phase=1", banner(ErrorView.class));
	}

	@Test
	public void recordReplaysTheSameGame() throws Exception {
		deal(10);
		send(0, 1);
		for (int k = 0; k < 4; k++)
			send(1, 0);
		send(0, 0);
		if (i.phase == 3)
			send(0, i.discardLives, 1, 0);
		send(1, 0);
		send(0, 0);
		send(1, 0);
		String[] rec = i.getRecoedDataString().split(",");
		long[] zip = new long[rec.length - 1];
		for (int k = 0; k < zip.length; k++)
			zip[k] = Long.parseLong(rec[k + 1]);
		String state = state(i);
		FreitagInformer r = new FreitagPadInformer();
		r.construct(1);
		r.spieler[0] = i.spieler[0];
		r.laufendesSpiel = true;
		r.replay(zip);
		assertEquals(state, state(r));
		// a record that breaks part way (no danger 900) leaves the informer out of replay mode
		r.replay(new long[] { 10, 900, 0, 0 });
		assertFalse(r.replay);
		// an empty first file: the record in the second one is continued
		Vector<String> v = new Vector<String>();
		Nativ.writeText("gamerecord0", v);
		v.add(i.getRecoedDataString());
		Nativ.writeText("gamerecord1", v);
		assertArrayEquals(zip, i.loadRecorder());
	}

	static String state(FreitagInformer f) {
		StringBuilder b = new StringBuilder(f.phase + " " + f.lebenspunkte);
		for (IntVector v : new IntVector[] { f.offeneKarten[0], f.offeneKarten[1], f.kartenStapel, f.ablageStapel, f.gefahrStapel, f.zerstoertStapel }) {
			b.append(" |");
			for (int k = 0; k < v.size(); k++)
				b.append(' ').append(v.elementAt(k));
		}
		return b.toString();
	}
}
