/*
 * Fetches one device's list of sub-items and turns each JSON record into an instance of the
 * caller's SsaJsonObject subclass. getDeviceInfos asks RemoteCtrl for the records. The resolver it
 * passes first finds which array holds the items, then builds one T per object through
 * setJsonObject and parseJson.
 */
package com.dorririx.mysmartstar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class DeviceInfosFactory<T extends SsaJsonObject> {

    // 用于获取不同类型的设备信息列表
    public List<T> getDeviceInfos(int ssid, int type, Class<T> tClass) {
        // Filled only inside the resolver callback, and returned in whatever state it has when
        // getDeviceInfo returns.
        final List<T> infoList = new ArrayList<>();
        RemoteCtrl.getDeviceInfo(ssid, type, new HttpResponseTextResolver() {
            @Override
            public boolean parseText(String text) {
                try {
                    JSONArray jsonArray = new JSONArray(text);
                    int i;
                    // Picks the item array. An op_param array replaces the outer array, and an
                    // op_param object whose type differs from the requested one becomes a
                    // one-element array. If every element's op_param type matches, the outer
                    // objects themselves are kept. An element with no op_param at all rejects the
                    // response.
                    for (i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        JSONArray paramArray = jsonObject.optJSONArray("op_param");
                        if (paramArray != null) {
                            jsonArray = paramArray;
                            break;
                        }

                        jsonObject = jsonObject.optJSONObject("op_param");
                        if (jsonObject == null) {
                            return false;
                        } else {
                            int mType = jsonObject.optInt("type");
                            if (mType != type) {
                                jsonArray = new JSONArray();
                                jsonArray.put(jsonObject);
                                break;
                            }
                        }

                    }
                    // Nested arrays are flattened, so [[a,b],c] gives three items: a, b and c.
                    for (i = 0; i < jsonArray.length(); i++) {
                        JSONArray array = jsonArray.optJSONArray(i);
                        if (array == null) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // T needs an accessible no-argument constructor. A failure here ends
                            // in the catch below, and items already added stay in the list.
                            T deviceInfo = tClass.newInstance();
                            deviceInfo.setJsonObject(jsonObject);
                            deviceInfo.parseJson();
                            infoList.add(deviceInfo);
                        } else {
                            for (int j = 0; j < array.length(); j++) {
                                JSONObject jsonObject = array.getJSONObject(j);
                                T deviceInfo = tClass.newInstance();
                                deviceInfo.setJsonObject(jsonObject);
                                deviceInfo.parseJson();
                                infoList.add(deviceInfo);
                            }
                        }

                    }
                    return true;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        return infoList;
    }
}
