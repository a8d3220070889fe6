/*
 * Shows a tournament result list that start requests from the web service with "&archiv", filled
 * through the inherited receiver logic with rows built by createListItem. Each LastListItem is two
 * text lines tall: rank, truncated name and best score, then a smaller line naming the winner or
 * the opponent who won, with the result. The header draws a title and, when startDatum is
 * positive, a subtitle with the tournament id and start date. Action 0 switches the parent to
 * submenu 3; actions 100 to 104 pick a level list through setHighscores.
 */
package de.nornelin.menu.sub;

import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.Dimension;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.JvPoint;
import de.nornelin.gen.Rectangle;
import de.nornelin.menu.ComboButton;
import de.nornelin.menu.IconButton;
import de.nornelin.menu.KingOfIslandPage;
import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;
import de.nornelin.server.FreitagBSWWeb;
import de.nornelin.server.Pkg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class KingOfIslandLast extends KingOfIslandReceiver implements ActionReceiver {

    IconButton zurueck;
    ComboButton combo;
    JavaView listContainer;
    public boolean archiv;

    
    public KingOfIslandLast(int id,boolean archiv) {
        super(id);

        this.archiv=archiv;
        
        highscores = new ArrayList<>();
        zurueck = new IconButton("menu/btn.png", "isle.png", MenuMaster.getText("BtnZurueck"), 0, this);
        addView(zurueck);
        // Combo entries send action 100 plus their index; the initial selection comes from level.
        combo = new ComboButton(new String[]{""}, level, 100, this);
        listContainer = new JavaView(new Rectangle(10, 10));
        addView(listContainer);
        list = new KingOfIslandReceiver.ListView();
        listContainer.addView(list);
        layout();
    }

    @Override
    public void languageChanged() {
        zurueck.setText(MenuMaster.getText("BtnZurueck"));
        combo.setText(MenuMaster.getText("BtnZurueck"));
        String level = MenuMaster.getText("Level");
        // Five entries, "Level 1" to "Level 5", map to actions 100 to 104.
        String[] sels = new String[]{level + " 1", level + " 2", level + " 3", level + " 4", level + " 5"};
        combo.setSelections(sels);
        super.languageChanged();
    }

    @Override
    public void action(int action) {
        if (action == 0) {
            ((KingOfIslandPage) parentView).setSubmenu(3);
        } else if (action >= 100 && action <= 104) {
            // Action 102, for example, calls setHighscores(2).
            this.setHighscores(action - 100);
        }
    }

    @Override
    public void layout() {
        super.layout();
        int offY = (int) (getHeight() * 0.007);
        int offX = (int) (getWidth() * 0.03);
        Rectangle bg = getBgRect();
        int bottomHeight = Math.min(getWidth(), getHeight()) / 5;
        listContainer.setFrame(offX, bg.y + offY, getWidth() - 2 * offX, bg.height - 2 * offY);
        list.layout();
        double buttonScale = (bottomHeight * 0.8) / zurueck.getHeight();
        zurueck.setCenter(getWidth() / 2, (int) (getHeight() - zurueck.getHeight() / 2 * buttonScale));
        zurueck.setScale(buttonScale);
        // The combo is centered in the top band, half a bottom strip above the background; on
        // 800x480 that is 60 - 48 = 12.
        combo.setCenter(getWidth() / 2, getBgRect().y - bottomHeight / 2);
        combo.setScale(buttonScale);
    }

    @Override
    public void start() {
        // Labels are refreshed before the list request is sent.
        languageChanged();
        FreitagBSWWeb bswWeb = (FreitagBSWWeb) MenuMaster.bswWeb;
        // The last argument is true when highscoreLists already exists.
        bswWeb.getKOILists(this,"&archiv",highscoreLists!=null);
        setPayload(new JSONObject());
        super.start();
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public void rundo() {
        list.rundo();
        super.rundo();
    }

    @Override
    public JvPoint getPos() {
        // The page is centered on the screen.
        Dimension d = MenuMaster.getScreenSize();
        return new JvPoint(d.width / 2, d.height / 2);
    }

    @Override
    public Rectangle getBgRect() {
        if ( bgRect == null ) {
            int bottomHeight = Math.min(getWidth(), getHeight()) / 5;
            int topHeight = Math.min(getWidth(), getHeight()) / 8;
            bgRect = new Rectangle(0, topHeight, getWidth(), getHeight() - bottomHeight - topHeight);
        }
        return bgRect;
    }

    @Override
    public void draw(Object g) {
        Nativ.setColor(g, 0xffffff);
        int comboHeight = 0;
        int y = getBgRect().y - comboHeight;
        Nativ.drawString(g, "CCLegendaryLegerdemain", (int) (y * 0.7), MenuMaster.getText("BtnKOITop32"), 0, 0, getWidth(), y);
        long from = startDatum;
        // The subtitle sits in the lowest 30% of the title band and formats the id with the
        // locale's short date.
        if ( from>0) {
            String date = Pkg.GAMES.f(MenuMaster.getText("Top32Head"), ""+turnierId, SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT).format(new Date(from))).toString();
            Nativ.drawString(g, "CCLegendaryLegerdemain", (int) (y*0.3), date, 0, (int) (y * 0.7), getWidth(), y);
        }
        super.draw(g);
    }

    @Override
    public String[] getObjectList() {
        // This order fixes the contents indexes used in LastListItem: 0 rank, 1 name, 2 bestScore,
        // 3 lost, 4 ergebnis.
        return new String[]{"rank", "name","bestScore","lost", "ergebnis"};
    }

    @Override
    public ListItem createListItem(int i, String[] strings) {
        return new LastListItem(i,strings);
    }

    class LastListItem extends ListItem {
        
        public LastListItem(int id, String[] contents) {
            super(id,contents);
        }
        
        /**
         * 
         * @return item height, room for two text lines
         */
        @Override
        public int getItemHeight() {
            // fs of 20 gives 48 px.
            return (int) (fs*2*1.2);
        }

        @Override
        public void draw(Object g) {
            super.draw(g);
            Nativ.setColor(g, 0xffffff,64);
            // Even rows get a translucent white stripe of alpha 64.
            if ( id%2==0) {
                Nativ.fillRect(g, 0,0,getWidth(),getHeight());
            }
            Nativ.setColor(g, color);
            int space = getWidth()/30;
            String n = contents[1];
            // Rank "-1" marks an entry with no game; only the localized "notPlayed" text is drawn
            // across the row.
            if (contents[0].equals("-1")) {
                int w = getWidth()-2*space;
                n = MenuMaster.getText("notPlayed");
                Nativ.drawString(g, "CCLegendaryLegerdemain", fs, n, space, 0, w + space, getHeight(),1);
            } else {
                // Room left for the name after the rank and score columns; the name loses one
                // character at a time until it fits with "...", keeping at least one character.
                int w = getWidth() - placeWidth - scoreWidth - 2 * space;
                if (Nativ.getStringWidth("CCLegendaryLegerdemain", fs, n) > w) {
                    while (Nativ.getStringWidth("CCLegendaryLegerdemain", fs, n + "...") > w && n.length() > 1) {
                        n = n.substring(0, n.length() - 1);
                    }
                    n = n + "...";
                }
                Nativ.drawString(g, "CCLegendaryLegerdemain", fs, contents[0]+".", 0, 0, placeWidth + space / 2, getHeight(), 2);
                Nativ.drawString(g, "CCLegendaryLegerdemain", fs, n, placeWidth + space, 0, w + space, getHeight(), 0);
                Nativ.drawString(g, "CCLegendaryLegerdemain", fs, contents[2], getWidth() - scoreWidth - space / 2, 0, scoreWidth + space / 2, getHeight(), 0);
                // The second line starts fs*1.2 down at 80% size; an empty lost field shows the
                // winner text with the result, otherwise the lost-against text, opponent and
                // result.
                Nativ.drawString(g, "CCLegendaryLegerdemain", (int) (fs * 0.8),
                        contents[3].length() == 0 ? (MenuMaster.getText("txt_Sieger") + " " + contents[4]) : (MenuMaster.getText("txt_Verlorengegen") + " " + contents[3]+" "+contents[4])
                        , 0, (int) (fs * 1.2), w, getHeight(), 1);
                
            }
        }
        
    }
}
