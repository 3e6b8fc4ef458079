/*
 * Builds a water level control record and writes it onto the JSON object produced by Ctrl. The
 * constructor gives the nested WaterProbe trigger fixed starting values and creates num Member
 * entries, while the other fields stay null until set. toJSON adds only non-null fields and turns
 * numeric strings into ints. It returns null if the base object is null or if any step throws.
 */
package com.dorririx.mysmartstar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class WaterLevelCtrl extends Ctrl {
    public WaterProbe trig;
    public String times;
    public String week;
    public String cond;
    public String protection;
    public String hysteresis;
    public String max;
    public String cle;
    public String group;
    public List<Member> member;

    /**
     * num sets how many Member entries are created, indexed 0 to num-1; zero or a negative value
     * leaves the list empty.
     */
    public WaterLevelCtrl(int num){
        super(RemoteCtrl.WaterLevelCtrlObj);
        // The trigger probe starts with all_field false, num "-1" and empty ssid, slot, name and
        // value strings.
        trig = new WaterProbe();
        trig.all_field = false;
        trig.num = "-1";
        trig.bi.ssid = "";
        trig.slot = "";
        trig.bi.name = "";
        trig.value = "";
        times = null;
        week = null;
        cond = null;
        protection = null;
        hysteresis = null;
        max = null;
        cle = null;
        group = null;
        member = new ArrayList<Member>();
        for (int i=0;i<num;i++){
            Member mb = new Member(i);
            member.add(mb);
        }
    }
    @Override
    public JSONObject toJSON() {
        JSONObject jsonObject = super.toJSON();
        if (jsonObject == null){
            return null;
        }
        try{
            if (trig != null){
                jsonObject.put("trig", trig.toJSON());
            }
            // times is written as the raw string without parsing.
            if (times != null){
                jsonObject.put("times", times);
            }
            if (week != null){
                // The numeric fields share one rule: null is skipped and "" is written as an empty
                // string. Anything else must parse as an int, so week "3" becomes 3, while "abc"
                // throws and the whole result becomes null.
                jsonObject.put("week", week.equals("") ? "": Integer.parseInt(week));
            }
            if (cond != null){
                jsonObject.put("cond", cond.equals("") ? "": Integer.parseInt(cond));
            }
            if (protection != null){
                jsonObject.put("protection", protection.equals("") ? "": Integer.parseInt(protection));
            }
            if (hysteresis != null){
                jsonObject.put("hysteresis", hysteresis.equals("") ? "": Integer.parseInt(hysteresis));
            }
            if (max != null){
                jsonObject.put("max", max.equals("") ? "": Integer.parseInt(max));
            }
            if (cle != null){
                jsonObject.put("cle", cle.equals("") ? "": Integer.parseInt(cle));
            }
            if (group != null){
                jsonObject.put("group", group.equals("") ? "": Integer.parseInt(group));
            }
            if (member != null){
                JSONArray items = new JSONArray();
                for (Member item:member){
                    items.put(item.toJSON());
                }
                jsonObject.put("member", items);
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

    public String getValue() {
        return "";
    }
}
