/*
 * Supplies the menu framework with the game's concrete parts: the eight background pages, dialogs,
 * server, board, informer, player threads and data models, plus fixed names, identifiers and
 * version numbers. Settings live in one static FreitagConfig, created lazily by getFreitagConfig
 * and read by getMConfig and getMusicState, so every caller shares the same settings object.
 * Player creation chooses the thread class from the game type and then records that type on the
 * new player.
 */
package de.nornelin.menu;

import de.daltatra.genericbase.BswParams;
import de.nornelin.game.BaseBoard;
import de.nornelin.game.FreitagBoard;
import de.nornelin.game.FreitagKI;
import de.nornelin.game.FreitagPadInformer;
import de.nornelin.game.RemotePlayer;
import de.nornelin.gen.ImageView;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.Rectangle;
import de.nornelin.nativ.ISplashScreen;
import de.nornelin.nativ.Nativ;
import de.nornelin.server.BSWWeb;
import de.nornelin.server.FreitagBSWWeb;
import de.nornelin.server.FreitagServer;
import de.nornelin.server.Server;
import de.nornelin.server.ServerThread;
import de.nornelin.server.SpielInformer;

import org.json.JSONException;

public class FactoryImpl implements IFactory {

	private MConfig config = new MConfig();

	@Override
	public int getUserFileVersion() {
		return 0;
	}

	@Override
	public String[] getSupportedLanguages() {
		return new String[]{"de", "en"};
	}

	@Override
	public int getConfigFileVersion() {
		return 0;
	}

	@Override
	public int getAchievementFileFersion() {
		return 0;
	}

	@Override
	public int getRecordFileVersion() {
		return 0;
	}

	@Override
	public int getAsyncConnectType() {
		return 0;
	}

	@Override
	public BackgroundView[] createBackgrounds() {
		// Each page gets its array index as its page number, so the two must stay in step; for
		// example "Game" sits at index 2 and is built with page 2.
		return new BackgroundView[] { new StartPage("Start1", 0), new AchivementsPage("Achievements", 1),
                new GamePage("Game", 2), new AboutPage("About", 3), new StartPage2("Start2", 4),
                new HelpPage("Help", 5), new OptionPage("Options", 6), new KingOfIslandPage("King of the Island", 7) };
	}

	@Override
	public IDialog createModalDialog(int modus) {
		return new DialogView(modus);
	}

	@Override
	public boolean getMusicState() {
		// Reads the shared settings key "music" and uses true when the key is absent.
		return getFreitagConfig().optBoolean("music", true);
	}

	@Override
	public String getAsyncGameName() {
		return "Freitag";
	}

	@Override
	public String getBoardName() {
		return "FreitagBoard";
	}

	@Override
	public String getChannelName() {
		return "FreitagGather";
	}

	@Override
	public Server createServer() {
		return new FreitagServer();
	}

	@Override
	public MUser createMuser() {
		return new FreitagMUser();
	}

	@Override
	public MAchievement createMAchievement() {
		return new FreitagMAchievement();
	}

	@Override
	public MUserAchievementProgress createMUserAchievementProgress() {
		return null;
	}

	@Override
	public MUserRecord createMUserRecord() {
		return new MUserRecord();
	}

	@Override
	public MRecord createMRecord() {
		return new MRecord();
	}

	/**
	 * Holds the one settings instance for the whole process, created on first use.
	 */
	private static FreitagConfig fconfig;
	public static FreitagConfig getFreitagConfig(){
		// If the constructor throws, the stack trace is printed, null is returned and the field
		// stays null, so the next call tries again.
		if(fconfig==null) {
			try {
				fconfig = new FreitagConfig();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return fconfig;
	}
	@Override
	public MConfig getMConfig() {
		// Returns the shared instance from getFreitagConfig, so callers may cast the result to
		// FreitagConfig.
		return getFreitagConfig();
	}

	@Override
	public MSpiel createMSpiel() {
		return new FreitagMSpiel();
	}

	@Override
	public BaseBoard createBoard(int spielTyp) {
        // The game type is not read; every board covers the full native screen from the origin.
        BaseBoard ret = new FreitagBoard(new Rectangle(0, 0, Nativ.getScreenWidth(), Nativ.getScreenHeight()));
		return ret;
	}

	@Override
	public SpielInformer createInformer(int spielTyp) {
		return new FreitagPadInformer();
	}

	@Override
	public ServerThread createPlayer(int spielTyp, MUser player) {
		ServerThread ret = null;
		// Type 0 gives a plain ServerThread, 1 a computer player and 2 a remote player; any other
		// type gives null.
		switch (spielTyp) {
		case 0:
			ret = new ServerThread(player);
			break;
		case 1:
			FreitagKI pl = new FreitagKI();
			pl.setMuser(player);
			pl.setPName(player.name);
			// The computer player receives the user and that user's name, and is set as its own
			// thread reference.
			pl.st = pl;
			ret = pl;
			break;
		case 2:
			ret = new RemotePlayer(player, false);
			break;
		default:
			break;
		}
		// The type is set only on a created player, so an unknown type returns null with nothing
		// recorded.
		if(ret!=null) {
			ret.type = spielTyp;
		}
		return ret;
	}


	@Override
	public ISplashScreen getSplashScreen() {
		return new SplashScreen();
	}

	@Override
	public IInAppBillingHandler createInAppBillingHandler() {
		return new InAppBillingHandler();
	}

	@Override
	public String getAdMobBannerUnitId() {
		return null;
	}

	@Override
	public String getAdMobInterstitialUnitId() {
		return null;
	}
	
	public String getRevMobAdMediaId() {
		return null;
	}

	@Override
	public boolean adMobAtTop() {
		return false;
	}

	@Override
	public int getAdMobBorderWidth() {
		return 0;
	}

	@Override
	public AdvertisingHandler getAdvertisingHandler() {
		return new AdvertisingHandler();
	}

	@Override
	public String getServerInfoID() {
		return "de.daltatra.freitag";
	}

	@Override
	public double getResizeScale() {
		return 1;
	}

	@Override
	public String getLogTag() {
		return "Freitag";
	}

	@Override
	public int getLogLevel() {
		return 3;
	}

	@Override
	public BSWWeb getBSWWeb() {
		return new FreitagBSWWeb(new ImageView("menu/slot_border.png"));
	}

	@Override
	public String getPublicKey() {
		return BswParams.GOOGLE_PUBLIC_KEY;
	}

	@Override
	public String getGcmId() {
		return BswParams.GOOGLE_GCM_ID;
	}

    @Override
    public String getAdvertisingType() {
        return null;
    }

	@Override
	public boolean usesCrashLytics() {
		return true;
	}
    
    @Override
    public JavaView createBaseJavaView(Rectangle bounds) {
    	return new JavaView(bounds);
    }

}
