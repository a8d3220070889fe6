/*
 * Shows a card game board: it applies game state that arrives from a server and sends the player's
 * choices back. rundo takes one buffered message per call; a board message runs getBoard on the UI
 * thread, which reads the state in a fixed order into fields and pushes it to the Background's
 * cards, action and status views. Input handlers such as selectLeft, selectRight, drawMore and
 * cardChoosen check the current phase and then call sendAction, which packs a power value, the
 * current phase and an act number into one int. The static text tables are shared by all instances
 * and are replaced with localized text whenever the language is set.
 */
package de.nornelin.game;

import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.Dimension;
import de.nornelin.gen.Image;
import de.nornelin.gen.ImageButton;
import de.nornelin.gen.IntVector;
import de.nornelin.gen.JvPoint;
import de.nornelin.gen.MultiSound;
import de.nornelin.gen.NativAnimation;
import de.nornelin.gen.Rectangle;
import de.nornelin.menu.Factory;
import de.nornelin.menu.FreitagConfig;
import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;
import de.nornelin.server.Data;
import de.nornelin.server.Vect;

import java.util.Vector;

public class FreitagBoard extends BaseBoard implements ActionReceiver {
	
	/**
	 * Holds one name per card index, 40 entries, parallel to actionNames, robDef and cardRobImgs.
	 * setLanguage and localInit overwrite every entry with localized text, and the constructor
	 * calls setLanguage, so these literals are replaced as soon as a board exists.
	 */
	static final String[] cardNames = {"unkonzentriert","schwach","isst","konzentriert","genial","Waffe","Erfahrung","Erkenntnis","Strategie","Vision",
		"Nahrung","Erfahrung","Erkenntnis","Strategie","Vision","Wiederholung", "Waffe","Nahrung","Erkenntnis","Trick","Mimikry",
		"Wiederholung","Nahrung","AusrÃ¼stung","Erkenntnis","Trick","Strategie","Mimikry","BÃ¼cher","sehr mÃ¼de",
		"hungrig","Ã¤ngstlich","Ã¤ngstlich","unkonzentriert","blÃ¶de","blÃ¶de","sehr blÃ¶de","sehr hungrig","idiotisch","selbsmÃ¶rderisch"};
	static final String[] actionNames={"...","..","+2 Leben","...","...","...","+1 Karte","1x zerstÃ¶ren","1x tauschen","3 Karten sortieren",
		"+1 Leben","+1 Karte","1x zerstÃ¶ren","1x tauschen","3 Karten sortieren","1x verdoppeln","...","+1 Leben","1x zerstÃ¶ren","1x unter den Stapel",
		"1x kopieren","1x verdoppeln","+1 Leben","+2 Karten","1x zerstÃ¶ren","1x unter den Stapel","2x tauschen","1x kopieren",
		"Phase -1 ","Stopp","-1 Leben","hÃ¶chste Karte = 0","hÃ¶chste Karte = 0","...","...","...","...","-2 Leben","...","..."};
	
	static final String[] kampfNames={MenuMaster.getText("Kannibalen"),
				MenuMaster.getText("Wilde Tiere"),MenuMaster.getText("Insel weiter erkunden"),MenuMaster.getText("Insel erkunden"),MenuMaster.getText("Mit dem Floss zum Wrack")};
		
	/**
	 * Has one row per card, indexed by the low 10 bits of a card value. selectLeft and selectRight
	 * read column 2 as the card's action and only accept values from 0 to 12. For example, card 6
	 * gives robDef[6][2] = 2, which is accepted, while card 0 gives -1 and is ignored.
	 */
	static int[][] robDef = {  {-1, 1, -1, -1},
		{0, 1, -1, -1},{0, 1, 1, -1},{1, 1, -1, -1},{2, 1, -1, -1},
		{4, 1, -1, 0},{3, 1, 2, 1},{3, 1, 4, 2},{3, 1, 6, 3},{3, 1, 9, 4},
		{2, 1, 0, 5},{2, 1, 2, 6},{2, 1, 4, 7},{2, 1, 6, 8},{2, 1, 9, 9},{2, 1, 11, 10},{2, 1, -1, 11},
		{1, 1, 0, 12},{1, 1, 4, 13},{1, 1, 5, 14},{1, 1, 8, 15},{1, 1, 11, 16},
		{0, 1, 0, 17},{0, 1, 3, 18},{0, 1, 4, 19},{0, 1, 5, 20},{0, 1, 7, 21},{0, 1, 8, 22},{0, 1, 10, 23},
		{0, 2, 15, -1},{0, 2, 12, -1},{0, 2, 14, -1},{0, 2, 14, -1},{-1, 2, -1, -1},{-2, 2, -1, -1},{-2, 2, -1, -1},
		{-3, 2, -1, -1},{0, 2, 13, -1},{-4, 2, -1, -1},{-5, 2, -1, -1}
		
	};
	
	static int[][] kampfDef = {{14, 9, 5, 5, 5}, {11, 7, 4, 4, 6}, {11, 7, 4, 4, 7}, {11, 7, 4, 4, 8}, {11, 7, 4, 4, 9}, {8, 5, 2, 3, 10}, {8, 5, 2, 3, 11}, {8, 5, 2, 3, 12}, {8, 5, 2, 3, 13}, {8, 5, 2, 3, 14}, {8, 5, 2, 3, 15}, {6, 3, 1, 2, 16}, {6, 3, 1, 2, 17}, {6, 3, 1, 2, 18}, {6, 3, 1, 2, 19}, {6, 3, 1, 2, 20}, {6, 3, 1, 2, 21}, {3, 1, 0, 1, 22}, {3, 1, 0, 1, 23}, {3, 1, 0, 1, 24}, {3, 1, 0, 1, 25}, {3, 1, 0, 1, 26}, {3, 1, 0, 1, 27}, {3, 1, 0, 1, 28}};
	/**
	 * getBoard overwrites rows 8 and 9 in place with the current pirate strengths. Because the
	 * table is static, that change is visible to every board.
	 */
	static int[][] piratenDef = {{16, 7, 0}, {20, 6, -1}, {22, 9, 1}, {25, 7, -1}, {30, 8, -1}, {35, 9, -1}, {40, 10, -1}, {52, 10, 2}, {-1, 5, 3}, {-1, -1, 4}};
	/**
	 * In target selection, a card whose value equals CARD_START+1 cannot be picked while the
	 * selected action card also has that value.
	 */
	final static int CARD_START = 26;
	final static int KAMPF_ENDE = 2;
	
	/**
	 * These phase numbers are compared with the phase received from the server. The literals 15,
	 * 16 and 17 are used directly elsewhere, and 16 is the phase that ends the game.
	 */
	final static int DESTROY_CARDS = 3;
	final static int PIRRAT_ZIEHEN = 4; 
	final static int GEFAHR_ZIEHEN = 0; 
	final static int KAEMPFEN = 1;
	final static int KARTE_ZIEHEN = 10;
	final static int ZERSTOEREN = 11;
	final static int SORTIEREN = 12;
	final static int TAUSCHEN = 13;

	private static final int mitsp = 1;
	
	static Background bg;
	
	public static final int MODE_16_10 = 1;
	public static final int MODE_16_9 = 2;

	public static final int MODE_4_3 = 0;

		
	Rundenanzeiger rundenanzeiger;
	ImageButton home;
	ActionButton actionButton;
	
	int ceX = 0;
	int ceY = 0;
	int errorW = 0;
	int errorH = 0;
	int playing = 0;
	
	/**
	 * Uses the same encoding as selCard: an index into the left row, plus 512 for the right row.
	 */
	public int copiedCardIndex;
	public int kampfPhase = 0;
	int[] animationArr;
	int dragTyp;
	int[] flying;
	JvPoint[] fp;
	JvPoint[] fpt;
	int[] fsP1;
	int[] fsP2;
	int jpc;
	int jpvx;
	int jpvy;
	int jpx;
	int jpy;
	Image[] kartenImg;
	Image[][] kartenOrg;
	String[] localStrings;
	Card testCard;
	

	final static int cardRobImgs[] = {2, 3, 4, 5, 6, 24, 25, 18, 22, 1,
			20, 25, 18, 22, 1, 23, 24, 20, 18, 17,
			19, 23, 20, 21, 18, 19, 22, 19, 16, 9,
			8, 7, 7, 10, 11, 11, 12, 15, 13, 14

	};
	
	/**
	 * Screen scale in 256ths. layout(int) sets it to 256, 128 or 96, and the static screen-size
	 * getters use it.
	 */
	public static int scaleIt = 128;

	public IntVector kampfEndeInfo;
	int[] handsizes;
	/**
	 * getBoard compares element 0 before and after each update to detect a change of stage.
	 */
	public int[] status;
	int stufe = 0;
	Vector<Card>[] muenzenViews;
	int round = 1;
	int phase = 0;
	int childPhase = -1;
	int schupfDiscard = 0;
	Vector<Card>[] schupfKartenViews;
	boolean lastRound = false;
	/**
	 * getBoard replaces these stacks with the objects it receives, so the initial vectors only
	 * matter before the first update.
	 */
	IntVector ablageStapel = new IntVector(110, 5);
	IntVector zerstoertStapel = new IntVector(110, 5); 
	IntVector gefahrAblageStapel = new IntVector(110, 5);
	int aktuelleGefahr = -1;
	int aktFreeLimit = 0;
	int aktKampfTarget = 0;
	int aktKampfRob = -1;
	int aktKW = 0;
	int discardLives = 0;
	int freeDrawCards = 0;
	int freeCardActions = 0;
	int copyCard = -1;
	IntVector sortierStapel = new IntVector(3, 5);
	int[] piratKampfStaerke = new int[3];
	int activePirat = -1;
	int[] piratDone = new int[2];
	int[] finalePunkte = new int[5];
	int[] chooseGefahr = new int[2];
	int[] piraten = new int[2];
	/**
	 * Holds the left (0) and right (1) rows of open card values. Both slots are null until the
	 * first getBoard, so the selection methods need a board update first.
	 */
	IntVector[] offeneKarten = new IntVector[2];
	boolean wertung;
	boolean[] done = new boolean[1];
	boolean[] canPass = new boolean[1];
	
	/**
	 * Holds one bit mask per row, where bit i selects card i of that row. It is reset in the fight
	 * and fight-end phases.
	 */
	long[] destroy = new long[2];
	int selected = -1;

	/**
	 * Has one row per player count (anzSpieler-1), made of x,y pairs in the 1220-wide design
	 * space. Pair 0 is the own seat, and getPosition indexes the row by seat relative to iAmId.
	 */
	int[][] sitzPos = {{510, 780},
			{510, 780, 510, -200},
			{510, 780, -180, -200, 1120, -200},
			{510, 780, - 180, 250, 500, -200, 1120, 250},
			{510, 780, - 180, 600, 0, -200, 900, -200, 1120, 600},
			{510, 780, - 180, 600, 0, -200, 500, -200, 900, -200, 1120, 600}
	};
	String[] spielerName = {"", "", "", "", "", ""};
	boolean iAmPlaying = false;
	int anzSpieler = 0;
	int iAmId = -1;
	String errorText = "";
	int errorX = 200;
	int errorY = 200;
	int errorAge = -1;
	int currentPlayer = -1;
	
	int animation = 0;
	int cardw = 200;
	int cardh = 328;
	int[] tab = {30, 20, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10};
	// four hit areas (x1, y1, x2, y2) used while choosing a danger
	int[] places = {2, 37, 48, 122, 59, 2, 99, 84, 107, 35, 159, 124, 59, 86, 104, 165};
	int mode = 0;
	boolean withAnimations = true;
	int testTicker = 0;
	
	static String[] pirateNames;
	Image freiImg[];
	Image freiOrgImg[];
	Card maxCard;

	long lastMove = 0;
	int bubbleInfo = 0;
	boolean painted = false;
	boolean dontDrawKampfWert = false;
	boolean noResponse = false;
	int animSleep = 50;
	int animLength = 16;
	/**
	 * Computed once when the field is initialised, from the default 16, giving 4; later changes to
	 * animLength do not update it.
	 */
	int animDelta = animLength / 4;
	int[] jiy = {0, 4, 6, 8, 10, 12, 13, 14, 14, 13, 12, 10, 8, 6, 4, 0, 0, 0, 0};
	int[] jishrink = {255, 240, 220, 200, 180, 160, 140, 120, 100, 80, 60, 40, 40, 40, 40, 40, 40, 40, 40};
	int mx = 0;
	int sx = 0;
	int sy = 0;
	boolean showBlock = true;
	int blockInput = 1;
	int inputR = 1;
	int inputS = 2;
	
	/**
	 * Chooses the layout mode from the ratio of the longer screen side to the shorter one. Below
	 * 1.5 it uses 4:3, below 1.7 it uses 16:10, and otherwise 16:9. For example, 1024x768 gives
	 * 1.33 (4:3), 1280x800 gives 1.6 (16:10), and 1920x1080 gives 1.78 (16:9).
	 */
	public FreitagBoard(Rectangle r) {
		super(r);
		
		double w = Math.max(Nativ.getScreenWidth(),Nativ.getScreenHeight());
		double h = Math.min(Nativ.getScreenWidth(),Nativ.getScreenHeight());
		double v = w/h;
		
		if (v<1.5) {
			mode=MODE_4_3 ;
		} else if (v <1.7) {
			mode = MODE_16_10;
		} else {
			mode = MODE_16_9;
		}
		
		
		// playSound(int) uses the position in this list as the sound number.
		sounds = new MultiSound(new String[]{"sound/start.wav","sound/danger1.wav",
			"sound/danger2.wav","sound/danger3.wav",
			"sound/doubleparrot.wav","sound/card2.wav","sound/bird.wav","sound/danger.wav"
		});
		
		bg = new Background(this,getWidth()/2,getHeight()/2);
		bg.setScale(2);
		this.addView(bg);
		
		
		rundenanzeiger = new Rundenanzeiger(this);
		rundenanzeiger.setZ(5);
		
		home = new ImageButton("Home.png",102,this);
		home.setZ(200);
		
		
		dummyCard = this.createCard(0, 0);

		// Must come after bg is created, because initPics writes to bg.statusView.
		setLanguage(MenuMaster.language);

	}
	
	@Override
	public void setLanguage(String lang) {
		super.setLanguage(lang);
		initPics();
		
		if (this.actionNames!=null)
		for (int i=0;i<actionNames.length;i++) {
			actionNames[i]=MenuMaster.getText("actionNames_"+i);
		}
		if (cardNames!=null)
			for (int i=0;i<cardNames.length;i++) {
				cardNames[i]=MenuMaster.getText("cardNames_"+i);
			}
		if (kampfNames!=null)
			for (int i=0;i<kampfNames.length;i++) {
				kampfNames[i]=MenuMaster.getText("fightNames_"+i);
			}
		pirateNames = new String[10];
		for (int i=0;i<10;i++) {
			pirateNames[i]=MenuMaster.getText("pirateNames_"+i);
		}
		
		Background.tutor.initChapters();
		
	}

	public void initPics() {
		// Gives the status view a fixed starting set of values until getBoard supplies the
		// server's status array.
		Card.initPics();
		bg.statusView.setWerte(new int[]{1, 2, 3, 4, 2, 2, 2, 2, 2, 4});
	}

	
	@Override
	public void layout() {

		layout(childPhase > -1? childPhase : phase);
	}
	
	public static int getScreenHeight() {
		// Scales the native size by scaleIt/256. With scaleIt 128 a height of 1080 becomes 540.
		return Nativ.getScreenHeight()*scaleIt/256;
	}
	public static int getScreenWidth() {
		return Nativ.getScreenWidth()*scaleIt/256;
	}
	public void layout(int phase) {
		
		screenSize = MenuMaster.getScreenSize();
		if (screenDiagonal < 0)
			screenDiagonal = (float) Math.sqrt(screenSize.width * screenSize.width + screenSize.height*screenSize.height )/Nativ.getDensity();
		setFrame(0, 0, screenSize.width, screenSize.height);
		
		int space = (int) (screenSize.height*0.01);
		fieldRect.setBounds(space, space, (int) (screenSize.width*0.54), (int) (screenSize.height*0.78));
		super.layout();
		
		// The checks run in order, so widths above 1400 end at 96, widths above 800 at 128, and
		// all others at 256.
		if (Nativ.getScreenWidth()>800) {
			scaleIt = 128;
		} else {
			scaleIt = 256;
		}
		if (Nativ.getScreenWidth()>1400) {
			scaleIt = 96;
		}
		
		// The background frame is only rebuilt when its width no longer matches. The scale is set
		// to 1 around setFrame and only afterwards to 256/scaleIt. For example, a 1920-wide screen
		// gives a 720-wide frame scaled by about 2.67.
		if (bg.getWidth() != screenSize.width*scaleIt/256) {
			bg.setScale(1);
			bg.setFrame(0, 0, screenSize.width*scaleIt/256, screenSize.height*scaleIt/256);
			bg.setScale(256.0/scaleIt);
		}
		if (bg.getCenter().x!= this.getWidth()/2) {
			bg.setCenter(this.getWidth()/2, this.getHeight()/2);
		}
		
	
	}
	
	/**
	 * Converts a coordinate from the 1220-wide design space to pixels. On a 2440-wide board,
	 * co(484) is 968.
	 */
	public int co(int co) {
		return getWidth()*co/1220;
	}

	public int colSel = -1;
	
	public boolean koiMode = false;

	static float screenDiagonal = -1;
	Dimension screenSize;

	MultiSound sounds;

	Card dummyCard;
	
	
	@Override
	public void localInit() {
		for (int i=0;i<actionNames.length;i++) {
			actionNames[i]=MenuMaster.getText("actionNames_"+i);
		}
		for (int i=0;i<cardNames.length;i++) {
			cardNames[i]=MenuMaster.getText("cardNames_"+i);
		}
		pirateNames = new String[10];
		for (int i=0;i<10;i++) {
			pirateNames[i]=MenuMaster.getText("pirateNames_"+i);
		}
		initPics();
	}
	public void setAnzSpieler(int anzSpieler) {
		if (this.anzSpieler!=anzSpieler) {
			this.anzSpieler = anzSpieler;
		}
	}
	
	public void setPlaying(int pl) {
		if (iAmId!=pl) {
			iAmId = pl;
		}
	}

	public void setRound(int round) {
		// The round indicator is only told when the round actually changes.
		if (this.round!=round) {
			this.round = round;
			rundenanzeiger.setRound(round);
		}
	}
	
	
	public void setPhase(int phase) {
		// Clearing the child phase first means every phase update drops any child phase. That step
		// may already trigger a layout.
		setChildPhase(-1);
		if (this.phase!=phase) {
			this.phase = phase;
			layout();
		}
	}
	
	public void setChildPhase(int childPhase) {
		if (this.childPhase!=childPhase) {
			this.childPhase=childPhase;
			layout();
		}
	}

	boolean passenIsActive = true;
	
	Rectangle fieldRect = new Rectangle(10,10);

	
	
	public int selCard = -1;
	int activeCard = -1;
	int activeCardIndx = -1;
	
	Vector<Card> handKartenView = new Vector<Card>();
	AuswahlPfeil auswahlPfeil;


	int lock = 1000;
	int clickLock = 0;
	

	int layoutHand = 0;
	
	String tutorChapter = "intro";
	public void setCurrentPlayer(int currentPlayer) {
		this.currentPlayer = currentPlayer;
	}
	public void setWertung(boolean wertung) {
		this.wertung = wertung;
	}
	
	public void drawStop() {
		if (phase==KAEMPFEN) {
			
			sendAction(0,0);
		}
	}
	public void drawMore(int act) {
		
		if (act==0) {
			if (phase==KAEMPFEN) {
				
				sendAction(1,0);
			}
			if (phase==KARTE_ZIEHEN) {
				sendAction(2,0);
			}
		} else {
			// the action is sent as if it came from the matching phase
			int tmpPhase = phase;
			phase = (act==1)?KAEMPFEN:KARTE_ZIEHEN;
			sendAction(act,0);

			phase = tmpPhase;
		}
	}
	
	public void cardChoosen(int cardnr) {
		// Only the danger and pirate choice phases react. The chosen card number is sent as the
		// act with power 0.
		if (phase==GEFAHR_ZIEHEN) {
			this.sendAction(0,cardnr);
		}
		if (phase==PIRRAT_ZIEHEN) {
			this.sendAction(0,cardnr);
		}
		
	}
	
	public int countSelectedNahrung() {
		
		int sum = 0;
		for (int i=0;i<offeneKarten[0].size();i++) {
			if ((destroy[0]>>i&1L)==1) {
				if ((offeneKarten[0].elementAt(i)&1023)>=29) {
					sum++;
				}
				sum++;
			}
		}
		for (int i=0;i<offeneKarten[1].size();i++) {
			if ((destroy[1]>>i&1L)==1) {
				if ((offeneKarten[1].elementAt(i)&1023)>=29) {
					sum++;
				}
				sum++;
			}
		}
		return sum;
	}
	
	public void selectGefahr() {
		
	}
	// bit 9 of the index selects the right card row
	public int getSelCard(int indx) {
		return offeneKarten[indx>>9&1].elementAt(indx&511);
	}
	public void selectLeft(int indx) {
		if (phase==DESTROY_CARDS) {
			// Toggles the card, then undoes the toggle if the recomputed total would exceed
			// discardLives. This keeps the selection within the limit.
			destroy[0]^=1<<indx;
			int before = this.discardLives;
			int after=this.countSelectedNahrung();
			if (after>before) {
				destroy[0]^=1<<indx;
			}
			bg.cardsView.setSelectedCards(destroy);
			bg.actionView.repaint();
		}
		if (phase==KAEMPFEN || phase==TAUSCHEN || phase==17 || phase == 15 ) {
			// In parameter mode one target card is picked. In phase 15 it must differ from
			// copiedCardIndex, in phase 17 it must differ from copiedCardIndex or from selCard,
			// and in other phases from selCard. The new selection replaces both masks, so only one
			// card is selected across both rows.
			if (bg.actionView.paramMode==1) {
				boolean cops = copiedCardIndex!=indx;
				boolean base = selCard!=indx;
				boolean dis=indx<offeneKarten[0].size() && offeneKarten[0].elementAt(indx)==CARD_START+1
						&& getSelCard(selCard)==CARD_START+1;
				if (!dis && (phase==15 && cops || 
						phase==17 && cops ||
						phase!=15 && base)
						) {
					
					selected=indx;
					destroy[0] = 1<<indx;
					destroy[1] =0;
					bg.cardsView.setSelectedCards(destroy);
				}
			} else {
				// Outside parameter mode the card becomes the action card only if bit 29 of its
				// value is clear and its robDef action lies between 0 and 12.
				if (indx>-1 && indx<this.offeneKarten[0].size()) {
					int aktion = robDef[offeneKarten[0].elementAt(indx)&1023][2];
					
					
					if ((offeneKarten[0].elementAt(indx)>>29&1)==0 && aktion>-1 && aktion<13) {
						bg.actionView.setActionCard(createCard(offeneKarten[0].elementAt(indx),0),offeneKarten[0].elementAt(indx)&1023);
						selCard =indx;
						bg.cardsView.unmarkCards();
						bg.cardsView.markCard(selCard);
					} 
				}
			}
		}
	}
	
	public void selectRight(int indx) {
		// Mirrors selectLeft for the right row. Indices are stored with 512 added, so getSelCard
		// and the view marks can tell which row they belong to.
		if (phase==DESTROY_CARDS) {
			destroy[1]^=1<<indx;
			int before = this.discardLives;
			int after=this.countSelectedNahrung();
			if (after>before) {
				destroy[1]^=1<<indx;
			}
			bg.cardsView.setSelectedCards(destroy);
			bg.actionView.repaint();
		}
		
		if (phase==KAEMPFEN || phase==TAUSCHEN || phase==17 || phase == 15 ) {
			if (bg.actionView.paramMode==1) {
				boolean cops = copiedCardIndex!=(indx+512);
				boolean base = selCard!=(indx+512);
				boolean dis = indx<offeneKarten[1].size() && offeneKarten[1].elementAt(indx)==CARD_START+1 &&
						getSelCard(selCard)==CARD_START+1;
				if (!dis && (phase==15 && cops || 
						phase==17 && cops ||
						phase!=15 && base)
						) {
				
					selected=indx|512;
					destroy[1] = 1<<indx;
					destroy[0] =0;
					bg.cardsView.setSelectedCards(destroy);
				}
			} else {
				if (indx>-1 && indx<this.offeneKarten[1].size()) {
					int aktion = robDef[offeneKarten[1].elementAt(indx)&1023][2];
					
					if ((offeneKarten[1].elementAt(indx)>>29&1)==0 && aktion>-1 && aktion<13) {
						bg.actionView.setActionCard(createCard(offeneKarten[1].elementAt(indx),0),offeneKarten[1].elementAt(indx)&1023);
						selCard =indx+512;
						bg.cardsView.unmarkCards();
						bg.cardsView.markCard(selCard);
					}
				}
			}
		}
	}
	
	public String getChapterWhitelist() {		
		
		if (phase==KAEMPFEN && bg.actionView.viewId==1) {
			return "kampf,kampfAblauf";
		}
		if (phase==KAEMPFEN && bg.actionView.viewId==2) {
			
			return "nochAktionen";
		}
		if (phase==KAEMPFEN && bg.actionView.viewId==6) {
			return "kartenSortieren";
		}
		if (phase==KAEMPFEN && bg.actionView.viewId==7) {
			return "karteNutzen";
		}

		return "";
	}
	
	public void getBoard(Vect v ) {
		// Reads the fields strictly in this order, moving pos forward once per field, so the
		// sender must use the same order and types or a cast fails. A Vect with 3 or fewer
		// elements skips the state update but still recomputes iAmPlaying.
		if (v.size()>3) {
			int pos = 0;
			
			
			setAnzSpieler((Integer) v.elementAt(pos++));
			setPlaying ((Integer) v.elementAt(pos++));
			setRound((Integer) v.elementAt(pos++));
			setPhase((Integer) v.elementAt(pos++));
			setCurrentPlayer((Integer) v.elementAt(pos++));
			setWertung((Boolean) v.elementAt(pos++));
			this.tutorChapter = (String) v.elementAt(pos++);
			Background.tutor.setChapters(tutorChapter);
			
			if (this.firstRec && Background.tutor.describeMe) {
				firstRec = false;
				Background.tutor.setOpen(true);
			}

			// The old stage and fight phase are saved before they are overwritten, so the stage
			// info and fight phase views are shown only on a change.
			int oStufe = 0;
			int aktuelleGefahr = this.aktuelleGefahr;
			if(status!=null) {
				oStufe=status[0];
			}
			
			status = ((int[])v.elementAt(pos++));
			if (bg!=null && bg.statusView!=null) {
				bg.statusView.setWerte(status);
			}
			
			
			
			gefahrAblageStapel = (IntVector) v.elementAt(pos++);
			ablageStapel = (IntVector) v.elementAt(pos++);
			zerstoertStapel = (IntVector) v.elementAt(pos++);
			piraten = ((int[])v.elementAt(pos++));
			chooseGefahr = ((int[])v.elementAt(pos++));
			activeCard = ((Integer) v.elementAt(pos++));
			activeCardIndx =  ((Integer) v.elementAt(pos++));
			this.aktuelleGefahr = ((Integer) v.elementAt(pos++));
			aktFreeLimit = ((Integer) v.elementAt(pos++));
			aktKampfTarget = ((Integer) v.elementAt(pos++));
			aktKampfRob = ((Integer) v.elementAt(pos++));
			discardLives = ((Integer) v.elementAt(pos++));
			aktKW = ((Integer) v.elementAt(pos++));
			offeneKarten[0]= ((IntVector) v.elementAt(pos++));
			offeneKarten[1] = ((IntVector) v.elementAt(pos++));
			freeDrawCards= ((Integer) v.elementAt(pos++));
			freeCardActions = ((Integer) v.elementAt(pos++));
			copyCard= ((Integer) v.elementAt(pos++));
			sortierStapel= ((IntVector) v.elementAt(pos++));
			piratKampfStaerke = ((int[])v.elementAt(pos++));
			activePirat = ((Integer) v.elementAt(pos++));
			piratDone = ((int[])v.elementAt(pos++));
			finalePunkte = ((int[])v.elementAt(pos++));
			copiedCardIndex = (Integer)v.elementAt(pos++);
			kampfEndeInfo=(IntVector)v.elementAt(pos++);
			int okp = kampfPhase;
			kampfPhase=(Integer)v.elementAt(pos++);

			
			bg.cardsView.setLeft(offeneKarten[0]);
			bg.cardsView.setRight(offeneKarten[1]);
			// The pirate is shown when one is active, except in the end phase (16). Otherwise the
			// current danger is shown.
			if (this.activePirat>-1 && phase !=16) { 
				bg.cardsView.setPirat();
			} else {
				bg.cardsView.setGefahr(this.aktuelleGefahr);
			}
			
			bg.cardsView.layout();
			

			if (kampfPhase>0 && okp!=kampfPhase) {
				bg.setKampfPhase();
			}
			if (status[0]!=oStufe && status[0]>0) {
				bg.setStufenInfo();
			}
			
			
			// Pirate rows 8 and 9 are reset first and then filled from piratKampfStaerke for
			// whichever of the two offered pirates has id 8 or 9. Pirate 9 also takes element 2 as
			// its second value.
			piratenDef[9][0]=-1;
			piratenDef[9][1]=-1;
			piratenDef[8][0]=-1;

			for (int i=0;i<2;i++){
				if (piraten[i]==9){
					piratenDef[9][0]=piratKampfStaerke[i];
					piratenDef[9][1]=piratKampfStaerke[2];
				}
				if (piraten[i]==8){
					piratenDef[8][0]=piratKampfStaerke[i];
				}
			}
			
			if (phase==GEFAHR_ZIEHEN) {
				// When both choices are -1 there is nothing to pick. Otherwise the choices are
				// shown as type-2 cards numbered choice+5, and the second one may be null.
				if (chooseGefahr[0]==-1 && chooseGefahr[1]==-1) {
					bg.actionView.setNone();
				} else {
					bg.actionView.setChoose(createCard(chooseGefahr[0]+5,2),chooseGefahr[1]!=-1?createCard(chooseGefahr[1]+5,2):null);
				}
			} else
			if (phase==PIRRAT_ZIEHEN) {
				bg.actionView.setChoosePirat(this.createCard(piraten[0],3),this.createCard(piraten[1],3));
			} else if (phase==KAEMPFEN) {
				destroy = new long[2];
				bg.actionView.setDrawMore();
				bg.actionView.repaint();
			} else if (phase==KAMPF_ENDE) {
				bg.setKampfEnde(kampfEndeInfo);
				
				destroy = new long[2];
				
			} else if (phase==DESTROY_CARDS) {
				bg.actionView.setDestroyCards();
				bg.actionView.repaint();
			}
			System.err.println("ooo"+this.offeneKarten[0].size());
			
			// This is a separate check, so the sort view is set up independently of the phase
			// chain above.
			if (this.phase==SORTIEREN) {
				bg.actionView.setCardSort();
				bg.actionView.defineCardSort(sortierStapel);
				bg.actionView.repaint();
			} 
			if (phase == KARTE_ZIEHEN || phase == 15 || phase == TAUSCHEN || phase == 17  ) {
				if (phase == 15 || phase == 17) {
					selCard = copyCard;
				}
				bg.actionView.setActionCard(createCard(activeCard,0),activeCard&1023);
			}
			bg.setGameEnd(phase==16);
			
			// At game end the cards are cleared. If the stored "nextRate" time has passed, a modal
			// dialog is scheduled via modalAfter.
			if (phase==16) {
				bg.cardsView.clear();
				long next = Factory.getMConfig().optLong("nextRate",0);
				
				if (System.currentTimeMillis() > next) {
					MenuMaster.modalAfter=20;
				}
				
				
			}
			bg.cardsView.unmarkCards();
			// A copied card takes precedence; the active card is only marked when nothing was
			// copied.
			if (copiedCardIndex>-1) {
				bg.cardsView.markCard(copiedCardIndex);
			}
			if (activeCard>-1 && activeCardIndx>-1 && copiedCardIndex==-1) {
				bg.cardsView.markCard(activeCardIndx);
			}
			
		}
		
		if (currentPlayer==iAmId && iAmId > -1) {
			iAmPlaying = true;
		} else {
			iAmPlaying = false;
		}
		
	}
	
	boolean firstRec = true;

	@Override
	public void rundo() {
		if (!dataBuffer.isEmpty()) {
			Data dat = dataBuffer.get(0);
			dataBuffer.remove(0);
			if (dat.typ==700) {
				try {
					Nativ.runOnUIThread(getClass().getMethod("getBoard", Vect.class), this, dat.v);
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				}
			}
			if (dat.typ==701) {
				playSound((String) dat.v.elementAt(0));
			}
			if (dat.typ==702) {
			}
			if (dat.typ==706) {
				AttentionView view = new AttentionView(this, (String) dat.v.elementAt(0));
				view.layout();
				bg.addView(view);
				view.setCenter(getScreenWidth()/2, getScreenHeight()/4);
				NativAnimation anim = new NativAnimation(view);
				anim.setAlpha(0.0F);
				anim.setDestroyAfterAnim(true);
				anim.setDuration(100L);
				view.addAnimation(anim);
			}
			if (dat.typ==704) {
				ErrorView view = new ErrorView(this, (String) dat.v.elementAt(0));
				view.layout();
				bg.addView(view);
				view.setCenter(getScreenWidth()/2, getScreenHeight()/2);
				NativAnimation anim = new NativAnimation(view);
				anim.setAlpha(0.0F);
				anim.setDestroyAfterAnim(true);
				anim.setDuration(100L);
				view.addAnimation(anim);
			}
		}
		bg.rundo();
	}

	// without animations the end state is applied directly
	public void startAnimIfAnimationActive(NativAnimation anim) {
		if (withAnimations) {
			anim.view.addAnimation(anim);
		} else {
			if (anim.isAlphaChangeing()) {
				anim.view.setAlpha(anim.getAlpha());
			}
			if (anim.isCenterChangeing()) {
				anim.view.setCenter(anim.getCenter());
			}
			if (anim.isRotateScaleChangeing()) {
				double[] rs = anim.getRotateScale();
				anim.view.setRotateScale(rs[0], rs[1], rs[2]);
			}
			if (anim.isHideAfterAnim()) {
				anim.view.setVisibleState(false);
			}
			// Still signals completion, so whatever animationFinished does still happens.
			anim.animationFinished();
		}
	}

	public JvPoint getPosition(int typ, int nr) {
		// Types 1 and 3 use seats counted from the own player. For example, with 4 players, iAmId
		// 2 and nr 0, (4+0-2)%4 is 2, giving sitzPos[3] pair (500, -200). Type 2 spreads the
		// players evenly: with 3 players, delta is 404 and rand is 108, so x is 110+nr*404 at y
		// 180. anzSpieler must be at least 1.
		JvPoint point;
		if (typ!=1 && typ!=3) {
			if (typ==2) {
				int delta = 1212/anzSpieler;
				int rand = (1220-((anzSpieler-1)*delta+195))/2;
				int x = rand+2+nr*delta;
				int y = 180;
				point = new JvPoint(co(x), co(y));
			} else {
				point = new JvPoint(0, 0);
			}
		} else {
			// seat relative to the own player
			int pl = (anzSpieler+nr-(iAmId>-1?iAmId:0))%anzSpieler;
			point = new JvPoint(co(sitzPos[anzSpieler-1][pl*2]), co(sitzPos[anzSpieler-1][pl*2+1]));
		}
		return point;
	}

	public boolean mouseDrag(int dx, int dy) {
		// Keeps the drag position from going past the right or bottom edge while a drag is active.
		if (dragTyp>0 && dx>getWidth()) {
			dx = getWidth();
		}
		if (dragTyp>0 && dy>getHeight()) {
			dy = getHeight();
		}
		if (dragTyp>0 && dx<0) {
		}
		if (dragTyp>0 && dy<0) {
		}
		return false;
	}

	public boolean mouseMove(int x, int y) {
		sx = x;
		sy = y;
		boolean rep;
		// Below design y 484, mx holds the pointer in design units. Above it, mx is set to -2220,
		// and a repaint is requested only if the pointer has just left the lower area.
		if (y>co(484)) {
			mx = x*1220/getWidth();
			rep = true;
		} else {
			rep = mx>-2000;
			mx = -2220;
		}
		if (phase==GEFAHR_ZIEHEN && iAmPlaying) {
			int oldColSel = colSel;
			colSel = -1;
			// Tests the four danger areas shifted by (519, 26) design units; the last area that
			// matches wins.
			for (int i=0;i<4;i++) {
				if (x>co(places[i*4]+519) && y>co(places[i*4+1]+26) && x<co(places[i*4+2]+519)
						&& y<co(places[i*4+3]+26)) {
					colSel = i;
				}
			}
			if (colSel!=oldColSel) {
				repaint();
			}
		}
		if (animation==0 && dataBuffer.size()==0 && rep) {
			repaint();
		}
		return false;
	}

	public boolean mouseUp(int x, int y) {
		dragTyp = 0;
		return false;
	}

	public boolean mouseDown(int x, int y) {
		// Each slot is half a card wide. With cardw 200, a click at design x 150 hits slot 1. In a
		// fight, a click beyond (1140, 744) sends a stop.
		if (phase==GEFAHR_ZIEHEN) {
			for (int i=0;i<2;i++) {
				if (x>co(cardw*i/2) && x<co((i+1)*cardw/2) && y<co(cardh)) {
					sendAction(0, i);
				}
			}
		}
		if (phase==KAEMPFEN) {
			for (int i=0;i<offeneKarten[0].size();i++) {
				if (x>co(cardw*i/2) && x<co((i+1)*cardw/2) && y>co(784-cardh/2)) {
					sendAction(1, i);
				}
			}
			if (x>co(1140) && y>co(744)) {
				sendAction(0, 0);
			}
		}
		return false;
	}

	// power, phase and action are packed into one int
	public synchronized void sendAction(int power, int act) {
		// Packs the power from bit 28, the phase from bit 23 and the act in the low bits. For
		// example, power 1, phase 1 and act 3 give 0x10800003. The act must stay below 2^23 and
		// the phase below 32, or they overlap the next field.
		Data dat = makeData(700);
		dat.v.addElement(new Integer(power<<28 | phase<<23 | act));
		MenuMaster.server.dataToGame(iAmId, 700, dat);
	}

	public synchronized void sendAction(int power, int act, long ll, long lr) {
		// Same packed int, followed by the two long values in the order ll, lr.
		Data dat = makeData(700);
		dat.v.addElement(new Integer(power<<28 | phase<<23 | act));
		dat.v.addElement(new Long(ll));
		dat.v.addElement(new Long(lr));
		MenuMaster.server.dataToGame(iAmId, 700, dat);
	}

	public void paint(Object g) {
	}

	public void drawError(Object g) {
	}

	public void drawObj(Object g, int obj, int x, int y, int h) {
	}

	public void playSound(int nr) {
		// Plays regardless of the sound setting, unlike the named variant below.
		sounds.play(nr, 1.0F);
	}

	public void playSound(String nam) {
		if (FreitagConfig.get().isSound()) {
			sounds.playNamed(nam);
		}
	}
	
	public void setMaxCard(Card activeCard) {
		maxCard = activeCard;
		
	}
	public void setActiveCard(int activeCard) {
		this.activeCard = activeCard;
	}
	
	
	/**
	 * Writes the card value to the error stream in hex and in binary (with its top bits) before
	 * building the Card.
	 */
	public static Card createCard(int card,int type) {
		System.err.println("HexCard: "+Integer.toHexString(card));
		System.err.println("BinCard: "+Integer.toBinaryString(card)+" "+(card>>29));
	
		return new Card(card,type);
	}
	
	public void setSelCard(int selCard) {
	}

	@Override
	public void action(int action) {
		// 102 is the id given to the home button in the constructor.
		if (action==0) {
			sendAction(0,0);
			
		} else if (action==102){
			MenuMaster.addModalDialog(1);
		}
	}

	public void setClickLock(int clickLock) {
		this.clickLock=clickLock;
	}

	@Override
	public void draw(Object g) {
		super.draw(g);
	}

	public void pageOpen() {
		// Resets the action view id and clears the shown danger, so the next board update starts
		// from a neutral view.
		bg.actionView.viewId=-1;
		bg.cardsView.setGefahr(-1);
	}

	public void pageClose() {
	}
	
	
}
