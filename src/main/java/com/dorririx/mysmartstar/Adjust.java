/*
 * Holds one adjustment entry as optional string fields and adds the set ones to the JSON its base
 * class builds for the adjust object id.
 */
package com.dorririx.mysmartstar;

import org.json.JSONObject;

class Adjust extends DataObject {
    public String num;
    public String value;
    public String adjust_temp;

    public Adjust(String num) {
        super(RemoteCtrl.AdjustObj);
        this.num = num;
        this.value = null;
        this.adjust_temp = null;
    }

    @Override
    public JSONObject toJSON() {

        JSONObject json = super.toJSON();
        if (null == json) {
            return null;
        }

        try {
            // An empty field stays "" and numeric text becomes an int, so "12" gives 12; other
            // text throws and the catch makes the whole result null.
            if (null != num) json.put("num", num.equals("") ? "" : Integer.parseInt(num));
            if (null != value) json.put("value", value.equals("") ? "" : Integer.parseInt(value));
            if (null != adjust_temp)
                json.put("adjust_temp", adjust_temp.equals("") ? "" : Integer.parseInt(adjust_temp));
        } catch (Exception e) {
            json = null;
        }

        return json;
    }

    @Override
    public String toString() {
        return String.valueOf(this.toJSON());
    }
}
