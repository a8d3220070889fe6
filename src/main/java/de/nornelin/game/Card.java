/*
 * Displays one game card as a view and turns touches on it into actions. setCard unpacks a card
 * number into a table index plus used, destroyed and doubled flags, looks up the card's definition
 * rows in FreitagBoard's tables and sizes the view by card type. draw paints the card from those
 * rows and from static images that the constructor and initPics load once for all cards.
 * motionEvent sends a short tap to the ActionReceiver set by setReceiverAction and can open a help
 * preview; dragable cards go to dragMotionEvent instead, which moves the card and reports its sort
 * position on release.
 */
package de.nornelin.game;

import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.Dimension;
import de.nornelin.gen.GeneralMotionEvent;
import de.nornelin.gen.Image;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.JvPoint;
import de.nornelin.gen.NativAnimation;
import de.nornelin.gen.Rectangle;
import de.nornelin.menu.FreitagConfig;
import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class Card extends JavaView {
	/**
	 * Type codes used by setCard and draw. DOUBLE stacks two halves vertically, and PIRATDUMMY
	 * draws whichever pirate the board marks as active rather than a row of its own.
	 */
	public final static int KARTE = 0;
	public final static int GEFAHR = 1;
	public final static int PIRAT = 3;
	public final static int DOUBLE = 2;
	public final static int PIRATDUMMY = 4;
	public static Image help, cross, check, usedImg, mult;
	/**
	 * Code passed to receiver.action when the card is tapped.
	 */
	public int action;

	static Hashtable<String, Set<Card>> highlightedCards = new Hashtable<String, Set<Card>>();

	public void setReceiverAction(ActionReceiver rec, int _action) {
		receiver = rec;
		action = _action;
	}

	/**
	 * The 50x50 starting rectangle is replaced right away, because setCard is called with resize
	 * set to true.
	 */
	public Card(int cardId, int _type) {
		super(new Rectangle(0, 0, 50, 50));
		// The overlay images are shared by all cards, so they are loaded only by the first card
		// constructed, while cross is still null.
		if (cross == null) {
			help = MenuMaster.getImageLocal("hilfe.png");
			cross = MenuMaster.getImageLocal("mkreuz.png",150,150);
			check = MenuMaster.getImageLocal("mcheck.png",150,150);
			usedImg = MenuMaster.getImageLocal("Erweiterung_Aus_An70.png",70,70);
			mult=MenuMaster.getImageLocal("x2.png");
		}
		setCard(cardId, _type, true);
	}

	/**
	 * Scales the card uniformly so its drawn width becomes pix. For example, a 310 wide card with
	 * pix 155 gets scale 0.5.
	 */
	public void scaleToWidth(int pix) {
		setScale(((double) pix) / getWidth());
	}

	public int getScaledHeight() {
		return (int) (getScaleY() * getHeight());

	}

	/**
	 * Any mark above zero makes draw tint the card red. A repaint happens only when the value
	 * actually changes.
	 */
	public void mark(int mark) {
		if (mark != this.mark) {
			this.mark = mark;
			repaint();
		}

	}

	/**
	 * cardId keeps the flag bits from setCard and, for danger cards, the +5 offset; draw masks it
	 * with 1023 before using it as a table index.
	 */
	int cardId, target = -1, viewPosX, viewPosY, indexGefahr, index, type, mark, downX, downY, dragX, dragY;
	boolean ignoreEventUntilUp = false;
	boolean highlighted = false, used = false, destroyed = false, doubled = false;
	int[] def, kdef;
	public static Dimension size = new Dimension();
	/**
	 * Cards with a pending flip registered by setFlipTo; a card appears here at most once.
	 */
	static Vector<Card> running = new Vector<Card>();
	int[] flipTo;
	float stackAnimPos, flip;
	JvPoint startCenter, startDrag;
	double startScale;
	int flipDelay;
	boolean down, dragable;
	long lastClick = 0, lastDown = 0;
	StackView stackView;
	/**
	 * Filled by initPics; draw indexes these arrays directly.
	 */
	static Image cardLayerImg[] = new Image[7];
	static Image cardRobImg[] = new Image[25];
	static Image cardDangerImg[] = new Image[5];
	static Image cardPirateImg[] = new Image[5];
	static Image cardPirateSmallImg[] = new Image[10];
	public StackView passThrough;
	static Image kachel[] = null;
	int sortPos=-1,sortDest=-1;
	/**
	 * Card center (px, py) and screen touch point (sx, sy) captured when a drag starts; moves are
	 * measured from them.
	 */
	int px,py,sx=-1,sy=-1;

	/**
	 * Sets the view frame from the shared size (double height for DOUBLE), picks the definition
	 * rows for the type, and copies the flag bits into used, destroyed and doubled.
	 */
	public void setCard(int cardFull, int type, boolean resize) {
		if (resize) {
			size.setSize(310, 282);
			if (type == DOUBLE) {
				setFrame(0, 0, size.width, size.height * 2);
				setBounds(0, 0, size.width, size.height * 2);
			} else if (type == PIRAT) {
				// pirate cards use a wider format, the shared size is restored afterwards
				size.setSize(562, 303);
				setFrame(0, 0, size.width, size.height);
				setBounds(0, 0, size.width, size.height);
				size.setSize(310, 282);
			} else {
				setFrame(0, 0, size.width, size.height);
				setBounds(0, 0, size.width, size.height);
			}
		}
		cardId = cardFull;
		// Only the low 10 bits name the card. For example, cardFull = (1 << 29) | 12 gives index
		// 12 with used set.
		int card = cardFull & 1023;
		int cardGefahr = card - 5;
		int[] def = null;
		if (type == KARTE) {
			if (card == -1) {
				def = null;
			} else {
				def = FreitagBoard.robDef[card];
			}
			// For a normal card, column 3 of its robDef row points to a kampfDef row, or is -1 for
			// none.
			int kd = FreitagBoard.robDef[card][3];
			kdef = kd == -1 ? null : FreitagBoard.kampfDef[kd];
		} else if (type == GEFAHR) {
			// Danger ids are shifted by 5 into the shared index space. For example, cardFull 3
			// yields indexGefahr 3, index 8 and cardId 8, while column 4 of the kampfDef row
			// points back to the robDef row that is drawn.
			cardGefahr = card;
			card += 5;
			cardId += 5;
			kdef = cardGefahr == -1 ? null : FreitagBoard.kampfDef[cardGefahr];
			int rd = FreitagBoard.kampfDef[cardGefahr][4];
			if (rd == -1) {
				def = null;
			} else {
				def = FreitagBoard.robDef[rd];
			}
		} else if (type == PIRAT) {
			if (card == -1) {
				def = null;
			} else {
				def = FreitagBoard.piratenDef[card];
			}
		} else if (type == DOUBLE) {
			// A DOUBLE card with an id from 5 to 28 is a danger card plus its reward, so card 7
			// uses kampfDef[2]. Any other id is a plain robDef card, so card 2 uses robDef[2].
			if (cardGefahr >= 0 && cardGefahr < 24) {
				kdef = card == -1 ? null : FreitagBoard.kampfDef[cardGefahr];
				int rd = FreitagBoard.kampfDef[cardGefahr][4];
				if (rd == -1) {
					def = null;
				} else {
					def = FreitagBoard.robDef[rd];
				}
			} else {
				int rd = card;
				if (rd == -1) {
					def = null;
				} else {
					def = FreitagBoard.robDef[rd];
				}
			}
		}
		// state flags are stored in the upper bits of the card id
		setUsed(((cardFull >> 29) & 1) == 1);
		setDestroyed(((cardFull >> 30) & 1) == 1);
		setDoubled(((cardFull >> 25) & 1) == 1);
		this.def = def;
		this.type = type;
		index = card;
		indexGefahr = cardGefahr;
		repaint();
	}

	/**
	 * Loads the card artwork once, guarded by kachel being null; draw relies on these arrays, so
	 * this has to run before cards are painted. Rob picture n is stored at index n-1.
	 */
	public static void initPics() {
		if (kachel == null) {
			int i;
			size.setSize(310, 282);
			for (i = 0; i < 5; i++) {
				cardLayerImg[i] = MenuMaster.getImageLocal("aktion/karteh" + (i + 1) + ".png", size.width - 10,
						size.height - 10);
			}
			for (i = 0; i < 5; i++) {
				cardDangerImg[i] = MenuMaster.getImageLocal("aktion/gefahr/" + (i) + ".png", size.width - 10,
						size.height - 10);
			}
			for (i = 0; i < 25; i++) {
				cardRobImg[i] = MenuMaster.getImageLocal("aktion/rob/rob (" + (i + 1) + ").png", size.width - 10,
						size.height - 10);
			}
			cardLayerImg[5] = MenuMaster.getImageLocal("aktion/kartepirat.png", 552,
					293);
			cardLayerImg[6] = MenuMaster.getImageLocal("aktion/wood.png", size.width-10,
					size.width * 32/620);

			cardPirateImg[0] = MenuMaster.getImageLocal("aktion/pirat/pirat1.png", 552,
					293);
			for (i = 0; i < 9; i++) {
				cardPirateSmallImg[i] = MenuMaster.getImageLocal("aktion/pirat/p" + (i) + ".png", size.width - 10,
						size.height - 10);
			}
			// Slot 9 reuses the p8 picture so that pirate index 9 has an image.
			cardPirateSmallImg[9] = MenuMaster.getImageLocal("aktion/pirat/p" + (8) + ".png", size.width - 10,
					size.height - 10);

			kachel = new Image[3];
			for (i = 0; i < 3; i++) {
				kachel[i] = MenuMaster.getImageLocal("aktion/karte" + (i + 2) + ".png", size.width - 10, 555);
			}
		}
	}

	/**
	 * Returns true only while the board has a selected card (selCard >= 0) and target is
	 * highlighted.
	 */
	public boolean targetTapped(Card target) {
		if (Background.board.selCard >= 0) {
			if (target.highlighted == true) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Scales by the shared card height (282), not by this view's own height.
	 */
	public void setForHeight(int hei) {
		setScale(((double) hei) / size.height);
	}

	/**
	 * Drag handling, keyed on lastAction: 0 records the start and lifts the card to z 100, 1
	 * reports the drop, and 2 moves the card.
	 */
	public void dragMotionEvent(GeneralMotionEvent event) {
		if (event.lastAction==0){
			px=getCenter().x;
			py=getCenter().y;
			sx=event.lastScreenX;
			sy=event.lastScreenY;
			setZ(100);
		}
		if (event.lastAction==1){
			// Sets bit 0x100 so the receiver can tell a drop from a tap action. For example,
			// sortPos 3 is sent as 0x103.
			receiver.action(0x100|sortPos);
			sx=sy=-1;
			setZ(10);
		}
		if (event.lastAction==2){
			// Converts the screen delta into board units. For example, with scaleIt 128, sc is 2,
			// so a 40 pixel finger move shifts the center by 20.
			double sc=256/FreitagBoard.scaleIt;

			int deltaX,deltaY;
			deltaX=(int) ((event.lastScreenX-sx)/ sc);
			deltaY=(int) ((event.lastScreenY-sy)/sc);
			setCenter(px+deltaX,py+deltaY);
		}
		super.motionEvent(event);
	}
	
	/**
	 * Dragable cards return early after dragMotionEvent, so they never fire a tap action or
	 * forward the event further.
	 */
	public void motionEvent(GeneralMotionEvent event) {
		super.motionEvent(event);
		if (dragable){
			dragMotionEvent(event);
			return;
		}
		// The down position is recorded only when a receiver is set; the tap-distance test on
		// release compares against it.
		if (event.lastAction == 0 && receiver != null) {
			lastDown = System.currentTimeMillis();
			downX = event.lastX;
			downY = event.lastY;
		}

		if (event.lastAction == 1 && receiver != null ) {
			if(FreitagConfig.get().isHelp()) {
				// The help area is the left 100 pixels of a 100 pixel band around mid-height,
				// where draw paints the help icon.
				if (downX < 100 && (downY > getHeight() / 2 - 50 && downY < getHeight() / 2 - 50 + 100)) {
					if (type == PIRATDUMMY) {
						PiratenPreView piraten = new PiratenPreView(FreitagBoard.bg);
						piraten.setTitel("Piraten");
						piraten.layout();
						FreitagBoard.bg.addView(piraten);
					} else {
						// The preview StackView is created on first use and reused afterwards,
						// being shown again rather than added again.
						if (stackView == null) {
							stackView = new StackView();
							stackView.setZ(5);
							FreitagBoard.bg.addView(stackView);
						} else stackView.setVisibleState(true);
						stackView.setTitel(MenuMaster.getText("Game_20"));
						List<Card> list = new ArrayList<Card>(1);
						// The preview shows a DOUBLE copy of this card so that both halves are
						// visible. passThrough sends its touches back to the preview.
						Card c = FreitagBoard.createCard(cardId, DOUBLE);
						c.passThrough = stackView;
						list.add(c);
						stackView.setStack(list);
						stackView.toStack(false);
						stackView.setBounds(0, 0, FreitagBoard.getScreenWidth(), FreitagBoard.getScreenHeight());
						stackView.setFrame(0, 0, FreitagBoard.getScreenWidth(), FreitagBoard.getScreenHeight());
						stackView.layout();
					}
				}
			}
			int vx = downX - event.lastX;
			int vy = downY - event.lastY;
			// A release within 40 pixels of the press counts as a tap. For example, a move of (30,
			// 20) gives 900 + 400 = 1300, which is below 1600, so the action fires.
			if(vx*vx+vy*vy<40*40) {
				receiver.action(action);
			}
		}
		if (passThrough != null) {
			passThrough.motionEventThrough(event, this);
		}
		// Every event that is not a drag also reaches the board's card view, after any
		// passThrough.
		FreitagBoard.bg.cardsView.motionEvent(event);
	}



	/**
	 * Walks up the parent chain from this card, multiplying scales and mapping the center into
	 * each parent's space until target is reached. The result is in the space where target's own
	 * center is expressed, or null if target is not an ancestor.
	 */
	public Rectangle getFrameFor(JavaView target) {
		JavaView act = parentView;
		JvPoint cNeu = getCenter();
		double sc = getScaleX();
		do {
			sc *= act.getScaleX();
			cNeu.x = (int) (act.getCenter().x - act.getFrame().width / 2 * act.getScaleX()
					+ cNeu.x * act.getScaleX());
			cNeu.y = (int) (act.getCenter().y - act.getFrame().height / 2 * act.getScaleY()
					+ cNeu.y * act.getScaleY());
			if (act == target)
				break;
			act = act.parentView;
		} while (act != null);
		if (act == null)
			return null;

		int w = (int) (getWidth() * sc), h = (int) (getHeight() * sc);
		return new Rectangle(cNeu.x - w / 2, cNeu.y - h / 2, w, h);
	}

	protected ActionReceiver receiver;

	public void animationFinished(NativAnimation anim) {
		super.animationFinished(anim);
	}

	public void animationStarted(NativAnimation anim) {
		super.animationStarted(anim);
	}

	/**
	 * getImageName is called with cardId 0 here, so for KARTE and DOUBLE the name comes from
	 * cardRobImgs[0].
	 */
	public void setDef(int[] def) {
		this.def = def;
		setImageName(getImageName(def,type,0));
	}

	public void setImageName(String imageName) {

	}

	/**
	 * Paints in layers: background and border, the rob picture, the danger half, the card layer
	 * with its texts, the pirate content, then the destroyed, doubled, selection, help and count
	 * overlays.
	 */
	public void draw(Object g) {
		super.draw(g);
		int[] rdef;
		int x = 0, y = 0;
		int h = (int) size.getHeight();
		int w = (int) size.getWidth();
		int r = (int) size.getWidth() / 20;

		Nativ.setColor(g, 255 << 16 | 245 << 8 | 218);
		if (mark > 0)
			Nativ.setColor(g, 0xff << 16 | 0);
		if (type != PIRAT) {
		}
		Nativ.fillRoundRect(g, x, y, getWidth() - 1, getHeight() - 1, r);

		Nativ.setColor(g, 0);
		Nativ.drawRoundRect(g, x, y, getWidth() - 1, getHeight() - 1, r);
		if (type != PIRAT && type != PIRATDUMMY) {
			// cardRobImgs holds 1-based picture numbers, hence the - 1 when indexing cardRobImg.
			Nativ.drawImage(g, cardRobImg[FreitagBoard.cardRobImgs[cardId & 1023] - 1], 5, 5);
		}


		int offY = 0,k=0;
		if (type == GEFAHR || type == DOUBLE) {
			// k becomes the first threshold that kdef[0] reaches. For example, 9 gives k 2 (9 <
			// 14, 9 < 11, 9 >= 8) and cardDangerImg[2]. The loop has no bound, so kdef[0] must be
			// at least 3.
			int[] cO=new int[] {14,11,8,6,3};
			if (indexGefahr >= 0 && indexGefahr < 24) {
				for (k = 0; kdef[0] < cO[k]; k++) {
				}
				Nativ.drawImage(g, cardDangerImg[4-k], 5, 5);
				Nativ.drawImage(g, cardLayerImg[1], 5, 5);
				boolean two=false;
				if (k==2 || k==4) two=true;
				BaseBoard.drawBorderedString(g, "CCLegendaryLegerdemain", 20, FreitagBoard.kampfNames[k], 48,
						two?8:18, 200, 50, 1, 0xffffff, 0, 1);
				BaseBoard.drawBorderedString(g, "CCLegendaryLegerdemain", 38, "" + kdef[0], 244, 90,
						50, 50, 1, 0xffffff, 0, 1);
				BaseBoard.drawBorderedString(g, "CCLegendaryLegerdemain", 38, "" + kdef[1], 244, 148,
						50, 50, 1, 0xffffff, 0, 1);
				BaseBoard.drawBorderedString(g, "CCLegendaryLegerdemain", 38, "" + kdef[2], 244, 200,
						50, 50, 1, 0xffffff, 0, 1);
				BaseBoard.drawBorderedString(g, "CCLegendaryLegerdemain", 38, "" + kdef[3], 36, 200,
						50, 50, 1, 0xffffff, 0, 1);
			} else {
				// Indexes below 29, from 29 to 36, and 37 or above each get their own tile image;
				// the same split selects the layer images further down.
				Nativ.drawImage(g, (index < 29 ? kachel[0] : (index < 37) ? kachel[1] : kachel[2]), 5, 5);
			}
		}
		boolean drawLayer=false;
		rdef = def;
		int t=index;
		// For a danger DOUBLE the rob half moves down by one card height. Otherwise the single
		// card is drawn at the top, and drawLayer switches to the tile image.
		if (type == DOUBLE) {
			offY=h;
			rdef = def;

			if (indexGefahr >= 0 && indexGefahr < 24) {
				Nativ.drawImage(g, cardRobImg[FreitagBoard.cardRobImgs[cardId & 1023] - 1], 5, 5+offY);
			} else {
				Nativ.drawImage(g, cardRobImg[FreitagBoard.cardRobImgs[cardId & 1023] - 1], 5, 5);
				drawLayer=true;
				offY=0;
			}
		}
		if (type == KARTE || type == DOUBLE) {
			// A used card is dimmed only when unmarked, so the red mark overlay is not hidden.
			if(used && mark==0) {
				Nativ.setColor(g, 0x4000, 164);
				Nativ.fillRect(g,5,offY+5,w-10,h-10);
			}
			if(mark>0)  {
				Nativ.setColor(g, 0xa00000, 0x80);
				Nativ.fillRect(g,5, offY+5, w-10, h-10);
			}
			if (drawLayer==true) {
				Nativ.drawImage(g, (t < 29) ? kachel[0]
						: ((t < 37) ? kachel[1] : kachel[2]), 5, 5);
			} else {
				Nativ.drawImage(g, (t < 29) ? cardLayerImg[0]
						: ((t < 37) ? cardLayerImg[3] : cardLayerImg[4]), 5, offY+5);
				if (type == DOUBLE) {
					Nativ.drawImage(g, cardLayerImg[6], 5, offY-5);
				}
			}

			BaseBoard.drawBorderedString(g, "CCLegendaryLegerdemain", 54,  "" + rdef[0], 10, offY+10,
					60, 60, 1, 0xffffff, 0, 1);
			BaseBoard.drawBorderedString(g, "CCLegendaryLegerdemain", 20, FreitagBoard.cardNames[t], 66, offY+14,
					200, 50, 1, 0xffffff, 0, 1);
			boolean two=false;
			if (t==19 || t==25) two=true;
			// Base y for the action text is 220 for cards 19 and 25, 248 above 28 and otherwise
			// 232. A non-danger DOUBLE below 29 adds 24, so t 30 on a single card lands at 248.
			BaseBoard.drawBorderedString(g, "CCLegendaryLegerdemain", 20, FreitagBoard.actionNames[t], 58,
					offY+(offY==0&&type==DOUBLE&&t<29?24:0)+(two?220:(t>28?248:232)), 200, 50, 1, 0xffffff,
					0, 1);
		}

		if (type == PIRATDUMMY) {
			// Only pirate slots 0 and 1 are drawn. This overwrites the def field with the active
			// pirate's row, and -1 in column 1 is shown as "*".
			int i=Background.board.aktKampfTarget;
			if (Background.board.activePirat>=0&&Background.board.activePirat<2) {
				def = cardId == -1 ? null
						: FreitagBoard.piratenDef[Background.board.piraten[Background.board.activePirat]];
				String gefS=def[1]==-1?"*": def[1]+"";
				Nativ.drawImage(g,cardPirateSmallImg[Background.board.piraten[Background.board.activePirat]],5,5+offY);
				BaseBoard.drawBorderedString(g, "CCLegendaryLegerdemain", 44, "" + gefS, 14, offY+24,
						60, 60, 1, 0xffffff, 0, 1);
				BaseBoard.drawBorderedString(g, "CCLegendaryLegerdemain", 38, "" + i, getWidth()-74, offY+36,
						60, 60, 1, 0, 0xffff00, 1);
			}
		}
		if (type == PIRAT) {
			Nativ.drawImage(g, cardPirateImg[0], 5, 5+offY);
			Nativ.drawImage(g, cardLayerImg[5], 5, 5+offY);
			int pv= FreitagBoard.piratenDef[cardId & 1023][1];
			// Names narrower than 520 pixels are moved down 14 pixels.
			int ww = Nativ.getStringWidth("CCLegendaryLegerdemain", 20, FreitagBoard.pirateNames[cardId & 1023]);
			BaseBoard.drawBorderedString(g, "CCLegendaryLegerdemain", 20, FreitagBoard.pirateNames[cardId & 1023],
					10, offY + 240 + (ww < 520 ? 14 : 0), 520, 150, 1, 0xffffff, 0,
					1);

			BaseBoard.drawBorderedString(g, "CCLegendaryLegerdemain", 48, "" + (pv == -1 ? "*" :pv + ""), 15, 20+offY,
					60, 60, 1, 0xffffff, 0, 1);

			BaseBoard.drawBorderedString(g, "CCLegendaryLegerdemain", 48, "" + (rdef[0]==-1?"*":(rdef[0] + "")), 465, 58+offY,
					60, 60, 1, 0, 0xffff00, 1);
		}

		if(destroyed) {
			Nativ.drawImage(g, usedImg,10,10);
		}
		if(doubled) {
			Nativ.drawImage(g, mult,40, 40);
		}
		if (selected) {
			if (forDestroy) {
				Nativ.drawImage(g, cross, w - 160, h - 160);
			} else
				Nativ.drawImage(g, check, w - 160, h - 160);
		}
		// The help icon sits at the position that motionEvent tests for help taps; DOUBLE cards,
		// being the preview itself, never show it.
		if (type!=DOUBLE && FreitagConfig.get().isHelp()) {
			Nativ.drawImage(g, help, 2, (h / 2) - 50);
		}
		// The count comes from StackView.getCardAnz for this card and is drawn as, for example,
		// "3x".
		if (type == DOUBLE && showAnz == true) {
			BaseBoard.drawBorderedString(g, "CCLegendaryLegerdemain-Bold", 90, StackView.getCardAnz(this) + "x", 0, getHeight() / 4 - 60,
					getWidth(), 60, 3, 0x0, 0xffffff, 1);
		}
	}

	private boolean showAnz;

	public void repaint() {
		super.repaint();
	}

	public void setValue(String value) {
		this.value = value;
		repaint();
	}

	String value;

	public void setShowAnz(boolean b) {
		if (this.showAnz != b) {
			this.showAnz = b;
			repaint();
		}

	}

	/**
	 * For GEFAHR the picture number is def[2] capped at 4; types without a branch return null.
	 */
	public static String getImageName(int[] def, int type, int cardId) {

		String name = null;
		if (type == KARTE || type == DOUBLE) {
			if (def == null) {
				name = "aktion/rob/rob (1)" + ".png";
			} else {
				name = "aktion/rob/rob (" + FreitagBoard.cardRobImgs[cardId & 1023] + ")" + ".png";
			}
		}
		if (type == GEFAHR) {
			name = "aktion/gefahr/" + (def[2] <= 4 ? def[2] : 4) + ".png";
		}
		if (type == PIRAT) {
			name = "aktion/pirat/pirat1.png";
		}
		return name;
	}

	/**
	 * typ 1 marks the card for destruction, so a cross is drawn; any other value draws a check.
	 */
	public void setSelected(boolean sel, int typ) {
		selected = sel;
		forDestroy = typ == 1;
		repaint();
	}

	private boolean forDestroy;

	public void setSelected(boolean sel) {
		setSelected(sel, 0);
	}

	private boolean selected;

	public void setHighlighted(boolean highlighted) {
	}

	/**
	 * The reversed sign of dy does not matter, since it is squared.
	 */
	float getDistance(int x1, int y1, int x2, int y2) {
		int dx = x2 - x1;
		int dy = y1 - y2;

		return (float) Math.sqrt(dx * dx + dy * dy);

	}

	/**
	 * Works on reference identity. If the flip is already past the halfway point toward the
	 * requested side, the new def is applied at once; the card is then queued in running.
	 */
	public void setFlipTo(int[] flipTo, int delay) {
		if (this.flipTo != flipTo) {
			if ((flipTo != null && flip > 0.5) || (flipTo == null && flip <= 0.5))
				setDef(flipTo);
			this.flipTo = flipTo;
			this.flipDelay = delay;
			if (!running.contains(this))
				running.add(this);
		}
	}

	/**
	 * This and the next two setters repaint only when the flag actually changes, so setCard can
	 * apply all three flags cheaply.
	 */
	public void setUsed(boolean b) {
		boolean change=b!=used;
		used=b;
		if (change) repaint();
	}
	public void setDestroyed(boolean b) {
		boolean change=b!=destroyed;
		destroyed=b;
		if (change) repaint();
	}
	public void setDoubled(boolean b) {
		boolean change=b!=doubled;
		doubled=b;
		if (change) repaint();
	}

}
