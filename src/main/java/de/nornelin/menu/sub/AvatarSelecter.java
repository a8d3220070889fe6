/*
 * Shows one player slot with three states: deactivated with the closed background, open with the
 * open background, and active with the user's avatar, name, border and, for a bot, a level badge.
 * Each optional button below the slot carries the state it switches to as its action code, and
 * only the button whose index equals the current state is visible. action() takes both slot clicks
 * and state changes, tells the registered receiver, drops the user views when the slot leaves the
 * active state and calls layout(). layout() builds the user views when needed, sets alphas
 * directly on its first run and animates them afterwards.
 */
package de.nornelin.menu.sub;

import de.nornelin.game.BaseBoard;
import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.ImageButton;
import de.nornelin.gen.ImageView;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.NativAnimation;
import de.nornelin.gen.Rectangle;
import de.nornelin.menu.FreitagMUser;
import de.nornelin.nativ.Nativ;

public class AvatarSelecter extends JavaView implements ActionReceiver{
	/**
	 * Slot number, packed into the action codes sent to the receiver.
	 */
	int id;
	int state;
	FreitagMUser user;
	boolean init=true;
	ImageView avatarBGopen,avatarBGclosed;
	ImageButton btn[];
	ImageView avatar;
	ImageView levelView;
	NameView nameView;
	ActionReceiver actRec;
	int actId;
	ImageView avatarBorder;

	static final int STATE_DEACTIVATED=0;
	static final int STATE_OPEN=1;
	static final int STATE_ACTIVE=2;
	int value;
	public AvatarSelecter(int id,int state,FreitagMUser user,boolean showButton){
		super(new Rectangle(10, 10));
		this.id=id;
		this.state=state;
		this.user=user;
		// The open background is the click target; its action code 10 is handled as a slot click
		// in action().
		avatarBGopen=new ImageButton("menu/slot_open.png",10,this);
		addView(avatarBGopen);
		avatarBGclosed=new ImageView("menu/slot_closed.png");
		addView(avatarBGclosed);
		avatarBorder=new ImageView("menu/slot_border.png");
		addView(avatarBorder);

		if(showButton){
			// Index 0 opens a deactivated slot, and indices 1 and 2 close an open or an active
			// slot, so each button's index matches the state in which it is shown.
			btn=new ImageButton[]{new ImageButton("menu/btn_slot_open.png",STATE_OPEN,this),
					new ImageButton("menu/btn_slot_close.png",STATE_DEACTIVATED,this),
					new ImageButton("menu/btn_slot_remove.png",STATE_DEACTIVATED,this)};
			for(int i=0;i<btn.length;i++){
				btn[i].setAlpha(i==state?1:0);
				btn[i].setZ(i == state ? 2 : 1);
				addView(btn[i]);
			}
		}
		layout();
	}
	@Override
	public void layout(){
		// User views are built once per user; action() and setUser() set avatar back to null to
		// force a rebuild.
		if(user!=null&&avatar==null){
			avatar=new ImageView(user.getAvatarImage());
			addView(avatar);
			avatar.setIgnoreEvent(true);
			nameView=new NameView();
			addView(nameView);
			nameView.setName(user.getName());
			if(user.bot>-1){
				// Bot values start at 0, so bot 0 loads KI_power_1.png.
				levelView=new ImageView("menu/KI_power_"+(user.bot+1)+".png");
				levelView.setZ(5);
				addView(levelView);
				levelView.setCenter(levelView.getWidth()/2, levelView.getHeight()/2);
			}
			int avX=avatarBGclosed.getWidth()/2;
			int avY=avatarBGclosed.getHeight()/2;
			avatar.setCenter(avX,avY);
			avatar.setZ(2);
			nameView.setCenter(avX, avatarBGclosed.getHeight()-nameView.getHeight()/2);
			nameView.setZ(4);
			// Scales the avatar to 70% of the border height; a 200 pixel border and a 100 pixel
			// avatar give scale 1.4.
			avatar.setScale(avatarBorder.getHeight()*.7/avatar.getHeight());
		}
		if(init){
			int width=avatarBGclosed.getWidth();
			int height=avatarBGclosed.getHeight();
			// The frame adds 1.1 button heights below the slot for the buttons, which are centred
			// on the bottom edge.
			setFrame(0,0,width, (int)(height+(btn==null?0:1.1*btn[0].getHeight())));
			int avX=getWidth()/2;
			int avY=avatarBGclosed.getHeight()/2;
			avatarBGclosed.setCenter(avX,avY);
			avatarBGclosed.setIgnoreEvent(true);
			avatarBGopen.setCenter(avX,avY);
			avatarBorder.setCenter(avX, avY);
			avatarBorder.setIgnoreEvent(true);
			avatarBGclosed.setZ(1);
			avatarBGopen.setZ(1);
			avatarBorder.setZ(3);
			if(btn!=null){
				for(int i=0;i<btn.length;i++){
					btn[i].setCenter(avX,getHeight()-btn[i].getHeight()/2);
					btn[i].setZ(i==state?5:1);
				}
			}
			switch(state){
				case STATE_DEACTIVATED:
				case STATE_OPEN:
					avatarBGclosed.setAlpha(state==STATE_DEACTIVATED?1:0);
					avatarBGopen.setAlpha(state==STATE_OPEN?1:0);
					break;
				case STATE_ACTIVE:
					avatarBGclosed.setAlpha(0);
					avatarBGopen.setAlpha(0);
					break;
			}
			float a=state==STATE_ACTIVE?1:0;
			avatarBorder.setAlpha(a);
			if(avatar!=null)
				avatar.setAlpha(a);
			if(btn!=null)for(int i=0;i<btn.length;i++)btn[i].setAlpha(i==state?1:0);
			if(nameView!=null){
				nameView.setAlpha(a);
			}
			// Clearing init makes later calls animate the alphas instead of setting them at once.
			init=false;
		}else{
			switch(state){
				case STATE_DEACTIVATED:
				case STATE_OPEN:
					changeAlpha(avatarBGclosed,state==STATE_DEACTIVATED?1:0);
					changeAlpha(avatarBGopen,state==STATE_OPEN?1:0);
					break;
				case STATE_ACTIVE:
					changeAlpha(avatarBGclosed,0);
					changeAlpha(avatarBGopen,0);
					break;
			}
			float a=state==STATE_ACTIVE?1:0;
			changeAlpha(avatarBorder, a);
			if(avatar!=null)
				changeAlpha(avatar,a);
			if(btn!=null)for(int i=0;i<btn.length;i++){
				changeAlpha(btn[i] ,i==state?1:0);
				// The visible button is kept above the hidden ones.
				btn[i].setZ(i == state ? 5 : 1);
			}
			if(nameView!=null){
				changeAlpha(nameView, a);
			}
		}
		super.layout();
	}
	public void changeAlpha(JavaView v,float alpha){
		// Skips the animation when the alpha already matches, so repeated layouts add no new
		// animations.
		if(v.getAlpha()!=alpha){
			NativAnimation anim=new NativAnimation(v);
			anim.setDuration(6);
			anim.setAlpha(alpha);
			v.addAnimation(anim);
		}
	}
	
	public void setActionReceiver(ActionReceiver actRec,int actId){
		this.actRec=actRec;
		this.actId=actId;
	}
	@Override
	public void action(int action) {
		// Packs the slot id above the receiver's own code: id 2 with actId 5 sends 5 | 2048 =
		// 2053. A deactivated slot ignores clicks.
		if(action==10){//click on the slot
			if(state!=STATE_DEACTIVATED&&actRec!=null)
				actRec.action(actId | id << 10);
		}else if(state!=action){
			state=action;
			if(actRec!=null)
				actRec.action(id+100);
			if(state!=STATE_ACTIVE){
				// Any state other than active forgets the user and removes its views, so a later
				// setUser builds them fresh.
				user=null;
				if(avatar!=null){
					avatar.removeView(null);
					avatar=null;
				}
				if(nameView!=null){
					nameView.removeView(null);
					nameView=null;
				}
				if(levelView!=null){
					levelView.removeView(null);
					levelView=null;
				}
			}
			layout();
		}
	}
	public void setState(int state){
		action(state);
	}
	public void setUser(FreitagMUser user){
		// Another user in an ACTIVE slot drops the old user's views, which layout then builds
		// again, since action() does not lay out a slot that stays ACTIVE.
		if(this.user!=user&&avatar!=null){
			avatar.removeView(null);
			avatar=null;
			nameView.removeView(null);
			nameView=null;
			if(levelView!=null)
				levelView.removeView(null);
			levelView=null;
		}
		this.user=user;
		action(STATE_ACTIVE);
		if(avatar==null)
			layout();
	}

	@Override
	public void animationFinished(NativAnimation anim) {
		// Only animations tagged with the hideMe property hide the view when they end.
		if(anim.getProperty("hideMe")!=null){
			setVisibleState(false);
		}
		super.animationFinished(anim);
	}
	class NameView extends ImageView{
		public NameView() {
			super("menu/bg_name.png");
		}
		String name;
		@Override
		public void draw(Object g) {
			super.draw(g);
			if(name!=null){
				int fs=(int)(getHeight()*.8);
				while(fs>1&&Nativ.getStringWidth("CCLegendaryLegerdemain", fs, name)>getWidth()*.9)fs--;
				BaseBoard.drawBorderedString(g, "CCLegendaryLegerdemain", fs, name, 0, (int)((getHeight()*.8-fs)/2), getWidth(), getHeight(),1,0x883719,0xffffff);
			}
		}
		public void setName(String name){
			this.name=name;
			repaint();
		}

	}
}
