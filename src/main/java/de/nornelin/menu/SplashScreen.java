/*
 * Shows a startup screen that loads a logo, chooses the menu language and draws the logo centered
 * near the top. The download and progress callbacks of ISplashScreen are left empty.
 */
package de.nornelin.menu;

import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.Image;
import de.nornelin.nativ.ISplashScreen;
import de.nornelin.nativ.Nativ;

public class SplashScreen extends FreitagBackgroundView implements
ISplashScreen {
	Image log = null;
	public SplashScreen() {
		super("Splash", -1);
		log = MenuMaster.getImageLocal("menu/logo_de.png");
		repaint();
		// The platform language is used only when none is set yet, and anything other than "de" or
		// "en" becomes "en" before setLanguage.
		if (MenuMaster.language == null)
			MenuMaster.language = Nativ.getLanguage();
		if (!MenuMaster.language.equals("de") && !MenuMaster.language.equals("en"))
			MenuMaster.language = "en";
		setLanguage(MenuMaster.language);
		repaint();
	}

	public void updateProgress(long total, long progress, long time, float speed) {
	}

	@Override
	public void setButtonText(String text, int action) {
	}

	@Override
	public void setActionReceiver(ActionReceiver actionReceiver) {
	}

	@Override
	public void downloadStateChanged(int newState, String message) {
	}

	@Override
	public void draw(Object gr) {
		super.draw(gr);
		// The logo width is half the view in landscape and the view width minus 80 in portrait, so
		// 1080 wide gives 1000; it is drawn 5% of the height from the top, only once the logo has
		// a positive width.
		int wi = getWidth()/2;
		if (getWidth() < getHeight())
			wi = getWidth()-80;
		if (log != null && log.getImgWidth() > 0)
			Nativ.drawImage(gr, log,  getWidth()/2-wi/2, getHeight()*5/100,
					img[0].getImgWidth()*wi/img[0].getImgWidth(),
					img[0].getImgHeight()*wi/img[0].getImgWidth());
	}
	
}
