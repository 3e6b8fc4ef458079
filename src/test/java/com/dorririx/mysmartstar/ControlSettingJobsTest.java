/*
 * Robolectric tests for each control program's settings screen. Each test opens the screen from a
 * list-row tap or from an intent with ctrl_item_num and ctrl_item_name, changes one value and taps
 * Submit. It then compares the object the CloudStandIn stores with the typed value in scaled
 * integer form. home logs in and builds MainActivity first, and field and all search the whole
 * window by id because some ids repeat. submit returns how many requests one Submit sent, so a
 * refusal shows as 0 plus its message.
 */
package com.dorririx.mysmartstar;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorririx.stub.CloudStandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J25-J34: each control program's setting screen shows, saves and refuses a value out of range, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ControlSettingJobsTest {

    /** Logs in and opens the main screen, as the user comes to the Control tab (it reads the temperature unit). */
    private static CloudStandIn home() throws Exception {
        CloudStandIn s = Cloud.login(Cloud.SN);
        // The activity is built only for what its start-up does; the result is not kept.
        Robolectric.buildActivity(MainActivity.class).setup();
        Ui.settle();
        return s;
    }

    /** Starts a screen with the intent a list row builds and lets it load. */
    private static <A extends Activity> A open(Class<A> cls, Intent intent) {
        // setup() takes the screen through create, start and resume, and the settle follows before
        // the caller reads any field.
        A a = Robolectric.buildActivity(cls, intent).setup().get();
        Ui.settle();
        return a;
    }

    private static <A extends Activity> A open(Class<A> cls, int num, String name) {
        // Builds the intent directly with the program's num and name instead of tapping a list
        // row.
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls)
                .putExtra("ctrl_item_num", num).putExtra("ctrl_item_name", name));
    }

    /** The field with an id (the wave screen's rows reuse its field ids for their sliders). */
    private static EditText field(Activity a, int id) {
        // Returns the first EditText with this id in layout order, skipping sliders that reuse it.
        // Returns null when there is none, which the unloaded-screen test relies on to skip fields
        // a screen lacks.
        for (View v : all(a.getWindow().getDecorView(), id)) {
            if (v instanceof EditText) {
                return (EditText) v;
            }
        }
        return null;
    }

    private static String text(Activity a, int id) {
        // Throws when the screen has no such field.
        return field(a, id).getText().toString();
    }

    private static JSONObject stored(CloudStandIn s, int objId) throws Exception {
        // The first object stored under objId; the Zet test reads a later entry itself.
        return s.objects(Cloud.SN, objId).get(0);
    }

    /** Types into a field (when id != 0), taps submit; returns how many requests it sent. */
    private static int submit(CloudStandIn s, Activity a, int id, String value) {
        int before = s.requests().size();
        // A resource id is never 0, so 0 means submit what the screen already shows.
        if (id != 0) {
            field(a, id).setText(value);
        }
        a.findViewById(R.id.submit_button).performClick();
        Ui.settle();
        // The difference in recorded requests is what this Submit sent.
        return s.requests().size() - before;
    }

    private static void saved(Activity a) {
        assertEquals(a.getString(R.string.change_success), ShadowToast.getTextOfLatestToast());
    }

    private static void refused(CloudStandIn s, Activity a, int id, String value, String message) {
        // A refusal means nothing was sent and the latest toast is the given message.
        assertEquals(0, submit(s, a, id, value));
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /** Views with an id under a view, in layout order. */
    private static List<View> all(View v, int id) {
        // Pre-order: a view is added before its children, so index 0 is the first match down the
        // tree.
        List<View> out = new ArrayList<>();
        if (v.getId() == id) {
            out.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(all(((ViewGroup) v).getChildAt(i), id));
        }
        return out;
    }

    /** Taps the row of the probe list that shows name. */
    private static void tapProbe(Activity a, String name) {
        // The parent of each matching row is clicked, so a name listed twice is tapped twice. A
        // missing name taps nothing and fails only later, at the assertions.
        for (View t : all(a.findViewById(R.id.probe_listview), R.id.expandable_listview_child_text)) {
            if (name.equals(((TextView) t).getText().toString())) {
                ((View) t.getParent()).performClick();
            }
        }
    }

    /** Taps a time field and sets the picker it opens, as the user would. */
    private static void pickTime(View field, int hour, int minute) {
        field.performClick();
        // The cast fails unless the tap opened a TimePickerDialog.
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        // updateTime only moves the picker; the positive button then applies the time, as the
        // user's OK would.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ui.settle();
    }

    /** The first list under a view (a title list's own has no id). */
    private static RecyclerView rows(View v) {
        // The loop stops on a RecyclerView, so the search never enters a list's rows. It returns
        // the first list found depth-first, or null.
        for (int i = 0; !(v instanceof RecyclerView) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = rows(((ViewGroup) v).getChildAt(i));
            if (r != null) {
                return r;
            }
        }
        return v instanceof RecyclerView ? (RecyclerView) v : null;
    }

    /** Taps row i of a list; returns the intent the tap started. */
    private static Intent tapRow(Activity a, View under, int i) {
        // Row i counts the list's laid-out children.
        rows(under).getChildAt(i).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void temperatureThresholdAndTriggerFromListRowAreSavedAndAboveHundredIsRefused() throws Exception {
        CloudStandIn s = home();
        // The temperature list is opened with its title extra, and row 1 of its list leads to
        // Heater's settings.
        Activity list = open(CtrlTempActivity.class, new Intent(RuntimeEnvironment.getApplication(), CtrlTempActivity.class)
                .putExtra("title", "Temperature"));
        CtrlTempSettingActivity a = open(CtrlTempSettingActivity.class, tapRow(list, list.getWindow().getDecorView(), 1));
        assertEquals("Heater", text(a, R.id.name_edit));
        assertEquals("25.0", text(a, R.id.temp_cond));
        tapProbe(a, "Sump");
        // 26.5 degrees is saved in tenths as 265, and the Sump probe tapped before it saves as
        // trig.ssid 7.
        submit(s, a, R.id.temp_cond, "26.5");
        saved(a);
        assertEquals(265, stored(s, 17).getInt("value"));
        assertEquals(7, stored(s, 17).getJSONObject("trig").getInt("ssid"));
        assertEquals("26.5", text(a, R.id.temp_cond));
        tapProbe(a, "Tank");    // a probe on an earlier module
        submit(s, a, 0, null);
        // Tank saves as ssid 1, so the trigger follows the probe tapped last.
        assertEquals(1, stored(s, 17).getJSONObject("trig").getInt("ssid"));

        // 100.5 and a lone '-' both get the first message of the temperature error array.
        refused(s, a, R.id.temp_cond, "100.5",
                a.getResources().getStringArray(R.array.TEMPERATURE_CONDITIONS_JDIALOG_ERROR_PROMPT_MESSAGE)[0]);
        refused(s, a, R.id.temp_cond, "-",
                a.getResources().getStringArray(R.array.TEMPERATURE_CONDITIONS_JDIALOG_ERROR_PROMPT_MESSAGE)[0]);
        // The field still holds '-', so it is reset to leave the protection time as the only bad
        // value.
        field(a, R.id.temp_cond).setText("26.5");
        refused(s, a, R.id.protection_time, "99999999999", a.getString(R.string.ERROR_CONTROL_PROTECTION_TIME_FAIL));
    }

    @Test
    public void temperatureThresholdInFahrenheitIsShownAndSavedWithTheOffset() throws Exception {
        CloudStandIn s = Cloud.login(Cloud.SN);
        s.put(Cloud.SN, 73, -1, "admin", 1);    // the controller's unit is ℉, read as the app starts
        // gSystemTemp is static, so it is cleared before the app starts and again in finally,
        // keeping the ℉ unit out of other tests.
        RemoteCtrl.gSystemTemp = null;
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            Ui.settle();
            CtrlTempSettingActivity a = open(CtrlTempSettingActivity.class, 0, "Heater");
            // The stored 25.0 degrees shows in ℉ as 25 × 9 / 5 + 32 = 77.0.
            assertEquals("77.0", text(a, R.id.temp_cond));
            assertEquals("0.5", text(a, R.id.hysteresis));    // a difference: no offset
            submit(s, a, R.id.temp_cond, "212");
            saved(a);
            // 212 ℉ is (212 - 32) × 5 / 9 = 100 degrees, saved in tenths as 1000.
            assertEquals(1000, stored(s, 17).getInt("value"));
        } finally {
            RemoteCtrl.gSystemTemp = null;
        }
    }

    @Test
    public void phThresholdIsSavedAndAboveFourteenIsRefused() throws Exception {
        CloudStandIn s = home();
        CtrlPHProbeSettingActivity a = open(CtrlPHProbeSettingActivity.class, 0, "CO2 stop");
        assertEquals("8.30", text(a, R.id.ph_cond));
        submit(s, a, R.id.ph_cond, "8.10");
        saved(a);
        // pH is saved in hundredths, so 8.10 becomes 810.
        assertEquals(810, stored(s, 31).getInt("value"));
        assertEquals("8.10", text(a, R.id.ph_cond));

        refused(s, a, R.id.ph_cond, "14.5", a.getString(R.string.PH_CONDITIONS_JDIALOG_ERROR_PROMPT_MESSAGE));
        // The pH field is reset so the protection time is the only bad value.
        field(a, R.id.ph_cond).setText("8.10");
        refused(s, a, R.id.protection_time, "99999999999", a.getString(R.string.ERROR_CONTROL_PROTECTION_TIME_FAIL));
    }

    @Test
    public void orpThresholdIsSavedAndBeyondThousandIsRefused() throws Exception {
        CloudStandIn s = home();
        CtrlORPProbeSettingActivity a = open(CtrlORPProbeSettingActivity.class, 0, "Ozone");
        assertEquals("380", text(a, R.id.orp_cond));
        submit(s, a, R.id.orp_cond, "400");
        saved(a);
        // ORP is saved as typed, in whole units.
        assertEquals(400, stored(s, 32).getInt("value"));
        assertEquals("400", text(a, R.id.orp_cond));

        refused(s, a, R.id.orp_cond, "1200", a.getString(R.string.ORP_CONDITIONS_JDIALOG_ERROR_PROMPT_MESSAGE));
        // A value too large for an int gets the same ORP message.
        refused(s, a, R.id.orp_cond, "99999999999", a.getString(R.string.ORP_CONDITIONS_JDIALOG_ERROR_PROMPT_MESSAGE));
        field(a, R.id.orp_cond).setText("400");
        refused(s, a, R.id.protection_time, "99999999999", a.getString(R.string.ERROR_CONTROL_PROTECTION_TIME_FAIL));
    }

    @Test
    public void timerRangeIsPickedAndSavedAndAnEndBeforeItsStartIsRefused() throws Exception {
        CloudStandIn s = home();
        CtrlTimerSettingActivity a = open(CtrlTimerSettingActivity.class, 0, "Daylight");
        View list = a.findViewById(R.id.time_range_listview);
        assertEquals("08:00", ((TextView) all(list, R.id.time_start).get(0)).getText().toString());
        assertEquals("20:00", ((TextView) all(list, R.id.time_end).get(0)).getText().toString());
        pickTime(all(list, R.id.time_end).get(0), 19, 0);
        submit(s, a, 0, null);
        saved(a);
        // Times are minutes after midnight: 08:00 is 480 and the new end, 19:00, is 1140. The
        // second range, 1260-1320 (21:00 to 22:00), is saved unchanged.
        assertEquals("480-1140,1260-1320", stored(s, 30).getString("times"));
        assertEquals("19:00", ((TextView) all(list, R.id.time_end).get(0)).getText().toString());

        pickTime(all(list, R.id.time_end).get(0), 7, 0);
        // An end of 07:00, before its 08:00 start, is refused.
        refused(s, a, 0, null, a.getString(R.string.TIME_RANGE_JDIALOG_ERROR_PROMPT_MESSAGE1));

        s.put(Cloud.SN, 30, 0, "times", "");    // a timer with no time range saves as it is
        // A fresh screen loads the timer with no range, and its Submit must still succeed.
        submit(s, open(CtrlTimerSettingActivity.class, 0, "Daylight"), 0, null);
        saved(a);
        assertEquals("", stored(s, 30).getString("times"));
    }

    @Test
    public void delayIsSavedAndAboveTwoHundredFiftyFiveIsRefused() throws Exception {
        CloudStandIn s = home();
        CtrlDelaySettingActivity a = open(CtrlDelaySettingActivity.class, 0, "Skimmer restart");
        assertEquals("10", text(a, R.id.delay_time));
        submit(s, a, R.id.delay_time, "30");
        saved(a);
        // The delay is saved as typed.
        assertEquals(30, stored(s, 41).getInt("delay"));
        assertEquals("30", text(a, R.id.delay_time));

        refused(s, a, R.id.delay_time, "256", a.getString(R.string.ERROR_DELAY_CONTROL_TIME_VALUE_FAIL));
        // Both 256 and a value too large for an int get the delay message.
        refused(s, a, R.id.delay_time, "99999999999", a.getString(R.string.ERROR_DELAY_CONTROL_TIME_VALUE_FAIL));
    }

    @Test
    public void waveHoldTimeIsSavedAndAboveHundredSecondsIsRefused() throws Exception {
        CloudStandIn s = home();
        CtrlWaveSettingActivity a = open(CtrlWaveSettingActivity.class, 0, "Day waves");
        assertEquals("3.00", text(a, R.id.power1));
        // A hold time of 4.35 s is saved in hundredths as 435.
        submit(s, a, R.id.power1, "4.35");
        saved(a);
        assertEquals(435, stored(s, 45).getInt("p1"));
        assertEquals("4.35", text(a, R.id.power1));

        // 100.5 s is over the 100 s limit, so nothing is sent.
        refused(s, a, R.id.power1, "100.5", a.getString(R.string.ERROR_PUMP_CONTROL_MIN_TIME_FAIL));

        for (int id : new int[] {R.id.power1, R.id.power2, R.id.power1_2, R.id.power2_1}) {
            field(a, id).setText("");    // every time cleared: a period of 0
        }
        Ui.settle();
        field(a, R.id.power1).setText(".");    // a time begun with its point
        Ui.settle();
        // With every time at 0 and a lone point in the first, the first chart text ends in a 0.0 s
        // period.
        assertTrue(Ui.texts(a.findViewById(R.id.charts_listview)).get(0).endsWith("0.0(S)"));

        s.put(Cloud.SN, 45, 0, "times", "");    // a wave program with no time range saves as it is
        submit(s, open(CtrlWaveSettingActivity.class, 0, "Day waves"), 0, null);
        saved(a);
        assertEquals("", stored(s, 45).getString("times"));
    }

    @Test
    public void fanFullLoadTemperatureIsSavedAndOneTooCloseToTheStartIsRefused() throws Exception {
        CloudStandIn s = home();
        CtrlFanSettingActivity a = open(CtrlFanSettingActivity.class, 0, "Cooling");
        assertEquals("26.0", text(a, R.id.start_temp));
        assertEquals("29.0", text(a, R.id.fullload_temp));
        submit(s, a, R.id.fullload_temp, "31.0");
        saved(a);
        // The full-load temperature is saved in tenths, so 31.0 becomes 310.
        assertEquals(310, stored(s, 40).getInt("max"));
        assertEquals("31.0", text(a, R.id.fullload_temp));

        // 26.2, only 0.2 above the 26.0 start, is refused with the threshold message.
        refused(s, a, R.id.fullload_temp, "26.2", a.getString(R.string.ERROR_FAN_PWM_CONTROL_THRESHOLD_VALUE_FAIL));
    }

    @Test
    public void ledSchedulePointIsPickedAndSavedAndMoreThanFourOutputsAreRefused() throws Exception {
        CloudStandIn s = home();
        LightsCtrlSettingActivity a = open(LightsCtrlSettingActivity.class, 0, "Frag LEDs");
        View times = a.findViewById(R.id.time_listview);
        // Point 1 of the schedule reads 09:00.
        assertEquals("09:00", ((TextView) all(times, R.id.time_edit).get(1)).getText().toString());
        pickTime(all(times, R.id.time_edit).get(1), 9, 30);
        RecyclerView list = (RecyclerView) times;    // point 4 (on) scrolls out and its row shows point 5 (off)
        // This binds position 5's data into position 4's holder; point 4 must still save with
        // admin 1. optInt gives 0 when the key is missing.
        list.getAdapter().bindViewHolder(list.findViewHolderForAdapterPosition(4), 5);
        submit(s, a, 0, null);
        saved(a);
        // 9:30 is saved in minutes after midnight, 9 × 60 + 30 = 570, on member 1.
        assertEquals(570, stored(s, 39).getJSONArray("member").getJSONObject(1).getInt("time"));
        assertEquals(1, stored(s, 39).getJSONArray("member").getJSONObject(4).optInt("admin"));
        assertEquals("09:30", ((TextView) all(times, R.id.time_edit).get(1)).getText().toString());

        // Each unticked LED output is ticked by clicking the view two levels above its check box.
        for (View box : all(a.findViewById(R.id.led_listview), R.id.item_checkbox)) {
            if (!((CheckBox) box).isChecked()) {
                ((View) box.getParent().getParent()).performClick();
            }
        }
        // With every output ticked, Submit is refused with a message built from its parts and the
        // number 4.
        refused(s, a, 0, null, a.getString(R.string.SOCKET_OUTLET_JDIALOG_ERROR_PROMPT_MESSAGE_BEFORE) + "4"
                + a.getString(R.string.count_str) + a.getString(R.string.pwm_str));
    }

    @Test
    public void zetlightChannelRowOpensItsCurveAndABrightnessChangeIsSaved() throws Exception {
        CloudStandIn s = home();
        Activity lights = open(CtrlLightsActivity.class, new Intent(RuntimeEnvironment.getApplication(), CtrlLightsActivity.class)
                .putExtra("title", "Lights"));
        // Row 1 of the zet list opens that channel's curve, whose title includes the blue LED
        // text.
        LightsZetSettingActivity a = open(LightsZetSettingActivity.class, tapRow(lights, lights.findViewById(R.id.zet_listview), 1));
        assertTrue(Ui.texts(a.findViewById(R.id.title)).contains(a.getString(R.string.blue_led_str)));
        View row = ((RecyclerView) a.findViewById(R.id.time_listview)).getChildAt(1);
        SeekBar bar = (SeekBar) row.findViewById(R.id.brightness_seek);
        assertEquals(20, bar.getProgress());
        // A right key press moves the bar by its key step; the new level is read back rather than
        // assumed.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        int level = bar.getProgress();
        // The text beside the bar follows the new level.
        assertEquals("" + level, ((TextView) row.findViewById(R.id.brightness_text)).getText().toString());
        submit(s, a, 0, null);
        saved(a);
        // The level is saved on member 1 of the second object stored under id 19.
        assertEquals(level, s.objects(Cloud.SN, 19).get(1).getJSONArray("member").getJSONObject(1).getInt("percentage"));
    }

    @Test
    public void gyFanStartTemperatureIsSavedAndAboveHundredOrAnEmptyHysteresisIsRefused() throws Exception {
        CloudStandIn s = home();
        Activity lights = open(CtrlLightsActivity.class, new Intent(RuntimeEnvironment.getApplication(), CtrlLightsActivity.class)
                .putExtra("title", "Lights"));
        lights.findViewById(R.id.tab_ctrl).performClick();
        Ui.settle();
        // The gy fan settings button is tapped after tab_ctrl on the lights screen, and its
        // started intent opens the screen.
        lights.findViewById(R.id.gyfan_setting).performClick();
        CtrlGyFanSettingActivity a = open(CtrlGyFanSettingActivity.class, shadowOf(lights).getNextStartedActivity());
        assertEquals("28.0", text(a, R.id.fan_start_temp_edit));
        assertEquals("2.0", text(a, R.id.hysteresis_edit));
        submit(s, a, R.id.fan_start_temp_edit, "30.5");
        saved(a);
        // The start temperature is saved in tenths, so 30.5 becomes 305.
        assertEquals(305, stored(s, 59).getInt("start"));
        assertEquals("30.5", text(a, R.id.fan_start_temp_edit));

        // An empty hysteresis gets the first message of the range error array.
        refused(s, a, R.id.hysteresis_edit, "",
                a.getResources().getStringArray(R.array.ERROR_LEDSEA_FAN_TEMPERATURE_CONTROL_RANGE_VALUE_FAIL)[0]);
        // The hysteresis is restored so that 101 is the only bad value in the next case.
        field(a, R.id.hysteresis_edit).setText("2.0");
        refused(s, a, R.id.fan_start_temp_edit, "101",
                a.getResources().getStringArray(R.array.ERROR_LEDSEA_FAN_TEMPERATURE_CONTROL_START_VALUE_FAIL)[0]);
    }

    @Test
    public void settingsOpenedUnderADecimalCommaLocaleSaveTheValuesTheyShow() throws Exception {
        Locale was = Locale.getDefault();
        // The default locale is switched to German and put back in finally.
        Locale.setDefault(Locale.GERMANY);
        try {
            CloudStandIn s = home();
            Activity temp = open(CtrlTempSettingActivity.class, 0, "Heater");
            // Each screen is submitted unchanged and must store what it loaded: 25.0 as 250, 8.30
            // as 830 and 3.00 as 300.
            submit(s, temp, 0, null);
            saved(temp);
            assertEquals(250, stored(s, 17).getInt("value"));
            Activity ph = open(CtrlPHProbeSettingActivity.class, 0, "CO2 stop");
            submit(s, ph, 0, null);
            saved(ph);
            assertEquals(830, stored(s, 31).getInt("value"));
            Activity wave = open(CtrlWaveSettingActivity.class, 0, "Day waves");
            submit(s, wave, 0, null);
            saved(wave);
            assertEquals(300, stored(s, 45).getInt("p1"));
        } finally {
            Locale.setDefault(was);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void settingScreensIgnoreSubmitAndTapsWhileTheirItemIsNotLoaded() throws Exception {
        CloudStandIn s = home();
        s.reset();    // the session is gone: every screen's load returns nothing
        for (Class<?> cls : new Class<?>[] {CtrlDelaySettingActivity.class, CtrlFanSettingActivity.class,
                CtrlGyFanSettingActivity.class, CtrlORPProbeSettingActivity.class, CtrlPHProbeSettingActivity.class,
                CtrlTempSettingActivity.class, CtrlTimerSettingActivity.class, CtrlWaveSettingActivity.class,
                LightsCtrlSettingActivity.class, LightsZetSettingActivity.class}) {
            // Each screen opens for num 0 with a placeholder name while the session is gone.
            Activity a = open((Class<Activity>) cls, 0, "x");
            // Controls that change a value are tapped where the screen has them, so taps on an
            // unloaded item are covered too.
            for (int id : new int[] {R.id.switch_on, R.id.cond_ge, R.id.cond_le}) {
                if (a.findViewById(id) != null) {
                    a.findViewById(id).performClick();
                }
            }
            for (int id : new int[] {R.id.name_edit, R.id.power1}) {
                if (field(a, id) != null) {
                    field(a, id).setText("1");    // a valid name, so Submit gets past its check
                }
            }
            // Nothing may be sent.
            assertEquals(0, submit(s, a, 0, null));
            Dialog d = ShadowDialog.getLatestDialog();
            // An earlier dialog can still be the latest one, so only a showing dialog fails the
            // check; the class name labels the failure.
            assertTrue(cls.getSimpleName(), d == null || !d.isShowing());
        }
    }
}
