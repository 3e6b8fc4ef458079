/*
 * Hosts five fragments declared in the layout and switches between them with a bottom row of icon
 * buttons. The fragments are looked up once into an array indexed by the *_INDEX constants. Each
 * button calls changeFragment, which hides every fragment and then shows the one at its index. The
 * fragment at fragmentIndex, initially the device fragment, is the one shown at start.
 */
package com.dorririx.mysmartstar;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.joanzapata.iconify.IconDrawable;

public class MainActivity extends BaseActivity {

    public static final int DEVICE_INDEX = 0;
    public static final int CONTROL_INDEX = 1;
    public static final int ALARM_INDEX = 2;
    public static final int MONITOR_INDEX = 3;
    public static final int SYSTEM_INDEX = 4;
    /**
     * Number of tabs and size of fragments; valid indexes run from 0 to MAX_INDEX-1.
     */
    public static final int MAX_INDEX = 5;

    private ImageButton btnDevice;
    private ImageButton btnControl;
    private ImageButton btnAlarm;
    private ImageButton btnMonitor;
    private ImageButton btnSystem;

    private FragmentManager fragmentManager;
    private Fragment[] fragments;
    /**
     * Index of the visible fragment. onCreate shows the fragment at this index, so this value
     * decides the starting tab.
     */
    int fragmentIndex = DEVICE_INDEX;

    /**
     * Static helper that lets other screens open this activity with a plain explicit intent.
     */
    public static void startAction(Context context){
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    private void hideAllFragments() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            transaction.hide(fragment);
        }
        transaction.commit();
    }

    /**
     * Hiding and showing happen in two separate commits: first every fragment is hidden, including
     * the current one, and then fragments[index] is shown. Choosing the tab that is already
     * visible hides it and shows it again.
     */
    private void changeFragment(int index) {
        hideAllFragments();
        fragmentIndex = index;
        fragmentManager.beginTransaction().show(fragments[index]).commit();
    }

    /**
     * The view with this id must be a LinearLayout. The colour string is parsed by
     * Color.parseColor, for example "#0099ff".
     */
    private void setLayoutBackgroundColor(int id, String color) {
        LinearLayout layout = (LinearLayout) findViewById(id);
        layout.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * Builds an icon drawable for the given glyph, tinted with StIcon.ICON_COLOR, and sets it on
     * the button.
     */
    private void bottonSetIcon(ImageButton btn, StIcon id) {
        IconDrawable icon = new IconDrawable(btn.getContext(), id);
        icon.color(StIcon.ICON_COLOR);
        btn.setImageDrawable(icon);
    }

    /**
     * Wires each tab button to its fragment index and sets the button's icon and the background
     * colour of its layout.
     */
    private void bottonsInit() {
        btnDevice = (ImageButton) findViewById(R.id.btn_device);
        btnDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFragment(DEVICE_INDEX);
            }
        });
        bottonSetIcon(btnDevice, StIcon.st_device);
        setLayoutBackgroundColor(R.id.layout_device, "#0099ff");;

        btnControl = (ImageButton) findViewById(R.id.btn_control);
        btnControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFragment(CONTROL_INDEX);
            }
        });
        bottonSetIcon(btnControl, StIcon.st_control);
        setLayoutBackgroundColor(R.id.layout_control, "#ff9900");;

        btnAlarm = (ImageButton) findViewById(R.id.btn_alarm);
        btnAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFragment(ALARM_INDEX);
            }
        });
        bottonSetIcon(btnAlarm, StIcon.st_alarm);
        setLayoutBackgroundColor(R.id.layout_alarm, "#ff0099");

        btnMonitor = (ImageButton) findViewById(R.id.btn_monitor);
        btnMonitor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFragment(MONITOR_INDEX);
            }
        });
        bottonSetIcon(btnMonitor, StIcon.st_monitor);
        setLayoutBackgroundColor(R.id.layout_monitor, "#cc66ff");

        btnSystem = (ImageButton) findViewById(R.id.btn_system);
        btnSystem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFragment(SYSTEM_INDEX);
            }
        });
        bottonSetIcon(btnSystem, StIcon.st_system);
        setLayoutBackgroundColor(R.id.layout_system, "#333333");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        fragmentManager = getFragmentManager();
        // The array must be filled before hideAllFragments runs, because that method hides every
        // entry.
        fragments = new Fragment[MAX_INDEX];
        fragments[MainActivity.DEVICE_INDEX] = fragmentManager.findFragmentById(R.id.frag_device);
        fragments[MainActivity.CONTROL_INDEX] = fragmentManager.findFragmentById(R.id.frag_control);
        fragments[MainActivity.ALARM_INDEX] = fragmentManager.findFragmentById(R.id.frag_alarm);
        fragments[MainActivity.MONITOR_INDEX] = fragmentManager.findFragmentById(R.id.frag_monitor);
        fragments[MainActivity.SYSTEM_INDEX] = fragmentManager.findFragmentById(R.id.frag_system);
        hideAllFragments();
        // Shows the starting tab only after every fragment has been hidden.
        fragmentManager.beginTransaction().show(fragments[fragmentIndex]).commit();

        bottonsInit();
    }
}
