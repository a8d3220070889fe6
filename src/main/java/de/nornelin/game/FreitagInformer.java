/*
 * Runs one player's card game on the server. initGame builds and shuffles kartenStapel,
 * gefahrStapel, tollpatschStapel and the two pirates from one seed, and los starts the first
 * stufe. execAction decodes each client action word and dispatches on the numeric phase field;
 * fights run through drawKampfCard, useAktionCard/useCard and calcKampfWert, and end in endFight,
 * destroyCards and resetKampf. initStufe advances the stufe until the pirate fights, and
 * endwertung totals the score. Every action is recorded and written to one of two alternating
 * files, so loadRecorder and replay can rebuild a game by reseeding and re-running the actions,
 * with all outgoing messages muted while replaying.
 */
package de.nornelin.game;

import de.nornelin.gen.IntVector;
import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;
import de.nornelin.server.Data;
import de.nornelin.server.GameReceiver;
import de.nornelin.server.Localized;
import de.nornelin.server.Pkg;
import de.nornelin.server.ServerThread;
import de.nornelin.server.SpielInformer;
import de.nornelin.server.Vect;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

public class FreitagInformer extends SpielInformer implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Card type (robDef column 2) that makes calcKampfWert drop the highest remaining value from
	 * the sum; two such active cards drop the two highest.
	 */
	private static final int t_hoechste_weg = 14;
	/**
	 * Card type that, when drawn into the left row, sets aktFreeLimit to 0, so every later draw
	 * goes to the paid right row.
	 */
	private static final int t_stopp = 15;

	public final static boolean TEST = false;

	public static final int mitsp = 1;
	public static final int freitagid = 0x81;
	public static final int INFORMER_VERSION = 1;

	/**
	 * execAction compares phase with literals: 0 choose a gefahr, 1 fight, 2 after the fight, 3
	 * destroy cards, 4 choose a pirate, 10/12/13/15/17 follow-up steps of card actions, and 16 is
	 * set by endwertung.
	 */
	public final static int PIRAT_ZIEHEN = 4;
	public final static int DESTROY_CARDS = 3;
	public final static int KAMPF_ENDE = 2;
	public final static int GEFAHR_ZIEHEN = 0;
	public final static int KAEMPFEN = 1;
	public final static int TAUSCHEN = 13;
	public final static int KARTE_ZIEHEN = 10;
	public final static int ZERSTOEREN = 11;
	public final static int SORTIEREN = 12;
	public final static int KOPIEREN = 14+1;
	public final static int KOPIERT_TAUSCHEN = KOPIEREN + 2;
	public final static int STAPEL = 14;
	public final static int ENDWERTUNG = 16;

	//[art,stufe(1-3),type]
	//types: 0-> +1 lp, 1-> +2 lp, 2-> 1 karte ziehen, 3-> 2 karten ziehen, 4-> karte zerstören, 5-> karte unter den stapel, 6-> karte tauschen, 7-> 2x karte tauschen,
	//		 8-> karte kopieren, 9-> 3 karten sortieren, 10-> gefahrstufe -1, 11-> doppelwert, 12-> -1 lp nach kampf, 13-> -2 lp nach kampf, 14-> highest weg, 15-> stop draw
	final int tollDef[][]={
			{0,2,t_stopp},//a geflohen
			{0,2,12},//b neu mischen
			{0,2,14},//c wegwerfen
			{0,2,14},
			{-1,2,-1},//e weg
			{-2,2,-1},//f weg
			{-2,2,-1},
			{-3,2,-1},//h weg
			{0,2,13},//i weg
			{-4,2,-1},//j weg
			{-5,2,-1},//k weg

	};
	/**
	 * The row index is the card id kept in the low 10 bits of a card word. Column 0 is the fight
	 * value, column 1 the cost destroyCards charges against discardLives, and column 2 the type
	 * from the legend above. Ids 5-28 are the rewards named in kampfDef column 4, and ids 29-39
	 * repeat tollDef row for row.
	 */
	final int robDef[][]={
			// 0->wert,1->entfernen,2->type
			{-1,1,-1,-1},//schiffbruch
			{0,1,-1,-1},//2 lp (ersatz)
			{0,1,1,-1},//3 lp
			{1,1,-1,-1},//weihnachtsmann
			{2,1,-1,-1},//rettung
			{4,1,-1,0},//voodoo
			{3,1,2,1},//surfbrett
			{3,1,4,2},//treibholz
			{3,1,6,3},//schiffstrümmer
			{3,1,9,4},//bordkasse
			{2,1,0,5},//rowboot
			{2,1,2,6},//kanonen
			{2,1,4,7},//wasserfass
			{2,1,6,8},//paddel
			{2,1,9,9},//käfig
			{2,1,11,10},//satteldecke
			{2,1,-1,11},//gold
			{1,1,0,12},//zelt
			{1,1,4,13},//muscheln markierungen
			{1,1,5,14},//voodoo puppe
			{1,1,8,15},//fischernetz
			{1,1,11,16},//zucker
			{0,1,0,17},//holzlatten
			{0,1,3,18},//schwert gelb
			{0,1,4,19},//schwert rot
			{0,1,5,20},//schwert blau
			{0,1,7,21},//schwert gold
			{0,1,8,22},//schwert dunkel
			{0,1,10,23},//schwert schwarz
			{0,2,t_stopp,-1},//a geflohen
			{0,2,12,-1},//b neu mischen
			{0,2,14,-1},//c wegwerfen
			{0,2,14,-1},
			{-1,2,-1,-1},//e weg
			{-2,2,-1,-1},//f weg
			{-2,2,-1,-1},
			{-3,2,-1,-1},//h weg
			{0,2,13,-1},//i weg
			{-4,2,-1,-1},//j weg
			{-5,2,-1,-1},//k weg
	};

	/**
	 * The row index is the gefahr card id. chooseGefahr reads the target from column
	 * 2-aktKampfStufe, so row 0 needs 5 at stufe 0 and 14 at stufe 2. Column 3 becomes
	 * aktFreeLimit, and column 4 is the robDef id put on ablageStapel when the fight is won.
	 */
	final int kampfDef[][]={
			// ziel stufe 2, ziel stufe 1, ziel stufe 0, freie karten, belohnung
			{14,9,5,5,5},
			{11,7,4,4,6},
			{11,7,4,4,7},
			{11,7,4,4,8},
			{11,7,4,4,9},
			{8,5,2,3,10},
			{8,5,2,3,11},
			{8,5,2,3,12},
			{8,5,2,3,13},
			{8,5,2,3,14},
			{8,5,2,3,15},
			{6,3,1,2,16},
			{6,3,1,2,17},
			{6,3,1,2,18},
			{6,3,1,2,19},
			{6,3,1,2,20},
			{6,3,1,2,21},
			{3,1,0,1,22},
			{3,1,0,1,23},
			{3,1,0,1,24},
			{3,1,0,1,25},
			{3,1,0,1,26},
			{3,1,0,1,27},
			{3,1,0,1,28}
	};

	/**
	 * A value of -1 is worked out at runtime by piratenStaerke; the -1 free-card count of type 4
	 * is replaced by piratKampfStaerke[2] when that pirate is chosen.
	 */
	final int piratenDef[][]={
			// wert,freie karten,type
			// types: 0-> bezahlte karte kostet 2 lp, 1-> nur die hälfte der karten zählt, 2-> +1 je karte, 3-> tollpatsch effekt, 4-> summe der übrigen gefahren
			{16,7,0},
			{20,6,-1},
			{22,9,1},
			{25,7,-1},
			{30,8,-1},
			{35,9,-1},
			{40,10,-1},
			{52,10,2},
			{-1,5,3},
			{-1,-1,4},
	};

	/**
	 * Written as the second field of every saved record and read back as the first value
	 * loadRecorder returns.
	 */
	long seed=12345;
	/**
	 * The only randomness used by the mix calls. initGame reseeds it, so the same seed followed by
	 * the same actions deals the same cards again.
	 */
	MersenneTwister rand=new MersenneTwister();

	public boolean koiMode = false;

	/**
	 * Tracks whether the fight value has reached aktKampfTarget, so the bird sound plays only when
	 * the value crosses the target upward.
	 */
	boolean successFight=false;

	// spielfortschritt
	int stufe=-1;
	int round=1;
	int phase=0;
	/**
	 * 0 while drawing is allowed; checkKampfEnde sets 1 to open a card-playing step, during which
	 * execAction refuses draws with error -7.
	 */
	int kampfPhase=0;

	boolean lastRound=false;
	boolean wertung=false;

	/**
	 * Read in initGame: 1 or more adds a tollpatsch card to the start deck, 2 or more keeps id 36
	 * in tollpatschStapel, and 3 and 4 each take 2 starting lebenspunkte. piratenStaerke also
	 * reads it.
	 */
	int difficulty=0;
	/**
	 * Paid draws, lost fights and after-fight penalties move points from here into reserve; type 0
	 * and 1 cards move them back only while reserve is above 0. The value may go negative;
	 * checkAlive treats anything below 0 as dead.
	 */
	int lebenspunkte=20;
	int reserve=2;
	/**
	 * [0] is the total, [1] to [4] are its parts, and [5] is the outcome code passed to
	 * endwertung.
	 */
	int finalePunkte[]=new int[6];

	/**
	 * Each pile holds plain card ids. removeFirst takes the top card, addElement adds at the
	 * bottom, and addFirst puts a card on top.
	 */
	IntVector tollpatschStapel=new IntVector(110,5);
	IntVector gefahrStapel=new IntVector(110,5);
	IntVector kartenStapel=new IntVector(110,5);
	IntVector ablageStapel=new IntVector(110,5);
	IntVector zerstoertStapel=new IntVector(110,5);
	/**
	 * Gefahr cards set aside, either unchosen or lost. initStufe shuffles them back into
	 * gefahrStapel, and at the end each one costs 3 points.
	 */
	IntVector gefahrAblageStapel=new IntVector(110,5);
	int cardsDestroyed=0,piratesDestroyed=0;

	/* aktuelle situation */
	int aktuelleGefahr=-1;
	/**
	 * Number of cards the left row takes for free before draws start costing lebenspunkte.
	 */
	int aktFreeLimit=0;
	int aktKampfTarget=0;
	int aktKampfStufe=0;
	/**
	 * robDef id won by the current fight; -1 in pirate fights.
	 */
	int aktKampfRob=-1;
	/**
	 * Points lost by the last failed fight, which is also the most that destroyCards may spend.
	 */
	int discardLives=0;

	/**
	 * activeCard holds the whole card word including its flag bits; activeCardIndx holds the
	 * row-coded index, with 0x200 meaning the right row.
	 */
	int activeCard=-1,activeCardIndx=-1; //markierte karte
	/**
	 * The two gefahr ids on offer; an entry is -1 when gefahrStapel ran out.
	 */
	int chooseGefahr[]=new int[2];

	/**
	 * [0] is the free left row and [1] the paid right row. Each entry keeps the robDef id in bits
	 * 0-9, the doubled mark in bit 25, used in bit 29 and destroyed in bit 30. An index that
	 * points into row 1 carries 0x200.
	 */
	IntVector offeneKarten[]=new IntVector[2];
	int piraten[]=new int[2];
	/**
	 * Strengths of pirate 0 and pirate 1, and in [2] the free cards for a type 4 pirate.
	 */
	int[] piratKampfStaerke=new int[3];
	int activePirat=-1;
	/**
	 * -1 not yet fought, 0 lost, 1 beaten.
	 */
	int piratDone[]=new int[2];

	/* player infos */
	private boolean [] done=new boolean[1];
	boolean canPass[]=new boolean[1];

	Hashtable<Integer, Integer> cardAnz;
	{	cardAnz=new Hashtable<Integer, Integer>();
		cardAnz.put(new Integer(0),new Integer(4));
		cardAnz.put(new Integer(1),new Integer(4));
		cardAnz.put(new Integer(2),new Integer(4));
		cardAnz.put(new Integer(51),new Integer(2));
		cardAnz.put(new Integer(52),new Integer(2));
		cardAnz.put(new Integer(53),new Integer(2));
		cardAnz.put(new Integer(54),new Integer(2));
		cardAnz.put(new Integer(58),new Integer(3));
	}

	int score[]=new int[1];
	long RunTime0=0,RunTime1=0;

	/* diverse flags */
	int oldPhase=-1;
	/**
	 * Up to three cards drawn during the sorting phase 12.
	 */
	IntVector sortierStapel=new IntVector(3,5);
	/**
	 * freeDrawCards counts draws left for type 2/3 cards, and in phase 12 the sort draws left out
	 * of 3. freeCardActions counts the swaps left for type 6/7 cards. copiedCard is the row-coded
	 * index of the card being copied, and copyCardIndex is the index of the copy card itself.
	 */
	int freeDrawCards=0,freeCardActions=0, copiedCard=-1, copyCardIndex=-1;

	/**
	 * Result of the last fight, built by endFight, with the cards destroyed by destroyCards
	 * appended; cleared when phase 2 is handled.
	 */
	IntVector kampfEndeInfo=new IntVector();

	String tutorChapter="intro";
	boolean gameEndSoon=false;

	/* spielsave system */
	Vector<Record> recorder=new Vector<Record>();

	/**
	 * While true, no messages are sent and no record file is written, so re-running recorded
	 * actions stays silent.
	 */
	boolean replay=false;
	/**
	 * The file slot (0 or 1) last written or loaded; -1 before the first save.
	 */
	int recordSave=-1;

	public FreitagInformer() {
		// Fills both rows so that calcKampfWert and sendBoard can run before initGame replaces
		// them.
		for (int i=0;i<2;i++) offeneKarten[i]=new IntVector();
	}

	public int nexter(int nr) {
		// Wraps around to 0 after the last player, so with one player the result is always 0.
		return ((nr+1)==anzMitSpieler)?0:nr+1;
	}


	public void initSeed(long s) {
		if (rand==null) rand=new MersenneTwister();
		rand.setSeed(s);
	}

	public void initGame() {
		// The seed comes from the clock, so only a recorded seed can reproduce this game.
		initGame(new Random(System.currentTimeMillis()).nextLong());
	}

	/**
	 * The reseed comes first and the mix calls below always run in the same order, so one seed
	 * always gives the same piles. The recorder is cleared here because a new seed starts a new
	 * record.
	 */
	public void initGame(long s) {
		if (rand==null) rand=new MersenneTwister();
		cardsDestroyed=0;
		piratesDestroyed=0;
		seed=s;
		initSeed(seed);

		recordSave=-1;
		recorder.removeAllElements();

		baseInit();

		gameEndSoon=false;

		aktuelleGefahr=-1;
		activePirat=-1;
		chooseGefahr[0]=-1;
		chooseGefahr[1]=-1;
		kampfPhase=0;

		kartenStapel=new IntVector(40,5);
		gefahrStapel=new IntVector(40,5);
		ablageStapel=new IntVector(40,5);
		offeneKarten=new IntVector[2];
		tollpatschStapel=new IntVector(40,5);
		zerstoertStapel=new IntVector(40,5);
		gefahrAblageStapel=new IntVector(110,5);
		offeneKarten[0]=new IntVector(40,5);
		offeneKarten[1]=new IntVector(40,5);

		// Start deck of 18 ids: five 0, eight 1, one 2, three 3 and one 4.
		kartenStapel=new IntVector(new int[]{0,0,0,0,0,1,1,1,1,1,1,1,1,2,3,3,3,4},5);
		kartenStapel.mix(rand);

		gefahrStapel=new IntVector();
		// Each of the 24 kampfDef rows once, plus six extra copies, for 30 gefahr cards.
		for (int i=0;i<kampfDef.length;i++) gefahrStapel.addElement(i);
		gefahrStapel.addElement(0);
		gefahrStapel.addElement(11);
		gefahrStapel.addElement(12);
		gefahrStapel.addElement(17);
		gefahrStapel.addElement(18);
		gefahrStapel.addElement(21);
		gefahrStapel.mix(rand);

		tollpatschStapel=new IntVector(40,5);
		// Adds ids 29-36. Below difficulty 2, removeElementAt(7) drops id 36 before shuffling,
		// which leaves 7 cards.
		for (int i=0;i<tollDef.length-3;i++) tollpatschStapel.addElement(i+29);
		if (difficulty<2) tollpatschStapel.removeElementAt(7);
		tollpatschStapel.mix(rand);
		// Ids 37-39 are shuffled on their own and appended, so they are always drawn after every
		// other tollpatsch card. The pile ends with 10 or 11 cards, the same base piratenStaerke
		// uses.
		IntVector tollpatschStapel2=new IntVector(40,5);
		tollpatschStapel2.addElement(38);
		tollpatschStapel2.addElement(37);
		tollpatschStapel2.addElement(39);
		tollpatschStapel2.mix(rand);
		tollpatschStapel.append(tollpatschStapel2);
		
		lebenspunkte=20;
		// Moves the top tollpatsch card into the start deck and shuffles again, so its position is
		// random.
		if (difficulty>=1) {kartenStapel.addElement(tollpatschStapel.removeFirst());kartenStapel.mix(rand);}
		if (difficulty>=3) lebenspunkte-=2;
		if (difficulty>=4) lebenspunkte-=2;
		reserve=2;

		// Two of the ten pirate rows are drawn for this game.
		IntVector piratenStapel=new IntVector(40,5);
		for (int i=0;i<piratenDef.length;i++) piratenStapel.addElement(i);
		piratenStapel.mix(rand);
		piraten[0]=piratenStapel.removeFirst();
		piraten[1]=piratenStapel.removeFirst();
		piratDone[0]=-1;
		piratDone[1]=-1;
		activePirat=-1;

		freeCardActions=0;
	}

	public void initRound() {
		// Sends one animation record made of zeros.
		round++;
		phase=0;
		int anim[]=appendAnim(null,0,0,0,0,0);
		sendAnim(anim);
	}

	/**
	 * stufe is set to -1 so that initStufe raises it to 0, deals the first two gefahr cards and
	 * moves round from 0 to 1.
	 */
	public void los() {
		phase=0;
		round=0;
		activePirat=-1;
		stufe=-1;
		initStufe();
		startSpieler=0;
		currentPlayer=0;
		tutorChapter="intro";
		sendBoard();
		sendGameStatus();
	}

	private void baseInit() {
		// Its kartenStapel and ablageStapel are replaced again later in initGame; what remains
		// from here are the counters and flags.
		if (rand==null) rand=new MersenneTwister();
		kartenStapel=new IntVector(40);
		kartenStapel.mix(rand);
		ablageStapel=new IntVector(40,5);

		round=0;
		phase=0;
		stufe=-1;
		lastRound=false;
		wertung=false;

	}

	public void weiter() {
		sendBoard();
	}

	public void spielStart() {
		super.spielStart();
		los();
	}


	/**
	 * Returns 0 once the fight is set up from kampfDef. It returns 1 when that offer is empty or
	 * stufe is 3 or more, and execAction then calls initStufe. The other offer, ch^1, always goes
	 * to gefahrAblageStapel. Example: gefahr 0 at stufe 0 gives target 5, 5 free cards and reward
	 * 5.
	 */
	public int chooseGefahr(int ch) {
		if (chooseGefahr[ch^1]>-1) gefahrAblageStapel.addElement(chooseGefahr[ch^1]);
		int i=0;
		if (chooseGefahr[ch]>-1 && stufe<3) {
			aktuelleGefahr=chooseGefahr[ch];
			aktFreeLimit=kampfDef[aktuelleGefahr][3];
			aktKampfStufe=stufe;
			aktKampfTarget=kampfDef[aktuelleGefahr][2-aktKampfStufe];
			aktKampfRob=kampfDef[aktuelleGefahr][4];
		} else i=1;
		return i;
	}


	public void drawKampfCard() {
		// Life is checked both before and after the draw, because a paid draw can push
		// lebenspunkte below 0.
		if (!checkAlive(false)) {
			resetKampf();
			endwertung(1);
		}
		else {
			drawKampfCard(false);
			// Recomputes successFight after the draw so that the sound plays only when the value
			// first reaches the target.
			if (successFight && calcKampfWert()<aktKampfTarget) successFight=false;
			if (!successFight && calcKampfWert()>=aktKampfTarget) {successFight=true;sendSound("sound/bird.wav",0);}
			if (!checkAlive(false)) {
				resetKampf();
				endwertung(1);
			}
		}
	}
	public void drawKampfCard(boolean freeDraw) {
		drawKampfCard(freeDraw, false);
	}
	/**
	 * Puts the card in the left row while it is below aktFreeLimit, unless rechts forces the right
	 * row. A right-row card costs one lebenspunkt moved to reserve unless freeDraw is set, and a
	 * type 0 pirate charges one more.
	 */
	public void drawKampfCard(boolean freeDraw, boolean rechts) {
		int i=3;
		int ca=getNextRobinsonCard();
		if (ca>-1) {
			if (offeneKarten[0].size()<aktFreeLimit && !rechts) {

				offeneKarten[0].addElement(ca);
				if (robDef[ca][2]==15) {
					aktFreeLimit=0;
				}
			} else {

				offeneKarten[1].addElement(ca);
				if (!freeDraw) {
					lebenspunkte--;
					reserve++;

					if (stufe==3 && piratenDef[piraten[activePirat]][2]==0) {lebenspunkte--;reserve++;}

				}
			}

		} else {
			// No card could be drawn. In the pirate stage the game ends when checkKampfEnde
			// returns below 1; i becomes 2 for -1 and stays 3 for -2. Before the pirates, only -2
			// ends the game.
			if (stufe==3) {
				if (checkKampfEnde()<1) {
					lebenspunkte=0;
					resetKampf();
					if(ca != -2){i=2;}
					endwertung(i);//stapel leer , schiff weg

				}
			}else{
				if (ca == -2) {
					lebenspunkte=0;
					resetKampf();
					if(ca != -2){i=2;}
					endwertung(i);//stapel leer , schiff weg

				}
			}
		}
	}
	/**
	 * tollpatschStapel is not counted, although refillRobinsonStapel can still add from it.
	 */
	public int availableDrawCards() {
		return kartenStapel.size()+ablageStapel.size();
	}
	public void sendAttention(int curPl, Object errText) {
		// Does nothing for an out-of-range player, a missing thread or one that has quit.
		if (spieler != null && curPl >= 0 && curPl < spieler.length) {
			ServerThread st = this.spieler[curPl];
			if (st != null && !st.quit) {
				Data dat=st.makeData(706,getSpielClient());
				// Plain text is wrapped through Pkg.GAMEBOARD.f so that the player's own language
				// is used.
				Localized localized =	(errText instanceof Localized) ? ((Localized)errText) : Pkg.GAMEBOARD.f(errText);
				dat.v.addElement(st.translate(localized));
				if (!replay) st.sendDataObject(dat);
			}
		}
	}
	/**
	 * Returns a card id, -2 when refilling fails because tollpatschStapel is empty, or -1 when the
	 * refill still left nothing.
	 */
	public int getNextRobinsonCard() {
		if (kartenStapel.size()==0) {
			int ref=refillRobinsonStapel();
			if (ref<0) return -2; //zu ende 
			if (kartenStapel.size()==0) return -1;
		}
		// Warns when the last draw card is about to be taken and no tollpatsch card is left to
		// trigger another refill.
		if (tollpatschStapel.size()==0 && kartenStapel.size()==1) {
			sendAttention(this.currentPlayer, Pkg.GAMEBOARD.f("attention_1"));
		}
		return kartenStapel.removeFirst();
	}

	/**
	 * Moves all of ablageStapel back first, even when it then returns -1. Only when a tollpatsch
	 * card can be added is the pile shuffled and 0 returned.
	 */
	public int refillRobinsonStapel() {
		int i=-1;
		while(ablageStapel.size()>0) {
			kartenStapel.addElement(ablageStapel.removeFirst());
		}
		if (tollpatschStapel.size()>0) {
			kartenStapel.addElement(tollpatschStapel.removeFirst());
			if (tollpatschStapel.size()==0) sendAttention(this.currentPlayer, Pkg.GAMEBOARD.f("attention_2"));
			i=0;
			if (rand==null) rand=new MersenneTwister();
			kartenStapel.mix(rand);
		}
		return i;
	}


	/**
	 * index may carry 0x200 to pick the right row. A fresh play sets bit 29 on the card before
	 * running its effect, and clears it again if useCard returns -1. The result is useCard's code,
	 * which execAction turns into the next phase.
	 */
	public int useAktionCard(int index, int param, boolean reUse, boolean copied) {
		int oIndex=index;
		boolean rechts=false;
		if ((index&0x200) == 0x200) {index &=0x1ff;rechts=true;}

		int ca=offeneKarten[rechts?1:0].elementAt(index);

		// In phase 17 the played card is the remembered activeCard at copiedCard, not the card at
		// index.
		if (phase==17) {ca=activeCard;index=copiedCard;if ((index&0x200) == 0x200) {index &=0x1ff;rechts=true;}}

		//bereits benutzte und zerstörte Karte
		int ret;
		// A fresh play is refused only when the card has both the used and the destroyed bit and
		// useableCard finds no effect it could still have.
		if (!reUse && !copied && ((((ca>>29)&1)>0))  && (((ca>>30)&1)>0)  && !useableCard(ca)) 	ret=-1;
		else {
			activeCard=ca;
			activeCardIndx=oIndex;
			if (!reUse && !copied) {ca=ca|0x20000000;}
			if (phase!=17) {offeneKarten[rechts?1:0].setElementAt(ca,index);}

			// The index passed on keeps the row bit, so isLegalUse can compare it with param.
			ret=useCard(activeCard&0x3ff,param,reUse,index|(rechts?0x200:0), copied);
			//bei Fehler Markierung zurücknehmen
			if (!reUse && !copied && ret==-1) {
				ca&=0xdfffffff;
				offeneKarten[rechts?1:0].setElementAt(ca,index); 
			}
		}
		return ret;
	}
	
	/**
	 * True when the card's type could do something now: draw types need cards left to draw, type
	 * 10 needs stufe above 0, and types that target another card need at least two open cards.
	 */
	private boolean useableCard(int ca) {
		return availableDrawCards()>0 && (robDef[(ca)&0x3ff][2]==2 || robDef[(ca)&0x3ff][2]==3 || robDef[(ca)&0x3ff][2]==9)
				|| robDef[(ca)&0x3ff][2]==10 && stufe>0
				||	offeneKarten[0].size()+offeneKarten[1].size()>1 && (robDef[(ca)&0x3ff][2]==4 || robDef[(ca)&0x3ff][2]==5 || robDef[(ca)&0x3ff][2]==8 || robDef[(ca)&0x3ff][2]==11)
				|| offeneKarten[0].size()+offeneKarten[1].size()>1 && availableDrawCards()>0 && (robDef[(ca)&0x3ff][2]==6 || robDef[(ca)&0x3ff][2]==7);		
	}
	
	/**
	 * A plain play may not target its own index. A copied play, and any play in phase 17, may not
	 * target the copy card at copyCardIndex.
	 */
	public boolean isLegalUse(int i, int param, boolean copied) {
		return !copied && phase!=17 && i!=param || copied && copyCardIndex!=param || phase==17 && copyCardIndex!=param;
	}



	/**
	 * Returns -1 for a refused play, 0 when done, 2 when draws remain, 3 when swaps remain, 4 when
	 * a copy target is chosen and 5 to start sorting. On -1 returned by the checks the effect is
	 * not applied.
	 */
	public int useCard(int act, int param, boolean reUse, int i, boolean copied) {
		if (robDef[act][2]==0 && reserve>0) {lebenspunkte++;reserve--;} //wasserleben

		if (robDef[act][2]==1) {if (reserve>0) {lebenspunkte++;reserve--;} if (reserve>0) {lebenspunkte++;reserve--;}} //doppelt_wasser


		int ca=0; //karte ziehen typen
		// Types 2 and 3 set freeDrawCards to 1 or 2 on first use and draw one free card into the
		// right row per call. Example: type 3 sets 2, draws, leaves 1 and returns 2; the phase 10
		// replay draws again and returns 0.
		if (robDef[act][2]==2 || robDef[act][2]==3) {
			if (kartenStapel.size()+ablageStapel.size()+tollpatschStapel.size()<=0) return -1;
			if (!reUse || copied) freeDrawCards=robDef[act][2]-1;
			if (freeDrawCards>0) {
				drawKampfCard(true, true);
				ca = (--freeDrawCards>0) ? 2 : 0;
				return ca;
			}
		}



		// Sets the destroyed bit on the target, then undoes effects that card had: a stop card
		// restores the free limit if no other active stop card is in the left row, and a used type
		// 10 card raises aktKampfStufe again.
		if (robDef[act][2]==4) { //zerstöre feindlich karte
			int st=0; if ((param&0x200) == 0x200) st=1;
			if (!isLegalUse(i, param, copied)) return -1;
			int cn=offeneKarten[st].elementAt(param&0x1ff)|0x40000000;
			cardsDestroyed++;
			offeneKarten[st].setElementAt(cn, param&0x1ff);
			if (robDef[cn&0x3ff][2]==15 && !hasActiveCard(15,1)) {
				if (stufe<3) aktFreeLimit=kampfDef[aktuelleGefahr][3];
				else aktFreeLimit=piratenDef[piraten[activePirat]][2]==4?piratKampfStaerke[2]:piratenDef[piraten[activePirat]][1];
			}
			if (stufe>0 && stufe<3 && robDef[cn&0x3ff][2]==10 && ((cn>>29)&1)==1) {
				aktKampfStufe++;
				aktKampfTarget=kampfDef[aktuelleGefahr][2-aktKampfStufe];
			}
			// A used doubling card being removed takes bit 25 off the lowest-valued doubled and
			// undestroyed card. Example: doubled cards of value 2 and 0 leave the 2 doubled.
			if (robDef[cn&0x3ff][2]==11 && ((cn>>29)&1)==1) { //doppelwert gegen Feinde
				int minIndex[]={-1,-1,100};
				for (int t=0;t<2;t++) for (int s=0;s<offeneKarten[t].size();s++) {
					if ((((offeneKarten[t].elementAt(s))>>30)&1)==0 && (((offeneKarten[t].elementAt(s))>>25)&1)==1)
						if ((robDef[offeneKarten[t].elementAt(s)&0x3ff][0])<minIndex[2]) {minIndex[0]=t;minIndex[1]=s;minIndex[2]=(robDef[offeneKarten[t].elementAt(s)&0x3ff][0]);}
				}
				if (minIndex[0]>-1) {
					int re=offeneKarten[minIndex[0]].elementAt(minIndex[1]) & 0xfdffffff;
					offeneKarten[minIndex[0]].setElementAt(re, minIndex[1]);
				}
			}

		}

		// Removes the chosen undestroyed card and puts it at the bottom of kartenStapel, applying
		// the same undo steps as type 4.
		if (robDef[act][2]==5) { //zerstöre eigene karte und ziehe neu
			int st=0; if ((param&0x200) == 0x200) st=1;
			int cn=offeneKarten[st].elementAt(param&0x1ff);

			if (param<=-1 || !isLegalUse(i, param, copied) || ((cn>>30)&1)!=0 || kartenStapel.size()+ablageStapel.size()+tollpatschStapel.size()<=0) return -1;

			cn=offeneKarten[st].removeElementAt(param&0x1ff);
			// The pile is refilled before the card is added at the bottom, so the refill shuffle
			// cannot move it. If the refill fails, the game ends with code 3.
			if (kartenStapel.size()==0) {
				int stok=refillRobinsonStapel();
				if (stok < 0) {
					kartenStapel.addElement(cn&0x3ff);
					lebenspunkte=0;
					resetKampf();
					endwertung(3);return -1;
				}
			}
			kartenStapel.addElement(cn&0x3ff);
			if (robDef[cn&0x3ff][2]==15 && !hasActiveCard(15,1)) {
				if (stufe<3) aktFreeLimit=kampfDef[aktuelleGefahr][3];
				else aktFreeLimit=piratenDef[piraten[activePirat]][2]==4?piratKampfStaerke[2]:piratenDef[piraten[activePirat]][1];
			}
			if (stufe>0 && stufe<3 && robDef[cn&0x3ff][2]==10 && ((cn>>29)&1)==1) {
				aktKampfStufe++;
				aktKampfTarget=kampfDef[aktuelleGefahr][2-aktKampfStufe];
			}
			if (robDef[cn&0x3ff][2]==11 && ((cn>>29)&1)==1) { //doppelwert gegen Feinde
				int minIndex[]={-1,-1,100};
				for (int t=0;t<2;t++) for (int s=0;s<offeneKarten[t].size();s++) {
					if ((((offeneKarten[t].elementAt(s))>>30)&1)==0 && (((offeneKarten[t].elementAt(s))>>25)&1)==1)
						if ((robDef[offeneKarten[t].elementAt(s)&0x3ff][0])<minIndex[2]) {minIndex[0]=t;minIndex[1]=s;minIndex[2]=(robDef[offeneKarten[t].elementAt(s)&0x3ff][0]);}
				}
				if (minIndex[0]>-1) {
					int re=offeneKarten[minIndex[0]].elementAt(minIndex[1]) & 0xfdffffff;
					offeneKarten[minIndex[0]].setElementAt(re, minIndex[1]);
				}
			}
		}

		if (robDef[act][2]==6 || robDef[act][2]==7) { //zerstöre eigene karte und ziehe 1 oder 2 karten
			int st=0; if ((param&0x200) == 0x200) st=1;
			int cn=offeneKarten[st].elementAt(param&0x1ff);

			if (param<=-1 || !isLegalUse(i, param, copied) || ((cn>>30)&1)!=0 || kartenStapel.size()+ablageStapel.size()+tollpatschStapel.size()<=0) return -1;
			// Types 6 and 7 allow 1 or 2 swaps; a replay in phase 13 keeps the remaining count.
			if (!reUse || copied) {this.freeCardActions=robDef[act][2]-5;}
			if (freeCardActions>0) {
				// If the swapped card sits in the left row it counts itself, so one active stop
				// card there still means none will remain.
				if (robDef[cn&0x3ff][2]==15 && countActiveCard(15, (1))<=(st==0?1:0)) {
					if (stufe<3) aktFreeLimit=kampfDef[aktuelleGefahr][3];
					else aktFreeLimit=piratenDef[piraten[activePirat]][2]==4?piratKampfStaerke[2]:piratenDef[piraten[activePirat]][1];
				}
				if (stufe>0 && stufe<3 && robDef[cn&0x3ff][2]==10 && ((cn>>29)&1)==1) {
					aktKampfStufe++;
					aktKampfTarget=kampfDef[aktuelleGefahr][2-aktKampfStufe];
				}
				if (robDef[cn&0x3ff][2]==11 && ((cn>>29)&1)==1) { //doppelwert gegen Feinde
					int minIndex[]={-1,-1,100};
					for (int t=0;t<2;t++) for (int s=0;s<offeneKarten[t].size();s++) {
						if ((((offeneKarten[t].elementAt(s))>>30)&1)==0 && (((offeneKarten[t].elementAt(s))>>25)&1)==1)
							if ((robDef[offeneKarten[t].elementAt(s)&0x3ff][0])<minIndex[2]) {minIndex[0]=t;minIndex[1]=s;minIndex[2]=(robDef[offeneKarten[t].elementAt(s)&0x3ff][0]);}
					}
					if (minIndex[0]>-1) {
						int re=offeneKarten[minIndex[0]].elementAt(minIndex[1]) & 0xfdffffff;
						offeneKarten[minIndex[0]].setElementAt(re, minIndex[1]);
					}
				}
				// The old card goes to ablageStapel and the new one takes its slot in the same
				// row, with its flags cleared.
				ablageStapel.addElement(cn&0x3ff);
				ca=getNextRobinsonCard();
				if (ca>-1) {
					ca&=0x3ff;
					offeneKarten[st].setElementAt(ca,param&0x1ff);
					if (robDef[ca][2]==15 && st==0) aktFreeLimit=0;
					ca = (--freeCardActions>0) ? 3 : 0;
					return ca;
				}
				if(ca == -2){
					lebenspunkte=0;
					resetKampf();
					endwertung(3);
					return ca;
				}
			}
		}

		// Type 0 and 1 targets are applied at once and return 0. Types 2 to 11 on an undestroyed
		// card are remembered in copiedCard and copyCardIndex and return 4, which sends play to
		// phase 15. Copying another copy card is refused.
		if (robDef[act][2]==8 && param>-1 && isLegalUse(i, param, copied)) { //kopiere aktive Karte
			int st=0; if ((param&0x200) == 0x200) st=1;
			int cn=offeneKarten[st].elementAt(param&0x1ff)&0x3ff;
			int cn1=offeneKarten[st].elementAt(param&0x1ff)&0x3ff;
			if (robDef[cn][2]==8) return -1;
			if (robDef[cn][2]==0 || robDef[cn][2]==1) {
				if (robDef[cn][2]==0 && reserve>0) {lebenspunkte++;reserve--;}
				if (robDef[cn][2]==1) {if (reserve>0) {lebenspunkte++;reserve--;} if (reserve>0) {lebenspunkte++;reserve--;}}//copy doppelt_wasser
			} else if (robDef[cn][2]>-1 && robDef[cn][2]<12 && ((cn1>>30)&1)==0) {
				copiedCard=param;
				copyCardIndex=i;
				activeCard=offeneKarten[st].elementAt(param&0x1ff);
				activeCardIndx=param;
				return 4;
			} else return -1;
		}
		// Allows three sort draws and returns 5; execAction then sets phase 12.
		if (robDef[act][2]==9) { //karte sortieren
			if (kartenStapel.size()+ablageStapel.size()+tollpatschStapel.size()>0) {
				freeCardActions=3;
				ca=5;
			} else return -1;
		} else {
			// Lowers the step by one but not below 0. Example: gefahr 1 at stufe 2 has target 11
			// and drops to 7.
			if (stufe<3 && robDef[act][2]==10) {
				aktKampfStufe--;
				if (aktKampfStufe<0) aktKampfStufe=0;
				aktKampfTarget=kampfDef[aktuelleGefahr][2-aktKampfStufe];
			}
			// Marks the target with bit 25; a card that is already doubled or destroyed is
			// refused.
			if (robDef[act][2]==11) { //doppelwert gegen Feinde
				int st=0; if ((param&0x200) == 0x200) st=1;
				int cn=offeneKarten[st].elementAt(param&0x1ff);
				if (!isLegalUse(i, param, copied)) return -1;
				if (((cn>>25)&1)!=0 || ((cn>>30)&1)!=0) {
					offeneKarten[st].setElementAt(cn, param&0x1ff);
					return -1;
				}
				cn |= 0x2000000;
				offeneKarten[st].setElementAt(cn, param&0x1ff);
			}
			ca= 0;
		}
		return ca;
	}

	// lebenspunktverlust durch karten nach ende kampf
	public int doAfterFightCards() {
		int ret=0;
		// Counts only undestroyed cards: type 12 costs one lebenspunkt and type 13 costs two.
		for (int st=0;st<2;st++) for (int i = 0; i < offeneKarten[st].size(); i++) {
			int act=offeneKarten[st].elementAt(i)&0x3ff;
			if (((offeneKarten[st].elementAt(i)>>30)&1)==0) {
				if (robDef[act][2]==12) ret++; //-1 lebenspunkt
				if (robDef[act][2]==13) ret+=2; //-2 lebenspunkte
			}
		}
		return ret;
	}


	/**
	 * Returns 0 when play moves on, 1 after a lost normal fight (phase 3 is already set) and -1
	 * when the player dies. kampfEndeInfo starts with the outcome (1 win, 3 pirate beaten, 0 loss,
	 * 2 pirate loss), then the reward, gefahr or pirate id, and ends with the after-fight loss.
	 */
	public int endFight() {
		int i=-1;
		if (offeneKarten[0].size()+offeneKarten[1].size()<0) {} //nicht ansteuern

		else {
			int kw=calcKampfWert();
			int ll=doAfterFightCards(); //lebenspunktverlust durch karten
			reserve+=ll;
			lebenspunkte-=ll;
			kampfEndeInfo.addFirst(ll);
			// On a win, the reward card joins ablageStapel and is shuffled in at the next refill.
			if (kw>=aktKampfTarget) {
				if (stufe<3) {
					kampfEndeInfo.addFirst(1);
					kampfEndeInfo.insertElementAt(aktKampfRob, 1);
					ablageStapel.addElement(aktKampfRob);
				} else {
					kampfEndeInfo.addFirst(3);
					kampfEndeInfo.insertElementAt(piraten[activePirat], 1);
					piratesDestroyed++;
					piratDone[activePirat]=1;

					// While the other pirate is still unfought, play returns to choosing a pirate;
					// once both are done, gameEndSoon makes phase 2 end the game.
					if (piratDone[activePirat^1]==-1){
						phase=4;
						activePirat=-1;
						aktFreeLimit=0;
						aktKampfTarget=-1;
						aktKampfRob=-1;
					}
					else{
						gameEndSoon=true;
					}
				}
			} else {
				// Example: target 9 and value 6 give discardLives 3, so 3 lebenspunkte move to
				// reserve, and phase 3 lets the player destroy cards costing up to 3.
				if (stufe<3) {
					kampfEndeInfo.addFirst(0);
					gefahrAblageStapel.addElement(aktuelleGefahr);
					discardLives=aktKampfTarget-kw;
					lebenspunkte-=discardLives;
					reserve+=discardLives;
					phase=3;
					kampfEndeInfo.insertElementAt(aktuelleGefahr, 1);
					kampfEndeInfo.insertElementAt(discardLives, 2);
					if (!checkAlive(true)) {
						resetKampf();
						endwertung(1);
						return i;
					}
					return 1;
				} else {
					kampfEndeInfo.addFirst(2);
					kampfEndeInfo.insertElementAt(piraten[activePirat], 1);
					piratDone[activePirat]=0;

					if (piratDone[activePirat^1]==-1){
						phase=4;
						activePirat=-1;
						aktFreeLimit=0;
						aktKampfTarget=-1;
						aktKampfRob=-1;
					}
					// A lost pirate fight always ends the game once phase 2 is handled.
					gameEndSoon=true;
					if (!checkAlive(true)) {
						resetKampf();
						endwertung(1);
						return i;
					}
				}
			}
			//keine niederlage
			i=0;
		}
		return i;
	}

	public boolean checkAlive(boolean init) {
		// Zero lebenspunkte still counts as alive; only negative values end the game.
		return !(lebenspunkte < 0);
	}

	/**
	 * Adds up the undestroyed open cards, doubling those with bit 25. Per active type 14 card it
	 * drops the highest entry, and against a type 1 pirate it counts only half of the cards. Each
	 * non-negative entry is packed as value, an undoubled flag at bit 10 and value<<20, so sorting
	 * descending orders by base value.
	 */
	public int calcKampfWert() {
		int ret=0,max=0,max2=0,maxWeg=0;
		int kv[][]=new int[offeneKarten[0].size()+offeneKarten[1].size()][2];
		boolean used[]=new boolean[kv.length];
		int anz=0;

		for (int st=0;st<2;st++) for (int i = 0; i < offeneKarten[st].size(); i++) {
			int doppel=1;
			if (((offeneKarten[st].elementAt(i)>>30)&1)==0) {
				if (((offeneKarten[st].elementAt(i)>>25)&1)==1) doppel=2;

				ret+=robDef[offeneKarten[st].elementAt(i)&0x3ff][0] * doppel;
				kv[anz][0]=robDef[offeneKarten[st].elementAt(i)&0x3ff][0];
				kv[anz][1] = doppel==2 ? 0 : 1; //kein doppel

				if (max<robDef[offeneKarten[st].elementAt(i)&0x3ff][0] * doppel) {
					max2=max; 
					max=robDef[offeneKarten[st].elementAt(i)&0x3ff][0] * doppel;
				} else if (max2<robDef[offeneKarten[st].elementAt(i)&0x3ff][0] * doppel) {
					max2=robDef[offeneKarten[st].elementAt(i)&0x3ff][0] * doppel;
				}

				if (robDef[offeneKarten[st].elementAt(i)&0x3ff][2]==t_hoechste_weg) maxWeg++;

				// Tollpatsch ids from 29 on are marked; against a type 1 pirate they always count
				// and do not use up the halved slots.
				if ((offeneKarten[st].elementAt(i)&0x3ff)>=29) used[anz]=true;
			}
			anz++;
		}
		int anzCount = kv.length;
		// Half the cards rounded up, counted over every open card including destroyed ones: 5
		// cards give 3.
		if (stufe==3 && activePirat>-1 && piratenDef[piraten[activePirat]][2]==1) anzCount =(anz+1)/2;
		anz=0;
		ret=0;
		IntVector kvr=new IntVector();
		for (int i=0;i<kv.length;i++) {
			if (stufe==3 && activePirat>-1 && piratenDef[piraten[activePirat]][2]==1 && used[i]) {ret+=kv[i][0];anz++;} //wertschlag pirat
			else kvr.addElement(kv[i][0]<0?kv[i][0]:(kv[i][0])|kv[i][1]<<10|kv[i][0]<<20);
			if (stufe==3 && activePirat>-1 && piratenDef[piraten[activePirat]][2]==2) ret++;  //starker effekt pirat

		}

		kvr.sortdesc();
		if (maxWeg>0) kvr.removeFirst();
		if (maxWeg>1) kvr.removeFirst();

		for (int i=0;i<kvr.size();i++) {
			int t=kvr.elementAt(i);
			// A packed entry with the bit-10 flag clear was doubled. Example: value 2 doubled
			// packs to 2|2<<20 and unpacks to 4, while value 1 packs to 1|1<<10|1<<20 and unpacks
			// to 1.
			if (t>0) if (((t>>10)&0x3ff)==0) {
				t=(t&0x3ff)*2;
			} else {
				t=t&0x3ff;
			}
			kvr.setElementAt(t,i);
		}
		kvr.sortdesc();
		// After the second sort, the highest entries are summed until anzCount is reached.
		while (anz<anzCount && kvr.size()>0) {
			int v=kvr.removeFirst();
			ret+=v;
			anz++;
		}
		return ret;
	}

	// solo phase state init //

	private void initKampf() {
		// If the player is already dead, the game is scored. Otherwise the per-fight flags are
		// reset, and in stufes 0-2 the next two gefahr cards are dealt or initStufe is called when
		// the pile is empty; stufe 3 goes to choosing a pirate.
		if (checkAlive(true)==false){
			endwertung(1);	
			gefahrAblageStapel.append(gefahrStapel);
			kartenStapel.append(ablageStapel);
		}else{
			freeDrawCards=0; copiedCard=-1; copyCardIndex=-1;
			freeCardActions=0; 
			activeCard=-1; activeCardIndx=-1;
			sortierStapel=new IntVector(3,5);
			if (stufe<3) {
				if (gefahrStapel.size()>0) {
					chooseGefahr[0]=gefahrStapel.removeFirst();
					if (gefahrStapel.size()>0) chooseGefahr[1]=gefahrStapel.removeFirst();
					else chooseGefahr[1]=-1;
					phase=0;
				} else initStufe();
			} else {
				phase=4;
			}
		}
	}

	/**
	 * s[0] and s[1] are bitmasks over indices of the left and right row. The selection is refused
	 * (-1) if it costs more than discardLives or includes a destroyed card; an empty selection
	 * costs 0 and is accepted.
	 */
	private int destroyCards(long s[]) {
		int i=-1;
		int cost=0;
		int falseCards=0;
		for (int j=0;j<2;j++) for (int i1=0;i1<64;i1++) {
			if (((s[j]>>i1)&1)==1) {
				if (((offeneKarten[j].elementAt(i1)>>30)&1)==0) cost+=robDef[offeneKarten[j].elementAt(i1)&0x3ff][1];
				else falseCards++;
			}
		}
		if (cost>discardLives || falseCards>0) {} else {
			// Sets the destroyed bit, counts each card and appends the marked card word to
			// kampfEndeInfo.
			for (int j=0;j<2;j++) for (int i1=63;i1>-1;i1--) {
				if (((s[j]>>i1)&1)==1) {
					int c=offeneKarten[j].elementAt(i1) | 0x40000000; //zerstöre bit
					cardsDestroyed++;
					offeneKarten[j].setElementAt(c, i1);
					kampfEndeInfo.addElement(c);
				}
			}
			i=0;
		}
		return i;
	}


	/**
	 * Returns -1 with no open cards, and also in the pirate stage while the value is still short
	 * and further draws are possible. It returns 1 when it opens the card-playing step and 0 when
	 * the fight may end. The first request with usable cards only switches kampfPhase to 1.
	 */
	private int checkKampfEnde() {
		int i=-1;
		if (offeneKarten[0].size()+offeneKarten[1].size()>0) {
			// In the pirate stage, with no cards to draw and none usable, the fight ends.
			if (stufe==3 && kartenStapel.size()+ablageStapel.size()==0 && useableCardLeft()==0) i=0; //stack leer end
			else if (stufe==3 && piratKampfStaerke[activePirat]>calcKampfWert() && kartenStapel.size()+ablageStapel.size()>0 && (lebenspunkte>0 || aktFreeLimit-offeneKarten[0].size()>0)) { //nach kartenwert
				if (useableCardLeft()>0 && kampfPhase==0) {kampfPhase=1; i=1;} //steuerkarten phase einrichten
				else if (kampfPhase!=0) { i=0; }
			} else if (kampfPhase==0 && useableCardLeft()>0) {kampfPhase=1; i=1;} //steuerkarten phase einrichten
			else i=0;
		}
		return i;
	}


	/**
	 * Counts the open cards, neither used nor destroyed, whose type could still act now; cards
	 * that target another card need a suitable second card.
	 */
	private int useableCardLeft() {
		int amountUseable=0;
		for (int st=0;st<2;st++) for (int i = 0; i < offeneKarten[st].size(); i++) {
			int amCopy=0, amDouble=0, amDestroy=0;
			int ca=offeneKarten[st].elementAt(i);

			if (((ca>>29)&1)==0 && (((ca>>30)&1)==0) && (robDef[ca&0x3ff][2]==2 || robDef[ca&0x3ff][2]==3 || robDef[ca&0x3ff][2]==9) && kartenStapel.size()+ablageStapel.size()>0) amountUseable++;

			else if (((ca>>29)&1)==0 && (((ca>>30)&1)==0)  && robDef[ca&0x3ff][2]==10 && stufe>0 && stufe<3) amountUseable++;
			else if (((ca>>29)&1)==0 && (((ca>>30)&1)==0) && robDef[ca&0x3ff][2]>4 && robDef[ca&0x3ff][2]<8 && offeneKarten[0].size()+offeneKarten[1].size()>1) {
				if (kartenStapel.size()+ablageStapel.size()+tollpatschStapel.size()>0) amountUseable++;
			}
			else if (((ca>>29)&1)==0 && (((ca>>30)&1)==0) && robDef[ca&0x3ff][2]==4) { //... feinde
				for (int st2=0;st2<2;st2++) for (int j = 0; j < offeneKarten[st2].size(); j++) {
					if (st!=st2 || i!=j) {
						int ca2=offeneKarten[st2].elementAt(j);
						if (((ca2>>30)&1)==0) amDestroy++;
					}
				}
				if (amDestroy>0) amountUseable++;
			}
			else if (((ca>>29)&1)==0 && (((ca>>30)&1)==0) && robDef[ca&0x3ff][2]==8) { //... kopieren
				for (int st2=0;st2<2;st2++) for (int j = 0; j < offeneKarten[st2].size(); j++) {
					if (st!=st2 || i!=j) {
						int ca2=offeneKarten[st2].elementAt(j);
						// A copy target must be undestroyed and of a type above 0.
						if (((ca2>>30)&1)==0 && robDef[ca2&0x3ff][2]>0) amCopy++;
					}
				}
				if (amCopy>0) amountUseable++;
			}
			else if (((ca>>29)&1)==0 && (((ca>>30)&1)==0) && robDef[ca&0x3ff][2]==11) { //... doppelter Wert
				for (int st2=0;st2<2;st2++) for (int j = 0; j < offeneKarten[st2].size(); j++) {
					if (st!=st2 || i!=j) {
						int ca2=offeneKarten[st2].elementAt(j);
						if (((ca2>>30)&1)==0 && ((ca2>>25)&1)==0) amDouble++;
					}
				}
				if (amDouble>0) amountUseable++;
			}
		}
		return amountUseable;
	}
	
	
	private boolean hasActiveCard(int typ) { return hasActiveCard(typ, 2);}
	/**
	 * lookLimit 1 checks only the left row; the default 2 checks both rows.
	 */
	private boolean hasActiveCard(int typ, int lookLimit) {
		for (int st=0;st<lookLimit;st++) for (int i = 0; i < offeneKarten[st].size(); i++) {
			int ca=offeneKarten[st].elementAt(i);
			if (((ca>>29)&1)==0 && (((ca>>30)&1)==0) && robDef[ca&0x3ff][2]==typ) return true;
		}
		return false;
	}
	/**
	 * Same rule as hasActiveCard, but counts the matches instead of stopping at the first.
	 */
	private int countActiveCard(int typ, int limit) {
		int ret=0;
		for (int st=0;st<limit;st++) for (int i = 0; i < offeneKarten[st].size(); i++) {
			int ca=offeneKarten[st].elementAt(i);
			if (((ca>>29)&1)==0 && (((ca>>30)&1)==0) && robDef[ca&0x3ff][2]==typ) ret++;
		}
		return ret;
	}

	/**
	 * Raises stufe up to 3 and shuffles every set-aside gefahr card back in. Below 3 a new fight
	 * is dealt; at 3 the pirate strengths are fixed now, from the current piles, and phase 4
	 * begins.
	 */
	private void initStufe() {
		if (stufe<3) {
			stufe++;
			sendSound("sound/start.wav",0); //anfangsklang
		}

		while(gefahrAblageStapel.size()>0) {
			gefahrStapel.addElement(gefahrAblageStapel.removeFirst());
		}
		if (rand==null) rand=new MersenneTwister();
		gefahrStapel.mix(rand);
		if (stufe<3) {
			initKampf();
			initRound();
		} else {
			piratKampfStaerke=piratenStaerke();
			phase=4;
		}
	}

	/**
	 * Clears both rows. Unused type 0 and 1 cards are applied first, so their reserve points still
	 * come back; destroyed cards go to zerstoertStapel and the rest to ablageStapel, taken from
	 * the end of each row.
	 */
	public void resetKampf() {
		for (int j=0;j<2;j++)
			for (int i=offeneKarten[j].size()-1;i>-1;i--) {
				int c=offeneKarten[j].elementAt(i);
				if ((robDef[c&0x3ff][2]==0 || robDef[c&0x3ff][2]==1) && ((c>>29)&1)==0 && ((c>>30)&1)==0) {
					useCard(c&0x3ff,0,false,0,false);
				}
				if (((c>>30)&1)==1) zerstoertStapel.addElement(c&0x3ff);
				else ablageStapel.addElement(c&0x3ff);
			}

		for (int j=0;j<2;j++) offeneKarten[j].removeAllElements();
		aktuelleGefahr=-1;
		discardLives=0;
		kampfPhase=0;
		freeCardActions=0;
	}


	/**
	 * Fixed strengths come from piratenDef. Type 3 scores 2 per tollpatsch card already taken out
	 * of its 10 or 11 card pile. Type 4 adds up column 0 and the free cards of every card in
	 * gefahrStapel.
	 */
	public int[] piratenStaerke() {
		int ret[]=new int[3];
		for (int i=0;i<piraten.length;i++) {
			ret[i]=piratenDef[piraten[i]][0];
			if (piratenDef[piraten[i]][0]==-1) {
				ret[i]=0;
				// Example: difficulty 0 with 4 tollpatsch cards left gives (10-4)*2 = 12.
				if (piratenDef[piraten[i]][2]==3) ret[i]=((difficulty<2?10:11)-tollpatschStapel.size())*2; //tollpatschwert
				if (piratenDef[piraten[i]][2]==4) {
					for (int j=0;j<gefahrStapel.size();j++) {
						ret[i]+=kampfDef[gefahrStapel.elementAt(j)][0]; 
						// Example: gefahrStapel holding rows 0 and 17 gives strength 14+3 = 17 and
						// 5+1 = 6 free cards.
						ret[2]+=kampfDef[gefahrStapel.elementAt(j)][3]; 
					}
				}
			}
		}
		return ret;
	}



	/**
	 * Adds ablageStapel to kartenStapel and gefahrStapel to gefahrAblageStapel, so cards still in
	 * the piles are counted before the score is worked out.
	 */
	public void endwertung(int text) {

		finalePunkte[5]=text;
		phase=16; //endwertungsphase erreicht
		lebenspunkte=lebenspunkte<0?0:lebenspunkte;
		gefahrAblageStapel.append(gefahrStapel);
		kartenStapel.append(ablageStapel);


		int platz[] = new int[anzMitSpieler];
		finalePunkte[0] = 0;
		finalePunkte[1] = 0;


		// Ids up to 28 add their fight value and each tollpatsch card subtracts 5. Example: values
		// 12 with two tollpatsch cards give 2; adding one beaten pirate (15), 6 lebenspunkte (30)
		// and 4 gefahr cards (-12) gives a total of 35.
		for (int i=0; i<kartenStapel.size(); i++) {
			int ca=kartenStapel.elementAt(i);
			finalePunkte[1] +=(ca<=28)?robDef[ca][0]:-5;
		}

		finalePunkte[2] = ((piratDone[0]<1)?0:1)*15 + ((piratDone[1]<1)?0:1)*15;
		finalePunkte[3] = lebenspunkte*5;
		finalePunkte[4] = gefahrAblageStapel.size()*-3;

		for (int sp = 0; sp<anzMitSpieler; sp++) {
			platz[sp]=1;
			score[sp]=0;
		}
		for(int i=1; i<5; i++){
			finalePunkte[0]+=finalePunkte[i];
		}
		sendBoard();
		spielEnde();
	}


	public void canceledGameEntry() {
		// Outside koiMode a cancelled game is scored as -200.
		if (!koiMode) {
			finalePunkte = new int[6];
			finalePunkte[0]=-200;
			spielEnde();
		}
	}

	public void matchwertung(int punkte[]) {
		int anzahl=punkte.length;
		int platz[]=new int[anzahl];
		int u,v;
		for (u=0;u<anzahl;u++) {
			platz[u]=1;
		}
		// Each pair is compared and the lower score moves one place down, so equal scores share a
		// place: scores 5, 9, 5 give places 2, 1, 2.
		for (u=0;u<anzahl-1;u++) {
			for (v=u+1;v<anzahl;v++) {
				if (punkte[u]<punkte[v]) platz[u]++;
				else if (punkte[u]>punkte[v]) platz[v]++;
			}
		}
	}

	public void fortsetzen() {
		// Marks the game as restarted before spielStart calls los again.
		reseted=true;
		spielStart();
		sendGameStatus();
	}

	public void spielEnde() {
		updateAchivements();
		currentPlayer=-1;
		super.spielEnde();
	}

	public void updateAchivements() {
	}

	public void reset() {
		initGame();
		currentPlayer=-1;
		// Cleared so that a normal game does not read or write the koi record files by mistake.
		koiMode=false; // set again by the server for the next KOI game
		super.reset();
	}

	/* Spiel Actions */

	public void replay(long[] zip) {
		// zip[0] is the seed, then come triples of action word and the two discard masks. Any
		// exception leaves replay mode and starts a fresh game.
		try {
			replay=true;
			initGame(zip[0]);
			los();
			// The bound i<zip.length-2 makes sure zip[i+2] exists for every triple read.
			for (int i=1;i<zip.length-2;i+=3) execAction(0,(int)zip[i],new long[]{zip[i+1],zip[i+2]}); 
			replay=false;
		} catch(Exception e) {replay=false; reset();}
		sendComplete();
	}
	
	public void saveRecorder() {
		// Saves alternate between two files. If a write is interrupted, the previous record
		// remains. Written at once, so a later cleanRecorder cannot be overtaken by it.
		if (recordSave==-1) recordSave=0; else recordSave^=1;
		// With recordSave toggled first, two saves in a row go to different files.
		final String filename=(koiMode?"koigamerecord":"gamerecord")+recordSave;
		Vector<String> v=new Vector<String>();
		v.add(getRecoedDataString());
		Nativ.writeText(filename, v);
		
	}
	
	/**
	 * Format: current time, seed, then act, dest[0], dest[1] for each record, all comma separated.
	 */
	public String getRecoedDataString() {
		StringBuilder sb = new StringBuilder();
		sb.append(System.currentTimeMillis());
		sb.append(',').append(seed);
		for (int i = 0; i < recorder.size(); i++) {
			Record r = recorder.get(i);
			sb.append(',').append(r.act).append(',').append(r.dest[0]).append(',').append(r.dest[1]);
		}
		return sb.toString();
	}
	
	public void cleanRecorder(boolean koi) {
		final String s;
		if (koi) {
			s="koigamerecord";
		}
		else s="gamerecord";
		Vector<String> v=new Vector<String>();
		// Writing empty contents to both slots makes loadRecorder find no record there.
		Nativ.writeText(s+"0", v);
		Nativ.writeText(s+"1", v);
	}

	public long[] loadRecorder() {
		return loadRecorder(0);
	}
	//loads gamerecord
	public long[] loadRecorder(long mina) {
		// Returns the seed followed by the recorded triples (the time is left out), or null, and
		// reseeds the game from it. Files of fewer than two fields are ignored.
		final String filename;
		if (koiMode) {
			filename="koigamerecord";
		}
		else filename="gamerecord";
		
		recordSave=-1;
		Vector<String> v0=Nativ.readFile(filename+"0");
		Vector<String> v1=Nativ.readFile(filename+"1");
		String r0[] = null, r1[] = null; 
		if (v0.isEmpty()==false) {r0=v0.get(0).split(",");if (r0.length<2) r0=null;}
		if (v1.isEmpty()==false) {r1=v1.get(0).split(",");if (r1.length<2) r1=null;}
		
		String r[]=null;
		long t=0, s=0;
		if (r0!=null) {t=Long.parseLong(r0[0]); if (t>mina) {s=Long.parseLong(r0[1]);r=r0; recordSave=0;}}
		// Only records newer than mina count. For the same seed, slot 1 wins only if it is newer
		// and longer; for different seeds, the newer slot wins. recordSave points at the chosen
		// slot, so the next save goes to the other one.
		if (r1!=null) {long t1=Long.parseLong(r1[0]); if (t1>mina) {long s1=Long.parseLong(r1[1]); if (r!=null) {
			if (s==s1) {
				if (t<t1 && r0.length<r1.length) {r=r1; recordSave=1;} 
			} else if (t<t1) {r=r1;recordSave=1;}
		} else {r=r1;recordSave=1;}}}
		long[] ret = null;
		if (r!=null) {
			ret = new long[r.length-1];
			for (int i = 0; i < ret.length; i++) ret[i] = Long.parseLong(r[i+1]);
			initGame(ret[0]);
		}
		return ret;
	}

	public void execAction(final int curPl, final int act, final Vect v) {
		long id[]=new long[2];
		// Element 0 of v is the action word itself; elements 1 and 2 become the two discard masks.
		for (int i=1;i<v.size();i++) id[i-1]=(Long)v.elementAt(i);
		execAction(curPl, act, id);
	}

	public void execAction(final int curPl, final int act, final long[] discard) {
		// Every incoming action is recorded and saved before it is checked, so replay feeds the
		// refused ones through the same checks again.
		recorder.addElement(new Record(act,discard));
		if (!replay) saveRecorder();
		for (Record r:recorder) System.err.print((""+r.act)+","+(r.dest[0])+","+(r.dest[1])+", ");
		System.err.println();
		int err=0; //error
		// The action word holds the card index in bits 0-9, a parameter in bits 10-19, the
		// client's phase in bits 23-27 and the action in bits 28-31.
		final int cardIndex=act&0x3ff;
		final int sendPhase=(act>>23)&0x1f;
		final int action=(act>>28)&0xf;
		if (action==999) los();
		// An action sent for a different phase than the current one is rejected and the board is
		// sent again.
		if (laufendesSpiel && curPl!=-1 && sendPhase==phase) {

			if (phase == 0) {

				if (action==0) {
					int ret=chooseGefahr(cardIndex);
					if (ret==0) {
						successFight=false;
						phase=1;
						int kTyp= kampfDef[aktuelleGefahr][0];
						String so="";
						if (kTyp==3) so="3";if (kTyp==14) so="2"; if (kTyp==6 || kTyp==8) so="1";
						sendSound("sound/danger"+so+".wav",0);
						sendBoard();
					} else if (ret==1) {initStufe();}
				}

			//kampfphase
			} else if (phase == 1) {

				// Action 0 asks to end the fight: checkKampfEnde may open the card-playing step
				// (1), endFight may finish the game or switch to phase 3, and -1 becomes error -8.
				if (action==0) {
					int ret=checkKampfEnde();
					if (ret==0) {
						ret=endFight();
						if (ret==0) {
							sendSound("sound/doubleparrot.wav",0);
							phase=2;
							sendBoard();
						}
					} else if (ret==1) {} else err=-8;
				}
				else if (action==1) {
					// A draw is allowed only before the card-playing step and while it is free, a
					// free draw is pending, or lebenspunkte are left to pay.
					if (kampfPhase==0 && (lebenspunkte>0 || aktFreeLimit-offeneKarten[0].size()>0 || freeDrawCards>0)) {
						sendSound("sound/card2.wav",0);
						drawKampfCard();
					} else {
						err=-7;
					}
				}
				else if (action==2) {//karte ausspielen
					int ret=this.useAktionCard(cardIndex, (act>>10)&0x3ff, false, false);
					// useCard's result code chooses the follow-up phase; sorting also sets
					// freeDrawCards to 3.
					if (ret==2) this.phase=10;
					else if (ret==3) this.phase=13;
					else if (ret==4) this.phase=15; //copy
					else if (ret==5) {this.phase=12; this.freeDrawCards=3;}
					else if (ret==-1) {err=-6;activeCard=-1; activeCardIndx=-1;}
					else {activeCard=-1; activeCardIndx=-1;}
					if (successFight && calcKampfWert()<aktKampfTarget) successFight=false;
					if (!successFight && calcKampfWert()>=aktKampfTarget) {successFight=true;sendSound("sound/bird.wav",0);}
				}


			} else if (phase == 2) {
			// Any action in phase 2 moves on: the game ends when gameEndSoon is set, won only if
			// both pirates are beaten, and otherwise the next fight is dealt.
			kampfEndeInfo.removeAllElements();
				if (gameEndSoon){
					boolean won = false;
					
					if (piratDone[0]==1&&piratDone[1]==1)won = true;
					
					resetKampf();
					endwertung(won?0:1);
					
				}else{
					resetKampf();
					initKampf(); 
			   }
			} else if (phase == 10) {
				// Further free draws repeat the same card with reUse, so the draw counter is not
				// reset; action 3 stops early.
				if (action==2) {//karte ausspielen
					int param=(act>>10)&0x3ff;
					int ret=this.useAktionCard(cardIndex, param, true, false);
					if (ret==0) {
						activeCard=-1; activeCardIndx=-1; 
						phase=1;
						if (successFight && calcKampfWert()<aktKampfTarget) successFight=false;
						if (!successFight && calcKampfWert()>=aktKampfTarget) {successFight=true;sendSound("sound/bird.wav",0);}
					}
					if (ret==-1) err=-6;
				}
				if (action==3) {
					phase=1;
					activeCard=-1; activeCardIndx=-1;
				}
			} else if (phase == 13) {
				// The same pattern applied to the remaining swaps of a type 6/7 card.
				if (action==2) {//karte ausspielen
					int param=(act>>10)&0x3ff;
					int ret=this.useAktionCard(cardIndex, param, true, false);
					if (ret==0) {
						activeCard=-1; activeCardIndx=-1; 
						phase=1;
						if (successFight && calcKampfWert()<aktKampfTarget) successFight=false;
						if (!successFight && calcKampfWert()>=aktKampfTarget) {successFight=true;sendSound("sound/bird.wav",0);}
					}
					if (ret==-1) err=-6;
				}
				if (action==3) {
					phase=1;
					activeCard=-1; activeCardIndx=-1;
				}
			} else if (phase == 17) {
				// Swaps of a copied type 6/7 card; useAktionCard takes the card from activeCard
				// and copiedCard in this phase.
				if (action==2) {//karte ausspielen
					int param=(act>>10)&0x3ff;
					int ret=this.useAktionCard(cardIndex, param, true, false);
					if (ret==0) {
						activeCard=-1; activeCardIndx=-1; 
						copiedCard=-1; copyCardIndex=-1;
						phase=1;
						if (successFight && calcKampfWert()<aktKampfTarget) successFight=false;
						if (!successFight && calcKampfWert()>=aktKampfTarget) {successFight=true;sendSound("sound/bird.wav",0);}
					}
					if (ret==-1) err=-6;
				}
				if (action==3) {
					copiedCard=-1; copyCardIndex=-1;
					phase=1;
					activeCard=-1; activeCardIndx=-1;
				}
			} else if (phase == 15) {
				// Only the remembered copy target may be played here. While swaps remain,
				// copiedCard is kept for phase 17.
				if (cardIndex==copiedCard && action==2) {//karte ausspielen
					int param=(act>>10)&0x3ff;
					int ret=this.useAktionCard(cardIndex, param, false, true);
					if (ret>=0) {
						if (freeCardActions<=0) {this.copiedCard=-1; copyCardIndex=-1;}
						if (ret==0) {
							phase=1;
							activeCard=-1; activeCardIndx=-1;
						} else if (ret==2) this.phase=10;
						else if (ret==3) this.phase=17;
						else if (ret==4) this.phase=15;
						else if (ret==5) {this.phase=12; this.freeDrawCards=3;}
						if (successFight && calcKampfWert()<aktKampfTarget) successFight=false;
						if (!successFight && calcKampfWert()>=aktKampfTarget) {successFight=true;sendSound("sound/bird.wav",0);}
					} else if (ret==-1) err=-6;
				} else if (copiedCard==-1) {phase=1; err=-5;}

				if (action==3) {
					phase=1;
					int st=0; if ((copyCardIndex&0x200) == 0x200) st=1;
					// Cancelling clears the used bit on the copy card, so it can be played again.
					int cn=offeneKarten[st].elementAt(copyCardIndex&0x1ff)&0xdfffffff;
					offeneKarten[st].setElementAt(cn, copyCardIndex&0x1ff);
					activeCard=-1; activeCardIndx=-1;
					copiedCard=-1; copyCardIndex=-1;
				}
			} else if (phase == 12) {
				// Leaving the sort without a draw is only allowed before the first card was drawn.
				if (action==2) {
					if (this.freeDrawCards==3) {
						phase=1;
						activeCard=-1; activeCardIndx=-1;
						freeCardActions=0;
					}
				}
				// Up to three draws fill sortierStapel; running out of cards ends the game with
				// code 3.
				if (action==0) { //ziehen phase
					if (freeDrawCards>0) {
						int ca=getNextRobinsonCard();
						if (ca>-1) {
							freeDrawCards--;
							sortierStapel.addElement(ca);
						} else if(ca == -2) {
							lebenspunkte=0;
							resetKampf();
							endwertung(3);//stapel leer , schiff weg
						}


					} else err=-4;
				} else

				if (action==1) { //sortier phase
					IntVector order=new IntVector();
					int param=(act>>10)&0x3ff;
					for (int i=0;i<sortierStapel.size();i++) {
						// The parameter holds 2 bits per drawn card, one for each card's new
						// position.
						order.addElement((param>>(i*2))&3);
					}
					if (order.size()==sortierStapel.size()) {
						endSortAktion(order);
						activeCard=-1; activeCardIndx=-1;
						copiedCard=-1; copyCardIndex=-1;
						freeCardActions=0;
						phase=1;
					} else err=-2;
				}

			//karte zerstören
			} else if (phase == 3) {
				// The masks come from the action's discard array; a valid choice moves on to phase
				// 2.
				int ok=destroyCards(discard);
				if (ok>-1) phase=2;
				else if (ok==-1) {err=-1;}
			}

			//pirat wählen
			else if (phase == 4) {
				if (cardIndex<2 && cardIndex>-1 && piraten[cardIndex]>-1 && piratDone[cardIndex]==-1) {
					activePirat=cardIndex;
					// A type 4 pirate takes its free cards from piratKampfStaerke[2]; the others
					// use piratenDef column 1.
					aktFreeLimit=piratenDef[piraten[activePirat]][2]==4?piratKampfStaerke[2]:piratenDef[piraten[activePirat]][1];
					aktKampfTarget=piratKampfStaerke[activePirat];
					aktKampfRob=-1;
					aktKampfStufe=stufe;
					phase=1;
				} else err=-3;
			}


			// Each error code maps to its own localized text key.
			if (err<0) {
				if (err==-1) sendError(curPl,
							Pkg.GAMEBOARD.f("err_1"));
				if (err==-2) sendError(curPl,
							Pkg.GAMEBOARD.f("err_2"));
				if (err==-3) sendError(curPl,
							Pkg.GAMEBOARD.f("err_3"));
				if (err==-4) sendError(curPl,
							Pkg.GAMEBOARD.f("err_4"));
				if (err==-5) sendError(curPl,
				Pkg.GAMEBOARD.f("err_5"));
				if (err==-6) sendError(curPl,
				Pkg.GAMEBOARD.f("err_6"));
				if (err==-7) sendError(curPl,
				Pkg.GAMEBOARD.f("err_7"));
				if (err==-8) sendError(curPl,
				Pkg.GAMEBOARD.f("err_8"));
			}

			sendBoard();

		}	else {
			sendError(curPl, Pkg.GAMEBOARD.f("Illegal Action detected: sendPhase="+sendPhase+",  phase="+phase));
			sendBoard();
		}

	}
	/**
	 * The cards are pushed onto the top in order value 2, 1, 0, so the card marked 0 ends on top.
	 * Example: marks [1,0,2] for A,B,C give B, A, C as the next draws. At most one card marked 3
	 * goes to ablageStapel.
	 */
	private void endSortAktion(IntVector order) {
		boolean discarded=false;
		for (int o=2;o>-1;o--) {
			for (int i=0;i<order.size();i++) {
				if (order.elementAt(i)==o) {
					int ca=(sortierStapel.elementAt(i));
					kartenStapel.addFirst(ca);
				} else if (!discarded && order.elementAt(i)>2) {
					ablageStapel.addElement(sortierStapel.elementAt(i));
					discarded=true;
				}
			}
		}
		sortierStapel.removeAllElements();
	}

	public int nextPhase(int phase) {
		return 16; //endwertungsphase erreicht
	}

	public void doAnswer(int command, ServerThread pl, Data dat) {
		switch (command) {
		case 700:
			// Spectators' actions are ignored.
			if (!pl.kiebitz) execAction(pl.getPlaying(), (Integer)dat.v.elementAt(0),dat.v);
			break;
		}
	}

	public void sendComplete() {
		sendGameStatus();
		sendBoard();
	}

	public void sendComplete(GameReceiver pl) {
		sendGameStatus(pl);
		sendBoard(pl);
	}

	public void sendGameStatus(GameReceiver st) {
		Data dat=st.makeData(702, getSpielClient());
		// Only one name slot is sent, matching the single player.
		for (int i = 0; i < 1; i++) if (spieler[i]!=null) dat.v.addElement(spieler[i].getPName());
		else dat.v.addElement("");
		dat.v.addElement(getStatusArray());
		if (!replay) st.sendDataObject(dat);
	}


	/**
	 * Eleven values in a fixed order; sendBoard embeds this same array.
	 */
	public int[] getStatusArray() {
		int ret[]={		stufe,
						lebenspunkte,
						gefahrStapel.size(),
						gefahrAblageStapel.size(),
						kartenStapel.size(),
						ablageStapel.size(),
						tollpatschStapel.size(),
						zerstoertStapel.size(),
						piratenDef[piraten[0]][0],
						piratenDef[piraten[1]][0],
						aktKampfStufe,
		};
		return ret;
	}


	public void sendGameStatus() {
		for (GameReceiver playerInfo : getReceiverArray()) {
			sendGameStatus(playerInfo);
		}
	}


	public void sendBoard() {
		for (GameReceiver playerInfo : getReceiverArray()) {
			sendBoard(playerInfo);
		}
	}


	public void sendBoard(GameReceiver st) {
		Data dat=st.makeData(700,getSpielClient());

		// Picks the tutor chapters from the phase; in other phases the previous choice stays.
		if (phase==0) tutorChapter="intro,intro2,aktionWaehlen,gefahrDetail";
		if (phase==4) tutorChapter="piratWaehlen,piratDetail";
		if (phase==3) tutorChapter="kartenZerstoeren";
		if (phase==1 && activePirat==-1) tutorChapter="kampf,kampfAblauf,kartenAktionen,nochAktionen,kartenSortieren";
		if (phase==1 && activePirat!=-1) tutorChapter="kampf,kampfAblauf,kartenAktionen,nochAktionen,kartenSortieren";


		// The entries are positional, so adding or moving one shifts every later position in the
		// message.
		dat.v.addElement(new Integer(anzMitSpieler));
		dat.v.addElement(new Integer(st.getPlaying()));
		dat.v.addElement(new Integer(round));
		dat.v.addElement(new Integer(phase));
		dat.v.addElement(new Integer(currentPlayer));
		dat.v.addElement(new Boolean(wertung));


		dat.v.addElement(tutorChapter);

		dat.v.addElement(getStatusArray());
		dat.v.addElement(gefahrAblageStapel);
		dat.v.addElement(ablageStapel);
		dat.v.addElement(zerstoertStapel);
		dat.v.addElement(piraten);
		dat.v.addElement(chooseGefahr);
		dat.v.addElement(new Integer(activeCard));
		dat.v.addElement(new Integer(activeCardIndx));
		dat.v.addElement(new Integer(aktuelleGefahr));
		dat.v.addElement(new Integer(aktFreeLimit));
		dat.v.addElement(new Integer(aktKampfTarget));
		dat.v.addElement(new Integer(aktKampfRob));
		dat.v.addElement(new Integer(discardLives));
		dat.v.addElement(new Integer(calcKampfWert()));
		dat.v.addElement(offeneKarten[0]);
		dat.v.addElement(offeneKarten[1]);
		dat.v.addElement(new Integer(freeDrawCards));
		dat.v.addElement(new Integer(freeCardActions));
		dat.v.addElement(new Integer(copiedCard));
		dat.v.addElement(sortierStapel);
		dat.v.addElement(piratKampfStaerke);
		dat.v.addElement(new Integer(activePirat));
		dat.v.addElement(piratDone);
		dat.v.addElement(finalePunkte);
		dat.v.addElement(new Integer(copyCardIndex));
		dat.v.addElement(kampfEndeInfo);
		dat.v.addElement(kampfPhase);

		if (!replay) st.sendDataObject(dat);
	}


	/**
	 * Adds one five-int record (what, two from values, two to values) to a copy of arr, or starts
	 * a new array when arr is null.
	 */
	public int[] appendAnim(int arr[], int wh, int fr1, int fr2, int to1, int to2) {
		int le=(arr==null)?0:arr.length;
		int ret[]=(arr!=null)?new int[arr.length+5]:new int[5];
		if (arr!=null) System.arraycopy(arr,0,ret,0,arr.length);
		ret[le]=wh;
		ret[le+1]=fr1;
		ret[le+2]=fr2;
		ret[le+3]=to1;
		ret[le+4]=to2;
		return ret;
	}
	private void sendAnim(int curPl, int[] animMe, int[] animOther) {
		for (GameReceiver playerInfo : getReceiverArray()) {
			// The acting player's receiver gets animMe and all others get animOther.
			if (playerInfo==spieler[curPl]) {
				sendAnim(playerInfo, animMe);
			} else {
				sendAnim(playerInfo, animOther);
			}
		}
	}


	public void sendSound(String pa, int id) {
		for (GameReceiver st:getReceiverArray()) {
			Data dat=st.makeData(701,getSpielClient());
			dat.v.addElement(pa);
			dat.v.addElement(id);
			if (!replay) st.sendDataObject(dat);
		}
	}

	@Override
	public void setFeatured(int fet) {
		// Always stores 1, whatever value is passed.
		this.featured=1;
	}

	@Override
	public int getFeatured() {
		return 1;
	}

	@Override
	public boolean isArchive() {
		return false;
	}

	@Override
	public void construct(int nr) {
		super.construct(nr);
		initGame();
	}

	@Override
	public int getSpielID() {
		return freitagid;
	}

	@Override
	public String getSpielClient() {
		return "FreitagBoard";
	}

	@Override
	public int getMinMaxPlayer() {
		// Packs 1 in the upper 16 bits and mitsp in the lower 16.
		return (1<<16)|mitsp;
	}

	public int getRound() {
		return round;
	}

	public void setRound(int round) {
		this.round=round;
	}

	public int getPhase() {
		return phase;
	}

	public void setPhase(int phase) {
		this.phase=phase;
	}

	public void setDifficulty(int dif) {
		this.difficulty=dif;
	}

	public int getDifficulty() {
		return difficulty;
	}

	public static void main(String argv[]) {
	}

	public void trackAchievements() {
	}

	public void trackRecords() {
	}

	public void sendAchievementChange() {
	}

	public void calcNewRatings(int winner) {
	}
	
	public int[][] get2Int(int x, int y){
		return new int[x][y];
	}
	
	/**
	 * One recorded action: the action word and its two discard masks, written out by
	 * getRecoedDataString.
	 */
	class Record implements Serializable {
		int act;
		long dest[];
		public Record(int a, long[] dest) {
			act=a;
			this.dest=dest;
		}
	}

}
