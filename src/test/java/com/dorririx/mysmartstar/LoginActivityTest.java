package com.dorririx.mysmartstar;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void launcherShowsLoginFormAndRefusesAnEmptyAccount() {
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
        assertNull("no login request started", ShadowDialog.getLatestDialog());
    }
}
