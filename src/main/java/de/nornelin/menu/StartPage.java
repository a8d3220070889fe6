/*
 * Builds the main menu page: a logo, four icon buttons and a bottom row of about, language and
 * options buttons, and turns their action ids into page changes or a language switch. The
 * constructor loads images and adds the views, layout positions them from the current size, and
 * draw paints the logo in the band that layout keeps free above the buttons. On page 0, start
 * stores the index of the first human user from MUser.user as activeId and logs that user in, or
 * opens dialog 2 when no human user exists.
 */
package de.nornelin.menu;

import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.Image;
import de.nornelin.gen.ImageButton;
import de.nornelin.nativ.Nativ;

public class StartPage extends FreitagBackgroundView implements ActionReceiver {

	/**
	 * Only index 0, the logo, is read in this class.
	 */
	Image[] img;
	IconButton[] buttons;
	ImageButton about;
	ImageButton language;
	ImageButton language2;
	ImageButton options;

	/**
	 * top is the y where the button area starts below the logo; hei is the vertical step between
	 * button rows; layout sets both.
	 */
	int top=0;
	int hei=0;
	public StartPage(String name,int page) {
		super(name,page);
		String[] names=new String[]{"logo_??.png","btn.png","corner.png","corner1.png","corner2.png","corner3.png","schmuck1.png","schmuck2.png","bg.png"};
		img=new Image[names.length];
		for(int i=0;i<names.length;i++) {
			img[i]=MenuMaster.getImageLocal("menu/"+names[i]);
		}
		// Action ids are page*4 plus the button index, so cases 0 to 3 in action match these
		// buttons when page is 0.
		buttons=new IconButton[]{new IconButton("menu/btn.png","face.png",MenuMaster.getText("Start"), page*4+0,this), 
				new IconButton("menu/btn.png","isle.png",MenuMaster.getText("Hilfe"),page*4+1,this), 
				new IconButton("menu/btn.png","pokal.png",MenuMaster.getText("KOI"),page*4+2,this), 
				new IconButton("menu/btn.png","fish.png",MenuMaster.getText("Erfolge"), page*4+3,this)};
		about=new ImageButton("menu/info_button.png", 400,this);
		language=new ImageButton("menu/eng.png", 401,this);
		language2=new ImageButton("menu/deu.png", 402,this);
		options=new ImageButton("menu/zahnrad.png", 403,this);
		for(int i=0;i<buttons.length;i++){
			addView(buttons[i]);
		}
		addView(about);
		// One language button is shown: under de the deu button (402, switches to en), otherwise
		// the eng button (401, switches to de).
		if(MenuMaster.language.equalsIgnoreCase("de"))
			addView(language2);
		else
			addView(language);
		addView(options);
			
	}

	@Override
	public void setLanguage(String lang) {
		System.err.println("Lang: " + lang);
		// Every menu image is reloaded through MenuMaster.getImageLocal before the base class
		// handles the change.
		String[] names = new String[] { "logo_??.png", "btn.png", "corner.png", "corner1.png", "corner2.png", "corner3.png", "schmuck1.png", "schmuck2.png",
				"bg.png" };
		img = new Image[names.length];
		for (int i = 0; i < names.length; i++) {
			img[i] = MenuMaster.getImageLocal("menu/" + names[i]);
		}
		super.setLanguage(lang);
	}
	
	@Override
	public void layout() {
		super.layout();
		
		// Logo width is half the width in landscape, width minus 80 in portrait.
		int wi = getWidth() / 2;
		if (getWidth() < getHeight()) {
			wi = getWidth() - 80;
		}
		int logoTop = getHeight() * 5 / 100;
		// Scaled logo height plus a 5% top margin and a 2% gap: for 1080x1920 and an 800x400 logo,
		// wi=1000, logo height 500, plus 96 and 38 gives top=634.
		top = img[0].getImgHeight() * wi / img[0].getImgWidth() + logoTop + getHeight()*2/100;
		
		
		// The space below the logo splits into buttons.length+1 slots, (1920-634)/5=257 in the
		// example; landscape puts two buttons per row, so the step doubles.
		int i=(getHeight()-top)/(buttons.length+1);
		hei=i*(getWidth()>getHeight()?2:1);
		// The bottom row sits at height minus a tenth of the width, with about 2.5 scaled widths
		// right of centre, the language buttons as far left, options in the middle.
		about.scaleToWidth(getWidth()/10);
		about.setCenter((int)(getWidth()/2+about.getWidth()*about.getScaleX()*2.5),
				getHeight()-getWidth()/10);
		// Labels are read again on each layout so they follow the current language.
		buttons[0].setText(MenuMaster.getText("Start"));
		buttons[1].setText(MenuMaster.getText("Hilfe"));
		buttons[2].setText(MenuMaster.getText("KOI"));
		buttons[3].setText(MenuMaster.getText("Erfolge"));
		
		
		this.language.removeView(null);
		this.language2.removeView(null);
		// The shown language button is picked again on each layout, so it follows a switch made
		// through action.
		if(MenuMaster.language.equalsIgnoreCase("de")){
			addView(language2);
		}
		else
			addView(language);
		
		
		language.scaleToWidth(getWidth()/10);
		language.setCenter((int)(getWidth()/2-language.getWidth()*language.getScaleX()*2.5),
				getHeight()-getWidth()/10);
		
		language2.scaleToWidth(getWidth()/10);
		language2.setCenter((int)(getWidth()/2-language2.getWidth()*language2.getScaleX()*2.5),
				getHeight()-getWidth()/10);
		
		options.scaleToWidth(getWidth()/10);
		options.setCenter(getWidth()/2,
				getHeight()-getWidth()/10);
		
		
		int y=top+hei/2;
		if(getWidth()<getHeight()) {
			for(int b=0;b<buttons.length;b++){
				buttons[b].setCenter(getWidth()/2, b*hei+y);
				buttons[b].scaleToWidth(getWidth()-getWidth()/6);
				// Each layout gives every button a new random tilt above -5 and up to 5.
				buttons[b].setRotate(5-10*Math.random());
			}
		}
		else {
			for(int b=0;b<buttons.length;b++){
				// Even indices centre at a quarter of the width, odd at three quarters, and b/2
				// picks the row: buttons 0 and 1 share the first row, 2 and 3 the second.
				buttons[b].setCenter(getWidth()/2+getWidth()/4-(1-(b%2))*getWidth()/2, b/2*hei+y);
				buttons[b].setScale(0.2);
				buttons[b].scaleToWidth(getWidth()/3);
				buttons[b].setRotate(5-10*Math.random());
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
		// The width term reduces to wi, and the height keeps the logo's aspect ratio, the same
		// height layout adds into top.
		Nativ.drawImage(gr, img[0], getWidth()/2-wi/2, getHeight()*5/100, img[0].getImgWidth()*wi/img[0].getImgWidth(),
				img[0].getImgHeight()*wi/img[0].getImgWidth());
	}

	@Override
	public void action(int action) {
		switch(action){
		case 0: // Start
			MenuMaster.setPage(4);
			break;
		case 1: // Hilfe
			MenuMaster.setPage(5);
			break;
		case 2: // KOI
			MenuMaster.setPage(7);
			break;
		case 3: // erfolge
			MenuMaster.setPage(1);
			break;
		case 6: // zurück
			MenuMaster.back();
			break;
		case 400: 
			MenuMaster.setPage(3);
			break;
		case 401:
			MenuMaster.setLanguage("de");
			break;
		case 402:
			MenuMaster.setLanguage("en");
			break;
		case 403:
			MenuMaster.setPage(6);
			break;
		}
	}
	
	@Override
	public void start(int formerPage) {
		if(page==0){
			// Runs on first start (formerPage -1) or whenever the web session is not logged in.
			if(formerPage==-1 || !MenuMaster.bswWeb.isLoggedIn()){
				boolean found=false;
				MUser u;
				for(int i=0;i<MUser.user.size();i++){
					u=MUser.user.get(i);
					Nativ.d("Found "+(u.bot>=0?"KI":"User")+" "+u.name);
					// Only the first user with bot below 0 becomes active; its index into
					// MUser.user is stored, and bot users are only logged.
					if(!found && u.bot<0){
						found=true;
						Factory.getMConfig().set("activeId",i);
					}
				}
				if(!found){
					// Dialog 2 opens unless privacy was both asked and accepted.
					if(!FreitagConfig.get().optBoolean("privacyAsked", false) || !FreitagConfig.get().optBoolean("privacy", false)){
						for(int i=0;i<buttons.length;i++) buttons[i].setVisibleState(true);
						MenuMaster.addModalDialog(2);
					}
				}
				else{
					// Reads back the index stored by the loop, so the login uses that first human
					// user.
					int activeId=Factory.getMConfig().optInt("activeId",-1);
					if(activeId>-1){
						u=MUser.user.get(activeId);
						MenuMaster.bswWeb.login(u);
					}
				}
			}
			
		}
	}

	public void activated() {
		for(int i=0;i<buttons.length;i++) buttons[i].setVisibleState(true);
		
	}
	
	
}
