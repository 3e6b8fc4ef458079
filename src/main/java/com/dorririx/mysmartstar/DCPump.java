/*
 * Models a DC pump as a probe whose settings are held as strings and turned into a JSON object for
 * the remote side. The constructor clears the settings, builds a placeholder owner Device and one
 * MotorStartPara per motor. toJSON starts from the inherited probe object, adds each set field,
 * and nests the owner's JSON and the members' JSON array. It returns null if the base object is
 * null or any step throws, and getValue reads the reported value back from a JSON reply.
 */
package com.dorririx.mysmartstar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//直流水泵
class DCPump extends Probe {
    /**
     * Each numeric setting below stays null until assigned. A null keeps the key out of toJSON, an
     * empty string is sent as "", and any other text must parse as an int; power is never set
     * here, so it stays null and is omitted until assigned.
     */
    public String admin;
    public String power;         		//W
    public String min;
    public String speed;        //rpm
    public String max;
    public String mv;
    public String flux_min;
    public String flux_id;
    public String flux_max;
    public String maxW;
    public String pname;
    public Device owner;
    public List<MotorStartPara> member;

    //dev t=63
    public DCPump(int motorNum) {
        super(RemoteCtrl.DCPumpObj);
        admin = null;
        value = null;
        min = null;
        speed = null;
        max = null;
        mv = null;
        flux_min = null;
        flux_id = null;
        flux_max = null;
        maxW = null;
        pname = null;
        // The placeholder owner serializes with all_field false, num as the number -1, and name,
        // state and soft_ver as empty strings; its other fields stay null and are left out.
        owner = new Device();
        owner.all_field = false;
        owner.num = "-1";
        owner.bi.name = "";
        owner.state = "";
        owner.soft_ver = "";
        member = new ArrayList<>();
        // One entry per motor, indexed from 0; a motorNum of 0 or less leaves the list empty,
        // which toJSON sends as an empty array.
        for (int i = 0; i < motorNum; ++i) {
            MotorStartPara msp = new MotorStartPara(i);
            member.add(msp);
        }
    }

    @Override
    public JSONObject toJSON() {
        JSONObject js = super.toJSON();
        if (js == null) {
            js = null;
        } else {
            try {
                if (admin != null) {
                    // For example admin "3" is sent as 3 and admin "" as "", while admin "x" makes
                    // parseInt throw, so the catch below discards the whole object and the method
                    // returns null.
                    js.put("admin", admin.equals("") ? "" :
                            Integer.parseInt(admin));
                }
                if (power != null) {
                    js.put("power", power.equals("") ? "" :
                            Integer.parseInt(power));
                }
                if (value != null) {
                    js.put("value", value.equals("") ? "" :
                            Integer.parseInt(value));
                }
                if (min != null) {
                    js.put("min", min.equals("") ? "" :
                            Integer.parseInt(min));
                }
                if (speed != null) {
                    js.put("speed", speed.equals("") ? "" :
                            Integer.parseInt(speed));
                }
                if (max != null) {
                    js.put("max", max.equals("") ? "" :
                            Integer.parseInt(max));
                }
                if (mv != null) {
                    js.put("mv", mv.equals("") ? "" :
                            Integer.parseInt(mv));
                }
                if (flux_min != null) {
                    js.put("flux_min", flux_min.equals("") ? "" :
                            Integer.parseInt(flux_min));
                }
                if (flux_id != null) {
                    js.put("flux_id", flux_id.equals("") ? "" :
                            Integer.parseInt(flux_id));
                }
                if (flux_max != null) {
                    js.put("flux_max", flux_max.equals("") ? "" :
                            Integer.parseInt(flux_max));
                }
                if (maxW != null) {
                    js.put("maxW", maxW.equals("") ? "" :
                            Integer.parseInt(maxW));
                }
                if (pname != null) {
                    js.put("pname", pname);
                }
                if (owner != null) {
                    js.put("owner", owner.toJSON());
                }
                JSONArray jsonArray = new JSONArray();
                for (MotorStartPara ms : member) {
                    jsonArray.put(ms.toJSON());
                }
                js.put("member", jsonArray);
            } catch (Exception e) {
                js = null;
            }
        }
        return js;
    }

    @Override
    public String toString() {
        // String.valueOf turns a failed toJSON into the text "null" instead of throwing.
        return String.valueOf(toJSON());
    }

    @Override
    public String getValue(JSONObject jo) {
        // Falls back to an empty string when jo has no "value" key or the read throws for any
        // other reason; the exception is only logged.
        String value = "";
        try {
            value = jo.getString("value");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
