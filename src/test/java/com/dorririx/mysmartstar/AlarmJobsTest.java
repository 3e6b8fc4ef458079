/*
 * Robolectric tests drive the alarm tab with real taps and check both the screens and what the
 * CloudStandIn from Cloud.login stores. alarmTab builds MainActivity and taps the alarm button.
 * tap clicks a row and builds the activity that click started, using the click's own intent, and
 * setting chains two taps to reach the first alarm's settings under one tile. After each Submit,
 * the stored objects are compared with the typed limits in their scaled integer form. submit
 * counts the requests sent around the click, so a refused value shows as zero requests plus its
 * toast.
 */
package com.dorririx.mysmartstar;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.dorririx.stub.CloudStandIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J35-J41: the alarm tab, its lists and every alarm's settings, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobsTest {

    /**
     * Depth-first search for the first RecyclerView: the root itself if it is one, otherwise the
     * first found in child order, or null when the tree has none. Callers use the result directly,
     * so a screen without a list fails with a NullPointerException.
     */
    private static RecyclerView list(View root) {
        if (root instanceof RecyclerView) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView r = list(((ViewGroup) root).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** MainActivity with its alarm tab shown. */
    private static View alarmTab() {
        // setup() takes the activity through create, start and resume before the settle, so the
        // tab button exists with its listener when it is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.settle();
        main.findViewById(R.id.btn_alarm).performClick();
        Ui.settle();
        // The tile container is returned rather than its list; callers pass it to list() to reach
        // the RecyclerView inside.
        return main.findViewById(R.id.title_recycler_layout_for_alarm);
    }

    /** Taps a row or tile and returns the screen it starts, built from the app's own intent, once loaded. */
    private static Activity tap(View row) throws Exception {
        row.performClick();
        // getNextStartedActivity hands back the intent the click asked for and takes it off the
        // queue, so each tap consumes one start. If the click started nothing, the result is null
        // and getComponent below throws.
        Intent open = shadowOf((Activity) row.getContext()).getNextStartedActivity();
        // The class is resolved by name from the intent's component, and asSubclass throws
        // ClassCastException if it is not an Activity. The intent itself is passed on, so the new
        // screen gets the extras the row put in it.
        Activity a = Robolectric.buildActivity(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open)
                .setup().get();
        Ui.settle();
        return a;
    }

    /** The settings screen of the first alarm in the list behind tile i of the alarm tab. */
    private static Activity setting(int tile) throws Exception {
        // Tile indexes follow the tab's list order as the tests use them: 0 water level, 1
        // temperature, 2 pH, 3 ORP, 4 water-level error, 5 power. getChildAt counts laid-out
        // children, so the index matches the tile only while the list sits at its top.
        Activity kind = tap(list(alarmTab()).getChildAt(tile));
        // Child 1 is taken as the first alarm's row. It is the same child on which the first test
        // finds the switch of object 22's first alarm.
        return tap(list(kind.getWindow().getDecorView()).getChildAt(1));
    }

    @Test
    public void alarmTabShowsEveryKindAndAListSwitchesAnAlarmOffAndOn() throws Exception {
        CloudStandIn s = Cloud.login(Cloud.SN);
        // The tab's texts in layout order: the heading first, then one label per tile, matching
        // the tile indexes that setting() uses.
        View tab = alarmTab();
        assertEquals(Arrays.asList("Alarms", "Water level", "Temperature", "pH", "ORP", "Water-level error", "Power"),
                Ui.texts(tab));

        // Tile 1 opens the temperature alarm list, whose texts pair each alarm's name with its
        // status, here Normal and Alarm.
        View temps = tap(list(tab).getChildAt(1)).getWindow().getDecorView();
        assertEquals(Arrays.asList("Temperature", "Enabled", "Status", "Tank temperature", "Normal",
                "Sump temperature", "Alarm"), Ui.texts(temps));
        Switch enabled = (Switch) list(temps).getChildAt(1).findViewById(R.id.col1_switch);
        assertTrue(enabled.isChecked());
        // setChecked fires the switch's change listener as a user toggle would. The toast and
        // admin 0 on the first stored object 22 show the change was sent and saved, and switching
        // back must store 1 again.
        enabled.setChecked(false);
        Ui.settle();
        assertEquals("Changed successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(0, s.objects(Cloud.SN, 22).get(0).getInt("admin"));
        enabled.setChecked(true);
        Ui.settle();
        assertEquals(1, s.objects(Cloud.SN, 22).get(0).getInt("admin"));
    }

    /** The name of the probe whose radio is ticked in the settings screen's probe list. */
    private static String tickedProbe(Activity a) {
        // Only the list's laid-out children are searched, and rows without the radio give a null
        // radio and are skipped. Returns the first ticked row's text, or null when no laid-out row
        // is ticked.
        ViewGroup probes = (ViewGroup) a.findViewById(R.id.probe_listview);
        for (int i = 0; i < probes.getChildCount(); i++) {
            RadioButton rb = (RadioButton) probes.getChildAt(i).findViewById(R.id.expandable_listview_child_radio);
            if (rb != null && rb.isChecked()) {
                return ((TextView) probes.getChildAt(i).findViewById(R.id.expandable_listview_child_text)).getText().toString();
            }
        }
        return null;
    }

    /** Taps submit; returns how many requests it sent once the screen has settled. */
    private static int submit(CloudStandIn s, Activity a) {
        // The request count is taken before the click and again after the settle, so the
        // difference is what this one Submit sent. A result of 0 is how the tests recognise a
        // value refused before anything went out.
        int before = s.requests().size();
        a.findViewById(R.id.submit_button).performClick();
        Ui.settle();
        return s.requests().size() - before;
    }

    @Test
    public void temperatureAlarmShowsItsLimitsRefusesUpperBelowLowerAndSavesNewOnes() throws Exception {
        CloudStandIn s = Cloud.login(Cloud.SN);
        // Tile 1 leads to the temperature alarm, whose stored limits are tenths of a degree shown
        // with one decimal.
        Activity a = setting(1);
        assertEquals("Tank temperature", Ui.text(a, R.id.name_edit));
        assertEquals("Tank", tickedProbe(a));
        assertEquals(Arrays.asList("28.0", "℃", "23.0", "℃"), Arrays.asList(Ui.text(a, R.id.upper_limit_edit),
                Ui.text(a, R.id.upper_limit_unit), Ui.text(a, R.id.lower_limit_edit), Ui.text(a, R.id.lower_limit_unit)));

        // 22.5 lies below the lower limit of 23.0, so Submit must send nothing and show the order
        // message.
        Ui.type(a, R.id.upper_limit_edit, "22.5");
        assertEquals(0, submit(s, a));
        assertEquals("The upper limit must not be lower than the lower limit", ShadowToast.getTextOfLatestToast());

        Ui.type(a, R.id.upper_limit_edit, "29.5");
        Ui.type(a, R.id.lower_limit_edit, "22");
        ((CheckBox) a.findViewById(R.id.check_email)).setChecked(false);
        // With the upper limit at 29.5, the lower limit at 22 and e-mail unticked, this submit
        // goes through.
        submit(s, a);
        assertEquals("Changed successfully", ShadowToast.getTextOfLatestToast());
        JSONObject saved = s.objects(Cloud.SN, 22).get(0);
        // Limits are saved in tenths: 29.5 becomes 295 and 22 becomes 220. email 0 follows the
        // unticked box, and trig.ssid 1 is the Tank probe, left as it was.
        assertEquals(Arrays.asList(295, 220, 0, 1), Arrays.asList(saved.getInt("up"), saved.getInt("down"),
                saved.getInt("email"), saved.getJSONObject("trig").getInt("ssid")));
        assertEquals("29.5", Ui.text(a, R.id.upper_limit_edit));
    }

    @Test
    public void temperatureAlarmSubmitWaitsForTheLoadAndStillSavesAfterAFailedRefresh() throws Exception {
        CloudStandIn s = Cloud.login(Cloud.SN);
        // The list row is clicked here, but its screen is built inside the synchronized block
        // below, so the settings screen starts while no answer can come.
        Activity kind = tap(list(alarmTab()).getChildAt(1));
        list(kind.getWindow().getDecorView()).getChildAt(1).performClick();
        Activity a;
        synchronized (s) {  // the stand-in answers no request while held: the alarm has not loaded yet
            // setup() runs the screen's start-up, and the Submit tap follows before any answer to
            // its load has arrived.
            a = Robolectric.buildActivity(AlarmTempSettingActivity.class, shadowOf(kind).getNextStartedActivity()).setup().get();
            a.findViewById(R.id.submit_button).performClick();
        }
        // Leaving the block lets the answers through; after the settle the upper limit shows the
        // stored 28.0.
        Ui.settle();
        assertEquals("28.0", Ui.text(a, R.id.upper_limit_edit));

        s.reset();  // the session is gone: the submit and the refresh after it fail
        submit(s, a);
        assertEquals("Change failed", ShadowToast.getTextOfLatestToast());
        // A new login lets the next Submit succeed; its result is not kept, and s is still read
        // for the saved object.
        Cloud.login(Cloud.SN);
        Ui.type(a, R.id.upper_limit_edit, "29.5");
        submit(s, a);
        assertEquals("Changed successfully", ShadowToast.getTextOfLatestToast());
        // 29.5 in tenths is 295, so the save after the failure used the newly typed limit.
        assertEquals(295, s.objects(Cloud.SN, 22).get(0).getInt("up"));
    }

    @Test
    public void alarmLimitsTakeALoneSignOrDotAsOutOfRange() throws Exception {
        CloudStandIn s = Cloud.login(Cloud.SN);
        // Four kinds each get a lone sign or dot in one of their limit fields.
        for (Object[] t : new Object[][] {    // tile, field, text, message
                {1, R.id.upper_limit_edit, "-", "Temperature alarm limits must be between -10 and 100 \u00b0C"},
                {3, R.id.lower_limit_edit, ".", "ORP alarm limits must be between -1000 and 1000 mV"},
                {2, R.id.upper_limit_edit, ".", "pH alarm limits must be between 0 and 14"},
                {5, R.id.lower_limit_edit, "-", "Voltage alarm limits must be between 8 and 15 V"}}) {
            // Each row builds a new MainActivity and walks to its alarm through setting().
            Activity a = setting((Integer) t[0]);
            Ui.type(a, (Integer) t[1], (String) t[2]);
            // A lone '-' or '.' is refused as out of range: nothing is sent and the kind's range
            // message is shown.
            assertEquals(0, submit(s, a));
            assertEquals(t[3], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void alarmsOpenedUnderADecimalCommaLocaleSaveTheLimitsTheyShow() throws Exception {
        // The default locale is saved and restored in finally, so the German locale set here does
        // not reach later tests even when an assertion fails.
        Locale was = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            CloudStandIn s = Cloud.login(Cloud.SN);
            // The upper limits are those already stored: 28.0 as 280, pH 8.50 as 850 and 13.000 V
            // as 13000.
            for (int[] t : new int[][] {{1, 22, 280}, {2, 34, 850}, {5, 33, 13000}}) {    // tile, object, upper limit
                // Submitting without typing must store the shown limits unchanged, though the
                // screen was opened under a decimal-comma locale.
                submit(s, setting(t[0]));
                assertEquals("Changed successfully", ShadowToast.getTextOfLatestToast());
                assertEquals(t[2], s.objects(Cloud.SN, t[1]).get(0).getInt("up"));
            }
        } finally {
            Locale.setDefault(was);
        }
    }

    @Test
    public void waterLevelAlarmShowsItsProbeAndConditionRefusesABadNameAndSavesAnotherProbe() throws Exception {
        CloudStandIn s = Cloud.login(Cloud.SN);
        // Tile 0 leads to the water-level alarm, stored under object 23.
        Activity a = setting(0);
        assertEquals("Sump level", tickedProbe(a));
        assertTrue(((RadioButton) a.findViewById(R.id.radio_water_empty)).isChecked());

        // A name containing '/' is refused with the app's name error text, and nothing is sent.
        Ui.type(a, R.id.name_edit, "Sump/level");
        assertEquals(0, submit(s, a));
        assertEquals(a.getString(R.string.CONFIGURE_ATTRIBUTES_JDIALOG_ERROR_PROMPT_MESSAGE_NAME), ShadowToast.getTextOfLatestToast());

        Ui.type(a, R.id.name_edit, "Reservoir low");
        ExpandableListView probes = (ExpandableListView) a.findViewById(R.id.probe_listview);
        // Two item clicks with a settle between them; the second, at position 3, picks the probe
        // that saves as ssid 7 and shows ticked as Reservoir.
        probes.performItemClick(probes.getChildAt(2), 2, 0);
        Ui.settle();
        probes.performItemClick(probes.getChildAt(3), 3, 0);
        ((RadioButton) a.findViewById(R.id.radio_water_full)).setChecked(true);
        // With the full condition ticked, up saves as 1.
        submit(s, a);
        JSONObject saved = s.objects(Cloud.SN, 23).get(0);
        assertEquals(Arrays.asList("Reservoir low", 1, 7), Arrays.asList(saved.getString("name"), saved.getInt("up"),
                saved.getJSONObject("trig").getInt("ssid")));
        assertEquals("Reservoir", tickedProbe(a));
    }

    @Test
    public void phAlarmShowsItsLimitsRefusesAValueAbove14AndSavesNewOnes() throws Exception {
        CloudStandIn s = Cloud.login(Cloud.SN);
        // Tile 2 leads to the pH alarm, whose limits are hundredths shown with two decimals.
        Activity a = setting(2);
        assertEquals("Tank pH", tickedProbe(a));
        assertEquals(Arrays.asList("8.50", "7.80"), Arrays.asList(Ui.text(a, R.id.upper_limit_edit), Ui.text(a, R.id.lower_limit_edit)));

        // 14.5 is above the top of the 0 to 14 range, so nothing is sent.
        Ui.type(a, R.id.upper_limit_edit, "14.5");
        assertEquals(0, submit(s, a));
        assertEquals("pH alarm limits must be between 0 and 14", ShadowToast.getTextOfLatestToast());

        Ui.type(a, R.id.upper_limit_edit, "8.2");
        Ui.type(a, R.id.lower_limit_edit, "7.75");
        submit(s, a);
        JSONObject saved = s.objects(Cloud.SN, 34).get(0);
        // 8.2 and 7.75 are saved in hundredths, as 820 and 775.
        assertEquals(Arrays.asList(820, 775), Arrays.asList(saved.getInt("up"), saved.getInt("down")));
    }

    @Test
    public void orpAlarmShowsItsLimitsRefusesAValueBelowMinus1000AndSavesNewOnes() throws Exception {
        CloudStandIn s = Cloud.login(Cloud.SN);
        // Tile 3 leads to the ORP alarm, whose limits are whole millivolts with no scaling.
        Activity a = setting(3);
        assertEquals("Tank ORP", tickedProbe(a));
        assertEquals(Arrays.asList("450", "200"), Arrays.asList(Ui.text(a, R.id.upper_limit_edit), Ui.text(a, R.id.lower_limit_edit)));

        // -1200 lies below -1000, so nothing is sent.
        Ui.type(a, R.id.lower_limit_edit, "-1200");
        assertEquals(0, submit(s, a));
        assertEquals("ORP alarm limits must be between -1000 and 1000 mV", ShadowToast.getTextOfLatestToast());

        Ui.type(a, R.id.upper_limit_edit, "400");
        Ui.type(a, R.id.lower_limit_edit, "-100");
        submit(s, a);
        JSONObject saved = s.objects(Cloud.SN, 35).get(0);
        // Both values are stored as typed, the negative lower limit included.
        assertEquals(Arrays.asList(400, -100), Arrays.asList(saved.getInt("up"), saved.getInt("down")));
    }

    @Test
    public void powerAlarmShowsItsLimitsAndModeRefusesAVoltageBelow8AndSavesNewOnes() throws Exception {
        CloudStandIn s = Cloud.login(Cloud.SN);
        // Tile 5 leads to the power alarm, whose voltage limits are thousandths shown with three
        // decimals; the off mode starts ticked.
        Activity a = setting(5);
        assertEquals("Supply", tickedProbe(a));
        assertEquals(Arrays.asList("13.000", "11.000"), Arrays.asList(Ui.text(a, R.id.upper_limit_edit), Ui.text(a, R.id.lower_limit_edit)));
        assertTrue(((RadioButton) a.findViewById(R.id.mode_off)).isChecked());

        // 7.5 V is under the 8 V minimum, so nothing is sent.
        Ui.type(a, R.id.lower_limit_edit, "7.5");
        assertEquals(0, submit(s, a));
        assertEquals("Voltage alarm limits must be between 8 and 15 V", ShadowToast.getTextOfLatestToast());

        Ui.type(a, R.id.upper_limit_edit, "14.5");
        Ui.type(a, R.id.lower_limit_edit, "9");
        ((RadioButton) a.findViewById(R.id.mode_on)).setChecked(true);
        submit(s, a);
        JSONObject saved = s.objects(Cloud.SN, 33).get(0);
        // 14.5 V and 9 V are saved as 14500 and 9000, and ticking mode_on stores on 1 and off 0.
        assertEquals(Arrays.asList(14500, 9000, 1, 0), Arrays.asList(saved.getInt("up"), saved.getInt("down"),
                saved.getInt("on"), saved.getInt("off")));
        assertTrue(((RadioButton) a.findViewById(R.id.mode_on)).isChecked());
    }

    @Test
    public void errorAlarmShowsItsControlsRefusesABadNameAndSavesAnUntickedOne() throws Exception {
        CloudStandIn s = Cloud.login(Cloud.SN);
        // Tile 4 leads to the water-level error alarm, which lists water-level controls with check
        // boxes instead of limits.
        Activity a = setting(4);
        RecyclerView items = (RecyclerView) a.findViewById(R.id.select_item_listview);
        assertEquals(Arrays.asList("Auto top-off", "Reservoir refill"), Ui.texts(items));
        assertTrue(((CheckBox) items.getChildAt(1).findViewById(R.id.item_checkbox)).isChecked());

        // An empty name gets the same name message as a bad character.
        Ui.type(a, R.id.name_edit, "");
        assertEquals(0, submit(s, a));
        assertEquals(a.getString(R.string.CONFIGURE_ATTRIBUTES_JDIALOG_ERROR_PROMPT_MESSAGE_NAME), ShadowToast.getTextOfLatestToast());

        Ui.type(a, R.id.name_edit, "Top-off error");
        // Clicking the second row unticks its control.
        items.getChildAt(1).performClick();
        submit(s, a);
        JSONArray mask = s.objects(Cloud.SN, 37).get(0).getJSONArray("watermask");
        // A mask slot holds a control's number while that control is ticked and -1 when it is not.
        // Auto top-off stays ticked as 0, and the unticked second control saves as -1.
        assertEquals(Arrays.asList(0, -1), Arrays.asList(mask.getJSONObject(0).getJSONObject("waterLeve_ctrl").getInt("num"),
                mask.getJSONObject(1).getJSONObject("waterLeve_ctrl").getInt("num")));
        assertFalse(((CheckBox) items.getChildAt(1).findViewById(R.id.item_checkbox)).isChecked());
    }

    @Test
    public void errorAlarmTicksControlsByTheirNumber() throws Exception {
        CloudStandIn s = Cloud.login(Cloud.SN);
        // Only the first control's stored number changes, so its tick must be matched by number,
        // not by row position.
        s.put(Cloud.SN, 20, 0, "num", 2);  // the first water-level control listed is number 2
        Activity a = setting(4);
        RecyclerView items = (RecyclerView) a.findViewById(R.id.select_item_listview);
        assertFalse(((CheckBox) items.getChildAt(0).findViewById(R.id.item_checkbox)).isChecked());
        items.getChildAt(0).performClick();
        submit(s, a);
        JSONArray mask = s.objects(Cloud.SN, 37).get(0).getJSONArray("watermask");
        // Ticking it fills mask slot 2, the slot for its number, not slot 0, its row position.
        assertEquals(2, mask.getJSONObject(2).getJSONObject("waterLeve_ctrl").getInt("num"));
        assertTrue(((CheckBox) items.getChildAt(0).findViewById(R.id.item_checkbox)).isChecked());
    }
}
