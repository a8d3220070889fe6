/*
 * Page that holds the game board. Opening it takes the local board from the server and either
 * completes a pending restart or starts a one-player game. Closing it resets local games and
 * closes the board. Modal dialogs are placed on the board instead of on the page.
 */
package de.nornelin.menu;

import de.nornelin.game.FreitagBoard;
import de.nornelin.gen.JavaView;

public class GamePage extends BackgroundView implements IGamePage {

    public static boolean initRestart = false;

    public GamePage(String name, int page) {
        super(name, page);
    }

    @Override
    public boolean isGamePage(){
        return true;
    }

    @Override
    public void addView(JavaView jv) {
        // Any view other than the modal dialog is taken as the new board and must be a
        // FreitagBoard.
        if(jv == MenuMaster.modalDialog){
            if(board!=null)
                board.addView(jv);
        }else {
            if(board!=null)
                board.removeView(null);
            board = (FreitagBoard)jv;
            super.addView(jv);
            layout();
        }
    }

    @Override
    public void start(int formerPage) {
        super.start(formerPage);
        board = (FreitagBoard) MenuMaster.server.localBoard;
        board.pageOpen();
        // A pending restart is used once and completes the running game instead of starting a new
        // one.
        if(initRestart){
            initRestart = false;
            MenuMaster.server.localGame.sendComplete();
        }else {
            int activeId = Factory.getMConfig().optInt("activeId", -1);
            // The active user takes the only seat; if there is none, a new user with bot set to -1
            // plays.
            if (activeId > -1) {
                MenuData.spiel.player[0] = MUser.user.get(activeId);
            } else {
                MenuData.spiel.player[0] = Factory.createMuser();
                MenuData.spiel.player[0].bot = -1;

            }

            MenuData.spiel.setAnzSpieler(1);
            MenuMaster.server.start(MenuData.spiel);
        }
    }

    @Override
    public void back(){
        FreitagBoard localBoard = (FreitagBoard) MenuMaster.server.localBoard;
    }

    @Override
    public void stop() {
        // Only modes 0 and 1 reset the local game before the board is closed.
        if(MenuMaster.server.modus == 0 || (MenuMaster.server.modus == 1)){
            MenuMaster.server.localGame.reset();

        }
        board.pageClose();
        super.stop();
    }

    @Override
    public void layout() {
        super.layout();
        // Keeps the modal dialog centered in the view that holds it.
        if(MenuMaster.modalDialog!=null){
            JavaView v = (JavaView) MenuMaster.modalDialog;
            if(v.parentView!=null)
                v.setCenter(v.parentView.getWidth()/2, v.parentView.getHeight()/2);
        }

    }

    FreitagBoard board;

}
