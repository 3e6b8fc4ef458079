/*
 * Robolectric tests drive the Device tab, its module screens and their setting screens, then check
 * both the latest toast and the objects the CloudStandIn holds. Every test starts with tab(),
 * directly or through module() or setting(). tab() logs in and stores the session in the static
 * cloud field, which stored(), requests() and reset() calls then read. Navigation chains tap(),
 * which clicks a list row and returns the intent it started, with start(), which builds that
 * activity from the same intent. Failure cases reset the cloud before acting, then check that the
 * view goes back and that only one request was sent.
 */
package com.dorririx.mysmartstar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;

import com.dorririx.stub.CloudStandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5-J18: the Device tab, its module screens and their setting screens, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class DeviceJobsTest {
    /**
     * The controller that module(), setting() and stored() always use. Only tab() can be given
     * another serial.
     */
    private static final String SN = Cloud.SN;
    /**
     * Reassigned by each tab() call, so stored() and request counts always see the most recent
     * login, even within one test.
     */
    private static CloudStandIn cloud;

    /** The Device tab of controller sn, its rows shown on the first load. */
    private static MainActivity tab(String sn) throws Exception {
        // The login happens before the activity is built, so the tab's first load uses this
        // session.
        cloud = Cloud.login(sn);
        // setup() runs create, start and resume, so the tab's first load has started before
        // settling.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.settle();
        return main;
    }

    /** The entry of a list that shows text. */
    private static View shown(View list, String text) {
        // Only direct children are searched. Each child's collected texts are matched by exact
        // list equality, not by substring, and the first match wins.
        ViewGroup rows = (ViewGroup) list;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (Ui.texts(rows.getChildAt(i)).contains(text)) {
                return rows.getChildAt(i);
            }
        }
        // Listing the texts that were present makes a wrong label or format easy to spot in the
        // failure.
        throw new AssertionError(text + " not in " + Ui.texts(list));
    }

    /** Taps the list row showing text and returns the intent it starts. */
    private static Intent tap(Activity a, int listId, String text) {
        shown(a.findViewById(listId), text).performClick();
        // Robolectric hands back the next recorded intent, or null if the click started nothing;
        // start() would then fail on getComponent().
        return shadowOf(a).getNextStartedActivity();
    }

    /** Starts the screen an intent names and lets it load. */
    private static Activity start(Intent intent) throws Exception {
        // The class is loaded by the intent's component name and checked as an Activity. The
        // intent is passed through so extras such as device_info reach the screen.
        Activity a = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        Ui.settle();
        return a;
    }

    /** A module's screen on controller 1001, opened from its row on the Device tab. */
    private static Activity module(String name) throws Exception {
        // Each call logs in again and builds a fresh tab, so every module screen is opened from a
        // new session.
        return start(tap(tab(SN), R.id.device_recycler, name));
    }

    /** A setting screen, opened from its row on a module screen. */
    private static Activity setting(String module, String row) throws Exception {
        // Three activities are built in a row: the tab, the module screen, then the setting screen
        // started from its row.
        return start(tap(module(module), R.id.recycler_view, row));
    }

    /** The row of a module screen's list that shows text. */
    private static View row(Activity a, String text) {
        return shown(a.findViewById(R.id.recycler_view), text);
    }

    /** Taps the entry of an expandable list that shows text (a group opens, a child is picked). */
    private static void tapText(ExpandableListView list, String text) {
        View v = shown(list, text);
        // The flat position counts both group and child rows, as performItemClick expects.
        int flat = list.getPositionForView(v);
        // If no click listener on the row handles the click, the list's own item click is used,
        // which opens a group or picks a child.
        if (!v.performClick()) {
            list.performItemClick(v, flat, list.getItemIdAtPosition(flat));
        }
        Ui.settle();
    }

    private static void rename(Activity a, String name) {
        ((EditText) a.findViewById(R.id.name_edit)).setText(name);
        a.findViewById(R.id.name_btn).performClick();
        Ui.settle();
    }

    private static JSONObject stored(int objId, String key, Object value) throws Exception {
        // Numbers and strings are compared as text, so stored(4, "ssid", 2) matches an object
        // whose ssid reads as 2. The first match is returned.
        for (JSONObject o : cloud.objects(SN, objId)) {
            if (String.valueOf(value).equals(o.optString(key))) {
                return o;
            }
        }
        throw new AssertionError("no obj " + objId + " with " + key + " " + value);
    }

    private static String toast() {
        // Only the latest toast is read, so an earlier toast in the same test is never checked.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void tabListsModulesWithOfflineLabelAndOpensOne() throws Exception {
        // A second controller whose tab has one offline module.
        MainActivity main = tab("1002");
        List<String> rows = Ui.texts(main.findViewById(R.id.device_recycler));
        // The offline label is the resource text in parentheses, appended to the module name with
        // no space.
        String offline = "(" + main.getString(R.string.POWERSOCKET_STATUE_STRING_OFFLINE) + ")";
        assertTrue(rows.contains(main.getString(R.string.probe_module_6005_str) + offline));
        assertTrue(rows.contains(main.getString(R.string.power_controller_str)));
        // Exactly one row may carry the label, so any other module wrongly shown offline fails
        // here.
        assertEquals(1, rows.stream().filter(t -> t.endsWith(offline)).count());

        Intent open = tap(main, R.id.device_recycler, "Power bar");
        assertEquals(DevicePowerSocket.class.getName(), open.getComponent().getClassName());
        // device_info travels as a JSON string, and ssid 2 picks the power bar module.
        assertEquals(2, new JSONObject(open.getStringExtra("device_info")).getInt("ssid"));
        Activity bar = start(open);
        assertTrue(Ui.texts(bar.findViewById(R.id.recycler_view)).containsAll(
                Arrays.asList("Circulation", "Heater", "Refugium light")));
    }

    @Test
    public void moduleScreensShowProbesOutletsPumpsPortsAndDcPump() throws Exception {
        List<String> master = Ui.texts(module("Main controller").findViewById(R.id.recycler_view));
        // Shown formats: pH carries its compensation temperature in parentheses, the voltage has
        // three decimals, and the dimmer shows a percentage with one decimal.
        assertTrue(master.toString(), master.containsAll(Arrays.asList("Tank", "25.3℃",
                "Tank pH", "8.12pH(25.3℃)", "Tank ORP", "356mV", "LED dimmer", "60.0%", "Supply", "12.050V", "Buzzer")));
        List<String> sump = Ui.texts(module("Sump module").findViewById(R.id.recycler_view));
        assertTrue(sump.toString(), sump.containsAll(Arrays.asList("Sump", "24.8℃", "Reservoir")));
        List<String> phorp = Ui.texts(module("pH/ORP module").findViewById(R.id.recycler_view));
        assertTrue(phorp.toString(), phorp.containsAll(Arrays.asList("Reactor pH", "6.68pH(24.8℃)")));
        Activity bar = module("Power bar");
        List<String> outlets = Ui.texts(bar.findViewById(R.id.recycler_view));
        // Outlet states are checked by index into power_state_str, so reordering that array
        // changes what is expected.
        String[] states = bar.getResources().getStringArray(R.array.power_state_str);
        assertTrue(outlets.toString(), outlets.containsAll(Arrays.asList("Return pump", states[1], "Heater", states[0])));
        List<String> pumps = Ui.texts(module("Doser").findViewById(R.id.recycler_view));
        assertTrue(pumps.toString(), pumps.containsAll(Arrays.asList("Calcium", "Alkalinity", "Magnesium")));
        Activity wave = module("Wave module");
        List<String> ports = Ui.texts(wave.findViewById(R.id.recycler_view));
        assertTrue(ports.toString(), ports.containsAll(Arrays.asList("Wave 1", "Wave 4")));
        // Wave 2 starts with rb_1 checked, the mode the failed-change test later expects to see
        // restored.
        assertTrue(((CompoundButton) row(wave, "Wave 2").findViewById(R.id.rb_1)).isChecked());
        List<String> dc = Ui.texts(module("DC pump").findViewById(R.id.recycler_view));
        assertTrue(dc.toString(), dc.containsAll(Arrays.asList("Return", "38W", "2600rpm")));
    }

    @Test
    public void moduleRenameRefusesAnEmptyNameAndStoresANewOne() throws Exception {
        Activity bar = module("Power bar");
        // The request count is taken here so the next assertion can show that the refused name
        // sent nothing.
        int sent = cloud.requests().size();
        rename(bar, "");
        assertEquals(bar.getString(R.string.CONFIGURE_ATTRIBUTES_JDIALOG_ERROR_PROMPT_MESSAGE_NAME), toast());
        assertEquals(sent, cloud.requests().size());
        rename(bar, "Outlets");
        assertEquals(bar.getString(R.string.change_success), toast());
        assertTrue(Ui.texts(bar.findViewById(R.id.activtiy_title)).contains("Outlets"));
        // The module's name is stored in obj 4, under the module's ssid.
        assertEquals("Outlets", stored(4, "ssid", 2).getString("name"));
    }

    @Test
    public void probeOutletPumpAndPortRenamesRefuseAForbiddenCharacter() throws Exception {
        Activity probe = setting("Main controller", "Tank");
        int sent = cloud.requests().size();
        // A name containing "/" is refused before any request, just like an empty one.
        rename(probe, "Tank/1");
        assertEquals(probe.getString(R.string.CONFIGURE_ATTRIBUTES_JDIALOG_ERROR_PROMPT_MESSAGE_NAME), toast());
        assertEquals(sent, cloud.requests().size());
        rename(probe, "Display");
        // Probes are found by romid, while outlets, pumps and ports are found by num.
        assertEquals("Display", stored(7, "romid", "28FF3C1A6B1604A2").getString("name"));
        rename(setting("Power bar", "Heater"), "Heater 300W");
        assertEquals("Heater 300W", stored(14, "num", 1).getString("name"));
        rename(setting("Doser", "Calcium"), "Ca");
        assertEquals("Ca", stored(26, "num", 0).getString("name"));
        rename(setting("Wave module", "Wave 1"), "Left");
        assertEquals("Left", stored(27, "num", 0).getString("name"));
        // This toast comes from the last rename; the string resource is the same whichever
        // activity reads it.
        assertEquals(probe.getString(R.string.change_success), toast());
    }

    @Test
    public void phProbeSwitchesToOrp() throws Exception {
        Activity ph = setting("Main controller", "Tank pH");
        assertEquals(View.VISIBLE, ph.findViewById(R.id.ph_config).getVisibility());
        ((CompoundButton) ph.findViewById(R.id.phorp_mode_switch)).setChecked(true);
        Ui.settle();
        assertEquals(ph.getString(R.string.change_success), toast());
        assertEquals(View.GONE, ph.findViewById(R.id.ph_config).getVisibility());
        assertEquals(1, stored(9, "num", 0).getInt("ph_or_orp"));
    }

    @Test
    public void unlinkedPhProbeOpensAndAFailedProbeChoiceLeavesItUnlinked() throws Exception {
        Activity master = module("Main controller");
        // The tempadjust of pH probe 0 is replaced before the pH screen is opened from the module
        // screen that is already loaded.
        cloud.put(SN, 9, 0, "tempadjust", new JSONObject().put("obj_id", 7).put("ssid", 0).put("slot", 0));
        Activity ph = start(tap(master, R.id.recycler_view, "Tank pH"));
        ExpandableListView probes = (ExpandableListView) ph.findViewById(R.id.temp_probe_list);
        // Opening a group is local, so it still works after the session is lost.
        tapText(probes, "Sump module");
        cloud.reset();                      // the session is gone: the choice fails
        tapText(probes, "Sump");
        assertEquals(ph.getString(R.string.change_failed), toast());
        // Only the two group rows remain listed, so no child row, and so no chosen probe, is
        // shown.
        assertEquals(Arrays.asList("Main controller", "Sump module"), Ui.texts(probes));
    }

    @Test
    public void phCompensationProbeIsShownAndChosen() throws Exception {
        Activity ph = setting("Main controller", "Tank pH");
        assertEquals("8.12pH(25.3℃)", Ui.text(ph, R.id.current_value_text));
        assertEquals("25.3℃", Ui.text(ph, R.id.associated_temp));
        ExpandableListView probes = (ExpandableListView) ph.findViewById(R.id.temp_probe_list);
        int sent = cloud.requests().size();
        // Tank is already the compensation probe, as its 25.3℃ shows, so choosing it again sends
        // nothing.
        tapText(probes, "Tank");
        assertEquals(sent, cloud.requests().size());
        // The group must be opened before its Sump child row exists to be tapped.
        tapText(probes, "Sump module");
        tapText(probes, "Sump");
        assertEquals(ph.getString(R.string.change_success), toast());
        assertTrue(((CompoundButton) shown(probes, "Sump").findViewById(R.id.expandable_listview_child_radio)).isChecked());
        // The chosen probe is stored in tempadjust, whose ssid becomes 7.
        assertEquals(7, stored(9, "num", 0).getJSONObject("tempadjust").getInt("ssid"));
    }

    @Test
    public void phCalibrationIsResetToDefault() throws Exception {
        Activity ph = setting("pH/ORP module", "Reactor pH");
        ph.findViewById(R.id.default_btn).performClick();
        Ui.settle();
        assertEquals(ph.getString(R.string.change_success), toast());
        JSONObject probe = stored(9, "num", 2);
        // The default calibration values stored for probe num 2 are zero 2048 and a first adjust
        // value of 700.
        assertEquals(2048, probe.getInt("zero"));
        assertEquals(700, probe.getJSONArray("adjust").getJSONObject(0).getInt("value"));
    }

    @Test
    public void pwmPortSwitchesToFan() throws Exception {
        Activity pwm = setting("Main controller", "LED dimmer");
        ((CompoundButton) pwm.findViewById(R.id.pwm_mode_switch)).setChecked(true);
        Ui.settle();
        assertEquals(pwm.getString(R.string.change_success), toast());
        assertEquals(1, stored(10, "num", 0).getInt("led_or_fan"));
    }

    @Test
    public void buzzerTurnsOffAndOn() throws Exception {
        Activity buzzer = setting("Main controller", "Buzzer");
        CompoundButton sw = (CompoundButton) buzzer.findViewById(R.id.buzzer_switch);
        // The buzzer starts on; admin is stored as 0 when it is off and 1 when it is on.
        assertTrue(sw.isChecked());
        sw.setChecked(false);
        Ui.settle();
        assertEquals(0, stored(12, "num", 0).getInt("admin"));
        sw.setChecked(true);
        Ui.settle();
        assertEquals(buzzer.getString(R.string.change_success), toast());
        assertEquals(1, stored(12, "num", 0).getInt("admin"));
    }

    @Test
    public void failedSwitchChangesGoBackWithoutSendingAgain() throws Exception {
        // The screens and switches arrays are paired by index. The message argument names which
        // screen failed.
        String[][] screens = {{"Doser", "Calcium"}, {"Main controller", "Buzzer"},
                {"Main controller", "Tank pH"}, {"Main controller", "LED dimmer"}};
        int[] switches = {R.id.work_mode_switch, R.id.buzzer_switch, R.id.phorp_mode_switch, R.id.pwm_mode_switch};
        for (int i = 0; i < switches.length; i++) {
            // Each screen is opened fresh, so every round logs in again before its reset.
            Activity a = setting(screens[i][0], screens[i][1]);
            CompoundButton sw = (CompoundButton) a.findViewById(switches[i]);
            boolean was = sw.isChecked();
            cloud.reset();                  // the session is gone: the change fails
            sw.setChecked(!was);
            Ui.settle();
            assertEquals(screens[i][1], a.getString(R.string.change_failed), toast());
            assertEquals(screens[i][1], was, sw.isChecked());
            // One request after the reset is the failed change itself; moving the switch back must
            // not send a second one.
            assertEquals(screens[i][1], 1, cloud.requests().size());
        }
    }

    @Test
    public void failedPortAndOutletModeChangesGoBackToTheShownModeWithoutSendingAgain() throws Exception {
        Activity wave = module("Wave module");
        cloud.reset();                      // the session is gone: the change fails
        row(wave, "Wave 2").findViewById(R.id.rb_2).performClick();
        Ui.settle();
        assertEquals(wave.getString(R.string.change_failed), toast());
        assertTrue(((CompoundButton) row(wave, "Wave 2").findViewById(R.id.rb_1)).isChecked());
        // The port goes back to its shown mode, rb_1, and the failed change is sent only once.
        assertEquals(1, cloud.requests().size());

        // A second login replaces cloud, so the put below lands in the session that the outlet
        // screen is opened from.
        MainActivity main = tab(SN);
        cloud.put(SN, 14, 1, "admin", 3);   // a mode outside auto, off and on: no button shown checked
        Activity outlet = start(tap(start(tap(main, R.id.device_recycler, "Power bar")), R.id.recycler_view, "Heater"));
        cloud.reset();
        outlet.findViewById(R.id.rb_on).performClick();
        Ui.settle();
        assertEquals(outlet.getString(R.string.change_failed), toast());
        // In a RadioGroup, -1 means no button is checked, so the outlet returns to showing none
        // rather than staying on.
        assertEquals(-1, ((RadioGroup) outlet.findViewById(R.id.rb_group)).getCheckedRadioButtonId());
        assertEquals(1, cloud.requests().size());
    }

    @Test
    public void screensOpenedWithoutDeviceInfoCloseOrKeepAnEmptyName() throws Exception {
        // On a device a screen that finishes in onCreate goes no further, so only create() runs.
        for (Class<? extends Activity> c : Arrays.<Class<? extends Activity>>asList(
                DeviceInterface.class, PhOrpConfigSettingActivity.class, DosingPumpSettingActivity.class)) {
            // An empty Intent carries no device_info, and each of these screens must already be
            // finishing after create().
            assertTrue(c.getSimpleName(), Robolectric.buildActivity(c, new Intent()).create().get().isFinishing());
        }
        Activity named = Robolectric.buildActivity(ChangeNameActivity.class, new Intent()).setup().get();
        // The rename screen stays open without extras and shows an empty name.
        assertEquals("", Ui.text(named, R.id.name_edit));
    }

    @Test
    public void outletModesAreSetAndSwitchingCountShown() throws Exception {
        Activity outlet = setting("Power bar", "Heater");
        // The switching count is shown as a bare number from the outlet's stored count.
        assertEquals("48", Ui.text(outlet, R.id.switching_counter_text));
        outlet.findViewById(R.id.rb_on).performClick();
        Ui.settle();
        assertEquals(outlet.getString(R.string.change_success), toast());
        // Outlet admin values as stored: on is 2, off is 1 and auto is 0.
        assertEquals(2, stored(14, "num", 1).getInt("admin"));
        int sent = cloud.requests().size();
        // Tapping the mode that is already set must not send a request.
        outlet.findViewById(R.id.rb_on).performClick();
        Ui.settle();
        assertEquals(sent, cloud.requests().size());
        outlet.findViewById(R.id.rb_off).performClick();
        Ui.settle();
        assertEquals(1, stored(14, "num", 1).getInt("admin"));
        outlet.findViewById(R.id.rb_auto).performClick();
        Ui.settle();
        assertEquals(0, stored(14, "num", 1).getInt("admin"));
        assertEquals(50, stored(14, "num", 1).getInt("count"));
    }

    @Test
    public void manualDoseRefusesEmptyAndFractionalAmountsAndAddsAWholeOne() throws Exception {
        Activity doser = module("Doser");
        View row = row(doser, "Calcium");
        EditText amount = (EditText) row.findViewById(R.id.titre_edit);
        int sent = cloud.requests().size();
        // Both an empty amount and a fractional one are refused with change_failed, and neither
        // sends a request.
        for (String bad : new String[] {"", "2.5"}) {
            amount.setText(bad);
            row.findViewById(R.id.add_btn).performClick();
            Ui.settle();
            assertEquals(doser.getString(R.string.change_failed), toast());
        }
        assertEquals(sent, cloud.requests().size());
        amount.setText("5");
        row.findViewById(R.id.add_btn).performClick();
        Ui.settle();
        assertEquals(doser.getString(R.string.change_success), toast());
        // A successful dose clears the amount field.
        assertEquals("", amount.getText().toString());
        // The Calcium pump's total starts at 240 mL, as the total test shows, so a 5 mL dose gives
        // 245.
        assertEquals(245, stored(26, "num", 0).getInt("count"));
    }

    @Test
    public void dosingPumpModeSwitchesToSlow() throws Exception {
        Activity pump = setting("Doser", "Calcium");
        // Normal mode shows 12.0 s per 10 mL; slow mode shows 60.0 s and is stored as value 1.
        assertEquals("12.0(S)", Ui.text(pump, R.id.time_for_10ml_text));
        ((CompoundButton) pump.findViewById(R.id.work_mode_switch)).setChecked(true);
        Ui.settle();
        assertEquals(pump.getString(R.string.change_success), toast());
        assertEquals("60.0(S)", Ui.text(pump, R.id.time_for_10ml_text));
        assertEquals(1, stored(26, "num", 0).getInt("value"));
    }

    @Test
    public void dosingPumpTimeOpensUnderADecimalCommaLocale() throws Exception {
        Locale was = Locale.getDefault();
        // Germany writes decimals with a comma, yet the expected text keeps a point, so the time
        // must not follow the default locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("12.0(S)", Ui.text(setting("Doser", "Calcium"), R.id.time_for_10ml_text));
        } finally {
            // The default locale is shared across the JVM, so restoring it keeps later tests
            // unaffected.
            Locale.setDefault(was);
        }
    }

    @Test
    public void dosingPumpTotalIsCleared() throws Exception {
        Activity pump = setting("Doser", "Calcium");
        assertEquals("240(mL)", Ui.text(pump, R.id.total_count_text));
        pump.findViewById(R.id.clean_record).performClick();
        Ui.settle();
        // Clearing the record resets both the shown total and the stored count to 0.
        assertEquals("0(mL)", Ui.text(pump, R.id.total_count_text));
        assertEquals(0, stored(26, "num", 0).getInt("count"));
    }

    @Test
    public void interfacePortModeIsSet() throws Exception {
        Activity wave = module("Wave module");
        row(wave, "Wave 1").findViewById(R.id.rb_2).performClick();
        Ui.settle();
        assertEquals(wave.getString(R.string.change_success), toast());
        // rb_2 on Wave 1 stores value 2 in obj 27 for port num 0.
        assertEquals(2, stored(27, "num", 0).getInt("value"));
    }
}
