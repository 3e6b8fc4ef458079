/*
 * Robolectric tests of the Control tab: its tiles, the program lists they open, the switches and
 * command buttons in those lists, and the pause, dosing and water-level settings screens.
 * controlTab logs in, keeps the returned CloudStandIn in s and taps the control button. open finds
 * a clickable row by its exact shown text, taps it and builds the activity that tap started.
 * Results are read back through s: stored picks one saved object by object id and num, while count
 * and submit look at the recorded requests. Each test calls controlTab first, because every helper
 * that reads s needs it set.
 */
package com.dorririx.mysmartstar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Switch;
import android.widget.TextView;

import com.dorririx.stub.CloudStandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J19-J24: the Control tab's lists, switches and one-key pause, the pause, dosing and water-level settings, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ControlListJobsTest {
    /**
     * Set by each controlTab call to the CloudStandIn of its login. stored, count and submit read
     * it, so they fail if controlTab has not run.
     */
    private CloudStandIn s;

    /** Logs in, opens MainActivity and taps the control tab button. */
    private MainActivity controlTab() throws Exception {
        s = Cloud.login(Cloud.SN);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.settle();
        main.findViewById(R.id.btn_control).performClick();
        Ui.settle();
        return main;
    }

    /**
     * The container of the tab's tiles, which row() searches for a tile's text.
     */
    private static View tiles(MainActivity main) {
        return main.findViewById(R.id.title_recycler_layout_for_control);
    }

    /**
     * The window's decor view, so a search covers everything on the screen.
     */
    private static View screen(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Taps the row or tile showing text, as the user would, and starts the screen it asks for. */
    private static Activity open(Activity from, View root, String text) {
        // row() returns null when no shown text matches, and the click then throws.
        row(root, text).performClick();
        // The intent is taken from the activity that was tapped and passed on, extras included, to
        // the screen it names.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity a = Robolectric.buildActivity(classOf(intent), intent).setup().get();
        Ui.settle();
        return a;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The nearest clickable view around the shown TextView whose text is text (a list row or a tile), or null. */
    private static View row(View v, String text) {
        // A hidden view ends the search of its whole subtree, so rows that are not visible cannot
        // match even when their text does.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The whole text must match exactly, trailing spaces included.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            // From the matched text, the climb goes up through the parents to the first view with
            // a click listener: the row or tile a user would tap.
            while (!v.hasOnClickListeners()) {
                v = (View) v.getParent();
            }
            return v;
        }
        // The search is depth-first in child order, so the first visible match wins when a text
        // appears more than once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = row(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Switch enabled(View root, String name) {
        // The enable switch is looked up inside the row found by name; the command button below is
        // found the same way, under col3.
        return (Switch) row(root, name).findViewById(R.id.col1_switch);
    }

    private static Button command(View root, String name) {
        return (Button) row(root, name).findViewById(R.id.col3_button);
    }

    /**
     * Linear scan of every object stored under objId for the one with this num. Returns null when
     * none matches, so a getInt that follows would throw.
     */
    private JSONObject stored(int objId, int num) throws Exception {
        for (JSONObject o : s.objects(Cloud.SN, objId)) {
            if (o.getInt("num") == num) {
                return o;
            }
        }
        return null;
    }

    /**
     * Counts the recorded requests that contain the substring, such as the quoted obj_id 47 the
     * pause test looks for.
     */
    private int count(String part) {
        int n = 0;
        for (String r : s.requests()) {
            n += r.contains(part) ? 1 : 0;
        }
        return n;
    }

    /** Taps submit; returns the requests it sent. */
    private List<String> submit(Activity a) {
        // Returns, as a sub-list, the requests recorded after the count taken before the click; an
        // empty result means Submit sent nothing.
        int before = s.requests().size();
        a.findViewById(R.id.submit_button).performClick();
        Ui.settle();
        List<String> all = s.requests();
        return all.subList(before, all.size());
    }

    /** Types text into a field and taps submit, which sends nothing and shows the message. */
    private void refused(Activity a, int id, String text, String message) {
        // Nothing may be sent, and the latest toast must be the expected message.
        Ui.type(a, id, text);
        assertTrue(submit(a).isEmpty());
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyTileOpensItsListShowingTheProgramAndItsStatus() throws Exception {
        MainActivity main = controlTab();
        // Each row gives a tile's text, a program row the list must show, and the text expected
        // right after that row's name, or null to skip that check. Some statuses keep a trailing
        // space.
        String[][] tiles = {
                {"One-key pause", "Feeding", "Stopped"}, {"Dosing", "Calcium dosing", null},
                {"Water level", "Reservoir refill", "Error "}, {"Temperature", "Heater", "Running "},
                {"pH", "CO2 stop", "Stopped"}, {"ORP", "Ozone", "Stopped"}, {"Timer", "Daylight", "Running "},
                {"Delay", "Skimmer restart", "Stopped"}, {"Wave", "Day waves", "Running "},
                {"Lights", "Reef LEDs", "60"}, {"Fan", "Cooling", "0"}};
        for (String[] t : tiles) {
            // MainActivity is both the screen tapped and the root searched, so each tile opens
            // afresh from the tab.
            List<String> shown = Ui.texts(screen(open(main, tiles(main), t[0])));
            int at = shown.indexOf(t[1]);
            assertTrue(t[0] + ": " + shown, at >= 0);
            if (t[2] != null) {
                // The status is the text that follows the name in layout order; for Lights and Fan
                // it is a number.
                assertEquals(t[0] + ": " + shown, t[2], shown.get(at + 1));
            }
        }
    }

    @Test
    public void listSwitchTurnsAProgramOffAndOnAndAFailedChangeFlipsBack() throws Exception {
        MainActivity main = controlTab();
        Activity list = open(main, tiles(main), "Temperature");
        enabled(screen(list), "Heater").performClick();
        Ui.settle();
        assertEquals(list.getString(R.string.change_success), ShadowToast.getTextOfLatestToast());
        assertFalse(enabled(screen(list), "Heater").isChecked());
        // Heater is num 0 of object 17, where admin 0 means off and 1 means on.
        assertEquals(0, stored(17, 0).getInt("admin"));
        enabled(screen(list), "Heater").performClick();
        Ui.settle();
        assertTrue(enabled(screen(list), "Heater").isChecked());
        assertEquals(1, stored(17, 0).getInt("admin"));

        s.reset();                          // the session is gone: the change fails
        enabled(screen(list), "Heater").performClick();
        Ui.settle();
        assertEquals(list.getString(R.string.login_http_failed), ShadowToast.getTextOfLatestToast());
        // The failed change leaves the switch checked again and shows the login failure text.
        assertTrue(enabled(screen(list), "Heater").isChecked());
    }

    @Test
    public void switchChangeAnsweredAfterAnEmptyRefreshOnResumeKeepsTheApp() throws Exception {
        // tile, row and object of each kind of switch list: programs, dosing and the Lights page's LEDs
        for (Object[] t : new Object[][] {{"Temperature", "Heater", 17}, {"Dosing", "Calcium dosing", 43},
                {"Lights", "Reef LEDs", 39}}) {
            MainActivity main = controlTab();
            row(tiles(main), (String) t[0]).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            // The controller is kept, not just the activity, so the screen can be paused and
            // resumed below.
            ActivityController<? extends Activity> list = Robolectric.buildActivity(classOf(intent), intent).setup();
            Ui.settle();
            // Where the screen has a tab_ctrl button, as the Lights page does, it is tapped before
            // the row lookup, as in the LED test.
            if (list.get().findViewById(R.id.tab_ctrl) != null) {
                list.get().findViewById(R.id.tab_ctrl).performClick();
                Ui.settle();
            }
            s.reset();                          // the session is gone: the refresh on resume finds nothing
            list.pause().resume();
            Ui.waitForWorkers();                // and its empty list waits, unshown, while the switch changes
            // Logging in again before the tap lets the switch change itself succeed, though the
            // refresh behind it came back empty.
            Cloud.login(Cloud.SN);
            enabled(screen(list.get()), (String) t[1]).performClick();
            Ui.settle();
            // The tile name labels a failure, since the same checks run for three screens.
            assertEquals((String) t[0], list.get().getString(R.string.change_success), ShadowToast.getTextOfLatestToast());
            // Each case turns its row off, so admin 0 is expected on num 0 of the row's object.
            assertEquals(0, stored((Integer) t[2], 0).getInt("admin"));
        }
    }

    @Test
    public void ledSwitchOnTheLightsPageKeepsItsLedRow() throws Exception {
        MainActivity main = controlTab();
        Activity lights = open(main, tiles(main), "Lights");
        // The LED row is looked up only after tab_ctrl has been tapped.
        lights.findViewById(R.id.tab_ctrl).performClick();
        Ui.settle();
        enabled(screen(lights), "Reef LEDs").performClick();
        Ui.settle();
        assertEquals(lights.getString(R.string.change_success), ShadowToast.getTextOfLatestToast());
        assertFalse(enabled(screen(lights), "Reef LEDs").isChecked());
        assertEquals(0, stored(39, 0).getInt("admin"));
        enabled(screen(lights), "Reef LEDs").performClick();
        Ui.settle();
        List<String> shown = Ui.texts(screen(lights));
        // After switching back on, the text right after Reef LEDs is still 60, so the row keeps
        // showing its LED value.
        assertEquals("60", shown.get(shown.indexOf("Reef LEDs") + 1));
        assertTrue(enabled(screen(lights), "Reef LEDs").isChecked());
        assertEquals(1, stored(39, 0).getInt("admin"));
    }

    @Test
    public void pauseButtonStartsAndStopsAndAPauseChangedElsewhereSendsNothing() throws Exception {
        MainActivity main = controlTab();
        Activity list = open(main, tiles(main), "One-key pause");
        // Feeding's command button starts the pause: the label turns to Stop and state 1 is stored
        // on num 0 of object 48.
        command(screen(list), "Feeding").performClick();
        Ui.settle();
        assertEquals(list.getString(R.string.executed), ShadowToast.getTextOfLatestToast());
        assertEquals("Stop", command(screen(list), "Feeding").getText().toString());
        assertEquals(1, stored(48, 0).getInt("state"));

        // A second list screen, opened from the same tile, shows the pause running and stops it,
        // storing state 0.
        Activity other = open(main, tiles(main), "One-key pause");
        command(screen(other), "Feeding").performClick();
        Ui.settle();
        assertEquals("Start", command(screen(other), "Feeding").getText().toString());
        assertEquals(0, stored(48, 0).getInt("state"));

        // So far, one command request per tap has gone out under obj_id 47.
        int sent = count("\"obj_id\":47");
        assertEquals(2, sent);
        command(screen(list), "Feeding").performClick();    // this screen still shows the pause running
        Ui.settle();
        // The count stays at 2: the first screen sends nothing, relabels its button Start, and the
        // stored state stays 0.
        assertEquals(sent, count("\"obj_id\":47"));
        assertEquals("Start", command(screen(list), "Feeding").getText().toString());
        assertEquals(0, stored(48, 0).getInt("state"));
    }

    @Test
    public void pauseSettingsShowSaveAndRejectAPauseTimeOver255() throws Exception {
        MainActivity main = controlTab();
        Activity list = open(main, tiles(main), "One-key pause");
        // The settings screen opens from the Feeding row of the list screen.
        Activity set = open(list, screen(list), "Feeding");
        assertEquals("Feeding", Ui.text(set, R.id.name_edit));
        assertEquals("10", Ui.text(set, R.id.pause_time));
        // The pause's member outlets are listed on the screen.
        assertTrue(Ui.texts(screen(set)).containsAll(Arrays.asList("Return pump", "Auto top-off", "Day waves")));

        Ui.type(set, R.id.name_edit, "Feeding time");
        Ui.type(set, R.id.pause_time, "15");
        EditText delay = (EditText) row(screen(set), "Skimmer").findViewById(R.id.delay_edit);
        delay.requestFocus();    // the outlet delay is typed last, so the focus is still there on Submit
        delay.setText("30");
        submit(set);
        assertEquals(set.getString(R.string.change_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Feeding time", stored(48, 0).getString("name"));
        assertEquals(15, stored(48, 0).getInt("pause"));
        // Skimmer is member 1 of the pause, and its typed delay of 30 is saved there.
        assertEquals(30, stored(48, 0).getJSONArray("member").getJSONObject(1).getInt("delay"));
        // A new screen built with the same intent must read the saved values back.
        Activity again = Robolectric.buildActivity(CtrlOnekeyPauseSettingActivity.class, set.getIntent()).setup().get();
        Ui.settle();
        assertEquals("Feeding time", Ui.text(again, R.id.name_edit));
        assertEquals("15", Ui.text(again, R.id.pause_time));

        // 256 is one over the 255 limit the test name gives, so nothing is sent.
        refused(again, R.id.pause_time, "256", set.getString(R.string.ERROR_PAUSE_ENTRY_DELAY_TIME_FAIL));

        s.reset();    // the session is gone: the screen loads nothing and Submit does nothing
        Activity bare = Robolectric.buildActivity(CtrlOnekeyPauseSettingActivity.class, set.getIntent()).setup().get();
        Ui.settle();
        Ui.type(bare, R.id.name_edit, "Feeding");
        // With nothing loaded, even a valid name leads to no request.
        assertTrue(submit(bare).isEmpty());
    }

    @Test
    public void dosingSettingsShowSaveAndRejectMoreThan100Doses() throws Exception {
        MainActivity main = controlTab();
        Activity list = open(main, tiles(main), "Dosing");
        Activity set = open(list, screen(list), "Calcium dosing");
        assertEquals("Calcium dosing", Ui.text(set, R.id.name_edit));
        assertEquals("12", Ui.text(set, R.id.dosing_count));
        assertEquals("40", Ui.text(set, R.id.dosing_ml));
        ExpandableListView pumps = (ExpandableListView) set.findViewById(R.id.dosing_listview);
        pumps.performItemClick(pumps.getChildAt(0), 0, 0);  // the user opens the doser's group
        Ui.settle();
        // The Calcium pump is ticked as a member.
        assertTrue(((CheckBox) row(pumps, "Calcium").findViewById(R.id.item_checkbox)).isChecked());

        Ui.type(set, R.id.dosing_count, "24");
        Ui.type(set, R.id.dosing_ml, "30");
        submit(set);
        assertEquals(set.getString(R.string.change_success), ShadowToast.getTextOfLatestToast());
        // Count and millilitres are saved as typed, 24 and 30, on num 0 of object 43.
        assertEquals(24, stored(43, 0).getInt("count"));
        assertEquals(30, stored(43, 0).getInt("ml"));
        Activity again = Robolectric.buildActivity(CtrlDosingSettingActivity.class, set.getIntent()).setup().get();
        Ui.settle();
        assertEquals("24", Ui.text(again, R.id.dosing_count));
        assertEquals("30", Ui.text(again, R.id.dosing_ml));

        refused(again, R.id.dosing_count, "101", set.getString(R.string.ERROR_DOSING_CONTROL_COUNT_VALUE_FAIL));
        // A number too large for an int gets the same range message as 101.
        refused(again, R.id.dosing_count, "99999999999", set.getString(R.string.ERROR_DOSING_CONTROL_COUNT_VALUE_FAIL));

        s.reset();    // the session is gone: the screen loads nothing, and its time field and Submit do nothing
        Activity bare = Robolectric.buildActivity(CtrlDosingSettingActivity.class, set.getIntent()).setup().get();
        Ui.settle();
        // The time field is tapped on the unloaded screen before Submit, and the test goes on only
        // if neither tap throws.
        bare.findViewById(R.id.time_start).performClick();
        Ui.type(bare, R.id.name_edit, "Dosing");
        assertTrue(submit(bare).isEmpty());
    }

    @Test
    public void waterLevelSettingsShowSaveAndRejectAHysteresisUnder2() throws Exception {
        MainActivity main = controlTab();
        Activity list = open(main, tiles(main), "Water level");
        Activity set = open(list, screen(list), "Auto top-off");
        assertEquals("Auto top-off", Ui.text(set, R.id.name_edit));
        assertEquals("30", Ui.text(set, R.id.protection_time));
        assertEquals("5", Ui.text(set, R.id.hysteresis));
        assertEquals("60", Ui.text(set, R.id.max_time));
        // The program's sensor and pump are both listed.
        assertTrue(Ui.texts(screen(set)).containsAll(Arrays.asList("Sump level", "Top-off pump")));

        Ui.type(set, R.id.hysteresis, "8");
        Ui.type(set, R.id.max_time, "90");
        submit(set);
        assertEquals(set.getString(R.string.change_success), ShadowToast.getTextOfLatestToast());
        // Hysteresis and maximum time are saved as typed, 8 and 90, on num 0 of object 20.
        assertEquals(8, stored(20, 0).getInt("hysteresis"));
        assertEquals(90, stored(20, 0).getInt("max"));
        Activity again = Robolectric.buildActivity(CtrlWaterLevelSettingActivity.class, set.getIntent()).setup().get();
        Ui.settle();
        assertEquals("8", Ui.text(again, R.id.hysteresis));
        assertEquals("90", Ui.text(again, R.id.max_time));

        // A hysteresis of 1 is under the minimum of 2 the test name gives.
        refused(again, R.id.hysteresis, "1", set.getString(R.string.ERROR_WATER_CONTROL_RANGE_VALUE_FAIL));
        // A protection time too large for an int gets its own range message.
        refused(again, R.id.protection_time, "99999999999", set.getString(R.string.ERROR_CONTROL_PROTECTION_TIME_FAIL));
    }

    @Test
    public void clearButtonClearsAWaterLevelError() throws Exception {
        MainActivity main = controlTab();
        Activity list = open(main, tiles(main), "Water level");
        // Reservoir refill is the row whose status read Error in the tiles test, and its button
        // clears that error.
        command(screen(list), "Reservoir refill").performClick();
        Ui.settle();
        assertEquals(list.getString(R.string.executed), ShadowToast.getTextOfLatestToast());
        List<String> shown = Ui.texts(screen(list));
        assertEquals("Stopped", shown.get(shown.indexOf("Reservoir refill") + 1));
        // Only bit 0x80 of num 1's state is checked: a state of 0x81 would fail and 0x01 would
        // pass.
        assertEquals(0, stored(20, 1).getInt("state") & 0x80);
    }
}
