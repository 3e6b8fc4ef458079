/*
 * Holds a dosing command for RemoteCtrl.DosingCMDObj and serializes it to JSON. The string fields
 * are parsed as integers, an empty string is sent as "", and a null field is left out.
 */
package com.dorririx.mysmartstar;

import org.json.JSONObject;

class DosingSET {
    public static final int DOSING_CMD_ADD = 1;
    public static final int DOSING_CMD_START_C = 2;
    public static final int DOSING_CMD_END_C = 3;

    public int obj_id = RemoteCtrl.DosingCMDObj;
    public String ssid = "";
    public String slot = "";
    public String type = "";
    public String value = "";

    public JSONObject toJSON(){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("obj_id", obj_id);
            if (ssid != null){
                // Example: ssid "12" becomes 12 and "" stays "". A non-numeric value such as "x"
                // throws, so the whole method returns null.
                jsonObject.put("ssid", ssid.equals("") ?
                        "" : Integer.parseInt(ssid));
            }
            if (slot != null){
                jsonObject.put("slot", slot.equals("") ?
                        "" : Integer.parseInt(slot));
            }
            if (type != null){
                jsonObject.put("type", type.equals("") ?
                        "" : Integer.parseInt(type));
            }
            if (value != null){
                jsonObject.put("value", value.equals("") ?
                        "" : Integer.parseInt(value));
            }
        } catch (Exception e) {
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
