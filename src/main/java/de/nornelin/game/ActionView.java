/*
 * Drives the game's action panel, which swaps its contents for each step of a turn: sorting drawn
 * cards, playing an action card, destroying cards, drawing more or stopping, confirming, and
 * choosing between two cards or two pirates. Each set… method records a viewId, clears the view,
 * adds buttons and cards, installs a Layouter that places them and reports the needed height, then
 * asks board.bg to lay everything out again. Button receivers report the player's decisions back
 * through board.sendAction, drawMore or drawStop. In the choose modes ticker is polled, and once
 * the chosen card's animation ends it passes the choice to the board. The inner Schilder view
 * draws the free, target and strength counters along the bottom.
 */
package de.nornelin.game;

import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.ImageButton;
import de.nornelin.gen.ImageView;
import de.nornelin.gen.IntVector;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.NativAnimation;
import de.nornelin.gen.Rectangle;
import de.nornelin.menu.FreitagConfig;
import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;

/**
 * Implements ActionReceiver so that cards in sort mode, whose receiver is this view, report drops
 * through action(int).
 */
public class ActionView extends BaseView implements ActionReceiver {
	
	/**
	 * ac is the card being played, or the left card in setChoose. c1 and c2 are the two pirates,
	 * and c2 is also the right card in setChoose.
	 */
	Card c1, c2,ac;
	String topText="";
	String kampfText="";
	String freeCards="";
	Schilder schilder;
	/**
	 * The dm buttons and dcOk are built once and reused on later calls. ok and more are rebuilt
	 * each time sort mode or OK mode is entered.
	 */
	ImageButton dmCheck,dmOk,ok,more,stop,ok2,dcOk, dmOk2, dmStop;
	
	Layouter lay;
	FreitagBoard board;
	/**
	 * Index of the panel background. setBg stores it and repaints board.bg.actionViewBg.
	 */
	int background=0;
	
	public final static int SELECT_ONE=1;
	
	// per view: their receivers act on this view and its board (a restarted app makes new ones)
	ImageButton acOk, acStop;
	
	/**
	 * img(n) follows this order, so img(12) is "nahrung.png", img(14) is "gefahr4.png" and img(15)
	 * is "sort.png".
	 */
	String fileNames[]={"frei.png","gefahr1.png","gefahr2.png","gefahr3.png", "wert.png", "bgChoose.png", "bg0.png","bg1.png","bg2.png","bg3.png","bg4.png","Erweiterung_Aus_An.png","nahrung.png","bg5.png","gefahr4.png", "sort.png", "destroy.png"};
	
	public ActionView() {
		
		setImgs(fileNames);

	}
	
	/**
	 * The one-argument form also blanks the two extra texts.
	 */
	public void setText(String s){
		topText=s;
		kampfText="";
		freeCards="";
		repaint();
	}
	
	public void setText(String s, String k, String f){
		topText=s;
		kampfText=k;
		freeCards=f;
		repaint();
	}
	
	int mode=0;
	int width=0;
	
	public void layoutWidth(int width){
		this.width=width;
	}
	
	/**
	 * drawn is the number of cards in the sort row. The more button asks for another card only
	 * while it is below 3, and ok encodes that many cards.
	 */
	int drawn=0,front=0;
	
	/**
	 * Indexed by draw order (sortPos). Each card's sortDest is its current target slot, 0 to 2.
	 */
	Card cardSort[]=new Card[3];
	
	/**
	 * One toggle button under each sorted card. Pressing it marks or unmarks that card for
	 * destruction.
	 */
	ImageButton deleteCard[]=new ImageButton[3];
	int fitOn[]={-1,-1,-1,-1};
	int onTop[]={0,0,0};
	
	/**
	 * Replaces the sort row with one draggable card per id. At most 3 ids fit, since cardSort and
	 * deleteCard have three slots. setCardSort must run first so that deleteCard exists for
	 * putOnPlace.
	 */
	public void defineCardSort(IntVector cards){
				
		int i;
		for (i=0; i<3; i++) {
			if(cardSort[i]!=null) {
				// Detaches the previous round's card before the slot is reused.
				cardSort[i].removeView(null);
			}
		}
		
		for (i=0; i<cards.size(); i++) {
			
			Card c = board.createCard(cards.elementAt(i),0);
			c.dragable = true;
			// With this view as receiver, a drop calls action(int) below, which masks the index
			// with 0xff to find the card.
			c.receiver= this;
			c.sortPos= i;
			c.sortDest= i;
			cardSort[i]= c;
			
			addView(c);
			putOnPlace(c, i);
			c.setForHeight(120);
		}
		
		drawn= cards.size();
		board.bg.layout();
		
	}

	/**
	 * Maps the dropped card's center to a slot by its percentage of screen width: 11–29 is slot 0,
	 * 31–57 is slot 1 and 60–79 is slot 2. The boundary values 30, 58 and 59, and anything outside
	 * these bands, keep the card's old slot. For example, on an 800-wide screen a center at x=400
	 * gives relp 50, which is slot 1.
	 */
	public void action(int indx) {
		
		Card b = cardSort[indx & 0xff];
		int relp = b.getCenter().x*100/board.getScreenWidth();
		
		int p=-1;
		
		if(relp>10 && relp<30)
			p=0;
		if(relp>30 && relp<58)
			p=1;
		if(relp>59 && relp<80)
			p=2;
		
		if (p==-1) p= b.sortDest;
		
		// Swaps places: the card already in the target slot moves to the dropped card's old slot.
		// When the target is the card's own slot, the dropped card itself matches and is put back
		// unchanged.
		for (int i = 0; i < 3; i++)
			if(cardSort[i]!=null)
				if(cardSort[i].sortDest==p) {
					cardSort[i].sortDest= b.sortDest;
					putOnPlace(cardSort[i], cardSort[i].sortDest);
				}
		
		putOnPlace(cardSort[indx & 0xff], p);
		cardSort[indx & 0xff].sortDest= p;
		
		System.err.println("Slot Action: "+indx+" - "+relp);
		
	}

	int rowY=0;
	int bHeight=0;
	

	/**
	 * Index in cardSort of the card marked for destruction, or -1 for none. The ok button clears
	 * it after sending.
	 */
	int sortSelectedDestroy=-1;
	
	Rectangle cardP[]= new Rectangle[3];
	
	/**
	 * Slot centers sit at 21%, 46% and 71% of screen width. For example, on an 800-wide screen
	 * slot 1 has x=368. The delete button goes just below the background image's bottom edge at
	 * bHeight+topOff, under the slot the card now occupies.
	 */
	public void putOnPlace(Card c, int p){
		int ppos[]={21,46,71};
		c.setCenter(board.getScreenWidth()*ppos[p]/100, rowY);
		deleteCard[c.sortPos].setCenter(board.getScreenWidth()*ppos[p]/100, bHeight+topOff);
	}
	
	int topOff=50;
	
	/**
	 * Enters sort mode (viewId 6). A fresh cardSort array empties the slots, and the three delete
	 * buttons start parked off screen at (-100,0) until the layouter places them. defineCardSort
	 * is expected to fill the row afterwards.
	 */
	public void setCardSort(){
		viewId=6;
		
		clear();
		
		cardSort= new Card[3];
		
		final ImageView b= new ImageView(img(15));
		b.scaleToWidth(board.getScreenWidth());
		
		bHeight= b.getScaledHeight();
		
		addView(b);
		
		topOff=50;
		
		b.scaleToWidth(board.getScreenWidth());
		// rowY is the vertical middle of the background image. For example, a scaled height of 300
		// gives 150+50=200.
		rowY= b.getScaledHeight()*5/10+topOff;
		bHeight= b.getScaledHeight();
		b.setCenter(board.getScreenWidth()/2, b.getScaledHeight()/2+topOff);
		
		
		for (int i = 0; i < 3; i++) {
			// The final copy gives each delete button's receiver its own slot index.
			final int pos= i;
			deleteCard[i]=new ImageButton("bg/under.png", 1,new ActionReceiver() {
				
				public void action(int indx) {
					if(sortSelectedDestroy==pos)
						sortSelectedDestroy=-1;
					else
						sortSelectedDestroy=pos;
					// Relayout so the layouter refreshes each delete button's alpha.
					board.bg.layout();
				}
			});
			deleteCard[i].scaleToHeight(55);
			deleteCard[i].setZ(20);
			deleteCard[i].setCenter(-100, 0);
			addView(deleteCard[i]);
		}
		
		more=new ImageButton("bg/more.png", 1,new ActionReceiver() {
			
			public void action(int indx) {
				if(drawn<3){
					board.sendAction(0, 0);
				}
			}
		});
		
		ok=new ImageButton("bg/ok.png", 1,new ActionReceiver() {
			
			public void action(int indx) {
				int sVal=0;
				
				// two bits per card: target slot, or 3 for the card to destroy
				for (int i = 0; i < drawn; i++) {
					
					if(i==sortSelectedDestroy)
						sVal|= (3<<i*2);
					else
						sVal|=cardSort[i].sortDest<<(i*2);
						
				}
				
				// Example: with three cards, card 0 going to slot 2, card 1 to slot 0 and card 2
				// destroyed, sVal is 2|0|48=50. It is sent shifted by 10 bits as 51200.
				board.sendAction(1, sVal<<10);
				sortSelectedDestroy=-1;
				board.bg.cardsView.unmarkCards();
			}
		});
		
		ok.scaleToWidth(55);
		more.scaleToWidth(55);
		
		addView(more);
		addView(ok);
		
		if (schilder==null) {
			schilder= new Schilder(this);
		}
		
		addView(schilder);
		
		// Re-placed on every layout, so the row follows changes in screen width. For an empty slot
		// the delete button is made invisible and its tutorial marker cleared. For a filled slot
		// the button goes under the card's target slot at half alpha, or full alpha when that card
		// is marked for destruction.
		lay= new Layouter() {
			
			void layout(JavaView container) {
				
				topOff=50;
				b.scaleToWidth(board.getScreenWidth());
				
				rowY= b.getScaledHeight()*5/10+topOff;
				bHeight= b.getScaledHeight();
				b.setCenter(board.getScreenWidth()/2, b.getScaledHeight()/2+topOff);
				
				more.setZ(100);
				ok.setZ(100);
				
				more.setCenter(40, rowY);
				ok.setCenter(getWidth()-40, rowY);
				
				for (int i = 0; i < 3; i++) {
					
					int ppos[]={21,46,71};

					deleteCard[i].setZ(12);
					
					if(cardSort[i]==null) {
						deleteCard[i].setAlpha(0.f);
						Background.tutor.clearMarker(i+82);
					} else {
						
						deleteCard[i].setCenter(board.getScreenWidth()*ppos[cardSort[i].sortDest]/100, b.getScaledHeight()+topOff);
						
						// Cards are 242/488 of the background height, so a 488-high background
						// gives 242-high cards.
						cardSort[i].scaleToHeight(b.getScaledHeight()*242/488);
						deleteCard[i].setAlpha(0.5f);
						Background.tutor.marker(i+82, deleteCard[i]);
						
						if(sortSelectedDestroy==i) {
							deleteCard[i].setAlpha(1.0f);
						}
						
					}
					
				}
				
			}
			
			int getNeededHeight(int width) {
				b.scaleToWidth(board.getScreenWidth());
				// Background height plus the top offset plus 80 px room below for the delete
				// buttons.
				return b.getScaledHeight()+topOff+80;
			}
		};
		
		board.bg.layout();
		
		Background.tutor.marker(80, more);
		Background.tutor.marker(81, ok);
		Background.tutor.updateChapters();
		
	}
	
	/**
	 * Resets both destroy entries and the selected index on the board, then pushes the empty
	 * selection to the cards view.
	 */
	public void clearAllSelections(){
		board.destroy[0]=0;
		board.destroy[1]=0;
		board.selected=-1;
		board.bg.cardsView.setSelectedCards(board.destroy);		
	}
	
	int choosen=0;

	ImageButton cancel=null;
	
	/**
	 * Enters action-card mode (viewId 7). When robDef[cardId][2] is 4, 5, 6, 7, 8 or 11, paramMode
	 * becomes 1, so ok waits for a selected card. Type 4 also switches the cards view to
	 * selectImageType 1, and the other types use 0.
	 */
	public void setActionCard(Card c, final int cardId){
		viewId=7;
		
		ac=c;
		
		Background.tutor.updateChapters();
		
		flip=true;
		paramMode=0;
		
		if(board.robDef[cardId][2]==4 || board.robDef[cardId][2]==6 || board.robDef[cardId][2]==7 || board.robDef[cardId][2]==11 || board.robDef[cardId][2]==5 || board.robDef[cardId][2]==8) {
			
			board.bg.cardsView.selectImageType=0;
			
			if(board.robDef[cardId][2]==4) {
				board.bg.cardsView.selectImageType=1;
			}
			
			paramMode=1;
		}
		
		clear();
		
		clearAllSelections();

		// The buttons are built on the first call and kept in fields, so later calls reuse
		// the same buttons.
		if (acOk==null) {
			// With paramMode 1 the action is 2 with the selection in the high bits. For example,
			// selected 3 and selCard 5 give (3<<10)|5 = 3077. Until board.selected is above -1 a
			// press does nothing.
			acOk=new ImageButton("bg/ok.png", 1,new ActionReceiver() {
				
				public void action(int indx) {
					if(paramMode==1) {
						if (board.selected>-1) {
							board.sendAction(2,(board.selected<<10)|board.selCard);
							clearAllSelections();
							board.bg.cardsView.unmarkCards();
							paramMode=0;
						}
					} else {

						if(ac.def[2]==0 || ac.def[2]==1) {
							board.sendAction(2,board.selCard);
						} else {
							board.sendAction(2,board.selCard);
						}
						
						paramMode=0;
						board.bg.cardsView.unmarkCards();
					}
				}
			});

			// Returns the panel to draw-more mode before sending action 3, so the panel is rebuilt
			// before the board hears of the stop.
			acStop=new ImageButton("bg/stop.png", 1,new ActionReceiver() {
				
				public void action(int indx) {
					setDrawMore();
					clearAllSelections();
					paramMode=0;
					board.sendAction(3,board.selCard);
					board.bg.cardsView.unmarkCards();
				}
			});
		}
		
		if(board.phase==1)
			setText(MenuMaster.getText("Game_15"));
		else 
			setText(MenuMaster.getText("Game_16"));
		
		addView(ac);

		Background.tutor.marker(70,acOk);
		Background.tutor.marker(71,acStop);
		
		addView(acStop);
		acOk.scaleToWidth(85);
		acStop.scaleToWidth(85);
		
		addView(acOk);
		
		if (schilder==null) {
			schilder= new Schilder(this);
		}
		
		addView(schilder);
		
		
		
		Background.tutor.markerField(40, schilder);
		Background.tutor.markerIn(41, 40, 10, 50);
		
		
		// The buttons form a column at the left or right edge depending on the configuration, with
		// ok 80 px below stop. The card is centered at 0.6 scale, and the needed height is the
		// card's height.
		lay= new Layouter() {
			
			void layout(JavaView container) {
				
				int hi = getNeededHeight(getWidth());
				
				if(FreitagConfig.get().isLeft()) {
					acOk.setCenter(50, hi/2+30);
					acStop.setCenter(50, hi/2-50);					
				} else {
					acOk.setCenter(getWidth()-50, hi/2+30);
					acStop.setCenter(getWidth()-50, hi/2-50);					
				}

				ac.setCenter(getCenter().x, hi/2+10);
				ac.setScale(0.6);
				
				schilder.layout();
			}
			
			int getNeededHeight(int width) {
				return ac.getHeight()*1;
			}
		};
		
		board.bg.layout();
	}
	
	/**
	 * Enters destroy mode (viewId 5). Its single ok button sends action 0 with board.discardLives
	 * and the two board.destroy entries.
	 */
	public void setDestroyCards(){
		viewId=5;
		
		Background.tutor.marker(7, this);
		
		if (dcOk==null) {
		
			dcOk=new ImageButton("bg/ok.png", 1,new ActionReceiver() {
				
				public void action(int indx) {
					board.sendAction(0,board.discardLives, board.destroy[0], board.destroy[1]);
				}
			});
		}
		setText(MenuMaster.getText("Game_2"));
		dcOk.scaleToWidth(board.getScreenHeight()/10);
		// The button is sized to a tenth of screen height and inset that much from the configured
		// edge. With a 1000-high screen it is 100 wide at x=100 or width-100, y=125. This y
		// matches half the quarter-screen height the layouter later uses.
		dcOk.setCenter(FreitagConfig.get().isLeft()?board.getScreenHeight()/10:getWidth()-board.getScreenHeight()/10, board.getScreenHeight()/4/2);
		
		

		lay= new Layouter() {
			
			void layout(JavaView container) {
				dcOk.scaleToWidth(board.getScreenHeight()/10);
				dcOk.setCenter(FreitagConfig.get().isLeft()?board.getScreenHeight()/10:getWidth()-board.getScreenHeight()/10, getHeight()/2);
			}
			
			int getNeededHeight(int width) {
				// Both branches yield a quarter of the screen height.
				return getWidth()<getHeight()?board.getScreenHeight()/4:board.getScreenHeight()/4;
			}
		};
		
		clear();
		
		board.bg.layout();
		addView(dcOk);

		Background.tutor.marker(8, dcOk);
		Background.tutor.updateChapters();
		
	}
	
	
	/**
	 * The last height reported by a layouter, returned when lay is null; 240 until one reports.
	 */
	int lastHeight=240;
	/**
	 * Icon size in tenths of the image size, so 2 draws icons at a fifth of their pixel size.
	 */
	int iconScale=2;
	
	/**
	 * Enters draw-more mode (viewId 1). It picks the background, the prompt text and the buttons
	 * from board.kampfPhase, the free card count and the strength against the target.
	 */
	public void setDrawMore(){
		
		paramMode=0;
		
		Background.tutor.updateChapters();
		
		if (schilder==null) {
			schilder= new Schilder(this);
		}
		
		schilder.repaint();
		
		// An active pirate always uses background 8. Otherwise the current danger's kampfDef value
		// picks 1 to 5.
		if(board.activePirat!=-1) {
			int i1= board.piratKampfStaerke[board.activePirat];
			setBg(8);
		} else {
			int gefahr= board.kampfDef[board.aktuelleGefahr][0];

			int k=0;
			
			int lim[]={14,11,8,6,3};
			
			// k counts the leading thresholds above gefahr, and the background is 5-k. For
			// example, 12 gives k=1 and background 4, 15 gives background 5, and 5 gives k=4 and
			// background 1. gefahr must be at least 3, or k runs past lim.
			for (; gefahr<lim[k]; k++) {
			}

			setBg(4-k+1);
		}
		
		// With kampfPhase above 0 the text is Game_23 before flip and Game_4 after it. With
		// kampfPhase 0 it is Game_5, and flip is reset.
		setText(board.kampfPhase>0?(!flip?MenuMaster.getText("Game_23"):MenuMaster.getText("Game_4")):MenuMaster.getText("Game_5"));
		
		if(board.kampfPhase==0)
			flip=false;
		
		if (dmOk==null) {
			
			dmCheck=new ImageButton("bg/ok.png", 1,new ActionReceiver() {
				
				public void action(int indx) {
					flip=true;
					setText(board.kampfPhase>0?(!flip?MenuMaster.getText("Game_23"):MenuMaster.getText("Game_4")):MenuMaster.getText("Game_5"));
					board.bg.layout();
				}
			});
			
			dmOk2=new ImageButton("bg/more2.png", 1,new ActionReceiver() {
				
				public void action(int indx) {
					// A dimmed button (alpha 0.5) ignores taps. It is dimmed when no free cards
					// remain and board.status[1] is 0 or less.
					if (dmOk2.getAlpha()>0.6) {
						board.drawMore(0);
					}
				}
			});
			
			dmOk=new ImageButton("bg/more.png", 1,new ActionReceiver() {
				
				public void action(int indx) {
					board.drawMore(0);
				}
			});
			
			
			int gefahrP=board.aktKampfTarget;
			int kampfP=board.aktKW;
			
			dmStop=new ImageButton(kampfP>=gefahrP?"bg/stop_ok.png":"bg/stop.png", 1,new ActionReceiver() {
				
				public void action(int indx) {
					// Same alpha gate for stop, which is dimmed below while fighting a pirate
					// whose target is above the current strength.
					if (dmStop.getAlpha()>0.6) {
						board.drawStop();
					}
				}
			});
			
		}
		
		dmOk2.scaleToWidth(100);
		dmCheck.scaleToWidth(100);
		dmOk.scaleToWidth(100);
		dmStop.scaleToWidth(100);

		// During kampfPhase, check and stop sit side by side at center ±50 until check is pressed.
		// Then flip moves check off screen and stop to the center. Outside it, the draw button is
		// at center-50 and stop at center+50. Unused buttons are parked at x=-100.
		lay= new Layouter() {
			
			void layout(JavaView container) {
				if (board.kampfPhase>0) {
					dmStop.setCenter(getWidth()/2+(flip?0:50), 100);
					Background.tutor.marker(31,dmStop);
						dmCheck.setCenter(flip?-100:getWidth()/2-50, 100);
						Background.tutor.marker(30, dmCheck);
						dmOk.setCenter(-100, 100);
						Background.tutor.marker(30,dmOk);
						dmOk2.setCenter(-100, 100);
						Background.tutor.marker(30,dmOk2);						
				} else {
					
					dmOk.setCenter(getWidth()/2-50, 100);
					Background.tutor.marker(30, dmOk);
					dmOk2.setCenter(getWidth()/2-50, 100);
					Background.tutor.marker(30,dmOk2);
					dmStop.setCenter(getWidth()/2+50, 100);
					Background.tutor.marker(31,dmStop);
				}
				
			}
			
			int getNeededHeight(int width) {
				return 220;
			}
		};
		
		// Free cards left: aktFreeLimit minus the open cards, floored at 0. A limit of 2 with 3
		// open gives 0.
		int frei= 0;

		if(board.aktFreeLimit-board.offeneKarten[0].size()>=0)
			frei= board.aktFreeLimit-board.offeneKarten[0].size();
		
		clear();
		dmStop.setAlpha(1.0f);

		int gefahrP=board.aktKampfTarget;

		int kampfP=board.aktKW;
		
		// Only one draw-type button is added: check during kampfPhase, otherwise dmOk while free
		// cards remain and dmOk2 when none do.
		if (board.kampfPhase>0) {
			addView(dmCheck);
		} else {
			if(frei>0)
				addView(dmOk);
			else 
				addView(dmOk2);
		}

		if(frei<=0 && board.status[1]<=0)
			dmOk2.setAlpha(0.5f);
		else 
			dmOk2.setAlpha(1.0f);
		
		if(board.activePirat!=-1 && board.status[1]>0 && gefahrP>kampfP)
			if (board.kampfPhase==0) {
				dmStop.setAlpha(0.5f);
			}
		
		dmStop.setScale(1.0);
		// The stop image switches to stop_ok once aktKW reaches aktKampfTarget.
		if (gefahrP>kampfP) {
			dmStop.setImage(MenuMaster.getImageLocal("bg/stop.png"));
		} else {
			dmStop.setImage(MenuMaster.getImageLocal("bg/stop_ok.png"));
		}
		dmStop.scaleToWidth(100);
		
		addView(dmStop);
		
		addView(schilder);
		
		Background.tutor.markerField(40, schilder);
		Background.tutor.markerIn(41, 40, 5, 65);
		Background.tutor.markerIn(42, 40, 88, 35);
		
		viewId=1;
		
		board.bg.layout();
	
	}
	
	static final int CHOOSE_OK=1;
	static final int CHOOSE_MORE=1;
	static final int CHOOSE_STOP=1;
	
	/**
	 * Enters OK mode (viewId 2). A new button is made on each call, and it only sends CHOOSE_OK
	 * while board.phase is 2.
	 */
	public void setOK(){
		viewId=2;
		
		clear();
		
		if (schilder==null) {
			schilder= new Schilder(this);
		}
		
		if(board.activePirat!=-1) {
			int i1= board.piratKampfStaerke[board.activePirat];
			setBg(8);
		} else {
			int gefahr= board.kampfDef[board.aktuelleGefahr][0];

			int k=0;
			int lim[]={14,11,8,6,3};
			
			for (; gefahr<lim[k]; k++) {
			}

			setBg(4-k+1);
		}
		
		setText(MenuMaster.getText("Game_6"));
		
		ok= new ImageButton("bg/more.png",1,new ActionReceiver() {
			
			public void action(int indx) {
				if (board.phase==2) {
					board.sendAction(CHOOSE_OK,0);
				} 
			}
		});
		ok.scaleToWidth(100);
		
		addView(ok);
		addView(schilder);
		
		lay= new Layouter() {
			
			void layout(JavaView container) {
				if (getWidth()<400) {
					ok.setCenter(getWidth()/2-50, 100);
				} else {
					ok.setCenter(getWidth()/2-50, 100);
				}
			}
			
			int getNeededHeight(int width) {
				return 220;
			}
		};
		
		board.bg.layout();
	}
	
	NativAnimation anim;
	boolean flyInDone;
	
	/**
	 * Polled by the caller. It fires once the choose handlers have set choosen and their animation
	 * has stopped. Resetting choosen to -1 makes it report only once per choice. In phase 4 it
	 * always draws with drawMore(1); otherwise it does so only for choice 0 or when
	 * chooseGefahr[1] is set.
	 */
	public void ticker(){
		
		if (choosen >-1 && anim !=null && !anim.isRunning()) {
			
			int oc= choosen;
			
			board.cardChoosen(choosen);
			board.lock=1;
			choosen=-1;
			
			if (board.phase==4) {
				board.drawMore(1);
			} else {
				if (oc==0 || board.chooseGefahr[1]!=-1) {
					board.drawMore(1);
				}
			}
		}
	}
	
	/**
	 * Empty mode: nothing is placed, and the panel reserves 50 px.
	 */
	public void setNone(){
		lay= new Layouter() {
			
			void layout(JavaView container) {
				
			}
			
			int getNeededHeight(int width) {
				return 50;
			}
		};
		lay.layout(this);
		board.bg.layout();
	}
	
	
	/**
	 * Enters choose mode (viewId 3) with ac on the left and either c2 or a stop button on the
	 * right. Tapping a side flies the other off screen, rotating and then destroyed, centers the
	 * tapped card and sets choosen for ticker. The stop button only centers ac and reports choice
	 * 1.
	 */
	public void setChoose(Card c, Card d){
		viewId=3;
		
		ac=c;
		c2=d;
		
		clear();
		
		board.bg.cardsView.setStartIndx(0);
		board.bg.revExist=false;
		
		setBg(0);
		choosen=-1;
		
		setText(MenuMaster.getText("Game_1"));
		addView(ac);
		ac.setReceiverAction(new ActionReceiver() {
			
			public void action(int indx) {
				
				if (c2!=null) {
					anim=new NativAnimation(c2);
					anim.setCenter(getWidth()+200, getHeight()/2);
					anim.setCurve(2);
					anim.setRotateScale(1.0, 1.0, 180);
					anim.setDuration(16);
					anim.setDestroyAfterAnim(true);
					c2.addAnimation(anim,!FreitagConfig.get().isAnimated());
					c2.toFront();
					flyInDone=false;
				} else {
					anim=new NativAnimation(cancel);
					anim.setCenter(getWidth()+200, getHeight()/2);
					anim.setCurve(2);
					anim.setRotateScale(1.0, 1.0, 180);
					anim.setDuration(16);
					anim.setDestroyAfterAnim(true);
					cancel.addAnimation(anim,!FreitagConfig.get().isAnimated());
					cancel.toFront();
					flyInDone=false;
				}
				
				NativAnimation ani2=new NativAnimation(ac);
				
				ani2.setCenter(getWidth()/2, ac.getCenter().y);
				ani2.setCurve(2);
				ani2.setDuration(16);
				
				ac.addAnimation(ani2,FreitagConfig.get().isAnimated()?false:true);
				choosen=0;
			}
		},11);
		
		if (c2!=null) {
			addView(c2);
			c2.setReceiverAction(new ActionReceiver() {
				
				public void action(int indx) {
					
					anim=new NativAnimation(ac);
					anim.setCenter(-200, getHeight()/2);
					anim.setCurve(2);
					anim.setRotateScale(1.0, 1.0, 180);
					anim.setDuration(16);
					anim.setDestroyAfterAnim(true);
					ac.addAnimation(anim,!FreitagConfig.get().isAnimated());
					ac.toFront();
					flyInDone=false;
					NativAnimation ani2=new NativAnimation(c2);
					
					ani2.setCenter(getWidth()/2, c2.getCenter().y);
					ani2.setCurve(2);
					ani2.setDuration(16);
					c2.addAnimation(ani2, FreitagConfig.get().isAnimated()?false:true);
					choosen=1;
				}
			},12);
		} else {
			cancel=new ImageButton("bg/stop.png", 1,new ActionReceiver() {
				
				public void action(int indx) {
					
					anim=new NativAnimation(ac);
					anim.setCenter(getWidth()/2, ac.getCenter().y);
					anim.setCurve(2);
					anim.setDuration(16);
					ac.addAnimation(anim,!FreitagConfig.get().isAnimated());
					choosen=1;
				}
			});
			
			addView(cancel);
		}
		
		// The scale is half the needed height over 480, capped so that 620 scaled units fit the
		// width. For example, a needed height of 1000 gives 1.04; a 500-wide view caps this to
		// 0.806, giving cy=532 and chooseCardScale 80.
		lay= new Layouter() {
			
			void layout(JavaView container) {
				
				int cardHeight= getNeededHeight(getWidth());
				double cScale= cardHeight/480.0/2;
				
				if(cScale*620>getWidth())
					cScale= getWidth()/620.0;
				
				int cy =cardHeight/2+(int)(40*cScale);
				
				ac.setCenter(getCenter().x-getWidth()/4, cy);
				ac.setRotateScale(cScale, cScale, 0);
				chooseCardScale=(int)(100*cScale);
				
				
				if (c2!=null) {
					c2.setCenter(getCenter().x+getWidth()/4, cy);
					c2.setRotateScale(cScale, cScale, 0);				
				} else {
					cancel.scaleToWidth(getWidth()/4);
					cancel.setCenter(getCenter().x+getWidth()/4, cy);
				}
			}
			
			int getNeededHeight(int width) {
				return (board.getScreenHeight()-board.getScreenHeight()/6);
			}
		};
		
		lay.layout(this);
		board.bg.layout();
		
		// The fly-in plays only while flyInDone is false. The choice handlers reset it, so the
		// next setChoose animates again. Cards start at scale 1, turned 180°, and grow or shrink
		// into the laid-out scale over 25 steps.
		if(!flyInDone) {
			flyInDone=true;
			
			int cardHeight= getNeededHeight(getWidth());
			double cScale= cardHeight/480.0/2;
			
			if(cScale*620>getWidth())
				cScale= getWidth()/620.0;
			
			ac.setRotateScale(1.0, 1.0, 180);
			
			NativAnimation anim=new NativAnimation(ac);
			anim.setCurve(2);
			anim.setRotateScale(cScale, cScale, 0);
					
			anim.setDuration(25);
			ac.addAnimation(anim,!FreitagConfig.get().isAnimated());
				
			if (c2!=null) {
				c2.setRotateScale(1.0, 1.0, 180);
				
				NativAnimation anim2=new NativAnimation(c2);
				anim2.setCurve(2);
				anim2.setRotateScale(cScale, cScale, 0);
						
				anim2.setDuration(25);
				c2.addAnimation(anim2,!FreitagConfig.get().isAnimated());
			}
		}
		

	}
	
	int chooseCardScale=1;
	
	/**
	 * Enters pirate choice (viewId 4) with the cards stacked vertically. Only pirates whose
	 * piratDone entry is below 0 are added. Tapping one hides the other off screen instead of
	 * destroying it, centers the tapped card and sets choosen.
	 */
	public void setChoosePirat(Card c, Card d){
		viewId=4;
		
		c1=c;
		c2=d;
		
		clear();
		
		
		setBg(0);
		choosen=-1;
		
		board.bg.revExist=false;
		board.bg.cardsView.setStartIndx(0);
		
		setText(MenuMaster.getText("Game_3"));
		
		if(Background.board.piratDone[0]<0)
			addView(c1);
		if(Background.board.piratDone[1]<0)
			addView(c2);
		
		Background.tutor.marker(10, c1);
		Background.tutor.marker(11, c2);
		Background.tutor.updateChapters();
		
		c1.setReceiverAction(new ActionReceiver() {
			
			public void action(int indx) {
				
				if(Background.board.piratDone[1]<0) {
					
					anim=new NativAnimation(c2);
					anim.setCenter(getWidth()*2, getHeight()/2);
					anim.setCurve(2);
					anim.setRotateScale(1.0, 1.0, 180);
					anim.setDuration(16);
					anim.setHideAfterAnim(true);
					c2.addAnimation(anim,!FreitagConfig.get().isAnimated());
					c2.toFront();
					
				}
				
				anim=new NativAnimation(c1);
				
				anim.setCenter(getWidth()/2, c1.getCenter().y);
				anim.setCurve(2);
				anim.setDuration(16);
				
				c1.addAnimation(anim,FreitagConfig.get().isAnimated()?false:true);
				choosen=0;
			}
		},11);
		
		c2.setReceiverAction(new ActionReceiver() {
			
			public void action(int indx) {
				
				if(Background.board.piratDone[0]<0) {
					
					anim=new NativAnimation(c1);
					anim.setCenter(-getWidth()*2, getHeight()/2);
					anim.setCurve(2);
					anim.setRotateScale(1.0, 1.0, 180);
					anim.setDuration(16);
					anim.setHideAfterAnim(true);
					c1.addAnimation(anim,!FreitagConfig.get().isAnimated());
					c1.toFront();
					
				}
				
				anim=new NativAnimation(c2);
				anim.setCenter(getWidth()/2, c2.getCenter().y);
				anim.setCurve(2);
				anim.setDuration(16);
				c2.addAnimation(anim,FreitagConfig.get().isAnimated()?false:true);
				choosen=1;
			}
		},12);
		
		
		
		// rh is a third of the needed height after a 30 px top margin. Cards take 6/7 of the
		// screen width, or height rh if they would be taller. For example, a needed height of 1000
		// gives rh=323, with c1 at y=323 and c2 at y=676.
		lay= new Layouter() {
			
			void layout(JavaView container) {
				
				getNeededHeight(getWidth()-30);
				int rtop= 30;
				int rh= (getNeededHeight(getWidth()-30)-rtop)/3;

				c1.scaleToWidth(board.getScreenWidth()-board.getScreenWidth()/7);
				c2.scaleToWidth(board.getScreenWidth()-board.getScreenWidth()/7);

				if(c1.getScaledHeight()>rh) {
					c1.scaleToHeight(rh);
					c2.scaleToHeight(rh);
				}
				
				c1.setCenter(getCenter().x, rh);
				c1.setRotateScale(c1.getScaleX(), c1.getScaleY(), 0);
				c2.setCenter(getCenter().x, rh*2+rtop);
				c2.setRotateScale(c2.getScaleX(), c2.getScaleY(), 0);
			}
			
			int getNeededHeight(int width) {
				return (board.getScreenHeight()-board.getScreenHeight()/6);
			}
		};
		
		lay.layout(this);
		board.bg.layout();

		int rtop= 30;
		int rh= (getNeededHeight(getWidth()-30)-rtop)/3;
		
		c1.scaleToWidth(board.getScreenWidth()-board.getScreenWidth()/7);
		c2.scaleToWidth(board.getScreenWidth()-board.getScreenWidth()/7);
		
		if(c1.getScaledHeight()>rh) {
			c1.scaleToHeight(rh);
			c2.scaleToHeight(rh);
		}
		
		// Each card starts at double its laid-out scale, turned 180°, and animates to half of
		// that, which is back to the laid-out scale.
		c1.setRotateScale(c1.getScaleX()*2.0, c1.getScaleY()*2.0, 180);
		
		NativAnimation anim=new NativAnimation(c1);
		anim.setCurve(2);
		anim.setRotateScale(c1.getScaleX()/2.0, c1.getScaleY()/2.0, 0);
				
		anim.setDuration(25);
		c1.addAnimation(anim,!FreitagConfig.get().isAnimated());
			
		c2.setRotateScale(c2.getScaleX()*2.0, c2.getScaleY()*2.0, 180);
		
		NativAnimation anim2=new NativAnimation(c2);
		anim2.setCurve(2);
		anim2.setRotateScale(c2.getScaleX()/2.0, c2.getScaleY()/2.0, 0);
				
		anim2.setDuration(25);
		c2.addAnimation(anim2,!FreitagConfig.get().isAnimated());

	}
	
	/**
	 * Schilder is a 100 px strip whose bottom sits 10 px above this view's bottom edge.
	 */
	public void setFrame(int x, int y, int w, int h) {
		super.setFrame(x, y, w, h);
		if (schilder!=null) {
			schilder.setFrame(0, getHeight()-110, getWidth(), 100);
		}

	}
	
	
	/**
	 * Applies the current mode's Layouter after the base layout, then re-places and repaints the
	 * counter strip.
	 */
	public void layout() {
		super.layout();
		if(lay!=null)
			lay.layout(this);
		
		if (schilder!=null) {
			schilder.setFrame(0, getHeight()-110, getWidth(), 100);
			schilder.repaint();
			schilder.layout();
		}
	}
	
	public int getNeededHeight(int width) {
		if(lay!=null)
			lastHeight= lay.getNeededHeight(width);
		
		return lastHeight;
	}
	
	/**
	 * Only stores the index and repaints the background view, which draws it.
	 */
	public void setBg(int bg){
		background=bg;
		board.bg.actionViewBg.repaint();
	}
	
	/**
	 * Draws the prompt text across the top. In phase 3 it also draws one food icon per life to
	 * discard, with markers over the ones already selected.
	 */
	public void draw(Object g) {

		BaseBoard.drawBorderedString(g, "CCLegendaryLegerdemain", 20, topText, 20, 20, getWidth()-40, 50, 1, 0, 0xffffff, 1);
		
		if (board.phase==1) {

		} else
			if (board.phase==3) {
				int discardLives= board.discardLives;
				int selectedNahrung= board.countSelectedNahrung();
				
				// Food icons are half the layouter height, with width taken from the image's
				// aspect ratio. A height of 240 with a 100x80 image gives 150x120 icons. The row
				// of discardLives icons is centered, and the selectedNahrung markers are drawn over
				// the first selectedNahrung of them.
				int he= lay.getNeededHeight(getWidth());

				int hNarung= he/2;
					
				int i= getWidth()/(discardLives+4);
				
				int wNahrung = hNarung*img(12).getImgWidth()/ img(12).getImgHeight();

				int iw= discardLives*wNahrung;

				int i1;
				for (i1 = 0; i1 < discardLives; i1++) {
					Nativ.drawImage(g,img(12),i1*wNahrung+(getWidth()-iw)/2,40,wNahrung, wNahrung*img(12).getImgHeight()/img(12).getImgWidth());
				}

				for (i1 = 0; i1 < selectedNahrung; i1++) {
					// Markers are shifted down by half the gap between icon height and width. For
					// example, hNarung 120 and wNahrung 150 give (120-150)/2+40 = 25.
					Nativ.drawImage(g,img(11),i1*wNahrung+(getWidth()-iw)/2,(hNarung-wNahrung)/2+40,wNahrung, wNahrung*img(11).getImgHeight()/img(11).getImgWidth());
				}				
			}
			
	}
	
	/**
	 * Counter strip: free cards bottom left on img(0), the target on the right on img(14) while a
	 * pirate is active or else on img(status[10]+1), and strength on img(4) just left of it. It is
	 * marked to ignore events.
	 */
	class Schilder extends JavaView {

		ActionView base;
		
		public Schilder(ActionView base) {
			super(new Rectangle(0,0,base.getWidth(),base.getHeight()));
			this.base=base;
			setIgnoreEvent(true);
		}
		
		public void setValues(){
			repaint();
		}
		
		public void layout() {
			repaint();
		}
		
		public void draw(Object g) {

			iconScale=2;
			if (board.phase!=1) {
				
			}
			
			
			int frei= 0;

			if(board.aktFreeLimit-board.offeneKarten[0].size()>=0)
				frei= board.aktFreeLimit-board.offeneKarten[0].size();
			
			int gefahr= board.aktKampfTarget;
			int kampf= board.aktKW;
			
			Nativ.drawImage(g,base.img(0),0,getHeight()-base.img(0).getImgHeight()*iconScale/10,base.img(0).getImgWidth()*iconScale/10,base.img(0).getImgHeight()*iconScale/10);
			int rightX = getWidth()-base.img(1).getImgWidth()*iconScale/10;
			int shieldX = rightX-base.img(4).getImgWidth()*iconScale/10;
			if (board.activePirat>-1) {
				Nativ.drawImage(g,base.img(14),rightX,getHeight()-base.img(1).getImgHeight()*iconScale/10,base.img(1).getImgWidth()*iconScale/10,base.img(1).getImgHeight()*iconScale/10);
			} else {
				Nativ.drawImage(g,base.img(board.status[10]+1),rightX,getHeight()-base.img(1).getImgHeight()*iconScale/10,base.img(1).getImgWidth()*iconScale/10,base.img(1).getImgHeight()*iconScale/10);
			}
			Nativ.drawImage(g,base.img(4),shieldX,getHeight()-base.img(4).getImgHeight()*iconScale/10,base.img(4).getImgWidth()*iconScale/10,base.img(4).getImgHeight()*iconScale/10);
			
			BaseBoard.drawBorderedString(g, "CCLegendaryLegerdemain", iconScale*140/10, ""+frei, 0,getHeight()-iconScale*260/10,base.img(0).getImgWidth()*iconScale/10,base.img(0).getImgHeight()*iconScale/10, 1, 0xffffff,0, 1);
			BaseBoard.drawBorderedString(g, "CCLegendaryLegerdemain", iconScale*140/10, ""+gefahr, rightX+iconScale*20/10,getHeight()-iconScale*260/10,base.img(1).getImgWidth()*iconScale/10,base.img(1).getImgHeight()*iconScale/10, 1, 0,
					board.activePirat>-1?0xffff00:0xffffff, 1);
			// Strength is drawn on a green fill once it reaches the target and on a red fill below
			// it. The target number turns yellow against a pirate.
			BaseBoard.drawBorderedString(g, "CCLegendaryLegerdemain", iconScale*140/10, ""+kampf, shieldX,getHeight()-iconScale*300/10,base.img(1).getImgWidth()*iconScale/10,base.img(1).getImgHeight()*iconScale/10, 1, 0xffffff, kampf>=gefahr?0x155C05:0x6A0705, 1);
		}
	}
	
	/**
	 * 1 while the action card's ok waits for a selected card. It is reset by setDrawMore and by
	 * both action-card buttons.
	 */
	public int paramMode=0;
	/**
	 * Current mode: 1 draw more, 2 OK, 3 choose, 4 choose pirat, 5 destroy, 6 sort, 7 action card;
	 * -1 before any mode is set.
	 */
	int viewId=-1;
	/**
	 * In draw-more mode during kampfPhase, false until the check button is pressed. setActionCard
	 * sets it to true.
	 */
	boolean flip=false;
	
	/**
	 * Places tutorial markers at percentage points of this view: x = left + width*u/100. For
	 * example, a 800-wide view centered at 400 puts u=25 at x=200. Marker 15 gets a box of ch/2 by
	 * ch, where ch is 60% of the height, and markers 16–20 are placed relative to it.
	 */
	public void setTutorMarker() {
		
		int x= getCenter().x;
		int y= getCenter().y;
		
		int height= getHeight();
		int width= getWidth();
		
		int u,v;
		
		u= 25; v= 50;
		Background.tutor.marker(10, x-width/2+width*u/100, y-height/2+height*v/100);

		u= 75; v= 50;
		Background.tutor.marker(11, x-width/2+width*u/100, y-height/2+height*v/100);

		u= 25; v= 35;
		Background.tutor.marker(12, x-width/2+width*u/100, y-height/2+height*v/100);
		
		u= 25; v= 65;
		Background.tutor.marker(13, x-width/2+width*u/100, y-height/2+height*v/100);
		
		u= 75; v= 54;
		
		int ch= height*120/200;

		Background.tutor.marker(15, x-width/2+width*u/100, y-height/2+height*v/100, ch/2, ch);
		Background.tutor.markerIn(16,15,90,20);
		Background.tutor.markerIn(17,15,90,30);
		Background.tutor.markerIn(18,15,90,40);
		Background.tutor.markerIn(19,15,15,40);
		Background.tutor.markerIn(20,15,10,60);

	}

}
