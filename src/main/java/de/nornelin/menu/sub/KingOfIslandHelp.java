/*
 * Shows a scrollable help page: a title drawn above a background band, a list of eleven localized
 * help texts inside a container, and a back button that switches the parent page to submenu 3.
 * start and languageChanged load the texts "koiHelp_0" to "koiHelp_10" into the inner ListView,
 * which stacks them vertically and sizes itself to their total height. Touch drags move the list
 * inside its container, and rundo carries a release fling on in shrinking steps, clamped so the
 * list never leaves a gap at either end.
 */
package de.nornelin.menu.sub;

import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.GeneralMotionEvent;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.Rectangle;
import de.nornelin.gen.TextView;
import de.nornelin.menu.IconButton;
import de.nornelin.menu.KingOfIslandPage;
import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;

import java.util.Vector;

public class KingOfIslandHelp extends Submenu implements ActionReceiver {

    int fs = -1;
    int placeWidth = 0;
    int scoreWidth = 0;

    ListView list;

    boolean reLayout = true;
    IconButton zurueck;

    JavaView listContainer;
    
    public KingOfIslandHelp(int id) {
        super(id);
        // The back button sends action id 0 to this page's action method.
        zurueck = new IconButton("menu/btn.png", "isle.png", MenuMaster.getText("BtnZurueck"), 0, this);
        addView(zurueck);
        listContainer = new JavaView(new Rectangle(10, 10));
        addView(listContainer);
        list = new ListView();
        listContainer.addView(list);
    }

    @Override
    public void action(int action) {
        // parentView must be a KingOfIslandPage here, or the cast throws.
        if (action == 0) {
            ((KingOfIslandPage) parentView).setSubmenu(3);
        }
    }

    @Override
    public void draw(Object g) {
        Nativ.setColor(g, 0xffffff);
        // With comboHeight 0 the title band runs from the top down to the background's top edge,
        // and the font is 70% of that height; on 800x480 the band is 60 px and the font 42.
        int comboHeight = 0;
        int y = getBgRect().y - comboHeight;
        Nativ.drawString(g, "CCLegendaryLegerdemain", (int) (y * 0.7), MenuMaster.getText("BtnKOIHelp"), 0, 0, getWidth(), y);
        super.draw(g);
    }

    @Override
    public void layout() {
        super.layout();
        // Insets of 0.7% of height and 3% of width keep the list inside the background band; on
        // 800 px width offX is 24 and the container 752 wide.
        int offY = (int) (getHeight() * 0.007);
        int offX = (int) (getWidth() * 0.03);
        Rectangle bg = getBgRect();
        int bottomHeight = Math.min(getWidth(), getHeight()) / 5;
        listContainer.setFrame(offX, bg.y + offY, getWidth() - 2 * offX, bg.height - 2 * offY);
        // The list takes its width from its parent, so it must be laid out after the container's
        // frame is set.
        list.layout();
        // The button is scaled to 80% of the bottom strip; on 800x480 the strip is 96 px, so a 100
        // px button gets scale 0.768.
        double buttonScale = (bottomHeight * 0.8) / zurueck.getHeight();
        // Places the button's bottom edge at the screen bottom; getHeight()/2 is integer-divided
        // first, so a 100 px button gives 480 - 50*0.768 = 441.
        zurueck.setCenter(getWidth() / 2, (int) (getHeight() - zurueck.getHeight() /2* buttonScale));
        zurueck.setScale(buttonScale);
    }

    @Override
    public Rectangle getBgRect() {
        // Computed once and reused while bgRect stays non-null; on 800x480 top is 60, bottom 96,
        // giving (0, 60, 800, 324).
        if ( bgRect == null) {
            int bottomHeight = Math.min(getWidth(), getHeight()) / 5;
            int topHeight = Math.min(getWidth(), getHeight()) / 8;
            bgRect = new Rectangle(0, topHeight, getWidth(), getHeight() - bottomHeight-topHeight);
        }
        return bgRect;
    }


    @Override
    public void start() {
        layout();
        // Texts load only when the width exceeds 20, and a second layout then places the new
        // items.
        if (getWidth() > 20) {
            String text[] = new String[11];
            for (int i = 0; i < 11; i++) {
                text[i] = MenuMaster.getText("koiHelp_" + i);
            }
            list.setList(text);
            layout();
        }
    }

    @Override
    public void rundo() {
        // The list's fling step runs before the inherited per-frame work.
        list.rundo();
        super.rundo();
    }

    @Override
    public void languageChanged() {
        zurueck.setText(MenuMaster.getText("BtnZurueck"));
        if (getWidth() > 20) {
            String text[] = new String[11];
            for (int i = 0; i < 11; i++) {
                text[i] = MenuMaster.getText("koiHelp_" + i);
            }
            list.setList(text);
            layout();
        }
        super.languageChanged();
    }

    class ListView extends JavaView {

        Vector<TextView> items = new Vector<TextView>();
        String filter;

        public ListView() {
            super(new Rectangle(10, 10));
        }

        void setList(String[] l) {
            // Old items are taken off the front and detached before the new ones are built.
            while (!items.isEmpty()) {
                TextView itm = items.remove(0);
                itm.removeView(null);
            }
            for (int i = 0; i < l.length; i++) {
                // The first text is a heading at width/16, the others width/24; at width 752 that
                // is 47 and 31.
                TextView li = new TextView(l[i], "CCLegendaryLegerdemain", getWidth() / (i == 0 ? 16 : 24), getWidth());
                li.setColor(0xffffff);
                addView(li);
                items.add(li);
            }
            layout();
        }

        /**
         * dragY is the last pointer y, dragDelta the last move step, moveDelta the fling momentum,
         * lastDrag the time of the last move.
         */
        int dragY;
        int moveDelta;
        int dragDelta;
        long lastDrag;
        
        @Override
        public void motionEvent(GeneralMotionEvent event) {
            JavaView p = parentView;

            // A list no taller than its container does not scroll.
            if (getHeight() < p.getHeight()) {
                return;
            }
            // 0 = down, 1 = up, 2 = move, 3 = cancel
            switch (event.lastAction) {
                case 0:
                    dragY = event.lastScreenY;
                    lastDrag = 0;
                    moveDelta = 0;
                    break;
                case 1:
                case 3:
                    // A fling starts only if the last move came within 100 ms of release; a last
                    // step of 12 px gives momentum 120.
                    if (dragDelta != 0 && System.currentTimeMillis()-lastDrag<100) {
                        moveDelta = dragDelta*10;
                    }
                    dragDelta = 0;
                    break;
                case 2:
                    // Moving the finger up gives a positive delta, moving the list up.
                    dragDelta = dragY - event.lastScreenY;
                    dragY = event.lastScreenY;
                    int y = getCenter().y - dragDelta;
                    // Clamps the center between p.height - h/2 and h/2, so the list's top stays at
                    // or above 0 and its bottom at or below the container's; for container 300 and
                    // list 900 the range is -150 to 450.
                    if (y < p.getHeight() - getHeight() / 2) {
                        y = p.getHeight() - getHeight() / 2;
                    } else if (y > getHeight() / 2) {
                        y = getHeight() / 2;
                    }

                    setCenter(getCenter().x, y);
                        lastDrag=System.currentTimeMillis();
                    break;
            }
        }
        public void rundo(){
            JavaView p = parentView;
            if (p==null || moveDelta==0) return;
            // Each frame moves 10% of the momentum, then keeps 90%: 120 moves 12 and leaves 108,
            // then 10 and 97, stopping once the step rounds to 0.
            int d = (int)(moveDelta*0.1);
            if (d==0) {moveDelta=0;return;}
            moveDelta = (int)(moveDelta*0.9);
            
            int y = getCenter().y - d;
            if (y < p.getHeight() - getHeight() / 2) {
                y = p.getHeight() - getHeight() / 2;
                // Reaching either end ends the fling.
                moveDelta=0;
            } else if (y > getHeight() / 2) {
                y = getHeight() / 2;
                moveDelta=0;
            }

            setCenter(getCenter().x, y);
        }
        
        @Override
        public void layout() {

            // Fonts are reset from the current width, and the height is 10 plus the sum of item
            // heights.
            JavaView p = parentView;
            if (p != null) {
                int h = 10;
                for (TextView itm : items) {
                    itm.setFont("CCLegendaryLegerdemain", getWidth() / (itm == items.get(0) ? 16 : 24));
                    itm.setIgnoreEvent(true);
                    itm.setAlign(1);
                    h += itm.getHeight();
                }
                // The origin is reset to 0,0, so each layout returns the list to its top.
                setFrame(0, 0, p.getWidth(), h);
            }

            // Items stack from y=10; heights 50 and 30 give centers 35 and 75.
            int h = 10;
            for (TextView itm : items) {
                itm.setCenter(getWidth() / 2, itm.getHeight() / 2 + h);
                h += itm.getHeight();
            }
        }
    }
}
