/*
 * Builds the JSON for one operation request: the object id, the operation type, optional
 * parameters and an all_data flag.
 */
package com.dorririx.mysmartstar;

import org.json.JSONArray;
import org.json.JSONObject;

class Operate implements SsaJsonFormat {
    public int obj_id;
    public int op_type;
    public JSONObject op_param;
    public JSONArray op_paramArray;
    public boolean all_data;

    public Operate() {
        this.obj_id = RemoteCtrl.OperateObj;
        // With nothing set by the caller, op_type -1 and all_data false are the values sent.
        this.op_type = -1;
        this.op_param = null;
        this.op_paramArray = null;
        this.all_data = false;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject json = new JSONObject();

        try {
            json.put("obj_id", this.obj_id);
            json.put("op_type", this.op_type);
            if (this.op_param != null) {
                json.put("op_param", this.op_param);
            }
            // Both parameter fields write the key "op_param", so when both are set the array
            // replaces the object because it is put second.
            if (this.op_paramArray != null) {
                json.put("op_param", this.op_paramArray);
            }
            json.put("all_data", this.all_data);

            return json;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return this.toJSON().toString();
    }
}
