/*
 * Wraps one probe's JSON record. Parsing picks its icon, colour, screen class and a new Probe
 * instance from the RemoteCtrl.probeInfoResources table, and the getters read integer fields with
 * -1 as default.
 */
package com.dorririx.mysmartstar;

import android.app.Activity;

import org.json.JSONObject;

class SsaProbeInfo extends SsaJsonObject{
    public StIcon imageId;
    public String backgroundColor;
    public Class<? extends Activity> cls = null;
    public Probe probe = null;

    public SsaProbeInfo(){
    }

    public SsaProbeInfo(JSONObject jsonObject){
        setJsonObject(jsonObject);
    }

    public String getJsonString(){
        return getJsonObject().toString();
    }

    @Override
    public void parseJson(){
        super.parseJson();
        try {
            // The row index is obj_id offset from TempProbeObj, e.g. TempProbeObj+2 selects row 2;
            // a missing or out-of-range obj_id throws before any field is set.
            int i = getJsonObject().getInt("obj_id") - RemoteCtrl.TempProbeObj;
            imageId = RemoteCtrl.probeInfoResources[i].imageResId;
            backgroundColor= RemoteCtrl.probeInfoResources[i].backgroundColor;
            cls = RemoteCtrl.probeInfoResources[i].probeActivityCls;
            // This needs an accessible no-argument constructor, and each parse makes a new
            // instance.
            probe = RemoteCtrl.probeInfoResources[i].probeCls.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getLedOrFan() {
        return getInt("led_or_fan", -1);
    }

    public int getAdmin() {
        return getInt("admin", -1);
    }

    public int getPhOrOrp() {
        return getInt("ph_or_orp", -1);
    }

    public int getNum() {
        return getInt("num", -1);
    }

    @Override
    public int getType() {
        return getInt("obj_id", -1);
    }
}
