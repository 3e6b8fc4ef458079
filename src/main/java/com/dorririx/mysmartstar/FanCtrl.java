/*
 * A fan control built on Ctrl. Its JSON adds a trigger probe under "trig", a "sel" array of
 * PWMList entries, and optional "start" and "max" integers. Each part is emitted only when
 * non-null, and any failure makes the whole result null.
 */
package com.dorririx.mysmartstar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class FanCtrl extends Ctrl {
    public TempProbe trig;
    public List<PWMList> sel;
    public String start;
    public String max;

    /**
     * The trigger begins as an empty TempProbe: num "-1", all_field false, blank name, value and
     * romid, and null ssid and slot.
     */
    public FanCtrl(int size) {
        super(RemoteCtrl.FanCtrlObj);
        this.trig = new TempProbe();
        this.trig.all_field = false;
        this.trig.num = "-1";
        this.trig.bi.ssid = null;
        this.trig.slot = null;
        this.trig.bi.name = "";
        this.trig.value = "";
        this.trig.romid = "";

        this.sel = new ArrayList<PWMList>();
        for (int i = 0; i < size; i++) {
            // Entries are numbered by position, 0 to size-1.
            PWMList pwmList = new PWMList(i);
            this.sel.add(pwmList);
        }
        // Null until set, so start and max are left out of the JSON.
        this.start = null;
        this.max = null;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject jsonObject = super.toJSON();
        if (jsonObject == null)
            return null;

        try {
            if (this.trig != null) {
                JSONObject subJsonObject = this.trig.toJSON();
                jsonObject.put("trig", subJsonObject);
            }
            if (this.sel != null) {
                JSONArray jsonPost = new JSONArray();
                for (PWMList pwmList : this.sel) {
                    JSONObject subJsonObject = pwmList.toJSON();
                    jsonPost.put(subJsonObject);
                }
                jsonObject.put("sel", jsonPost);
            }
            if (this.start != null) {
                // Parsed as integers: "30" becomes 30 and "" stays "". Non-numeric text throws,
                // and toJSON then returns null.
                jsonObject.put("start", this.start.equals("") ?
                        "" : Integer.parseInt(this.start));
            }
            if (this.max != null) {
                jsonObject.put("max", this.max.equals("") ?
                        "" : Integer.parseInt(this.max));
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
