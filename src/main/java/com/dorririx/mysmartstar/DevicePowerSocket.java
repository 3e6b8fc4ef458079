/*
 * Screen listing the sockets of a power-socket device. It parses the device JSON into
 * SsaPowerSocketInfo and loads the socket list through DeviceInfosFactory using the device's ssid
 * and type. A tapped socket opens PowerSocketSettingActivity with that socket's JSON in
 * device_info.
 */
package com.dorririx.mysmartstar;

import android.content.Intent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class DevicePowerSocket extends BaseDeviceActivity<SsaPowerSocketInfo> {

    @Override
    public SsaJsonObject createDeviceInfo(String text) {
        SsaPowerSocketInfo powerSocketInfo;
        try {
            powerSocketInfo = new SsaPowerSocketInfo(new JSONObject(text));
        } catch (Exception e) {
            e.printStackTrace();
            // Bad JSON is printed and yields null rather than throwing.
            powerSocketInfo = null;
        }
        return powerSocketInfo;
    }

    @Override
    public List<SsaPowerSocketInfo> getDeviceInfos() {
        return new DeviceInfosFactory<SsaPowerSocketInfo>().getDeviceInfos(getDeviceInfo().getSsid(), getDevType(), SsaPowerSocketInfo.class);
    }

    @Override
    public StRecyclerListAdapter<SsaPowerSocketInfo> createRecyclerAdapter() {
        // Starts empty and is handed to the adapter.
        final List<SsaPowerSocketInfo> listItems = new LinkedList<>();
        final StRecyclerListAdapter<SsaPowerSocketInfo> adapter = new PowerSocketInfoAdapter(this, getRecyclerView(), listItems, new SsaPowerSocketInfo(null));
        adapter.setOnItemClickListener(new RecyclerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                List<SsaPowerSocketInfo> deviceInfoList = adapter.getListItems();
                SsaPowerSocketInfo pi = deviceInfoList.get(position);
                Intent intent = new Intent(DevicePowerSocket.this, PowerSocketSettingActivity.class);
                // The socket's JSON travels as a string extra, since an Intent extra here carries
                // text, not a JSONObject.
                intent.putExtra("device_info", pi.getJsonObject().toString());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // A long press only logs the position.
                StLog.d("onItemLongClick", "" + position);
            }
        });
        return adapter;
    }
}
