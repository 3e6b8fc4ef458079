/*
 * Lets the user edit one fan control item: its name, the probe that triggers it, the PWM outputs
 * it drives, and its start and full-load temperatures. onResume starts a worker thread that
 * fetches the item for the number from the intent and posts it to handler. handler stores the item
 * in itemInfo and fills the views. Both list adapters read itemInfo directly, so they show no
 * groups until the first fetch arrives. The list click handlers and onClick change itemInfo in
 * place; onClick validates the fields, submits on another thread, and the SUBMIT_CHANGE reply
 * redraws the screen and closes the progress dialog.
 */
package com.dorririx.mysmartstar;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dorririx.mysmartstar.RemoteControl.BaseCtrlItemInfo;
import com.dorririx.mysmartstar.RemoteControl.CtrlFanItemInfo;

import java.util.ArrayList;
import java.util.List;

public class CtrlFanSettingActivity extends BaseActivity implements OnClickListener {
    /**
     * Message codes for handler: UPDATE_INFO carries a fetched item, and SUBMIT_CHANGE carries the
     * result of submitChange, where null means the change failed.
     */
    public static final int UPDATE_INFO = 1;
    public static final int SUBMIT_CHANGE = 2;

    private ActivityTitle title;
    private EditText editName;
    private ExpandExpandableListView tempList;
    private BaseExpandableListAdapter tempAdapter;
    private ExpandExpandableListView pwmList;
    private BaseExpandableListAdapter pwmAdapter;
    private TextView startTempStr;
    private EditText startTemp;
    private TextView fullLoadTempStr;
    private EditText fullLoadTemp;
    private Button btnSubmit;

    /**
     * The item being edited. It is null until a fetch returns a non-null item, and it is then
     * replaced by every later non-null fetch or submit result.
     */
    private CtrlFanItemInfo itemInfo;
    /**
     * Item number taken from the "ctrl_item_num" extra, or -1 when the intent has no such extra.
     */
    private int num;
    private ProgressDialog progressDlg;

    /**
     * Receives the results that the worker threads in updateItemInfo and onClick post, and applies
     * them to the views.
     */
    private StHandler handler = new StHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case UPDATE_INFO:
                updateItemView((CtrlFanItemInfo) msg.obj);
                break;
            case SUBMIT_CHANGE:
                String hint;
                // A non-null reply replaces itemInfo through updateItemView. On null, the fields
                // are redrawn from the local itemInfo, which still holds the values onClick wrote
                // into it, so the user's edits stay on screen.
                if (msg.obj != null) {
                    hint = getString(R.string.change_success);
                    updateItemView((CtrlFanItemInfo) msg.obj);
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
     * Fetches the item on a new thread and sends the result, which may be null, to handler as
     * UPDATE_INFO. Because onResume calls this, each return to the screen reloads the item and
     * overwrites edits that were not submitted.
     */
    private void updateItemInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = UPDATE_INFO;
                msg.obj = RemoteControl.getCtrlFanItemInfo(num);
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * A null info is ignored, so a failed fetch leaves the previous item and views unchanged.
     */
    private void updateItemView(CtrlFanItemInfo info) {
        if (info != null) {
            itemInfo = info;

            title.setTitle(info.getName());

            editName.setText(info.getName());

            // The adapters are notified first so that the lists know the new group counts before
            // expandGroup runs. Every group is expanded, so all probes and outputs are shown
            // without tapping.
            tempAdapter.notifyDataSetChanged();;
            for (int i=0; i<itemInfo.tempDeviceList.size(); i++) {
                tempList.expandGroup(i);
            }

            pwmAdapter.notifyDataSetChanged();
            for (int i=0; i<itemInfo.pwmDeviceList.size(); i++) {
                pwmList.expandGroup(i);
            }

            startTempStr.setText(CtrlFanItemInfo.getStartTempStr());
            startTemp.setText(itemInfo.getStartTemp());
            fullLoadTempStr.setText(CtrlFanItemInfo.getFullLoadTempStr());
            fullLoadTemp.setText(itemInfo.getFullLoadTemp());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ctrl_fan_setting);

        // Shown while a change is submitted. It cannot be cancelled, so it stays up until handler
        // closes it with progressDialogCancel.
        progressDlg = new ProgressDialog(this);
        progressDlg.setTitle(getString(R.string.prog_dlg_title));
        progressDlg.setMessage(getString(R.string.changing));
        progressDlg.setCancelable(false);

        num = getIntent().getIntExtra("ctrl_item_num", -1);

        title = (ActivityTitle) findViewById(R.id.title);

        editName = (EditText) findViewById(R.id.name_edit);

        tempList = (ExpandExpandableListView) findViewById(R.id.temp_listview);
        tempAdapter = new ProbeAdapter();
        tempList.setAdapter(tempAdapter);

        pwmList = (ExpandExpandableListView) findViewById(R.id.pwm_listview);
        pwmAdapter = new PwmAdapter();
        pwmList.setAdapter(pwmAdapter);

        startTempStr = (TextView) findViewById(R.id.start_temp_str);
        startTemp = (EditText) findViewById(R.id.start_temp);

        fullLoadTempStr = (TextView) findViewById(R.id.fullload_temp_str);
        fullLoadTemp = (EditText) findViewById(R.id.fullload_temp);

        btnSubmit = (Button) findViewById(R.id.submit_button);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String tmp;

        // Nothing can be submitted until the first fetch has filled itemInfo.
        if (itemInfo == null) {
            return;
        }
        // Each field is checked and then written into itemInfo in turn. A failing check focuses
        // that field and returns, but values stored before it stay in itemInfo. For example, a
        // valid name followed by a bad start temperature leaves the new name set.
        tmp = editName.getText().toString();
        if (!RemoteCtrl.checkName(tmp)) {
            editName.requestFocus();
            editName.requestFocusFromTouch();
            Toast.makeText(this, getString(R.string.CONFIGURE_ATTRIBUTES_JDIALOG_ERROR_PROMPT_MESSAGE_NAME),
                           Toast.LENGTH_SHORT).show();
            return;
        }
        itemInfo.setName(tmp);

        tmp = startTemp.getText().toString();
        // An empty start temperature is checked and stored as "0".
        if (tmp.equals(""))
            tmp = "0";
        if (!CtrlFanItemInfo.checkTempRange(tmp)) {
            startTemp.requestFocus();
            startTemp.requestFocusFromTouch();
            Toast.makeText(this, CtrlFanItemInfo.getTempRangeErrorMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        itemInfo.setStartTemp(tmp);

        tmp = fullLoadTemp.getText().toString();
        if (tmp.equals(""))
            tmp = "0";
        if (!CtrlFanItemInfo.checkTempRange(tmp)) {
            fullLoadTemp.requestFocus();
            fullLoadTemp.requestFocusFromTouch();
            Toast.makeText(this, CtrlFanItemInfo.getTempRangeErrorMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        itemInfo.setFullLoadTemp(tmp);

        // Runs only after both temperatures are stored, because checkTempSetting compares the
        // values already held in itemInfo.
        if (!itemInfo.checkTempSetting()) {
            Toast.makeText(this, getString(R.string.ERROR_FAN_PWM_CONTROL_THRESHOLD_VALUE_FAIL),
                           Toast.LENGTH_SHORT).show();
            return;
        }

        // Gathers the selected outputs across every PWM device. More than MAX_PWM_SIZE of them
        // blocks the submit.
        List<BaseCtrlItemInfo.SsaSubDevice> list = new ArrayList<BaseCtrlItemInfo.SsaSubDevice>();
        for (BaseCtrlItemInfo.SsaDevice ssaDevice : itemInfo.pwmDeviceList) {
            for (BaseCtrlItemInfo.SsaSubDevice pwm : ssaDevice.subDevList) {
                if (pwm.isSelected())
                    list.add(pwm);
            }
        }
        if (list.size() > CtrlFanItemInfo.MAX_PWM_SIZE) {
            String errorMsg = getString(R.string.SOCKET_OUTLET_JDIALOG_ERROR_PROMPT_MESSAGE_BEFORE) +
                              "2" + getString(R.string.count_str) +
                              getString(R.string.pwm_str);
            Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
            return;
        }

        // submitChange runs on a new thread while the dialog blocks input. Its return value goes
        // back to handler as SUBMIT_CHANGE.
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
        // Reloads the item every time the activity comes to the front, including the first time
        // after onCreate.
        updateItemInfo();
    }

    /**
     * Lists temperature probes grouped by device, with one radio choice in the whole list. Because
     * getGroupCount is 0 until itemInfo is loaded, the other methods only run after that.
     */
    class ProbeAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return (itemInfo == null ? 0 : itemInfo.tempDeviceList.size());
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return itemInfo.tempDeviceList.get(groupPosition).subDevList.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return itemInfo.tempDeviceList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return itemInfo.tempDeviceList.get(groupPosition).subDevList.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Group ids come from the device ssid and child ids from the sub-device slot.
            // hasStableIds returns true on the basis of these ids.
            return itemInfo.tempDeviceList.get(groupPosition).getSsid();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return itemInfo.tempDeviceList.get(groupPosition).subDevList.get(childPosition).getSlot();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(CtrlFanSettingActivity.this).inflate(R.layout.expandable_listview_parent, parent, false);
            }

            TextView tv = (TextView) convertView.findViewById(R.id.expandable_listview_parent);
            tv.setText(itemInfo.tempDeviceList.get(groupPosition).getName());

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(CtrlFanSettingActivity.this).inflate(R.layout.expandable_listview_child, parent, false);
            }

            final RadioButton rb = (RadioButton) convertView.findViewById(R.id.expandable_listview_child_radio);

            // getChild returns the sub-device object held in itemInfo, so setSelected in the row
            // handler changes the item that onClick later submits.
            final BaseCtrlItemInfo.SsaSubDevice probe = (BaseCtrlItemInfo.SsaSubDevice) getChild(groupPosition, childPosition);

            rb.setChecked(probe.isSelected());

            TextView tv = (TextView) convertView.findViewById(R.id.expandable_listview_child_text);
            tv.setText(probe.getName());

            // A row click clears the probes of every device, so the list keeps exactly one
            // selected probe: the trigger.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (BaseCtrlItemInfo.SsaDevice device : itemInfo.tempDeviceList)
                        for (int i=0; i<device.subDevList.size(); i++)
                            device.subDevList.get(i).setSelected(false);
                    probe.setSelected(true);
                    // A full redraw is needed because radio buttons in other groups may have to
                    // clear, not only the one in this row.
                    tempAdapter.notifyDataSetChanged();
                }
            });

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Lists PWM outputs grouped by device, with a checkbox for each output. Any number of outputs
     * can be ticked here, and onClick enforces the limit. getGroupCount is 0 while itemInfo is
     * null, so the other methods run only after it is loaded.
     */
    class PwmAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return (itemInfo == null ? 0 : itemInfo.pwmDeviceList.size());
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return itemInfo.pwmDeviceList.get(groupPosition).subDevList.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return itemInfo.pwmDeviceList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return itemInfo.pwmDeviceList.get(groupPosition).subDevList.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return itemInfo.pwmDeviceList.get(groupPosition).getSsid();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return itemInfo.pwmDeviceList.get(groupPosition).subDevList.get(childPosition).getSlot();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(CtrlFanSettingActivity.this).inflate(R.layout.expandable_listview_parent, parent, false);
            }

            TextView tv = (TextView) convertView.findViewById(R.id.expandable_listview_parent);
            tv.setText(itemInfo.pwmDeviceList.get(groupPosition).getName());

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(CtrlFanSettingActivity.this).inflate(R.layout.expandable_check_text_child, parent, false);
            }

            // The output object is taken straight from itemInfo, so ticking it changes the item
            // that is submitted.
            final BaseCtrlItemInfo.SsaSubDevice pwm = itemInfo.pwmDeviceList.get(groupPosition).subDevList.get(childPosition);

            final CheckBox itemChk = (CheckBox) convertView.findViewById(R.id.item_checkbox);
            TextView tv = (TextView) convertView.findViewById(R.id.item_name);
            EditText delayEdit = (EditText) convertView.findViewById(R.id.delay_edit);

            itemChk.setChecked(pwm.isSelected());

            tv.setText(pwm.getName());

            // The shared row layout contains a delay field that this list does not use, so it is
            // hidden.
            delayEdit.setVisibility(View.GONE);
            
            // A row click toggles the box and copies its new state into the output. Only this row
            // changes, so no notifyDataSetChanged is needed.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemChk.toggle();
                    pwm.setSelected(itemChk.isChecked());
                }
            });

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
