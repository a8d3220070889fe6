/*
 * Builds the achievements screen: a title band, a back button and a vertically scrollable list
 * with one row per achievement. initAchivements turns the active user's progress JSON into string
 * rows (level, id, title, description, remaining text) and hands them to the ListView. The
 * ListView stacks one ListItem per row and scrolls on drags, with fling momentum advanced in
 * rundo. Rebuilds run on start, on language change and on config changes whose name starts with
 * "progress". A rebuild requested while one is running is deferred through reInit to the next
 * rundo.
 */
package de.nornelin.menu.sub;

import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.Dimension;
import de.nornelin.gen.GeneralMotionEvent;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.JvPoint;
import de.nornelin.gen.Rectangle;
import de.nornelin.menu.AchivementsPage;
import de.nornelin.menu.Factory;
import de.nornelin.menu.FreitagConfig;
import de.nornelin.menu.FreitagMAchievement;
import de.nornelin.menu.FreitagMUser;
import de.nornelin.menu.IconButton;
import de.nornelin.menu.MAchievement;
import de.nornelin.menu.MConfigChangedListener;
import de.nornelin.menu.MUser;
import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

public class Achivements extends Submenu implements ActionReceiver, MConfigChangedListener {
	IconButton zurueck = new IconButton("menu/btn.png", "isle.png", MenuMaster.getText("BtnZurueck"), 0, this);
	
	/**
	 * Icon size on screen, scaled from a 280x279 base by the inherited resizeScale.
	 */
	static int achWidth = (int) (280.0 * resizeScale);
	static int achHeight = (int) (279.0 * resizeScale);
	
	/**
	 * While true, each rebuild loads and resizes the per-achievement icons. It is cleared after a
	 * pass in which the last achievement visited had progress data.
	 */
	boolean initAchivements = true;
	boolean inInit = false;
	boolean reInit = false;
	/**
	 * contents[0] is the fulfilled level and picks the background image; contents[1] is the
	 * achievement id and picks the foreground image; later entries are the title, description and
	 * remaining text.
	 */
	class ListItem extends JavaView {
		int textY;
		int x;
		int state = -1;
		int fs = -1;
		boolean toRemove = false;
		boolean toAdd = false;
		int id;
		String[] contents;
		public ListItem(int id, String[] contents) {
			super(new Rectangle(10, 10));
			this.id = id;
			this.contents = contents;
		}
		@Override
		public void layout() {
			super.layout();
			if(parentView != null) {
				int w = parentView.getWidth();
				// Each row is a quarter of the list width tall and centered at 0.6 of its slot.
				// With w=800, row 2 spans 420 to 620.
				int h = w / 4; 
				setFrame(0, 0, w, h);
				setCenter(w/2, id * h + (int)(h*0.6));
			}
		}
		@Override
		public void motionEvent(GeneralMotionEvent event) {
			// Forwards touches to the list, so drags that start on a row still scroll.
			if(parentView != null)
				parentView.motionEvent(event);
		}
		public void setContents(String[] contents) {
			this.contents = contents;
			repaint();
		}
		@Override
		public void draw(Object g) {
			super.draw(g);
			String nBg = "pics/menu/achivement_"+contents[0]+".png";
			String nFg = "pics/menu/achivement_"+contents[1]+".png";
			// Text starts 10% of the icon width to the right of the icon.
			x = (int) (achWidth*1.1);
			// Images already stored at icon width are drawn as they are; others are scaled into
			// the icon box.
			if(Nativ.getImageWidth(nBg) == achWidth && Nativ.getImageWidth(nFg) == achWidth) {
				Nativ.drawImage(g, nBg, 0, (getHeight()-achHeight)/2);
				Nativ.drawImage(g, nFg, 0, (getHeight()-achHeight)/2);
			}
			else {
				Nativ.drawImage(g, nBg, 0, (getHeight()-achHeight)/2, achWidth, achHeight);
				Nativ.drawImage(g, nFg, 0, (getHeight()-achHeight)/2, achWidth, achHeight);
			}
			// The font shrinks until a 1.5x title plus four lines fit, i.e. 7.15*fs <= height-10.
			// For height 200 it starts at 28 (200.2), then 27 (193.05), and stops at 26 (185.9).
			fs = getHeight()/7;
			String[] rows = new String[5];
			int r=0;
			while(fs * 1.95 +  fs*4 * 1.3 > getHeight() - 10)
				fs --;
			for(int i=2; i<contents.length; i++) {
				int fs = this.fs;
				if(i==2)
					fs = this.fs + this.fs/2;
				String s = contents[i];
				String s2 = "";
				// wrap overflowing words into a second row; the title is shortened instead
				for(int l=s.length(); l > 1 && Nativ.getStringWidth("CCLegendaryLegerdemain", fs, s) > (getWidth()-x)*0.98;) {
					if(i==2 || s.lastIndexOf(' ') == -1) {
						s = contents[i].substring(0, --l)+" ...";
					}
					else {
						s2 = s.substring(s.lastIndexOf(' '))  + s2;
						s = s.substring(0, s.lastIndexOf(' '));
						l=s.length();
					}
				}
				// The second row is cut one character at a time, with " ..." appended, until it
				// fits.
				for(int l=s2.length(); l > 1 && Nativ.getStringWidth("CCLegendaryLegerdemain", fs, s2) > (getWidth()-x)*0.98;s2 = s2.substring(0, --l)+" ...") {
				}
				// The title fills one row and each later entry fills two, so five contents give
				// rows 0 (title), 1-2 (description) and 3-4 (remaining text).
				rows[r++] = s;
				if(i>2)
				rows[r++] = s2.trim();
			}
			Nativ.setColor(g, 0xffffff);
			int y = 0;
			// Each empty row pushes the text down by 0.65*fs, so shorter texts sit lower in the
			// row.
			for(int i=0; i<rows.length; i++)
				if(rows[i].isEmpty()) {
					y+=this.fs*0.65;
				}
			for(int i=0; i<rows.length; i++)
				if(!rows[i].isEmpty()) {
					// Row 3 starts the remaining-progress text, which gets an extra gap above it.
					if(i == 3)
						y += this.fs*0.65;
					int fs = this.fs;
					if(i==0)
						fs+=fs/2;
					Nativ.drawString(g, "CCLegendaryLegerdemain", fs, rows[i], x, y, getWidth()-x, fs);
					y += fs*1.3;
				}
		}
	}
	/**
	 * Scrolling content: its height is the sum of the rows plus a sixth of one row. It moves
	 * vertically inside listContainer by changing its center.
	 */
	class ListView extends JavaView {
		public ListView() {
			super(new Rectangle(10, 10));
		}
		Vector<ListItem> items = new Vector<ListItem>();
		/**
		 * Old rows are destroyed before the new ones are added; each row's index becomes its id,
		 * which sets its position in layout.
		 */
		void setList(List<String[]> l) {
			while(!items.isEmpty()) {
				items.remove(0).destroy();
			}
			for(int i=0; i<l.size(); i++) {
				ListItem li = new ListItem(i, l.get(i));
				addView(li);
				items.add(li);
			}
			layout();
		}
		int dragY;
		int dragDelta;
		int moveDelta;
		long lastDrag;
		String filter;
		@Override
		public void motionEvent(GeneralMotionEvent event) {
			JavaView p = parentView;
			// Scrolling is ignored while the content is shorter than its container.
			if (getHeight() < p.getHeight())
				return;
			// Action 0 starts a drag, 2 moves it, and 1 or 3 end it.
			switch (event.lastAction) {
			case 0:
				dragY = event.lastScreenY;
				lastDrag = 0;
				moveDelta = 0;
				break;
			case 2:
				dragDelta = dragY - event.lastScreenY;
				dragY = event.lastScreenY;
				int y = getCenter().y - dragDelta;
				// Clamps the center between bottom-aligned and top-aligned positions. With a 600
				// px container and a 1000 px list, the center stays in 100..500.
				if (y < p.getHeight() - getHeight() / 2)
					y = p.getHeight() - getHeight() / 2;
				else if (y > getHeight() / 2)
					y = getHeight() / 2;
				setCenter(getCenter().x, y);
				lastDrag = System.currentTimeMillis();
				break;
			case 1:
			case 3:
				// A release within 100 ms of the last move starts a fling of ten times that move's
				// delta.
				if(dragDelta != 0 && System.currentTimeMillis() - lastDrag < 100)
					moveDelta = dragDelta * 10;
				dragDelta = 0;
			}
		}

		public void rundo() {
			JavaView p = parentView;
			if (p != null) {
				if (moveDelta != 0) {
					// Each tick moves by a tenth of moveDelta and keeps 90% of it. From 50 the
					// steps are 5, 4, and so on, until the step truncates to 0 or an edge is hit.
					int d = (int) (moveDelta * 0.1);
					if (d == 0) {
						moveDelta = 0;
					} else {
						moveDelta = (int) (moveDelta * (1 - 0.1));
						int y = getCenter().y - d;
						if (y < p.getHeight() - getHeight() / 2) {
							y = p.getHeight() - getHeight() / 2;
							moveDelta = 0;
						} else if (y > getHeight() / 2) {
							y = getHeight() / 2;
							moveDelta = 0;
						}
						setCenter(getCenter().x, y);
					}
				}
			}
		}


		@Override
		public void layout() {
			JavaView p = parentView;
			if (p != null) {
				int h = 10;
				if (!items.isEmpty()) {
					// The first row is laid out to learn the row height. Ten rows of 200 give 2033
					// px; an empty list gets 10.
					items.get(0).layout();
					h = items.get(0).getHeight();
				}
				setFrame(0, 0, p.getWidth(), items.size() > 0 ? items.size() * h + h / 6 : 10);
			}
			super.layout();
		}
	}
	
	ListView list;
	
	public List<String[]> achivements = new ArrayList<String[]>();
	
	JavaView listContainer;
	public Achivements(int id) {
		super(id);
		addView(zurueck);
		listContainer = new JavaView(new Rectangle(10, 10));
		addView(listContainer);
		list = new ListView();
		listContainer.addView(list);
		// Pre-scales the four level background images 0..3 to icon size and stores each under its
		// own name.
		for(int i=0; i<4; i++) {
			String name = "pics/menu/achivement_"+i+".png";
			Nativ.loadImage(name);
			Object resized = Nativ.createOffScreen(achWidth, achHeight);
			Nativ.drawImage(resized, name, 0, 0, achWidth, achHeight);
			Nativ.unloadImage(name);
			Nativ.storeOffScreen(name);
		}
		layout();
		Factory.getMConfig().addConfigChangedListener(this);
	}
	
	@Override
	public void languageChanged() {
		zurueck.setText(MenuMaster.getText("BtnZurueck"));
		initAchivements();
		super.languageChanged();
	}
	
	public void initAchivements() {
		// A call made while a pass is running only flags reInit; rundo performs it later.
		if(inInit)
			reInit = true;
		else {
			inInit = true;
					try {
						achivements = new ArrayList<String[]>();
						FreitagMUser user = null;
						// Without users or with an activeId below 0, user stays null, the loop
						// below does nothing and the list becomes empty.
						if(!MUser.user.isEmpty() && FreitagConfig.get().optInt("activeId") > -1) {
							user =  (FreitagMUser) MUser.user.get(FreitagConfig.get().optInt("activeId"));
						}
						boolean initDone = false;
						Vector<MAchievement> mas = MAchievement.getAchievements();
						for (int i=0; user != null && i < mas.size(); i++) {
							FreitagMAchievement ma = (FreitagMAchievement) mas.get(i);
							JSONObject prog = user.getProgress().optJSONObject(ma.getId());
							// Achievements with no progress entry for this user are left out of
							// the list.
							if (prog == null) {
								initDone = false;
								continue;
							} 
							if(initAchivements) {
								initDone = true;
								String achKey = ma.id;
								// The image file uses the id up to its last ':'. The result is
								// stored under the full id, which ListItem looks up through
								// contents[1].
								int idx = achKey.lastIndexOf(':');
								if(idx>-1)
									achKey = achKey.substring(0, idx);
								String name = "pics/menu/achivement_"+achKey+".png";
								Nativ.loadImage(name);
								System.err.println("Filename "+name);
								Object resized = Nativ.createOffScreen(achWidth, achHeight);
								Nativ.drawImage(resized, name, 0, 0, achWidth, achHeight);
								Nativ.unloadImage(name);
								Nativ.storeOffScreen("pics/menu/achivement_"+ma.id+".png");
							}
							String s1 = ma.getName();
							String s2 = ma.getBeschreibung();
							String s3 = "";
							int levelFullfilled = prog.optInt("levelFullfilled", 0);
							int progress = prog.optInt("progress", 0);
							// Remaining text only exists below level 3, and its form depends on
							// the fragment count: 3 is a counter, 6 is a bitmask, 5 picks fragment
							// level+1, and 4 fills in '$'.
							if(levelFullfilled < 3) {
								if(ma.anzahlTextBausteine == 3) {
									// With fragment count 3: target 10 and progress 9 leave 1, so
									// fragment 1 (the singular) is used; otherwise fragment 2 is
									// used.
									if(ma.targets[levelFullfilled] - progress == 1)
										s3 = ma.nochZuErfuellen(0)+" "+(ma.targets[levelFullfilled] - progress)+" "+ma.nochZuErfuellen(1);
									else
										s3 = ma.nochZuErfuellen(0)+" "+(ma.targets[levelFullfilled] - progress)+" "+ma.nochZuErfuellen(2);
								}
								else if(ma.anzahlTextBausteine == 6) {
									// progress holds six flag bits. For example, 45 (binary
									// 101101) has 4 set, so a target of 5 leaves 1.
									int erfuellt = 0;
									for(int f=0; f<6; f++)
										if(((progress >> f) & 1) == 1)
											erfuellt++;
									if(ma.targets[levelFullfilled] - erfuellt == 1)
										s3 = ma.nochZuErfuellen(0)+" "+(ma.targets[levelFullfilled] - erfuellt)+" "+ma.nochZuErfuellen(1);
									else
										s3 = ma.nochZuErfuellen(0)+" "+(ma.targets[levelFullfilled] - erfuellt)+" "+ma.nochZuErfuellen(2);
								}
								else if(ma.anzahlTextBausteine == 5)
									s3 = ma.nochZuErfuellen(0)+" "+ma.nochZuErfuellen(levelFullfilled+1);
								else if(ma.anzahlTextBausteine == 4) {
									// Each unset bit from 2 to 4 fills the next '$' with bit+1.
									// For progress binary 10100 only bit 3 is unset, so the first
									// '$' becomes 4.
									if(ma.id.equals("serverWinLists")) {
										s3 = ma.nochZuErfuellen(levelFullfilled);
										for(int j=2; j<5; j++) {
											if((progress & (1 << j)) == 0)
												s3 = s3.replaceFirst("\\$", ""+(j+1));
										}
									}
									else
										s3 = ma.nochZuErfuellen(levelFullfilled).replace("$", progress+"");
								}
							}
							// At level 3, a four-entry nochZuErfuellen list still shows fragment 3
							// with progress filled in.
							if(levelFullfilled == 3 && ma.optJSONArray("nochZuErfuellen").length() == 4)
								s3 = ma.nochZuErfuellen(levelFullfilled).replace("$", progress+"");

							// A single-target achievement past level 0 with two fragments shows
							// fragment 1.
							if(ma.targetAnz == 1 && levelFullfilled > 0 && ma.optJSONArray("nochZuErfuellen").length() == 2)
								s3 = ma.nochZuErfuellen(1);
							achivements.add(new String[] { levelFullfilled+"", ma.id, s1, s2, s3 });
						}
						if(initDone)
							initAchivements = false;
						list.setList(achivements);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				// Reset outside the try, so a failed pass does not block later rebuilds.
				inInit = false;
			
		}
	}
	
	/**
	 * Forwards the action code as a submenu id to the parent page, so the back button (0) selects
	 * submenu 0.
	 */
	@Override
	public void action(int action) {
		((AchivementsPage)parentView).setSubmenu(action);
	}
	
	@Override
	public void layout() {
		super.layout();
		// The list container sits inside bgRect with margins of 3% of the width on each side and
		// 0.7% of the height above and below.
		int offY = (int) (getHeight() * 0.007);
		int offX = (int) (getWidth() * 0.03);
		Rectangle bg = getBgRect();
		int bottomHeight = Math.min(getWidth(), getHeight()) / 5;
		listContainer.setFrame(offX, bg.y + offY, getWidth()-2*offX, bg.height - 2*offY);
		list.layout();
		
		double buttonScale = ((double)bottomHeight*0.80) / zurueck.getHeight();
		zurueck.setCenter(getWidth() / 2, (int) (getHeight() - zurueck.getHeight()/2 * buttonScale));
		zurueck.setScale(buttonScale);
	}
	@Override
	public void start() {
		languageChanged();
		super.start();
	}
	@Override
	public void stop() {
		super.stop();
	}
	@Override
	public void rundo() {
		// Runs a rebuild that was deferred because it was requested during a pass.
		if(reInit && !inInit) {
			reInit = false;
			initAchivements();
		}
		list.rundo();
		super.rundo();
	}
	@Override
	public JvPoint getPos() {
		Dimension d = MenuMaster.getScreenSize();
		return new JvPoint(d.width/2, d.height/2);
	}
	@Override
	public Rectangle getBgRect() {
		// Reserves the top eighth of the shorter side for the title and the bottom fifth for the
		// button. At 1920x1080 this gives 0,135,1920,729.
		if(bgRect == null) {
			int topHeight = Math.min(getWidth(), getHeight()) / 8;
			int bottomHeight = Math.min(getWidth(), getHeight()) / 5;
			bgRect = new Rectangle(0, topHeight, getWidth(), getHeight() - bottomHeight -topHeight);
		}
		return bgRect;
	}

	@Override
	public void draw(Object g) {
		Nativ.setColor(g, 0xffffff);
		// The title is drawn in the top band at 70% of its height, e.g. 94 px for 135.
		Nativ.drawString(g, "CCLegendaryLegerdemain", (int) (getBgRect().y*0.7), MenuMaster.getText("BtnErrungenschaften"), 0, 0, getWidth(), getBgRect().y);
		super.draw(g);
	}	
	
	@Override
	public void configChanged(String name, Object oldValue, Object newValue) {
		// Any config key starting with "progress" triggers a rebuild.
		if(name.startsWith("progress"))
			initAchivements();
	}
}
