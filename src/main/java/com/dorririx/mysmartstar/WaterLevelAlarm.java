/*
 * Extends Alarm with a triggering water probe and an up value, adding both to the alarm's JSON.
 */
package com.dorririx.mysmartstar;

import org.json.JSONObject;

class WaterLevelAlarm extends Alarm {
    public WaterProbe trig;
    public String up;

    public WaterLevelAlarm() {
        super(RemoteCtrl.WaterLevelAlarmObj);
        trig = new WaterProbe();

        trig.all_field = false;
        trig.num = "-1";
        trig.bi.ssid = null;
        trig.slot = null;
        trig.bi.name = null;
        trig.value = "";
        // up stays null by default and so is left out of the JSON until set.
        up = null;
    }

    public JSONObject toJSON() {
        JSONObject reJsonObj = super.toJSON();

        do {
            if (reJsonObj == null) {
                reJsonObj = null;
                break;
            }

            try {
                if (trig != null)
                    reJsonObj.put("trig", trig.toJSON());
                if (up != null)
                    reJsonObj.put("up", (up.equals("") == true) ? "" : Integer.parseInt(up));
            } catch (Exception e) {
                reJsonObj = null;
            }
        } while (false);

        return reJsonObj;
    }

    public String toString() {
        return toJSON().toString();
    }
}
