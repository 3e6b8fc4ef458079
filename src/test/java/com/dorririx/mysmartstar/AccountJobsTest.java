/*
 * Robolectric tests that drive the account screens against a local CloudStandIn server: login with
 * a captcha, automatic login from a saved session, picking a controller, and the update download.
 * Three tests reset the shared server through Cloud.start or Cloud.login; the update test starts
 * its own server from an edited seed. Each checks what the screen shows or starts, and some also
 * count requests that reached the server by path prefix with count.
 */
package com.dorririx.mysmartstar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;

import com.dorririx.stub.CloudStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1-J4: log in, resume a saved session, pick a controller, update check, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Counts logged requests whose path starts with the prefix, e.g. two captcha fetches give 2
     * for "/ssl/captcha/".
     */
    private static int count(CloudStandIn s, String path) {
        int n = 0;
        for (String r : s.requests()) {
            n += r.startsWith(path) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void wrongCaptchaGivesServerErrorAndNewCaptchaRightOneOpensControllerList() throws Exception {
        CloudStandIn s = Cloud.start();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Ui.settle();
        Ui.type(login, R.id.account, Cloud.ACCOUNT);
        Ui.type(login, R.id.password, "secret");
        // A captcha unlike Cloud.CAPTCHA, so the server refuses this first login.
        Ui.type(login, R.id.login_edit_captcha, "0000");
        login.findViewById(R.id.login).performClick();
        Ui.settle();
        assertEquals("Wrong captcha", ShadowToast.getTextOfLatestToast());
        // Two captcha requests: one when the screen opened and a fresh one after the refused
        // login.
        assertEquals(2, count(s, "/ssl/captcha/"));

        Ui.type(login, R.id.login_edit_captcha, Cloud.CAPTCHA);
        login.findViewById(R.id.login).performClick();
        Ui.settle();
        assertEquals(DeviceListsActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // isFinishing shows the login screen closed itself after starting the controller list.
        assertTrue(login.isFinishing());
    }

    @Test
    public void savedSessionLogsInByItself() throws Exception {
        // Cloud.login leaves a logged-in session on the app's HTTP client, so the login screen
        // moves straight on to the list.
        CloudStandIn s = Cloud.login(Cloud.SN);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Ui.settle();
        assertEquals(DeviceListsActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // One captcha request in all, which Cloud.login's own getCaptcha call accounts for.
        assertEquals(1, count(s, "/ssl/captcha/"));
    }

    @Test
    public void controllerListShowsAccountsControllersAndOpensOne() throws Exception {
        Cloud.login(Cloud.SN);
        Activity list = Robolectric.buildActivity(DeviceListsActivity.class).setup().get();
        Ui.settle();
        assertTrue(Ui.texts(list.getWindow().getDecorView()).containsAll(
                java.util.Arrays.asList("Reef 300L", "Frag tank")));
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.devices_listview);
        // Tapping the row at child index 1 stores controller 1002 as the user ID on the app's HTTP
        // client before MainActivity starts.
        rows.getChildAt(1).performClick();
        assertEquals(1002, StApplication.getHttpServer().getUserID());
        Intent main = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // MainActivity is built from the intent the list started, so whatever the list put in it
        // reaches the new screen.
        Activity tabs = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Ui.settle();
        assertTrue(Ui.texts(tabs.getWindow().getDecorView()).contains("Frag controller"));
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        File seed = File.createTempFile("seed", ".json");
        // Copies the seed with verCode raised from 1 to 2, so this server advertises a newer
        // version code.
        Files.write(seed.toPath(), new String(Files.readAllBytes(new File("stubs/seed.json").toPath()),
                StandardCharsets.UTF_8).replace("\"verCode\": \"1\"", "\"verCode\": \"2\"").getBytes(StandardCharsets.UTF_8));
        CloudStandIn newer = CloudStandIn.start(0, seed);
        try {
            // Points the app at this separate server, so the list reads the edited seed and offers
            // the update.
            System.setProperty("dorririx.url", "http://127.0.0.1:" + newer.getPort());
            Activity list = Robolectric.buildActivity(DeviceListsActivity.class).setup().get();
            Ui.settle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Ui.settle();

            Intent install = shadowOf(list).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                    "app-update-1.0.apk");
            // The download must land in the public Downloads folder as a 65536-byte file.
            assertEquals(65536, apk.length());
        } finally {
            // Stopped in finally, so the extra server is shut down even when an assertion fails.
            newer.stop();
        }
    }
}
