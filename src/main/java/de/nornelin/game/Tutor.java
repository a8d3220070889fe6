/*
 * Runs the tutorial overlay: chapters are loaded from a language-specific resource file, filtered
 * by a server list and the board's whitelist into a directory, and the current chapter is shown
 * with animated arrows over up to 100 numbered markers. Game code sets markers as fixed points, as
 * points or fields tracking a view found by id, or as points placed relative to another marker.
 * layout refreshes those positions and places the arrows, directory, info view and button. The
 * button and directory drive show, menu and gotoChapter, and touching the overlay closes it.
 */
package de.nornelin.game;

import de.nornelin.gen.GeneralMotionEvent;
import de.nornelin.gen.IntVector;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.JvPoint;
import de.nornelin.gen.Rectangle;
import de.nornelin.menu.FreitagConfig;
import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;

import java.util.Hashtable;
import java.util.Vector;

public class Tutor extends JavaView {
	Chapter currentChapter;
	IntVector marks;
	// per marker: x, y, width, height, flags and target, field mode
	int marker[][] = new int[100][6];
	boolean active = false;
	boolean describeMe = false;
	Hashtable<String, Chapter> chapters = new Hashtable<String, Chapter>();
	String servers = "";
	Vector<TutorArrow> arrs = new Vector<TutorArrow>();
	int w, h;
	TutorButton tButton;
	TutorInfoView tInfo;
	TutorDirectory tDirectory;
	

	public Tutor(int w,int h) {
		super(new Rectangle(w,h));
		initChapters();
		setFrame(0,0,w,h);
		setIgnoreEvent(true);
		this.w=w;
		this.h=h;
		tButton = new TutorButton(this);
		tInfo=new TutorInfoView(w);tInfo.setFrame(0, 0, w, 10);
		tDirectory=new TutorDirectory();
		addView(tDirectory);
		
	}

	public void initChapters() {
		describeMe = FreitagConfig.get().optBoolean("tutorInit");
		Chapter chapter = null;
		// Without a language the German file is read.
		String lang = "de";
		if (MenuMaster.language != null)
			lang = MenuMaster.language;
		Vector<String> tut = Nativ.readResourceFile("tutor_" + lang);
		for (int i = 0; i < tut.size(); i++) {
			String li = tut.elementAt(i);
			// Lines are "#id" for a new chapter, "!" head, ">" follow-up, other non-blank text;
			// the file must start with a "#" line or chapter is null.
			if (li.startsWith("#")) {
				chapter = new Chapter(li.substring(1));
				chapters.put(chapter.id, chapter);
			} else if (li.startsWith("!")) {
				chapter.head = li.substring(1);
			} else if (li.startsWith(">")) {
				chapter.followChapter = li.substring(1);
			} else if (li.trim().length() > 0) {
				// Each text line grows texte by one copy, keeping file order.
				String texte[] = new String[chapter.texte.length + 1];
				System.arraycopy(chapter.texte, 0, texte, 0, chapter.texte.length);
				texte[texte.length - 1] = li.trim();
				chapter.texte = texte;
			}
		}
	}

	

	
	void chapterPageTurn(int pg) {
		layout();
	}

	void chapterRead() {
		// Finishing the describe chapter clears tutorInit, so setChapters stops forcing it on the
		// next start.
		if (currentChapter.id.equals("describe")) {
			FreitagConfig.get().set("tutorInit", false);
			describeMe = false;
		}
		currentChapter.read = true;
		if (currentChapter.followChapter.length() > 0) {
			gotoChapter(currentChapter.followChapter);
		}
	}

	public void setOpen(boolean b) {
		tButton.setPressed(b);
	}

	public void gotoChapter(String chapter) {
		Chapter ch = chapters.get(chapter);
		currentChapter=ch;
		tInfo.setChapter(ch);
		layout();
		
	}

	public void updateChapters() {
		setChapters(servers);
	}

	public void setChapters(String chapter) {
		// Kept so updateChapters can refilter the same list after the whitelist changes.
		servers = chapter;
		String chapterServer[] = chapter.split(",");
		String b = Background.board.getChapterWhitelist();
		// While describeMe is set, only the describe chapter is offered and the whitelist is
		// ignored.
		if (describeMe) {
			b = "";
			chapterServer = "describe".split(",");
		}
		String a[] = b.split(",");
		Chapter all[] = new Chapter[chapterServer.length];
		int c = 0;

		for (int i = 0; i < chapterServer.length; i++) {
			// An empty whitelist admits every chapter; otherwise ids must match an entry ignoring
			// case, e.g. list "a,b,c" with whitelist "B" keeps only b. Unknown ids still take a
			// slot, as null.
			boolean okay = b.length() == 0;
			for (int j = 0; j < a.length; j++) {
				if (chapterServer[i].equalsIgnoreCase(a[j]))
					okay = true;
			}
			if (okay)
				all[c++] = chapters.get(chapterServer[i]);

		}
		Chapter all2[] = new Chapter[c];
		for (int i = 0; i < all2.length; i++)
			all2[i] = all[i];
		tDirectory.setEntries(all2);
		// The first admitted chapter becomes current; nothing changes if none was admitted or it
		// is unknown.
		if (all2.length > 0&&all2[0]!=null){
			Chapter ch = all2[0];
			currentChapter=ch;
			if(ch!=null)
				tInfo.setChapter(ch);
			layout();
		}
	}

	public void setMarker(IntVector v){
		marks=v;
		layout();
	}
	public void deactivateMarker(){
		for (TutorArrow c : arrs) {
			if (c instanceof TutorArrow) {
				c.removeView(null);
			}
		}
		arrs.clear();
	}
	public void activateMarker() {
		for (TutorArrow c : arrs) {
			if (c instanceof TutorArrow) {
				c.removeView(null);
			}
		}
		arrs.clear();		
		// marks must have been set through setMarker first. Markers still at x or y 0, as after
		// clearMarker, get no arrow; the arrow id is the view id kept in the low 24 bits of field
		// 4.
		for (int i = 0; i < marks.size(); i++) {
			TutorArrow tr = new TutorArrow();
			tr.x = marker[marks.elementAt(i)][0];
			tr.y = marker[marks.elementAt(i)][1];
			tr.id = marker[marks.elementAt(i)][4] & 0xffffff;
			if (tr.x > 0 && tr.y > 0) {
				arrs.add(tr);
				addView(tr);
				tr.animate();
			}
		}
		repaint();
		layout();
	}

	public void menu(boolean v) {
		tDirectory.setVisibleState(v);
		tDirectory.layout();
		layout();
		// Opening the menu lets the overlay take events; closing it leaves that to show or
		// motionEvent.
		if (v) {
			setIgnoreEvent(!v);
		}
	}

	public void show(boolean onoff) {
		active = onoff;
		if (!active) {
			deactivateMarker();
		} else {
			tInfo.setChapter(currentChapter);
			activateMarker();
			
		}
		setIgnoreEvent(!onoff);
		repaint();
		layout();
	}

	@Override
	public void layout() {
		super.layout();
		// First pass: markers with bit 30 set re-read the view whose id is in the low 24 bits,
		// mode 0 as its centre, mode 1 as centre plus frame size.
		for (int i = 0; i < marker.length; i++) {
			if (((marker[i][4] >> 30) & 1) == 1) {
				JavaView aktPos = FreitagBoard.bg.findById(marker[i][4] & 0xffffff);
				if (aktPos != null && marker[i][5] == 0) {
					marker[i][0] = sc(aktPos).x;
					marker[i][1] = sc(aktPos).y;
				}
				if (aktPos != null && marker[i][5] == 1) {
					Rectangle fr = sf(aktPos);
					marker[i][0] = fr.x + fr.width / 2;
					marker[i][1] = fr.y + fr.height / 2;
					marker[i][2] = fr.width;
					marker[i][3] = fr.height;
				}
			}
		}
		// Runs after the first pass so relative markers (bit 29) read updated bases; the base
		// index is in bits 0-7 and the x and y percentages in bits 8-15 and 16-23.
		for (int i = 0; i < marker.length; i++) {
			if (((marker[i][4] >> 29) & 1) == 1) {
				int in = marker[i][4] & 0xff;
				int ix = (marker[i][4] >> 8) & 0xff;
				int iy = (marker[i][4] >> 16) & 0xff;
				int x = marker[in][2] * ix / 100 + marker[in][0] - marker[in][2] / 2;
				int y = marker[in][3] * iy / 100 + marker[in][1] - marker[in][3] / 2;
				marker[i][0] = x;
				marker[i][1] = y;
				marker[i][2] = 1;
				marker[i][3] = 1;
			}
		}
		if(tDirectory!=null){
			tDirectory.layout();
			tDirectory.setCenter(getWidth()/2,getHeight()-tDirectory.getHeight()/2-80);
		}
		if(tInfo!=null){
			tInfo.layout();
			tInfo.setCenter(getWidth()/2,getHeight()-tInfo.getHeight()/2-80);
			tInfo.setVisibleState(active);
		}
		if(tButton!=null){
			tButton.setCenter(40, getHeight()-32);
		}
		// Arrows with an id of 10000 or more follow their view on every layout; the rest stay
		// where activateMarker put them.
		for (JavaView c : childs) {
			if (c instanceof TutorArrow) {
				TutorArrow tr = (TutorArrow) c;
				if (tr.id >= 10000) {
					JavaView aktPos = FreitagBoard.bg.findById(tr.id);
					if (aktPos != null) {
						tr.x = sc(aktPos).x;
						tr.y = sc(aktPos).y;
					}
				}
				tr.setCenter(tr.x, tr.y);
			}
		}
	}

	@Override
	public void draw(Object gr) {

	}

	@Override
	public void motionEvent(GeneralMotionEvent mt) {
		// Any touch on the shown overlay closes both the tutorial and its menu and resets the
		// button.
		if (mt.lastAction == 0) {
			tButton.onOff = false;
			show(false);
			menu(false);
			setIgnoreEvent(true);
			tButton.repaint();
		}
	}


	/**
	 * One chapter as parsed by initChapters; read is set by chapterRead and shown as a mark in the
	 * directory.
	 */
	class Chapter {
		String head;
		String texte[] = new String[0];
		String followChapter = "";
		boolean read = false;
		String id;

		public Chapter(String cid) {
			id = cid;
		}
	}

	/** A view's screen position (device pixels) in the tutor's own units, those of FreitagBoard.bg. */
	static JvPoint sc(JavaView v) {
		JvPoint p = v.getScreenCenter();
		// scaleIt is a factor in 256ths, e.g. 384 maps a screen centre at x 200 to 300.
		return new JvPoint(p.x * FreitagBoard.scaleIt / 256, p.y * FreitagBoard.scaleIt / 256);
	}

	static Rectangle sf(JavaView v) {
		Rectangle r = v.getScreenFrame();
		return new Rectangle(r.x * FreitagBoard.scaleIt / 256, r.y * FreitagBoard.scaleIt / 256, r.width * FreitagBoard.scaleIt / 256, r.height * FreitagBoard.scaleIt / 256);
	}

	public void clearMarker(int i) {
		marker[i][0] = 0;
		marker[i][1] = 0;
		marker[i][2] = 0;
		marker[i][3] = 0;
	}

	public void marker(int i, JavaView v) {
		// The id i + 10000 is what lets layout and the arrows find this view again through
		// findById.
		v.id = i + 10000;
		marker[i][0] = sc(v).x;
		marker[i][1] = sc(v).y;
		marker[i][2] = 1;
		marker[i][3] = 1;
		marker[i][4] = (1 << 30) | v.id;
		marker[i][5] = 0;
		repaint();
	}

	public void markerField(int i, JavaView v) {
		v.id = i + 10000;
		marker[i][0] = sf(v).x;
		marker[i][1] = sf(v).y;
		marker[i][2] = sf(v).width;
		marker[i][3] = sf(v).height;
		marker[i][4] = (1 << 30) | v.id;
		marker[i][5] = 1;
		repaint();
	}

	/**
	 * Field 4 is left as it was, so tracking flags from an earlier call for this index still make
	 * layout move the marker.
	 */
	public void marker(int i, int x, int y) {
		marker[i][0] = x;
		marker[i][1] = y;
		marker[i][2] = 1;
		marker[i][3] = 1;
		marker[i][5] = 0;
		repaint();
	}

	public void marker(int i, int x, int y, int w, int h) {
		marker[i][0] = x;
		marker[i][1] = y;
		marker[i][2] = w;
		marker[i][3] = h;
		marker[i][5] = 1;
		repaint();
	}

	public void markerIn(int i, int in, int ix, int iy) {
		// ix and iy are percentages across the base marker, whose x,y is its centre: base at 200
		// with width 100 and ix 25 gives 25 + 200 - 50 = 175. Base index and both percentages must
		// fit in 8 bits to survive the packing below.
		int x = marker[in][2] * ix / 100 + marker[in][0] - marker[in][2] / 2;
		int y = marker[in][3] * iy / 100 + marker[in][1] - marker[in][3] / 2;
		marker[i][0] = x;
		marker[i][1] = y;
		marker[i][2] = 1;
		marker[i][3] = 1;
		marker[i][4] = (1 << 29) | in | ix << 8 | (iy << 16);
		marker[i][5] = 1;
		repaint();
	}

}
