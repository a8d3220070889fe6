package de.nornelin.server;

import de.nornelin.game.FreitagBoard;
import de.nornelin.game.FreitagInformer;
import de.nornelin.menu.FreitagMSpiel;
import de.nornelin.menu.KingOfIslandPage;
import de.nornelin.menu.MSpiel;
import de.nornelin.nativ.Nativ;

import java.util.Vector;

/**
 * Freitag's start: KOI flag, KOI seed, continuing a saved game (replay) or a fresh deal. The
 * informer prepared by the start page / KOI page (difficulty, koiMode) is kept.
 */
public class FreitagServer extends Server {

	boolean koi = false;

	public FreitagServer() {
		super();
	}

	@Override
	public void start(MSpiel spiel) {
		koi = spiel instanceof FreitagMSpiel && ((FreitagMSpiel) spiel).koiModus;
		if (koi) ((FreitagMSpiel) spiel).koiModus = false;
		((FreitagInformer) localGame).koiMode = koi;
		((FreitagBoard) localBoard).koiMode = koi;
		super.start(spiel);
	}

	@Override
	protected void deal() {
		FreitagInformer inf = (FreitagInformer) localGame;
		// loadRecorder deals the record's seed if there is one (koigamerecord* in KOI)
		long[] rec = inf.loadRecorder();
		long seed = 0;
		if (koi) {
			seed = KingOfIslandPage.getCurrentSeed();
			if (rec != null && rec[0] != seed) rec = null;
			if (rec == null) inf.initGame(seed);
		} else if (rec != null && rec.length > 2) {
			// the record holds no difficulty: it was kept when the game was dealt
			Vector<String> l = Nativ.readFile("gamelevel");
			try {
				if (!l.isEmpty()) inf.setDifficulty(Integer.parseInt(l.get(0).trim()));
			} catch (NumberFormatException e) {
			}
		} else {
			Vector<String> l = new Vector<String>();
			l.add("" + inf.getDifficulty());
			Nativ.writeText("gamelevel", l);
			inf.initGame();
		}
		inf.laufendesSpiel = true;
		if (rec == null || rec.length <= 2) {
			inf.spielStart();
			return;
		}
		inf.silent = true;
		try {
			inf.replay(rec);
		} finally {
			inf.silent = false;
		}
		if (!inf.laufendesSpiel) {
			// the record could not be replayed: a fresh game instead
			inf.koiMode = koi;
			inf.cleanRecorder(koi);
			if (koi) inf.initGame(seed);
			else inf.initGame();
			inf.laufendesSpiel = true;
			inf.spielStart();
		}
	}
}
