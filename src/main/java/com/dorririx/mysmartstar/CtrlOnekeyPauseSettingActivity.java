/*
 * Edits a single one-key-pause entry, chosen by the number in the launching intent.
 * refreshCtrlItemInfo fetches the entry through RemoteControl, and refreshActivity stores it in
 * itemInfo and refreshes the name, the delay and the three lists. PacketAdapter, WaterAdapter and
 * WaveAdapter read from itemInfo and write the user's selections straight into it. The submit
 * button checks the name, the delay and the outlet count, then runs itemInfo.submitChange on a new
 * thread and posts the result to handler, which closes the progress dialog, shows a toast and
 * reloads the entry.
 */
package com.dorririx.mysmartstar;

import android.app.ProgressDialog;
import android.content.Intent;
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
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class CtrlOnekeyPauseSettingActivity
        extends BaseCtrlSettingActivity<RemoteControl.CtrlOnekeyPauseItemInfo>
{
    /**
     * Entry number from the ctrl_item_num extra, -1 when the extra is absent; refreshCtrlItemInfo
     * passes only this to RemoteControl.
     */
    private int num;
    /**
     * Null until refreshActivity receives a non-null entry; while null the adapters report no rows
     * and submit does nothing. All on-screen edits are written into this object and submitted from
     * it.
     */
    private RemoteControl.CtrlOnekeyPauseItemInfo itemInfo;

    private EditText editName;
    private EditText editTime;
    private PacketAdapter packetAdapter;
    private ExpandableListView packetListView;

    private WaterAdapter waterAdapter;
    private RecyclerView waterListView;
    private WaveAdapter waveAdapter;
    private RecyclerView waveListView;

    private Button submitBtn;
    private ActivityTitle title;

    /**
     * Non-cancelable dialog, shown from the submit tap until handler receives SUBMIT_CHANGE.
     */
    private ProgressDialog progressDlg;

    /**
     * Message code sent by the submit thread; arg1 is 1 when submitChange returned true and 0
     * otherwise.
     */
    public final static int SUBMIT_CHANGE = 1;
    /**
     * Receives the submit result from the worker thread so the dialog and toast are handled here;
     * any other message code falls through to StHandler's own handling.
     */
    private StHandler handler = new StHandler() {
        @Override
        public void handleMessage(Message msg) {
            String toast;
            switch (msg.what) {
                case SUBMIT_CHANGE:
                    if (msg.arg1 == 1) {
                        toast = CtrlOnekeyPauseSettingActivity.this.getString(R.string.change_success);
                    } else {
                        toast = CtrlOnekeyPauseSettingActivity.this.getString(R.string.change_failed);
                    }
                    progressDialogCancel(progressDlg, toast);
                    // The entry is reloaded after success and failure alike.
                    refreshInfo();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    @Override
    public RemoteControl.SsaCommonItem refreshCtrlItemInfo() {
        return RemoteControl.getCtrlOnekeyPauseItemInfo(num);
    }

    @Override
    public void refreshActivity(RemoteControl.CtrlOnekeyPauseItemInfo item) {
        // A null entry leaves the previous itemInfo and views as they were.
        if (item != null) {
            this.itemInfo = item;

            title.setTitle(itemInfo.name);

            editName.setText(itemInfo.name);
            editTime.setText(itemInfo.getDelay() + "");
            packetAdapter.notifyDataSetChanged();
            // Every device group is expanded after the data changes, so all outlet rows show
            // without tapping a group header.
            for(int i = 0; i < packetAdapter.getGroupCount(); i++) {
                packetListView.expandGroup(i);
            }
            waterAdapter.notifyDataSetChanged();
            waveAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_ctrl_onekey_pause_setting);

        progressDlg = new ProgressDialog(this);
        progressDlg.setTitle(getString(R.string.prog_dlg_title));
        progressDlg.setMessage(getString(R.string.changing));
        progressDlg.setCancelable(false);

        Intent intent = getIntent();
        // -1 is the fallback when the caller did not supply an entry number.
        num = intent.getIntExtra("ctrl_item_num", -1);

        title = (ActivityTitle) findViewById(R.id.title);
        editName = (EditText) findViewById(R.id.name_edit);
        editTime = (EditText) findViewById(R.id.pause_time);
        packetListView = (ExpandableListView) findViewById(R.id.packet_listview);
        waterListView = (RecyclerView) findViewById(R.id.water_listview);
        waveListView = (RecyclerView) findViewById(R.id.wave_listview);

        submitBtn = (Button) findViewById(R.id.submit_button);

        // The adapters are attached before itemInfo exists; their null checks keep the lists empty
        // until refreshActivity fills it.
        packetAdapter = new PacketAdapter();
        packetListView.setAdapter(packetAdapter);

        waterListView.setLayoutManager(new LinearLayoutManager(this));
        waterListView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL)); //设置分割线
        waterListView.setItemAnimator(new DefaultItemAnimator()); //设置增加或删除条目的动画
        waterAdapter = new WaterAdapter();
        waterListView.setAdapter(waterAdapter);

        waveListView.setLayoutManager(new LinearLayoutManager(this));
        waveListView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL)); //设置分割线
        waveListView.setItemAnimator(new DefaultItemAnimator()); //设置增加或删除条目的动画
        waveAdapter = new WaveAdapter();
        waveListView.setAdapter(waveAdapter);

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the entry has loaded are ignored.
                if (itemInfo == null) {
                    return;
                }
                // An outlet's delay field applies its value when it loses focus, so focus leaves it first.
                View focus = getWindow().getCurrentFocus();
                if (focus != null)
                    focus.clearFocus();
                /* check Name */
                String tmp = editName.getText().toString();
                // A rejected name moves focus to the name field and stops here, with nothing
                // stored or sent.
                if (!RemoteCtrl.checkName(tmp)) {
                    editName.requestFocus();
                    editName.requestFocusFromTouch();
                    Toast.makeText(CtrlOnekeyPauseSettingActivity.this, getString(R.string.CONFIGURE_ATTRIBUTES_JDIALOG_ERROR_PROMPT_MESSAGE_NAME), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The name goes into itemInfo before the delay and outlet checks, so if one of
                // those fails the new name remains in itemInfo without being submitted.
                itemInfo.name = tmp;
                /* check delay */
                int delay;
                tmp = editTime.getText().toString();
                // An empty field counts as a delay of 0, and text that is not an int as -1, and
                // checkDelay then judges it like any other value.
                if (tmp.equals("")) {
                    delay = 0;
                } else {
                    try {
                        delay = Integer.parseInt(tmp);
                    } catch (NumberFormatException e) {
                        delay = -1;
                    }
                }
                // A rejected delay returns focus to the pause time field and leaves the delay in
                // itemInfo unchanged.
                if (!RemoteControl.CtrlOnekeyPauseItemInfo.checkDelay(delay)) {
                    editTime.requestFocusFromTouch();
                    editTime.requestFocus();
                    Toast.makeText(CtrlOnekeyPauseSettingActivity.this, getString(R.string.ERROR_PAUSE_ENTRY_DELAY_TIME_FAIL), Toast.LENGTH_SHORT).show();
                    return;
                }
                itemInfo.setDelay(delay);
                /* check packets */
                List<RemoteControl.CtrlOnekeyPauseItemInfo.SsaPowerPacket> selectedPacketList= new ArrayList<>();
                // Collects the selected outlets across all devices; each selection was already
                // stored by the row click handler in PacketAdapter.
                for (RemoteControl.CtrlOnekeyPauseItemInfo.SsaDevice device : itemInfo.deviceList) {
                    for (RemoteControl.CtrlOnekeyPauseItemInfo.SsaPowerPacket packet : device.powerPocketList) {
                        if (packet.isSelected()) {
                            selectedPacketList.add(packet);
                        }
                    }
                }
                // More selected outlets than MAX_POWER_PACKET_SIZE blocks the submit with a toast;
                // exactly that many is allowed.
                if (selectedPacketList.size() > RemoteControl.CtrlOnekeyPauseItemInfo.MAX_POWER_PACKET_SIZE) {
                    String toast = getString(R.string.SOCKET_OUTLET_JDIALOG_ERROR_PROMPT_MESSAGE_BEFORE) + "8" + getString(R.string.count_str) +getString(R.string.outlet_str) ;
                    Toast.makeText(CtrlOnekeyPauseSettingActivity.this, toast, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The dialog is shown before the thread starts and is closed only when handler
                // gets the SUBMIT_CHANGE message.
                progressDlg.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // submitChange runs off the UI thread; its boolean comes back as arg1
                        // instead of touching views here.
                        boolean ret = itemInfo.submitChange();
                        Message msg = new Message();
                        msg.what = SUBMIT_CHANGE;
                        msg.arg1 = ret ? 1 : 0;
                        handler.sendMessage(msg);
                    }
                }).start();
            }
        });
    }

    /**
     * Expandable list with one group per device in itemInfo.deviceList. Under each group comes a
     * header row, then one row per outlet in that device's powerPocketList.
     */
    class PacketAdapter extends BaseExpandableListAdapter
    {
        @Override
        public int getGroupCount() {
            return itemInfo == null ? 0 : itemInfo.deviceList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // The extra child is the header row at position 0. Example: a device with 3 outlets
            // has 4 children, and child 2 maps to outlet index 1.
            return itemInfo.deviceList.get(groupPosition).powerPocketList.size() + 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return itemInfo.deviceList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Position 0 is the header, which has no outlet object behind it, so it yields null.
            return childPosition == 0 ? null :
                    itemInfo.deviceList.get(groupPosition).powerPocketList.get(childPosition - 1);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return itemInfo.deviceList.get(groupPosition).getSsid();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // The header row's id is Integer.MAX_VALUE; outlet rows use their slot number.
            return childPosition == 0 ? Integer.MAX_VALUE :
                    itemInfo.deviceList.get(groupPosition).powerPocketList.get(childPosition - 1).getSlot();
        }

        /**
         * Group ids come from each device's ssid and child ids from outlet slots; these are what
         * the list tracks rows by across data changes.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A row view is inflated only when no recycled view is offered.
            if(null == convertView){
                convertView= LayoutInflater.from(CtrlOnekeyPauseSettingActivity.this).inflate(R.layout.expandable_listview_parent, parent, false);
            }

            TextView tv = (TextView)convertView.findViewById(R.id.expandable_listview_parent);
            tv.setText(itemInfo.deviceList.get(groupPosition).getName());

            return convertView;
        }

        //子项布局的显示
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
        {
            if(null == convertView){
                convertView= LayoutInflater.from(CtrlOnekeyPauseSettingActivity.this).inflate(R.layout.expandable_check_text_child, parent, false);
            }

            // A recycled view may last have shown the other kind of row, so the visibility of both
            // the title and data rows is set on every bind.
            if(childPosition > 0) {
                LinearLayout title_row =(LinearLayout) convertView.findViewById(R.id.title_row);
                LinearLayout data_row =(LinearLayout) convertView.findViewById(R.id.data_row);
                title_row.setVisibility(View.GONE);
                data_row.setVisibility(View.VISIBLE);

                RemoteControl.CtrlOnekeyPauseItemInfo.SsaPowerPacket packet = itemInfo.deviceList.get(groupPosition).powerPocketList.get(childPosition - 1);
                final CheckBox itemChk = (CheckBox) convertView.findViewById(R.id.item_checkbox);
                final TextView tv = (TextView) convertView.findViewById(R.id.item_name);
                final EditText delayEdit = (EditText) convertView.findViewById(R.id.delay_edit);

                itemChk.setChecked(packet.isSelected());
                tv.setText(packet.getName());
                // The delay field is editable only while the outlet is selected.
                delayEdit.setEnabled(packet.isSelected());
                delayEdit.setText("" + packet.getDelay());

                // Listeners are set anew on every bind and replace those from the view's previous
                // row, so they always act on this row's outlet.
                delayEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Applies the typed delay when focus leaves. An empty field is refilled
                        // with the stored delay, unlike the pause time field, where empty means 0.
                        // A value that checkDelay accepts is stored in the outlet. Anything else,
                        // including text that is not an int and so parses as -1, shows a toast and
                        // restores the stored delay.
                        if (!hasFocus) {
                            String content = delayEdit.getText().toString();
                            if (content.equals("")) {
                                content = "" + packet.getDelay();
                                delayEdit.setText(content);
                            } else {
                                int value;
                                try {
                                    value = Integer.parseInt(content);
                                } catch (NumberFormatException e) {
                                    value = -1;
                                }
                                if (RemoteControl.CtrlOnekeyPauseItemInfo.checkDelay(value))  {
                                    packet.setDelay(value);
                                } else {
                                    Toast.makeText(CtrlOnekeyPauseSettingActivity.this, getString(R.string.ERROR_PAUSE_DELAY_TIME_FAIL), Toast.LENGTH_SHORT).show();
                                    delayEdit.setText("" + packet.getDelay());
                                }

                            }
                        }
                    }
                });

                // Tapping anywhere on the row toggles the checkbox, copies its state into the
                // outlet and enables or disables the delay field to match.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemChk.toggle();
                        packet.setSelected(itemChk.isChecked());
                        delayEdit.setEnabled(packet.isSelected());
                    }
                });
            } else {
                // The header row only shows the titles; it has no listeners or data.
                LinearLayout title_row =(LinearLayout) convertView.findViewById(R.id.title_row);
                LinearLayout data_row =(LinearLayout) convertView.findViewById(R.id.data_row);
                title_row.setVisibility(View.VISIBLE);
                data_row.setVisibility(View.GONE);
            }

            return convertView;
        }

        // the first child is the title row and cannot be selected
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return childPosition != 0;
        }
    }

    /**
     * Flat list over itemInfo.waterLevelList, one checkbox row per water level; each tap writes
     * the selection straight into that SsaWaterLevel.
     */
    class WaterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(CtrlOnekeyPauseSettingActivity.this)
                    .inflate(R.layout.checkbox_text_item, parent, false);
            return new WaterHolder(convertView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            final WaterHolder itemHolder = (WaterHolder)holder;

            final RemoteControl.CtrlOnekeyPauseItemInfo.SsaWaterLevel water = itemInfo.waterLevelList.get(position);

            itemHolder.getItemName().setText(water.getName());
            // The click listener set next replaces the one from this holder's previous binding, so
            // it always toggles the water level at the current position.
            itemHolder.getItemChkbox().setChecked(water.isSelected());

            // 设置条目的点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemHolder.getItemChkbox().toggle();
                    water.setSelected(itemHolder.getItemChkbox().isChecked());
                }
            });
        }

        @Override
        public int getItemCount() {
            return itemInfo == null ? 0 : itemInfo.waterLevelList.size();
        }

        /**
         * Holds the checkbox and name views, found once when the row is inflated.
         */
        class WaterHolder extends RecyclerView.ViewHolder {
            private CheckBox itemChkbox;
            private TextView itemName;

            public CheckBox getItemChkbox() {
                return itemChkbox;
            }

            public TextView getItemName() {
                return itemName;
            }

            public WaterHolder(View itemView){
                super(itemView);
                this.itemChkbox =(CheckBox)itemView.findViewById(R.id.item_checkbox);
                this.itemName =(TextView)itemView.findViewById(R.id.item_name);
            }
        }


    }

    /**
     * Same checkbox list as WaterAdapter, over itemInfo.waveList, writing each tap's selection
     * into the SsaWave at that position.
     */
    class WaveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(CtrlOnekeyPauseSettingActivity.this)
                    .inflate(R.layout.checkbox_text_item, parent, false);
            return new WaveHolder(convertView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            final WaveHolder itemHolder = (WaveHolder)holder;

            final RemoteControl.CtrlOnekeyPauseItemInfo.SsaWave wave = itemInfo.waveList.get(position);

            itemHolder.getItemName().setText(wave.getName());
            // The click listener is replaced on each bind, so a recycled holder toggles the wave
            // now shown in it.
            itemHolder.getItemChkbox().setChecked(wave.isSelected());

            // 设置条目的点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemHolder.getItemChkbox().toggle();
                    wave.setSelected(itemHolder.getItemChkbox().isChecked());
                }
            });
        }

        @Override
        public int getItemCount() {
            return itemInfo == null ? 0 : itemInfo.waveList.size();
        }

        /**
         * Holds the checkbox and name views, found once per inflated row.
         */
        class WaveHolder extends RecyclerView.ViewHolder {
            private CheckBox itemChkbox;
            private TextView itemName;

            public CheckBox getItemChkbox() {
                return itemChkbox;
            }

            public TextView getItemName() {
                return itemName;
            }

            public WaveHolder(View itemView){
                super(itemView);
                this.itemChkbox =(CheckBox)itemView.findViewById(R.id.item_checkbox);
                this.itemName =(TextView)itemView.findViewById(R.id.item_name);
            }
        }


    }

}
