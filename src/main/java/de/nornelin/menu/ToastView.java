/*
 * Shows a two-line message that slides up from below the base view, waits, then slides back down
 * and is destroyed. toast builds the view, scales it to the parent's width and queues both
 * animations, and draw paints the content box image with both strings in one shared font size.
 */
package de.nornelin.menu;

import de.nornelin.game.Background;
import de.nornelin.game.BaseBoard;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.NativAnimation;
import de.nornelin.gen.Rectangle;
import de.nornelin.nativ.Nativ;

public class ToastView extends JavaView {
	
	String t1="", t2="";

	public ToastView(String t1,String t2) {
		super(new Rectangle(0, 0, Background.contentBox.getImgWidth(), 120));
		this.t1=t1;
		this.t2=t2;
	}
	
	@Override
	public void layout() {
		repaint();
	}

	@Override
	public void draw(Object g) {
		int x=0;
		int y=0;
		int h=getHeight();
		int w=getWidth();
		// Lines sit at a quarter and a half of the height: 30 and 60 for 120.
		int r=getHeight()/4;
		Nativ.drawImage(g, Background.contentBox,x,y,w,h);

		int fontSize=20;
		// The font is sized for the wider string so both fit.
		String s=Nativ.getStringWidth("CCLegendaryLegerdemain",fontSize,t1)>Nativ.getStringWidth("CCLegendaryLegerdemain",fontSize,t2)?t1:t2;
		int sw;
		do {
			sw=Nativ.getStringWidth("CCLegendaryLegerdemain",fontSize,s);
			// The size drops by 4 after each measure, so it ends 4 below the last size measured:
			// if 20 already fits, 16 is used.
			fontSize-=4;
		} while(sw>w && fontSize>4);
		int top=r;
		BaseBoard.drawBorderedString(g,"CCLegendaryLegerdemain",fontSize,t1, 20,top, getWidth()-40,20, 1, 0xffffff, 0x800000, 1);
		BaseBoard.drawBorderedString(g,"CCLegendaryLegerdemain",fontSize,t2, 20,top+r, getWidth()-40,20, 1, 0xffffff, 0x800000, 1);
	}

	public static void toast(String t1,String t2){
		ToastView t=new ToastView(t1, t2);
		JavaView p=MenuMaster.baseJavaView;
		double s=(double)p.getWidth()/t.getWidth();
		// The view starts and ends 0.7 scaled heights below the bottom edge and rests 0.7 above
		// it.
		int yDiff=(int) (t.getHeight() *s*0.7);
		t.setScale(s);
		t.setCenter(p.getWidth()/2,p.getHeight()+yDiff);
		t.setZ(1000);
		p.addView(t);
		NativAnimation anim=new NativAnimation(t);
		anim.setCenter(p.getWidth()/2,p.getHeight()-yDiff);
		anim.setDuration(8);
		anim.setCurve(3);
		t.addAnimation(anim);
		anim=new NativAnimation(t);
		anim.setCenter(p.getWidth()/2,p.getHeight()+yDiff);
		// The delay before sliding out is twice the combined character count of both strings.
		int words=t1.length()+t2.length();
		anim.setDelay(words*2);
		anim.setDuration(8);
		anim.setCurve(3);
		anim.setDestroyAfterAnim(true);
		t.addAnimation(anim);
	}

}
