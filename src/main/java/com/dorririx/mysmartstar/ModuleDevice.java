/*
 * Adds nothing to Device except a default object id, RemoteCtrl.ModuleDeviceObj, so its JSON is
 * exactly the base Device JSON.
 */
package com.dorririx.mysmartstar;

import org.json.JSONObject;

class ModuleDevice extends Device {
    public ModuleDevice(int obj_id) {
        super(obj_id);
    }

    public ModuleDevice() {
        this(RemoteCtrl.ModuleDeviceObj);
    }

    @Override
    public JSONObject toJSON() {
        return super.toJSON();
    }

    @Override
    public String toString() {
        return this.toJSON().toString();
    }
}
