/*
 * Base for a server configuration: subclasses supply the URLs, while login, captcha and cookie
 * prefix default to empty or no-op and both timeouts to 6000 ms. It also holds the session cookie,
 * user id and user info, and mirrors each to the shared preferences from StApplication, which
 * onCreate must already have set.
 */
package com.dorririx.mysmartstar;

import android.content.SharedPreferences;

public abstract class StHttpServer {

    /**
     * Starts empty, so StHttpUtils sends no Cookie header until one is received.
     */
    private String cookie = "";

    private int userID;

    private String userInfo;

    public abstract String getUpdateUrlBase();
    public abstract String getUpdateInfoFileName();
    public abstract String getUrl();

    public  String getUrlLogin(){
        return "";
    }

    public  void doLogin(final String account, final String password, final String captcha,
                               HttpLoginResult loginResult){
    }

    public String getCookiePrefix(){
        return "";
    }

    public int getConnectTimeout(){ return 6000;}
    public int getReadTimeout(){ return 6000;}

    public String getUrlCaptcha(){
        return "";
    }
    /**
     * The default reports failure without calling processCaptcha.
     */
    public boolean getCaptcha(HttpGetCaptcha processCaptcha){
        return false;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        // Writes only when the value changes; commit blocks until the value is stored.
        if (!this.cookie.equals(cookie)) {
            SharedPreferences.Editor editor = StApplication.getPref().edit();
            editor.putString(StApplication.HTTP_COOKIE, cookie);
            editor.commit();
        }
        this.cookie = cookie;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
        // Always written, even if unchanged.
        SharedPreferences.Editor editor = StApplication.getPref().edit();
        editor.putInt(StApplication.HTTP_USER_ID, userID);
        editor.commit();
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
        SharedPreferences.Editor editor = StApplication.getPref().edit();
        editor.putString(StApplication.HTTP_USER_INFO, userInfo);
        editor.commit();
    }
}
