/*
 * Describes a water probe together with the device that owns it, adding owner and pname to the
 * Probe JSON. getValue turns a received JSON object into a display string from the water_state_str
 * resource array.
 */
package com.dorririx.mysmartstar;

import org.json.JSONObject;

class WaterProbe extends Probe{
    public Device owner;
    public String pname;
    public WaterProbe() {
        super(RemoteCtrl.WaterProbeObj);
        // owner starts with all_field false, num "-1" and empty name and state.
        owner = new Device();
        owner.all_field = false;
        owner.num = "-1";
        owner.bi.name = "";
        owner.state = "";
        pname = null;
    }

    @Override
    public JSONObject toJSON(){
        JSONObject jsonObject = super.toJSON();
        if (jsonObject == null){
            return null;
        }
        try {
            if (owner != null) {
                jsonObject.put("owner", owner.toJSON());
            }
            if (pname != null) {
                jsonObject.put("pname", pname);
            }
        } catch (Exception e) {
            jsonObject = null;
        }
        return  jsonObject;
    }

    @Override
    public String toString() {
        return toJSON().toString();
    }

    @Override
    public String getValue(JSONObject jsonObject) {
        String ret;
        int state ;
        String[] water_state_str = StApplication.getContext().getResources().getStringArray(R.array.water_state_str);
        try{
            state = jsonObject.getJSONObject("owner").getInt("state");
            //value的最后一位为水流检测的状态
            ret = state == 1 ? water_state_str[jsonObject.getInt("value") & 1] : "N/A";
        }catch (Exception e){
            e.printStackTrace();
            // A missing or malformed owner, state or value falls back to the first entry.
            ret = water_state_str[0];
        }
        return ret;
    }
}
