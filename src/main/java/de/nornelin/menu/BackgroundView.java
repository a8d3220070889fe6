package de.nornelin.menu;

import de.nornelin.gen.JavaView;
import de.nornelin.gen.Rectangle;
import de.nornelin.nativ.Nativ;

import java.io.Serializable;

/** A full-screen page of MenuMaster; page is its index in MenuMaster.backGrounds. */
public class BackgroundView extends JavaView {
	public String name;
	public int page;

	public BackgroundView(String name, int page) {
		super(new Rectangle(0, 0, Nativ.getScreenWidth(), Nativ.getScreenHeight()));
		this.name = name;
		this.page = page;
	}

	/** The page became current; formerPage -1 = fresh entry. */
	public void start(int formerPage) {
	}

	public void stop() {
	}

	/** Back key on this page. */
	public void back() {
		MenuMaster.back();
	}

	@Override
	public void layout() {
		setFrame(0, 0, Nativ.getScreenWidth(), Nativ.getScreenHeight());
		super.layout();
	}

	public void rundo() {
	}

	public void setLanguage(String lang) {
	}

	public Serializable[] storeState() {
		return null;
	}

	public void restoreState(Object[] stored) {
	}

	public boolean isGamePage() {
		return false;
	}
}
