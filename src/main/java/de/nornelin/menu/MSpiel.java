package de.nornelin.menu;

/** The set-up of the next game: players, their number and the modus (0/1 local). */
public class MSpiel {
	public MUser[] player = new MUser[6];
	int anzSpieler = 1;
	int modus = 0;

	public void setAnzSpieler(int anzSpieler) {
		this.anzSpieler = anzSpieler;
	}

	public int getAnzSpieler() {
		return anzSpieler;
	}

	public void setModus(int modus) {
		this.modus = modus;
	}

	public int getModus() {
		return modus;
	}

	public void setPlayer(MUser[] player) {
		this.player = player;
	}
}
