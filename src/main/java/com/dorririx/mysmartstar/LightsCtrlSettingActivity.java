/*
 * Loads one light-control item by number, lets the user edit it, and sends the edits back.
 * onResume fetches the item on a new thread, and the handler passes the result to updateItemView,
 * which fills the name field, the weekday checkboxes, the expandable PWM device list, the timer
 * rows and the chart. Every view edit writes straight into the shared itemInfo object. The submit
 * button checks the name and the number of selected PWM outputs, then runs submitChange on a
 * worker thread; the handler reports the outcome. Both adapters read itemInfo and report no rows
 * until it has been loaded.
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
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LightsCtrlSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * The two message codes passed to handler: a loaded item and the result of a submit.
     */
    public static final int UPDATE_INFO = 1;
    public static final int SUBMIT_CHANGE = 2;

    /**
     * Item number from the "ctrl_item_num" intent extra, or -1 when the extra is missing; it is
     * passed to getCtrlLightItemInfo on each reload.
     */
    private int num;
    /**
     * Null until the first non-null load. onClick does nothing while it is null, and all edits
     * change this object in place.
     */
    private RemoteControl.CtrlLightItemInfo itemInfo;

    private ActivityTitle title;
    private EditText editName;
    /**
     * Weekday index 0 (Monday) to 6 (Sunday) mapped to its checkbox; updateItemView walks the keys
     * 0 to size-1.
     */
    private Map<Integer, CheckBox> mapWday2ChkBox;
    private ExpandExpandableListView ledList;
    private BaseExpandableListAdapter ledAdapter;
    private RecyclerView timeListView;
    private ItemAdapter timerAdapter;
    private Button btnSubmit;
    private ProgressDialog progressDlg;

    private StCharts myCharts;

    /**
     * Reverse lookup from checkbox view id to weekday index, used by onCheckedChanged. The
     * instance initializer below fills it before onCreate runs.
     */
    private Map<Integer, Integer> mapId2Wday = new HashMap<Integer, Integer>();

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
     * Kept in a field so the onTimeSet callback can dismiss the dialog that opened it.
     */
    private TimePickerDialog dlg;

    /**
     * The fetch runs on its own thread, and its result, possibly null, goes through handler so
     * that handleMessage updates the views.
     */
    private void updateItemInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = UPDATE_INFO;
                msg.obj = RemoteControl.getCtrlLightItemInfo(num);
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * A null info, such as a failed fetch, leaves both the views and itemInfo unchanged.
     */
    private void updateItemView(RemoteControl.CtrlLightItemInfo info) {
        if (info != null) {
            itemInfo = info;
            title.setTitle(info.getName());
            editName.setText(info.getName());
            int i;
            for (i = 0; i < mapWday2ChkBox.size(); i++) {
                CheckBox cb = mapWday2ChkBox.get(i);
                // The listener is detached around setChecked so that showing the loaded state is
                // not fed back through onCheckedChanged as a user edit.
                cb.setOnCheckedChangeListener(null);
                cb.setChecked(info.getWeekdays(i));
                cb.setOnCheckedChangeListener(this);
            }

            ledAdapter.notifyDataSetChanged();
            // Every device group is expanded so that all sub-devices show without a tap.
            for (i = 0; i < itemInfo.pwmDeviceList.size(); i++) {
                ledList.expandGroup(i);
            }

            timerAdapter.notifyDataSetChanged();

            // One chart point per timer item, at the same index as its row, with x as minutes of
            // the day and y as brightness; the row listeners depend on this index match when they
            // call setPoint(position, ...).
            DataPoint[] dp = new DataPoint[info.itemList.size()];
            for (i = 0; i < dp.length; i++) {
                RemoteControl.CtrlLightItemInfo.SsaBrightnessItem item = info.itemList.get(i);
                dp[i] = new DataPoint(item.getTime(), item.getBrightness());
            }
            myCharts.setPoints(dp);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_lights_ctrl_setting);

        // Not cancelable, so it stays up until the SUBMIT_CHANGE branch of handler closes it.
        progressDlg = new ProgressDialog(this);
        progressDlg.setTitle(getString(R.string.prog_dlg_title));
        progressDlg.setMessage(getString(R.string.changing));
        progressDlg.setCancelable(false);

        num = getIntent().getIntExtra("ctrl_item_num", -1);

        title = (ActivityTitle) findViewById(R.id.title);
        editName = (EditText) findViewById(R.id.name_edit);

        mapWday2ChkBox = new HashMap<Integer, CheckBox>();
        mapWday2ChkBox.put(0, (CheckBox) findViewById(R.id.monday_chkbox));
        mapWday2ChkBox.put(1, (CheckBox) findViewById(R.id.tuesday_chkbox));
        mapWday2ChkBox.put(2, (CheckBox) findViewById(R.id.wednesday_chkbox));
        mapWday2ChkBox.put(3, (CheckBox) findViewById(R.id.thursday_chkbox));
        mapWday2ChkBox.put(4, (CheckBox) findViewById(R.id.friday_chkbox));
        mapWday2ChkBox.put(5, (CheckBox) findViewById(R.id.saturday_chkbox));
        mapWday2ChkBox.put(6, (CheckBox) findViewById(R.id.sunday_chkbox));

        ledList = (ExpandExpandableListView) findViewById(R.id.led_listview);
        ledAdapter = new PWMAdapter();
        ledList.setAdapter(ledAdapter);
        timeListView = (RecyclerView) findViewById(R.id.time_listview);
        timeListView.setLayoutManager(new LinearLayoutManager(this));
        timeListView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        timeListView.setItemAnimator(new DefaultItemAnimator());
        timerAdapter = new ItemAdapter();
        timeListView.setAdapter(timerAdapter);

        myCharts = (StCharts) findViewById(R.id.my_charts);
        myCharts.setTextSize(16);
        myCharts.setYres(DataPoint.getYres());
        myCharts.setYLabel(DataPoint.getYLabel());
        myCharts.setXres(DataPoint.getXres());
        myCharts.setXLabel(DataPoint.getXLable());

        btnSubmit = (Button) findViewById(R.id.submit_button);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Before the item has loaded there is nothing to submit.
        if (itemInfo == null) {
            return;
        }
        String tmp = editName.getText().toString();
        // An invalid name only focuses the field and shows a toast; nothing is sent.
        if (!RemoteCtrl.checkName(tmp)) {
            editName.requestFocus();
            editName.requestFocusFromTouch();
            Toast.makeText(this, getString(R.string.CONFIGURE_ATTRIBUTES_JDIALOG_ERROR_PROMPT_MESSAGE_NAME), Toast.LENGTH_SHORT).show();
        } else {
            // The name is stored before the PWM count check, so a rejected submit still keeps the
            // new name in itemInfo.
            itemInfo.setName(tmp);

            // Collects the selected sub-devices from every device in order to count them.
            List<RemoteControl.BaseCtrlItemInfo.SsaSubDevice> list = new ArrayList<RemoteControl.BaseCtrlItemInfo.SsaSubDevice>();
            Iterator<RemoteControl.BaseCtrlItemInfo.SsaDevice> iterDev = itemInfo.pwmDeviceList.iterator();
            while (iterDev.hasNext()) {
                RemoteControl.BaseCtrlItemInfo.SsaDevice device = iterDev.next();
                Iterator<RemoteControl.BaseCtrlItemInfo.SsaSubDevice> iterSub = device.subDevList.iterator();
                while (iterSub.hasNext()) {
                    RemoteControl.BaseCtrlItemInfo.SsaSubDevice packet = iterSub.next();
                    if (packet.isSelected()) {
                        list.add(packet);
                    }
                }
            }
            // at most 4 PWM outputs may be selected
            if (list.size() > RemoteControl.CtrlLightItemInfo.MAX_PWM_SIZE) {
                String toast = getString(R.string.SOCKET_OUTLET_JDIALOG_ERROR_PROMPT_MESSAGE_BEFORE) + "4" + getString(R.string.count_str) + getString(R.string.pwm_str);
                Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
            } else {
                // The submit runs off this thread. A null result from submitChange means it
                // failed.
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
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The item is reloaded on every resume, so the shown state comes from a fresh fetch each
        // time the screen returns.
        updateItemInfo();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This listener is only attached by updateItemView after itemInfo is set, so itemInfo is
        // not null here.
        this.itemInfo.setWeekdays(mapId2Wday.get(buttonView.getId()), isChecked);
    }

    private StHandler handler = new StHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_INFO: {
                    updateItemView((RemoteControl.CtrlLightItemInfo) msg.obj);
                    break;
                }
                case SUBMIT_CHANGE: {
                    String toast;
                    // On success the returned item is shown. On failure the local itemInfo is
                    // redrawn, which keeps the user's unsent edits on screen.
                    if (msg.obj != null) {
                        toast = getString(R.string.change_success);
                        updateItemView((RemoteControl.CtrlLightItemInfo) msg.obj);
                    } else {
                        toast = getString(R.string.change_failed);
                        updateItemView(itemInfo);
                    }
                    progressDialogCancel(progressDlg, toast);
                    break;
                }
                default:
                    super.handleMessage(msg);
            }
        }
    };

    /**
     * One row per brightness item in itemInfo.itemList: an enable switch, a time field and a
     * brightness seek bar.
     */
    class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(LightsCtrlSettingActivity.this).inflate(R.layout.switch_time_seekbar_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ItemHolder itemHolder = (ItemHolder) holder;
            // Captured as final so that the listeners set below write into this row's item.
            final RemoteControl.CtrlLightItemInfo.SsaBrightnessItem item = itemInfo.itemList.get(position);
            // The listener of the row this holder showed before is removed first, so setChecked
            // does not write into that row's item.
            itemHolder.getaSwitch().setOnCheckedChangeListener(null);
            itemHolder.getaSwitch().setChecked(item.isEnable());
            itemHolder.getaSwitch().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    item.setEnable(isChecked);
                }
            });
            // Time is held as minutes since midnight, so 450 is shown as 07:30 (450 / 60 = 7, 450
            // % 60 = 30).
            itemHolder.getEditTime().setText(String.format("%02d:%02d", item.getTime() / 60, item.getTime() % 60));
            itemHolder.getSeekBar().setProgress(item.getBrightness());
            // Each bind replaces the previous listener. The fromUser check means the setProgress
            // call during binding does not write back into the item.
            itemHolder.getSeekBar().setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        item.setBrightness(progress);
                        itemHolder.getTextView().setText("" + item.getBrightness());
                        DataPoint dp = new DataPoint(item.getTime(), item.getBrightness());
                        // Updates only the chart point at this row's index instead of rebuilding
                        // all points.
                        myCharts.setPoint(position, dp);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            itemHolder.getTextView().setText("" + item.getBrightness());
            itemHolder.getEditTime().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg = new TimePickerDialog(LightsCtrlSettingActivity.this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            // Converted back to minutes since midnight, so 18:05 becomes 1085.
                            item.setTime(hourOfDay * 60 + minute);
                            itemHolder.getEditTime().setText(String.format("%02d:%02d", hourOfDay, minute));
                            dlg.dismiss();
                            DataPoint dp = new DataPoint(item.getTime(), item.getBrightness());
                            myCharts.setPoint(position, dp);
                        }
                    }, item.getTime() / 60, item.getTime() % 60, true);
                    dlg.show();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Zero rows until an item has been loaded.
            return itemInfo == null ? 0 : itemInfo.itemList.size();
        }

        class ItemHolder extends RecyclerView.ViewHolder {
            private Switch aSwitch;
            private EditText editTime;
            private SeekBar seekBar;
            private TextView textView;

            public Switch getaSwitch() {
                return aSwitch;
            }

            public EditText getEditTime() {
                return editTime;
            }

            public SeekBar getSeekBar() {
                return seekBar;
            }

            public TextView getTextView() {
                return textView;
            }

            public ItemHolder(View itemView) {
                super(itemView);
                aSwitch = (Switch) itemView.findViewById(R.id.switch_on);
                // Index 0 of the array is the switch's off text and index 1 is its on text.
                String[] enabled_symbol_str = StApplication.getContext().getResources().getStringArray(R.array.enabled_symbol_str);
                aSwitch.setTextOff(enabled_symbol_str[0]);
                aSwitch.setTextOn(enabled_symbol_str[1]);
                editTime = (EditText) itemView.findViewById(R.id.time_edit);
                seekBar = (SeekBar) itemView.findViewById(R.id.brightness_seek);
                textView = (TextView) itemView.findViewById(R.id.brightness_text);
            }
        }
    }

    /**
     * Groups are the PWM devices of itemInfo, and children are each device's sub-devices with a
     * selection checkbox.
     */
    class PWMAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // No groups until an item has loaded; the other methods assume itemInfo is set because
            // they are only called for existing groups.
            return itemInfo == null ? 0 : itemInfo.pwmDeviceList.size();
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
            // The ids come from the device ssid and the sub-device slot, which hasStableIds below
            // declares stable.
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
                convertView = LayoutInflater.from(LightsCtrlSettingActivity.this).inflate(R.layout.expandable_listview_parent, parent, false);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.expandable_listview_parent);
            tv.setText(itemInfo.pwmDeviceList.get(groupPosition).getName());
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(LightsCtrlSettingActivity.this).inflate(R.layout.expandable_check_text_child, parent, false);
            }
            final RemoteControl.BaseCtrlItemInfo.SsaSubDevice pwm = itemInfo.pwmDeviceList.get(groupPosition).subDevList.get(childPosition);
            final CheckBox itemChk = (CheckBox) convertView.findViewById(R.id.item_checkbox);
            final TextView tv = (TextView) convertView.findViewById(R.id.item_name);
            EditText delayEdit = (EditText) convertView.findViewById(R.id.delay_edit);
            // The checkbox has no listener, so setting it on a recycled view has no side effect;
            // selection changes only through the row click below.
            itemChk.setChecked(pwm.isSelected());
            tv.setText(pwm.getName() + " " + (RemoteControl.CtrlLightItemInfo.isLed(pwm) ? "(LED)" : "(NO LED)"));
            // This layout's delay field is not used for lights.
            delayEdit.setVisibility(View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A row tap flips the checkbox and copies its new state into the sub-device,
                    // which onClick later counts.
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
