/*
 * Draws the in-game status strip: a round image and nine numbers laid out on a 1733-wide design
 * grid, scaled to the real width. setWerte supplies the numbers and, when the second value
 * changes, adds a short animated image. A tap is mapped back to design units and opens either a
 * card viewer for one of three board piles or a pirate preview. setTutorMarker publishes seven
 * tutor anchor points from the same layout.
 */
package de.nornelin.game;

import de.nornelin.gen.GeneralMotionEvent;
import de.nornelin.gen.Image;
import de.nornelin.gen.ImageView;
import de.nornelin.gen.IntVector;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.NativAnimation;
import de.nornelin.menu.FreitagConfig;
import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;

import java.util.ArrayList;
import java.util.List;

public class StatusView extends BaseView {
	StackView sv;
	int werte[];
	/**
	 * Design-space size of the strip; every position is in these units and multiplied by width/ow,
	 * while oh2 enters only the text height in draw.
	 */
	int ow=1733;
	int oh=350;
	int oh2=614;
	int width=0;
	String imgs[]={"status.png","runde1.png","runde2.png","runde3.png","runde4.png","nahrung.png"};
	/**
	 * x,y pairs in design units, one pair per drawn value, in the order werte[1] to werte[9].
	 */
	int pos[]={ 150,250,
			455,206,
			335,152,
			795,206,
			662,152,
			1100,206,
			1275,180,
			1420,200,
			1608,200
	};
	Background bg;
	public StatusView(Background bg){
		setImgs(imgs);
		this.bg=bg;
	}
	public void layoutWidth(int width) {
		setFrame(0,0,width,oh*width/ow);
		this.width=width;
	}
	public void setTutorMarker(){
		int x=getCenter().x;
		int y=getCenter().y;
		// Derived as in layoutWidth; each marker sits u percent across and v percent down from the
		// top-left corner, e.g. width 1733 gives height 350 and marker 0 at left edge + 86, top +
		// 87.
		int height=width*oh/ow;
		int u=5,v=25;
		Background.tutor.marker(0,x-width/2+width*u/100,y-height/2+height*v/100);
		u=12;v=65;
		Background.tutor.marker(1,x-width/2+width*u/100,y-height/2+height*v/100);
		u=28;v=55;
		Background.tutor.marker(2,x-width/2+width*u/100,y-height/2+height*v/100);
		u=46;v=55;
		Background.tutor.marker(3,x-width/2+width*u/100,y-height/2+height*v/100);
		u=64;v=55;
		Background.tutor.marker(4,x-width/2+width*u/100,y-height/2+height*v/100);
		u=74;v=45;
		Background.tutor.marker(5,x-width/2+width*u/100,y-height/2+height*v/100);
		u=88;v=50;
		Background.tutor.marker(6,x-width/2+width*u/100,y-height/2+height*v/100);
	}
	public void scaleToWidth(JavaView v,int pix){
		v.setScale((double)pix/v.getWidth());
	}
	public void setWerte(int[] werte) {
		// Only a change of werte[1] after the first call animates; the first call just stores the
		// array.
		if(this.werte!=null&&this.werte[1]!=werte[1]){
			ImageView v=new ImageView(img(5));
			addView(v);
			v.setCenter(width*230/ow, getHeight()/2);
			// A drop plays the image from scale 0.4 out to full size while turning and fading out;
			// a rise plays the reverse, ending at 0.4 and opaque. Either way the view is destroyed
			// when its animation ends.
			if(this.werte[1]>werte[1]){
				v.setScale(0.4);
				NativAnimation n=new NativAnimation(v);
				n.setRotateScale(1, 1, -50);
				n.setAlpha(0);
				n.setDestroyAfterAnim(true);
				n.setDuration(20);
				v.addAnimation(n, !FreitagConfig.get().isAnimated());
				
			}
			else{
				v.setRotateScale(1, 1, -50);
				v.setAlpha(0);
				NativAnimation n=new NativAnimation(v);
				n.setRotateScale(0.4, 0.4, 0);
				n.setAlpha(1);
				n.setDestroyAfterAnim(true);
				
				n.setDuration(20);
				v.addAnimation(n, !FreitagConfig.get().isAnimated());
			}
		}
		this.werte = werte;
		repaint();
	}
	public int getNeededHeight(int width) {
		return width*300/ow;
	}
	void drawScaled(Object g, Image i, int x, int y, int w, int h){
		// Fits the image into w by h keeping its aspect ratio: a 200x100 image in 100x100 first
		// gets scale 1, is too wide, and ends at scale 0.5, drawn 100x50.
		double scale = (double)h/i.getImgHeight();
		if(i.getImgWidth()*scale > w)
			scale = (double)w/i.getImgWidth();
		Nativ.drawImage(g, i, x, y, (int)(i.getImgWidth()*scale), (int)(i.getImgHeight()*scale));
	}
	@Override
	public void motionEvent(GeneralMotionEvent mt) {
		
		if(mt.lastAction==0){
			// Converting to design units lets the pile ranges below line up with pos at any screen
			// width.
			int x=mt.lastX*ow/width;
			System.err.println("Event: "+x);
			IntVector v=null;
			// The viewer is created on the first tap and reused for every pile.
			if(sv==null){
				sv=new StackView();
				sv.setZ(5);
				bg.addView(sv);
			}
			if(x>276&&x<590) {
				v=Background.board.gefahrAblageStapel;
				sv.setTitel(MenuMaster.getText("Gefahrenkarten Ablagestapel"));
				sv.setVisibleState(true);
			}
			if(x>590&&x<930){
				v=Background.board.ablageStapel;
				
				sv.setTitel(MenuMaster.getText("Robinsonkarten Ablagestapel"));
				sv.setVisibleState(true);
			}
			if(x>1150&&x<1300){
				v=Background.board.zerstoertStapel;
				
				sv.setTitel(MenuMaster.getText("Zerstoerte Karten"));
				sv.setVisibleState(true);
			}
			if(x>1300){
				PiratenPreView p=new PiratenPreView(bg);
				p.setTitel("Piraten");
				p.layout();
				bg.addView(p);
			}else if(v!=null){
				List<Card> store=new ArrayList<Card>(v.size());
				for(int i=0;i<v.size();i++){
					Card b=null;
					// Addition binds before the mask, so the offset of 5 for the first pile is
					// added first and the sum is cut to its low ten bits; e.g. entry 12 at x 400
					// gives card 17.
					b=FreitagBoard.createCard((x<590?5:0)+v.elementAt(i)&1023,2);
					b.passThrough=sv;
					store.add(b);
				}
				sv.setStack(store);
				// More than one card is spread as a raster, otherwise shown as a stack, also when
				// the pile is empty.
				if(store.size()>1)
					sv.toRaster(false);
				else
					sv.toStack(false);
				sv.setBounds(0, 0, FreitagBoard.getScreenWidth(), FreitagBoard.getScreenHeight());
				sv.setFrame(0, 0, FreitagBoard.getScreenWidth(), FreitagBoard.getScreenHeight());
				sv.layout();
			}
		}
	}
	

	
	@Override
	public void draw(Object g) {
		
		// werte must be set before drawing and hold at least ten entries; werte[0]+1 selects the
		// image and werte[1..9] are the numbers.
		Nativ.drawImage(g,img(werte[0]+1),0,0,width*170/ow,width*210/ow);
		// Text height is a seventh of the strip height scaled by oh2/oh, and the first number uses
		// 1.6 times that. Each value is centred in a 50-pixel box whose bottom sits at its pos
		// point; -1 shows as an asterisk.
		int hei=getHeight()*oh2/oh/7;
		int heiLarge=hei*16/10;
		for(int i=0;i<9;i++){
			String pl=werte[i+1]+"";
			if(werte[i+1]==-1)pl="*";
			BaseBoard.drawBorderedString(g,"CCLegendaryLegerdemain", i==0?heiLarge:hei,pl,pos[i*2]*width/ow-25,pos[i*2+1]*width/ow-hei,50,i==0?heiLarge:hei,1,0,0xffff00);
		
		}
	}

}
