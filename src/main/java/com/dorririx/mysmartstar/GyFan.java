/*
 * A fan object whose admin, start, max and state strings are written as integers after the
 * DataObject base fields.
 */
package com.dorririx.mysmartstar;

import org.json.JSONObject;

class GyFan extends DataObject {
    public String admin;
    public String start;
    public String max;
    public String state;

    /**
     * All four fields start null, so they are left out of the JSON until set.
     */
    public GyFan() {
        super(RemoteCtrl.GyFanObj);
        this.admin = null;
        this.start = null;
        this.max = null;
        this.state = null;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject jsonObject = super.toJSON();
        if (jsonObject == null)
            return null;

        try {
            if (this.admin != null) {
                // Each of the four fields follows the same rule: "" stays "", digits become an
                // int, and any other text makes toJSON return null.
                jsonObject.put("admin", this.admin.equals("") ?
                        "" : Integer.parseInt(this.admin));
            }
            if (this.start != null) {
                jsonObject.put("start", this.start.equals("") ?
                        "" : Integer.parseInt(this.start));
            }
            if (this.max != null) {
                jsonObject.put("max", this.max.equals("") ?
                        "" : Integer.parseInt(this.max));
            }
            if (this.state != null) {
                jsonObject.put("state", this.state.equals("") ?
                        "" : Integer.parseInt(this.state));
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
