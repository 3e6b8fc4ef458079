/*
 * Base JSON payload carrying an object id and an all_field flag; subclasses call toJSON here first
 * and add their own keys, and a failed put yields null.
 */
package com.dorririx.mysmartstar;

import org.json.JSONObject;

class DataObject implements SsaJsonFormat {
    public int obj_id;
    public boolean all_field;
    public DataObject(int objId, boolean allField) {
        obj_id = objId;
        all_field = allField;
    }

    public DataObject(int objId) {
        this(objId, true);
    }
    /**
     * Defaults to RemoteCtrl.DataObj with all_field true.
     */
    public DataObject() {
        this(RemoteCtrl.DataObj);
    }

    @Override
    public JSONObject toJSON() {
        JSONObject js = new JSONObject();
        try {
            js.put("obj_id", obj_id);
            js.put("all_field", all_field);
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
