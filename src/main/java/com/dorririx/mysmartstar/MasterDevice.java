/*
 * Holds the master unit's network and status settings as strings and turns them into JSON. toJSON
 * starts from whatever Device.toJSON produces, then adds one key for each field that is non-null,
 * so a field left null is left out rather than sent as null. Values are copied as text with no
 * numeric parsing, unlike the sibling classes that convert numeric strings.
 */
package com.dorririx.mysmartstar;

import org.json.JSONObject;

class MasterDevice extends Device {
    /**
     * All ten settings are plain strings, and null means the key is kept out of the JSON.
     */
    public String run_time;
    public String mac_addr;
    public String ip_mode;
    public String ip_addr;
    public String subnet_mask;
    public String gateway;
    public String preferred_dns;
    public String alternate_dns;
    public String dhcp_server;
    public String is_remote_ctrl_enabled;

    public MasterDevice(int obj_id, String run_time, String mac_addr, String ip_mode, String ip_addr, String subnet_mask,
                        String gateway, String preferred_dns, String alternate_dns, String dhcp_server, String is_remote_ctrl_enabled) {
        super(obj_id);
        this.run_time = run_time;
        this.mac_addr = mac_addr;
        this.ip_mode = ip_mode;
        this.ip_addr = ip_addr;
        this.subnet_mask = subnet_mask;
        this.gateway = gateway;
        this.preferred_dns = preferred_dns;
        this.alternate_dns = alternate_dns;
        this.dhcp_server = dhcp_server;
        this.is_remote_ctrl_enabled = is_remote_ctrl_enabled;
    }

    /**
     * Builds an empty record in which every setting is null, so toJSON yields only the base Device
     * keys until fields are filled in.
     */
    public MasterDevice(int obj_id) {
        this(obj_id, null, null, null, null, null, null, null, null, null, null);
    }

    /**
     * Defaults the object id to RemoteCtrl.MasterDeviceObj.
     */
    public MasterDevice() {
        this(RemoteCtrl.MasterDeviceObj);
    }

    @Override
    public JSONObject toJSON() {
        JSONObject json = super.toJSON();
        // A null base object is passed straight through, so callers get null and must check for
        // it.
        if (json == null) {
            return null;
        } else {
            try {
                if (this.run_time != null) {
                    json.put("run_time", this.run_time);
                }
                if (this.mac_addr != null) {
                    json.put("mac_addr", this.mac_addr);
                }
                if (this.ip_mode != null) {
                    json.put("ip_mode", this.ip_mode);
                }
                if (this.ip_addr != null) {
                    json.put("ip_addr", this.ip_addr);
                }
                if (this.subnet_mask != null) {
                    json.put("subnet_mask", this.subnet_mask);
                }
                if (this.gateway != null) {
                    json.put("gateway", this.gateway);
                }
                if (this.preferred_dns != null) {
                    json.put("preferred_dns", this.preferred_dns);
                }
                if (this.alternate_dns != null) {
                    json.put("alternate_dns", this.alternate_dns);
                }
                if (this.dhcp_server != null) {
                    json.put("dhcp_server", this.dhcp_server);
                }
                if (this.is_remote_ctrl_enabled != null) {
                    json.put("is_remote_ctrl_enabled", this.is_remote_ctrl_enabled);
                }

                return json;
            } catch (Exception e) {
                return null;
            }
        }
    }

    @Override
    public String toString() {
        return this.toJSON().toString();
    }
}
