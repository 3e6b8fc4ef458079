/*
 * An LED list entry holding its position number and a nested LEDInterface. Both are serialized
 * after the DataObject base fields.
 */
package com.dorririx.mysmartstar;

import org.json.JSONObject;

class LEDList extends DataObject {
    public String num;
    public LEDInterface led_if;

    public LEDList(int num) {
        super(RemoteCtrl.LEDListObj);
        // The index is kept as a string and parsed back to an integer in toJSON.
        this.num = "" + num;
        led_if = new LEDInterface();
        led_if.all_field = false;
        led_if.num = "-1";
        // Blank strings replace the interface's null defaults, so these keys appear as "" in the
        // JSON instead of being left out. The owner state changes the same way.
        led_if.ssid = "";
        led_if.slot = "";
        led_if.name = "";
        led_if.type = "";
        led_if.value = "";
        led_if.owner.state = "";
    }

    @Override
    public JSONObject toJSON() {
        JSONObject jsonObject = super.toJSON();
        if (jsonObject == null)
            return null;

        try {
            if (this.num != null){
                jsonObject.put("num", this.num.equals("") ?
                        "" : Integer.parseInt(this.num));
            }
            if (this.led_if != null) {
                JSONObject subJsonObject = this.led_if.toJSON();
                jsonObject.put("led_if", subJsonObject);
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
