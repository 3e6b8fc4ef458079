/*
 * A Probe for RemoteCtrl.VDMObj that adds an optional "pname" string and a nested "owner" device
 * to its JSON. It turns a raw value into display text from R.array.interface_config_string.
 */
package com.dorririx.mysmartstar;

import org.json.JSONObject;

class Interface extends Probe{
    public String pname;
    public Device owner;

    /**
     * The owner starts as a placeholder device: num "-1", all_field false, blank name and blank
     * state.
     */
    public Interface() {
        super(RemoteCtrl.VDMObj);
        this.pname = null;
        this.owner = new Device();
        this.owner.all_field = false;
        this.owner.num = "-1";
        this.owner.bi.name = "";
        this.owner.state = "";
    }

    @Override
    public JSONObject toJSON() {
        JSONObject jsonObject = super.toJSON();
        if (jsonObject == null)
            return null;
        try {
            if (this.pname != null) {
                jsonObject.put("pname", this.pname);
            }
            if (this.owner != null) {
                JSONObject subJsonObject = this.owner.toJSON();
                jsonObject.put("owner", subJsonObject);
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

    @Override
    public String getValue(JSONObject jsonObject) {
        String value = null;
        String[] interface_config_string = StApplication.getContext()
                .getResources().getStringArray(R.array.interface_config_string);
        try {
            // Only bit 0 picks the entry. Value 3 gives index 1 and value 2 gives index 0, so this
            // method never picks entry 2.
            value = interface_config_string[jsonObject.getInt("value") & 0x01];
        } catch (Exception e) {
            e.printStackTrace();
            // A missing or non-integer "value" falls back to entry 0.
            value = interface_config_string[0];
        }
        return value;
    }
}
