/*
 * An LED interface record written after the DataObject base fields. num, ssid, slot, type and
 * value are numeric strings sent as integers, name and pname are plain text, and owner is a nested
 * device. A null field is omitted. An empty string is sent as "". Any non-numeric text makes
 * toJSON return null.
 */
package com.dorririx.mysmartstar;

import org.json.JSONObject;

class LEDInterface extends DataObject {
    public String num;
    public String ssid;
    public String slot;
    public String name;
    public String type;
    public String value;
    public Device owner;
    public String pname;

    /**
     * Every scalar starts null and is left out of the JSON. The owner is a placeholder device with
     * num "-1", all_field false, blank name and null state.
     */
    public LEDInterface() {
        super(RemoteCtrl.LEDInterfaceObj);
        this.num = null;
        this.ssid = null;
        this.slot = null;
        this.name = null;
        this.type = null;
        this.value = null;
        this.owner = new Device();
        this.owner.all_field = false;
        this.owner.num = "-1";
        this.owner.bi.name = "";
        this.owner.state = null;
        this.pname = null;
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
            if (this.ssid != null){
                jsonObject.put("ssid", this.ssid.equals("") ?
                        "" : Integer.parseInt(this.ssid));
            }
            if (this.slot != null){
                jsonObject.put("slot", this.slot.equals("") ?
                        "" : Integer.parseInt(this.slot));
            }
            if (this.name != null) {
                // Name and pname are written as given, without parsing.
                jsonObject.put("name", this.name);
            }
            if (this.type != null){
                jsonObject.put("type", this.type.equals("") ?
                        "" : Integer.parseInt(this.type));
            }
            if (this.value != null){
                jsonObject.put("value", this.value.equals("") ?
                        "" : Integer.parseInt(this.value));
            }
            if (this.owner != null) {
                // The owner's JSON comes from Device.toJSON, nested under "owner".
                JSONObject subJsonObject = this.owner.toJSON();
                jsonObject.put("owner", subJsonObject);
            }
            if (this.pname != null) {
                jsonObject.put("pname", this.pname);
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

    /**
     * Always returns an empty string.
     */
    public String getValue() {
        return "";
    }
}
