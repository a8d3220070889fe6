package de.nornelin.nativ;

import de.nornelin.gen.ActionReceiver;

/** Splash page shown while the app starts (expansion download callbacks included). */
public interface ISplashScreen {
	void setButtonText(String text, int action);

	void setActionReceiver(ActionReceiver r);

	void downloadStateChanged(int newState, String message);

	void updateProgress(long total, long progress, long time, float speed);
}
