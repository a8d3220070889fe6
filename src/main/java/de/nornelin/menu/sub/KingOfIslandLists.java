/*
 * Shows the King-of-the-Island menu: five buttons built on first start, relabeled on language
 * change and stacked by layout, with the back button pinned to the bottom. Actions 1 and 2 switch
 * the parent to submenus 4 and 5, 4 to submenu 6, 0 goes back, and 3 opens the tournament page
 * unless privacy mode shows dialog 23.
 */
package de.nornelin.menu.sub;

import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.Dimension;
import de.nornelin.gen.JvPoint;
import de.nornelin.gen.Rectangle;
import de.nornelin.menu.FreitagConfig;
import de.nornelin.menu.IconButton;
import de.nornelin.menu.KingOfIslandPage;
import de.nornelin.menu.MenuMaster;

public class KingOfIslandLists extends Submenu implements ActionReceiver {

    IconButton[] buttons;
     
    public KingOfIslandLists(int id) {
        super(id);
    }

    @Override
    public void languageChanged() {
        if ( buttons!=null) {
            buttons[0].setText(MenuMaster.getText("BtnKOI"));
            buttons[1].setText(MenuMaster.getText("BtnKOIAllPast"));
            buttons[2].setText(MenuMaster.getText("BtnKOITop32"));
            buttons[3].setText(MenuMaster.getText("BtnKOIHelp"));
            buttons[4].setText(MenuMaster.getText("BtnZurueck"));
        } 
        super.languageChanged();
    }


    @Override
    public void action(int action) {
        if ( action==3 ) {
            // In privacy mode dialog 23 is shown instead of the tournament page.
            if (FreitagConfig.get().isPrivacy()) {
                MenuMaster.addModalDialog(23);
            } else {
                ((KingOfIslandPage) parentView).initTournamentPage();
            }
        }
        else if ( action==0 ) {
            MenuMaster.back();
        } 
        else {
            ((KingOfIslandPage) parentView).setSubmenu(action<3?action+3:6);
        }
    }

    
    @Override
    public void layout() {
        super.layout();
        if ( buttons!=null ) {
            // butLen counts the buttons other than back; needed is their unscaled stack height at
            // 1.2 spacing.
            int butLen = buttons.length-1;
            int needed = (int)(buttons[0].getHeight()*1.2*butLen);
            // Scale fits 70% of the background's width and the stack's height; an 800x432
            // background with 300x100 buttons gives needed 480 and scale min(1.87, 0.9) = 0.9.
            double scale = Math.min(getBgRect().getWidth() * 0.7 / buttons[0].getWidth(), getBgRect().getHeight() / needed);
            // Step between centers: (432 - 135 - 432)/4 + 108 gives 74 in that example.
            int d = (int) ((getBgRect().getHeight() - buttons[0].getHeight() * scale * 1.5 - needed*scale) / butLen+ buttons[0].getHeight() * scale *1.2);
            // The step is capped at twice the scaled button height.
            if ( d> buttons[0].getHeight() * scale *2) {
                int newD = (int)(buttons[0].getHeight() * 2*scale);
                int i= ((d-newD)*(buttons.length-2))/2;
                d=newD;
            }
            // Centers the stack; 74 gives y = (432 - 222 - 37)/2 = 86, then 160, 234, 308.
            int y = (getBgRect().height-(butLen-1)*d-d/2)/2;
            for(IconButton b:buttons) {
                if ( b.action==0 ) {
                    // The back button is placed so its bottom edge meets the screen bottom: 480 -
                    // 50*0.9 = 435.
                    y = (int) (getHeight() - b.getHeight() / 2 * scale);
                }
                b.setCenter(getWidth() / 2, y);
                b.setScale(scale);
                y += d;
            }
        }
    }

    @Override
    public void draw (Object g) {
        
    }
    
    @Override
    public void start() {
        // Buttons are built once; later starts reuse them.
        if ( buttons==null ) {
            buttons = new IconButton[]{
                new IconButton("menu/btn.png", "pokal.png", MenuMaster.getText("BtnKOI"), 3, this),
                new IconButton("menu/btn.png", "schild.png", MenuMaster.getText("BtnKOIAllPast"), 1, this),
                new IconButton("menu/btn.png", "schild.png", MenuMaster.getText("BtnKOITop32"), 2, this),
                new IconButton("menu/btn.png", "face.png", MenuMaster.getText("BtnKOIHelp"), 4, this),
                new IconButton("menu/btn.png", "face.png", MenuMaster.getText("BtnZurueck"), 0, this)
            };
            for (IconButton b : buttons) {
                addView(b);
            }
        }
        languageChanged();
        layout();
        super.start();
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public void rundo() {
        super.rundo();
    }

    @Override
    public JvPoint getPos() {
        Dimension d = MenuMaster.getScreenSize();
        return new JvPoint(d.width / 2, d.height / 2);
    }

   @Override
    public Rectangle getBgRect() {
        if ( bgRect==null) {
            // The bottom tenth of the smaller side is left free; on 800x480 the background is 432
            // high.
            int bottomHeight = Math.min(getWidth(), getHeight()) / 10;
            bgRect = new Rectangle(0,0, getWidth(), getHeight() - bottomHeight);
        }
        return bgRect;
    }
    
}
