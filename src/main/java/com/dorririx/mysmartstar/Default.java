/*
 * Builds a JSON object holding only obj_id, which is RemoteCtrl.DefaultObj unless the public field
 * is reassigned; toJSON returns null if the put throws.
 */
package com.dorririx.mysmartstar;

import org.json.JSONObject;

class Default {
    public int obj_id;
    public Default() {
        obj_id = RemoteCtrl.DefaultObj;
    }
    public JSONObject toJSON() {
        JSONObject js = new JSONObject();
        try {
            js.put("obj_id", obj_id);
        } catch (Exception e) {
            js = null;
        }
        return js;
    }

    @Override
    public String toString() {
        return toJSON().toString();
    }
}
