/*
 * Shows a modal dialog on an image background, with content and behaviour set by a numeric dialog
 * id. setId splits the id, loads the dialog text and builds any extra child views for name, code,
 * email or privacy input once. It then updates the yes/no buttons and lays out. Buttons, arrows,
 * checkboxes and the text fields' return key all report through action, which dispatches on the
 * current dialog id to log in, store config, send codes or change pages. draw paints the message,
 * input boxes and error text, and layout recomputes positions from the screen size.
 */
package de.nornelin.menu;

import de.nornelin.game.BaseBoard;
import de.nornelin.game.FreitagInformer;
import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.Dimension;
import de.nornelin.gen.ImageButton;
import de.nornelin.gen.ImageView;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.NativAnimation;
import de.nornelin.gen.Rectangle;
import de.nornelin.gen.TextInputListener;
import de.nornelin.gen.TextView;
import de.nornelin.nativ.Nativ;
import de.nornelin.server.FreitagBSWWeb;
import de.nornelin.server.Pkg;

import java.util.regex.Pattern;

import org.json.JSONException;

public class DialogView extends ImageView implements IDialog, ActionReceiver {
	/**
	 * Both ids start at Integer.MIN_VALUE, so the first setId call always counts as a change and
	 * builds the dialog, even for id 0.
	 */
	int actionId=Integer.MIN_VALUE;
	/**
	 * For dialogs 2 and 22 this is the chosen avatar index. It comes from the high 16 bits of the
	 * id and the arrow buttons change it.
	 */
	int subId=Integer.MIN_VALUE;
	String text;
	/**
	 * Area for the message text, recomputed in layout as fractions of the dialog size.
	 */
	Rectangle textRect=new Rectangle();
	String errText;
	ImageButton but_yes,but_no;
	/**
	 * Extra children for the current dialog, created in setId only while this is null. For dialog
	 * 2, indices 5 and up are the avatar images; for dialog 22, index 0 is the unchecked box and
	 * index 1 the checked one.
	 */
	JavaView dialogViews[];
	
	public DialogView() {
		super("Contentbox_o.png");
		
		// The ids 0 and 1 given to the buttons are the action values that action receives for yes
		// and no.
		but_yes=new ImageButton("Button_Yes.png",0,this);
		addView(but_yes);
		but_no=new ImageButton("Button_No.png",1,this);
		addView(but_no);
	}

	public DialogView(int id) {
		this();
		setId(id);
	}

	public void setErrText(String text) {
		// Looks up the message by key, formats it with the argument 2 and repaints, so draw shows
		// it under the input box of dialog 2, 10 or 11.
		errText=Pkg.GAMES.f(MenuMaster.getText(text),2).toString();
		repaint();
	}

	public void setLoginName(String name) {
		// Only dialog 2 has a name field at index 0; other dialogs ignore the call.
		if ((actionId==2)){
			Nativ.setTextViewProp(dialogViews[0].nativUIView, "", name, 0);
		}
	}

	@Override
	public void action(int action) {
		// Dialogs 2, 10, 11 and 22 stay open here so they can show errors or react to arrows and
		// checkboxes; they remove themselves only in specific branches below. Every other dialog
		// is removed before its action is handled.
		if ((actionId!=2)&&(actionId!=10)&&(actionId!=11)&&(actionId!=22))
			MenuMaster.delModalDialog();
		switch (actionId) {
		case 1:
			// Dialog 1 calls delModalDialog a second time on yes and then goes back.
			if (action==0){//but_yes
				MenuMaster.delModalDialog();
				MenuMaster.back();
			}
			break;
		case 2:
			// Left arrow steps the avatar index back with wrap-around. With 11 views there are 6
			// avatars, so subId 0 becomes (0+11-6)%6 = 5, the last one. Adding length-6 instead of
			// subtracting 1 keeps the operand non-negative.
			if (action==10000) {//links
				JavaView prevView=dialogViews[5+subId];
				subId=(subId+dialogViews.length-6)%(dialogViews.length-5);
				System.err.println(subId);
				JavaView nextView=dialogViews[5+subId];
				switchViews(prevView, nextView);
			}
			else if (action==10001) {//rechts
				// Right arrow steps forward with wrap-around, e.g. subId 5 becomes (5+1)%6 = 0.
				JavaView prevView=dialogViews[5+subId];
				subId=(subId+1)%(dialogViews.length-5);
				JavaView nextView=dialogViews[5+subId];
				switchViews(prevView, nextView);

			}
			else if (action==0) {//but_yes
				String s=Nativ.getText(dialogViews[0].nativUIView).trim();
				String regex =".+\\@.+\\..+";
				Pattern emailPattern = Pattern.compile(regex);
				if (emailPattern.matcher(s).matches()||((s.length()>=2)&&(s.length()<=20))){
					((StartPage)MenuMaster.backGrounds[0]).activated();
					// While the privacy question has not been asked, name and avatar are parked in
					// the config and dialog 22 takes over to finish the registration.
					if (!FreitagConfig.get().optBoolean("privacyAsked", false)) {
						try {
							FreitagConfig.get().put("regName", s);
							FreitagConfig.get().put("regId", subId);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						MenuMaster.delModalDialog();
						MenuMaster.addModalDialog(22);
						break;
					}
					FreitagMUser muser0=(FreitagMUser)Factory.createMuser();
					muser0.setName(s);
					muser0.setOnlineName(s);
					muser0.setOnlinePwd("");
					muser0.setAvatarImage("Profilbild_"+subId+".png");
					MenuMaster.bswWeb.login(muser0);
					// the remaining users get the other avatars, skipping the chosen one
					int cur=0;
					for (MUser u:MUser.user){
						FreitagMUser sju=(FreitagMUser)u;
						// Example: with subId 2 the users get avatars 0, 1, 3, 4 and so on.
						if (cur==subId) cur++;
						sju.setAvatarImage("Profilbild_"+(cur++)+".png");
					}
				}
				else {
					// On invalid input the message is formatted with the bounds 2 and 20 and shown
					// under the box, and the dialog stays open.
					errText=Pkg.GAMES.f(MenuMaster.getText("Dialog_2_err"),2,20).toString();
					repaint();
					break;
				}
			}
			break;
		case 10:
			if (action==0) {//but_yes
				String code=Nativ.getText(dialogViews[0].nativUIView).trim();
				// An empty code while logged in just closes the dialog. The email entry is set to
				// a placeholder and back, so its stored value ends unchanged. Otherwise the
				// trimmed code is sent with the stored login email.
				if (MenuMaster.bswWeb.isLoggedIn() && code.isEmpty()){
					MenuMaster.delModalDialog();
					FreitagConfig fc=FreitagConfig.get();
					String n=fc.optString("email");
					fc.set("email", "-reset-");
					fc.set("email", n);
				}
				else {
					((FreitagBSWWeb)MenuMaster.bswWeb).sendEmailCode(FreitagConfig.get().optString("loginEmail"),code);
				}
			}
			break;
		case 11:
			if (action==0) {//but_yes
				String s=Nativ.getText(dialogViews[0].nativUIView).trim();
				// Same as dialog 10, but non-empty text is sent as the email address without a
				// code.
				if (MenuMaster.bswWeb.isLoggedIn() && s.isEmpty()){
					MenuMaster.delModalDialog();
					FreitagConfig fc=FreitagConfig.get();
					String n=fc.optString("email");
					fc.set("email", "-reset-");
					fc.set("email", n);
				}
				else {
					((FreitagBSWWeb)MenuMaster.bswWeb).sendEmailCode(s,null);
				}
			}
			break;
		case 23:
			if (action==0) {//but_yes
				// The modal was already removed at the top, so yes only switches to page 6.
				MenuMaster.setPage(6);
			}
			break;
		case 24:
			// No cancels the pending game entry and clears its recorder; yes switches to page 2.
			if (action==1) {//but_no
				MenuMaster.delModalDialog();
				((FreitagInformer)MenuMaster.server.localGame).canceledGameEntry();
				((FreitagInformer)MenuMaster.server.localGame).cleanRecorder(false);
			}
			else {
				MenuMaster.setPage(2);
			}
			break;
		case 22:
			// The unchecked box was pressed, so it is hidden and the checked one shown; 10001 does
			// the reverse. dialogViews[1] being visible means checked.
			if (action==10000){
				dialogViews[0].setVisibleState(false);
				dialogViews[1].setVisibleState(true);
			}
			else if (action==10001){
				dialogViews[0].setVisibleState(true);
				dialogViews[1].setVisibleState(false);
			}
			else if (action==0){
				try {
					String s=FreitagConfig.get().optString("regName");
					// The avatar index defaults to 0 when no regId was stored.
					int avId=FreitagConfig.get().optInt("regId",0);

					if (s!=null){
						FreitagMUser muser0=(FreitagMUser)Factory.createMuser();
						muser0.setName(s);
						muser0.setOnlineName(s);
						muser0.setOnlinePwd("");
						muser0.setAvatarImage("Profilbild_"+avId+".png");
						// When checked, privacy stays false and the user logs in online. When
						// unchecked, the user is only added locally at the front of MUser.user, as the active one.
						if (dialogViews[1].isVisible()) {
							FreitagConfig.get().put("privacy", false);
							MenuMaster.bswWeb.login(muser0);
						}
						else
							FreitagConfig.get().put("privacy", true);
						// Same avatar reassignment as in dialog 2, skipping the avatar chosen for
						// the new user.
						int cur=0;
						for (MUser u:MUser.user){
							FreitagMUser sju=(FreitagMUser)u;
							if (cur==avId) cur++;
							sju.setAvatarImage("Profilbild_"+(cur++)+".png");
						}
						if (!dialogViews[1].isVisible()) {
							// The new user is inserted after the loop, so it keeps its own avatar
							// and becomes the active user at index 0.
							MUser.user.add(0,muser0);
							FreitagConfig.get().set("activeId", 0);
						}
						MenuData.writeData();
					}
	
					// Set even when no name was stored, so the question is not asked again;
					// writeConfig persists it.
					FreitagConfig.get().put("privacyAsked", true);
					MenuData.writeConfig();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The dialog closes even after a JSONException, since the catch only prints it.
				MenuMaster.delModalDialog();
			}
			break;
		case 20:
			// Rating dialog: the next prompt time becomes now plus 330, 30 or 3 days for actions
			// 0, 1 and 2.
			MenuMaster.delModalDialog();
			if (action==0) {//rate
				Nativ.openBrowser("http://www.gameportal.example/Apps/Freitag/");
				// The trailing l makes the last factor long. 330*24*3600 = 28,512,000 still fits
				// in int, but times 1000 it is 28,512,000,000 ms, which needs a long.
				Factory.getMConfig().set("nextRate", System.currentTimeMillis()+330*24*3600*1000l);
				MenuData.writeConfig();
			}
			if (action==1) {
				Factory.getMConfig().set("nextRate", System.currentTimeMillis()+30*24*3600*1000l);
				MenuData.writeConfig();
			}
			if (action==2) {
				Factory.getMConfig().set("nextRate", System.currentTimeMillis()+3*24*3600*1000l);
				MenuData.writeConfig();
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Cross-fades two views: the loop index picks prev with target alpha 0, then next with alpha
	 * 1, both with duration 6.
	 */
	public void switchViews(JavaView prev, JavaView next) {
		for (int i=0;i<2;i++){
			JavaView view;
			if (i==0) view=prev;
			else view=next;
			
			NativAnimation anim=new NativAnimation(view);
			anim.setDuration(6);
			anim.setAlpha(i==0?0:1);
			view.addAnimation(anim);
		}		
	}
	
	/**
	 * Shows only yes, both buttons or neither, depending on the dialog id; ids not listed get
	 * both. It does not relayout; setId calls layout right after.
	 */
	public void updateButtons() {
		switch (actionId) {
		case 0:
		case 2:
		case 10:
		case 22:

			but_yes.setVisibleState(true);
			but_no.setVisibleState(false);
			break;
		case 5:
		case 7:
		case 8:
		case 9:
		case 11:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
			but_yes.setVisibleState(true);
			but_no.setVisibleState(true);
			break;
		case 6:
			but_yes.setVisibleState(false);
			but_no.setVisibleState(false);
			break;
		case 21:
		case 1000:
		case 1001:
		case 1002:
		case 1003:
		case 1004:
		case 1005:
		case 1006:
		case 1007:
		case 1008:
		case 1009:
			but_yes.setVisibleState(true);
			but_no.setVisibleState(false);
			break;
		default:
			but_yes.setVisibleState(true);
			but_no.setVisibleState(true);
			break;
		}
	}	
	/**
	 * Unlike updateButtons, this relayouts at once, because button placement depends on which
	 * buttons are visible.
	 */
	public void setButtonsVisible(boolean yes,boolean no) {
		but_yes.setVisibleState(yes);
		but_no.setVisibleState(no);
		layout();
	}
	

	@Override
	public void layout() {
		Dimension screenSize=MenuMaster.getScreenSize();
		// Scales the background to span the full screen width and centres it; all later positions
		// are relative to this scaled size.
		setScale((float)screenSize.width/(float)img.getImgWidth());
		setCenter(screenSize.width/2,screenSize.height/2);
		// Two buttons sit at a quarter and three quarters of the width at scale 0.6. A lone yes
		// button goes to the right at 0.75, and a lone no button is centred near the bottom.
		if (but_yes.isVisible()&&but_no.isVisible()) {
			but_yes.setScale(0.6);
			but_no.setScale(0.6);
			but_yes.setCenter(getWidth()/4,getHeight()-120-(but_yes.getScaledHeight()));
			but_no.setCenter(getWidth()/4*3,getHeight()-120-(but_yes.getScaledHeight()));
		}
		else if (but_yes.isVisible()){
			but_yes.setScale(0.75);
			but_yes.setCenter((getWidth())-190-(but_yes.getScaledHeight()*2),getHeight()-140-(but_yes.getScaledHeight()));
		}
		else if (but_no.isVisible()){
			but_no.setCenter(getWidth()/2,getHeight()-20-(but_no.getScaledHeight()/2));
		}
		// The message area spans 15.5% to 82.2% of the width and 21.6% to 78.7% of the height.
		textRect.setBounds((int)(getWidth()*0.155),(int)(getHeight()*0.216),(int)(getWidth()*0.667),(int)(getHeight()*0.571));
		// Centres the code or email field on the box that draw paints for dialogs 10 and 11, using
		// the same fractions so the two line up.
		if (((actionId==10)||(actionId==11))&&(dialogViews[0]!=null)){
			int x=(int)(getWidth()*0.30);
			int y=(int)(getHeight()*0.683);
			int w=(int)(getWidth()*0.40);
			int h=(int)(getHeight()*0.08);
			dialogViews[0].setCenter(x+(w/2),y+(h/2));
		}
		super.layout();
	}
	
	@Override
	public void draw(Object g) {
		super.draw(g);
		Nativ.setColor(g, 0);
		if (text!=null){
			// Font size scales against a width of 1225: at width 1225 the rating dialog uses 60
			// and the others 40.
			if (actionId==20)
				Nativ.drawString(g,"CCLegendaryLegerdemain", (int)(getWidth()*60/1225d), text, textRect.x, textRect.y, textRect.width, textRect.height);
			else
				Nativ.drawString(g,"CCLegendaryLegerdemain", (int)(getWidth()*40/1225d), text, textRect.x, textRect.y, textRect.width, textRect.height);
		}
		// Dialog 2 paints the name box at 40% of the width and 56% of the height. Any error text
		// goes in a row of the same height right below it.
		if (actionId==2){
			int x=(int)(getWidth()*0.40);
			int y=(int)(getHeight()*0.56);
			int w=(int)(getWidth()*0.40);
			int h=(int)(getHeight()*0.08);
			Nativ.setColor(g, 0xe9d8a4);
			Nativ.fillRect(g, x, y, w, h);
			Nativ.setColor(g, 0xa47337);
			Nativ.drawRect(g, x,y,w,h);
			if (errText!=null)
				BaseBoard.drawBorderedString(g, "CCLegendaryLegerdemain", (int)(getHeight()*27/1225d), errText, x, y+h, w, h, 1, 0x800000, 0xA00000, 0);
		}
		// Same box for dialogs 10 and 11, placed lower at 30% and 68.3%.
		if ((actionId==10)||(actionId==11)){
			int x=(int)(getWidth()*0.30);
			int y=(int)(getHeight()*0.683);
			int w=(int)(getWidth()*0.40);
			int h=(int)(getHeight()*0.08);
			Nativ.setColor(g, 0xe9d8a4);
			Nativ.fillRect(g, x, y, w, h);
			Nativ.setColor(g, 0xa47337);
			Nativ.drawRect(g, x,y,w,h);
			if (errText!=null)
				BaseBoard.drawBorderedString(g, "CCLegendaryLegerdemain", (int)(getHeight()*27/1225d), errText, x, y+h, w, h, 1, 0x800000, 0xA00000, 0);
		}
		// The privacy question is drawn to the right of the checkbox, offset by its scaled width,
		// at the checkbox's height.
		if (actionId==22){
				Nativ.drawString(g,"CCLegendaryLegerdemain", (int)(getWidth()*40/1225d), 
						MenuMaster.getText("Dialog_22_frage"), 
						(int)(getWidth()*0.2+(dialogViews[0].getScaledWidth()*0.7)), getHeight()-220-dialogViews[0].getScaledHeight(),
						textRect.width, textRect.height,0);
		}
	}
	
	@Override
	public void setId(int id) {
		// low 16 bits: dialog id, high 16 bits: sub id
		int aId=id,sId=0;
		// Negative ids are kept whole as the dialog id with sub id 0, so -1 gives no text. For
		// 196610 = (3<<16)|2, actionId is 2 and subId is 3.
		if (id>=0){
			aId=id&0xffff;
			sId=(id>>16)&0xffff;
		}
		// Setting the same id again rebuilds and relayouts nothing.
		if ((aId!=actionId)||(sId!=subId)){
			actionId=aId;
			subId=sId;
			if (actionId<0) {
				setText(null);
			}
			else if (actionId<1000){
				setText(MenuMaster.getText("Dialog_"+(actionId)));
				// Dialog 2 views, in order: text field, left and right arrows (action ids 10000
				// and 10001), hint text, avatar background and six avatars.
				if (actionId==2){
					int x=(int)(getWidth()*0.42);
					int y=(int)(getHeight()*0.56);
					int w=(int)(getWidth()*0.36);
					int h=(int)(getHeight()*0.08);
					if (dialogViews==null) {
						dialogViews=new JavaView[] {
								new JavaView("TextField",new Rectangle( x, y, w, h)),
								new ImageButton("menu/btn_links.png", 10000, this),
								new ImageButton("menu/btn_rechts.png", 10001, this),
								new TextView(MenuMaster.getText("Dialog_2_mail"), "CCLegendaryLegerdemain", getHeight()/28, (int) (getWidth()*0.6)),
								new ImageView("menu/av_bg.png"),
								new ImageView("menu/av0.png"),
								new ImageView("menu/av1.png"),
								new ImageView("menu/av2.png"),
								new ImageView("menu/av3.png"),
								new ImageView("menu/av4.png"),
								new ImageView("menu/av5.png")
						};
						// The return key submits like the yes button.
						Nativ.setTextViewListener(dialogViews[0].nativUIView, new TextInputListener() {
							@Override
							public void shouldReturn(Object javaView) {
								action(0);
							}
							@Override
							public int getMaxLength(Object javaView) {
								return 255;
							}
							@Override
							public void changeEdit(Object javaView, int onOff) {
								if (!dialogViews[0].isDestroyed()) {
								String s=Nativ.getText(dialogViews[0].nativUIView).trim();
								String regex =".+\\@.+\\..+";
								Pattern emailPattern = Pattern.compile(regex);
								// The error is cleared while onOff is nonzero or the text is
								// valid. It is set only when onOff is 0 and the trimmed text fails
								// the same check action uses.
								if (emailPattern.matcher(s).matches()||(((s.length()>=2)&&(s.length()<=20))||(onOff!=0)))
									errText=null;
								else
									errText=Pkg.GAMES.f(MenuMaster.getText("Dialog_2_err"),2,20).toString();
								repaint();
								}
							}
						});
					}
					// Index 0, the text field, keeps its constructor rectangle. Background and
					// avatars share one spot at 27% width and mid height, and every view except
					// the hint is scaled to 0.7.
					for (int i=1;i<dialogViews.length;i++) {
						switch (i) {
						case 1:
							dialogViews[1].setCenter((int)(getWidth()*0.22),(int)(getHeight()*0.73));
							break;
						case 2:
							dialogViews[2].setCenter((int)(getWidth()*0.32),(int)(getHeight()*0.73));
							break;
						case 3:
							dialogViews[3].setCenter((int)(getWidth()*0.61),(int)(getHeight()*0.42));
							break;
						default:
							dialogViews[i].setCenter((int)(getWidth()*0.27),getHeight()/2);
							break;
						}
						if (i!=3) dialogViews[i].setScale(0.7);
						// Only av0 at index 5 starts opaque; the arrows fade between avatars from
						// there.
						if (i>5)
							dialogViews[i].setAlpha(0);
					}
				}
				if (actionId==22){
					if (dialogViews==null) {
						dialogViews=new JavaView[] {
								new ImageButton("menu/check_off.png", 10000, this),
								new ImageButton("menu/check_on.png", 10001, this)
						};
					}

					// The dialog starts checked, with the unchecked box hidden. Both boxes stack
					// at the same spot 220 pixels above the bottom.
					dialogViews[0].setVisibleState(false);
					dialogViews[0].setCenter((int)(getWidth()*0.2),getHeight()-220-dialogViews[0].getScaledHeight());
					dialogViews[0].setScale(1.4);
					dialogViews[1].setCenter((int)(getWidth()*0.2),getHeight()-220-dialogViews[1].getScaledHeight());
					dialogViews[1].setScale(1.4);
				}
				if (actionId==10){
					int x=(int)(getWidth()*0.42);
					int y=(int)(getHeight()*0.46);
					int w=(int)(getWidth()*0.36);
					int h=(int)(getHeight()*0.08);
					if (dialogViews==null) {
						dialogViews=new JavaView[] {
								new JavaView("TextField",new Rectangle( x, y, w, h))
						};
						// Empty field with the hint "Code"; input is capped at 20 characters.
						Nativ.setTextViewProp(dialogViews[0].nativUIView, "Code", "", 0);
						Nativ.setTextViewListener(dialogViews[0].nativUIView, new TextInputListener() {
							@Override
							public void shouldReturn(Object javaView) {
								action(0);
							}
							@Override
							public int getMaxLength(Object javaView) {
								return 20;
							}
							@Override
							public void changeEdit(Object javaView, int onOff) {
								if (!dialogViews[0].isDestroyed()) {
								String s=Nativ.getText(dialogViews[0].nativUIView).trim();
								// A non-empty code must be exactly 5 characters; an empty field
								// shows no error.
								if ((s.length()>0)&&(s.length()!=5))
									errText=Pkg.GAMES.f(MenuMaster.getText("Dialog_10_err"),2).toString();
								else
									errText=null;
								repaint();
								}
							}
						});
					}
				}
				if (actionId==11){
					int x=(int)(getWidth()*0.42);
					int y=(int)(getHeight()*0.46);
					int w=(int)(getWidth()*0.36);
					int h=(int)(getHeight()*0.08);
					if (dialogViews==null) {
						dialogViews=new JavaView[] {
								new JavaView("TextField",new Rectangle( x, y, w, h))
						};
						// The field is prefilled with the stored email.
						Nativ.setTextViewProp(dialogViews[0].nativUIView, "Email", FreitagConfig.get().optString("email"), 0);
						Nativ.setTextViewListener(dialogViews[0].nativUIView, new TextInputListener() {
							@Override
							public void shouldReturn(Object javaView) {
								action(0);
							}
							@Override
							public int getMaxLength(Object javaView) {
								return 255;
							}
							@Override
							public void changeEdit(Object javaView, int onOff) {
							}
						});
					}
				}
			}
			// Adds only children without a parent, so repeated setId calls don't add a view twice.
			if (dialogViews!=null){
				for (int i=0;i<dialogViews.length;i++){
					if (dialogViews[i].parentView==null)
						addView(dialogViews[i]);
				}
			}
			updateButtons();
			layout();
		}
	}
	
	/**
	 * Returns only the low dialog id, so an id with sub-id bits passed to setId does not come back
	 * unchanged.
	 */
	@Override
	public int getId() {
		return actionId;
	}

	public String getText() {
		return text;
	}

	/**
	 * Repaints so draw shows the new text; null hides the message.
	 */
	public void setText(String text) {
		this.text = text;
		repaint();
	}
	
	

}
