/*
 * One pump slot in a dosing control request: its index as num, plus a DosingPump preset with
 * placeholder values, both written out by toJSON.
 */
package com.dorririx.mysmartstar;

import org.json.JSONObject;

class DosingList extends DataObject {

    public String num;
    public DosingPump dosing_pump;

    public DosingList(int i) {
        super(RemoteCtrl.DosingListObj);
        num = String.valueOf(i);
        dosing_pump = new DosingPump();
        dosing_pump.all_field = false;
        // The pump is preset with "-1" and empty strings instead of nulls.
        dosing_pump.num = "-1";
        dosing_pump.bi.ssid = "";
        dosing_pump.slot = "";
        dosing_pump.bi.name = "";
        dosing_pump.owner.state = "";
    }

    @Override
    public JSONObject toJSON() {
        JSONObject jc = super.toJSON();
        if (jc == null) {
            return null;
        }
        try {
            if (num != null) {
                // null is skipped, "" is kept, and other text is parsed to int, so index 2 is sent
                // as the number 2.
                jc.put("num", num.equals("") ? "" : Integer.parseInt(num));
            }
            if (dosing_pump != null) {
                jc.put("dosing_pump", dosing_pump.toJSON());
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
}
