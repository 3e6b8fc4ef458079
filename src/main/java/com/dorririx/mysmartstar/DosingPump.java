/*
 * Dosing pump probe: fast, slow, pname and count are added to the parent JSON when set, along with
 * the owning Device. getValue maps a probe's value to one of the dosing pump type strings.
 */
package com.dorririx.mysmartstar;

import org.json.JSONObject;

class DosingPump extends Probe {

    public String fast;
    public String slow;
    public String pname;
    public String count;
    public Device owner;

    public DosingPump() {
        super(RemoteCtrl.DosingObj);
        fast = null;
        slow = null;
        pname = null;
        count = null;
        // The owner is preset with num "-1" and an empty name and state.
        owner = new Device();
        owner.all_field = false;
        owner.num = "-1";
        owner.bi.name = "";
        owner.state = "";
    }

    @Override
    public JSONObject toJSON() {
        JSONObject jc = super.toJSON();
        if (jc == null) {
            return null;
        }
        try {
            // fast, slow and count follow one rule: null is omitted, "" is kept, and other text is
            // parsed to int; a bad number makes toJSON return null.
            if (fast != null) {
                jc.put("fast", fast.equals("") ? "" : Integer.parseInt(fast));
            }
            if (slow != null) {
                jc.put("slow", slow.equals("") ? "" : Integer.parseInt(slow));
            }
            if (pname != null) {
                jc.put("pname", pname);
            }
            if (count != null) {
                jc.put("count", count.equals("") ? "" : Integer.parseInt(count));
            }
            if (owner != null) {
                jc.put("owner", owner.toJSON());
            }
        } catch (Exception e) {
            return null;
        }
        return jc;
    }

    @Override
    public String toString() {
        return toJSON().toString();
    }

    @Override
    public String getValue(JSONObject probeOjb) {
        String []dosing_pump_type_str = StApplication.getContext().getResources().getStringArray(R.array.dosing_pump_type_str);
        String value;

        try {
            // Only the lowest bit of value is used: 5 & 1 = 1 picks the second string and 4 & 1 =
            // 0 the first, so the array needs at least two entries.
            value = dosing_pump_type_str[probeOjb.getInt("value") & 1];
        } catch (Exception e) {
            e.printStackTrace();
            // A missing or non-integer value falls back to the first string.
            value = dosing_pump_type_str[0];
        }
        return value;
    }


}
