/*
 * Dosing pump screen that lets a user add a typed amount to a row's pump and open a settings
 * screen for a row. A click captures the row's ssid, slot and text, shows the progress dialog, and
 * sends the request from a worker thread. The worker posts the result to handler, which closes the
 * dialog with a success or failure message and clears that row's input. The dialog is built in
 * createDeviceInfo, so that must run before any click.
 */
package com.dorririx.mysmartstar;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class DeviceDosingPump extends BaseDeviceActivity<SsaDosingPumpInfo> implements View.OnClickListener {
    /**
     * Handles results posted by the worker in onClick; other message codes go to StHandler.
     */
    private StHandler handler = new StHandler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TITRE_ADD_MESSAGE:
                    String strToast = "";
                    // arg1 is 1 only when the remote call returned true.
                    if(msg.arg1 == 1) {
                        strToast = getString(R.string.change_success);
                    } else {
                        strToast = getString(R.string.change_failed);
                    }
                    progressDialogCancel(progressDialog, strToast);
                    // msg.obj is the holder captured at click time; its input is cleared on both
                    // success and failure.
                    final DosingPumpHolder holder = (DosingPumpHolder)msg.obj;
                    holder.getEditTitre().setText("");
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    private ProgressDialog progressDialog;
    public static final int TITRE_ADD_MESSAGE = 1;

    @Override
    public void onClick(View v) {
        final DosingPumpHolder holder = (DosingPumpHolder)v.getTag();
        DosingPumpInfoAdapter adapter = (DosingPumpInfoAdapter)getRecyclerView().getAdapter();
        final List<SsaDosingPumpInfo> deviceInfoList = adapter.getListItems();

        // ssid, slot and the typed amount are read before the worker starts, from the row the
        // holder is bound to at click time.
        SsaDosingPumpInfo pi = deviceInfoList.get(holder.getAdapterPosition());
        final int ssid = pi.getSsid();
        final int slot = pi.getSlot();
        final String titreStr = holder.getEditTitre().getText().toString();

        // Shown before the worker starts; it is cancelled from the handler when the worker's
        // result message arrives.
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ret;
                try {
                    // Parsing happens on the worker, so an entry such as "" or "2.5" skips the
                    // remote call and reports failure, while "5" sends addDosingPumpTitre(5, ssid,
                    // slot).
                    final int titre = Integer.parseInt(titreStr);
                    ret = RemoteCtrl.addDosingPumpTitre(titre, ssid, slot);
                } catch (NumberFormatException e) {
                    // 输入不是整数时按失败处理
                    ret = false;
                }

                Message message = new Message();
                message.what = TITRE_ADD_MESSAGE;
                message.arg1 = ret ? 1 : 0;
                message.obj = holder;
                handler.sendMessage(message);
            }
        }).start();
    }

    @Override
    public SsaJsonObject createDeviceInfo(String jsonDeviceInfo) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.prog_dlg_title));
        progressDialog.setMessage(getString(R.string.changing));
        // The dialog cannot be dismissed by the user, so it stays up until the handler cancels it.
        progressDialog.setCancelable(false);

        SsaDosingPumpInfo dosingPumpInfo = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonDeviceInfo);
            dosingPumpInfo = new SsaDosingPumpInfo(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dosingPumpInfo;
    }

    @Override
    public List<SsaDosingPumpInfo> getDeviceInfos() {
        return new DeviceInfosFactory<SsaDosingPumpInfo>().getDeviceInfos(getDeviceInfo().getSsid(),
                getDevType(), SsaDosingPumpInfo.class);
    }

    @Override
    public StRecyclerListAdapter<SsaDosingPumpInfo> createRecyclerAdapter() {
        final StRecyclerListAdapter<SsaDosingPumpInfo> adapter
                = new DosingPumpInfoAdapter(this, getRecyclerView(), new LinkedList<SsaDosingPumpInfo>(),
                new SsaDosingPumpInfo(null));
        // A tap opens DosingPumpSettingActivity with the tapped row's JSON in the "device_info"
        // extra; a long press only logs the position.
        adapter.setOnItemClickListener(new RecyclerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                List<SsaDosingPumpInfo> deviceInfoList = adapter.getListItems();
                final SsaDosingPumpInfo pi = deviceInfoList.get(position);
                Intent mainIntent = new Intent(DeviceDosingPump.this, DosingPumpSettingActivity.class);
                mainIntent.putExtra("device_info", pi.getJsonObject().toString());
                DeviceDosingPump.this.startActivity(mainIntent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                StLog.d("onItemLongClick", "" + position);
            }
        });

        return adapter;
    }

}
