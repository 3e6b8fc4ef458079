/*
 * Describes a control rule driven by a pH/ORP probe: the trigger probe, schedule and condition
 * fields, and a numbered list of member sockets. toJSON builds on the base Ctrl JSON, nests the
 * probe under "trig", converts the numeric string fields to integers, and writes each member into
 * a "member" array. The fields start null and are left out until set.
 */
package com.dorririx.mysmartstar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ORPProbeCtrl extends Ctrl {
    public PhOrpProbe trig;
    public String times;
    public String week;
    public String cond;
    public String value;
    public String protection;
    public String hysteresis;
    public String group;
    public List<Member> member;

    /**
     * Creates member_num placeholder members numbered from 0. For example, 3 gives members "0",
     * "1" and "2", while zero or a negative count gives an empty list that still serializes as an
     * empty array.
     */
    public ORPProbeCtrl(int member_num) {
        super(RemoteCtrl.ORPProbeCtrlObj);
        this.trig = new PhOrpProbe();
        this.trig.all_field = false;
        this.trig.num = "-1";
        this.trig.bi.ssid = "";
        this.trig.slot = "";
        this.trig.bi.name = "";
        this.trig.value = "";
        // The trigger probe is blanked with empty strings and num "-1", and that includes
        // ph_or_orp, which the alarm classes leave unset.
        this.trig.ph_or_orp = "";
        this.times = null;
        this.week = null;
        this.cond = null;
        this.value = null;
        this.protection = null;
        this.hysteresis = null;
        this.group = null;
        this.member = new ArrayList<Member>();
        for (int ix = 0; ix < member_num; ix++) {
            Member mb = new Member(ix);
            this.member.add(mb);
        }
    }

    @Override
    public JSONObject toJSON() {
        JSONObject json = super.toJSON();
        if (json == null) {
            return null;
        } else {
            try {
                if (this.trig != null) {
                    json.put("trig", this.trig.toJSON());
                }
                if (this.times != null) {
                    // times is the only field sent as text, with no integer parsing.
                    json.put("times", this.times);
                }
                if (this.week != null) {
                    json.put("week", this.week.equals("") ? "" : Integer.parseInt(this.week));
                }
                if (this.cond != null) {
                    json.put("cond", this.cond.equals("") ? "" : Integer.parseInt(this.cond));
                }
                if (this.value != null) {
                    json.put("value", this.value.equals("") ? "" : Integer.parseInt(this.value));
                }
                if (this.protection != null) {
                    json.put("protection", this.protection.equals("") ? "" : Integer.parseInt(this.protection));
                }
                if (this.hysteresis != null) {
                    json.put("hysteresis", this.hysteresis.equals("") ? "" : Integer.parseInt(this.hysteresis));
                }
                if (this.group != null) {
                    json.put("group", this.group.equals("") ? "" : Integer.parseInt(this.group));
                }
                if (this.member != null) {
                    JSONArray member_array = new JSONArray();
                    for (Member mb : this.member) {
                        // Members are written in list order, so array positions match the num
                        // values set by the constructor until the list is changed.
                        member_array.put(mb.toJSON());
                    }
                    json.put("member", member_array);
                }

                return json;
            } catch (Exception e) {
                return null;
            }
        }
    }

    @Override
    public String toString() {
        // String.valueOf turns a failed serialization into the text "null" instead of throwing.
        return String.valueOf(this.toJSON());
    }

    public String getValue() {
        return "";
    }
}
