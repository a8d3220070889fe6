/*
 * Shows a logo, five avatar images with captions, a five-step slider and a Start button; the
 * slider step pos picks which avatar and caption are visible and becomes the difficulty when Start
 * is pressed. Dragging goes through btnMotion, which clamps the button to the track and rounds to
 * the nearest step, while rundo fades the chosen avatar in and the others out. layout uses one
 * column in portrait and two in landscape, and setLanguage fills the captions. start lays the page
 * out and opens dialog 24 when the recorder holds more than two values.
 */
package de.nornelin.menu;

import de.nornelin.game.FreitagInformer;
import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.Dimension;
import de.nornelin.gen.GeneralMotionEvent;
import de.nornelin.gen.Image;
import de.nornelin.gen.ImageView;
import de.nornelin.gen.TextView;
import de.nornelin.nativ.Nativ;

public class StartPage2 extends FreitagBackgroundView implements ActionReceiver {

	Image[] img;
	/**
	 * Index matches pos: avatar i and caption i are shown together with equal alpha.
	 */
	ImageView[] robs=new ImageView[5];
	TextView[] txts=new TextView[5];
	String[] txtStr=new String[5];
	/**
	 * Slider step from 0 to 4, kept across layouts.
	 */
	int pos=0;
	int top=0;
	int hei=0;
	/**
	 * Caption font size; layout lowers it until captions fit, and the lowered value carries into
	 * later captions and layouts.
	 */
	int fontSize;
	static final double resizeScale=Math.max(Nativ.getScreenWidth(),Nativ.getScreenHeight())/3000.0;
	SliderBG sliderBG;
	ImageView sliderBtn;
	IconButton startBtn;
	
	public StartPage2(String name,int page) {
		super(name,page);
		String[] names=new String[]{"logo_??.png","btn.png","corner.png","corner1.png","corner2.png","corner3.png","schmuck1.png","schmuck2.png","bg.png"};
		img=new Image[names.length];
		for(int i=0;i<names.length;i++) {
			img[i]=MenuMaster.getImageLocal("menu/"+names[i]);
		}
		Dimension dim=MenuMaster.getScreenSize();
		// Smaller of 80% of the short side and 40% of the long side: on 1080x1920, min(864,
		// 768)=768, so fontSize starts at 76.
		int bwid=(int) Math.min(Math.min(dim.width, dim.height)*0.8, Math.max(dim.width, dim.height)*0.4);
		fontSize=bwid/10;
		dim.setSize(bwid, bwid/6);
		for(int i=0;i<robs.length;i++) {
			robs[i]=new ImageView("menu/av"+i+".png");
			addView(robs[i]);
			// Captions start empty until setLanguage supplies the text.
			txtStr[i]="";
			txts[i]=new TextView(txtStr[i], "CCLegendaryLegerdemain", (bwid/30), bwid);
			txts[i].setColor(0xffffff);
			txts[i].setFontBorderColor(0x0);
			addView(txts[i]);
			robs[i].setAlpha(i==pos?1:0);
			txts[i].setAlpha(i==pos?1:0);
		}
		sliderBG = new SliderBG();
		addView(sliderBG);
		// Motion events on the slider button go to btnMotion.
		sliderBtn=new ImageView("menu/btn_up.png") {
			@Override
			public void motionEvent(GeneralMotionEvent event) {
				btnMotion(event);
			}
		};
		addView(sliderBtn);
		startBtn = new IconButton("menu/btn.png","face.png","Start", 0, this);
		addView(startBtn);
		
	}

	@Override
	public void setLanguage(String lang) {
		// Texts come from keys "Text_0" to "Text_4". A TextView is updated only if it already
		// exists. The logo follows the language too.
		img[0]=MenuMaster.getImageLocal("menu/logo_??.png");
		for(int i=0;i<robs.length;i++) {
			txtStr[i]=MenuMaster.getText("Text_"+i);
			if(txts[i]!=null) txts[i].setText(txtStr[i]);
		}
	}
	
	void btnMotion(GeneralMotionEvent ev) {
		// The button centre ranges over the track but keeps the whole button on screen.
		int minX=(int) Math.max(sliderBG.getCenter().x-sliderBG.getWidth()/2, sliderBtn.getWidth()*sliderBtn.getScaleX()/2);
		int maxX=(int) Math.min(sliderBG.getCenter().x+sliderBG.getWidth()/2, getWidth()-sliderBtn.getWidth()*sliderBtn.getScaleX()/2);
		
		switch (ev.lastAction) {
		case 2: // move
			int x=Math.max(minX, Math.min(maxX, ev.lastScreenX));
			sliderBtn.setCenter(x, sliderBtn.getCenter().y);
			// Rounds to the nearest quarter of the span: with minX 100 and maxX 500 the step is
			// 100, x=360 gives (260+50)/100=3.1, pos 3, and x=maxX gives 4.5, pos 4.
			pos=(int) (1.0*(x-minX+(maxX-minX)/8)/((maxX-minX)/4));
			
			break;
		case 1: // up
		case 3: // cancel
			// On release or cancel the button snaps to the position of pos.
			sliderBtn.setCenter((maxX-minX)/4*pos+minX, sliderBtn.getCenter().y);
			break;
		}
	}
	
	@Override
	public void rundo() {
		super.rundo();
		// Alpha moves 0.2 per call, so a full fade takes five calls; each caption copies its
		// avatar's alpha.
		for(int i=0;i<robs.length;i++) {
			if(i!=pos) {
				if(robs[i]!=null && robs[i].getAlpha()>0){
					robs[i].setAlpha((float)Math.max(robs[i].getAlpha()-0.2,0));
					txts[i].setAlpha(robs[i].getAlpha());
				}
			}else if(robs[i]!=null && robs[i].getAlpha()<1){
				robs[i].setAlpha((float) Math.min(robs[i].getAlpha()+0.2,1));
				txts[i].setAlpha(robs[i].getAlpha());
			}
		}
	}
	
	@Override
	public void layout() {
		super.layout();
		
		int wi = getWidth() / 2;
		if (getWidth() < getHeight()) {
			wi = getWidth() - 80;
		}
		int logoTop = getHeight() * 5 / 100;
		top = img[0].getImgHeight() * wi / img[0].getImgWidth() + logoTop + getHeight()*2/100;
		int i=1;
		Dimension dim=MenuMaster.getScreenSize();
		if(dim.height>dim.width) {
			// Portrait: the slider button gets a sixth of the height below the logo, less a 40
			// margin.
			double sliderScale= (getHeight()-top-40)/6.0/sliderBtn.getHeight();
			sliderBtn.setScale(sliderScale);
			// Start matches the slider button's scaled height but is no wider than the width minus
			// 80.
			startBtn.setScale(Math.min(sliderBtn.getHeight()*sliderScale/startBtn.getHeight(),(getWidth()-80.0)/startBtn.getWidth()));
			int bwid=(int) (dim.width-80-sliderBtn.getWidth()*sliderScale);
			sliderBG.setFrame(0,0,bwid, bwid/6);
			int startH= (int) (startBtn.getHeight()*startBtn.getScaleY()*1.0);
			int hei=getHeight()-top-40;
			// Height the avatar must leave free: 1.2 slider heights, the Start button and one
			// caption.
			int needHei=(int) (sliderBtn.getHeight()*1.2*sliderScale+startH+txts[0].getHeight());
			double robScale=Math.min(1.0*(hei-needHei)/robs[0].getHeight(),1.0*(getWidth()-80)/robs[0].getWidth());
			int y=(int) (getHeight()-40
					-sliderBtn.getHeight()*0.6*sliderScale-startH);
			int h=sliderBG.img.getImgHeight();
			// The track is at most ten image heights long and two thirds of the image height tall.
			sliderBG.setFrame(0,0,Math.min(h*10, (int)(dim.width-80-sliderBtn.getWidth()*0.8*sliderScale)), h/3*2);
			sliderBG.setCenter(getWidth()/2,y);
			int minX=(int) Math.max(sliderBG.getCenter().x-sliderBG.getWidth()/2, sliderBtn.getWidth()*sliderBtn.getScaleX()/2);
			int maxX=(int) Math.min(sliderBG.getCenter().x+sliderBG.getWidth()/2, getWidth()-sliderBtn.getWidth()*sliderBtn.getScaleX()/2);
			sliderBtn.setCenter((maxX-minX)/4*pos+minX, y);
			bwid=(int) (Nativ.getScreenWidth()*0.9);
			
			for(i=0;i<robs.length;i++) {
				robs[i].setScale(robScale);
				robs[i].setCenter(getWidth()/2, (int)(top+robs[i].getHeight()*robScale/2+0));
				robs[i].setAlpha(i==pos?1:0);
				txts[i].fontSize=fontSize;
				txts[i].maxWidth=bwid;
				txts[i].setAlign(1);
				txts[i].setText(txtStr[i]);
				// shrink the font until the text fits the available height
				while(txts[i].getHeight()>bwid/2.7) {
					fontSize--;
					txts[i].fontSize=fontSize;
					txts[i].setText(txtStr[i]);
				}
				// The frame adds half a font size to the fitted height, and the caption sits just
				// above the slider button.
				txts[i].setFrame(0, 0, bwid, (int)(bwid/2.7)+fontSize/2);
				txts[i].setCenter(getWidth()/2, (int)(y-sliderBtn.getHeight()*sliderScale/2-txts[i].getHeight()/2));
				
			}
			startBtn.setCenter(getWidth()/2,  (int)(getHeight()-40-startH/2-startH/20));
		}
		else {
			// Landscape: x1 centres the left half of the usable width and x2 sits opposite;
			// avatars and slider go left, captions and Start right.
			int x1=(getWidth()-80)/4+40;
			int x2=getWidth()-x1+20;
			// Start takes 90% of half the usable width, and the slider button gets the same scaled
			// height.
			double startScale= (getWidth()-80)/2*0.9/startBtn.getWidth();
			double sliderScale= startBtn.getHeight()*startScale/sliderBtn.getHeight();
			sliderBtn.setScale(sliderScale);
			startBtn.setScale(startScale);
			int bwid=(int) (startBtn.getWidth()*startScale);
			int h=sliderBG.img.getImgHeight();
			sliderBG.setFrame(0,0,bwid, h/3*2);
			sliderBG.setCenter(x1,(int) (getHeight()-30-sliderBtn.getHeight()*sliderBtn.getScaleY()/2));
			int minX=(int) Math.max(sliderBG.getCenter().x-sliderBG.getWidth()/2, sliderBtn.getWidth()*sliderBtn.getScaleX()/2);
			int maxX=(int) Math.min(sliderBG.getCenter().x+sliderBG.getWidth()/2, getWidth()-sliderBtn.getWidth()*sliderBtn.getScaleX()/2);
			sliderBtn.setCenter((maxX-minX)/4*pos+minX, sliderBG.getCenter().y);
			startBtn.setCenter(x2, sliderBtn.getCenter().y);
			// The avatar fits between top and just above the slider, and within half the width.
			double robScale=Math.min(1.0*(sliderBtn.getCenter().y-sliderBtn.getHeight()*sliderScale*0.55-top)/robs[0].getHeight(),1.0*((getWidth()-60)/2)/robs[0].getWidth());
			for(i=0;i<robs.length;i++) {
				robs[i].setScale(robScale);
				int y=(int)(top+robs[i].getHeight()*robScale/2+0);
				robs[i].setCenter(x1, y);
				robs[i].setAlpha(i==pos?1:0);
				txts[i].setFrame(0, 0, (int)(startBtn.getWidth()*startScale), (int)(startBtn.getWidth()*startScale)/3);
				txts[i].setCenter(x2,y);
			}
		}
	}

	@Override
	public void draw(Object gr) {
		super.draw(gr);
		int wi = getWidth() / 2;
		if (getWidth() < getHeight()) {
			wi = getWidth() - 80;
		}
		// Same logo rule as layout, so top marks the logo's bottom plus the gap.
		Nativ.drawImage(gr, img[0], getWidth()/2-wi/2, getHeight()*5/100,img[0].getImgWidth()*wi/img[0].getImgWidth(),
				img[0].getImgHeight()*wi/img[0].getImgWidth());
	}

	@Override
	public void action(int action) {
		switch(action){
		case 0: // Start
			((FreitagInformer)MenuMaster.server.localGame).setDifficulty(pos);
			MenuMaster.setPage(2);
			break;
		case 1:
			MenuMaster.setPage(1);
			break;
		case 2:
			MenuMaster.setPage(3);
			break;
		case 6: // zurück
			MenuMaster.back();
			break;
		}
	}
	
	@Override
	public void start(int formerPage) {
		layout();
		// Dialog 24 opens when loadRecorder returns more than two values.
		long[] tp=((FreitagInformer) MenuMaster.server.localGame).loadRecorder();
		if(tp!=null && tp.length>2){
			MenuMaster.addModalDialog(24);
		}
	}

	public void activated() {
		
	}
	
	
}
