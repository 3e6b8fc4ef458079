/*
 * Wraps one water control number with a nested WaterLevelCtrl and serializes both, the nested one
 * under the "waterLeve_ctrl" key.
 */
package com.dorririx.mysmartstar;

import org.json.JSONObject;

class WaterCtrlMask extends DataObject {
    public String num;
    public WaterLevelCtrl waterLeve_ctrl;

    public WaterCtrlMask(int nwater) {
        super(RemoteCtrl.WaterCtrlMaskObj);
        num = new String("" + nwater);
        waterLeve_ctrl = new WaterLevelCtrl(4);

        waterLeve_ctrl.all_field = false;
        waterLeve_ctrl.num = "-1";
        waterLeve_ctrl.name = "";
        waterLeve_ctrl.trig = null;
        waterLeve_ctrl.member = null;
    }


    public JSONObject toJSON() {
        JSONObject reJsonObj = super.toJSON();

        do {
            if (reJsonObj == null)
            {
                reJsonObj = null;
                break;
            }

            try {
                if (num != null)
                    reJsonObj.put("num", (num.equals("") == true) ? "" : Integer.parseInt(num));
                if (waterLeve_ctrl != null)
                    reJsonObj.put("waterLeve_ctrl", waterLeve_ctrl.toJSON());
            }
            catch (Exception e) {
                reJsonObj = null;
            }
        } while (false);

        return reJsonObj;
    }

    public String toString() {
        return toJSON().toString();
    }
}
