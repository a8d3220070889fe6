/*
 * Lays out cards as a scrollable grid on the board: the left list first, then the optional danger
 * card gefahr, then the right list. setLeft, setRight, setGefahr and setPirat create, update or
 * remove Card views and give each one an action id, which action maps back to selection calls on
 * Background.board. animate takes the column count and cell size from the screen and view size.
 * startIndx is changed by vertical drags or by addRight, and the first startIndx cards in layout
 * order are parked at x=-200.
 */
package de.nornelin.game;

import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.Dimension;
import de.nornelin.gen.GeneralMotionEvent;
import de.nornelin.gen.IntVector;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.NativAnimation;
import de.nornelin.gen.Rectangle;
import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CardsView extends JavaView implements ActionReceiver {

	/**
	 * Null when no danger card is shown; when set, it takes one grid slot between the left and
	 * right cards.
	 */
	Card gefahr;
	List<Card> left=new ArrayList<Card>();
	List<Card> right=new ArrayList<Card>();
	int multiLine=1;
	Random rand=new Random();
	/**
	 * Number of cards, counted in layout order (left, gefahr, right), that are parked off-screen;
	 * drags change it in whole rows of fullCols cards.
	 */
	int startIndx=0;
	/**
	 * fullLines and fullCols are written by animate and read by motionEvent and addRight, so they
	 * hold the values from the last layout.
	 */
	int fullLines=0;
	int fullCols=0;
	/**
	 * -1 means no drag is pending; set on touch down and cleared after each scroll step, so a
	 * gesture scrolls at most one step until the next down.
	 */
	int downAtX=-1;
	int downAtY=-1;
	public int selectImageType=0;

	public CardsView() {
		super(new Rectangle(10,10));
		setIgnoreEvent(false);
	}
	@Override
	public void motionEvent(GeneralMotionEvent event) {
		super.motionEvent(event);
		// 0 = down, 1 = up, 2 = move
		if(event.lastAction==0){
			downAtX=event.lastScreenX;
			downAtY=event.lastScreenY;
		}
		// Releasing with a negative startIndx resets it to 0.
		if(event.lastAction==1
				&& startIndx<0){
			startIndx=0;
		}
		if(event.lastAction==2
				&& downAtY>-1){
			int deltaH=event.lastScreenY-downAtY;
			int dh=deltaH;
			if(dh<0)dh=-dh;
			// Only moves of at least 50 pixels scroll, one row of fullCols cards per 50 pixels,
			// and downward drags scroll back. Example: deltaH=-120 and fullCols=4 give
			// deltaH/50=-2, so startIndx grows by 8.
			if(dh/50>0){
				downAtY=event.lastScreenY;
				int oldIndx=startIndx;
				startIndx-=(deltaH/50)*fullCols;
				
				if(startIndx<0)
					startIndx=0;
				// A step past the slot count (left plus right plus one) is undone rather than
				// clamped.
				if(startIndx>=left.size()+right.size()+1)
					startIndx=oldIndx;
				if(oldIndx!=startIndx)
					animate();
				downAtY=-1;
			}
			
		}
	}
	/**
	 * No range check here; the cards animate only when the value actually changes.
	 */
	public void setStartIndx(int ind){
		int oldIndx=startIndx;
		startIndx=ind;
		if(oldIndx!=startIndx)
			animate();
	}
	@Override
	public void layout() {
		// Cards are placed without animation before the view itself and the tutor overlay are laid
		// out.
		animate(false);
		super.layout();
		Background.tutor.layout();
		
	}
	public void animate(){
		animate(true);
	}
	public void animate(boolean animated) {
		int le=left.size();
		int ri=right.size();
		// rcols counts one slot for gefahr whether or not it exists.
		int cols=le+ri+1;

		int rcols=cols;
		cols=2;
		int top=0;
		double screenDiagonal=-1.0;
		Dimension screenSize=MenuMaster.getScreenSize();
		
		// The swap makes width the longer side, so the diagonal and column limits do not depend on
		// orientation.
		if(screenSize.width<screenSize.height){
			int temp=screenSize.width;
			screenSize.width=screenSize.height;
			screenSize.height=temp;
		}
		if(screenDiagonal<0){
			// Diagonal in density units; below 6 the grid is limited to 3 columns.
			screenDiagonal=(float)Math.sqrt(screenSize.width*screenSize.width+screenSize.height*screenSize.height)/Nativ.getDensity();
		}
		int maxCols=5;
		if(screenDiagonal<6)
			maxCols=3;
		int minCols=3;
		if(maxCols<minCols)
			minCols=maxCols;
		int cw=getWidth()/cols;
		float szon=cw/Nativ.getDensity();
		// Starting at 2, columns are added while a cell stays wider than 0.4 density units and the
		// count is below a cap: maxCols with more than 3 cards, otherwise 3 (countCards 2 gives
		// minCols 3, countCards 3 gives 3).
		while(szon>0.4 && cols<(countCards()>3?maxCols:countCards()<minCols?minCols:countCards())){
			cols++;
			cw=getWidth()/cols;
			szon=cw/Nativ.getDensity();
		}
		int height=getHeight()-FreitagBoard.bg.bottom;
		fullLines=height/cw;
		// fullCols keeps the count from the first loop, before the second loop widens the grid.
		fullCols=cols;
		// More and narrower columns let more rows fit the height; this stops once fullLines*cols
		// covers rcols or maxCols is reached.
		while(cols<maxCols){
			if(fullLines*cols>=rcols)break;
			cols++;
			cw=getWidth()/cols;
			fullLines=height/cw;			
		}
		fullLines=height/cw;
		int addC=0;
		// Cells are square: the row height equals the column width.
		int ch=cw;
		int c=0,r=0;
		for(Card ca:left){
			// addC numbers slots across all three groups in order; the first startIndx of them go
			// off-screen at x=-200.
			if(addC++<startIndx){
				moveCard(ca, -200,ch/2,animated);
				continue;
			}
			ca.setScale(cw/Card.size.getWidth());
			// Rotation is -8..7: the low four bits give 0..15, minus 8.
			ca.setRotate((rand.nextInt()&15)-8);
			moveCard(ca, cw/2+cw*(c++),top+ch/2+r*ch,animated);
			if(c>=cols){
				c=0;
				r++;
			}
		}
		System.err.println("Layout with start "+startIndx);
		if(gefahr!=null){
			if(addC++<startIndx){
				moveCard(gefahr, -200,ch/2,animated);
			}
			else{
				gefahr.setScale(cw/Card.size.getWidth());
				moveCard(gefahr, cw/2+cw*(c++),top+ch/2+r*ch,animated);
			}
		}

		// The row wraps after gefahr only when it is full; otherwise the right cards continue on
		// the same row.
		if(c>=cols){
			c=0;
			r++;
		}
		for(Card ca:right){
			if(addC++<startIndx){
				moveCard(ca, -200,ch/2,animated);
				continue;
			}

			ca.setScale(cw/Card.size.getWidth());
			moveCard(ca, cw/2+cw*(c++),top+ch/2+r*ch,animated);
			ca.setRotate((rand.nextInt()&15)-8);
			if(c>=cols){
				c=0;
				r++;
			}
		}
		
	}
	/**
	 * y is relative to the card area, so FreitagBoard.bg.bottom is added. When animated, the
	 * target is kept in viewPosX/viewPosY without that offset and an animation is queued;
	 * otherwise the center is set at once.
	 */
	public void moveCard(Card ca, int x,int y,boolean ani){
		if(ani){
		ca.viewPosX=x;
		ca.viewPosY=y;
		NativAnimation anim=new NativAnimation(ca);
		anim.setCenter(x, FreitagBoard.bg.bottom + y);
		anim.setCurve(2);
		anim.setDuration(8);
		ca.addAnimation(anim);
		}
		else{
			System.err.println("ca"+ca+"  "+x);
			ca.setCenter(x, FreitagBoard.bg.bottom + y);
		}
	}
	public void addView(Card s){
		// New cards start off-screen to the left, so the next animated layout slides them in.
		moveCard(s, -200, 100, false);
		FreitagBoard.bg.addView(s);
	}

	/**
	 * Unlike addRight, this does not lay out or scroll.
	 */
	public void addLeft(Card nc) {
		left.add(nc);
		addView(nc);

	}
	public void addRight(Card nc) {
		right.add(nc);
		addView(nc);
		layout();
		// Overflow beyond the visible grid. Example: 7 list cards give 8 slots; with fullCols 3
		// and fullLines 2, bo=2, so two slots are parked off-screen.
		int bo=left.size()+right.size()+1-fullCols*fullLines;
		if(bo>0){
			setStartIndx(bo);
		}
	}
	public void setPirat() {
		// Card (0,4) with action id 0; an existing gefahr view is reused instead of creating a new
		// one.
		if(gefahr==null){
		gefahr = FreitagBoard.createCard(0, 4);
		addView(gefahr);
		gefahr.setReceiverAction(this, 0);
		}
		else {
			gefahr.setCard(0,4,false);
			gefahr.setReceiverAction(this, 0);
		}
		}
	public void setGefahr(int card){
		// -1 removes the danger view and clears the field; any other value creates or reuses a
		// card of type 1.
		if(card==-1){
			if(gefahr!=null)
				gefahr.removeView(null);
			gefahr=null;
		}
		else if(gefahr==null){
			gefahr = FreitagBoard.createCard(card, 1);
			addView(gefahr);
			gefahr.setReceiverAction(this, 0);
		}
		else {
			gefahr.setCard(card,1,false);
			gefahr.setReceiverAction(this, 0);
		}
	}
	public int countCards(){
		return left.size()+right.size()+(gefahr!=null?1:0);
	}
	public void setLeft(IntVector iv) {
		// Grows with placeholder cards, whose values are set below; shrinks by removing and
		// destroying cards from the front.
		while(iv.size()>left.size())
			addLeft(FreitagBoard.createCard(1,0));
		while(iv.size()<left.size()){
			Card c=left.remove(0);
			c.removeView(null);
			c.destroy();
		}
		for(int i=0;i<iv.size();i++){
			left.get(i).setCard(iv.elementAt(i),0,false);
			// Action id 100+i leads back to selectLeft(i) in action.
			left.get(i).setReceiverAction(this, 100+i);
		}
		if(left.size()>0){
			Background.tutor.markerField(50, left.get(0));
			Background.tutor.markerIn(51,50, 10, 10);
			if(left.size()>1){
				Background.tutor.markerField(55, left.get(1));
				Background.tutor.markerIn(52,55, 10, 10);
			}
		}
	}
	public void setRight(IntVector iv) {
		while(iv.size()>right.size())
			addRight(FreitagBoard.createCard(1,0));
		while(iv.size()<right.size()){
			Card c=right.remove(0);
			c.removeView(null);
			c.destroy();
		}
		for(int i=0;i<iv.size();i++){
			right.get(i).setCard(iv.elementAt(i),0,false);
			// Action id 200+i leads back to selectRight(i) in action.
			right.get(i).setReceiverAction(this, 200+i);
		}
		if(right.size()>0){
			Background.tutor.marker(60, right.get(0));
			if(right.size()>1)
			Background.tutor.marker(65, right.get(1));

		}

	}
	public void unmarkCards(){
		int i=0;
		for(;i<right.size();i++)
			right.get(i).mark(0);
		for(i=0;i<left.size();i++)
			left.get(i).mark(0);
	}
	public void markCard(int indx){
		// Indices of 512 and above address the right list at indx-512; lower ones address the left
		// list.
		if(indx>=512)
			right.get(indx-512).mark(1);
		else
			left.get(indx).mark(1);		
	}
	@Override
	public void action(int actionType) {
		System.err.println("Selected Card: "+actionType);
		// Ids: 0 is the danger card, 100..199 are left cards, 200..399 are right cards.
		if(actionType==0){
			Background.board.selectGefahr();
		}
		if(actionType>=100 && actionType<200){
			Background.board.selectLeft(actionType-100);
		}
		if(actionType>=200 && actionType<400){
			Background.board.selectRight(actionType-200);
		}
	}
	public void setSelectedCards(long[] sels) {
		int cross=0;
		// The cross style is used in phase 3 or when selectImageType is 1.
		if(Background.board.phase==3 || selectImageType==1)
			cross=1;
		int i=0;
		for(;i<left.size();i++){
			// Bit i of sels[0] selects left card i, and sels[1] does the same for right; for
			// example, sels[0]=5 selects left cards 0 and 2.
			left.get(i).setSelected((sels[0]>>i&1)==1,cross);
		}
		for(i=0;i<right.size();i++){
			right.get(i).setSelected((sels[1]>>i&1)==1,cross);
		}		
	}

}
