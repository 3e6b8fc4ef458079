/*
 * Shows and edits one delay control item: its name, its delay value, the outlets it switches
 * (grouped by device in an expandable list) and a list of groups, each with a check box. The item
 * number comes from the launching intent. Each onResume fetches the item on a worker thread and
 * hands it to the handler, which stores it in itemInfo and redraws both lists. Check box taps
 * write straight into the item's sub-device objects, so itemInfo holds the edited state.
 * Submitting checks the name, delay and outlet count, then calls submitChange on another thread
 * and reports the result through the same handler.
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
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class CtrlDelaySettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes for handler: UPDATE_INFO carries a freshly loaded item, and SUBMIT_CHANGE
     * carries the result of submitChange, where null means failure.
     */
    public static final int UPDATE_INFO = 1;
    public static final int SUBMIT_CHANGE = 2;
    private ActivityTitle title;
    /**
     * Item number from the intent extra, or -1 if the extra is missing; it is used for every
     * fetch.
     */
    private int num;
    /**
     * Item currently shown on screen. It stays null until a load returns an item, which keeps
     * onClick idle and both adapters empty.
     */
    private RemoteControl.CtrlDelayItemInfo itemInfo;
    private EditText editName, editDelay;
    private ExpandExpandableListView packetList;
    private RecyclerView groupList;
    private Button btnSubmit;
    private ProgressDialog progressDlg;
    private BaseExpandableListAdapter packetAdapter;
    private GroupAdapter groupAdapter;

    /**
     * Receives results from the worker threads, so views are only touched in handleMessage and
     * never on those threads.
     */
    private StHandler handler = new StHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case UPDATE_INFO:
                {
                    updateItemView((RemoteControl.CtrlDelayItemInfo) msg.obj);
                }
                break;

                case SUBMIT_CHANGE:
                {
                    String toast;
                    if(msg.obj != null) {
                        toast = getString(R.string.change_success);
                        updateItemView((RemoteControl.CtrlDelayItemInfo) msg.obj);
                    } else {
                        toast = getString(R.string.change_failed);
                        // On failure, itemInfo already holds the name and delay set in onClick, so
                        // this redraw keeps the user's edits rather than restoring fetched values.
                        updateItemView(itemInfo);
                    }
                    // Hides the progress dialog shown by onClick and shows the toast.
                    progressDialogCancel(progressDlg, toast);
                }
                break;

                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * Loads the item off the UI thread. A null result is posted as well; updateItemView ignores
     * it, so the previous view stays.
     */
    private void updateItemInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = UPDATE_INFO;
                msg.obj = RemoteControl.getCtrlDelayItemInfo(num);
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Adopts info as the current item and refreshes every field. The lists are notified only after
     * itemInfo is replaced, so their counts read the new data.
     */
    private void updateItemView(RemoteControl.CtrlDelayItemInfo info) {
        if(info != null) {
            this.itemInfo = info;
            title.setTitle(info.getName());
            editName.setText(info.getName());
            // The delay is shown as plain digits, which onClick parses back.
            editDelay.setText("" + info.getDelay());
            packetAdapter.notifyDataSetChanged();
            // Every device group is expanded so all outlets are visible without tapping. This
            // comes after notifyDataSetChanged so the group count is current.
            for(int i = 0; i < itemInfo.packetDeviceList.size(); ++i) {
                packetList.expandGroup(i);
            }
            groupAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ctrl_delay_setting);

        progressDlg = new ProgressDialog(this);
        progressDlg.setTitle(getString(R.string.prog_dlg_title));
        progressDlg.setMessage(getString(R.string.changing));
        // Not cancelable, so the user cannot dismiss it before the submit result arrives.
        progressDlg.setCancelable(false);

        Intent i = getIntent();
        num = i.getIntExtra("ctrl_item_num", -1);

        title = (ActivityTitle) findViewById(R.id.title);
        editName = (EditText) findViewById(R.id.name_edit);
        editDelay = (EditText) findViewById(R.id.delay_time);
        packetList = (ExpandExpandableListView) findViewById(R.id.packet_listview);
        packetAdapter = new PacketAdapter();
        packetList.setAdapter(packetAdapter);

        groupList = (RecyclerView) findViewById(R.id.group_listview);
        groupList.setLayoutManager(new LinearLayoutManager(this));
        groupList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        groupList.setItemAnimator(new DefaultItemAnimator());
        groupAdapter = new GroupAdapter();
        groupList.setAdapter(groupAdapter);

        btnSubmit = (Button) findViewById(R.id.submit_button);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Nothing can be submitted before the first successful load.
        if(itemInfo == null) {
            return;
        }
        String tmp = editName.getText().toString();
        if(!RemoteCtrl.checkName(tmp)) {
            // Focus moves to the rejected field so the user can correct it directly.
            editName.requestFocus();
            editName.requestFocusFromTouch();
            Toast.makeText(this, getString(R.string.CONFIGURE_ATTRIBUTES_JDIALOG_ERROR_PROMPT_MESSAGE_NAME), Toast.LENGTH_SHORT).show();
            return;
        }
        // Name and delay are written into itemInfo as each passes its check, so a later rejection
        // still leaves the earlier values changed in the model.
        itemInfo.setName(tmp);

        tmp = editDelay.getText().toString();
        int delay;
        // An empty delay field counts as a delay of 0, and one too long for an int as -1, which
        // checkDelay rejects.
        if(tmp.equals("")) {
            delay = 0;
        } else {
            try {
                delay = Integer.parseInt(tmp);
            } catch(NumberFormatException e) {
                delay = -1;
            }
        }
        if(!RemoteControl.CtrlDelayItemInfo.checkDelay(delay)) {
            editDelay.requestFocus();
            editDelay.requestFocusFromTouch();
            Toast.makeText(this, getString(R.string.ERROR_DELAY_CONTROL_TIME_VALUE_FAIL), Toast.LENGTH_SHORT).show();
            return;
        }
        itemInfo.setDelay(delay);

        // Outlets from all devices are pooled, so the limit below counts the whole selection, not
        // the selection per device.
        List<RemoteControl.BaseCtrlItemInfo.SsaSubDevice> list = new ArrayList<>();
        for(RemoteControl.BaseCtrlItemInfo.SsaDevice device : itemInfo.packetDeviceList) {
            for(RemoteControl.BaseCtrlItemInfo.SsaSubDevice packet : device.subDevList) {
                if(packet.isSelected()) {
                    list.add(packet);
                }
            }
        }
        // at most 4 outlets may be selected
        if(list.size() > RemoteControl.CtrlDelayItemInfo.MAX_POWER_PACKET_SIZE) {
            String tip = getString(R.string.SOCKET_OUTLET_JDIALOG_ERROR_PROMPT_MESSAGE_BEFORE) + "4" + getString(R.string.count_str) + getString(R.string.outlet_str);
            Toast.makeText(this, tip,Toast.LENGTH_SHORT).show();
            return;
        }

        // The dialog is shown before the thread starts; handleMessage dismisses it when
        // SUBMIT_CHANGE arrives.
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
        // Reloading on every resume also replaces whatever is typed in the name and delay fields
        // with the fetched values.
        updateItemInfo();
    }

    /**
     * Two-level list whose groups are the item's devices and whose children are their sub-devices
     * (outlets), read live from itemInfo.
     */
    class PacketAdapter extends BaseExpandableListAdapter
    {
        @Override
        public int getGroupCount() {
            // Only the group count guards against a null itemInfo. The other methods run only when
            // groups are reported, so they assume itemInfo is set.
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
            return itemInfo.packetDeviceList.get(groupPosition).getSsid();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return itemInfo.packetDeviceList.get(groupPosition).subDevList.get(childPosition).getSlot();
        }

        /**
         * Ids come from the device ssid and the sub-device slot, so they follow the device rather
         * than its position.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if(convertView == null) {
                convertView = LayoutInflater.from(CtrlDelaySettingActivity.this).inflate(R.layout.expandable_listview_parent, parent, false);
            }

            TextView tv = (TextView) convertView.findViewById(R.id.expandable_listview_parent);
            tv.setText(itemInfo.packetDeviceList.get(groupPosition).getName());

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if(convertView == null) {
                convertView = LayoutInflater.from(CtrlDelaySettingActivity.this).inflate(R.layout.expandable_check_text_child, parent, false);
            }

            final RemoteControl.BaseCtrlItemInfo.SsaSubDevice packet = itemInfo.packetDeviceList.get(groupPosition).subDevList.get(childPosition);
            final CheckBox itemChk = (CheckBox) convertView.findViewById(R.id.item_checkbox);
            TextView tv = (TextView) convertView.findViewById(R.id.item_name);
            EditText delayEdit = (EditText) convertView.findViewById(R.id.delay_edit);
            itemChk.setChecked(packet.isSelected());
            tv.setText(packet.getName());
            // The child layout's delay field is not used on this screen.
            delayEdit.setVisibility(View.GONE);

            // The listener is set on every bind because a reused row must act on the packet it now
            // shows. A tap toggles the box and copies its state into the packet, which onClick
            // later reads.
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
     * Flat list of itemInfo.groupList entries, each with a check box; as with outlets, the
     * selection is stored on the entry itself.
     */
    class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GroupHolder(LayoutInflater.from(CtrlDelaySettingActivity.this).inflate(R.layout.checkbox_text_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final GroupHolder itemHolder = (GroupHolder) holder;
            final RemoteControl.BaseCtrlItemInfo.SsaSubDevice group = itemInfo.groupList.get(position);

            itemHolder.getItemName().setText(group.getName());
            itemHolder.getItemChkbox().setChecked(group.isSelected());

            // Set again on every bind so a recycled holder acts on the entry at its new position.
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
            return itemInfo == null ? 0 : itemInfo.groupList.size();
        }

        /**
         * Keeps the check box and name views found once per holder, so binding does not look them
         * up again.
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
