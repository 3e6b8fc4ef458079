/*
 * Edits one pH-probe control item. On each resume a worker thread fetches the item by the number
 * passed in the launching intent, and the handler copies it into the form and the four list
 * adapters. The form, the weekday checkboxes and all four adapters read and write the same
 * itemInfo object, so selecting rows, toggling weekdays or picking times changes it in place. The
 * submit button validates the text fields, copies them into itemInfo, checks the outlet count and
 * sends itemInfo from a worker thread; the handler then redraws the form and shows a success or
 * failure toast. Until the first fetch arrives, itemInfo is null and the adapters report no rows.
 */
package com.dorririx.mysmartstar;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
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

import com.dorririx.mysmartstar.RemoteControl.BaseCtrlItemInfo;
import com.dorririx.mysmartstar.RemoteControl.CtrlPHProbeItemInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CtrlPHProbeSettingActivity extends BaseActivity
        implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Message codes for the handler. UPDATE_INFO carries a freshly fetched item, and SUBMIT_CHANGE
     * carries the result of submitChange, where null means failure.
     */
    public static final int UPDATE_INFO = 1;
    public static final int SUBMIT_CHANGE = 2;
    /**
     * Maps weekday index 0 (Monday) to 6 (Sunday) to its checkbox and is filled in onCreate.
     * updateItemView reads it with get(i) for i from 0 to size-1, so the keys must stay contiguous
     * from 0 or that loop gets a null checkbox.
     */
    private Map<Integer, CheckBox> mapWday2ChkBox;
    /**
     * Reverse lookup from checkbox view id to weekday index, so onCheckedChanged can tell which
     * day the changed checkbox stands for.
     */
    private Map<Integer, Integer> mapId2Wday = new HashMap<>();
    private ExpandExpandableListView timeRangeList;
    private Button btnSubmit;
    private ActivityTitle title;
    /**
     * The item being edited; null until the first fetch returns a value. Each non-null fetch or
     * submit result replaces it, which drops any edits not yet submitted.
     */
    private CtrlPHProbeItemInfo itemInfo;
    /**
     * Item number read from the intent extra "ctrl_item_num", or -1 when the extra is missing; it
     * is passed unchanged to the fetch.
     */
    private int num;
    private EditText editName;
    private ExpandExpandableListView probeList;
    private BaseExpandableListAdapter probeAdapter;
    private ExpandExpandableListView packetList;
    private BaseExpandableListAdapter packetAdapter;
    private RecyclerView groupList;
    private TimeRangeAdapter timeAdapter;
    private EditText phCond;
    private EditText protectionTime;
    private EditText hysteresisTime;
    private TextView hysteresisStr;
    private GroupAdapter groupAdapter;
    private TextView phUnit;
    private RadioGroup condGroup;
    private ProgressDialog progressDlg;
    /**
     * The time picker that is open now. It is kept in a field so its own OnTimeSetListener can
     * dismiss it, and opening another picker overwrites it.
     */
    private TimePickerDialog dlg;

    {
        // Runs at construction, before onCreate, so the lookup is ready whenever a weekday
        // listener fires; Monday is 0 and Sunday is 6, the same order as mapWday2ChkBox.
        mapId2Wday.put(R.id.monday_chkbox, 0);
        mapId2Wday.put(R.id.tuesday_chkbox, 1);
        mapId2Wday.put(R.id.wednesday_chkbox, 2);
        mapId2Wday.put(R.id.thursday_chkbox, 3);
        mapId2Wday.put(R.id.friday_chkbox, 4);
        mapId2Wday.put(R.id.saturday_chkbox, 5);
        mapId2Wday.put(R.id.sunday_chkbox, 6);
    }

    /**
     * Receives the Messages sent by the worker threads in updateItemInfo and onClick and applies
     * their results to the views; codes other than these two go to the StHandler superclass.
     */
    private StHandler handler = new StHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_INFO:
                    updateItemView((CtrlPHProbeItemInfo) msg.obj);
                    break;
                case SUBMIT_CHANGE: {
                    String toast;
                    // A non-null result is taken as the accepted item and shown. A null result
                    // counts as failure, and the form is redrawn from itemInfo, which already
                    // holds the values onClick copied in, so the user's entries stay on screen.
                    if (msg.obj != null) {
                        toast = getString(R.string.change_success);
                        updateItemView((CtrlPHProbeItemInfo) msg.obj);
                    } else {
                        toast = getString(R.string.change_failed);
                        updateItemView(itemInfo);
                    }
                    // progressDialogCancel gets the dialog opened in onClick and the toast text
                    // chosen above.
                    progressDialogCancel(progressDlg, toast);
                    break;
                }
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * Fetches the item for num on a new thread and hands it to the handler as UPDATE_INFO. A null
     * result is passed on and then ignored by updateItemView, which leaves the form as it was.
     */
    private void updateItemInfo() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                msg.what = UPDATE_INFO;
                msg.obj = RemoteControl.getCtrlPHProbeItemInfo(num);
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Copies info into every form field and refreshes the adapters, which read itemInfo directly;
     * a null info changes nothing. itemInfo is assigned first because the adapters and the
     * listeners re-attached below use it.
     */
    private void updateItemView(CtrlPHProbeItemInfo info) {
        if (info != null) {
            this.itemInfo = info;
            title.setTitle(info.getName());
            editName.setText(info.getName());
            for (int i = 0; i < mapWday2ChkBox.size(); i++) {
                CheckBox cb = mapWday2ChkBox.get(i);
                // The listener is detached while the state is set, so this programmatic change
                // does not call onCheckedChanged and write back into the item. Re-attaching it
                // here is also the point from which weekday taps start reaching itemInfo.
                cb.setOnCheckedChangeListener(null);
                cb.setChecked(info.getWeekdays(i));
                cb.setOnCheckedChangeListener(this);
            }
            timeAdapter.notifyDataSetChanged();
            probeAdapter.notifyDataSetChanged();
            // Each probe device group is expanded so every probe is visible without tapping its
            // header; the packet devices below get the same treatment.
            for (int i = 0; i < itemInfo.probeDeviceList.size(); i++) {
                probeList.expandGroup(i);
            }
            // A cond of 1 selects cond_ge and any other value selects cond_le. check also fires
            // the RadioGroup listener, which stores the same value again.
            condGroup.check(itemInfo.getCond() == 1 ? R.id.cond_ge : R.id.cond_le);
            phCond.setText(itemInfo.getPHCond());
            phUnit.setText(itemInfo.getPHUnit());
            // The int is turned into a String first because TextView.setText(int) would treat the
            // number as a string resource id.
            protectionTime.setText(itemInfo.getProtection() + "");
            hysteresisStr.setText(itemInfo.getHysteresisStr());
            hysteresisTime.setText(itemInfo.getHysteresis());
            packetAdapter.notifyDataSetChanged();
            for (int i = 0; i < itemInfo.packetDeviceList.size(); i++) {
                packetList.expandGroup(i);
            }
            groupAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ctrl_phprobe_setting);
        // Non-cancelable dialog shown while a submit runs; the SUBMIT_CHANGE branch of the handler
        // closes it.
        progressDlg = new ProgressDialog(this);
        progressDlg.setTitle(
                getString(R.string.prog_dlg_title));
        progressDlg.setMessage(
                getString(R.string.changing));
        progressDlg.setCancelable(false);
        Intent intent = getIntent();
        num = intent.getIntExtra("ctrl_item_num", -1);
        title = findViewById(R.id.title);
        editName = findViewById(R.id.name_edit);
        probeList = findViewById(R.id.probe_listview);
        // The adapters are attached before any data exists. Each reports no groups or rows while
        // itemInfo is null, and updateItemView refreshes them once an item arrives.
        probeAdapter = new ProbeAdapter();
        probeList.setAdapter(probeAdapter);
        condGroup = findViewById(R.id.radio_cond);
        condGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ignores changes made before the first item arrives. After that, each selection
                // is written straight into itemInfo, with cond_ge stored as 1 and any other button
                // as 0.
                if (itemInfo == null) {
                    return;
                }
                itemInfo.setCond(checkedId == R.id.cond_ge ? 1 : 0);
            }
        });
        // Entry 0 labels cond_le and entry 1 labels cond_ge, so the array must hold at least two
        // strings.
        String[] condition_type_str = getResources().getStringArray(R.array.condition_type_str);
        RadioButton rb = findViewById(R.id.cond_le);
        rb.setText(condition_type_str[0]);
        RadioButton rb1 = findViewById(R.id.cond_ge);
        rb1.setText(condition_type_str[1]);
        // Keys 0 to 6 follow the same Monday-first order as mapId2Wday.
        mapWday2ChkBox = new HashMap<>();
        mapWday2ChkBox.put(0, (CheckBox) findViewById(R.id.monday_chkbox));
        mapWday2ChkBox.put(1, (CheckBox) findViewById(R.id.tuesday_chkbox));
        mapWday2ChkBox.put(2, (CheckBox) findViewById(R.id.wednesday_chkbox));
        mapWday2ChkBox.put(3, (CheckBox) findViewById(R.id.thursday_chkbox));
        mapWday2ChkBox.put(4, (CheckBox) findViewById(R.id.friday_chkbox));
        mapWday2ChkBox.put(5, (CheckBox) findViewById(R.id.saturday_chkbox));
        mapWday2ChkBox.put(6, (CheckBox) findViewById(R.id.sunday_chkbox));
        timeRangeList = findViewById(R.id.time_range_listview);
        timeAdapter = new TimeRangeAdapter();
        timeRangeList.setAdapter(timeAdapter);
        phCond = findViewById(R.id.ph_cond);
        phUnit = findViewById(R.id.ph_unit);
        protectionTime = findViewById(R.id.protection_time);
        hysteresisStr = findViewById(R.id.hysteresis_str);
        hysteresisTime = findViewById(R.id.hysteresis);
        packetList = findViewById(R.id.packet_listview);
        packetAdapter = new PacketAdapter();
        packetList.setAdapter(packetAdapter);
        groupList = findViewById(R.id.group_listview);
        // The group list is a RecyclerView, so unlike the expandable lists it needs a layout
        // manager; it gets a vertical layout with divider lines between rows.
        groupList.setLayoutManager(new LinearLayoutManager(this));
        groupList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        groupList.setItemAnimator(new DefaultItemAnimator());
        groupAdapter = new GroupAdapter();
        groupList.setAdapter(groupAdapter);
        btnSubmit = findViewById(R.id.submit_button);
        btnSubmit.setOnClickListener(this);
    }

    /**
     * Registered on the submit button. Does nothing before the first fetch. Checks the fields in
     * this order: name, pH condition, protection time, hysteresis, then outlet count. The first
     * failure focuses that field, shows a toast and returns. Each field that passes is written
     * into itemInfo before the next one is checked, so an early return still leaves the earlier
     * fields changed in itemInfo, although nothing is submitted.
     */
    @Override
    public void onClick(View v) {
        if (itemInfo == null) {
            return;
        }
        String tmp = editName.getText().toString();
        if (!RemoteCtrl.checkName(tmp)) {
            editName.requestFocus();
            editName.requestFocusFromTouch();
            Toast.makeText(this, getString(R.string.CONFIGURE_ATTRIBUTES_JDIALOG_ERROR_PROMPT_MESSAGE_NAME), Toast.LENGTH_SHORT).show();
            return;
        }
        itemInfo.setName(tmp);
        tmp = phCond.getText().toString();
        // An empty pH field is treated as "0" and then validated like typed text; the hysteresis
        // field below works the same way.
        if (tmp.equals("")) {
            tmp = "0";
        }
        if (!CtrlPHProbeItemInfo.checkPHCond(tmp)) {
            phCond.requestFocusFromTouch();
            phCond.requestFocus();
            Toast.makeText(this, CtrlPHProbeItemInfo.getPHCondSetErrorMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        itemInfo.setPHCond(tmp);
        tmp = protectionTime.getText().toString();
        int time;
        // An empty protection field counts as 0 and still goes through the range check.
        if (tmp.equals("")) {
            time = 0;
        } else {
            // Text that is not a decimal int, for example a value above 2147483647, counts as -1,
            // which checkProtectionTime rejects.
            try {
                time = Integer.parseInt(tmp);
            } catch (NumberFormatException e) {
                time = -1;
            }
        }
        if (!BaseCtrlItemInfo.checkProtectionTime(time)) {
            protectionTime.requestFocusFromTouch();
            protectionTime.requestFocus();
            Toast.makeText(this, getString(R.string.ERROR_CONTROL_PROTECTION_TIME_FAIL), Toast.LENGTH_SHORT).show();
            return;
        }
        itemInfo.setProtection(time);
        tmp = hysteresisTime.getText().toString();
        if (tmp.equals("")) {
            tmp = "0";
        }
        if (!CtrlPHProbeItemInfo.checkHysteresis(tmp)) {
            hysteresisTime.requestFocusFromTouch();
            hysteresisTime.requestFocus();
            Toast.makeText(this, CtrlPHProbeItemInfo.getHysteresisSetErrorMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        itemInfo.setHysteresis(tmp);
        // Collects every selected outlet across all packet devices, so the limit applies to the
        // total. Three outlets on one device and two on another count as five.
        List<BaseCtrlItemInfo.SsaSubDevice> list = new ArrayList<>();
        for (BaseCtrlItemInfo.SsaDevice device: itemInfo.packetDeviceList) {
            for (BaseCtrlItemInfo.SsaSubDevice packet: device.subDevList) {
                if (packet.isSelected()) {
                    list.add(packet);
                }
            }
        }
        if (list.size() > CtrlPHProbeItemInfo.MAX_POWER_PACKET_SIZE) {
            // The message joins the prefix string, the limit, the count string and the outlet
            // string with no separators added.
            String toast = getString(R.string.SOCKET_OUTLET_JDIALOG_ERROR_PROMPT_MESSAGE_BEFORE) +
                    CtrlPHProbeItemInfo.MAX_POWER_PACKET_SIZE +
                    getString(R.string.count_str) +
                    getString(R.string.outlet_str);
            Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog stays up until the handler receives SUBMIT_CHANGE. submitChange runs on a new
        // thread, and its return value, null on failure, becomes msg.obj.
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

    /**
     * Refetches on every resume, including the first one after onCreate, so coming back to this
     * screen reloads the item and replaces any edits not yet submitted.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateItemInfo();
    }

    /**
     * Set only on the weekday checkboxes, and only by updateItemView after itemInfo is assigned,
     * so itemInfo is non-null here. The view id is mapped back to 0 to 6 through mapId2Wday.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        itemInfo.setWeekdays(mapId2Wday.get(buttonView.getId()), isChecked);
    }

    /**
     * One fixed header group whose children are the item's time ranges. Row taps and time picks
     * write straight into the TimeRange objects held by itemInfo.
     */
    class TimeRangeAdapter extends BaseExpandableListAdapter {
        @Override
        public int getGroupCount() {
            return 1;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // No rows before the first fetch, although the single header group is still reported.
            return itemInfo == null ? 0 : itemInfo.timeRangeList.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            // The header has no data object; getGroupView draws a fixed title for it.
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
            // Row ids are plain positions within the one group.
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(CtrlPHProbeSettingActivity.this).inflate(R.layout.expandable_listview_parent, parent, false);
            }
            TextView tv = convertView.findViewById(R.id.expandable_listview_parent);
            tv.setText(getString(R.string.TIMERANGE_JDIALOG_TIME_LISTS_TITLE));
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(CtrlPHProbeSettingActivity.this).inflate(R.layout.time_range, parent, false);
            }
            // A new holder is made on every bind, and the listeners below are replaced each time,
            // so a recycled row always acts on the range tr it now shows.
            TimerRangeHolder itemHolder = new TimerRangeHolder(convertView);
            final CtrlPHProbeItemInfo.TimeRange tr = itemInfo.timeRangeList.get(childPosition);
            itemHolder.getItemChkbox().setChecked(tr.isSelected());
            // Times are minutes since midnight: 570 gives 570 / 60 = 9 and 570 % 60 = 30, shown as
            // "09:30".
            itemHolder.getTimeStart().setText(String.format("%02d:%02d", tr.getStart() / 60, tr.getStart() % 60));
            itemHolder.getTimeEnd().setText(String.format("%02d:%02d", tr.getEnd() / 60, tr.getEnd() % 60));
            itemHolder.getTimeStart().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker opens in 24-hour mode at the current start. Picking 23:45 stores
                    // 23 * 60 + 45 = 1425 and updates only this row's text rather than refreshing
                    // the list.
                    dlg = new TimePickerDialog(CtrlPHProbeSettingActivity.this, new TimePickerDialog.OnTimeSetListener() {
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
                    // Works like the start picker but reads and writes the end time through getEnd
                    // and setEnd.
                    dlg = new TimePickerDialog(CtrlPHProbeSettingActivity.this, new TimePickerDialog.OnTimeSetListener() {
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
            // A tap anywhere on the row toggles its checkbox and then copies the new state into
            // tr; the group and outlet rows follow the same pattern.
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
         * Looks up the enable checkbox and the two time fields of one time_range row once per
         * bind.
         */
        class TimerRangeHolder {
            private CheckBox itemChkbox;
            public View itemView;
            private EditText timeStart;
            private EditText timeEnd;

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
                itemChkbox = itemView.findViewById(R.id.range_enable);
                timeStart = itemView.findViewById(R.id.time_start);
                timeEnd = itemView.findViewById(R.id.time_end);
            }
        }
    }

    /**
     * Shows itemInfo.groupList as checkbox rows. Selections are written straight into the
     * SsaSubDevice objects, which are sent with the rest of itemInfo on submit.
     */
    class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new GroupHolder(LayoutInflater.from(CtrlPHProbeSettingActivity.this).inflate(R.layout.checkbox_text_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            GroupHolder itemHolder = (GroupHolder)holder;
            // The click listener is set again on every bind, so a recycled holder always toggles
            // the group at its current position.
            final BaseCtrlItemInfo.SsaSubDevice group = itemInfo.groupList.get(position);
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
            // No rows while itemInfo is null, so onBindViewHolder, which reads itemInfo without a
            // check, is not reached before the first fetch.
            return itemInfo == null ? 0 : itemInfo.groupList.size();
        }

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
                itemChkbox = itemView.findViewById(R.id.item_checkbox);
                itemName = itemView.findViewById(R.id.item_name);
            }
        }
    }

    /**
     * Shows the packet devices as groups with their outlets as checkbox children. onClick reads
     * the selected outlets back for the count limit.
     */
    class PacketAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // The group count is 0 while itemInfo is null, so the other methods, which read
            // itemInfo without a check, are not reached before the first fetch.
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
            // Group ids come from getSsid and child ids from getSlot, and hasStableIds reports
            // them as stable.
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
            if (convertView == null) {
                convertView = LayoutInflater.from(CtrlPHProbeSettingActivity.this).inflate(R.layout.expandable_listview_parent, parent, false);
            }
            TextView tv = convertView.findViewById(R.id.expandable_listview_parent);
            tv.setText(itemInfo.packetDeviceList.get(groupPosition).getName());
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(CtrlPHProbeSettingActivity.this).inflate(R.layout.expandable_check_text_child, parent, false);
            }
            final BaseCtrlItemInfo.SsaSubDevice packet = itemInfo.packetDeviceList.get(groupPosition).subDevList.get(childPosition);
            final CheckBox itemChk = convertView.findViewById(R.id.item_checkbox);
            TextView tv = convertView.findViewById(R.id.item_name);
            EditText delayEdit = convertView.findViewById(R.id.delay_edit);
            itemChk.setChecked(packet.isSelected());
            tv.setText(packet.getName());
            // The shared child layout has a delay field, and this list hides it on every row.
            delayEdit.setVisibility(View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling the checkbox and then storing its new state keeps the row and the
                    // outlet's selection in step.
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
     * Lists probe devices with their probes as radio rows. One probe in the whole list is
     * selected: the trigger.
     */
    class ProbeAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // The same null guard as the other adapters keeps the unchecked methods below from
            // running before the first fetch.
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
            if (convertView == null) {
                convertView = LayoutInflater.from(CtrlPHProbeSettingActivity.this).inflate(R.layout.expandable_listview_parent, parent, false);
            }
            TextView tv = convertView.findViewById(R.id.expandable_listview_parent);
            tv.setText(itemInfo.probeDeviceList.get(groupPosition).getName());
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(CtrlPHProbeSettingActivity.this).inflate(R.layout.expandable_listview_child, parent, false);
            }
            RadioButton rb = convertView.findViewById(R.id.expandable_listview_child_radio);
            // Fetched through getChild, so the row and its click listener refer to the probe at
            // this exact position.
            final BaseCtrlItemInfo.SsaSubDevice probe = (BaseCtrlItemInfo.SsaSubDevice)getChild(groupPosition, childPosition);
            rb.setChecked(probe.isSelected());
            TextView tv = convertView.findViewById(R.id.expandable_listview_child_text);
            tv.setText(probe.getName());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only one probe in the whole list may be selected: the trigger
                    for (BaseCtrlItemInfo.SsaDevice device : itemInfo.probeDeviceList) {
                        for (int i = 0; i < device.subDevList.size(); i++) {
                            device.subDevList.get(i).setSelected(false);
                        }
                    }
                    probe.setSelected(true);
                    // All rows are redrawn because the radio that was cleared may sit in a
                    // different group from the one tapped.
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
}
