/*
 * Base activity that registers each instance with StActivityCollector for its lifetime and, on
 * every start, checks how long it has been since an activity of this kind last started. That gap
 * is kept in one static timestamp shared by all subclasses, so moving between screens keeps
 * resetting it. A gap longer than ten minutes sends the FORCE_RELOGIN broadcast.
 */
package com.dorririx.mysmartstar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

/*************************************************
 *
 * BaseActivity
 * registers itself with StActivityCollector
 * and unregisters when onDestroy
 *
 *************************************************/

public class BaseActivity extends Activity {

    public static final String CONTROL_ITEM_NUM = "ctrl_item_num";
    public static final String CONTROL_ITEM_NAME = "ctrl_item_name";
    public static final String TITLE = "title";
    /**
     * Set when the class loads, so the first onStart measures from that moment.
     */
    public static long prev_activity_start_time = SystemClock.elapsedRealtime();
    /**
     * Milliseconds on the SystemClock.elapsedRealtime scale: 10 * 60 * 1000 = 600000, ten minutes.
     */
    public static final long RELOGIN_INTERVAL = 10 * 60 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StActivityCollector.addActivity(this);      // register this activity
    }

    @Override
    protected void onDestroy() {
        StActivityCollector.removeActivity(this);   // unregister this activity
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        checkNeedRelogin(this);
    }

    // broadcast a forced re-login when more than RELOGIN_INTERVAL passed since the last activity start
    public static void checkNeedRelogin(Context context) {
        long activity_start_time = SystemClock.elapsedRealtime();

        // Strictly greater: a gap of exactly 600000 ms sends nothing, while 600001 ms sends the
        // broadcast.
        if (activity_start_time - prev_activity_start_time > RELOGIN_INTERVAL) {
            Intent intent = new Intent("com.dorririx.mysmartstar.FORCE_RELOGIN");
            context.sendBroadcast(intent);
        }

        // Updated whether or not a broadcast went out, so the next check measures from this start.
        prev_activity_start_time = activity_start_time;
    }

    public static void forceRelogin(Context context) {
        Intent intent = new Intent("com.dorririx.mysmartstar.FORCE_RELOGIN");
        context.sendBroadcast(intent);
    }
}
