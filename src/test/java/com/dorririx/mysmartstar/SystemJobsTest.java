/*
 * Drives MainActivity and the screens its System tab starts under Robolectric, checking what they
 * show, the toasts and dialogs they raise, and the requests a CloudStandIn server records. Each
 * test gets that server from Cloud.login and reads or changes its per-controller objects with put,
 * objects and saved. It then opens a tab with tab and reaches a System screen by tapping a tile,
 * where the tile index picks the screen. Every action that reaches the app's worker threads is
 * followed by Ui.settle, so their answers run on the main looper before anything is asserted.
 * Writes are checked by noting s.requests().size() before an action and passing it to writes.
 */
package com.dorririx.mysmartstar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dorririx.stub.CloudStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J42-J51: the Monitor tab and the System tab's jobs, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SystemJobsTest {

    /** The first view of a type under root, depth first. */
    private static <T extends View> T find(View root, Class<T> type) {
        // Root itself counts, so a search from a RecyclerView returns that view. Children are
        // searched in index order, each subtree fully before the next, and null comes back only
        // when nothing under root matches.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        // The instanceof test sits in the loop condition, so a leaf view skips the loop and falls
        // through to null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Goes through Ui.texts, which skips views that are not VISIBLE and everything under them, and
     * takes the hint of an empty TextView.
     */
    private static List<String> shown(Activity a) {
        return Ui.texts(a.getWindow().getDecorView());
    }

    /**
     * setup() takes the activity through create, start and resume. The first settle lets the
     * start-up loads answer before the tab button is clicked, and the second lets the tab's own
     * load land.
     */
    private static MainActivity tab(int button) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.settle();
        main.findViewById(button).performClick();
        Ui.settle();
        return main;
    }

    /** Taps a tile of the System tab; gives the intent of the screen it starts, if any. */
    private static Intent tap(MainActivity main, int index) {
        // getChildAt counts laid-out children only, so index picks a tile on screen. The tests use
        // 0 save, 1 reboot, 2 reset, 3 outlet groups, 4 e-mail, 5 login, 6 clock and 7 about.
        find(main.findViewById(R.id.title_recycler_layout_for_system), RecyclerView.class).getChildAt(index).performClick();
        // Takes the intent off the shadow's queue, so each started screen is returned once. For
        // the save tile the tests read the dialog instead and ignore this result.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Taps a tile of the System tab and shows the screen it starts, as the app asks. */
    private static Activity tile(MainActivity main, int index) throws Exception {
        Intent next = tap(main, index);
        // Builds the screen class named in the intent with that same intent, so it gets the extras
        // the app put in. A tile that starts nothing leaves next null, so this is only used on
        // tiles that start a screen.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        Ui.settle();
        return screen;
    }

    /** The obj_ids the app wrote (op_type 1) in the requests from index from on. */
    private static List<Integer> writes(CloudStandIn s, int from) throws Exception {
        // The stub logs a /remote_json/ request as "/remote_json/ " plus its body; the prefix is
        // 14 characters, so substring(14) starts at the "{".
        List<Integer> ids = new ArrayList<>();
        List<String> requests = s.requests();
        for (String r : requests.subList(from, requests.size())) {
            // Only single-operation bodies starting with "{" are parsed. A body sent as an array
            // of operations is skipped, so it adds no id here.
            JSONObject op = r.startsWith("/remote_json/ {") ? new JSONObject(r.substring(14)) : null;
            // op_type 1 is a set in the stub's operate, and 0 a get. A confirmed save, for
            // example, sends op_param {obj_id:24,...} and gives [24].
            if (op != null && op.getInt("op_type") == 1) {
                ids.add(op.getJSONObject("op_param").getInt("obj_id"));
            }
        }
        return ids;
    }

    /**
     * Clicks submit and then settles, so any toast raised from a worker thread's answer is already
     * shown.
     */
    private static void submit(Activity a) {
        a.findViewById(R.id.submit_button).performClick();
        Ui.settle();
    }

    /** After a reboot or a reset: the forced re-login is broadcast, its receiver closes the screens and opens the login. */
    private static void backAtLogin(Activity from) {
        // The forced re-login has to be the last broadcast sent. The login screen is started from
        // the application context, so it is read off the application's shadow, not the screen's.
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.dorririx.mysmartstar.FORCE_RELOGIN", sent.get(sent.size() - 1).getAction());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(from.isFinishing());
    }

    @Test
    public void monitorShowsProbeReadingsAndAPullShowsANewOne() throws Exception {
        // The CloudStandIn that Cloud.login returns; the tests below use it to seed values and to
        // read what was stored.
        CloudStandIn s = Cloud.login(Cloud.SN);
        MainActivity main = tab(R.id.btn_monitor);
        assertTrue(shown(main).containsAll(Arrays.asList("Tank", "25.3\u2103", "Sump level", "Full", "Reservoir", "Empty",
                "Tank pH", "8.12pH(25.3\u2103)", "Tank ORP", "356mV")));

        // Changes the temperature of object 7 num 0 on the server only. The screen still shows
        // 25.3℃ until a refresh fetches it, and 271 then shows as 27.1℃.
        s.put(Cloud.SN, 7, 0, "value", 271);
        SwipeRefreshLayout pull = find(main.findViewById(R.id.title_recycler_layout_for_monitor), SwipeRefreshLayout.class);
        // A pull gesture is not simulated: the private mListener field of SwipeRefreshLayout is
        // read by reflection and its onRefresh is called, the same callback a finished pull fires.
        // Renaming that field in the support library would break this line.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        Ui.settle();
        assertTrue(shown(main).contains("27.1\u2103"));
    }

    @Test
    public void saveAsksFirstThenStoresTheConfiguration() throws Exception {
        CloudStandIn s = Cloud.login(Cloud.SN);
        // Changes only the live objects; saved still holds the snapshot taken when the controller
        // was last reset or saved.
        s.put(Cloud.SN, 7, 0, "name", "Quarantine");
        MainActivity main = tab(R.id.btn_system);
        int before = s.requests().size();
        tap(main, 0);
        // Tapping save only opens this confirmation; no request goes out before an answer.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Ui.settle();
        // Cancel must send nothing and leave the saved snapshot at the seeded name "Tank".
        assertEquals(before, s.requests().size());
        assertEquals("Tank", s.saved(Cloud.SN, 7).get(0).getString("name"));

        tap(main, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.settle();
        // The progress dialog is the latest dialog, and it must be dismissed once the save has
        // answered.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertFalse(progress.isShowing());
        // before was taken ahead of the cancelled tap, so this list also shows that the cancel
        // sent nothing. The stub answers obj_id 24 by snapshotting the live objects, which is why
        // the saved name becomes "Quarantine".
        assertEquals(Collections.singletonList(24), writes(s, before));
        assertEquals("Quarantine", s.saved(Cloud.SN, 7).get(0).getString("name"));
    }

    @Test
    public void rebootRestoresTheLastSaveAndReturnsToLogin() throws Exception {
        CloudStandIn s = Cloud.login(Cloud.SN);
        // An unsaved change, which the reboot must discard.
        s.put(Cloud.SN, 7, 0, "name", "Quarantine");
        Activity reboot = tile(tab(R.id.btn_system), 1);
        int before = s.requests().size();
        reboot.findViewById(R.id.reboot_btn).performClick();
        // The dialog must already be up right after the click, before any worker answer is run.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Waits up to about 40 seconds (800 polls of 50 ms) instead of the default 10, for the
        // longer reboot sequence.
        Ui.settle(40);
        // The stub answers obj_id 57 by reloading the last save, so the live name returns to
        // "Tank".
        assertEquals(Collections.singletonList(57), writes(s, before));
        assertEquals("Tank", s.objects(Cloud.SN, 7).get(0).getString("name"));
        backAtLogin(reboot);
    }

    @Test
    public void factoryResetGoesBackToTheSeedAndReturnsToLogin() throws Exception {
        CloudStandIn s = Cloud.login(Cloud.SN);
        // A live change on object 14 that only a return to the seed undoes.
        s.put(Cloud.SN, 14, 0, "name", "Old pump");
        Activity reset = tile(tab(R.id.btn_system), 2);
        int before = s.requests().size();
        reset.findViewById(R.id.reset_btn).performClick();
        Ui.settle(40);
        // A reset sends 56, which returns the stub's objects to the seed, and then 57, in that
        // order.
        assertEquals(Arrays.asList(56, 57), writes(s, before));
        assertEquals("Return pump", s.objects(Cloud.SN, 14).get(0).getString("name"));
        backAtLogin(reset);
    }

    /** Ticks the first n outlets of the outlet group screen and unticks the rest, by tapping their rows. */
    private static void tick(ExpandableListView outlets, int n) {
        // k counts only rows that carry an item_checkbox, so n is the number of outlet rows to
        // tick, whatever other rows lie between them. Only rows that are currently laid out are
        // visited.
        for (int i = 0, k = 0; i < outlets.getChildCount(); i++) {
            CheckBox box = (CheckBox) outlets.getChildAt(i).findViewById(R.id.item_checkbox);
            // (k++ < n) is the wanted state, and a row is tapped only when its box differs from
            // it. With n = 9, the boxed rows k = 0..8 end ticked and the rest unticked; a later
            // call with n = 8 taps only the ninth.
            if (box != null && box.isChecked() != (k++ < n)) {
                outlets.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void outletGroupTakesAtMostEightOutlets() throws Exception {
        // A second controller, "1002", whose first outlet group holds more than eight outlets to
        // choose from.
        CloudStandIn s = Cloud.login("1002");
        Activity groups = tile(tab(R.id.btn_system), 3);
        assertTrue(shown(groups).containsAll(Arrays.asList("Pumps", "Lights")));
        // The first row of the group list starts SystemOutletGroupSetting; it is built here from
        // that intent.
        find(groups.getWindow().getDecorView(), RecyclerView.class).getChildAt(0).performClick();
        Intent next = shadowOf(groups).getNextStartedActivity();
        Activity group = Robolectric.buildActivity(SystemOutletGroupSetting.class, next).setup().get();
        Ui.settle();
        ExpandableListView outlets = (ExpandableListView) group.findViewById(R.id.packet_listview);

        int before = s.requests().size();
        tick(outlets, 9);
        submit(group);
        // The toast is built from two string resources around the limit "8", followed by the
        // outlet word. No request may go out.
        assertEquals(group.getString(R.string.SOCKET_OUTLET_JDIALOG_ERROR_PROMPT_MESSAGE_BEFORE) + "8"
                + group.getString(R.string.count_str) + group.getString(R.string.outlet_str), ShadowToast.getTextOfLatestToast());
        assertEquals(before, s.requests().size());

        tick(outlets, 8);
        Ui.type(group, R.id.name_edit, "Circulation");
        submit(group);
        assertEquals(group.getString(R.string.change_success), ShadowToast.getTextOfLatestToast());
        // The group is stored as object 29. Its member array lists each outlet as power_socket
        // ssid and slot, here six slots of ssid 2 and then two of ssid 8, in that order.
        JSONObject stored = s.objects("1002", 29).get(0);
        assertEquals("Circulation", stored.getString("name"));
        List<String> members = new ArrayList<>();
        JSONArray member = stored.getJSONArray("member");
        for (int i = 0; i < member.length(); i++) {
            JSONObject socket = member.getJSONObject(i).getJSONObject("power_socket");
            members.add(socket.get("ssid") + "/" + socket.get("slot"));
        }
        assertEquals(Arrays.asList("2/0", "2/1", "2/2", "2/3", "2/4", "2/5", "8/0", "8/1"), members);
    }

    @Test
    public void outletGroupSubmitWaitsForTheLoad() throws Exception {
        CloudStandIn s = Cloud.login(Cloud.SN);
        Activity groups = tile(tab(R.id.btn_system), 3);
        find(groups.getWindow().getDecorView(), RecyclerView.class).getChildAt(0).performClick();
        int before = s.requests().size();
        // CloudStandIn.handle is synchronized on the server, so while this block holds the same
        // monitor every app request waits. s.requests() inside the block still works because Java
        // monitors are reentrant.
        synchronized (s) {  // the stand-in answers no request while held: the group has not loaded yet
            Activity group = Robolectric.buildActivity(SystemOutletGroupSetting.class, shadowOf(groups).getNextStartedActivity())
                    .setup().get();
            Ui.type(group, R.id.name_edit, "Circulation");
            // Submit is clicked before the group's load has been answered.
            group.findViewById(R.id.submit_button).performClick();
        }
        // After the lock is released the queued loads and anything the click sent are answered; no
        // set may have gone out.
        Ui.settle();
        assertEquals(Collections.emptyList(), writes(s, before));
    }

    @Test
    public void emailAlertsTakeAnIntervalOf15To32768Minutes() throws Exception {
        CloudStandIn s = Cloud.login(Cloud.SN);
        Activity mail = tile(tab(R.id.btn_system), 4);
        // The seeded sender, recipient and a 30 minute interval.
        assertTrue(shown(mail).containsAll(Arrays.asList("reef300@example.com", "owner@example.com", "30")));
        int before = s.requests().size();
        // 14 is one below the lowest interval of 15, so it is refused with no request.
        Ui.type(mail, R.id.email_send_period, "14");
        submit(mail);
        assertEquals(mail.getString(R.string.ERROR_SYSTEM_SMTP_INTERVAL_TIME_VALUE_FAIL), ShadowToast.getTextOfLatestToast());
        assertEquals(before, s.requests().size());

        Ui.type(mail, R.id.alternate_recipient_email_address1, "diver@example.com");
        Ui.type(mail, R.id.email_send_period, "60");
        submit(mail);
        assertEquals(mail.getString(R.string.change_success), ShadowToast.getTextOfLatestToast());
        JSONObject smtp = s.objects(Cloud.SN, 53).get(0);
        assertEquals(60, smtp.getInt("minutes"));
        // The first alternate recipient is stored at index 1 of recvaddr.
        assertEquals("diver@example.com", smtp.getJSONArray("recvaddr").getJSONObject(1).getString("email"));
    }

    @Test
    public void emailSettingRefusesMalformedAddressesAndAnIntervalPastIntRange() throws Exception {
        CloudStandIn s = Cloud.login(Cloud.SN);
        Activity mail = tile(tab(R.id.btn_system), 4);
        int before = s.requests().size();
        Ui.type(mail, R.id.sender_email_address, "reef300example.com");
        submit(mail);
        // The toast only has to end with the address error, so text may come before it. Both a
        // missing @ and a double dot are refused.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(mail.getString(R.string.ERROR_SYSTEM_SMTP_EMAIL_ADDRESS_FAIL)));
        Ui.type(mail, R.id.sender_email_address, "reef300@example..com");
        submit(mail);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(mail.getString(R.string.ERROR_SYSTEM_SMTP_EMAIL_ADDRESS_FAIL)));

        Ui.type(mail, R.id.sender_email_address, "reef300@example.com");
        // 99999999999 is larger than Integer.MAX_VALUE (2147483647). It must give the interval
        // error rather than fail, and no request may be sent in the whole test.
        Ui.type(mail, R.id.email_send_period, "99999999999");
        submit(mail);
        assertEquals(mail.getString(R.string.ERROR_SYSTEM_SMTP_INTERVAL_TIME_VALUE_FAIL), ShadowToast.getTextOfLatestToast());
        assertEquals(before, s.requests().size());
    }

    @Test
    public void testMailIsSentOnlyWithAlertsOn() throws Exception {
        CloudStandIn s = Cloud.login(Cloud.SN);
        Activity mail = tile(tab(R.id.btn_system), 4);
        int before = s.requests().size();
        mail.findViewById(R.id.test_button).performClick();
        Ui.settle();
        // The stub checks a test mail without sending it: it accepts it when admin is 1 and there
        // are a sender and a non-empty recipient.
        assertEquals(mail.getString(R.string.WARNNING_SYSTEM_SMTP_TEST_SEND_OK), ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList(53), writes(s, before));

        // num -1 matches every object 53, since the stub's find ignores negative identity values.
        s.put(Cloud.SN, 53, -1, "admin", 0);
        before = s.requests().size();
        mail.findViewById(R.id.test_button).performClick();
        Ui.settle();
        assertEquals(mail.getString(R.string.WARNNING_SYSTEM_SMTP_TEST_DISABLE_STATE), ShadowToast.getTextOfLatestToast());
        // With alerts off the app refuses on its own and sends no set.
        assertEquals(Collections.emptyList(), writes(s, before));

        s.put(Cloud.SN, 53, -1, "admin", 1);
        // admin is back on but no recipient is listed; before is not reset, as only the toast is
        // checked.
        s.put(Cloud.SN, 53, -1, "recvaddr", new JSONArray());    // a reply that lists no recipient
        mail.findViewById(R.id.test_button).performClick();
        Ui.settle();
        assertEquals(mail.getString(R.string.WARNNING_SYSTEM_SMTP_TEST_ADDRESS_NULL), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginChangeNeedsTheNewPasswordTwice() throws Exception {
        CloudStandIn s = Cloud.login(Cloud.SN);
        Activity user = tile(tab(R.id.btn_system), 5);
        Ui.type(user, R.id.orig_passwd_edit, "admin");
        Ui.type(user, R.id.new_username_edit, "keeper");
        Ui.type(user, R.id.new_passwd_edit, "reef42");
        Ui.type(user, R.id.repeat_new_passwd_edit, "reef24");
        int before = s.requests().size();
        submit(user);
        // Mismatched new passwords are refused before any request.
        assertEquals(user.getString(R.string.ERROR_SYSTEM_USER_PASSWORD_CONFIRM_FAIL), ShadowToast.getTextOfLatestToast());
        assertEquals(before, s.requests().size());

        Ui.type(user, R.id.repeat_new_passwd_edit, "reef42");
        submit(user);
        assertEquals(user.getString(R.string.change_success), ShadowToast.getTextOfLatestToast());
        // After success the current-name field shows the new name.
        assertEquals("keeper", ((TextView) user.findViewById(R.id.orig_username_edit)).getText().toString());
        JSONObject stored = s.objects(Cloud.SN, 54).get(0);
        assertEquals("keeper", stored.getString("name"));
        assertEquals("reef42", stored.getString("pwd"));
    }

    @Test
    public void failedLoginChangeKeepsTheCurrentName() throws Exception {
        CloudStandIn s = Cloud.login(Cloud.SN);
        Activity user = tile(tab(R.id.btn_system), 5);
        // Clears the server's sessions, so every later /remote_json/ request is answered 403 and
        // the change fails.
        s.reset();  // the session is gone: the change fails
        Ui.type(user, R.id.orig_passwd_edit, "admin");
        Ui.type(user, R.id.new_username_edit, "keeper");
        Ui.type(user, R.id.new_passwd_edit, "reef42");
        Ui.type(user, R.id.repeat_new_passwd_edit, "reef42");
        submit(user);
        assertEquals(user.getString(R.string.change_failed), ShadowToast.getTextOfLatestToast());
        // A failed change must leave the current name at "admin".
        assertEquals("admin", Ui.text(user, R.id.orig_username_edit));
    }

    @Test
    public void clockIsSetFromThePickersOnceItHasLoaded() throws Exception {
        CloudStandIn s = Cloud.login(Cloud.SN);
        MainActivity main = tab(R.id.btn_system);
        Activity clock;
        int before;
        synchronized (s) {  // the stand-in answers no request while held: the clock has not loaded yet
            // tap's intent builds SystemDateTime while the lock keeps its clock load unanswered;
            // the submit below comes before that load.
            clock = Robolectric.buildActivity(SystemDateTime.class, tap(main, 6)).setup().get();
            before = s.requests().size();
            clock.findViewById(R.id.submit_button).performClick();
        }
        Ui.settle();
        assertEquals(Collections.emptyList(), writes(s, before));

        clock.findViewById(R.id.date_edit).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 4 is May. 17 May 2030 is a Friday, which the last
        // assertion expects.
        date.updateDate(2030, 4, 17);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.settle();
        clock.findViewById(R.id.time_edit).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(8, 15);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.settle();
        submit(clock);
        assertEquals(clock.getString(R.string.change_success), ShadowToast.getTextOfLatestToast());
        // before was taken inside the lock, so this also shows that the early submit sent nothing.
        assertEquals(Collections.singletonList(49), writes(s, before));
        String now = ((TextView) clock.findViewById(R.id.current_time)).getText().toString();
        // Only the hour is fixed. The stub keeps the clock as an offset that keeps running from
        // 08:15, so the minutes may move on.
        assertTrue(now, now.startsWith("2030/05/17 Friday 08:"));
    }

    @Test
    public void aboutShowsEveryDeviceAndTheMastersNetwork() throws Exception {
        Cloud.login(Cloud.SN);
        Activity about = tile(tab(R.id.btn_system), 7);
        assertTrue(shown(about).containsAll(Arrays.asList("Main controller", "Power bar", "Doser", "Wave module",
                "DC pump", "pH/ORP module", "Sump module")));
        ExpandableListView list = (ExpandableListView) about.findViewById(R.id.about_listview);
        // Clicks group 0 of the device list, and the assertion below expects the master's details
        // and network settings to appear.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Ui.settle();
        assertTrue(shown(about).containsAll(Arrays.asList("000001", "FM10000", "2.15", "1.2", "00:1A:2B:3C:4D:01", "DHCP",
                "192.168.1.50", "255.255.255.0", "192.168.1.1", "8.8.8.8")));
    }
}
