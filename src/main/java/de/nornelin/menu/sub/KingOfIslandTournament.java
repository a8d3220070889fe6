/*
 * Shows a tournament status screen built from the JSON status of the KingOfIslandPage stored at
 * MenuMaster.backGrounds[7]: a trophy image, up to six message lines chosen from tournamentStatus,
 * gameState, scores and opponent data, a days/hours countdown, a level line and three buttons.
 * layoutContent builds the message lines only while txt is null; on later calls it only refreshes
 * the countdown and places everything again, so languageChanged and start clear the cached views
 * to force a rebuild. rundo posts layoutContent to the UI thread each time the clock second
 * changes, which keeps the countdown running. Button presses reach action, which either returns
 * the parent page to submenu 3 or sends a register or start request through MenuMaster.bswWeb.
 */
package de.nornelin.menu.sub;

import de.nornelin.gen.ActionReceiver;
import de.nornelin.gen.Dimension;
import de.nornelin.gen.ImageView;
import de.nornelin.gen.JvPoint;
import de.nornelin.gen.Rectangle;
import de.nornelin.gen.TextView;
import de.nornelin.menu.IconButton;
import de.nornelin.menu.KingOfIslandPage;
import de.nornelin.menu.MenuMaster;
import de.nornelin.nativ.Nativ;
import de.nornelin.server.FreitagBSWWeb;
import de.nornelin.server.Pkg;

import org.json.JSONException;
import org.json.JSONObject;

public class KingOfIslandTournament extends Submenu implements ActionReceiver {
    /**
     * action(int) compares the low ten bits of its argument with 0, 1 and 2, the same numbers
     * passed to zurueck, anmelden and spielen.
     */
    IconButton zurueck = new IconButton("menu/btn.png","isle.png", MenuMaster.getText("BtnZurueck"), 0, this);
    IconButton anmelden;
    IconButton spielen;
    /**
     * Created once in layoutContent; it is placed under the image for status 4 and under the
     * countdown for status 5 and above.
     */
    TextView level;
    ImageView im;
    /**
     * Message lines indexed 0 to 5; slots left null mark gaps, and the first such gap can take the
     * spielen button. A null array means the lines are built again on the next layoutContent.
     */
    TextView[] txt;
    /**
     * Countdown parts, created on first layout and then only given new text each call.
     */
    TextView stunden, tage;
    public KingOfIslandTournament(int id) {
        super(id);
        addView(zurueck);
        anmelden=new IconButton("menu/btn.png","pokal.png", MenuMaster.getText("KOI_4"), 1, this);;
        addView(anmelden);
        spielen=new IconButton("menu/btn.png","pokal.png", MenuMaster.getText("KOI_8_1"), 2, this);;
        addView(spielen);
        // layout returns at once while MenuMaster.backGrounds is null, so the first real layout
        // can come later.
        layout();
    }

    @Override
    public void languageChanged() {
        // Button texts are updated in place, while the text views below are destroyed so that
        // layoutContent rebuilds them with the new language.
        zurueck.setText(MenuMaster.getText("BtnZurueck"));
        anmelden.setText(MenuMaster.getText("KOI_4"));
        if(txt!=null){
            // Slots are checked for null because not every index gets a view.
            for (int i = 0; i < txt.length; i++) {
                if(txt[i]!=null)
                txt[i].destroy();
            }
            txt=null;
        }
        if(level!=null) {
            level.destroy();
            level=null;
        }
        if(tage!=null){
            tage.destroy();
            tage=null;
        }
        if(stunden !=null){
            stunden.destroy();
            stunden = null;
        }
        // Runs after the cached views are cleared, so any layout the parent triggers sees null
        // fields and creates fresh views.
        super.languageChanged();
    }

    @Override
    public void action(int ret) {
        // The upper bits carry a state and the low ten bits the button number; for example ret
        // 3074 = (3 << 10) | 2 gives state 3 and action 2.
        int state=ret >>10;
        int action=ret &0x3ff;
        if (action == 0 ) {
            ((KingOfIslandPage)parentView).setSubmenu(3);
        }
        if (action == 1 ) {//anmelden
            // The catch is there because JSONObject.put declares the checked JSONException; the
            // request names the page at backGrounds[7] as its first argument.
            try {
                ((FreitagBSWWeb)MenuMaster.bswWeb).getKOI((KingOfIslandPage)MenuMaster.backGrounds[7], new JSONObject().put("action","register"),false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else   if (action == 2 ) {//spielen
            try {
                ((FreitagBSWWeb)MenuMaster.bswWeb).getKOI((KingOfIslandPage)MenuMaster.backGrounds[7],  new JSONObject().put("action","start"),false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
  public void layoutContent( ){
      // Nothing can be built before the backgrounds exist, since the status is read from
      // backGrounds[7].
      if(MenuMaster.backGrounds==null)return;
      // If something else destroyed the first line, languageChanged clears all cached views so
      // they are built again below.
      if(txt!=null&&txt[0]!=null&&txt[0].isDestroyed())languageChanged();
      KingOfIslandPage koipage=((KingOfIslandPage)MenuMaster.backGrounds[7]);
      JSONObject status=koipage.status;
      // An empty object makes every opt call below return its default, so a missing status shows
      // tournamentStatus -1 and a zero countdown.
      if(status==null)status=new JSONObject();
      int tournamentStatus=status.optInt("tournamentStatus",-1);
      long now=System.currentTimeMillis();
      // The default of now makes diff 0 when the key is absent.
      long ende=status.optLong("roundEnds",now);
      int gameState=status.optInt("gameState" );
      // -999 is used throughout as the "no score yet" marker for both score and oppScore.
      int score=status.optInt("score",-999);
      String oppName=status.optString("oppName","");
      int oppScore=status.optInt("oppScore",-999);
      int oppGameState=status.optInt("oppGameState",0);
      int roundSize=status.optInt("roundSize",0);
      // From status 5 on, the countdown runs to nextStart instead of roundEnds.
      if(tournamentStatus>=5)ende=status.optLong("nextStart",now);
      long diff= ende-now;
      // Once the target time has passed, the page is sent back to submenu 3 and its tournament
      // page is set up again; the rest of this method still runs.
      if(diff<0) {
          koipage.setSubmenu(3);
          koipage.initTournamentPage();
      }
      long[] t=getTime(diff);
      // Status 5 and 7 make anmelden visible again at the end of this method.
      anmelden.setVisibleState(tournamentStatus==1);
      // Base font size is a twentieth of the content height, e.g. 800 px gives 40; the shrink loop
      // below may lower it.
      int fs=(int)getBgRect().height/20;
      if(txt==null){
          txt=new TextView[6];
          // Hidden on every rebuild; only the branches below that offer a game show it again.
          spielen.setVisibleState(false);
          for (int i = 0; i < txt.length; i++) {
              TextView jv=null;
              // For status 5 and above only slots 0 to 2 can be filled.
              if(tournamentStatus>=5) {
                  switch (i) {
                      case 0:{
                          String key="KOI_";
                          // Key choice: status 7 or higher uses KOI_16, otherwise gameState 2 uses
                          // KOI_15 and any other gameState KOI_14.
                          if (tournamentStatus>=7)key+="16";
                          else
                              if (gameState ==2 )key+="15";
                              else key+="14";

                          String rundenName;
                          // roundSize picks the suffix _1 to _4 for 1, 2, 4 and 8 and _5 for any
                          // other value, and the text is formatted with roundSize*2, e.g. 4 gives
                          // key+"_3" with 8.
                          switch (roundSize) {
                              case 1:rundenName=Pkg.GAMES.f(MenuMaster.getText(key+"_1") ,roundSize*2).toString(); break;
                              case 2:rundenName=Pkg.GAMES.f(MenuMaster.getText(key+"_2") ,roundSize*2).toString();break;
                              case 4:rundenName=Pkg.GAMES.f(MenuMaster.getText(key+"_3") ,roundSize*2).toString();break;
                              case 8:rundenName=Pkg.GAMES.f(MenuMaster.getText(key+"_4") ,roundSize*2).toString();break;
                              default:rundenName=Pkg.GAMES.f(MenuMaster.getText(key+"_5") ,roundSize*2).toString();break;
                          }
                          String line;
                          if (tournamentStatus>=7) {

                              // With an opponent the line shows round name, both scores and the
                              // opponent's name; status 7 then gets KOI_20 appended.
                              if (!oppName.isEmpty()) {//hat einen gegner
                                  line = Pkg.GAMES.f(MenuMaster.getText(key), rundenName, score, oppScore, oppName).toString();
                                  if(tournamentStatus==7)line+=" "+MenuMaster.getText("KOI_20");
                              }else if (score == -999) {//welcher eingetragene gegner hat noch nicht gespielt? ist das relevant?
                                  line=MenuMaster.getText(key+"_1");
                                  // roundEnds is read again here because ende may already hold
                                  // nextStart.
                                  if (now < status.optLong("roundEnds", now)) {
                                      if(tournamentStatus==7)line+=" "+MenuMaster.getText("KOI_19");
                                      // The spielen label depends on gameState: 0 or 2 gives
                                      // KOI_8_1 and any other value KOI_8_2.
                                      if (gameState  == 2) {//aber der spieler hat gespielt
                                          if (score == -999) {
                                              spielen.setVisibleState(true);
                                              spielen.setText(MenuMaster.getText("KOI_8_1"));
                                          }
                                      } else {
                                          if (gameState  == 0) {
                                              spielen.setVisibleState(true);
                                              spielen.setText(MenuMaster.getText("KOI_8_1"));
                                          } else {
                                              spielen.setVisibleState(true);
                                              spielen.setText(MenuMaster.getText("KOI_8_2"));
                                          }
                                      }
                                  }
                              } else {//spiele verloren
                                  line = Pkg.GAMES.f(MenuMaster.getText(key + "_2"), score).toString();
                                  if(tournamentStatus==7)line+=" "+MenuMaster.getText("KOI_20");
                              }
                          }else{
                              // Below status 7, status 5 appends KOI_19 to the line.
                              line = Pkg.GAMES.f(MenuMaster.getText(key), rundenName, score, oppScore, oppName).toString();
                              if (tournamentStatus==5)line+=" "+MenuMaster.getText("KOI_19");
                              else if(tournamentStatus==4)line+=" "+MenuMaster.getText("KOI_21");
                          }
                          // This line may be 1.4 times the content width wide, wider than the
                          // content area; the shrink loop handles the overflow.
                          txt[i] = jv = new TextView(line, "CCLegendaryLegerdemain", fs, (int) (getBgRect().width * 1.4));
                      }break;
                      case 1: txt[i] = jv = new TextView(MenuMaster.getText("KOI_2") , "CCLegendaryLegerdemain", fs,(int)(getBgRect().width*1.4));break;
                      case 2:if (tournamentStatus==6||tournamentStatus==8) txt[i] = jv = new TextView(MenuMaster.getText("KOI_5") , "CCLegendaryLegerdemain", fs,getBgRect().width*2);break;
                  }
              }else{
                      switch (i){
                          // Below status 5, slot 0 shows KOI_7_2 when gameState is 2 and KOI_7_1
                          // otherwise.
                          case 0:
                              if (gameState  == 2)
                                  txt[i] =jv= new TextView(MenuMaster.getText("KOI_7_2") , "CCLegendaryLegerdemain", fs,getBgRect().width*2);
                              else
                                  txt[i] =jv= new TextView(MenuMaster.getText("KOI_7_1"), "CCLegendaryLegerdemain", fs, getBgRect().width * 2);
                              break;
                          case 1: {
                              // The round line is left out once both players have finished and
                              // there is a name or score to show.
                              if ((!oppName.isEmpty() || score != -999) && gameState == 2&&oppGameState==2){
                                  break;
                              }
                              String rundenName;
                              switch (roundSize) {
                                  case 1:
                                      rundenName = Pkg.GAMES.f(MenuMaster.getText("KOI_9_1"), roundSize * 2).toString();
                                      break;
                                  case 2:
                                      rundenName = Pkg.GAMES.f(MenuMaster.getText("KOI_9_2"), roundSize * 2).toString();
                                      break;
                                  case 4:
                                      rundenName = Pkg.GAMES.f(MenuMaster.getText("KOI_9_3"), roundSize * 2).toString();
                                      break;
                                  case 8:
                                      rundenName = Pkg.GAMES.f(MenuMaster.getText("KOI_9_4"), roundSize * 2).toString();
                                      break;
                                  default:
                                      rundenName = Pkg.GAMES.f(MenuMaster.getText("KOI_9_5"), roundSize *2).toString();
                                      break;
                              }
                              String s;
                              // The lead part differs for a player without an opponent (KOI_9_0_1)
                              // and with one (KOI_9_0_2).
                              if (oppName.isEmpty()) s=MenuMaster.getText("KOI_9_0_1");
                              else s = MenuMaster.getText("KOI_9_0_2");
                            txt[i] =jv= new TextView(Pkg.GAMES.f(MenuMaster.getText("KOI_9"),s, rundenName).toString(), "CCLegendaryLegerdemain", fs, getBgRect().width * 2);
                        }  break;
                        case 2: {
                            // Result lines appear only when the player has finished and either has
                            // no opponent or the opponent has finished too.
                            if (gameState  == 2&&(oppName.isEmpty()|| oppGameState==2)) {
                                String key="KOI_16";
                                int sub = 0;
                                Object[] par=new Object[4];
                                // sub selects the text key: 0 gives KOI_16, 1 gives KOI_16_0_1 (no
                                // opponent, no score yet, and spielen is offered) and 2 gives
                                // KOI_16_0_2 (no opponent, score present).
                                if (oppName.isEmpty()) {
                                    sub=2;//hat kein gegner
                                    if (score == -999) {
                                        sub=1;//spiel noch nicht gemacht
                                        spielen.setVisibleState(true);
                                        spielen.setText(MenuMaster.getText("KOI_8_1"));
                                    }
                                }
                               String rundenName;
                                switch (roundSize) {
                                    case 1:
                                        rundenName = Pkg.GAMES.f(MenuMaster.getText(key+"_1"), roundSize * 2).toString();
                                        break;
                                    case 2:
                                        rundenName = Pkg.GAMES.f(MenuMaster.getText(key+"_2"), roundSize * 2).toString();
                                        break;
                                    case 4:
                                        rundenName = Pkg.GAMES.f(MenuMaster.getText(key+"_3"), roundSize * 2).toString();
                                        break;
                                    case 8:
                                        rundenName = Pkg.GAMES.f(MenuMaster.getText(key+"_4"), roundSize * 2).toString();
                                        break;
                                    default:
                                        rundenName = Pkg.GAMES.f(MenuMaster.getText(key+"_5"), roundSize *2).toString();
                                        break;
                                }
                                switch (sub){
                                    case 0:par[0]=score;par[1]=oppScore;par[2]=oppName;par[3]=rundenName;break;
                                    case 1:par[0]=rundenName;break;
                                    case 2:par[0]=score;par[1]=rundenName;break;
                                }
                                TextView view =new TextView(Pkg.GAMES.f(MenuMaster.getText("KOI_16"+(sub>0?"_0_"+sub:"")),rundenName, score,oppScore,oppName).toString(), "CCLegendaryLegerdemain", fs, (int)(getBgRect().width*1.4));
                                txt[i] =jv= view;
                                break;
                            }

                            //spielt noch, kein gegner oder der gegner spielt auch noch
                            if (gameState  == 2) {
                                txt[i] =jv= new TextView(Pkg.GAMES.f(MenuMaster.getText("KOI_22"), score).toString() , "CCLegendaryLegerdemain", fs, getBgRect().width*2);
                            }
                            else if (gameState  == 0)
                            {
                                spielen.setVisibleState(true);
                                spielen.setText(MenuMaster.getText("KOI_8_1"));
                            }
                            else if (gameState  == 1){
                                spielen.setVisibleState(true);
                                spielen.setText(MenuMaster.getText("KOI_8_2"));
                            }
                        } break;
                        // Slot 3 reports the opponent: KOI_21 when both finished, KOI_11 once
                        // oppScore is known, otherwise KOI_10 or KOI_13 depending on oppGameState.
                        case 3: if (!oppName.isEmpty()&& gameState  == 2&&oppGameState==2)
                              txt[i] =jv= new TextView(MenuMaster.getText("KOI_21") , "CCLegendaryLegerdemain", fs, getBgRect().width*2);
                          else if (oppScore!=-999)
                              txt[i] =jv= new TextView(Pkg.GAMES.f(MenuMaster.getText("KOI_11"), oppName).toString()  , "CCLegendaryLegerdemain", fs, getBgRect().width*2);
                          else if (!oppName.isEmpty()){
                              if (oppGameState==0)
                                  txt[i] =jv= new TextView(Pkg.GAMES.f(MenuMaster.getText("KOI_10"), oppName).toString(), "CCLegendaryLegerdemain", fs, getBgRect().width*2);
                              else
                                  txt[i] =jv= new TextView(Pkg.GAMES.f(MenuMaster.getText("KOI_13"), oppName).toString(), "CCLegendaryLegerdemain", fs, getBgRect().width*2);
                          }
                          break;
                    }
              }
              // Only created views are centred, coloured white and added; empty slots stay null
              // for the placement loop.
              if (jv != null){
                  if (jv instanceof TextView){
                      txt[i].setAlign(1);
                      txt[i].setColor(0xFFFFFF);
                  }
                  addView(jv);
              }
          }
      }
      if(tage==null) {
          // The day part is blank below one full day; otherwise t[0] is formatted into KOI_3_1.
          tage=new TextView(t[0]<1?"":Pkg.GAMES.f(MenuMaster.getText("KOI_3_1")+" ", t[0]).toString() , "CCLegendaryLegerdemain", fs, getBgRect().width*2);
          tage.setColor(0xFFFFFF);
          addView(tage);
      }else tage.setText(t[0]<1?"":Pkg.GAMES.f(MenuMaster.getText("KOI_3_1")+" ", t[0]).toString() );
      if(stunden ==null) {
          // Hours, minutes and seconds are zero-padded to two digits, e.g. 7 becomes "07".
          stunden = new TextView(Pkg.GAMES.f(MenuMaster.getText("KOI_3_2"), (t[1] < 10 ? "0" : "") + t[1], (t[2] < 10 ? "0" : "") + t[2], (t[3] < 10 ? "0" : "") + t[3]).toString() , "CCLegendaryLegerdemain", fs, getBgRect().width*2);
          stunden .setColor(0xFFFFFF);
          addView(stunden);
      }else stunden .setText(Pkg.GAMES.f(MenuMaster.getText("KOI_3_2"), (t[1] < 10 ? "0" : "") + t[1], (t[2] < 10 ? "0" : "") + t[2], (t[3] < 10 ? "0" : "") + t[3]).toString()  );
      if (im == null) {im = new ImageView("menu/icons/pokal.png");addView(im);}
      if (level == null) {
          // The stored level is zero-based, so level 0 is shown as 1.
          level=new TextView(MenuMaster.getText("KOI_18")+" "+(status.optInt("level",0)+1) , "CCLegendaryLegerdemain", fs, getBgRect().width*2);
          level.setColor(0xFFFF00);
          addView(level);
      }

      // Every text must fit in 95% of the content width.
      int max=(int)(getBgRect().width*0.95);
      // shrink the font until all texts fit
      while ( max<getMaxWidth()||max<tage.getWidth()+ stunden.getWidth()||max<level.getWidth()) {
          fs--;
          for (int j = 0; j < txt.length; j++) {
              if (txt[j] != null) txt[j].setFont("CCLegendaryLegerdemain", fs);
          }
          tage.setFont("CCLegendaryLegerdemain", fs);
          stunden.setFont("CCLegendaryLegerdemain", fs);
          level.setFont("CCLegendaryLegerdemain", fs);
      }
      // Buttons are sized to 80% of the bottom strip, a fifth of the shorter side; e.g. 500 px
      // gives 100 * 0.8 = 80, so a 160 px button gets scale 0.5.
      double buttonScale=(Math.min(getWidth(), getHeight())/5)*0.8/zurueck.getHeight();
      // The trophy is a quarter of the content height, centred at a sixth of it, and y starts at
      // its bottom edge; e.g. height 600 gives centre 100 and y 175.
      im.scaleToHeight(getBgRect().height / 4);
      im.setCenter(getWidth() / 2, getBgRect().height / 3 / 2);
      int y =im.getCenter().y+im.getScaledHeight()/2;
      if(tournamentStatus==4){
          y+=fs/2;
          level.setText(MenuMaster.getText("KOI_18")+" "+(status.optInt("level",0)+1));
          y+=level.getHeight()/2;
          level.setCenter(getBgRect().width/2 ,y);
          y+=level.getHeight()/2;
      }
      y+=fs/2;
      // Slot 0 is filled in both branches above, so it is always placed.
      y+=txt[0].getHeight()/2;
      txt[0].setCenter(getBgRect().width/2 ,y);
      y+=txt[0].getHeight()/2;
      y+=fs/2;
      if(tournamentStatus>=5){
          // At status 7 and above a visible spielen button sits between the first and second
          // lines.
          if(tournamentStatus>=7&&spielen.isVisible()){
              spielen.setScale(0.8*buttonScale);
              y+=spielen.getScaledHeight()/2;
              spielen.setCenter(getBgRect().width/2 ,y);
              y+=spielen.getScaledHeight()/2;
              y+=fs/2;
          }
          y+=txt[1].getHeight()/2;
          txt[1].setCenter(getBgRect().width/2 ,y);
          y+=txt[1].getHeight()/2;
          y+=fs/2;
      }
      // tage and stunden are centred as a pair: with width 600, tage 100 and stunden 200, x starts
      // at 150, tage is centred at 200 and stunden at 350.
      int x =(getBgRect().width-tage.getWidth()-stunden.getWidth())/2;
      x+=tage.getWidth()/2;
      tage.setCenter(x,y);
      x+=tage.getWidth()/2+stunden.getWidth()/2;
      stunden.setCenter(x,y);
      y+=stunden.getHeight()/2;
      y+=fs/2;
      if(tournamentStatus>=5){
          // From status 5 on the level line shows upcomminglevel + 1 below the countdown instead
          // of the current level.
          final String l = MenuMaster.getText("KOI_18") + " " + (status.optInt("upcomminglevel", 0) + 1);
          if (level==null){ level=new TextView(l, "CCLegendaryLegerdemain", fs, getBgRect().width*2);
          level.setColor(0xFFFF00);
          addView(level);
          }else
          level.setText(l);
          y+=level.getHeight()/2;
          level.setCenter(getBgRect().width/2 ,y);
          y+=level.getHeight()/2;
          y+=fs/2;
      }
      boolean spielenbuttondone=true;
      // Remaining slots start at 2 for status 5 and above, where slot 1 was already placed, and at
      // 1 otherwise.
      for (int i=tournamentStatus>=5?2:1; i < txt.length; i++) {
          if(txt[i]!=null) {
              y += txt[i].getHeight() / 2;
              txt[i].setCenter(getBgRect().width / 2, y);
              y += txt[i].getHeight() / 2;
              y += fs / 2;
          } else if(spielenbuttondone&&spielen.isVisible()) {
              spielenbuttondone=false;
              spielen.setScale(0.8*buttonScale);
              y+=spielen.getScaledHeight()/2;
              spielen.setCenter(getBgRect().width/2 ,y);
              y+=spielen.getScaledHeight()/2;
              y+=fs/2;
          }
      }

      im.scaleToHeight(getBgRect().height / 4);
      im.setCenter(getWidth() / 2, getBgRect().height / 3 / 2);

      // zurueck is centred in the bottom strip, using its height times buttonScale so its bottom
      // edge meets the screen edge.
      zurueck.setCenter(getWidth()/2,(int)(getHeight()-zurueck.getHeight()/2*buttonScale));
      zurueck.setScale(buttonScale);
     // For status 5 and 7 anmelden is shown at 90% of the button scale, centred one scaled button
     // height above the bottom of the content area.
     if ( tournamentStatus==5||tournamentStatus==7) {
         buttonScale *= 0.9;
        anmelden.setVisibleState(true);
        anmelden.setScale(buttonScale);
        anmelden.setCenter(getBgRect().width / 2, (getBgRect().height-anmelden.getScaledHeight() ));
      }

  }
    @Override
   public void layout() {
        if(MenuMaster.backGrounds==null)return;
      // The parent layout runs first so the content is placed on the parent's current size.
      super.layout();
      layoutContent();
   }

    /**
     * Returns the width of the widest built line, or getWidth() as soon as any line is taller than
     * a fifth of the content height, which forces the font shrink loop to keep going.
     */
    protected int getMaxWidth() {
        int max=0;
        for (int i = 0; i < txt.length; i++) {
            if(txt[i]!=null  ) {
                if (max < txt[i].getWidth()) max = txt[i].getWidth();
                if (txt[i].getHeight()>getBgRect().getHeight()/5.0)return getWidth();
            }
        }
        return max;
    }

    @Override
    public void start() {
        // Clearing the views first makes each start rebuild the lines from the current status.
        languageChanged();
        layout();
        super.start();
    }

    @Override
    public void stop() {
        super.stop();
    }
/**
 * Second within the current minute (0 to 59) at the last refresh request.
 */
int lastSecond;
    @Override
    public void rundo() {
        super.rundo();
        // Milliseconds modulo 60000 divided by 1000 gives the second of the minute, e.g. 12345
        // gives 12.
        long cur=(System.currentTimeMillis()%60000)/1000;
        if(cur!=lastSecond){
            lastSecond = (int) cur;
            // A refresh is posted only while the queue is empty.
            if(getQueue().isEmpty()) {
                try {
                    // layoutContent is found by reflection through getMethod, which finds only
                    // public methods, so it must stay public and without parameters.
                    Nativ.runOnUIThread( getClass().getMethod("layoutContent", (Class[]) null), this, (Object[]) null);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Splits a millisecond span into days, hours, minutes and seconds by successive division, e.g.
     * 90061000 gives {1, 1, 1, 1}; negative spans give zero or negative parts because Java
     * division truncates toward zero.
     */
    private long[] getTime(long curTime) {
        long tzeit = curTime / (24 * 60 * 60 * 1000);
        curTime -= tzeit * (24 * 60 * 60 * 1000);
        long szeit = curTime / (60 * 60 * 1000);
        curTime -= szeit * (60 * 60 * 1000);
        long mzeit = curTime / (60 * 1000);
        curTime -= mzeit * (60 * 1000);
        long szeit2 = curTime / 1000;
        return new long[]{tzeit, szeit, mzeit, szeit2};
    }
    public JvPoint getPos(){
        Dimension d = MenuMaster.getScreenSize();
        // Centre of the screen as reported by MenuMaster.
        return new JvPoint(d.width / 2, d.height / 2);
    }
    /**
     * Built once and cached in bgRect: the full width and the height minus a bottom strip of a
     * fifth of the shorter side, e.g. 1000x600 gives a 1000x480 area; once set it is returned
     * unchanged.
     */
    public Rectangle getBgRect(){
        if (bgRect == null){
            int bottomHeight = (Math.min(getWidth(), getHeight()) / 5);
            bgRect = new Rectangle(0,0, getWidth(), (getHeight()-bottomHeight));

        }
        return bgRect;
    }

 }
