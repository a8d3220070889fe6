/*
 * Shows the extension panel with a header, two labels and two sliders, each slider starting in buy
 * mode with a cart button. Pressing a cart switches that slider to three-position mode, where a
 * draggable SliderButton snaps to one of the shared positions in pos and writes the chosen index
 * into the slider's value. Slider.draw paints the slider image and the on/off indicators chosen by
 * value only outside buy mode.
 */
package de.nornelin.menu.sub;

import de.nornelin.game.BaseBoard;
import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.GeneralMotionEvent;
import de.nornelin.gen.Image;
import de.nornelin.gen.ImageButton;
import de.nornelin.gen.ImageView;
import de.nornelin.gen.JvPoint;
import de.nornelin.gen.NativAnimation;
import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;

public class Extensions extends ImageView {
	Slider slider[]={new Slider(),new Slider()};
	public Extensions(){
		super("menu/bg_extensions.png");
		for(int i=0;i<slider.length;i++){
			addView(slider[i]);
			slider[i].setMode(MODE_BUY);
		}

	}

	@Override
	public void layout() {
		super.layout();
		// Rows are an eighth of the panel height: the header sits at row 1, the labels at rows 2
		// and 4, and the sliders are centred near rows 3 and 5.
		int x=(int)(getWidth()*.17);
		int dy=getHeight()/8;

		for(int i=0;i<slider.length;i++){
			slider[i].setCenter(x+slider[i].getWidth()/2,(i*2+3)*dy+slider[i].getHeight()/10);
		}
	}

	@Override
	public void draw(Object g) {
		super.draw(g);
		int x=(int)(getWidth()*.2);
		int dy=getHeight()/8;
		int w=(int)(getWidth()*.8);
		BaseBoard.drawBorderedString(g, "CCLegendaryLegerdemain", (int)(dy*.5), MenuMaster.getText("ExtensionsHeader"), x, dy, w, dy, 1,0,0xffffff,0);
		BaseBoard.drawBorderedString(g, "CCLegendaryLegerdemain", (int)(dy*.5), MenuMaster.getText("ExtensionsName0"), x, 2*dy, w, dy, 1,0,0x9000,0);
		BaseBoard.drawBorderedString(g, "CCLegendaryLegerdemain", (int)(dy*.5), MenuMaster.getText("ExtensionsName1"), x, 4*dy, w, dy, 1,0,0x9000,0);
	}
	/**
	 * Knob x positions for values 0, 1 and 2, shared by all sliders and computed once from the
	 * first slider's width at 30%, 50% and 72%; a 200 pixel slider gives 60, 100 and 144.
	 */
	static int pos[]=null;
	public static final int VALUE_ON=0;
	public static final int VALUE_MIDDLE=1;
	public static final int VALUE_OFF=2;
	public static final int MODE_BUY=0;
	public static final int MODE_2=1;
	public static final int MODE_3=2;
	class Slider extends ImageView implements ActionReceiver{
		public Slider(){
			super("menu/slider_extensions.png");
			if(pos==null)
				pos=new int[]{(int)(getWidth()*.3),(int)(getWidth()*.5),(int)(getWidth()*.72)};
		}
		@Override
		public void layout() {
			super.layout();
			if(btn!=null)btn.setCenter(pos[value],(int)(getHeight()*.45));
			if(cart!=null)cart.setCenter(cart.getWidth()/2, getHeight()/2);
		}
		SliderButton btn;
		
		int mode=-1;
		public void setValue(int value){
			// Buy mode takes no value, and two-position mode refuses the middle value.
			if(mode==MODE_BUY||(mode==MODE_2&&value==VALUE_MIDDLE))return;
			this.value=value;
			layout();
			repaint();
		}
		int value=VALUE_OFF;
		ImageButton cart;
		public void setMode(int mode){
			if(this.mode!=mode){
				this.mode=mode;
				if(mode==MODE_BUY){
					// The cart is created once and added again each time buy mode returns, while
					// the knob is detached.
					if(cart==null)cart=new ImageButton("menu/btn_kaufen.png",0,this);
					addView(cart);
					if(btn!=null&&btn.parentView!=null)btn.removeView(null);
				}else{
					if(btn==null)btn=new SliderButton(this);
					addView(btn);
					// Indicator images are loaded the first time the slider leaves buy mode;
					// draw() reads them by index.
					if(onOff==null)onOff=new Image[]{
						MenuMaster.getImageLocal("Erweiterung_An_An.png"),
						MenuMaster.getImageLocal("Erweiterung_An_Aus.png"),
						MenuMaster.getImageLocal("Erweiterung_Aus_An.png"),
						MenuMaster.getImageLocal("Erweiterung_Aus_Aus.png")
					};
					if(cart!=null&&cart.parentView!=null)cart.removeView(null);
				}
				layout();
				repaint();
			}
		}
		@Override
		public void draw(Object g) {
			if(mode!=MODE_BUY){
				super.draw(g);
				// Images 0 and 1 go on the left and 2 and 3 on the right, picked by value.
				switch(value){
				case VALUE_ON:
					Nativ.drawImage(g, onOff[0], (int)(getWidth()*.07), (int)(getHeight()*.23));
					Nativ.drawImage(g, onOff[3], (int)(getWidth()*.825), (int)(getHeight()*.24));
					break;
				case VALUE_MIDDLE:
					Nativ.drawImage(g, onOff[0], (int)(getWidth()*.07), (int)(getHeight()*.23));
					Nativ.drawImage(g, onOff[2], (int)(getWidth()*.825), (int)(getHeight()*.24));
					break;
				case VALUE_OFF:
					Nativ.drawImage(g, onOff[1], (int)(getWidth()*.07), (int)(getHeight()*.23));
					Nativ.drawImage(g, onOff[2], (int)(getWidth()*.825), (int)(getHeight()*.24));
					break;
				}
			}
		}
		Image onOff[];
		
		@Override
		public void action(int action) {
			// Only the cart sends actions, so pressing it unlocks the three-position mode.
			setMode(MODE_3);
		}
		
	}
	class SliderButton extends ImageView{
		Slider slider;
		public SliderButton(Slider slider){
			super("menu/slider_btn.png");
			this.slider=slider;
		}
		int dragX;
		@Override
		public void motionEvent(GeneralMotionEvent event) {
			super.motionEvent(event);
			JvPoint c=getCenter();
			switch(event.lastAction){
			case 0://down
				dragX=event.lastX;
				break;
			case 1://up
			case 3://cancel
				int p=0;
				int curX=getCenter().x;
				// Release snaps to the nearer end, and in three-position mode to the middle when
				// that is nearer still. With pos 60, 100, 144 and the knob at 90, the left end is
				// 30 away and the right 54, giving 0; the middle is 10 away, so p becomes 1.
				if(curX>pos[2]||Math.abs((pos[0]-curX))>Math.abs(pos[2]-curX))p=2;
				if(slider.mode==MODE_3&&(
						(p==0&&Math.abs((pos[0]-curX))>Math.abs(pos[1]-curX))||
						(p==2&&Math.abs((pos[2]-curX))>Math.abs(pos[1]-curX))))p=1;

				// Only distances over 5 pixels are animated; shorter ones snap at once.
				if(Math.abs(c.x-pos[p])>5){
					NativAnimation anim = new NativAnimation(this);
					anim.setCenter(pos[p], c.y);
					anim.setDuration(6);
					anim.setCurve(2); 
					addAnimation(anim);
				}else
					setCenter(pos[p], c.y);
				// The value is written directly, bypassing setValue's mode checks and its layout
				// call.
				slider.value=p;
				slider.repaint();
				break;
			case 2://move
				int newX=event.lastX;
				// Moves by the finger's delta since the last event and clamps to the outer
				// positions; updating dragX makes each step add only the new delta.
				int cx=c.x+newX-dragX;
				if(cx<pos[0])cx=pos[0];
				else if(cx>pos[2])cx=pos[2];
				setCenter(cx, c.y);
				dragX=newX;
			}
		}
	}
}
