/*
 * Shows and edits one ORP-probe control item that is fetched remotely by the item number the
 * activity was started with. onResume starts a worker thread that fetches the item, and its result
 * comes back through handler as UPDATE_INFO, where updateItemView stores it in itemInfo and fills
 * every widget and adapter. The adapters read itemInfo directly and write the user's taps
 * (selected probe, packets, groups, time ranges) straight into its objects, so itemInfo is the one
 * shared, mutable model. onClick validates the text fields in a fixed order and copies each into
 * itemInfo. It then checks the packet count and submits on another thread, and the SUBMIT_CHANGE
 * reply redraws the views and ends the progress dialog with a toast.
 */
package com.dorririx.mysmartstar;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CtrlORPProbeSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Weekday index to checkbox, 0 for Monday up to 6 for Sunday; filled in onCreate.
     * updateItemView walks keys 0 to size()-1, so the keys must stay contiguous from 0.
     */
    private Map<Integer, CheckBox> mapWday2ChkBox;
    /**
     * Reverse lookup from checkbox view id to weekday index, with the same 0 to 6 numbering as
     * mapWday2ChkBox; onCheckedChanged uses it to learn which day was toggled.
     */
    private Map<Integer, Integer> mapId2Wday = new HashMap<>();
    {
        mapId2Wday.put(R.id.monday_chkbox, 0);
        mapId2Wday.put(R.id.tuesday_chkbox, 1);
        mapId2Wday.put(R.id.wednesday_chkbox, 2);
        mapId2Wday.put(R.id.thursday_chkbox, 3);
        mapId2Wday.put(R.id.friday_chkbox, 4);
        mapId2Wday.put(R.id.saturday_chkbox, 5);
        mapId2Wday.put(R.id.sunday_chkbox, 6);
    }

    /**
     * Item number from the "ctrl_item_num" intent extra, -1 when the extra is absent; it is the
     * key passed to RemoteControl.getCtrlORPProbeItemInfo.
     */
    private int num;
    /**
     * Null until the first non-null fetch result arrives; every adapter and listener reads and
     * mutates this object.
     */
    private RemoteControl.CtrlORPProbeItemInfo itemInfo;
    private StHandler handler;
    private ProgressDialog progressDlg;
    /**
     * Message codes for handler: 1 carries a fetched item, 2 (SUBMIT_CHANGE) carries the result of
     * a submit.
     */
    public static final int UPDATE_INFO = 1;
    public static final int SUBMIT_CHANGE = UPDATE_INFO + 1;

    private ActivityTitle title;
    private EditText editName, orpCond, protectionTime, hysteresisTime;
    private ExpandExpandableListView probeList, timeRangeList, packetList;
    private RecyclerView groupList;
    private BaseExpandableListAdapter probeAdapter, packetAdapter;
    private TimeRangeAdapter timeAdapter;
    private GroupAdapter groupAdapter;
    private RadioGroup condGroup;
    private TextView orpUnit, hysteresisStr;
    private Button btnSubmit;
    private TimePickerDialog dlg;

    /**
     * Results from the worker threads reach the views only through handleMessage. For UPDATE_INFO
     * a null obj is ignored by updateItemView, so the views keep their old state. For
     * SUBMIT_CHANGE a non-null obj is taken as success and redrawn; null is failure and itemInfo
     * is redrawn, which still holds the edits onClick copied in before submitting.
     */
    public CtrlORPProbeSettingActivity() {
        handler = new StHandler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case UPDATE_INFO:
                        updateItemView((RemoteControl.CtrlORPProbeItemInfo) msg.obj);
                        break;
                    case SUBMIT_CHANGE:
                        String toast;
                        if (msg.obj != null) {
                            toast = getString(R.string.change_success);
                            updateItemView((RemoteControl.CtrlORPProbeItemInfo) msg.obj);
                        } else {
                            toast = getString(R.string.change_failed);
                            updateItemView(itemInfo);
                        }
                        // Hands the dialog opened in onClick and the outcome text to
                        // progressDialogCancel.
                        progressDialogCancel(progressDlg, toast);
                        break;
                    default:
                        // Other codes fall through to StHandler's own handling.
                        super.handleMessage(msg);
                        break;
                }
            }
        };
    }

    /**
     * Runs the remote fetch on a new thread and posts the item, or null, as UPDATE_INFO. Since
     * onResume calls this every time, coming back to the screen reloads the item and replaces any
     * edits that were not submitted.
     */
    private void updateItemInfo() {
        // update itemInfo from remote server
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = UPDATE_INFO;
                msg.obj = RemoteControl.getCtrlORPProbeItemInfo(num);
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Replaces itemInfo with info and pushes each field into its widget; a null info changes
     * nothing.
     */
    private void updateItemView(RemoteControl.CtrlORPProbeItemInfo info) {
        if (info == null) return;
        itemInfo = info;
        title.setTitle(info.getName());
        editName.setText(info.getName());
        // The listener is detached around setChecked so that filling the boxes does not fire
        // onCheckedChanged and write the same values back. It is reattached afterwards, so weekday
        // taps are only handled once an item has loaded.
        for (int i = 0; i < mapWday2ChkBox.size(); i++) {
            CheckBox cb = mapWday2ChkBox.get(i);
            cb.setOnCheckedChangeListener(null);
            cb.setChecked(info.getWeekdays(i));
            cb.setOnCheckedChangeListener(this);
        }
        // notifyDataSetChanged makes each adapter re-read itemInfo, because the adapters keep no
        // copy of their own.
        timeAdapter.notifyDataSetChanged();

        probeAdapter.notifyDataSetChanged();
        // Expands every probe device so its probes show without a tap; the count comes from the
        // newly stored list.
        for (int i = 0; i < itemInfo.probeDeviceList.size(); i++)
            probeList.expandGroup(i);
        // A cond of 1 shows as cond_ge and any other value as cond_le. If this changes the checked
        // button, the condGroup listener writes 1 or 0 back into itemInfo.
        condGroup.check(itemInfo.getCond() == 1 ? R.id.cond_ge : R.id.cond_le);
        orpCond.setText(itemInfo.getORPCond());
        orpUnit.setText(itemInfo.getORPUnit());
        // The protection value is turned into text by string concatenation.
        protectionTime.setText(itemInfo.getProtection() + "");
        hysteresisStr.setText(itemInfo.getHysteresisStr());
        hysteresisTime.setText(itemInfo.getHysteresis());
        packetAdapter.notifyDataSetChanged();
        for (int i = 0; i < itemInfo.packetDeviceList.size(); i++)
            packetList.expandGroup(i);
        groupAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ctrl_orpprobe_setting);

        // Created once and made non-cancelable, so the user cannot dismiss it while a submit is
        // running; onClick shows it.
        progressDlg = new ProgressDialog(this);
        progressDlg.setTitle(getString(R.string.prog_dlg_title));
        progressDlg.setMessage(getString(R.string.changing));
        progressDlg.setCancelable(false);

        // -1 when the extra is missing.
        num = getIntent().getIntExtra("ctrl_item_num", -1);
        title = (ActivityTitle) findViewById(R.id.title);
        editName = (EditText) findViewById(R.id.name_edit);
        probeList = (ExpandExpandableListView) findViewById(R.id.probe_listview);
        probeAdapter = new ProbeAdapter();
        probeList.setAdapter(probeAdapter);
        condGroup = (RadioGroup) findViewById(R.id.radio_cond);
        // Maps the checked button to the item's cond value: cond_ge gives 1, anything else gives
        // 0. Changes made before an item has loaded are ignored.
        condGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (itemInfo == null) return;
                itemInfo.setCond(checkedId == R.id.cond_ge ? 1 : 0);
            }
        });
        // Index 0 of the array labels cond_le and index 1 labels cond_ge, matching the cond values
        // 0 and 1 used above.
        String[] condition_type_str = getResources().getStringArray(R.array.condition_type_str);
        RadioButton rb = (RadioButton) findViewById(R.id.cond_le);
        rb.setText(condition_type_str[0]);
        rb = (RadioButton) findViewById(R.id.cond_ge);
        rb.setText(condition_type_str[1]);

        // No checked-change listener is attached here; updateItemView adds it after each load.
        mapWday2ChkBox = new HashMap<>();
        mapWday2ChkBox.put(0, (CheckBox) findViewById(R.id.monday_chkbox));
        mapWday2ChkBox.put(1, (CheckBox) findViewById(R.id.tuesday_chkbox));
        mapWday2ChkBox.put(2, (CheckBox) findViewById(R.id.wednesday_chkbox));
        mapWday2ChkBox.put(3, (CheckBox) findViewById(R.id.thursday_chkbox));
        mapWday2ChkBox.put(4, (CheckBox) findViewById(R.id.friday_chkbox));
        mapWday2ChkBox.put(5, (CheckBox) findViewById(R.id.saturday_chkbox));
        mapWday2ChkBox.put(6, (CheckBox) findViewById(R.id.sunday_chkbox));
        timeRangeList = (ExpandExpandableListView) findViewById(R.id.time_range_listview);
        timeAdapter = new TimeRangeAdapter();
        timeRangeList.setAdapter(timeAdapter);

        orpCond = (EditText) findViewById(R.id.orp_cond);
        orpUnit = (TextView) findViewById(R.id.orp_unit);
        protectionTime = (EditText) findViewById(R.id.protection_time);
        hysteresisStr = (TextView) findViewById(R.id.hysteresis_str);
        hysteresisTime = (EditText) findViewById(R.id.hysteresis);

        packetList = (ExpandExpandableListView) findViewById(R.id.packet_listview);
        packetAdapter = new PacketAdapter();
        packetList.setAdapter(packetAdapter);
        // RecyclerView needs a layout manager to place rows; this sets up a vertical list with
        // divider lines between rows.
        groupList = (RecyclerView) findViewById(R.id.group_listview);
        groupList.setLayoutManager(new LinearLayoutManager(this));
        groupList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        groupList.setItemAnimator(new DefaultItemAnimator());
        groupAdapter = new GroupAdapter();
        groupList.setAdapter(groupAdapter);

        // The activity itself handles the submit click in onClick.
        btnSubmit = (Button) findViewById(R.id.submit_button);
        btnSubmit.setOnClickListener(this);

    }

    /**
     * Validates in order: name, ORP condition, protection time, hysteresis, then the number of
     * selected packets. The first failure focuses its field (if it has one), shows a toast and
     * returns. Each field that passes is written into itemInfo before the next check, so a later
     * failure leaves the earlier fields already changed in itemInfo. Does nothing until an item
     * has loaded.
     */
    @Override
    public void onClick(View v) {
        String tmp;
        if (itemInfo == null) return;
        tmp = editName.getText().toString();
        if (!RemoteCtrl.checkName(tmp)) {
            editName.requestFocus();
            editName.requestFocusFromTouch();
            Toast.makeText(this, getString(R.string.CONFIGURE_ATTRIBUTES_JDIALOG_ERROR_PROMPT_MESSAGE_NAME), Toast.LENGTH_SHORT).show();
            return;
        }
        itemInfo.setName(tmp);

        tmp = orpCond.getText().toString();
        // A blank field is checked and stored as "0".
        if (tmp.equals("")) tmp = "0";
        if (!RemoteControl.CtrlORPProbeItemInfo.checkORPCond(tmp)) {
            orpCond.requestFocusFromTouch();
            orpCond.requestFocus();
            Toast.makeText(this, RemoteControl.CtrlORPProbeItemInfo.getORPCondSetErrorMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        itemInfo.setORPCond(tmp);

        tmp = protectionTime.getText().toString();
        int time;
        // An empty field means 0. Text that is not an int, for example a value above 2147483647,
        // means -1, which checkProtectionTime rejects.
        if (tmp.equals("")) time = 0;
        else {
            try {
                time = Integer.parseInt(tmp);
            } catch (NumberFormatException e) {
                time = -1;
            }
        }
        if (!RemoteControl.BaseCtrlItemInfo.checkProtectionTime(time)) {
            protectionTime.requestFocusFromTouch();
            protectionTime.requestFocus();
            Toast.makeText(this, getString(R.string.ERROR_CONTROL_PROTECTION_TIME_FAIL), Toast.LENGTH_SHORT).show();
            return;
        }
        // Reached only when checkProtectionTime accepted the parsed value.
        itemInfo.setProtection(time);

        tmp = hysteresisTime.getText().toString();
        // As with the ORP condition, a blank hysteresis field is checked and stored as "0".
        if (tmp.equals("")) tmp = "0";
        if (!RemoteControl.CtrlORPProbeItemInfo.checkHysteresis(tmp)) {
            hysteresisTime.requestFocusFromTouch();
            hysteresisTime.requestFocus();
            Toast.makeText(this, RemoteControl.CtrlORPProbeItemInfo.getHysteresisSetErrorMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        itemInfo.setHysteresis(tmp);

        // Collects the selected sub-devices across every packet device; more than
        // MAX_POWER_PACKET_SIZE selected stops the submit with a toast.
        List<RemoteControl.BaseCtrlItemInfo.SsaSubDevice> list = new ArrayList<>();
        for (RemoteControl.BaseCtrlItemInfo.SsaDevice device : itemInfo.packetDeviceList)
            for (RemoteControl.BaseCtrlItemInfo.SsaSubDevice packet : device.subDevList) {
                if (packet.isSelected()) list.add(packet);
            }
        if (list.size() > RemoteControl.CtrlORPProbeItemInfo.MAX_POWER_PACKET_SIZE) {
            String toast = getString(R.string.SOCKET_OUTLET_JDIALOG_ERROR_PROMPT_MESSAGE_BEFORE) + "4" + getString(R.string.count_str) + getString(R.string.outlet_str);
            Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is shown before the thread starts and is ended by the SUBMIT_CHANGE case in
        // handleMessage.
        progressDlg.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = SUBMIT_CHANGE;
                // submitChange runs on the worker thread; its result, the updated item or null,
                // decides success or failure in handleMessage.
                msg.obj = itemInfo.submitChange();
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Refetches each time the activity comes to the front, including the first start right after
     * onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateItemInfo();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Called only for the weekday checkboxes, and only after updateItemView has attached this
        // listener; the view id picks the weekday index.
        itemInfo.setWeekdays(mapId2Wday.get(buttonView.getId()), isChecked);
    }

    /**
     * One fixed header group whose children are itemInfo.timeRangeList. Start and end times are
     * stored as minutes since midnight and shown as HH:MM.
     */
    class TimeRangeAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return 1;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Zero rows until an item has loaded.
            return itemInfo == null ? 0 : itemInfo.timeRangeList.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            // The header needs no model object; its text is fixed in getGroupView.
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return itemInfo.timeRangeList.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Inflates only when there is no recycled view to reuse.
            if (convertView == null)
                convertView = LayoutInflater.from(CtrlORPProbeSettingActivity.this).inflate(R.layout.expandable_listview_parent, parent, false);
            TextView tv = (TextView) convertView.findViewById(R.id.expandable_listview_parent);
            tv.setText(getString(R.string.TIMERANGE_JDIALOG_TIME_LISTS_TITLE));
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(CtrlORPProbeSettingActivity.this).inflate(R.layout.time_range, parent, false);
            // A new holder is made on every bind, recycled or not, and all listeners are attached
            // again so that they refer to the current row's tr.
            final TimerRangeHolder itemHolder = new TimerRangeHolder(convertView);
            final RemoteControl.CtrlORPProbeItemInfo.TimeRange tr = itemInfo.timeRangeList.get(childPosition);
            itemHolder.getItemChkbox().setChecked(tr.isSelected());
            // Minutes to HH:MM: a start of 605 gives 605/60 = 10 and 605%60 = 5, shown as "10:05".
            itemHolder.getTimeStart().setText(String.format("%02d:%02d", tr.getStart() / 60, tr.getStart() % 60));
            itemHolder.getTimeEnd().setText(String.format("%02d:%02d", tr.getEnd() / 60, tr.getEnd() % 60));
            itemHolder.getTimeStart().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a 24-hour picker at the current start time. The chosen time is stored
                    // as hour*60+minute, for example 18:30 becomes 1110, and the field text is set
                    // directly without refreshing the list. dlg holds the latest picker so that
                    // its own listener can dismiss it.
                    dlg = new TimePickerDialog(CtrlORPProbeSettingActivity.this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            tr.setStart(hourOfDay * 60 + minute);
                            itemHolder.getTimeStart().setText(String.format("%02d:%02d", hourOfDay, minute));
                            dlg.dismiss();
                        }
                    }, tr.getStart() / 60, tr.getStart() % 60, true);
                    dlg.show();
                }
            });
            itemHolder.getTimeEnd().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same as the start picker but for the end time, stored in minutes through
                    // setEnd.
                    dlg = new TimePickerDialog(CtrlORPProbeSettingActivity.this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            tr.setEnd(hourOfDay * 60 + minute);
                            itemHolder.getTimeEnd().setText(String.format("%02d:%02d", hourOfDay, minute));
                            dlg.dismiss();
                        }
                    }, tr.getEnd() / 60, tr.getEnd() % 60, true);
                    dlg.show();
                }
            });
            // A row tap toggles the checkbox and copies its new state into the time range's
            // selected flag.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemHolder.getItemChkbox().toggle();
                    tr.setSelected(itemHolder.getItemChkbox().isChecked());
                }
            });

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Looks up the row's checkbox and its start and end fields once, so the binding code can
         * reach them through getters.
         */
        class TimerRangeHolder {
            public View itemView;
            private CheckBox itemChkbox;
            private EditText timeStart, timeEnd;

            public CheckBox getItemChkbox() {
                return itemChkbox;
            }

            public EditText getTimeStart() {
                return timeStart;
            }

            public EditText getTimeEnd() {
                return timeEnd;
            }

            public TimerRangeHolder(View itemView) {
                this.itemView = itemView;
                itemChkbox = (CheckBox) itemView.findViewById(R.id.range_enable);
                timeStart = (EditText) itemView.findViewById(R.id.time_start);
                timeEnd = (EditText) itemView.findViewById(R.id.time_end);
            }
        }
    }

    /**
     * Groups are the probe devices and children are their probes. A single probe in the whole list
     * can be selected, so each row uses a radio button.
     */
    class ProbeAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // Zero groups until an item has loaded; the other methods assume itemInfo is set,
            // which holds once the adapter has reported groups.
            return itemInfo == null ? 0 : itemInfo.probeDeviceList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return itemInfo.probeDeviceList.get(groupPosition).subDevList.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return itemInfo.probeDeviceList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return itemInfo.probeDeviceList.get(groupPosition).subDevList.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Stable ids come from the device's ssid for groups and the sub-device's slot for
            // children.
            return itemInfo.probeDeviceList.get(groupPosition).getSsid();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return itemInfo.probeDeviceList.get(groupPosition).subDevList.get(childPosition).getSlot();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(CtrlORPProbeSettingActivity.this).inflate(R.layout.expandable_listview_parent, parent, false);
            TextView tv = (TextView) convertView.findViewById(R.id.expandable_listview_parent);
            // Group header shows the device name.
            tv.setText(itemInfo.probeDeviceList.get(groupPosition).getName());
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(CtrlORPProbeSettingActivity.this).inflate(R.layout.expandable_listview_child, parent, false);
            RadioButton rb = (RadioButton) convertView.findViewById(R.id.expandable_listview_child_radio);
            // getChild returns the sub-device from probeDeviceList, so the cast matches.
            final RemoteControl.BaseCtrlItemInfo.SsaSubDevice probe = (RemoteControl.BaseCtrlItemInfo.SsaSubDevice) getChild(groupPosition, childPosition);
            rb.setChecked(probe.isSelected());
            TextView tv = (TextView) convertView.findViewById(R.id.expandable_listview_child_text);
            tv.setText(probe.getName());
            // Keeps one selection in the whole list, the trigger: every device's probes are
            // cleared, then the tapped probe is selected. The refresh redraws the radio buttons.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (RemoteControl.BaseCtrlItemInfo.SsaDevice device : itemInfo.probeDeviceList)
                        for (int i = 0; i < device.subDevList.size(); i++)
                            device.subDevList.get(i).setSelected(false);
                    probe.setSelected(true);
                    probeAdapter.notifyDataSetChanged();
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
     * Groups are the packet devices and children their sub-devices, any number of which can be
     * checked. The limit on how many are selected is enforced only in onClick.
     */
    class PacketAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return itemInfo == null ? 0 : itemInfo.packetDeviceList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return itemInfo.packetDeviceList.get(groupPosition).subDevList.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return itemInfo.packetDeviceList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return itemInfo.packetDeviceList.get(groupPosition).subDevList.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids come from the device ssid and sub-device slot, as in ProbeAdapter.
            return itemInfo.packetDeviceList.get(groupPosition).getSsid();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return itemInfo.packetDeviceList.get(groupPosition).subDevList.get(childPosition).getSlot();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(CtrlORPProbeSettingActivity.this).inflate(R.layout.expandable_listview_parent, parent, false);
            TextView tv = (TextView) convertView.findViewById(R.id.expandable_listview_parent);
            tv.setText(itemInfo.packetDeviceList.get(groupPosition).getName());
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(CtrlORPProbeSettingActivity.this).inflate(R.layout.expandable_check_text_child, parent, false);
            final RemoteControl.BaseCtrlItemInfo.SsaSubDevice packet = itemInfo.packetDeviceList.get(groupPosition).subDevList.get(childPosition);
            final CheckBox itemChk = (CheckBox) convertView.findViewById(R.id.item_checkbox);
            TextView tv = (TextView) convertView.findViewById(R.id.item_name);
            EditText delayEdit = (EditText) convertView.findViewById(R.id.delay_edit);
            itemChk.setChecked(packet.isSelected());
            tv.setText(packet.getName());
            // The delay field is hidden; this screen does not edit delays.
            delayEdit.setVisibility(View.GONE);
            // A row tap toggles the checkbox and copies its state into the packet's selected flag;
            // the list is not refreshed, because only this row changed.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemChk.toggle();
                    packet.setSelected(itemChk.isChecked());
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
     * Flat list of itemInfo.groupList entries with a checkbox each; any number can be selected,
     * and the choice is written straight into each entry.
     */
    class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GroupHolder(LayoutInflater.from(CtrlORPProbeSettingActivity.this).inflate(R.layout.checkbox_text_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final GroupHolder itemHolder = (GroupHolder) holder;
            // The click listener is set again on every bind, so a recycled holder always updates
            // the entry now shown at this position.
            final RemoteControl.BaseCtrlItemInfo.SsaSubDevice group = itemInfo.groupList.get(position);
            itemHolder.getItemName().setText(group.getName());
            itemHolder.getItemChkbox().setChecked(group.isSelected());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemHolder.getItemChkbox().toggle();
                    group.setSelected(itemHolder.getItemChkbox().isChecked());
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero rows until an item has loaded, which keeps onBindViewHolder from reading a null
            // itemInfo.
            return itemInfo == null ? 0 : itemInfo.groupList.size();
        }

        /**
         * Holds the row's checkbox and name, looked up once when the holder is created.
         */
        class GroupHolder extends RecyclerView.ViewHolder {
            private CheckBox itemChkbox;
            private TextView itemName;

            public CheckBox getItemChkbox() {
                return itemChkbox;
            }

            public TextView getItemName() {
                return itemName;
            }

            public GroupHolder(View itemView) {
                super(itemView);
                itemChkbox = (CheckBox) itemView.findViewById(R.id.item_checkbox);
                itemName = (TextView) itemView.findViewById(R.id.item_name);
            }
        }
    }
}
