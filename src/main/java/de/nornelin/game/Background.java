/*
 * Builds the game screen from stacked child views: background layers for the action area, the
 * status bar and the card area, the action, status and card views, an exit button and a tutor
 * overlay. layout() measures the status and action heights into the targets toTop and toBottom.
 * Each rundo() call moves top and bottom toward those targets, and initLay() then places the
 * layers from them. Round-end, phase and level banners are added when needed and animated in. The
 * static board and tutor fields are overwritten by every new instance.
 */
package de.nornelin.game;

import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.Image;
import de.nornelin.gen.ImageButton;
import de.nornelin.gen.IntVector;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.JvPoint;
import de.nornelin.gen.NativAnimation;
import de.nornelin.gen.Rectangle;
import de.nornelin.menu.FreitagConfig;
import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;

public class Background extends JavaView implements ActionReceiver {
	static FreitagBoard board;
	static final String[] COLORS = { "bl" };
	JavaView[] bgs;
	JvPoint center;
	int curCol = -1;
	public RoundEndView rev;
	public boolean revExist = false;
	int heightForCards = 0;
	public static Image haken, cross, contentBox;
	public static Image[] victoryImg = new Image[5];
	public Image[] bgImg = new Image[11];
	StackView stackView;
	StatusView statusView;
	ActionView actionView;
	ActionViewBG actionViewBg;
	CardsViewBG cardsViewBg;
	StatusViewBG statusViewBg;
	CardsView cardsView;
	GameEndView gev;
	/**
	 * toTop and toBottom are targets set by layout(); top and bottom are the current upper and
	 * lower edges of the action area, which rundo() moves toward them.
	 */
	int toTop = 0, top = 0, toBottom = 0, bottom = 0;
	/**
	 * Width plus height at the last re-framing in initLay(false); -1 forces the first pass, e.g. a
	 * 1280x720 screen stores 2000.
	 */
	int sizeChangeBase = -1;
	ImageButton back;
	static Tutor tutor;

	public Background(FreitagBoard board, int w, int h) {
		super(new Rectangle(10, 10));
		setFrame(0, 0, w, h);
		haken = MenuMaster.getImageLocal("Erweiterung_An_An.png", 55, 55);
		cross = MenuMaster.getImageLocal("Erweiterung_Aus_An.png");
		contentBox = MenuMaster.getImageLocal("Contentbox.png");
		for (int i = 0; i < 5; i++)
			victoryImg[i] = MenuMaster.getImageLocal("menu/victory" + i + ".png");
		bgImg[0] = MenuMaster.getImageLocal("kachel0.png");
		bgImg[1] = MenuMaster.getImageLocal("kachel1.png");
		bgImg[2] = MenuMaster.getImageLocal("bg/topbg.png");
		Background.board = board;
		stackView = new StackView();
		statusView = new StatusView(this);
		actionView = new ActionView();
		actionViewBg = new ActionViewBG(actionView);
		actionView.board = board;
		cardsViewBg = new CardsViewBG();
		cardsViewBg.setFrame(0, 0, getWidth(), getHeight());
		statusViewBg = new StatusViewBG(statusView);
		cardsView = new CardsView();
		cardsView.setFrame(0, 0, getWidth(), getHeight());
		addView(actionViewBg);
		addView(statusViewBg);
		addView(actionView);
		addView(statusView);
		addView(cardsViewBg);
		addView(cardsView);

		back = new ImageButton("bg/exit.png", 0, this);
		addView(back);
		tutor = new Tutor(w, h);
		addView(tutor);
		addView(tutor.tInfo);
		addView(tutor.tButton);
		// The tutor overlay sits above everything else, with its info panel one level higher
		// still.
		tutor.setZ(2000);
		tutor.tInfo.setZ(2001);
		// the corner buttons stay above the cards, which fill the bottom edge
		back.setZ(1000);
		tutor.tButton.setZ(1000);
		tutor.repaint();
	}

	public void openTutor(String chapter) {
		tutor.setOpen(true);
	}

	public void setKampfEnde(IntVector kampfEndeInfo) {
		if (rev == null) {
			rev = new RoundEndView(FreitagBoard.getScreenWidth());
		}
		// rev is created only once per board; revExist keeps it from being added twice. It starts
		// centred above the top edge and slides to the screen centre.
		if (!revExist) {
			addView(rev);
			revExist = true;
			rev.setInfo(kampfEndeInfo);
			rev.setCenter(FreitagBoard.getScreenWidth() / 2, -rev.getHeight() / 2);
			NativAnimation a = new NativAnimation(rev);
			a.setCenter(FreitagBoard.getScreenWidth() / 2, FreitagBoard.getScreenHeight() / 2);
			a.setCurve(2);
			a.setDuration(20);
			// The second argument is true when animations are turned off in the config.
			rev.addAnimation(a, !FreitagConfig.get().isAnimated());
		}
	}

	public void setKampfPhase() {
		actionView.viewId = -1;
		// Banner mode 13 is used for the first two phases and 11 once kampfPhase exceeds 1.
		int rt = 13;
		if (board.kampfPhase > 1)
			rt = 11;

		RoundMoreView ww = new RoundMoreView(board, rt);
		ww.setFrame(0, 0, FreitagBoard.getScreenWidth(), 120);
		ww.layout();
		ww.setCenter(FreitagBoard.getScreenWidth() / 2, FreitagBoard.getScreenHeight() / 2);
		addView(ww);
		NativAnimation a = new NativAnimation(ww);
		// Fades the banner to alpha 0 and removes it when the fade ends, so nothing has to clear
		// it.
		a.setAlpha(0);
		a.setDestroyAfterAnim(true);
		a.setDuration(100);
		ww.addAnimation(a);

	}

	public void setStufenInfo() {
		actionView.viewId = -1;
		// The level banner appears only when status[0] is positive.
		if (board.status[0] > 0) {
			RoundMoreView ww = new RoundMoreView(board, 21);
			ww.setFrame(0, 0, FreitagBoard.getScreenWidth(), 180);
			ww.layout();
			ww.setCenter(FreitagBoard.getScreenWidth() / 2, FreitagBoard.getScreenHeight() / 2);
			addView(ww);
			NativAnimation a = new NativAnimation(ww);
			a.setAlpha(0);
			a.setDestroyAfterAnim(true);
			a.setDuration(200);
			ww.addAnimation(a);
		}
	}

	public void setGameEnd(boolean onOff) {
		if (gev == null) {
			gev = new GameEndView(board);
		}
		if (onOff) {
			addView(gev);
			layout();
		}
		// Dropping the reference makes the next setGameEnd(true) build a new view.
		if (!onOff) {
			gev.removeView(null);
			gev = null;
		}

	}

	@Override
	public void action(int action) {
		// Every action, including the exit button with id 0, opens a new game end view in mode 3
		// in place of any shown one.
		if (gev != null)
			gev.removeView(null);
		gev = new GameEndView(board);
		gev.setMode(3);
		addView(gev);
		layout();
	}

	void clayout() {
		layout();
	}

	@Override
	public void layout() {
		super.layout();
		if (gev != null) {
			// The game end view covers 90% of each side, e.g. 800x600 gives 720x540, centred.
			gev.setFrame(0, 0, getWidth() - getWidth() / 10, getHeight() - getHeight() / 10);
			gev.setCenter(getWidth() / 2, getHeight() / 2);
		}

		int i;
		// Uses two-thirds of the width for the status bar unless the screen is at least 1.5 times
		// as tall as it is wide; e.g. 720x1280 gives 177 and the full width. Integer division
		// fails if the screen width is zero.
		if (FreitagBoard.getScreenHeight() * 100 / FreitagBoard.getScreenWidth() < 150) {
			i = getWidth() * 2 / 3;
		} else {
			i = getWidth();
		}
		statusView.layoutWidth(i);
		statusView.setCenter(getWidth() / 2, statusView.getCenter().y);
		toTop = statusView.getNeededHeight(i);
		// The action area ends below the status bar by the height the action view needs at full
		// width.
		toBottom = toTop + actionView.getNeededHeight(getWidth());
		statusView.setTutorMarker();
		actionView.setTutorMarker();
		initLay(false);
		tutor.setFrame(0, 0, FreitagBoard.getScreenWidth(), FreitagBoard.getScreenHeight());
	}

	public void initLay(boolean animated) {
		if (animated) {

			NativAnimation anim = new NativAnimation(cardsViewBg);
			// The card background sits 100 pixels above the cards, and both move down with bottom.
			anim.setCenter(getWidth() / 2, getHeight() / 2 + bottom - 100);
			anim.setCurve(2);
			anim.setDuration(8);
			cardsViewBg.addAnimation(anim, !FreitagConfig.get().isAnimated());
			NativAnimation anim1 = new NativAnimation(cardsView);
			anim1.setCenter(getWidth() / 2, getHeight() / 2 + bottom);
			anim1.setCurve(2);
			anim1.setDuration(8);
			cardsView.addAnimation(anim1, !FreitagConfig.get().isAnimated());
			// Scales the 800x627 action background so it fills both the width and the action
			// height; e.g. width 1600 and height 400 give max(2.0, 0.64) = 2.0.
			double hi = Math.max(getWidth() / 800.0, (bottom - top) / 627.0);

			NativAnimation anim2 = new NativAnimation(actionViewBg);
			anim2.setRotateScale(hi, hi, 0);
			anim2.setCenter(getWidth() / 2, top + (bottom - top) / 2);
			anim2.setCurve(2);
			anim2.setDuration(8);
			actionViewBg.addAnimation(anim2, !FreitagConfig.get().isAnimated());
			actionView.setFrame(0, top, getWidth(), bottom - top);

		} else {

			back.setVisibleState(!board.koiMode);
			// Re-frames the full-size layers and pins the exit button to the bottom-right corner
			// only when the size changes.
			if (sizeChangeBase != getWidth() + getHeight()) {
				cardsView.setFrame(0, 0, getWidth(), getHeight());
				cardsViewBg.setFrame(0, 0, getWidth(), getHeight());
				back.setCenter(getWidth() - back.getWidth() / 2, getHeight() - back.getHeight() / 2);
				sizeChangeBase = getWidth() + getHeight();
			}

			cardsViewBg.setCenter(getWidth() / 2, getHeight() / 2 + bottom - 100);
			cardsView.setCenter(getWidth() / 2, getHeight() / 2 + bottom);
			actionViewBg.setCenter(getWidth() / 2, top + (bottom - top) / 2);

			double hi = Math.max(getWidth() / 800.0, (bottom - top) / 627.0);
			actionView.setFrame(0, top, getWidth(), bottom - top);
			actionViewBg.setScale(hi);
		}
	}

	public void rundo() {
		int oldTop = top;
		int oldBottom = bottom;
		// top moves at most 30 pixels per call and is clamped to toTop; e.g. from 0 to 75 it takes
		// 30, 60, then 75.
		if (top > toTop) {
			top -= 30;
			if (top < toTop)
				top = toTop;
		} else {
			top += 30;
			if (top > toTop)
				top = toTop;
		}
		// bottom jumps to its target in one step and is animated instead; toBottom of 0, before
		// any layout(), is ignored.
		if (bottom != toBottom && toBottom > 0) {
			bottom = toBottom;
			initLay(true);
			cardsView.animate(false);
		}
		// The status background reaches 60 pixels below top.
		statusViewBg.setFrame(0, 0, getWidth(), top + 60);
		// Re-lays out the action view only when an edge actually moved.
		if (oldTop != top || oldBottom != bottom) {
			actionView.layout();
		}
		actionView.ticker();
		tutor.tButton.ticker();
		if (stackView != null)
			stackView.rundo();
		if (statusView != null) {
			if (statusView.sv != null) {
				statusView.sv.rundo();
			}
		}
	}

	@Override
	public void draw(Object g) {
		super.draw(g);
	}

	class ActionViewBG extends JavaView {

		ActionView ac;

		public ActionViewBG(ActionView ac) {
			super(new Rectangle(800, 627));
			this.ac = ac;
			setIgnoreEvent(true);
		}

		@Override
		public void draw(Object g) {
			super.draw(g);

			// Draws image background+5 at the fixed base size; initLay() scales the whole view to
			// fit.
			Nativ.drawImage(g, ac.img(ac.background + 5), 0, 0, 800, 627);

		}

	}

	class StatusViewBG extends JavaView {

		StatusView stat;

		public StatusViewBG(StatusView stat) {
			super(new Rectangle(10, 10));
			setIgnoreEvent(true);
			this.stat = stat;
		}

		@Override
		public void draw(Object g) {
			super.draw(g);
			// Each tile keeps the image's aspect ratio at the view's height; e.g. a 400x100 image
			// in a 60-pixel-high view gives 240-pixel steps.
			int bw = bgImg[2].getImgWidth() * getHeight() / bgImg[2].getImgHeight();
			for (int i = 0; i < getWidth(); i += bw)
				Nativ.drawImage(g, bgImg[2], i, 0, bw, getHeight() - 40);
			// The status image is drawn at the status view's x, with its height scaled by oh2/oh.
			Nativ.drawImage(g, stat.img(0), stat.getX(), 0, stat.getWidth(), stat.getHeight() * stat.oh2 / stat.oh);
		}

	}

	class CardsViewBG extends JavaView {
		public CardsViewBG() {
			super(new Rectangle(10, 10));
			setIgnoreEvent(true);
		}

		@Override
		public void draw(Object g) {
			super.draw(g);
			for (int x = 0; x < getWidth(); x += 200) {
				for (int y = 0; y < getHeight(); y += 200) {
					// Tiles the area in a 200-pixel grid, using image 0 for the top row and image
					// 1 below it.
					Nativ.drawImage(g, bgImg[y == 0 ? 0 : 1], x, y);
				}
			}
			Nativ.setColor(g, 0xffffff);
		}

		@Override
		public void animationFinished(NativAnimation a) {
			super.animationFinished(a);
			// Once the slide animation ends, the cards are laid out again at their new position.
			cardsView.layout();
		}
	}

}
