/*
 * Screen listing a device's probes. createDeviceInfo parses the device JSON into an SsaProbeInfo,
 * and getDeviceInfos loads the probes through DeviceInfosFactory for the device's ssid and type.
 * Tapping a row opens the activity class the probe carries and passes its JSON.
 */
package com.dorririx.mysmartstar;

import android.content.Intent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class DeviceMaster extends BaseDeviceActivity<SsaProbeInfo> {
    @Override
    public SsaJsonObject createDeviceInfo(String text) {
        SsaProbeInfo masterInfo;
        try {
            masterInfo = new SsaProbeInfo(new JSONObject(text));
        } catch (Exception e) {
            e.printStackTrace();
            // A parse failure is printed and returns null.
            masterInfo = null;
        }
        return masterInfo;
    }

    @Override
    public List<SsaProbeInfo> getDeviceInfos() {
        return new DeviceInfosFactory<SsaProbeInfo>().getDeviceInfos(getDeviceInfo().getSsid(), getDevType(), SsaProbeInfo.class);
    }

    @Override
    public StRecyclerListAdapter<SsaProbeInfo> createRecyclerAdapter() {
        final List<SsaProbeInfo> listItems = new LinkedList<>();
        // An empty list and an SsaProbeInfo built from null are what the adapter starts with.
        final StRecyclerListAdapter<SsaProbeInfo> adapter = new MasterProbeInfoAdapter(this, getRecyclerView(), listItems, new SsaProbeInfo(null));
        adapter.setOnItemClickListener(new RecyclerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                List<SsaProbeInfo> deviceInfoList = adapter.getListItems();
                SsaProbeInfo pi = deviceInfoList.get(position);
                // pi.cls picks the target screen per probe, where the other device screens open a
                // fixed one.
                Intent intent = new Intent(DeviceMaster.this, pi.cls);
                intent.putExtra("device_info", pi.getJsonString());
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
