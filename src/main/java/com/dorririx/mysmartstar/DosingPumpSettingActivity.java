/*
 * Shows and changes the settings of one dosing pump, read from the JSON string passed in the
 * "device_info" intent extra: its name, its work mode on a switch, its total dosed volume and its
 * time for 10 mL. Changing the mode or clearing the record shows a progress dialog and calls
 * RemoteCtrl on a new thread, which posts a CHANGE_MODE or CLEAN_RECORD message to the handler.
 * The handler closes the dialog and updates the views. The listener and the handler share
 * switch_state, the last mode the device confirmed.
 */
package com.dorririx.mysmartstar;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import org.json.JSONObject;

public class DosingPumpSettingActivity extends BaseActivity {

    private Switch aSwitch;
    private Button btnCleanRecord;
    private TextView textTotalCount;
    private TextView textTimeFor10ml;
    private ProgressDialog progressDialog;
    private ChangeName changeName;
    private SsaDosingPumpInfo dosingPumpInfo;
    /**
     * Last confirmed mode, or -1 when parsing failed; only 0 means off, so -1 also leaves the
     * switch checked.
     */
    private int switch_state = -1;

    public static final int CHANGE_MODE = 1;
    public static final int CLEAN_RECORD = 2;

    /**
     * For each message, arg1 is 1 on success and 0 on failure; CHANGE_MODE also carries the
     * requested mode in arg2.
     */
    private StHandler handler = new StHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHANGE_MODE:
                    if (msg.arg1 == 1) {
                        progressDialogCancel(progressDialog, getString(R.string.change_success));
                        // switch_state moves only after a confirmed change, so the time text is
                        // then recomputed for the new mode.
                        switch_state = msg.arg2;
                        textTimeFor10ml.setText(dosingPumpInfo.getTimeFor10ml(switch_state) + "(S)");
                    } else {
                        progressDialogCancel(progressDialog, getString(R.string.change_failed));
                        // Putting the switch back re-fires the listener. Example: switch_state 0,
                        // user checks, the request fails, setChecked(false) runs, and the listener
                        // sees false == (0 != 0) and returns without a new request.
                        aSwitch.setChecked(switch_state != 0);
                    }
                    break;
                case CLEAN_RECORD:
                    if (msg.arg1 == 1) {
                        progressDialogCancel(progressDialog, getString(R.string.change_success));
                        // The total is set to zero locally, without reading the device again.
                        textTotalCount.setText("0(mL)");
                    } else {
                        progressDialogCancel(progressDialog, getString(R.string.change_failed));
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dosing_pump_setting);

        changeName = (ChangeName) findViewById(R.id.change_name);
        aSwitch = (Switch) findViewById(R.id.work_mode_switch);
        textTotalCount = (TextView) findViewById(R.id.total_count_text);
        btnCleanRecord = (Button) findViewById(R.id.clean_record);
        textTimeFor10ml = (TextView) findViewById(R.id.time_for_10ml_text);

        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.prog_dlg_title));
        progressDialog.setMessage(getString(R.string.changing));
        // Not cancelable, so only the handler's result closes the dialog.
        progressDialog.setCancelable(false);

        String stringName = "";
        try {
            // A missing or malformed extra throws here, and the catch below handles it.
            JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("device_info"));
            dosingPumpInfo = new SsaDosingPumpInfo(jsonObject);
            stringName = dosingPumpInfo.getName();
            switch_state = dosingPumpInfo.getMode();
        } catch (Exception e) {
            e.printStackTrace();
            stringName = "";
            switch_state = -1;
        }
        // Without a pump there is nothing to show or change, so the screen closes.
        if (dosingPumpInfo == null) {
            finish();
            return;
        }

        changeName.setTitle(stringName);
        changeName.setAttrs(RemoteCtrl.DosingObj, dosingPumpInfo.getSsid(), dosingPumpInfo.getSlot());

        // Entry 0 of the array labels the off state and entry 1 the on state.
        aSwitch.setTextOff(getResources().getStringArray(R.array.dosing_pump_type_str)[0]);
        aSwitch.setTextOn(getResources().getStringArray(R.array.dosing_pump_type_str)[1]);
        aSwitch.setChecked(switch_state != 0);
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The handler putting the switch back after a failure shows the confirmed mode,
                // which needs no request.
                if (isChecked == (switch_state != 0)) {
                    return;
                }
                progressDialog.show();
                // Checked maps to mode 1 and unchecked to mode 0.
                final int newState = isChecked ? 1 : 0;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The remote call runs on this new thread, and views are changed only
                        // through the handler message.
                        boolean ret = RemoteCtrl.changeDosingPumpMode(newState, dosingPumpInfo.getSsid(), dosingPumpInfo.getSlot());
                        Message msg = new Message();
                        msg.what = CHANGE_MODE;
                        msg.arg1 = !ret ? 0 : 1;
                        // The handler adopts newState as switch_state only if arg1 reports
                        // success.
                        msg.arg2 = newState;
                        handler.sendMessage(msg);
                    }
                }).start();
            }
        });

        // Shown with a unit suffix, e.g. a count of 25 becomes "25(mL)".
        textTotalCount.setText(dosingPumpInfo.getCount() + "(mL)");
        btnCleanRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean ret = RemoteCtrl.cleanDosingPumpRecord(dosingPumpInfo.getSsid(), dosingPumpInfo.getSlot());
                        Message msg = new Message();
                        msg.what = CLEAN_RECORD;
                        msg.arg1 = !ret ? 0 : 1;
                        handler.sendMessage(msg);
                    }
                }).start();
            }
        });

        // The time for 10 mL depends on the mode, so it is read with the current switch_state.
        textTimeFor10ml.setText(dosingPumpInfo.getTimeFor10ml(switch_state) + "(S)");
    }
}
