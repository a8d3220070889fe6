/*
 * Contract a game fills in for the menu framework. It covers file format versions and languages,
 * the pages and dialogs, factories for data objects, server parts, billing, advertising, logging,
 * and the root view everything is added to.
 */
package de.nornelin.menu;

import de.nornelin.game.BaseBoard;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.Rectangle;
import de.nornelin.nativ.ISplashScreen;
import de.nornelin.server.BSWWeb;
import de.nornelin.server.Server;
import de.nornelin.server.ServerThread;
import de.nornelin.server.SpielInformer;

/** What a game supplies to the menu framework (see FactoryImpl). */
public interface IFactory {
	/**
	 * Passed to MUser.fromJSON for each line of the users file.
	 */
	int getUserFileVersion();
	String[] getSupportedLanguages();
	/**
	 * Passed to MConfig.fromData only when the config file is not JSON.
	 */
	int getConfigFileVersion();
	/**
	 * Passed to MAchievement.fromJSON for each entry of the achievements asset.
	 */
	int getAchievementFileFersion();
	int getRecordFileVersion();
	int getAsyncConnectType();
	/**
	 * MenuMaster.start adds these as pages in array order. Index 0 is the first page shown and
	 * index 2 receives the server's local board, so at least three are needed.
	 */
	BackgroundView[] createBackgrounds();
	/**
	 * Gets the dialog id from MenuMaster.addModalDialog; the result must also be a JavaView, since
	 * MenuMaster casts it.
	 */
	IDialog createModalDialog(int modus);
	boolean getMusicState();
	String getAsyncGameName();
	String getBoardName();
	String getChannelName();
	Server createServer();
	MUser createMuser();
	MAchievement createMAchievement();
	MUserAchievementProgress createMUserAchievementProgress();
	MUserRecord createMUserRecord();
	MRecord createMRecord();
	MConfig getMConfig();
	MSpiel createMSpiel();
	BaseBoard createBoard(int spielTyp);
	SpielInformer createInformer(int spielTyp);
	ServerThread createPlayer(int spielTyp, MUser player);
	ISplashScreen getSplashScreen();
	IInAppBillingHandler createInAppBillingHandler();
	String getAdMobBannerUnitId();
	String getAdMobInterstitialUnitId();
	boolean adMobAtTop();
	int getAdMobBorderWidth();
	AdvertisingHandler getAdvertisingHandler();
	String getServerInfoID();
	double getResizeScale();
	String getLogTag();
	int getLogLevel();
	BSWWeb getBSWWeb();
	String getPublicKey();
	String getGcmId();
	String getAdvertisingType();
	boolean usesCrashLytics();
	JavaView createBaseJavaView(Rectangle bounds);
}
