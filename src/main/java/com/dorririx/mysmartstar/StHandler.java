/*
 * Handler with a helper that closes a progress dialog if it is showing and, when a message is
 * given, toasts it with the application context.
 */
package com.dorririx.mysmartstar;

import android.app.ProgressDialog;
import android.os.Handler;
import android.widget.Toast;

public class StHandler extends Handler {
    public void progressDialogCancel(ProgressDialog progressDialog, String strMsg) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (strMsg != null) {
                Toast.makeText(StApplication.getContext(), strMsg, Toast.LENGTH_SHORT ).show();
            }
    }
}
