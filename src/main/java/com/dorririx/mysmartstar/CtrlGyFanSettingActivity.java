/*
 * Edits a single fan setting: an enable switch, a start temperature and a hysteresis value.
 * onResume fetches the setting on a worker thread and posts it to handler, which stores it in
 * itemInfo and fills the views. The switch writes its state into itemInfo immediately. onClick
 * validates the two temperatures, writes them into itemInfo, submits on another thread, and the
 * SUBMIT_CHANGE reply redraws the views and closes the progress dialog.
 */
package com.dorririx.mysmartstar;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.dorririx.mysmartstar.RemoteControl.CtrlGyFanInfo;

public class CtrlGyFanSettingActivity extends BaseActivity implements View.OnClickListener {
    public static final int UPDATE_INFO = 1;
    public static final int SUBMIT_CHANGE = 2;

    private ActivityTitle title;
    private Switch aSwitch;
    private TextView startTempUnit;
    private EditText startTemp;
    private TextView hysteresisTempUnit;
    private EditText hysteresisTemp;
    private Button btnSubmit;

    /**
     * The setting being edited. It is null until a fetch returns a non-null value, and the switch
     * listener and onClick both change it in place.
     */
    private CtrlGyFanInfo itemInfo;
    private ProgressDialog progressDlg;

    private StHandler handler = new StHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_INFO:
                    updateItemView((CtrlGyFanInfo) msg.obj);
                    break;
                case SUBMIT_CHANGE:
                    String hint;
                    // A non-null reply becomes the new itemInfo. On null, the views are redrawn
                    // from the local itemInfo, which still holds the values the user entered.
                    if (msg.obj != null) {
                        hint = getString(R.string.change_success);
                        updateItemView((CtrlGyFanInfo) msg.obj);
                    } else {
                        hint = getString(R.string.change_failed);
                        updateItemView(itemInfo);
                    }
                    progressDialogCancel(progressDlg, hint);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    /**
     * Fetches on a new thread on every onResume, so values that were not submitted are replaced by
     * the fetched ones.
     */
    private void updateItemInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = UPDATE_INFO;
                msg.obj = RemoteControl.getCtrlGyFanInfo();
                handler.sendMessage(msg);
            }
        }).start();
    }

    private void updateItemView(CtrlGyFanInfo info) {
        if (info != null) {
            itemInfo = info;

            // The title is a fixed string resource, not a name taken from the item.
            title.setTitle(getString(R.string.led_fan_ctrl_str));

            // itemInfo is assigned before this call, so the change listener that setChecked may
            // trigger writes the same value back and does nothing harmful.
            aSwitch.setChecked(itemInfo.isEnable());

            startTempUnit.setText(CtrlGyFanInfo.getTempUnit());
            startTemp.setText(itemInfo.getStart());

            hysteresisTempUnit.setText(CtrlGyFanInfo.getTempUnit());
            // The hysteresis field shows getMax, and onClick saves it with setMax.
            hysteresisTemp.setText(itemInfo.getMax());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ctrl_gy_fan_setting);

        progressDlg = new ProgressDialog(this);
        progressDlg.setTitle(getString(R.string.prog_dlg_title));
        progressDlg.setMessage(getString(R.string.changing));
        progressDlg.setCancelable(false);

        title = (ActivityTitle) findViewById(R.id.title);
        aSwitch = (Switch) findViewById(R.id.switch_on);
        // Index 0 gives the off label and index 1 the on label, so the array needs at least two
        // entries.
        String [] enable = getResources().getStringArray(R.array.enabled_symbol_str);
        aSwitch.setTextOff(enable[0]);
        aSwitch.setTextOn(enable[1]);
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Before the first fetch, toggling the switch changes only the widget.
                if (itemInfo == null) {
                    return;
                }
                itemInfo.setEnable(isChecked);
            }
        });
        startTempUnit = (TextView) findViewById(R.id.fan_start_temp_unit);
        startTemp = (EditText) findViewById(R.id.fan_start_temp_edit);
        hysteresisTempUnit = (TextView) findViewById(R.id.hysteresis_temp_unit);
        hysteresisTemp = (EditText) findViewById(R.id.hysteresis_edit);
        btnSubmit = (Button) findViewById(R.id.submit_button);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String tmp;

        if (itemInfo == null) {
            return;
        }
        tmp = startTemp.getText().toString();
        // An empty start temperature counts as "0", and so does an empty hysteresis below.
        if (tmp.equals(""))
            tmp = "0";
        // The start temperature is checked with checkTempRange and the hysteresis with
        // checkHysteresisRange. If the hysteresis check fails, the new start value has already
        // been stored in itemInfo.
        if (!CtrlGyFanInfo.checkTempRange(tmp)) {
            startTemp.requestFocus();
            startTemp.requestFocusFromTouch();
            Toast.makeText(this, CtrlGyFanInfo.getStartTempRangeErrorMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        itemInfo.setStart(tmp);

        tmp = hysteresisTemp.getText().toString();
        if (tmp.equals(""))
            tmp = "0";
        if (!CtrlGyFanInfo.checkHysteresisRange(tmp)) {
            hysteresisTemp.requestFocus();
            hysteresisTemp.requestFocusFromTouch();
            Toast.makeText(this, CtrlGyFanInfo.getHysteresisTempRangeErrorMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        itemInfo.setMax(tmp);

        // The dialog cannot be cancelled and stays up until handler receives the SUBMIT_CHANGE
        // result of submitChange.
        progressDlg.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = SUBMIT_CHANGE;
                msg.obj = itemInfo.submitChange();
                handler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateItemInfo();
    }
}
