/*
 * Checks that the launcher screen shows the account and password fields, and that tapping login
 * with only a password and captcha typed shows the empty-account toast and sends no login request
 * to the CloudStandIn server from Cloud.start.
 */
package com.dorririx.mysmartstar;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import com.dorririx.stub.CloudStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void launcherShowsLoginFormAndRefusesAnEmptyAccount() throws Exception {
        CloudStandIn server = Cloud.start();
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Ui.settle();
        assertNotNull(activity.findViewById(R.id.account));
        assertNotNull(activity.findViewById(R.id.password));
        EditText captcha = (EditText) activity.findViewById(R.id.login_edit_captcha);
        Button login = (Button) activity.findViewById(R.id.login);

        ((EditText) activity.findViewById(R.id.password)).setText("secret");
        captcha.setText("ABCD");
        login.performClick();
        Ui.settle();

        assertEquals(activity.getString(R.string.login_empty_hint), ShadowToast.getTextOfLatestToast());
        // CloudStandIn's handle logs each request path before acting on it, so any login attempt,
        // even one it would reject, would show up in this list.
        assertFalse(server.requests().contains("/ssl/login/"));
    }
}
