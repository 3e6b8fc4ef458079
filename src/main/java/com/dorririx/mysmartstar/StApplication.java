/*
 * Application subclass that publishes process-wide statics: the application context and the
 * default shared preferences, both set in onCreate, plus one StHttpServer built when the class
 * loads. The key constants name the preference entries used for login and HTTP session data.
 */
package com.dorririx.mysmartstar;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.joanzapata.iconify.Iconify;

public class StApplication extends Application {
    private static Context context;

    public static final String LOGIN_KEY_REMEMBER = "remember_password";
    public static final String LOGIN_KEY_ACCOUNT = "account";
    public static final String LOGIN_KEY_PASSWORD = "password";

    public static final String HTTP_USER_ID = "user_id";
    public static final String HTTP_USER_INFO = "user_info";
    public static final String HTTP_COOKIE = "cookie";

    private static SharedPreferences pref;
    /**
     * This is created at class load, before onCreate, so it exists while context and pref are
     * still null.
     */
    private static StHttpServer httpServer = new DorriRix();

    public static Context getContext(){
        return context;
    }

    private static void setContext(Context mContext){
        context = mContext;
    }

    public static StHttpServer getHttpServer(){
        return httpServer;
    }

    public static SharedPreferences getPref() {
        return pref;
    }

    private static void setPref(SharedPreferences pref) {
        StApplication.pref = pref;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContext(getApplicationContext());
        setPref(PreferenceManager.getDefaultSharedPreferences(getContext()));
        // Registers StIconModule with Iconify when the app starts, before any activity draws
        // icons.
        Iconify.with(new StIconModule());
    }

    public static String getPkgName(){
        return "com.dorririx.mysmartstar";
    }
}
