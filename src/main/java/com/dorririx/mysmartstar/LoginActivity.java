package com.dorririx.mysmartstar;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * Launcher activity that hosts LoginFragment. A plain Activity: the login screen is not counted by
 * the re-login check of BaseActivity.
 */
public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
    }
}
