package de.nornelin.game;

import static org.junit.Assert.assertEquals;

import de.nornelin.Start;
import de.nornelin.gen.IntVector;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.Rectangle;
import de.nornelin.menu.MenuMaster;


import org.junit.Before;

/** Starts the app, opens a game from the difficulty page and reaches into the board as the game tests need. */
abstract class GameTestBase {
	Start s;

	@Before
	public void up() throws Exception {
		s = new Start().launch();
		// the first start names the player (dialog 2), then data transfer stays on (dialog 22)
		cmd("wait 200", "type Robinson");
		tap((JavaView) f(MenuMaster.modalDialog, "but_yes"));
		tap((JavaView) f(MenuMaster.modalDialog, "but_yes"));
		cmd("wait 400");
		assertEquals(null, MenuMaster.modalDialog);
	}

	void cmd(String... c) throws Exception {
		for (String x : c)
			s.command(x);
	}

	void tap(JavaView v) throws Exception {
		s.tap(v);
	}

	/** Closes the open tutor with a tap on its overlay, in the larger gap beside its info panel. */
	void closeTutor() throws Exception {
		if (!Background.tutor.active)
			return;
		Rectangle a = Background.tutor.getScreenFrame(), b = Background.tutor.tInfo.getScreenFrame();
		int below = a.y + a.height - b.y - b.height, above = b.y - a.y;
		cmd("tap " + (a.x + a.width / 2) + " " + (below > above ? a.y + a.height - below / 2 : a.y + above / 2), "wait 200");
	}

	static <T> T f(Object o, String name) throws Exception {
		return Start.field(o, name);
	}

	static FreitagInformer inf() {
		return (FreitagInformer) MenuMaster.server.localGame;
	}

	static ActionView av() {
		return FreitagBoard.bg.actionView;
	}

	/** Start page, difficulty page, Start: the game page with the server's deal. */
	void openGame() throws Exception {
		JavaView[] b = f(MenuMaster.backGrounds[0], "buttons");
		tap(b[0]);
		cmd("wait 500");
		assertEquals(4, MenuMaster.curPage);
		tap((JavaView) f(MenuMaster.backGrounds[4], "startBtn"));
		cmd("wait 800");
		assertEquals(2, MenuMaster.curPage);
	}

	/** openGame, then a seeded deal as the server deals it; the tutor that opens on the first start is closed. */
	void game(long seed) throws Exception {
		openGame();
		inf().initGame(seed);
		inf().spielStart();
		cmd("wait 500");
		closeTutor();
	}

	/** Puts cards into the left row of the running fight and tells the board. */
	void give(int... cards) throws Exception {
		for (int c : cards)
			inf().offeneKarten[0].addElement(c);
		inf().sendBoard();
		cmd("wait 400");
	}

	/** Taps a card of row st (0 left, 1 right) in the grid, above its help icon. */
	void tapCard(int st, int i) throws Exception {
		Card c = (st == 0 ? FreitagBoard.bg.cardsView.left : FreitagBoard.bg.cardsView.right).get(i);
		Rectangle r = c.getScreenFrame(), sc = FreitagBoard.bg.getScreenFrame();
		// the grid scrolls a row for each 50 px dragged, from its top row on
		for (int k = 0; k < 5 && (r.y + r.height / 2 > sc.y + sc.height || r.x + r.width / 2 < 0); k++, r = c.getScreenFrame()) {
			int y = sc.y + FreitagBoard.bg.bottom * sc.height / FreitagBoard.bg.getHeight() + 30;
			cmd("drag " + sc.width / 2 + " " + y + " " + sc.width / 2 + " " + (r.x + r.width / 2 < 0 ? y + 60 : y - 60), "wait 300");
		}
		cmd("tap " + (r.x + r.width / 2) + " " + (r.y + r.height / 5), "wait 200");
	}

	/** The choose view's first danger. */
	void chooseFirst() throws Exception {
		tap(av().ac);
		cmd("wait 700");
	}

	/** The text of the newest banner of that class on the board, null if none. */
	static String banner(Class<?> c) throws Exception {
		String t = null;
		for (JavaView v : kids(FreitagBoard.bg))
			if (c.isInstance(v))
				t = v instanceof ErrorView ? ((ErrorView) v).error : v instanceof AttentionView ? ((AttentionView) v).error : "Game_" + ((RoundMoreView) v).rt;
		return t;
	}

	/** Level banners fade for 3 s and take the taps meanwhile: the tests remove them once seen. */
	static void dismiss() throws Exception {
		for (JavaView v : kids(FreitagBoard.bg).toArray(new JavaView[0]))
			if (v instanceof RoundMoreView)
				v.destroy();
	}

	static java.util.List<JavaView> kids(JavaView v) throws Exception {
		return f(v, "childs");
	}

	static int count(IntVector v, int card) {
		int n = 0;
		for (int i = 0; i < v.size(); i++)
			n += (v.elementAt(i) & 1023) == card ? 1 : 0;
		return n;
	}
}
