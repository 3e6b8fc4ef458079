/*
 * An alarm whose JSON, beyond the base Alarm fields, adds a "watermask" array built from its
 * WaterCtrlMask entries in list order.
 */
package com.dorririx.mysmartstar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ErrorAlarm extends Alarm {
    List<WaterCtrlMask> watermask;

    /**
     * Builds size masks numbered 0 to size-1 and sets sound and email to null.
     */
    public ErrorAlarm(int size) {
        super(RemoteCtrl.ErrorAlarmObj);
        this.watermask = new ArrayList<WaterCtrlMask>();
        for (int i = 0; i < size; i++) {
            WaterCtrlMask watermask = new WaterCtrlMask(i);
            this.watermask.add(watermask);
        }
        this.sound = null;
        this.email = null;
    }

    @Override
    public JSONObject toJSON() {
        // The base fields come first, and a null base result makes this method return null as
        // well.
        JSONObject jsonObject = super.toJSON();
        if (jsonObject == null)
            return null;

        try {
            if (this.watermask != null) {
                JSONArray jsonPost = new JSONArray();
                for (WaterCtrlMask waterCtrlMask : this.watermask) {
                    JSONObject subJsonObject = waterCtrlMask.toJSON();
                    jsonPost.put(subJsonObject);
                }
                jsonObject.put("watermask", jsonPost);
            }
        } catch (Exception e) {
            // A failing mask or put discards the whole object, not just the array.
            jsonObject = null;
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = toJSON();
        return jsonObject.toString();
    }
}
