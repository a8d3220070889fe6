/*
 * Runs a tournament mode backed by a web service, with seven submenus and the lists submenu (index
 * 3) shown on start. initTournamentPage asks the service for the status with this page as
 * receiver, and onNewKOIData reacts to the JSON that comes back. A status answer picks submenu 1
 * or 2, a register answer asks for the status again, and a start answer prepares the local game
 * and opens page 2. The game seed is kept in a static field and also written to the "koiseed" file
 * so later calls can read it back.
 */
package de.nornelin.menu;

import de.nornelin.game.FreitagInformer;
import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.Dimension;
import de.nornelin.gen.ImageView;
import de.nornelin.gen.JavaView;
import de.nornelin.menu.sub.KingOfIsland;
import de.nornelin.menu.sub.KingOfIslandAll;
import de.nornelin.menu.sub.KingOfIslandHelp;
import de.nornelin.menu.sub.KingOfIslandLast;
import de.nornelin.menu.sub.KingOfIslandLists;
import de.nornelin.menu.sub.KingOfIslandNoTournament;
import de.nornelin.menu.sub.KingOfIslandTournament;
import de.nornelin.menu.sub.Submenu;
import de.nornelin.nativ.Nativ;
import de.nornelin.server.FreitagBSWWeb;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class KingOfIslandPage extends FreitagBackgroundView implements ActionReceiver {
	/**
	 * Stays null until setCurrentSeed runs or getCurrentSeed loads it from the file.
	 */
	private static Long currentSeed;

	ImageView boxBg;
	JavaView version;
	String versionString;

	public JSONObject status;
	
	public KingOfIslandPage(String name, int page) {
		super(name, page);
		menus = new Submenu[] {
				new KingOfIsland(0),
				new KingOfIslandNoTournament(1),
				new KingOfIslandTournament(2),
				new KingOfIslandLists(3),
				new KingOfIslandAll(4,true),
				new KingOfIslandLast(5,true),
				new KingOfIslandHelp(6)
		};
	}



	@Override
	public void setLanguage(String lang) {
		super.setLanguage(lang);

	}

	@Override
	public void layout() {
		doLayout();
		super.layout();
	}

	public void doLayout() {
		Dimension d = MenuMaster.getScreenSize();
		if (d.width < d.height) {
			int temp = d.width;
			d.width = d.height;
			d.height = temp;
		}
		if (currentMenu != null) 
			currentMenu.layout();
	}

	@Override
	public void action(int action) {
		// Only action 0 is handled, calling MenuMaster.back; other values are ignored.
		switch (action) {
		case 0: 
			MenuMaster.back();
			break;
		}
	}

	public void initTournamentPage() {
		try {
			((FreitagBSWWeb)MenuMaster.bswWeb).getKOI(this, new JSONObject().put("action", "status"),false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void start(int formerPage) {
		super.start(formerPage);
		// A submenu left from an earlier visit is detached and stopped so that setSubmenu(3)
		// starts fresh.
		if (currentMenu != null) {
			currentMenu.removeView(null);
			currentMenu.stop();
			currentMenu = null;
		}
		subPage = -1;
		setSubmenu(3);
		layout();
		repaint();
	};

	@Override
	public void stop() {
		super.stop();
		if (currentMenu != null) {
			currentMenu.removeView(null);
			currentMenu.stop();
			currentMenu = null;
		}
	}

	@Override
	public void rundo() {
		super.rundo();
		if (currentMenu != null)
			currentMenu.rundo();
	}

	public void onNewKOIData(JSONObject data) {
		// A missing status counts as "ERROR", so every answer without status "OK" opens dialog 9.
		if (data.optString("status","ERROR").equals("OK")) {
			// The action of the echoed request tells which call this answers.
			String requested = ((JSONObject)data.opt("requested")).optString("action");
			if (requested.equals("status"))
				updateStatus(data);
			else if (requested.equals("register")) {
				try {
					((FreitagBSWWeb)MenuMaster.bswWeb).getKOI(this, new JSONObject().put("action", "status"),false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (requested.equals("start")) {
				// For a newly started round the recorder is cleared, the server's seed is stored,
				// the game is put into tournament mode and "level" (0 if missing) becomes the
				// difficulty before page 2 opens.
				if (data.optBoolean("started",false)) {
					long seed = data.optLong("seed");
					((FreitagInformer)MenuMaster.server.localGame).cleanRecorder(true);
					setCurrentSeed(seed);
					((FreitagMSpiel)MenuData.spiel).koiModus = true;
					((FreitagInformer)MenuMaster.server.localGame).setDifficulty(data.optInt("level",0));
					MenuMaster.setPage(2);

				} else {
					((FreitagInformer)MenuMaster.server.localGame).koiMode = true;
					long game[] = ((FreitagInformer)MenuMaster.server.localGame).loadRecorder(status.optLong("roundStarted",System.currentTimeMillis()));
					((FreitagInformer)MenuMaster.server.localGame).koiMode = false;
					if (game!=null && game.length > 0) {
						long seed = game[0];
						setCurrentSeed(seed);
						((FreitagMSpiel)MenuData.spiel).koiModus = true;
						((FreitagInformer)MenuMaster.server.localGame).setDifficulty(data.optInt("level",0));
						MenuMaster.setPage(2);
					} else {
						MenuMaster.addModalDialog(21);
					}

				}

			}
		} else {
			MenuMaster.addModalDialog(9);
		}
	}

	public void updateStatus(JSONObject data) {
		status = data;
        // Values 0 to 3 select submenu 1 and 4 to 8 submenu 2; anything else, including -1 when
        // the field is absent, opens dialog 0 showing the whole status.
        int tournamentStatus = data.optInt("tournamentStatus",-1);
		switch (tournamentStatus){
			case 0:
			case 1:
			case 2:
			case 3:
				setSubmenu(1);
				break;
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
				setSubmenu(2);
				break;
			default:
				//unknown state
				MenuMaster.addModalDialog(0);
				((DialogView)MenuMaster.modalDialog).setText("Got unknown state: "+status);
		}
	}



	public static long getCurrentSeed() {
		// Only on the first call with no seed set is the first line of the file parsed; an empty
		// file or a non-numeric line leaves currentSeed null.
		if(currentSeed == null) {
			Vector<String> v = Nativ.readFile("koiseed");
			if(!v.isEmpty()) {
				try {
					currentSeed = Long.parseLong(v.get(0));
				} catch(NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		return currentSeed;
	}

	private static void setCurrentSeed(Long currentSeed) {
		// The seed is written as one line of decimal text, the form getCurrentSeed parses.
		KingOfIslandPage.currentSeed = currentSeed;
		Vector<String> v = new Vector<String>();
		v.add(String.valueOf(currentSeed));
		Nativ.writeText("koiseed", v);
	}
}
