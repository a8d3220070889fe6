/*
 * Keeps the player's online session, settings, achievement progress and a queue of finished games
 * in step with the game's web service, using the request machinery inherited from BSWWeb. The
 * rundo tick drives it: after more than a minute it fetches the server config, and then either
 * uploads the oldest queued game or, when logged out, logs the active user in again. Login sends a
 * loginCode, and loginDone stores cookies, handles registration outcomes, then sends the push id
 * and a forced config fetch. Each request names a callback that receives a JSONObject with
 * responsecode, isjson, content and payload. The flags loggedIn, loggingIn, register and
 * checkPlayedGames carry state between these calls, and the overridden request refuses to send
 * unless privacy is on or a login is running or done.
 */
package de.nornelin.server;

import de.nornelin.gen.ImageView;
import de.nornelin.menu.AchivementsPage;
import de.nornelin.menu.DialogView;
import de.nornelin.menu.Factory;
import de.nornelin.menu.FreitagConfig;
import de.nornelin.menu.FreitagMUser;
import de.nornelin.menu.INotificationListener;
import de.nornelin.menu.KingOfIslandPage;
import de.nornelin.menu.MAchievement;
import de.nornelin.menu.MConfig;
import de.nornelin.menu.MUser;
import de.nornelin.menu.MenuData;
import de.nornelin.menu.MenuMaster;
import de.nornelin.menu.ToastView;
import de.nornelin.menu.sub.Achivements;
import de.nornelin.menu.sub.Highscores;
import de.nornelin.menu.sub.KingOfIslandReceiver;
import de.nornelin.nativ.Nativ;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds this game's login, registration, config sync, score upload and King of Island requests to
 * BSWWeb, and receives push notifications as the INotificationListener.
 */
public class FreitagBSWWeb extends BSWWeb implements INotificationListener {
    
    /**
     * Time in milliseconds of the last config fetch by doConfigGet; rundo compares it with the
     * clock. Only doConfigGet sets it, and only while logged in, so while logged out rundo calls
     * doConfigGet on every tick and that call returns early.
     */
    private long lastOnlineUpdate = 0;
    /**
     * Time of the last played-games check. Setting it to 0 makes the next rundo tick run the check
     * at once, because the gap to the clock then exceeds 60000 ms.
     */
    private long lastCheckPlayedGames = 0;
    /**
     * True while the played-games queue may still hold entries to upload; checkPlayedGames clears
     * it, and the upload callback sets it again while entries remain.
     */
    private boolean checkPlayedGames = true;
    /**
     * The user being registered by the current login; the login callbacks read and update it, and
     * it may move into slot 0 of MUser.user.
     */
    MUser registerUser;
    public FreitagBSWWeb(ImageView loadingImage) {
        // Registering as notification listener makes MenuMaster forward incoming notifications to
        // onNewNotification.
        super(loadingImage);
        MenuMaster.setNotificationListener(this);
    }
    public void rundo(){
        // The base tick runs first; the online sync below is added on top of it.
        super.rundo();
        long t = System.currentTimeMillis();
        // The minute count since the epoch decides whether the fetch is forced: t = 900000 ms is
        // minute 15, and 15 % 15 == 0 forces it; t = 960000 ms is minute 16, so the fetch only
        // goes out if the local config is flagged modified.
        if (t-lastOnlineUpdate>1000*60) {
            doConfigGet(t/(60*1000)%15 == 0);
        }
        // Played games are checked at most once a minute, and only while the flag says work may be
        // pending.
        if (checkPlayedGames) {
            if (t-lastCheckPlayedGames>1000*60) {
                lastCheckPlayedGames = System.currentTimeMillis();
                if (isLoggedIn()) {
                    checkPlayedGames();
                } else {
                    // When logged out, the user at index activeId in MUser.user is logged in
                    // again; -1 means no user is active.
                    int activeId = Factory.getMConfig().optInt("activeId", -1);
                    if (activeId>-1) {
                        MUser u = MUser.user.get(activeId);
                        MenuMaster.bswWeb.login(u);
                    }
                }
            }
        }
    }
    /**
     * URL-encodes a query value as UTF-8; null gives null. UTF-8 is a charset every Java platform
     * must support, so the fallback to the raw value is not reached in practice.
     */
    private static String enc(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
    /**
     * Set by login when a user without an online password is registered, and cleared at the end of
     * loginDone. The status 202 path in loginDone returns before that reset, so the flag stays
     * true and sendEmailCodeDone then takes its registration branch.
     */
    boolean register = false;
    public boolean isRegister(){
        return register;
    }
    /**
     * Starts a login for the given user; nothing happens when FreitagConfig reports privacy, and a
     * null user only resets the state. The reply goes to loginDone.
     */
    public void login(MUser user) {
        
        if (FreitagConfig.get().isPrivacy()) {
            return;
        }
        
        // Clearing notificationId makes checkNotificationId read the stored push id again after
        // this login.
        loggedIn = false;
        loggingIn = true;
        notificationId = null;
        String paramAdd = "";
        if (user != null) {
            // An empty online password marks a new online account: a random password is made and
            // register=true is added to the request.
            if (user.getOnlinePwd().length() == 0) {
                // The password is "Freitag" plus the hex form of a random long; a value of 255
                // would give "Freitagff".
                user.setOnlinePwd("Freitag"+Long.toHexString(new SecureRandom().nextLong()));
                paramAdd = "&register=true";
                register = true;
                registerUser = user;
            }
            this.user = user;
            // An Async is only built when both name and password are non-empty, and the branch
            // below needs it to send the login.
            if (user.async==null && !user.onlineName.isEmpty() && !user.onlinePwd.isEmpty()) {
                user.async = new Async(Factory.getAsyncGameName(), user.onlineName, user.onlinePwd);
            }
            if (user.async == null) {
                // The log line names the user but only gives the password's length, never its
                // text.
                String name = user.onlineName==null?"=null":user.onlineName.isEmpty()?" is empty":"="+user.onlineName;
                String s = user.onlinePwd==null?"=null":user.onlinePwd.isEmpty()?" is empty":".length="+user.onlinePwd.length();
                loggingIn = false;
                Nativ.w("Could not login: name"+name+", password"+s);
            } else {
                // The loginCode is kept in FreitagConfig. When absent it is the SHA-1 of name, a
                // space and password, and it is saved, so later logins reuse the stored code even
                // if the password changes.
                String code = FreitagConfig.get().optString("loginCode");
                if (code.isEmpty()) {
                    code = Nativ.sha1(user.onlineName + " " +user.onlinePwd);
                    FreitagConfig.get().set("loginCode", code);
                    MenuData.writeConfig();
                }
                try {
                    // loggingIn is true at this point, which the overridden request needs in order
                    // to send while not yet logged in.
                    request("loginDone", ajax[Factory.getAsyncConnectType()] + "get=login&name=" + enc(user.onlineName) + "&loginCode=" + enc(code) + "&manual=false&app=" + Factory.getAsyncGameName() + "&lang=" + MenuMaster.language+paramAdd, null, true);
                } catch (Exception e) {
                    Nativ.w("Could not login: " + e.getMessage());
                    // Clearing loggingIn on failure keeps later requests from being admitted as if
                    // a login were still running.
                    loggingIn = false;
                }
            }
        }
    }
    
    /**
     * Handles the login reply; sendEmailCodeDone also passes its own reply here after a status 904
     * registration.
     */
    public void loginDone(JSONObject jo) {
        try {
            if (jo.getInt("responsecode") == 200) {
                JSONObject header = jo.getJSONObject("header");
                // Replaces the stored cookies with each Set-Cookie's part before the first ';',
                // joined by ';': "sid=abc; Path=/" and "lang=de" give "sid=abc;lang=de". The local
                // array shadows the cookies field, hence this.cookies.
                if (header.has("Set-Cookie")) {
                    cookies = "";
                    JSONArray cookies = header.getJSONArray("Set-Cookie");
                    for (int i = 0; i < cookies.length(); i++) {
                        String s = cookies.getString(i);
                        Nativ.d("Found cookie: " + s.split("=", 2)[0]);
                        if (!this.cookies.isEmpty()) this.cookies += ";";
                        int idx = s.indexOf(';');
                        if (idx > 0)
                            this.cookies += s.substring(0, idx);
                        else
                            this.cookies += s;
                    }
                }
                
                // Content is only read when the reply is JSON; loggedIn becomes true only when
                // content.login equals "done".
                JSONObject content = jo.getBoolean("isjson") ? jo.getJSONObject("content") : null;
                if (content!=null) {
                    loggedIn = content.has("login") && content.getString("login").equals("done");
                    // Registration accepted: the new user goes into slot 0, inserted in front when
                    // the list is empty or slot 0 holds a bot (bot > -1), otherwise replacing slot
                    // 0. It becomes the active user, and data and config are saved.
                    if (register && content.has("registerStatus") && content.getInt("registerStatus")==200) {
                        MUser u = registerUser;
                        if (MUser.user.isEmpty() || MUser.user.get(0).bot>-1) {
                            MUser.user.add(0, u);
                        } else {
                            MUser.user.set(0, u);
                        }
                        FreitagConfig.get().set("activeId", 0);
                        MenuData.writeData();
                        MenuData.writeConfig();
                        MenuMaster.delModalDialog();
                    } else if (register && content.has("registerStatus") && content.getInt("registerStatus")==300) {
                        // Name taken: modal dialog 2 is opened only if no dialog is open,
                        // prefilled with the requested name, and then shows the error text.
                        if (MenuMaster.modalDialog == null) {
                            MenuMaster.addModalDialog(2);
                            ((DialogView)MenuMaster.modalDialog).setLoginName(registerUser.getOnlineName());
                        }
                        ((DialogView)MenuMaster.modalDialog).setErrText("Dialog_2_err_user_exists");
                    } else if (register && content.has("registerStatus") && content.getInt("registerStatus")==301) {
                        // Same handling as status 300, with the error text for an email that does
                        // not exist.
                        if (MenuMaster.modalDialog == null) {
                            MenuMaster.addModalDialog(2);
                            ((DialogView)MenuMaster.modalDialog).setLoginName(registerUser.getOnlineName());
                        }
                        ((DialogView)MenuMaster.modalDialog).setErrText("Dialog_2_err_email_not_exists");
                    } else if (register && content.has("status") && content.getInt("status")==202) {
                        // Status 202 swaps the open dialog for dialog 10, fills the returned name
                        // into its text, and stores loginEmail and loginValid.
                        MenuMaster.delModalDialog();
                        MenuMaster.addModalDialog(10);
                        String t = ((DialogView)MenuMaster.modalDialog).getText();
                        t = Pkg.GAMES.f(t, content.getString("name")).toString();
                        ((DialogView)MenuMaster.modalDialog).setText(t);
                        FreitagConfig fc = FreitagConfig.get();
                        fc.set("loginEmail", content.getString("email"));
                        fc.set("loginValid", content.getLong("valid"));
                        MenuData.writeConfig();
                        requestAfterLogin = null;
                        // This early return skips the reset of register and the log line at the
                        // end of the method.
                        return;
                    }
                    // After a successful login the push id is sent if the device has one, then a
                    // forced config fetch runs and the played-games check is due at once.
                    if (loggedIn) {
                        if (MenuMaster.server.asyncNotificationId!=null) {
                            Vector v = Nativ.readFile("pushIdSent");
                            // On the first run there is no pushIdSent marker, so the stored
                            // notificationId file is emptied; checkNotificationId then finds no
                            // stored id and sends the current one.
                            if (v==null || v.isEmpty()) {
                                Nativ.writeText("notificationId", new Vector());
                                v = new Vector();
                                v.add("sent");
                                Nativ.writeText("pushIdSent", v);
                            }
                            checkNotificationId();
                        }
                        doConfigGet(true);
                        lastCheckPlayedGames = 0;
                        checkPlayedGames = true;
                    }
                }
            } else if (jo.getBoolean("iserror")) {
                // On an error response to a registration the pending user keeps an empty password,
                // so the next login registers again. The user still takes slot 0 and becomes active.
                MUser u = registerUser;
                if (register && u!=null) {
                    u.setOnlinePwd("");
                    if (MUser.user.isEmpty() || MUser.user.get(0).bot>-1) {
                        MUser.user.add(0, u);
                    } else {
                        MUser.user.set(0, u);
                    }
                    FreitagConfig.get().set("activeId", 0);
                    MenuData.writeData();
                    MenuData.writeConfig();
                }
                // The open dialog closes on any error reply, whether or not a registration was
                // pending.
                MenuMaster.delModalDialog();
            }
        } catch (JSONException e) {
            Nativ.e("Could not handle login response: " + e.getMessage());
        }
        // Runs after every path except the status 202 return, including after a JSON parse
        // failure.
        register = false;
        requestAfterLogin = null;
        Nativ.d("Login done: responsecode " + jo.optInt("responsecode"));
    }
    
    /**
     * Asks the server to email a code to the given address when code is null, or to check a code
     * the user typed; the reply goes to sendEmailCodeDone. Does nothing without a user or when
     * privacy is on.
     */
    public void sendEmailCode(String email, String code) {
        
        if (FreitagConfig.get().isPrivacy()) {
            return;
        }
        
        if (user!=null) {
            if (user.async==null && !user.onlineName.isEmpty() && !user.onlinePwd.isEmpty()) {
                user.async = new Async(Factory.getAsyncGameName(), user.onlineName, user.onlinePwd);
            }
            if (user.async == null) {
                String name = user.onlineName==null?"=null":user.onlineName.isEmpty()?" is empty":"="+user.onlineName;
                String s = user.onlinePwd==null?"=null":user.onlinePwd.isEmpty()?" is empty":".length="+user.onlinePwd.length();
                loggingIn = false;
                Nativ.w("Could not login: name"+name+", password"+s);
            } else {
                try {
                    // The overridden request throws unless loggedIn or loggingIn is true, so
                    // marking loggingIn here lets a pending email login send before the account is
                    // logged in.
                    if (!loggedIn && user.onlineName.equals(FreitagConfig.get().optString("loginEmail"))) {
                        loggingIn = true;
                    } 
                    if (code!=null) {
                        String req = "get=emailcode&email="+enc(email)+"&validateCode="+enc(code)+"&app="+ Factory.getAsyncGameName() + "&lang=" + MenuMaster.language;
                        // When checking a code, the name, password and loginCode are only sent if
                        // the user is logged in.
                        if (loggedIn) {
                            req+="&name="+enc(user.getOnlineName())+"&pass="+enc(user.getOnlinePwd())+"&loginCode="+enc(FreitagConfig.get().optString("loginCode"));
                        }
                        request("sendEmailCodeDone", ajax[Factory.getAsyncConnectType()] + req, null, false);
                    } else {
                        // Requesting a new code always sends the credentials along with the
                        // address.
                        request("sendEmailCodeDone", ajax[Factory.getAsyncConnectType()] + "get=emailcode&email="+enc(email)+"&name="+enc(user.getOnlineName())+"&pass="+enc(user.getOnlinePwd())+"&loginCode="+enc(FreitagConfig.get().optString("loginCode"))+ "&app=" + Factory.getAsyncGameName() + "&lang=" + MenuMaster.language, null, false);
                    }
                } catch (Exception e) {
                    Nativ.w("Could not login: " + e.getMessage());
                    loggingIn = false;
                }
            }
        }
    }
    
    /**
     * Handles the email code reply. A missing status becomes -1 and matches no branch.
     */
    public void sendEmailCodeDone(JSONObject jo) {
        try {
            if (jo.getInt("responsecode") == 200) {
                JSONObject content = jo.getBoolean("isjson") ? jo.getJSONObject("content") : null;
                if (content!=null) {
                    int status = -1;
                    if (content.has("status")) {
                        status = content.getInt("status");
                    }
                    if (!register) {
                        // Status 202 shows the confirm dialog with the returned name and stores
                        // the pending loginEmail and loginValid, as loginDone does.
                        if (status==202) {
                            MenuMaster.delModalDialog();
                            MenuMaster.addModalDialog(10);
                            String t = MenuMaster.getText("Dialog_10_confirm");
                            t = Pkg.GAMES.f(t, content.getString("name")).toString();
                            ((DialogView)MenuMaster.modalDialog).setText(t);
                            FreitagConfig fc = FreitagConfig.get();
                            fc.set("loginEmail", content.getString("email"));
                            fc.set("loginValid",content.getLong("valid"));
                            MenuData.writeConfig();
                        } else if (status==905) {
                            ((DialogView)MenuMaster.modalDialog).setErrText("Dialog_11_err_exists");
                        }else if (status==902) {
                            FreitagConfig fc = FreitagConfig.get();
                            fc.set("loginEmail", "");
                            fc.set("loginValid",0);
                            MenuMaster.addModalDialog(11);
                        } else if (status == 200) {
                            FreitagConfig fc = FreitagConfig.get();
                            fc.set("loginEmail", "");
                            fc.set("loginValid",0);
                            fc.set("email", "-reset-");
                            fc.set("email", content.getString("email"));
                            MenuData.writeConfig();
                            MenuMaster.delModalDialog();
                            doConfigUpdate(true);
                        }
                        // Outside a registration the method returns here, so requestAfterLogin and
                        // the log line below are left alone.
                        return;
                    } else {
                        // Status 904 copies the returned nickname, loginCode and email into
                        // registerUser and the config, then passes the same reply to loginDone to
                        // finish the login.
                        if (status==904) {
                            registerUser.onlineName = content.getString("nickname");
                            FreitagConfig fc = FreitagConfig.get();
                            fc.set("loginCode", content.getString("code"));
                            fc.set("email", content.getString("email"));
                            fc.set("loginEmail", "");
                            fc.set("loginValid",0);
                            loginDone(jo);
                            return;
                        } else if (FreitagConfig.get().optLong("loginValid")<System.currentTimeMillis()){
                            MenuMaster.addModalDialog(2);
                        } else {
                            ((DialogView)MenuMaster.modalDialog).setErrText("Dialog_10_err");
                        }
                    }
                } 
            }
        } catch (JSONException e) {
            Nativ.e("Could not handle login response: " + e.getMessage());
        }
        requestAfterLogin = null;
        Nativ.d("Login done: responsecode " + jo.optInt("responsecode"));
    }
    
    /**
     * Fetches the server copy of the settings when logged in and either forced or the local config
     * is flagged modified; the reply goes to doConfigGetDone.
     */
    public void doConfigGet(boolean forceIfLocalConfigIsNotChanged) {
        
        if (FreitagConfig.get().isPrivacy()) {
            return;
        }
        
        if (user!=null && loggedIn) {
            
            // The time is recorded even when no request goes out, so rundo waits another minute.
            lastOnlineUpdate = System.currentTimeMillis();
            boolean modified = Factory.getMConfig().optBoolean("modifiedSinceLastOnlineCompare", false);
            if (forceIfLocalConfigIsNotChanged || modified) {
                try {
                    request(this, "doConfigGetDone", ajax[Factory.getAsyncConnectType()] + "get=configget&app="+Factory.getAsyncGameName() + "&lang=" + MenuMaster.language, null, true);
                } catch (Exception e) {e.printStackTrace();}
            }
        }
    }
    /**
     * Merges the server config into the local one, or pushes the local one when it is at least as
     * new.
     */
    public void doConfigGetDone(JSONObject jo){
        if (jo.optInt("responsecode")==200) {
            // A non-JSON reply becomes an empty object, so the status check fails and a warning is
            // logged.
            JSONObject content = jo.optBoolean("isjson",false)?jo.optJSONObject("content"):new JSONObject();
            if (content.optInt("status")==200) {
                JSONObject server = content.optJSONObject("config");
                MConfig client = Factory.getMConfig();
                // The defaults differ (-2 and -1), so when neither side has the key the times
                // never count as equal and the local config is pushed.
                long sTime = server.optLong("lastOnlineUpdate", -2);
                long cTime = client.optLong("lastOnlineUpdate", -1);
                // Same time and no local changes: nothing to merge, and the config is not written.
                if (sTime==cTime && !Factory.getMConfig().optBoolean("modifiedSinceLastOnlineCompare", false)) {
                    return;
                }
                // A newer server time wins: its time and each listed key it has are copied into
                // the client config.
                boolean prefServer = sTime > cTime;
                boolean updateServer = false;
                boolean updateClient = false;
                if (prefServer) {
                    updateClient = true;
                    client.set("lastOnlineUpdate", sTime);
                    if (server.has("sound")) client.set("sound", server.optBoolean("sound"));
                    if (server.has("backgroundMusic")) client.set("backgroundMusic", server.optBoolean("backgroundMusic"));
                    if (server.has("backgroundMusicName")) client.set("backgroundMusicName", server.optString("backgroundMusicName"));
                    if (server.has("music")) client.set("music", server.optBoolean("music"));
                    if (server.has("rightHanded")) client.set("rightHanded", server.optBoolean("rightHanded"));
                    if (server.has("showHelp")) client.set("showHelp", server.optBoolean("showHelp"));
                    if (server.has("email")) client.set("email", server.optString("email"));
                    if (server.has("animations")) client.set("animations", server.optBoolean("animations"));
                    if (server.has("language")) client.set("language", server.optString("language"));
                    if (server.has("loginEmail")) client.set("loginEmail", server.optString("loginEmail"));
                    if (server.has("loginValid")) client.set("loginValid", server.optLong("loginValid"));
                    if (server.has("loginCode")) client.set("loginCode", server.optString("loginCode"));
                    
                    if (server.has("progress")) {
                        JSONObject progs = server.optJSONObject("progress");
                        // Progress is keyed by online name with '.' replaced by a space, so "a.b"
                        // is looked up as "a b".
                        String on = FreitagMUser.getCurrentUser().onlineName.replace('.', ' ');
                        if (progs.has(on)) {
                            JSONObject sProg = progs.optJSONObject(on);
                            JSONObject cProg = FreitagMUser.getCurrentUser().getProgress();
                            Iterator<String> it = sProg.keys();
                            while(it.hasNext()) {
                                String name = it.next();
                                JSONObject sP = sProg.optJSONObject(name);
                                JSONObject cP = cProg.optJSONObject(name);
                                try {
                                    // Entries missing locally, and any whose name starts with
                                    // "server", are taken from the server without comparison.
                                    if (cP==null || name.startsWith("server")) {
                                        cProg.put(name, sP);
                                    } else {
                                        // The higher levelFullfilled wins; when the local one is
                                        // higher, the merged config is pushed back afterwards.
                                        if (sP.optInt("levelFullfilled", 0)<cP.optInt("levelFullfilled", 0)) {
                                            updateServer = true;
                                        } else if (sP.optInt("levelFullfilled", 0)>cP.optInt("levelFullfilled", 0)) {
                                            cProg.put(name, sP);
                                        } else {
                                            // for these achievements a lower progress value is better
                                            if (name.equals("kanibalen:2")||name.equals("piraten")||name.equals("tollpatsch")||name.equals("gefahren")) {
                                                // Missing progress defaults to the worst value for
                                                // each direction. Server 5 against local 3 here
                                                // means the local value is better, so the config is
                                                // pushed.
                                                if (sP.optInt("progress", Integer.MAX_VALUE)>cP.optInt("progress", Integer.MAX_VALUE)) {
                                                    updateServer = true;
                                                } else if (sP.optInt("progress", Integer.MAX_VALUE)<cP.optInt("progress", Integer.MAX_VALUE)) {
                                                    cProg.put(name, sP);
                                                }
                                            } else if (name.equals("stufe")||name.equals("nahrung:2")||name.equals("punkte")||name.equals("kampf")) {
                                                // Here a higher value is better: server 10 against
                                                // local 12 means the local value wins and the config
                                                // is pushed.
                                                if (sP.optInt("progress", Integer.MIN_VALUE)<cP.optInt("progress", Integer.MIN_VALUE)) {
                                                    updateServer = true;
                                                } else if (sP.optInt("progress", Integer.MIN_VALUE)>cP.optInt("progress", Integer.MIN_VALUE)) {
                                                    cProg.put(name, sP);
                                                }
                                            } else {
                                                Nativ.w("AchivementProgress f\u00c3\u00bcr "+name+" konnte nicht abgeglichen werden.");
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        ((Achivements)((AchivementsPage)MenuMaster.backGrounds[1]).menus[1]).initAchivements();
                    }
                } else {
                    // Local time equal or newer: nothing is copied and the local config is pushed
                    // instead.
                    updateServer = true;
                }
                if (updateClient) {
                    MenuData.writeConfig();
                }
                if (updateServer) {
                    doConfigUpdate(true);
                }
            } else {
                Nativ.w("configUpdate statusCode is "+content.optInt("status"));
            }
            // Written for every 200 reply that gets this far, including a non-200 status.
            MenuData.writeConfig();
        }
    }
    
    /**
     * Sends the whole local MConfig as "config" in the POST body when forced or flagged modified;
     * the reply goes to doConfigUpdateDone.
     */
    public void doConfigUpdate(boolean forceIfLocalConfigIsNotChanged) {
        
        if (FreitagConfig.get().isPrivacy()) {
            return;
        }
        
        if (user!=null && loggedIn) {
            try {
                JSONObject update = new JSONObject();
                boolean modified = Factory.getMConfig().optBoolean("modifiedSinceLastOnlineCompare", false);
                update.put("config", Factory.getMConfig());
                if (forceIfLocalConfigIsNotChanged || modified) {
                    try {
                        request(this, "doConfigUpdateDone", ajax[Factory.getAsyncConnectType()] + "get=configupdate&app="+Factory.getAsyncGameName() + "&lang=" + MenuMaster.language, null, update, true);
                    } catch (Exception e) {e.printStackTrace();}
                }
            } catch (JSONException e) {e.printStackTrace();}
        }
    }
    /**
     * Takes the server's merged config and recomputes each achievement level from the progress it
     * holds.
     */
    public void doConfigUpdateDone(JSONObject jo){
        if (jo.optInt("responsecode")==200) {
            JSONObject content = jo.optBoolean("isjson",false)?jo.optJSONObject("content"):new JSONObject();
            if (content.optInt("status")==200) {
                JSONObject config = content.optJSONObject("config");
                // updateAll receives the config object even when the reply has none.
                Factory.getMConfig().updateAll(config);
                boolean changed = false;
                if (config!=null) {
                    JSONObject progress = config.optJSONObject("progress");
                    if (progress!=null) {
                        FreitagMUser user = FreitagMUser.getCurrentUser();
                        String on = user.onlineName.replace('.', ' ');
                        JSONObject userProgress = progress.optJSONObject(on);
                        if (userProgress!=null) {
                            Iterator<String> it = userProgress.keys();
                            while (it.hasNext()) {
                                String key = it.next();
                                // Entries whose key starts with "server" and keys with no known
                                // achievement are skipped.
                                if (!key.startsWith("server")) {
                                    int level = 0;
                                    MAchievement ach = MAchievement.getAchievement(key);
                                    if (ach!=null) {
                                        JSONObject fap = user.getFAP(key);
                                        int targets[] = ach.getTargets();
                                        // descending targets mean a lower progress value is better
                                        boolean min = targets.length>1 && targets[0]>targets[1];
                                        // Missing progress gets the worst value for the direction,
                                        // so it reaches no target.
                                        int progVal = fap.optInt("progress", min?Integer.MAX_VALUE:Integer.MIN_VALUE);
                                        // For kanibalen:2 a progress of 0 or less counts as no
                                        // level.
                                        if (!key.equals("kanibalen:2") || progVal>0) {
                                            // The level is the number of targets met: descending
                                            // targets {10, 5, 2} with progress 4 meet 10 and 5,
                                            // giving level 2; ascending {1, 5, 10} with progress 6
                                            // also give 2.
                                            for (int i=0; i<targets.length; i++) {
                                                if (min) {
                                                    if (targets[i]>=progVal)
                                                        level++;
                                                } else {
                                                    if (targets[i]<=progVal)
                                                        level++;
                                                }
                                            }
                                        }
                                        try {
                                            int l = fap.optInt("levelFullfilled", 0);
                                            // levelFullfilled is only raised, never lowered by a
                                            // smaller computed level.
                                            if (l<level) {
                                                changed = true;
                                                fap.put("levelFullfilled", level);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        
                                    }
                                }
                            }
                        }
                    }
                }
                if (changed) MenuData.writeConfig();
            } else {
                Nativ.w("configUpdate statusCode is "+content.optInt("status"));
            }
            // Written again for every 200 reply, whether or not a level changed.
            MenuData.writeConfig();
        }
    }
    public static final int NOTIFICATION_KOI_START_24H = 1000;
    public static final int NOTIFICATION_KOI_NEUE_RUNDE = 1001;
    public static final int NOTIFICATION_ACHIEVEMENT_ERHALTEN = 1002;
    public static final int NOTIFICATION_TOP_10_AUSWERTUNG_IN_24H = 1003;
    
    /**
     * Queues a finished game as one line in the playedGames file and makes the next tick upload
     * it. Does nothing when privacy is on.
     */
    public void addPlayedGame(int stufe, int punkte, int piraten, boolean isKoi, String recordData, int infiVersion) {
        
        if (FreitagConfig.get().isPrivacy()) {
            return;
        }
        
        // Fields are space-separated: time, stufe, punkte, piraten, isKoi, recordData,
        // infiVersion, as in "123456 3 120 2 false abc 1"; recordData must hold no space, or the
        // fields after it shift when split.
        String newGame = System.currentTimeMillis()+" "+stufe+" "+punkte+" "+piraten+" "+isKoi+" "+recordData+" "+infiVersion;
        Vector<String> pg = Nativ.readFile("playedGames");
        pg.add(newGame);
        Nativ.writeText("playedGames", pg);
        lastCheckPlayedGames = 0;
        checkPlayedGames = true;
    }
    /**
     * Uploads only the oldest queued game per call; its callback removes it and decides when the
     * next goes out.
     */
    public void checkPlayedGames() {
        checkPlayedGames = false;
        lastCheckPlayedGames = System.currentTimeMillis();
        if (FreitagConfig.get().isPrivacy()) {
            return;
        }
        
        Vector<String> pg = Nativ.readFile("playedGames");
        if (!pg.isEmpty()) {
            String game = pg.elementAt(0);
            String parts[] = game.split(" ");
            // A line with fewer than three fields is dropped without upload, and the flag is set
            // again so the next line goes out after the usual minute.
            if (parts.length>=3) {
                JSONObject jo = new JSONObject();
                try {
                    String[] keys = new String[]{"time", "level", "score", "pirates", "isKoi", "recordData", "infiVersion"};
                    // Fields map by index to the keys: 0 as a long, 4 as a boolean, 5 as text, the
                    // rest as ints.
                    for (int i=0; i<parts.length; i++) {
                        if (i==0) {
                            jo.put(keys[i], Long.valueOf(parts[i]));
                        } else if (i==4) {
                            jo.put(keys[i], Boolean.valueOf(parts[i]));
                        } else if (i==5) {
                            jo.put(keys[i], parts[i]);
                        } else {
                            jo.put(keys[i], Integer.valueOf(parts[i]));
                        }
                    }
                    try {
                        // The raw line goes along as payload, so the callback can find and remove
                        // the exact entry.
                        request(this, "checkPlayedGamesDone", ajax[Factory.getAsyncConnectType()] + "get=appgameplayed&app="+Factory.getAsyncGameName() + "&lang=" + MenuMaster.language, game, jo, true);
                    } catch (Exception e) {e.printStackTrace();}
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                pg.remove(0);
                Nativ.writeText("playedGames", pg);
                checkPlayedGames = true;
            }
        }
    }
    
    /**
     * Handles the upload reply and shrinks the queue on success.
     */
    public void checkPlayedGamesDone(JSONObject jo){
        Vector<String> pg = Nativ.readFile("playedGames");
        int size = pg.size();
        if (jo.optInt("responsecode")==200) {
            JSONObject content = jo.optBoolean("isjson",false)?jo.optJSONObject("content"):null;
            if (content!=null && content.optString("status").equals("OK")) {
                String payload = jo.optString("payload");
                for (int i=0; i<size; i++) {
                    // Only the first line equal to the payload is removed, so a duplicate line
                    // stays queued.
                    if (pg.get(i).equals(payload)) {
                        pg.remove(i);
                        Nativ.writeText("playedGames", pg);
                        break;
                    }
                }
                // A new highscore also forces a config fetch, which carries the server's progress.
                if (content.optBoolean("newHighscore", false)) {
                    ToastView.toast(MenuMaster.getText("gameAddedHeader"), MenuMaster.getText("gameAddedHighscore"));
                    doConfigGet(true);
                } else {
                    ToastView.toast(MenuMaster.getText("gameAddedHeader"), MenuMaster.getText("gameAddedMessage"));
                }
            } else if (content!=null && content.optString("status").equals("ERROR") && content.optString("message").equals("Not logged in")) {
                // The server reports no session: the active user logs in again, and the same game
                // is retried on the next tick.
                int activeId = Factory.getMConfig().optInt("activeId", -1);
                if (activeId>-1) {
                    MUser u = MUser.user.get(activeId);
                    MenuMaster.bswWeb.login(u);
                    checkPlayedGames = true;
                    lastCheckPlayedGames = 0;
                    return;
                }
            }
        }
        
        // The flag stays on while lines remain. If a line was removed, say the queue went from 3
        // to 2, the next goes out on the next tick; otherwise it waits a minute.
        checkPlayedGames = !pg.isEmpty();
        if (checkPlayedGames && size!=pg.size()) {
            lastCheckPlayedGames = 0;
        }
    }
    
    /**
     * Requests the King of Island lists for the receiver, adding the user's name unless privacy is
     * on. params is appended as given, so callers pass it already encoded with its leading '&'.
     */
    public void getKOILists(KingOfIslandReceiver page, String params, boolean silent) {
        String name = null;
        if (user!=null) name = user.onlineName;
        boolean privacy = FreitagConfig.get().isPrivacy();
        try {
            if (privacy)
                name = null;
            request(this, "getKOIListsDone", ajax[Factory.getAsyncConnectType()]+"get=appkoilists&app=" + Factory.getAsyncGameName() + (name!=null?"&name="+enc(name):"")+params, page, silent);
        } catch (Exception e) {
            // Any failure to send is reported to the receiver through setError.
            page.setError();
            e.printStackTrace();
        }
    }
    /**
     * A non-200 reply, non-JSON content or a status other than OK reaches the receiver as
     * {'status':'ERROR'}; org.json accepts the single quotes.
     */
    public void getKOIListsDone(JSONObject jo){
        JSONObject content = null;
        if (jo.optInt("responsecode")==200) {
            content = jo.optBoolean("isjson",false)?jo.optJSONObject("content"):null;
            if (content==null || !content.optString("status").equals("OK")) {
                content = null;
            }
        }
        try {
            if (content!=null) ((KingOfIslandReceiver)jo.opt("payload")).setPayload(content);
            else ((KingOfIslandReceiver)jo.opt("payload")).setPayload(new JSONObject("{'status':'ERROR'}"));
        } catch (JSONException e) {} 
    }
    /**
     * Requests the highscore lists for the page, adding the name unless privacy is on; archiv adds
     * a bare &archiv flag.
     */
    public void getHighscoreLists(Highscores page, boolean archiv, boolean silent) {
        String name = null;
        if (user!=null) name = user.onlineName;
        boolean privacy = FreitagConfig.get().isPrivacy();
        try {
            if (privacy)
                name = null;
            request(this, "getHighscoreListsDone", ajax[Factory.getAsyncConnectType()]+"get=apphighscorelists&app=" + Factory.getAsyncGameName() + (name!=null?"&name="+enc(name):"") +  (archiv?"&archiv":""), page, silent);
        } catch (Exception e) {
            // A failure to send gives the page the same error object the callback uses.
            try {page.setHighscores(new JSONObject("{'status':'ERROR'}"));}catch(JSONException ex){}
            e.printStackTrace();
        }
    }
    /**
     * As with getKOIListsDone, anything but an OK JSON reply becomes an error object for the page.
     */
    public void getHighscoreListsDone(JSONObject jo){
        JSONObject content = null;
        if (jo.optInt("responsecode")==200) {
            content = jo.optBoolean("isjson",false)?jo.optJSONObject("content"):null;
            if (content==null || !content.optString("status").equals("OK")) {
                content = null;
            }
        }
        try {
            if (content!=null) ((Highscores)jo.opt("payload")).setHighscores(content);
            else ((Highscores)jo.opt("payload")).setHighscores(new JSONObject("{'status':'ERROR'}"));
        } catch (JSONException e) {} 
    }
    /**
     * Requests King of Island data with the posted request object; nothing happens when privacy is
     * on.
     */
    public void getKOI(KingOfIslandPage page, JSONObject request, boolean silent){
        
        if (FreitagConfig.get().isPrivacy()) {
            return;
        }
        
        String name = null;
        if (user!=null) name = user.onlineName;
        // The loginCode is taken or derived as in login; without a user none is sent.
        String code = FreitagConfig.get().optString("loginCode");
        if (code.isEmpty()) {
            if (user!=null) {
                code = Nativ.sha1(user.onlineName + " " +user.onlinePwd);
                FreitagConfig.get().set("loginCode", code);
                MenuData.writeConfig();
            } else {
                code = null;
            }
        }
        try {
            // The request is built here instead of through the overridden request, so it is sent
            // whatever the login state; a relative URL needs a user with async set.
            if (parentView == null && !silent) {
                countdown = 3;
                curAlpha = 0;
                bg.setAlpha(0);
                setAlpha(0);
                MenuMaster.baseJavaView.addView(this);
                layout();
            }
            String url = ajax[Factory.getAsyncConnectType()]+"get=koi&app=" + Factory.getAsyncGameName() + (name!=null?"&name="+enc(name):"") + (code!=null?"&loginCode="+enc(code):"");
            MenuMaster.doAsync(new BSWRequest(this, this, this.getClass().getMethod("getKOIDone",new Class[]{JSONObject.class}), (url.startsWith("http")?"":webUrl[user.async.connectionType])+url,page,request, silent));
        } catch (Exception e) {e.printStackTrace();}
    }
    /**
     * An error object passed to the page carries the reply's responsemessage.
     */
    public void getKOIDone(JSONObject jo){
        JSONObject content = null;
        if (jo.optInt("responsecode")==200) {
            content = jo.optBoolean("isjson",false)?jo.optJSONObject("content"):null;
            if (content==null || !content.optString("status").equals("OK")) {
                content = null;
            }
        }
        try {
            if (content!=null) ((KingOfIslandPage)jo.opt("payload")).onNewKOIData(content);
            else ((KingOfIslandPage)jo.opt("payload")).onNewKOIData(new JSONObject("{'status':'ERROR','message':'"+jo.opt("responsemessage")+"'}"));
        } catch (JSONException e) {} 
    }
    
    /**
     * Sends the device's push id to the server for the logged-in user. requestingNotificationId
     * keeps a second run from starting while one is pending.
     */
    public void checkNotificationId() {
        if (loggedIn && !requestingNotificationId) { 
            requestingNotificationId = true;
            // The stored id is read once per login from lines of the form "name:id"; for user p1
            // the line "p1:xyz" gives "xyz", the last matching line wins, and no match leaves "".
            if (notificationId==null) {
                notificationId = "";
                Vector<String> ni = Nativ.readFile("notificationId");
                if (ni!=null) {
                    for (int i=0; i<ni.size(); i++) {
                        String curNi = ni.get(i).trim();
                        if (curNi.startsWith(user.onlineName+":"))
                            notificationId = curNi.substring(user.onlineName.length()+1);
                    }
                }
            }
            String ni = MenuMaster.server.asyncNotificationId;
            if (ni!=null && !ni.isEmpty()) {
                // The id is sent when it differs from the stored one, or when add on
                // requestedNotificationIds reports this name as new.
                if (!ni.equals(notificationId) || requestedNotificationIds.add(user.onlineName)) { 
                    String url = ajax[user.async.connectionType] + "get=addpush&pushId="+enc(ni)+"&app=" + Factory.getAsyncGameName();
                    try {
                        // When the request goes out the flag stays set while the reply is pending;
                        // in every other case it is cleared below.
                        if (request("onCheckNotificationId", url, "onCheckNotificationIdRequest:"+ni, true)) {
                            return;
                        }
                    } 
                    catch (Exception e) {
                        Nativ.d("Error while sending checkNotificationId()", e);
                    }
                }  
            }
            requestingNotificationId = false;
        }
    }
    /**
     * Shows each notification in modal dialog 7, with its message after a '|' behind the dialog
     * text, and reports it as handled.
     */
    @Override
    public boolean onNewNotification(Hashtable<String, String> notification, int execMode) {
        Nativ.i("New Notification: execMode:"+execMode+" notification:"+notification);
        String message = notification.get("message");
        try {
            Integer.parseInt(notification.get("type"));
        } catch (NumberFormatException e) {
            
        }
        MenuMaster.addModalDialog(7);
        DialogView dia = (DialogView)MenuMaster.modalDialog;
        dia.setText(dia.getText()+"|"+message);
        return true;
    }
    @Override
    public void onNewNotificationId(String newNotificationId) {
        
    }
    /**
     * Common dispatch for this class's requests: absolute URLs starting with "http" are kept, and
     * relative ones get the base URL of the connection type.
     */
    @Override
    public void request(Object target, Method callback, String url, Object payload, JSONObject postData, boolean silent) throws Exception{
        // With privacy on, requests go out without a login, using the connection type from
        // Factory.
        if (FreitagConfig.get().isPrivacy()) {
            // A non-silent request shows this view as a loading overlay, starting transparent with
            // a countdown of 3, unless it is already attached.
            if (parentView==null && !silent) {
                countdown = 3;
                curAlpha = 0;
                bg.setAlpha(0);
                setAlpha(0);
                MenuMaster.baseJavaView.addView(this);
                layout();
            }
            
            MenuMaster.doAsync(new BSWRequest(this, target, callback, (url.startsWith("http")?"":webUrl[Factory.getAsyncConnectType()])+url, payload, postData, silent));
        } else if (loggedIn || loggingIn) {
            // While logged in or logging in, a user without async sends nothing and throws
            // nothing.
            if (user!=null && user.async!=null) {
                if (parentView==null && !silent) {
                    countdown = 3;
                    curAlpha = 0;
                    bg.setAlpha(0);
                    setAlpha(0);
                    MenuMaster.baseJavaView.addView(this);
                    layout();
                }
                
                MenuMaster.doAsync(new BSWRequest(this, target, callback, (url.startsWith("http")?"":webUrl[user.async.connectionType])+url, payload, postData, silent));
            }
        } else {
            // Callers catch this and skip the request.
            throw new Exception("You have to be logged in!");
        }
    }  
}
