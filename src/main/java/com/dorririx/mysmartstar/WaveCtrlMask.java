/*
 * Pairs an index with a stripped-down WaveCtrl and writes both onto the DataObject JSON, returning
 * null if any step fails.
 */
package com.dorririx.mysmartstar;

import org.json.JSONObject;

class WaveCtrlMask extends DataObject{
    public String num;
    public WaveCtrl wave_ctrl;

    public WaveCtrlMask(int num) {
        super(RemoteCtrl.WaveCtrlMaskObj);
        // num is stored as text, so 3 becomes "3" here and is written as 3 again in the JSON.
        this.num = ""+num;
        wave_ctrl = new WaveCtrl(4);
        wave_ctrl.all_field = false;
        wave_ctrl.num = "-1";
        wave_ctrl.name = "";
        // Dropping the four VDMList entries means the nested JSON has no "pmem" key.
        wave_ctrl.pmem = null;

    }

    @Override
    public JSONObject toJSON() {
        JSONObject jsonObject = super.toJSON();
        if (jsonObject == null){
            return null;
        }
        try{
            if (num != null){
                jsonObject.put("num", num.equals("") ? "": Integer.parseInt(num));
            }
            if (wave_ctrl != null){
                jsonObject.put("wave_ctrl", wave_ctrl.toJSON());
            }
        }catch (Exception e){
            jsonObject = null;
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        return toJSON().toString();
    }
}
