/*
 * Runs the settings screen for one pH/ORP probe described by the device_info JSON extra: it
 * switches the probe between pH and ORP, resets pH calibration to default, and picks which
 * temperature probe is linked to it. Every remote request runs on a fresh thread and reports back
 * through a Message to handler, where dialogs, views, phOrpMode and the stored linked probe are
 * updated. onResume and a finished default reset both reload the probe info, and updatePhOrpView
 * then fills the pH table and the expandable list of devices and temperature probes.
 */
package com.dorririx.mysmartstar;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class PhOrpConfigSettingActivity extends BaseActivity {
    private ChangeName changeName;
    /**
     * One shared dialog covers all three requests; it is not cancelable, so it stays up until a
     * handler case passes it to progressDialogCancel.
     */
    private ProgressDialog progressDialog;
    private Switch aSwitch = null;
    private TableLayout tableLayout = null;
    private ExpandableListView tempProbeListView = null;
    /**
     * Created empty, it shows no groups until updatePhOrpView calls setInfos.
     */
    private TempProbeListViewAdapter adapter = new TempProbeListViewAdapter();
    private TextView phCurrentValue = null;
    private TextView phAssociatedTemp = null;
    private Button defaultBtn = null;
    private SsaProbeInfo probeInfo = null;
    /**
     * Stays -1 when device_info cannot be parsed, and the screen then closes. Only 0 counts as pH.
     */
    private int phOrpMode = -1;
    /**
     * Taken from the last pH info in updatePhOrpView and sent by the default button; it is 0 until
     * pH info has loaded.
     */
    private int num;

    /**
     * Message codes posted by the worker threads below; codes not handled here fall through to
     * StHandler.
     */
    public final static int CHANGE_MODE_SUCCESS = 3;
    public final static int CHANGE_MODE_FAILED = 4;
    public final static int GET_PHORP_INFO_SUCCESS= 5;
    public final static int PH_SET_DEFAULT = 6;
    public final static int CHANGE_PH_TEMPPROBE = 7;

    /**
     * Mode numbers sent to changePhOrpType; the unchecked switch means pH, and checked means any
     * other mode.
     */
    public static final int MODE_PH = 0;
    public static final int MODE_ORP = 1;

    private StHandler handler = new StHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PH_SET_DEFAULT:
                    // arg1 is 1 on success and 0 otherwise; the info is then reloaded so the
                    // screen shows what the probe reports after the reset.
                    progressDialogCancel(progressDialog, msg.arg1 == 1 ? getString(R.string.change_success) : getString(R.string.change_failed));
                    refreshPhOrpInfo();
                    break;

                case CHANGE_MODE_SUCCESS:
                    progressDialogCancel(progressDialog, getString(R.string.change_success));
                    // Only a confirmed change updates phOrpMode, using arg2, which holds the mode
                    // that was requested.
                    phOrpMode = msg.arg2;
                    tableLayout.setVisibility(phOrpMode == MODE_PH ? View.VISIBLE : View.GONE);
                    break;

                case CHANGE_MODE_FAILED:
                    progressDialogCancel(progressDialog, getString(R.string.change_failed));
                    // phOrpMode still holds the last confirmed mode, so the switch and the table
                    // are put back to match it.
                    aSwitch.setChecked(phOrpMode != MODE_PH);
                    tableLayout.setVisibility(phOrpMode == MODE_PH ? View.VISIBLE : View.GONE);
                    break;

                case GET_PHORP_INFO_SUCCESS:
                    updatePhOrpView((JSONArray) msg.obj);
                    break;
                case CHANGE_PH_TEMPPROBE:{
                    PhAssociatedInfos infos = adapter.getInfos();
                    // The stored pair is what getChildView compares each row against to decide
                    // which radio button is checked.
                    infos.associated_ssid = msg.arg1;
                    infos.associated_slot = msg.arg2;
                    progressDialogCancel(progressDialog, (String) msg.obj);
                    int father_add = -1;
                    // Collapses every group and keeps the last one whose device ssid equals the
                    // linked ssid; with group ssids 3, 5, 3 and linked ssid 3, group 2 is the one
                    // expanded.
                    for(int i = 0; i<infos.listInfos.size(); i++){
                        if(infos.associated_ssid == infos.listInfos.get(i).device.ssid){
                            father_add =i;
                        }
                        tempProbeListView.collapseGroup(i);
                    }
                    // No group is expanded when no listed device owns the probe.
                    if (father_add >= 0) {
                        tempProbeListView.expandGroup(father_add);
                    }
                    break;
                }

                default:
                    super.handleMessage(msg);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_ph_orp_config_setting);

        changeName = (ChangeName) findViewById(R.id.change_name);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.prog_dlg_title));
        progressDialog.setMessage(getString(R.string.changing));
        progressDialog.setCancelable(false);

        String str = "";
        try {
            // If device_info is missing or fails to parse, the screen closes.
            JSONObject obj = new JSONObject(getIntent().getStringExtra("device_info"));
            // probeInfo supplies the name, mode, type, ssid, slot and num used by the title row
            // and by every request on this screen.
            probeInfo = new SsaProbeInfo(obj);
            str = probeInfo.getName();
            phOrpMode = probeInfo.getPhOrOrp();
        } catch (Exception e) {
            e.printStackTrace();
            str = "";
            phOrpMode = -1;
        }
        // Every request and the title row read probeInfo, so the screen cannot go on without it.
        if (probeInfo == null) {
            finish();
            return;
        }

        changeName.setTitle(str);
        changeName.setAttrs(probeInfo.getType(), probeInfo.getSsid(), probeInfo.getSlot());

        aSwitch = (Switch) findViewById(R.id.phorp_mode_switch);
        // The first ph_orp_type_str entry labels the unchecked (pH) side, and the second labels
        // the checked side.
        aSwitch.setTextOff(getResources().getStringArray(R.array.ph_orp_type_str)[0]);
        aSwitch.setTextOn(getResources().getStringArray(R.array.ph_orp_type_str)[1]);

        aSwitch.setChecked(phOrpMode != MODE_PH);

        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // The handler putting the switch back after a failure shows the confirmed mode,
                // which needs no request.
                if (isChecked == (phOrpMode != MODE_PH)) {
                    return;
                }
                progressDialog.show();
                // Checked maps to MODE_ORP and unchecked to MODE_PH, which matches how the switch
                // was set from phOrpMode.
                final int newMode = isChecked ? MODE_ORP : MODE_PH;

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The request runs off the UI thread and reports only through handler,
                        // which is where the views and phOrpMode get updated.
                        boolean result = RemoteCtrl.changePhOrpType(newMode, probeInfo.getSsid(), probeInfo.getSlot());
                        Message msg = new Message();
                        msg.what = result ? CHANGE_MODE_SUCCESS : CHANGE_MODE_FAILED;
                        msg.arg1 = phOrpMode;
                        // arg2 carries the requested mode so the success case can store it as
                        // phOrpMode.
                        msg.arg2 = newMode;
                        handler.sendMessage(msg);
                    }
                }).start();
            }
        });


        tableLayout = (TableLayout) findViewById(R.id.ph_config);
        tempProbeListView = (ExpandableListView) findViewById(R.id.temp_probe_list);
        tempProbeListView.setAdapter(adapter);
        phCurrentValue = (TextView) findViewById(R.id.current_value_text);
        phAssociatedTemp = (TextView) findViewById(R.id.associated_temp);
        defaultBtn = (Button) findViewById(R.id.default_btn);
        defaultBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.show();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // num comes from the last updatePhOrpView; the result only decides which
                        // text the handler shows before reloading.
                        boolean result = RemoteCtrl.phCalibrateDefault(num);
                        Message msg = new Message();
                        msg.what =PH_SET_DEFAULT;
                        msg.arg1 = result ? 1:0;
                        handler.sendMessage(msg);
                    }
                }).start();
            }
        });
    }

    /**
     * Fetches the probe's info by its ssid, slot and num on a new thread; a null result posts
     * nothing, so the screen keeps its current values.
     */
    private void refreshPhOrpInfo() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    JSONArray jsonArray = RemoteCtrl.getPhOrpInfo(probeInfo.getSsid(), probeInfo.getSlot(), probeInfo.getNum());
                    if(jsonArray != null) {
                        Message msg = new Message();
                        msg.what =  GET_PHORP_INFO_SUCCESS;
                        msg.obj = jsonArray;
                        handler.sendMessage(msg);
                    }
                }
            }).start();
    }

    /**
     * In pH mode this shows the table, the current reading and the linked temperature, stores num,
     * hands the device list to the adapter and expands the group that owns the linked probe; in
     * any other mode it hides the table. The switch and phOrpMode are left as they are.
     */
    private void updatePhOrpView(JSONArray jsonArray) {
        if (RemoteCtrl.getPhOrpProbeMode(jsonArray) == MODE_PH) {
            tableLayout.setVisibility(View.VISIBLE);
            phCurrentValue.setText(RemoteCtrl.getPhCurrentValue(jsonArray));
            phAssociatedTemp.setText(RemoteCtrl.getPhAssociatedTemp(jsonArray));
            num = RemoteCtrl.getPhNum(jsonArray);
            PhAssociatedInfos infos = RemoteCtrl.getPhAssociatedTempInfos(jsonArray);
            adapter.setInfos(infos);
            adapter.notifyDataSetChanged();

            // As in the CHANGE_PH_TEMPPROBE case, every group is collapsed first and only the last
            // matching group is reopened.
            int father_add = -1;
            for(int i = 0; i<infos.listInfos.size(); i++){
                if(infos.associated_ssid == infos.listInfos.get(i).device.ssid){
                    father_add = i;
                }
                tempProbeListView.collapseGroup(i);
            }
            if (father_add >= 0) {
                tempProbeListView.expandGroup(father_add);
            }
        } else {
            tableLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume keeps the readings current when the user returns to the
        // screen.
        refreshPhOrpInfo();
    }

    /**
     * Shows devices as groups and their temperature probes as children, all read from the shared
     * infos object that the handler also updates.
     */
    class TempProbeListViewAdapter  extends BaseExpandableListAdapter{
        PhAssociatedInfos infos;

        public void setInfos(PhAssociatedInfos infos) {
            this.infos = infos;
        }

        public PhAssociatedInfos getInfos() {
            return infos;
        }

        @Override
        public int getGroupCount() {
            // There are zero groups while infos is null, so the list asks for no children or rows
            // before setInfos.
            return infos == null ? 0 : infos.listInfos.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return infos.listInfos.get(groupPosition).tempInfos.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return infos.listInfos.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return infos.listInfos.get(groupPosition).tempInfos.get(childPosition);
        }

        /**
         * Ids are the device ssid and the probe slot, and hasStableIds tells the list that these
         * stay tied to the same items across refreshes.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return infos.listInfos.get(groupPosition).device.ssid;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return infos.listInfos.get(groupPosition).tempInfos.get(childPosition).slot;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given, and otherwise inflates the group layout
            // with the application context.
            if (convertView == null)
                convertView = LayoutInflater.from(StApplication.getContext()).inflate(R.layout.expandable_listview_parent, parent, false);

            TextView tv = (TextView) convertView.findViewById(R.id.expandable_listview_parent);
            tv.setText(infos.listInfos.get(groupPosition).device.name);

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(StApplication.getContext()).inflate(R.layout.expandable_listview_child, parent, false);

            RadioButton rb = (RadioButton)convertView.findViewById(R.id.expandable_listview_child_radio);
            final PhAssociatedTempInfo info = (PhAssociatedTempInfo) getChild(groupPosition, childPosition);

            // A row is checked only when both ssid and slot equal the linked pair; with (4, 2)
            // linked, row (4, 2) is checked and (4, 1) is not.
            if (info.ssid == infos.associated_ssid && info.slot == infos.associated_slot) {
                rb.setChecked(true);
            } else {
                rb.setChecked(false);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.expandable_listview_child_text);
            tv.setText(infos.listInfos.get(groupPosition).tempInfos.get(childPosition).name);

            // The listener is set on every bind because rows are recycled, so it must capture the
            // info of the child shown now.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only send a request when a different temperature probe is picked
                    if (info.ssid != infos.associated_ssid || info.slot != infos.associated_slot) {
                        progressDialog.show();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Links the chosen temperature probe, by its ssid and slot, to
                                // this pH probe's ssid and slot.
                                boolean result = RemoteCtrl.changePhAssociatedTemp(info.ssid, info.slot,probeInfo.getSsid(), probeInfo.getSlot());
                                Message msg = new Message();
                                msg.what = CHANGE_PH_TEMPPROBE;
                                // On success the new pair is sent back and on failure the
                                // previously linked pair, so the handler's stored pair matches the
                                // outcome.
                                msg.arg1 = result ? info.ssid : infos.associated_ssid;
                                msg.arg2 = result ? info.slot : infos.associated_slot;
                                // The handler shows this text when it closes the progress dialog.
                                msg.obj =result ? getString(R.string.change_success) : getString(R.string.change_failed);
                                handler.sendMessage(msg);
                            }
                        }).start();
                    }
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
