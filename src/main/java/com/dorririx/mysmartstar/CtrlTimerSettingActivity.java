/*
 * Shows one timer control item, fetched by its number, and lets the user edit its name, weekdays,
 * time ranges, selected outlet packets and groups, then sends the edited item back. Fetching and
 * submitting run on worker threads that post UPDATE_INFO or SUBMIT_CHANGE to the handler, which
 * stores the result in itemInfo and redraws every list through updateItemView. The three adapters
 * read itemInfo directly and show nothing until it is set. Their click listeners write selections
 * straight into it, so a submit sends whatever the views have changed. onClick checks the name,
 * the ranges and the packet count before a submit starts.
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
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for the weekday checkboxes and the submit button; the checkbox listener
 * is attached only once an item has loaded.
 */
public class CtrlTimerSettingActivity extends BaseActivity
    implements CompoundButton.OnCheckedChangeListener, View.OnClickListener{

    /**
     * Message codes for the handler: UPDATE_INFO carries a freshly fetched item, and SUBMIT_CHANGE
     * carries the item returned by submitChange, or null when it failed.
     */
    public static final int UPDATE_INFO = 1;
    public static final int SUBMIT_CHANGE = 2;

    private ActivityTitle title;
    private EditText editName;
    /**
     * Maps weekday index 0 (Monday) through 6 (Sunday) to its checkbox; updateItemView walks it by
     * index, so the keys must stay contiguous from 0.
     */
    private Map<Integer, CheckBox> mapWday2ChkBox;
    /**
     * Reverse lookup from a checkbox view id to the same weekday index; the instance initializer
     * fills it before any checkbox callback can run.
     */
    private Map<Integer, Integer> mapId2Wday = new HashMap();
    private RecyclerView rangeList;
    private ExpandExpandableListView packetList;
    private RecyclerView groupList;
    private TimerRangeAdapter rangeAdapter;
    private BaseExpandableListAdapter packetAdapter;
    private GroupAdapter groupAdapter;
    /**
     * Item being edited; null until the first fetch returns an item, and every adapter reports
     * zero rows while it is null.
     */
    private RemoteControl.CtrlTimerItemInfo itemInfo;
    /**
     * Most recently opened time picker, kept so that its own callback can dismiss it.
     */
    private TimePickerDialog dlg;
    private Button btnSubmit;
    /**
     * Item number from the launching intent's "ctrl_item_num" extra, -1 when absent; every refresh
     * passes it to getCtrlTimerItemInfo.
     */
    private int num;
    private ProgressDialog progressDlg;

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
     * Runs on the thread that created it and is the only place where fetched or submitted items
     * reach itemInfo, through updateItemView.
     */
    private StHandler handler = new StHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_INFO:
                    updateItemView((RemoteControl.CtrlTimerItemInfo)msg.obj);
                    break;
                // On failure the view is redrawn from the local itemInfo, so the unsaved edits
                // stay on screen; in both cases the progress dialog opened by onClick is closed
                // with the toast text.
                case SUBMIT_CHANGE: {
                    String toast;
                    if (msg.obj != null) {
                        toast = getString(R.string.change_success);
                        updateItemView((RemoteControl.CtrlTimerItemInfo)msg.obj);
                    } else {
                        toast = getString(R.string.change_failed);
                        updateItemView(itemInfo);
                    }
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
     * Fetches the item off the UI thread; the result, which may be null, goes back through the
     * handler, and a null leaves the current view untouched.
     */
    private void updateItemInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = UPDATE_INFO;
                msg.obj = RemoteControl.getCtrlTimerItemInfo(num);
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * A null info returns early, so an item loaded earlier and its views stay as they were.
     */
    private void updateItemView(RemoteControl.CtrlTimerItemInfo info) {
        if (info != null) {
            itemInfo = info;
        } else {
            return;
        }

        title.setTitle(info.getName());
        editName.setText(info.getName());

        for (int i = 0; i < mapWday2ChkBox.size(); i++) {
            CheckBox cb = mapWday2ChkBox.get(i);
            // The listener is detached while the state is set, so loading does not fire
            // onCheckedChanged and write the same values back into itemInfo; on the first load
            // this also attaches the listener for the first time.
            cb.setOnCheckedChangeListener(null);
            cb.setChecked(info.getWeekdays(i));
            cb.setOnCheckedChangeListener(this);
        }
        rangeAdapter.notifyDataSetChanged();
        packetAdapter.notifyDataSetChanged();
        // Expands every device group so that all packets are visible after each refresh.
        for (int i = 0; i < itemInfo.packetDeviceList.size(); i++) {
            packetList.expandGroup(i);
        }
        groupAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ctrl_timer_setting);

        // 创建并设置ProgressDialog
        progressDlg = new ProgressDialog(this);
        progressDlg.setTitle(getString(R.string.prog_dlg_title));
        progressDlg.setMessage(getString(R.string.changing));
        progressDlg.setCancelable(false);

        num = this.getIntent().getIntExtra("ctrl_item_num", -1);

        title = (ActivityTitle)findViewById(R.id.title);

        editName = (EditText)findViewById(R.id.name_edit);

        mapWday2ChkBox = new HashMap<>();
        mapWday2ChkBox.put(0, (CheckBox)findViewById(R.id.monday_chkbox));
        mapWday2ChkBox.put(1, (CheckBox)findViewById(R.id.tuesday_chkbox));
        mapWday2ChkBox.put(2, (CheckBox)findViewById(R.id.wednesday_chkbox));
        mapWday2ChkBox.put(3, (CheckBox)findViewById(R.id.thursday_chkbox));
        mapWday2ChkBox.put(4, (CheckBox)findViewById(R.id.friday_chkbox));
        mapWday2ChkBox.put(5, (CheckBox)findViewById(R.id.saturday_chkbox));
        mapWday2ChkBox.put(6, (CheckBox)findViewById(R.id.sunday_chkbox));

        rangeList = (RecyclerView)findViewById(R.id.time_range_listview);
        rangeList.setLayoutManager(new LinearLayoutManager(this));
        rangeList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        rangeList.setItemAnimator(new DefaultItemAnimator());
        rangeAdapter = new TimerRangeAdapter();
        rangeList.setAdapter(rangeAdapter);

        packetList = (ExpandExpandableListView)findViewById(R.id.packet_listview);
        packetAdapter = new PacketAdapter();
        packetList.setAdapter(packetAdapter);

        groupList = (RecyclerView)findViewById(R.id.group_listview);
        groupList.setLayoutManager(new LinearLayoutManager(this));
        groupList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        groupList.setItemAnimator(new DefaultItemAnimator());
        groupAdapter = new GroupAdapter();
        groupList.setAdapter(groupAdapter);

        btnSubmit = (Button)findViewById(R.id.submit_button);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Nothing can be submitted until an item has loaded.
        if (itemInfo == null) {
            return;
        }
        String tmp = editName.getText().toString();
        // On an invalid name, focus returns to the field and the submit stops, leaving itemInfo's
        // name unchanged.
        if (RemoteCtrl.checkName(tmp)) {
            itemInfo.setName(tmp);
        } else {
            editName.requestFocus();
            editName.requestFocusFromTouch();
            Toast.makeText(this, getString(R.string.CONFIGURE_ATTRIBUTES_JDIALOG_ERROR_PROMPT_MESSAGE_NAME), Toast.LENGTH_SHORT).show();
            return;
        }

        // Checks each selected range in list order: its start must be before its end, and it must
        // not touch or overlap any earlier selected range. Bounds are inclusive, so 01:00-02:00
        // followed by 02:00-03:00 is rejected, because 180 >= 60 and 120 <= 120. Unselected ranges
        // are not checked.
        List<RemoteControl.CtrlTimerItemInfo.TimeRange> selectedRanges = new ArrayList<>();
        for (RemoteControl.CtrlTimerItemInfo.TimeRange tr : itemInfo.timeRangeList) {
            if (tr.isSelected()) {
                if (tr.getStart() >= tr.getEnd()) {
                    Toast.makeText(this, getString(R.string.TIME_RANGE_JDIALOG_ERROR_PROMPT_MESSAGE1), Toast.LENGTH_SHORT).show();
                    return;
                }
                for (RemoteControl.CtrlTimerItemInfo.TimeRange tr1 : selectedRanges) {
                    if (tr.getEnd() >= tr1.getStart() && tr.getStart() <= tr1.getEnd()) {
                        Toast.makeText(this, getString(R.string.TIMERANGE_JDIALOG_ERROR_PROMPT_MESSAGE_TIME), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                selectedRanges.add(tr);
            }
        }
        // Collects every selected packet across all devices; selected groups are not counted here.
        List<RemoteControl.BaseCtrlItemInfo.SsaSubDevice> list = new ArrayList();
        for(RemoteControl.BaseCtrlItemInfo.SsaDevice device: itemInfo.packetDeviceList) {
            for (RemoteControl.BaseCtrlItemInfo.SsaSubDevice packet: device.subDevList) {
                if (packet.isSelected()) list.add(packet);
            }
        }
        // Exceeding MAX_POWER_PACKET_SIZE stops the submit with a toast before anything is sent.
        if (list.size() > RemoteControl.CtrlTimerItemInfo.MAX_POWER_PACKET_SIZE) {
            tmp = getString(R.string.SOCKET_OUTLET_JDIALOG_ERROR_PROMPT_MESSAGE_BEFORE) + "8"
                    + getString(R.string.count_str) + getString(R.string.outlet_str);
            Toast.makeText(this, tmp, Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog cannot be cancelled and stays up until the SUBMIT_CHANGE message arrives.
        progressDlg.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = SUBMIT_CHANGE;
                // submitChange runs on the worker thread; its return value, or null, decides
                // between the success toast and the failure toast in the handler.
                msg.obj = itemInfo.submitChange();
                handler.sendMessage(msg);
            }
        }).start();
   }

    /**
     * Refetches on every resume, so coming back from another screen replaces any unsubmitted edits
     * once the fetch returns a non-null item.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateItemInfo();
    }

    /**
     * Maps the checkbox's view id to its weekday index and stores the new state; this listener is
     * attached only after itemInfo is set, so itemInfo is non-null here.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        itemInfo.setWeekdays(mapId2Wday.get(buttonView.getId()), isChecked);
    }

    /**
     * Lists itemInfo.timeRangeList; each row shows an enable checkbox and start and end times
     * stored as minutes since midnight.
     */
    class TimerRangeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TimerRangeHolder(LayoutInflater.from(CtrlTimerSettingActivity.this)
                    .inflate(R.layout.time_range, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final TimerRangeHolder itemHolder = (TimerRangeHolder)holder;
            final RemoteControl.CtrlTimerItemInfo.TimeRange tr = itemInfo.timeRangeList.get(position);
            itemHolder.getItemChkbox().setChecked(tr.isSelected());
            // Converts minutes to hh:mm: 785 gives 785/60 = 13 and 785%60 = 5, shown as 13:05.
            itemHolder.getTimeStart().setText(String.format("%02d:%02d", tr.getStart()/60, tr.getStart()%60));
            itemHolder.getTimeEnd().setText(String.format("%02d:%02d", tr.getEnd()/60, tr.getEnd()%60));
            // Listeners are replaced on every bind so that they act on the range now at this
            // position; tapping a time field opens a 24-hour picker seeded with the current value.
            itemHolder.getTimeStart().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg = new TimePickerDialog(CtrlTimerSettingActivity.this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            // Stores 13:05 back as 13*60+5 = 785 and updates only this field,
                            // without rebinding the row.
                            tr.setStart(hourOfDay*60+minute);
                            itemHolder.getTimeStart().setText(String.format("%02d:%02d", hourOfDay, minute));
                            dlg.dismiss();
                        }
                    }, tr.getStart()/60, tr.getStart()%60, true);
                    dlg.show();
                }
            });
            itemHolder.getTimeEnd().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg = new TimePickerDialog(CtrlTimerSettingActivity.this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            tr.setEnd(hourOfDay*60+minute);
                            itemHolder.getTimeEnd().setText(String.format("%02d:%02d", hourOfDay, minute));
                            dlg.dismiss();
                        }
                    }, tr.getEnd()/60, tr.getEnd()%60, true);
                    dlg.show();
                }
            });
            // Tapping the row toggles the checkbox and copies its state into the range; onClick
            // later uses that flag to choose which ranges to check.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemHolder.getItemChkbox().toggle();
                    tr.setSelected(itemHolder.getItemChkbox().isChecked());
                }
            });
        }

        @Override
        public int getItemCount() {
            return itemInfo == null?0:itemInfo.timeRangeList.size();
        }

        class TimerRangeHolder extends RecyclerView.ViewHolder {
            private CheckBox itemChkbox;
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
                super(itemView);
                itemChkbox = (CheckBox)itemView.findViewById(R.id.range_enable);
                timeStart = (EditText)itemView.findViewById(R.id.time_start);
                timeEnd = (EditText)itemView.findViewById(R.id.time_end);
            }
        }
    }

    /**
     * Expandable list with devices as groups and their sub-devices (packets) as children; group
     * ids come from getSsid and child ids from getSlot, and both are declared stable.
     */
    class PacketAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return itemInfo == null?0:itemInfo.packetDeviceList.size();
        }

        /**
         * There is no null check here: the list asks for children only of groups below
         * getGroupCount, which is 0 while itemInfo is null.
         */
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
            // Reuses convertView when one is given, otherwise inflates a new row.
            if (convertView == null) {
                convertView = LayoutInflater.from(CtrlTimerSettingActivity.this)
                        .inflate(R.layout.expandable_listview_parent, parent, false);
            }
            TextView tv = (TextView)convertView.findViewById(R.id.expandable_listview_parent);
            tv.setText(itemInfo.packetDeviceList.get(groupPosition).getName());
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(CtrlTimerSettingActivity.this)
                        .inflate(R.layout.expandable_check_text_child, parent, false);
            }
            final RemoteControl.BaseCtrlItemInfo.SsaSubDevice packet = itemInfo.packetDeviceList.get(groupPosition).subDevList.get(childPosition);
            final CheckBox itemChk = (CheckBox)convertView.findViewById(R.id.item_checkbox);
            TextView tv = (TextView)convertView.findViewById(R.id.item_name);
            EditText delayEdit = (EditText)convertView.findViewById(R.id.delay_edit);

            itemChk.setChecked(packet.isSelected());
            tv.setText(packet.getName());

            // The child layout's delay field is always hidden on this screen.
            delayEdit.setVisibility(View.GONE);

            // The listener is replaced on every call, so a recycled view toggles the packet it now
            // shows.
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
     * Lists itemInfo.groupList as checkbox rows; a row tap toggles the box and writes the state
     * into the group, which the submit sends but onClick does not check.
     */
    class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GroupHolder(LayoutInflater.from(CtrlTimerSettingActivity.this)
                    .inflate(R.layout.checkbox_text_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final GroupHolder itemHolder = (GroupHolder)holder;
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
            return itemInfo == null?0:itemInfo.groupList.size();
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
                itemChkbox = (CheckBox)itemView.findViewById(R.id.item_checkbox);
                itemName = (TextView)itemView.findViewById(R.id.item_name);
            }
        }
    }
}
