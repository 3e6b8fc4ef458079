/*
 * On any broadcast it receives, closes all tracked activities and starts the login screen in a new
 * task, which starting an activity from a receiver's context requires.
 */
package com.dorririx.mysmartstar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReloginReceiver extends BroadcastReceiver {
    public ReloginReceiver() {}

    @Override
    public void onReceive(Context context, Intent intent) {
        StActivityCollector.finishAll();
        Intent it_login = new Intent(context, LoginActivity.class);
        it_login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it_login);
    }
}
