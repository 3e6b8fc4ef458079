/*
 * Screen that lists a device's interfaces and lets each row switch its work mode with a
 * three-button radio group. createDeviceInfo sets up the progress dialog and the button-to-mode
 * map that onCheckedChanged and the handler use, so it must have run before any row is checked. A
 * check shows the dialog and sends the change on a worker thread. The handler then either stores
 * the new mode or puts the row's radio group back on the last known mode.
 */
package com.dorririx.mysmartstar;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.RadioGroup;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DeviceInterface extends BaseDeviceActivity<SsaInterfaceInfo> implements RadioGroup.OnCheckedChangeListener {

    /**
     * Message code for a mode change result: arg1 is 1 on success, arg2 is the requested mode, obj
     * is the row's InterfaceHolder.
     */
    public static final int CHANGE_MODE = 1;
    private ProgressDialog progressDialog;
    private Map<Integer, Integer> modeMap;
    /**
     * Last mode known to be in force, shared by all rows. It is -1 until seeded from a row or set
     * by a successful change.
     */
    private int workMode = -1;

    private StHandler handler = new StHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHANGE_MODE:
                    String strToast;
                    if (msg.arg1 == 1) {
                        strToast = getString(R.string.change_success);
                        workMode = msg.arg2;
                    } else {
                        strToast = getString(R.string.change_failed);
                        InterfaceHolder holder = (InterfaceHolder) msg.obj;
                        // 将之前的模式转换回对应的按钮 id
                        int checkId = -1;
                        // If no button maps to workMode, checkId stays -1, and check(-1) clears
                        // the group's selection.
                        for (Map.Entry<Integer, Integer> entry : modeMap.entrySet()) {
                            if (entry.getValue() == workMode) {
                                checkId = entry.getKey();
                            }
                        }
                        // Detached meanwhile, so going back sends no new mode change.
                        holder.getRadioGroup().setOnCheckedChangeListener(null);
                        holder.getRadioGroup().check(checkId);
                        holder.getRadioGroup().setOnCheckedChangeListener(DeviceInterface.this);
                    }
                    progressDialogCancel(progressDialog, strToast);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The group's tag must be its row's InterfaceHolder, whose adapter position picks the
        // SsaInterfaceInfo to change.
        final InterfaceHolder holder = (InterfaceHolder) group.getTag();
        InterfaceInfoAdapter adapter;
        adapter = (InterfaceInfoAdapter) getRecyclerView().getAdapter();
        List<SsaInterfaceInfo> deviceInfoList = adapter.getListItems();
        SsaInterfaceInfo pi = deviceInfoList.get(holder.getAdapterPosition());
        final int ssid = pi.getSsid();
        final int slot = pi.getSlot();
        // checkedId must be rb_0, rb_1 or rb_2; for example, rb_2 gives mode 2. Any other id makes
        // get return null, and the unboxing throws.
        final int newMode = modeMap.get(checkedId);
        // Until a change succeeds, a failed one goes back to the mode the row shows.
        if (workMode == -1) {
            workMode = pi.getMode();
        }
        progressDialog.show();
        // The remote call runs off the UI thread, and its result comes back through handler, so
        // the dialog and views are only touched in handleMessage.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean result = RemoteCtrl.changeInterfaceMode(newMode, ssid, slot);
                Message msg = new Message();
                msg.what = CHANGE_MODE;
                msg.arg1 = result ? 1 : 0;
                msg.arg2 = newMode;
                msg.obj = holder;
                handler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    public SsaJsonObject createDeviceInfo(String text) {
        // Not cancelable, so it stays up until the handler calls progressDialogCancel with the
        // result toast.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.prog_dlg_title));
        progressDialog.setMessage(getString(R.string.changing));
        progressDialog.setCancelable(false);

        // Maps radio button ids to mode numbers; the handler searches it in reverse to find the
        // button for a mode.
        modeMap = new HashMap<>();
        modeMap.put(R.id.rb_0, 0);
        modeMap.put(R.id.rb_1, 1);
        modeMap.put(R.id.rb_2, 2);

        SsaInterfaceInfo interfaceInfo;
        try {
            interfaceInfo = new SsaInterfaceInfo(new JSONObject(text));
        } catch (Exception e) {
            e.printStackTrace();
            // Text that is not a JSON object yields null.
            interfaceInfo = null;
        }
        return interfaceInfo;
    }

    @Override
    public List<SsaInterfaceInfo> getDeviceInfos() {
        return new DeviceInfosFactory<SsaInterfaceInfo>().getDeviceInfos(getDeviceInfo().getSsid(), getDevType(), SsaInterfaceInfo.class);
    }

    @Override
    public StRecyclerListAdapter<SsaInterfaceInfo> createRecyclerAdapter() {
        final List<SsaInterfaceInfo> listItems = new LinkedList<>();
        final StRecyclerListAdapter<SsaInterfaceInfo> adapter = new InterfaceInfoAdapter(this, getRecyclerView(), listItems, new SsaInterfaceInfo(null));
        // Tapping a row opens ChangeNameActivity with that row's JSON in the device_info extra.
        adapter.setOnItemClickListener(new RecyclerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                List<SsaInterfaceInfo> deviceInfoList = adapter.getListItems();
                SsaInterfaceInfo pi = deviceInfoList.get(position);
                Intent intent = new Intent(DeviceInterface.this, ChangeNameActivity.class);
                intent.putExtra("device_info", pi.getJsonObject().toString());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                StLog.d("onItemLongClick", "" + position);
            }
        });
        return adapter;
    }
}
