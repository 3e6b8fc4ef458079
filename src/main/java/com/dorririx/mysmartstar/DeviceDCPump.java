/*
 * Supplies the DC pump screen's device-specific pieces to BaseDeviceActivity: parsing the incoming
 * JSON into SsaDCPumpInfo, fetching the list for this device's ssid and type through
 * DeviceInfosFactory, and an adapter that starts with an empty list.
 */
package com.dorririx.mysmartstar;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class DeviceDCPump extends BaseDeviceActivity<SsaDCPumpInfo> {

    @Override
    public SsaJsonObject createDeviceInfo(String jsonDeviceInfo) {
        // Stays null and is returned as null when the string is not valid JSON or the info
        // constructor throws.
        SsaDCPumpInfo dcPumpInfo = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonDeviceInfo);
            dcPumpInfo = new SsaDCPumpInfo(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dcPumpInfo;
    }

    @Override
    public List<SsaDCPumpInfo> getDeviceInfos() {
        return new DeviceInfosFactory<SsaDCPumpInfo>().getDeviceInfos(getDeviceInfo()
                .getSsid(), getDevType(), SsaDCPumpInfo.class);
    }

    @Override
    public StRecyclerListAdapter<SsaDCPumpInfo> createRecyclerAdapter() {
        return new DCPumpInfoAdapter(this, getRecyclerView(), new LinkedList<SsaDCPumpInfo>(),
                new SsaDCPumpInfo(null));
    }

}
