/*
 * Shows a set of cards in a full-screen overlay, either as a vertical pile the user flips through
 * by dragging up or down, or as a scrollable grid (raster mode). setStack replaces the cards and
 * computes the pile scale and spacing. action builds four category buttons on first use and picks
 * the card set. close turns a pile of two or more cards into the grid, and only from the grid, or
 * with fewer than two cards, hides the view. Touches from both containers reach
 * motionEventThrough, which follows one pointer by touchId. It scrolls the grid (with momentum
 * carried on by rundo) or animates the held pile card and cycles startIndx, while CardTopDesk
 * overlays the pressed card with bordered labels and a description.
 */
package de.nornelin.game;

import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.GeneralMotionEvent;
import de.nornelin.gen.ImageButton;
import de.nornelin.gen.ImageView;
import de.nornelin.gen.JavaView;
import de.nornelin.gen.JvPoint;
import de.nornelin.gen.NativAnimation;
import de.nornelin.gen.Rectangle;
import de.nornelin.gen.TextView;
import de.nornelin.menu.HelpPage;
import de.nornelin.menu.IconButton;
import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own ActionReceiver, so the IconButtons built in action report their index back to
 * action.
 */
public class StackView extends JavaView implements ActionReceiver {
    /**
     * The shown cards, owned by this view: setStack destroys each one before the list is refilled.
     */
    List<Card> cards = new ArrayList<Card>();
    String titel;
    /**
     * Button with z 20 that calls close(); layout puts its centre 50 pixels in from the top and
     * right edges.
     */
    public ImageButton close;

    public StackView(boolean showAnzInRaster) {
        super(new Rectangle(10, 10));
        setIgnoreEvent(false);
        // Decides whether toRaster turns on each card's count display through setShowAnz.
        this.showAnzInRaster = showAnzInRaster;
        close = new ImageButton("bg/close.png", 33, new ActionReceiver() {
            @Override
            public void action(int action) {
                StackView.this.close();
            }
        });

        close.setZ(20);
        close.scaleToWidth(80);
        // Only a first position; layout re-centres the button at (width - 50, 50) once the real
        // size is known.
        close.setCenter(50, getWidth() - 50);
        addView(close);
    }

    public StackView() {
        this(false);
    }


    /**
     * Vertical step in pixels between neighbouring pile cards, set in setStack; toRaster uses its
     * own local spacing for the grid.
     */
    float spacing;
    @Override
    public void draw(Object gr) {
        // Covers the whole screen with a translucent fill, except while the menu is on page 5,
        // where close hands back to the HelpPage submenu.
        if (MenuMaster.curPage != 5) {
            Nativ.setColor(gr, 0x4000, 192);
            Nativ.fillRect(gr, 0, 0, FreitagBoard.getScreenWidth(), FreitagBoard.getScreenHeight());
        }
    }

    JavaView line;
    /**
     * Created together on the first non-empty setStack. cardContainer sits inside scrollContainer
     * and holds the cards, so moving its centre scrolls the grid; line is a divider image.
     */
    JavaView cardContainer, scrollContainer;
    /**
     * Sizes the scroll area and the card area for the current mode and places the divider. It does
     * nothing until setStack has built the containers, and it always drops any pending scroll
     * momentum.
     */
    public void updateScrollCotainer() {
        moveDelta = 0;
        if (cardContainer != null) {
            // Stretches the divider to the full view width and to 1/70 of the view height, e.g. 20
            // pixels on a 1400-pixel view; yOff is half that scaled height.
            line.setScaleX((double) getWidth() / line.getWidth());
            line.setScaleY(getHeight() / 70.0 / line.getHeight());
            int yOff = (int) (line.getHeight() * line.getScaleY() / 2);

            if (buttons == null) {
                // Without category buttons the scroll area fills the screen height below off. In
                // the grid off is the title height plus 16; in the pile it is 0.
                int off = rasterMode ? topOff + 16 : 0;
                scrollContainer.setFrame(0, 0, getWidth(), FreitagBoard.getScreenHeight() - off);


                if (rasterMode) {
                    // rasterY[last] + rasterY[0] equals rows*h + (rows+1)*spacing: the whole grid
                    // with a gap above, between and below the rows. The card area is never shorter
                    // than the scroll area here.
                    cardContainer.setFrame(0, 0, scrollContainer.getWidth(), Math.max(scrollContainer.getHeight(), rasterY[rasterRows - 1] + rasterY[0]));
                } else {
                    cardContainer.setFrame(0, 0, scrollContainer.getWidth(), scrollContainer.getHeight());
                }
                scrollContainer.setCenter(getWidth() / 2, scrollContainer.getHeight() / 2 + off);
                // Centre at off - yOff puts the divider's lower edge exactly on the top of the
                // scroll area.
                line.setCenter(getWidth() / 2, off - yOff);
            } else {
                // With buttons, three scaled button heights stay free at the bottom for the two
                // button rows placed in layout.
                scrollContainer.setFrame(0, 0, getWidth(), (int) (getHeight() - buttons[0].getHeight() * buttons[0].getScaleY() * 3));

                if (rasterMode) {
                    // Here the card area takes exactly the grid height, with no minimum.
                    cardContainer.setFrame(0, 0, scrollContainer.getWidth(), rasterY[rasterRows - 1] + rasterY[0]);
                } else {
                    cardContainer.setFrame(0, 0, scrollContainer.getWidth(), scrollContainer.getHeight());
                }
                scrollContainer.setCenter(getWidth() / 2, scrollContainer.getHeight() / 2);
                // The divider's upper edge sits on the bottom of the scroll area, above the
                // buttons.
                line.setCenter(getWidth() / 2, scrollContainer.getHeight() + yOff);
            }
            // Shown only in the grid and only when the grid is taller than its viewport, i.e. when
            // it can scroll.
            line.setVisibleState(rasterMode && cardContainer.getHeight() > scrollContainer.getHeight());
        }
    }

    /**
     * Re-places the cards for the current mode, then the buttons, title, close button and
     * containers. Setting oldOffY to the screen height makes reposStack redraw even if the offset
     * is unchanged. The grid is rebuilt by clearing rasterMode first, because toRaster returns at
     * once while the flag is set.
     */
    @Override
    public void layout() {
        oldOffY = FreitagBoard.getScreenHeight();
        if (!rasterMode) {
            reposStack(0, false);
        } else {
            rasterMode = false;
            toRaster(false);
        }


        if (buttons != null) {
            int defBtnWidth = buttons[0].getWidth();
            int defBtnHeight = buttons[0].getHeight();

            double s;
            topOff = (tv != null ? tv.getHeight() : FreitagBoard.getScreenHeight() / 5);
            // The scale lets two buttons fit side by side in 90% of the width, with each button at
            // most 90% of the title height. E.g. width 1000, button 400x100, topOff 200 gives
            // min(1.125, 1.8) = 1.125.
            s = Math.min(getWidth() * 0.9 / 2 / defBtnWidth, topOff * 0.9 / defBtnHeight);
            int bw = (int) (defBtnWidth * s);
            int bh = (int) (defBtnHeight * s);


            for (int i = 0; i < buttons.length; i++) {
                buttons[i].setScale(s);
                // Even indexes go to the left quarter and odd ones to the right quarter. Buttons 0
                // and 1 sit 1.3 button heights above 2 and 3, giving two rows at the bottom.
                buttons[i].setCenter(getWidth() / 4 + i % 2 * getWidth() / 2, (int) (getHeight() - bh * 0.75 - (i < 2 ? bh * 1.3 : 0)));
            }
        }

        // Only the pile needs cardScale here; in raster mode toRaster has already scaled every
        // card.
        if (!rasterMode) {
            if (cards != null) {
                for (int i = 0; i < cards.size(); i++) {
                    Card ca = cards.get(i);
                    ca.setScale(cardScale);
                }
            }
        }
        if (tv != null) {
            // Centres the title horizontally with its top edge on the view's top.
            tv.setCenter(getWidth()/2, +tv.getHeight()/2);
        }

        close.setCenter(getWidth() - 50, 50);
        updateScrollCotainer();
        super.layout();
    }


    /**
     * Pile scale of every card, derived in setStack from the first card only.
     */
    float cardScale;
    boolean rasterMode = false;
    float rasterScale;
    int rasterCols, rasterRows;
    /**
     * rasterX holds each column's centre x and rasterY each row's centre y inside cardContainer;
     * card i goes to column i % rasterCols and row i / rasterCols.
     */
    int[] rasterX, rasterY;
    /**
     * Height kept free at the top for the title: the title's height, or a fifth of the screen when
     * there is no title.
     */
    int topOff;


    /**
     * Index of the card on top of the pile; setStack starts it at the last card.
     */
    int startIndx = 0;
    int topCard = 0;

    /**
     * Builds the pile upward from the bottom of cardContainer, each card spacing pixels higher and
     * one pixel further right than the one before. off (in -1..1 from drags) shifts all of them by
     * off * spacing. It is skipped in raster mode and when the pixel offset equals the last one
     * drawn, and it leaves the held card akt where the drag put it.
     */
    void reposStack(float off, boolean anim) {
        if (rasterMode) {
            return;
        }


        int offY = (int) (spacing * off);
        if (oldOffY != offY) {
            oldOffY = offY;
            // Starting x is the screen centre minus half the card count, so the one-pixel steps
            // stay roughly centred; e.g. 29 cards start at width/2 - 14.
            int cx = FreitagBoard.getScreenWidth() / 2 - (cards.size() / 2);
            int y = -1;
            for (int i = 0; i < cards.size(); i++) {
                // Walks from the card after startIndx round to startIndx itself, so startIndx gets
                // the largest z and the highest spot. E.g. 5 cards with startIndx 2 go in order 3,
                // 4, 0, 1, 2.
                Card ca = cards.get((cards.size() + startIndx + 1 + i) % cards.size());
                if (ca != akt) {
                    // z is reassigned only at rest (offset 0), so drawing order does not change
                    // mid-drag.
                    if (offY == 0 && ca.getZ() != i) {
                        ca.setZ(i);
                    }
                    if (y < 0) {
                        // Base centre that puts the lowest card's bottom edge on the container's
                        // bottom edge.
                        y = (int) (cardContainer.getHeight() - ca.getHeight() / 2 * cardScale);
                    }
                    if (anim) {
                        NativAnimation anim2 = new NativAnimation(ca);
                        anim2.setRotateScale(cardScale, cardScale, 0);
                        anim2.setCenter(cx++, (int) (y - i * spacing + offY));
                        // Each card glides to its place over 6 animation steps instead of jumping.
                        anim2.setDuration(6);
                        ca.addAnimation(anim2);
                    } else {
                        ca.setCenter(cx++, (int) (y - i * spacing + offY));
                    }
                }
            }
        }
    }

    TextView tv;
    /**
     * Looks up the localized title and builds the title view on first use, with a font a tenth of
     * the screen width wrapped to width - 40. Either way its frame is padded by fs/3 + 16 below
     * the text, e.g. 36 + 16 = 52 on a 1080-wide screen. It then runs layout so topOff and the
     * button sizes follow the new title height.
     */
    public void setTitel(String tit) {
        titel = MenuMaster.getText(tit);
        int fs = FreitagBoard.getScreenWidth() / 10;
        if (tv == null) {
            tv = new TextView(titel, "CCLegendaryLegerdemain", fs, FreitagBoard.getScreenWidth()-40);
            tv.setColor(0x00ffffff);
            tv.setFontBorderColor(0);
            tv.setFrame(0, 0, tv.getWidth(), tv.getHeight() + fs/3+16);
            tv.setAlign(1);
            addView(tv);
        } else {
            tv.setText(titel);
            tv.setFrame(0, 0, tv.getWidth(), tv.getHeight() + fs/3+16);
        }

        layout();
    }

    /**
     * Card moved by the current pile drag and shown in the description; null when no pointer holds
     * a pile card.
     */
    Card akt;
    /**
     * Handles every touch for the view, tracking one pointer by touchId (-1 when none). In the
     * grid, a tap under 200 ms without dragging returns to the pile at the tapped card, and a drag
     * scrolls cardContainer. In the pile, dragging up lifts the top card, dragging down pulls in
     * the next one. A release more than height/20 below the press moves startIndx forward by one,
     * and more than height/20 above moves it back, wrapping round.
     */
    public void motionEventThrough(GeneralMotionEvent event, Card src) {
        super.motionEvent(event);

        // lastAction: 0 = down, 1 = up, 2 = move, 3 = cancel
        if (!cards.isEmpty() && !rasterMode) {
            if (event.lastAction == 0 && touchId == -1) {
                // Pressing a card shows the description of the current top card above everything
                // else (z 50). A second pointer leaves the held card alone.
                akt = cards.get(startIndx);

                String txt;
                if (akt.type == 2) {
                    // Action cards look their text up twice: the action name, trimmed and with '='
                    // replaced by '_', is used as the key for the description.
                    txt = MenuMaster.getText(MenuMaster.getText("actionNames_"+akt.cardId).trim().replace('=', '_'));
                } else {
                    txt = MenuMaster.getText("piratenText_"+akt.cardId);
                }

                if (cardTopDesc == null) {
                    cardTopDesc = new CardTopDesk(akt, txt);
                    addView(cardTopDesc);
                    cardTopDesc.setZ(50);
                } else {
                    cardTopDesc.setCard(akt, txt);
                }
                cardTopDesc.setVisibleState(true);
                cardTopDesc.setAlpha(1f);
            }

            // Lifting or cancelling the held pointer hides the description again.
            if ((event.lastAction == 1 || event.lastAction == 3) && (touchId == -1 || event.lastId == touchId)) {
                akt = null;
                if (cardTopDesc != null) {
                    cardTopDesc.setVisibleState(false);
                }
            }
        }

        // With fewer than two cards there is nothing to cycle or scroll, so only the description
        // handling above applies.
        if (cards.size() < 2) {
            if (event.lastAction == 1) {
            }
            return;
        }
        if (event.lastAction == 0) {
            if (touchId != -1) {
                return;
            }
            // Further presses are ignored until this pointer is lifted or cancelled.
            touchId = event.lastId;
            down = true;
            top = true;
            downAtX = event.lastScreenX;
            lastDownAtY = downAtY = event.lastScreenY;
            downTime = System.currentTimeMillis();
            dragged = false;
            dragDelta = 0;
            moveDelta = 0;
            if (rasterMode) {
                centerDownAtX = cardContainer.getCenter().getX();
                centerDownAtY = cardContainer.getCenter().getY();
            } else {
                // akt is never null here: for every first press in the pile with cards present,
                // the block above has just set it to the top card.
                centerDownAtX = akt.center.x;
                centerDownAtY = akt.center.y;
            }
            if (rasterMode) {
                return;
            }
        }
        if (event.lastAction == 1 || event.lastAction == 3) {
            if (event.lastId != touchId) {
                return;
            }
            touchId = -1;
            down = false;
            if (rasterMode) {
                // A quick release without a drag counts as a tap; src is the tapped card, which
                // toStack makes the new top.
                if (!dragged && System.currentTimeMillis() - downTime <= 200) {
                    toStack(true, src);
                } else {
                    // A drag release hands the last move step, times ten, to rundo as scroll
                    // momentum; e.g. a last step of 12 pixels gives moveDelta 120.
                    moveDelta = dragDelta * 10;
                    dragDelta = 0;
                }
                return;
            }

            int delta = event.lastScreenY - downAtY;
            // E.g. on a 1600-pixel view a release must land more than 80 pixels from the press to
            // change the top card.
            int thr = getHeight() / 20;

            if (delta > thr) {
                startIndx = (startIndx + 1) % cards.size();
            } else if (delta < -thr) {
                startIndx = (startIndx + cards.size() - 1) % cards.size();
            }


            // Forces reposStack to redraw, since it skips offsets equal to the last one drawn.
            oldOffY = FreitagBoard.getScreenHeight();
            reposStack(0, false);
        }
        if (event.lastAction == 2) {
            if (event.lastId != touchId) {
                return;
            }
            // Size of this move step alone, kept for the momentum on release.
            dragDelta = event.lastScreenY - lastDownAtY;
            lastDownAtY = event.lastScreenY;

            int deltaY = event.lastScreenY - downAtY;
            if (!dragged) {
                int deltaX = event.lastScreenX - downAtX;
                // Counts as a drag once the distance from the press, divided by
                // Nativ.getDensity(), reaches 0.12; until then a release can still be a tap.
                double dist = Math.abs(Math.sqrt(deltaX * deltaX + deltaY * deltaY)) / (Nativ.getDensity());
                if (dist >= 0.12) {
                    dragged = true;
                }
            }
            if (rasterMode) {
                // The grid follows the finger from its press position, held within bounds by
                // setCardContainerY.
                setCardContainerY(centerDownAtY + deltaY);
            } else {


                // A drag of a third of the native screen height maps to the full half turn of
                // stackAnimPos, from 0 to -PI.
                float maxDelta = Nativ.getScreenHeight() / 3f;

                if (deltaY < 0) {
                    // Turning back from a downward pull: the pulled card returns to the pile base
                    // and akt goes back to the top card.
                    if (!top) {
                        top = true;
                        int x = FreitagBoard.getScreenWidth() / 2 - (cards.size() / 2);
                        int y = (int) (cardContainer.getHeight() - akt.getHeight() / 2 * cardScale);
                        akt.setCenter(x,y);
                        akt = cards.get(startIndx);
                    }
                    // stackAnimPos = deltaY / maxDelta * PI, clamped to [-PI, 0]; e.g. maxDelta
                    // 600 and deltaY -300 give -PI/2.
                    akt.stackAnimPos = (float) (Math.min(0, Math.max(-Math.PI, deltaY / maxDelta * Math.PI)));
                } else {
                    // Turning from upward to downward: the top card returns to its press position
                    // and akt becomes the card after startIndx.
                    if (top) {
                        top = false;

                        akt.setCenter(centerDownAtX, centerDownAtY);
                        akt = cards.get((startIndx + 1) % cards.size());
                    }
                    // Starts at -PI with no movement and rises towards 0 as the pull grows; deltaY
                    // 300 with maxDelta 600 gives -PI/2.
                    akt.stackAnimPos = (float) (Math.min(0, Math.max(-Math.PI, -Math.PI + deltaY / maxDelta * Math.PI)));
                }

                double pos;
                // pos is sin(stackAnimPos), so it lies in [-1, 0] and reaches -1 at the midpoint
                // -PI/2.
                if (akt.stackAnimPos < -Math.PI / 2) {
                    pos = Math.sin(akt.stackAnimPos);
                } else {
                    pos = Math.sin(akt.stackAnimPos);
                }


                int x, y;
                if (akt.stackAnimPos < -Math.PI/2) {
                    // Behind-the-pile half: x moves right by up to width/20 + card count at pos
                    // -1, and y runs from the pile base at pos 0 to centerDownAtY minus one scaled
                    // card height at pos -1.
                    x = (int) (FreitagBoard.getScreenWidth() / 2 - (cards.size() / 2) + 1 - pos * (getWidth() / 20 + cards.size()));
                    y = (int) (cardContainer.getHeight() - akt.getHeight() / 2 * cardScale);
                    y = (int) (y + (y - (centerDownAtY - (akt.getHeight() * akt.getScaleY()))) * pos);

                    if (akt.getZ() > 0) {
                        // z -1 draws the card behind every pile card while it is in this half.
                        akt.setZ(-1);
                    }
                } else {
                    // Front half: at pos 0 the card is at its press position, and at pos -1 it is
                    // one scaled card height higher and width/20 to the right. The y meets the
                    // other branch at -PI/2, so the card does not jump vertically when it changes
                    // sides.
                    x = (int) (centerDownAtX + 1 - (pos * getWidth()) / 20);
                    y = centerDownAtY + (int) (pos * akt.getHeight() * akt.getScaleY());
                    if (akt.getZ() < cards.size() + 2) {
                        // z of card count + 1 puts the moving card above every other card of the
                        // pile.
                        akt.setZ(cards.size() + 1);
                    }
                }
                akt.setCenter(x,y);


                if (cardTopDesc != null && cardTopDesc.isVisible()) {
                    cardTopDesc.setAlpha(1f);
                }
                // The rest of the pile follows by deltaY / maxDelta, clamped to [-1, 1], times
                // spacing.
                reposStack(Math.min(1f, Math.max(-1f, (deltaY/maxDelta))), false);
            }
        }
    }



    long downTime;
    int moveDelta;

    /**
     * Moves the card area only when it is taller than the viewport. The centre stays between
     * scrollHeight - contentHeight/2 (bottom edges aligned) and contentHeight/2 (top edges
     * aligned), and reaching a bound ends the momentum. E.g. viewport 1000 and content 2400 give y
     * in [-200, 1200].
     */
    public void setCardContainerY(int y) {
        if (cardContainer.getHeight() > scrollContainer.getHeight()) {
            if (y < scrollContainer.getHeight() - cardContainer.getHeight() / 2) {
                y = scrollContainer.getHeight() - cardContainer.getHeight() / 2;
                moveDelta = 0;
            } else if (y > cardContainer.getHeight() / 2){
                y = cardContainer.getHeight() / 2;
                moveDelta = 0;
            }
            cardContainer.setCenter(scrollContainer.getWidth()/2, y);
        }
    }

    /**
     * Each call moves the grid by a tenth of moveDelta and keeps nine tenths. 120 moves 12 and
     * leaves 108, then 10 leaving 97, and so on, until the tenth truncates to 0 and the momentum
     * stops. Negative values decay the same way.
     */
    public void rundo() {
        if (scrollContainer != null && moveDelta != 0) {
            int delta = (int) (moveDelta*0.1);
            if (delta == 0) {
                moveDelta = 0;
            } else {
                moveDelta = (int) (moveDelta * 0.9);
                setCardContainerY(cardContainer.getCenter().y + delta);
            }
        }
    }

    /**
     * On menu page 5 the HelpPage goes back to submenu 0 instead of this view being hidden; both
     * paths then destroy the cards and reset showStack.
     */
    public void close() {
        if (rasterMode || cards.size() < 2) {
            if (MenuMaster.curPage == 5) {
                ((HelpPage)MenuMaster.backGrounds[5]).setSubmenu(0);
            } else {
                setVisibleState(false);
                repaint();
            }
            setStack(null);
        } else {
            toRaster(true);
        }
    }

    /**
     * Last pixel offset drawn by reposStack. Real offsets stay within screenHeight/40 of zero, so
     * setting this to the screen height always forces the next redraw.
     */
    int oldOffY;
    boolean down;
    /**
     * True while akt is the top card (upward drag), false while the next card is being pulled in.
     */
    boolean top;
    long touchId = -1;
    int downAtX = -1;
    int lastDownAtY = -1;
    int downAtY = -1;
    int centerDownAtX = -1;
    /**
     * Press-time centre of akt in the pile or of cardContainer in the grid; drags are measured
     * from it.
     */
    int centerDownAtY = -1;
    boolean dragged;
    int dragDelta;

    /**
     * Destroys and removes every current card, then resets showStack on null or adopts the new
     * list and builds the containers on first use. Pile geometry comes from the first card.
     * cardScale fits it into 80% of the height below the title and 90% of the screen width.
     * spacing shares half the leftover height among the gaps, capped at screenHeight/40.
     */
    public void setStack(List<Card> cardsAb) {
        while (!cards.isEmpty()) {
            Card c = cards.remove(0);
            c.destroy();
        }
        if (cardsAb == null) {
            showStack = -1;
        } else {
            cards.addAll(cardsAb);

            float h = -1;
            int z = 0;
            for (Card c : cardsAb) {
                c.setZ(z++);
                if (scrollContainer == null) {
                    scrollContainer = new JavaView() {
                        @Override
                        public void motionEvent(GeneralMotionEvent event) {
                            StackView.this.motionEventThrough(event, null);
                        }
                    };
                    cardContainer = new JavaView() {
                        @Override
                        public void motionEvent(GeneralMotionEvent event) {
                            StackView.this.motionEventThrough(event, null);
                        }
                    };
                    line = new ImageView("menu/hLine.png");
                    addView(line);

                    addView(scrollContainer);
                    scrollContainer.addView(cardContainer);
                }
                cardContainer.addView(c);
                if (h < 0) {
                    topOff = (tv != null ? tv.getHeight() : FreitagBoard.getScreenHeight() / 5);

                    h = (FreitagBoard.getScreenHeight() - topOff);
                    // E.g. a 1000x1600 screen, topOff 320 and a 500x700 card: h = 1280, scale =
                    // min(1024/700, 900/500) = 1.463, leftover 256, and 29 cards get spacing
                    // 256/2/28 = 4.57.
                    cardScale = Math.min(0.80f * h / c.getHeight(), FreitagBoard.getScreenWidth() * 0.9f / c.getWidth());
                    h -= c.getHeight() * cardScale;
                    spacing = cards.size() < 2 ? 0 : Math.min(FreitagBoard.getScreenHeight() / 40f, h / 2 / (cards.size() - 1));
                }
            }
            // The last card, which also got the largest z above, starts on top.
            startIndx = cards.size()-1;
            layout();
        }
    }

    /**
     * Column count depends on the first card's shape: Nativ.getScreenWidth()/Nativ.getDensity()
     * capped at 3 for wide cards, or that value divided by 0.7 capped at 5 for tall ones. Rows
     * round up, e.g. 29 cards in 5 columns need 6 rows.
     */
    public void toRaster(boolean anim) {
        if (rasterMode || cards == null || cards.isEmpty()) {
            return;
        }

        rasterMode = true;
        Card c = cards.get(0);
        if (c.getWidth() > c.getHeight()) {
            rasterCols = (int) Math.min(Nativ.getScreenWidth() / Nativ.getDensity() , 3f);
        } else {
            rasterCols = (int) Math.min(Nativ.getScreenWidth() / Nativ.getDensity() / 0.7, 5);
        }
        rasterRows = cards.size()/rasterCols+(cards.size()%rasterCols > 0?1:0);
        float spacing = Nativ.getDensity()/30f;
        // Fits rasterCols cards and rasterCols + 1 gaps across the width; e.g. width 1000, 5
        // columns, spacing 10 and card width 400 give cards 188 wide at scale 0.47.
        rasterScale = ((getWidth() - ((rasterCols + 1) * spacing)) / rasterCols)/ c.getWidth();
        float w = c.getWidth() * rasterScale;
        float h = c.getHeight() * rasterScale;

        rasterX = new int[rasterCols];
        rasterY = new int[rasterRows];
        for (int i = 0; i < rasterCols; i++) {
            rasterX[i] = (int) (w/2 + spacing + i*(spacing+w));
        }
        for (int i = 0; i < rasterRows; i++) {
            rasterY[i] = (int) (h/2 + spacing + i*(spacing+h));
        }
        for (int i = 0; i < cards.size(); i++) {
            Card ca = cards.get(i);
            if (anim) {
                if (buttons == null) {
                    // Reverses the downward topOff shift that toStack applies; without buttons the
                    // scroll area moves from the top down to topOff + 16 once the grid is shown.
                    ca.setCenter(ca.getCenter().x, ca.getCenter().y - topOff);
                }
                final NativAnimation anim2 = new NativAnimation(ca);
                anim2.setRotateScale(rasterScale, rasterScale, 0);
                anim2.setCenter(rasterX[i%rasterCols], rasterY[i/rasterCols]);
                anim2.setDuration(6);
                ca.addAnimation(anim2);
            } else {
                ca.setScale(rasterScale);
                ca.setCenter(rasterX[i % rasterCols], rasterY[i / rasterCols]);
            }
            ca.setShowAnz(showAnzInRaster);
        }
        updateScrollCotainer();
    }


    /**
     * Keeps the current top card.
     */
    public void toStack(boolean anim) {
        toStack(anim, null);
    }

    /**
     * Restores pile scale and hides the counts, makes src the top card when it is in the list, and
     * redraws the pile.
     */
    public void toStack(boolean anim, Card src) {
        for (int i = 0; i < cards.size(); i++) {
            Card c = cards.get(i);
            if (buttons == null) {
                c.setCenter(c.getCenter().x, c.getCenter().y + topOff);
            }
            if (src != null && c == src) {
                startIndx = i;
            }
            c.setShowAnz(false);
            c.setScale(cardScale);

        }
        // Must be cleared before reposStack, which returns at once in raster mode.
        rasterMode = false;

        updateScrollCotainer();
        oldOffY = FreitagBoard.getScreenHeight();
        reposStack(0, anim);
    }


    /**
     * Overlay the size of the scroll area with four caption labels (texts from tvTxt), a
     * double-size copy-count label at index 4, and a description box, all placed relative to the
     * shown card.
     */
    class CardTopDesk extends JavaView {
        TextViewBorder[] tvs;
        TextViewBorder desc;
        Card c;
        public CardTopDesk(Card c, String txt) {
            int fs = (int) (((float)FreitagBoard.getScreenHeight() / Nativ.getScreenHeight()*Nativ.getDensity()) * 0.12);
            int bw = FreitagBoard.getScreenHeight()/100;

            tvs = new TextViewBorder[] {new TextViewBorder(fs, bw, false), new TextViewBorder(fs, bw, false),
                    new TextViewBorder(fs, bw, false), new TextViewBorder(fs, bw, false),
                    new TextViewBorder(fs*2, bw, false)};
            for (int i = 0; i < tvs.length; i++) {
                addView(tvs[i]);
            }


            desc = new TextViewBorder(fs, bw, false);
            addView(desc);


            setCard(c, txt);
        }

        /**
         * Re-targets the overlay to card c, sets which labels show and their text, then places the
         * description.
         */
        public void setCard(Card c, String txt) {
            this.c = c;
            setFrame(0, 0, scrollContainer.getWidth(), scrollContainer.getHeight());
            setCenter(scrollContainer.getCenter());
            for (int i = 0; i < tvs.length; i++) {
                // Label 4 shows the copy count from getCardAnz for every type except 3.
                if (i==4 && c.type != 3) {
                    tvs[i].setText(StackView.getCardAnz(c)+"x");
                    tvs[i].setVisibleState(true);
                    center(i);
                } else if (c.kdef == null && (c.type == 3 || (i != 2 && i != 3))) {
                    if (c.type == 3) {
                        if (i == 0 || i == 1) {
                            tvs[i].setText(MenuMaster.getText(tvTxt[i]));
                            tvs[i].setVisibleState(true);
                            center(i);
                        } else {
                            tvs[i].setVisibleState(false);
                        }
                    } else {
                        tvs[i].setVisibleState(false);
                    }
                } else {
                    tvs[i].setText(MenuMaster.getText(tvTxt[i]));

                    // Cards with ids 5 to 28 show every caption; others hide caption 2.
                    if (c.cardId > 4 && c.cardId < 29) {
                        tvs[i].setVisibleState(true);
                    } else {
                        tvs[i].setVisibleState(i != 2);
                    }
                    center(i);
                }
            }

            if (txt == null || txt.isEmpty()) {
                desc.setVisibleState(false);
            } else {
                desc.setVisibleState(true);
                desc.setText(txt);

                int y;

                // Type 3 text starts at the card centre but moves down to clear label 1; other
                // types sit a quarter of the scaled card height below the centre.
                if (c.type == 3) {
                    y = c.getCenter().y;
                    if (y < tvs[1].getCenter().y+tvs[1].getHeight()+desc.getHeight()/2) {
                        y = tvs[1].getCenter().y+tvs[1].getHeight()+desc.getHeight()/2;
                    }
                } else {
                    y = (int) (c.getCenter().y + c.getScaleY() * c.getHeight() / 4);
                }
                // Keeps the description's bottom edge inside the overlay.
                if (desc.getHeight()/2+y > getHeight()) {
                    y = getHeight()-desc.getHeight()/2;
                }
                desc.setCenter(getWidth()/2, y);
            }
        }

        /**
         * Puts label i at a fixed offset from the card centre, scaled by the card's scale, using
         * row 1 for type 3 and row 0 otherwise, then clamps x so the label stays inside the
         * overlay. E.g. centre (500, 800), scale 0.5, label 1 of a non-type-3 card lands at (555,
         * 695).
         */
        public void center(int i) {
            // Label 3 sits beside label 2 for card ids 5 to 28 and near the card top for all
            // others.
            int y5 =  (c == null || c.cardId >=5 && c.cardId <= 28) ? -3 : -280;

            int[][][] tvPos = {
                    { //Gefahren
                        {-95, -100}, {110, -210}, {-115, -3}, {110, y5}, {0, -290}
                    },
                    { //Piraten
                            {-235, -155}, {212, -120}, {0, 0}, {0, 0}
                    }
            };

            if (c != null) {
                int x = (int) (c.getCenter().x + tvPos[c.type == 3 ? 1 : 0][i][0] * c.getScaleX());
                int y = (int) (c.getCenter().y + tvPos[c.type == 3 ? 1 : 0][i][1] * c.getScaleY());
                if (x < tvs[i].getWidth() / 2) x = tvs[i].getWidth() / 2;
                if (x > getWidth() - tvs[i].getWidth() / 2) x = getWidth() - tvs[i].getWidth() / 2;
                tvs[i].setCenter(x, y);
            }
        }
    }


    /**
     * Caption texts are looked up once, when the class is initialized.
     */
    static final String[] tvTxt = new String[] {
            MenuMaster.getText("Kostenfrei"),
            MenuMaster.getText("Gefahrenwert"),
            MenuMaster.getText("Kampfpunkte"),
            MenuMaster.getText("Lebenspunkte")
    };
    static final int[][][] tvPos = {
            { //Gefahren
                {-95, -100}, {110, -210}, {-115, -3}, {110, -3}, {0, -290}
            },
            { //Piraten
                {0, 0}, {0, 0}, {0, 0}, {0, 0}
            }
    };
    CardTopDesk cardTopDesc;

    /**
     * Text label on a filled box with an outline. The box is the text size plus bw on each side,
     * or the full screen width when fillWidth is set.
     */
    class TextViewBorder extends JavaView {
        TextView tv;
        int bw;
        boolean fw;
        public TextViewBorder(int fs, int bw, boolean fillWidth) {
            this.bw = bw;
            this.fw = fillWidth;

            tv = new TextView("", "CCLegendaryLegerdemain", fs, (int) (FreitagBoard.getScreenWidth()*1.1));
            tv.setColor(0x00edff89);
            addView(tv);
        }
        @Override
        public void layout() {
            int w, h;
            // The centre is saved before setFrame so the resized box stays on the same point.
            JvPoint c = getCenter();
            w = fw ? FreitagBoard.getScreenWidth() : tv.getWidth()+bw*2;
            h = tv.getHeight();
            h = h+bw*2;

            setFrame(0, 0, w, h + (add ? tv.fontSize/3 : 0));
            setCenter(c);

            // Only the first layout after setText adds fontSize/3 of extra height to the text
            // frame, e.g. 20 pixels at font size 60; the flag is then cleared so it is not added
            // again.
            if (add) {
                tv.setFrame(0, 0, tv.getWidth(), tv.getHeight() + tv.fontSize/3);
                add = false;
            }

            tv.setCenter(getWidth()/2, getHeight()/2);
        }

        boolean add;
        void setText(String t) {
            tv.setText(t);
            add = true;
            layout();
        }

        @Override
        public void draw(Object gr) {
            Nativ.setColor(gr, 0x4000, 192);
            Nativ.fillRect(gr, 0, 0, getWidth(), getHeight());
            Nativ.setColor(gr, 0x00ffffff);
            int inc = fw?1:0;
            // Full-width boxes draw their side lines one pixel outside the box.
            Nativ.drawRect(gr, -inc, 0, getWidth()-1+inc*2, getHeight()-1);
            super.draw(gr);
        }
    }


    // Buttons
    public IconButton[] buttons;

    /**
     * Copies per cardId: 0 gives 5, 1 gives 8, 3 gives 3, the listed ids give 2, and any other id
     * gives 1. Only the id is checked, not the type.
     */
    public static int getCardAnz(Card c) {

        int i = 1;
        switch (c.cardId) {
            case 0 -> i = 5;
            case 1 -> i = 8;
            case 3 -> i = 3;
            case 5, 16, 17, 22, 23, 26, 31, 34 -> i = 2;
        }

        return i;
    }


    boolean showAnzInRaster = false;
    @Override
    public void action(int i) {
        if (buttons == null) {
            buttons = new IconButton[] {
                    new IconButton("menu/btn.png", "face.png", MenuMaster.getText("Gefahren"), 0, this),
                    new IconButton("menu/btn.png", "face.png", MenuMaster.getText("Tolpatsch"), 1, this),
                    new IconButton("menu/btn.png", "face.png", MenuMaster.getText("Piraten"), 2, this),
                    new IconButton("menu/btn.png", "face.png", MenuMaster.getText("BtnZurueck"), 3, this)
            };

            for (int j = 0; j < buttons.length; j++) {
                addView(buttons[j]);
            }

        }

        if (i != showStack) {
            // A fresh list each time; setStack copies these cards into the field list after
            // destroying the old ones.
            List<Card> cards = new ArrayList<Card>();
            switch (i) {
                case 0 -> {
                    for (int j = 0; j < 29; j++) {
                        // Category 0 is ids 0 to 28 of type 2, category 1 is nine type 2 ids from
                        // 29 up, and category 2 is ids 0 to 9 of type 3. Each card's passThrough
                        // is set to this view.
                        cards.add(FreitagBoard.createCard(j, 2));
                        cards.get(cards.size()-1).passThrough = this;
                    }
                }
                case 1 -> {
                    for (int j : new int[]{0, 1, 2, 4, 5, 7, 8, 9, 10}) {
                        cards.add(FreitagBoard.createCard(j+29, 2));
                        cards.get(cards.size()-1).passThrough = this;
                    }
                }
                case 2 -> {
                    for (int j = 0; j < 10; j++) {
                        cards.add(FreitagBoard.createCard(j, 3));
                        cards.get(cards.size()-1).passThrough = this;
                    }
                }
                case 3 -> {
                    close();
                    return;
                }
            }

            showStack = i;
            for (int j = 0; j < 3; j++) {
                buttons[j].setHighlighted(showStack == j);
            }
            setStack(cards);
        }
    }
    /**
     * Index of the shown category, or -1 when none; setStack(null) resets it.
     */
    int showStack = -1;

}
