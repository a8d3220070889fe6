/*
 * A round result panel. setInfo reads a status word and a card id from the IntVector and builds a
 * title, the card and a text line. On a loss it also adds a row of life point icons, then stacks
 * everything in a column. Tapping ok sends action (1, 0) to the board and slides the panel above
 * the screen. When that slide finishes, the background's revExist flag is cleared.
 */
package de.nornelin.game;

import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.ImageButton;
import de.nornelin.gen.IntVector;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.NativAnimation;
import de.nornelin.gen.Rectangle;
import de.nornelin.gen.TextView;
import de.nornelin.menu.FreitagConfig;
import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;

public class RoundEndView extends JavaView implements ActionReceiver {
	ImageButton ok;
	TextView titel;
	TextView vw;
	Card c;
	IntVector info;
	LebenspunkteView lp;
	boolean gewonnen=false;
	int w=100;
	NativAnimation ready;
	
	public RoundEndView(int wi) {
		// layout later resizes the frame to fit the children.
		super(new Rectangle(0, 0, wi,2));
		w=wi;
		ok = new ImageButton("bg/ok.png",33, this);
		titel=new TextView(MenuMaster.getText("Game_7"),"CCLegendaryLegerdemain",34,w);
		vw=new TextView(MenuMaster.getText("Game_9"),"CCLegendaryLegerdemain",12,w);
	}

	public void setInfo(IntVector info) {
		this.info = info;
		FreitagBoard.bg.actionView.viewId=-1;
		// clear drops the previous round's children, so setInfo can be called again.
		clear();
		// Bit 0 marks a win. Status below 2 creates the card in mode 0 for a win or 1 for a loss;
		// 2 or more uses mode 3. Example: status 2 is a loss with card mode 3, and status 3 is a
		// win with no vw line.
		int status=info.elementAt(0);
		gewonnen=(status&1)==1;
		titel.setText(gewonnen ? MenuMaster.getText("Game_7"):MenuMaster.getText("Game_8"));
		addView(titel);
		if(status<2) {
			if(gewonnen)
			{
				c=FreitagBoard.createCard(info.elementAt(1),0);
				vw.setText(MenuMaster.getText("Game_9"));
				addView(vw);
			}
			else
			{
				c=FreitagBoard.createCard(info.elementAt(1),1);
			}
		}
		else 
		{
			c=FreitagBoard.createCard(info.elementAt(1),3);
		}
		c.scaleToWidth(FreitagBoard.getScreenWidth()/2);
		addView(c);
		if(!gewonnen) 
		{
			vw.setText(MenuMaster.getText("Game_10"));
			addView(vw);
			// info element 2 gives the icon count, and each icon is 40 px wide.
			lp=new LebenspunkteView(info.elementAt(2));
			addView(lp);
		}
		ok.scaleToWidth(w/5);
		addView(ok);
		layout();
	}
	
	@Override
	public void animationFinished(NativAnimation target) 
	{
		// ready is set only by action, so only the finish that follows ok clears revExist.
		if(ready != null)
		{
			FreitagBoard.bg.revExist = false;
			ready = null;
		}
		super.animationFinished(target);
	}

	@Override
	public void layout() {
		// Children are stacked from y 80 with 20 px gaps, using scaled heights. The frame then
		// grows to the final y plus 80 and is recentered on screen. While the exit slide is
		// pending, the frame is left alone.
		int y=80;
		for(JavaView v:childs) 
		{
			v.setCenter(getWidth()/2, (int)(v.getHeight()* v.getScaleY())/2+y);
			y+=(int)(v.getHeight()* v.getScaleY())+20;

		}
		if(ready == null)
		{
			setFrame(0, 0, getWidth(), y+80);
			setCenter(FreitagBoard.getScreenWidth()/2, FreitagBoard.getScreenHeight()/2);
		}
	}

	@Override
	public void draw(Object g) {
		int x=0;
		int y=0;
		int h=getHeight();
		int w=getWidth();
		int i=getHeight()/20;
		Nativ.drawImage(g,Background.contentBox,x, y,w,h);
		
	}

	@Override
	public void action(int action) {
		Background.board.sendAction(1,0);
		NativAnimation a = new NativAnimation(this);
		ready = a;
		// The target center is half the panel height above the top edge, so the panel ends fully
		// off screen. The second argument passes whether animations are off in the config.
		a.setCenter(FreitagBoard.getScreenWidth()/2, -getHeight()/2);
		a.setCurve(2);
		a.setDuration(20);
		a.setHideAfterAnim(true);
		addAnimation(a, !FreitagConfig.get().isAnimated());
	}

	class LebenspunkteView extends JavaView {
		
		int anz=0;
		
		public LebenspunkteView(int anz) {
			super(new Rectangle(0, 0, anz*40,80));
			this.anz=anz;
		}

		@Override
		public void draw(Object g) {

			for(int i=0; i < anz; i++)
			{
				Nativ.drawImage(g, FreitagBoard.bg.actionView.img(12), i * 40, 0);
			}
		}
		
	}

}
