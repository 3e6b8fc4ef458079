/*
 * Describes a device as a DataObject plus identity and version fields, with name and ssid kept in
 * a nested SsaBaseInfo. Every shorter constructor chains into the full one with nulls, so toJSON,
 * which skips null fields, emits only obj_id and all_field for a bare Device. Numeric fields are
 * sent as ints, and one unparsable value makes toJSON return null.
 */
package com.dorririx.mysmartstar;

import org.json.JSONObject;

class Device extends DataObject {
    public String num;
    public SsaBaseInfo bi;
    public String type;
    public String pname;
    public String soft_ver;
    public String hard_ver;
    public String state;
    public String system_v;
    public String mct;
    public String max;
    /**
     * name and ssid are stored in a fresh SsaBaseInfo, so bi is non-null on every constructor path
     * and toJSON can read bi.name and bi.ssid directly.
     */
    public Device(int objId, boolean allField, String num, String name,
                  String type, String pname, String softVer, String hardVer,
                  String ssid, String state, String systemV, String mct,String max) {
        super(objId, allField);
        this.num = num;
        bi = new SsaBaseInfo();
        bi.name = name;
        this.type = type;
        this.pname = pname;
        this.soft_ver = softVer;
        this.hard_ver = hardVer;
        bi.ssid = ssid;
        this.state = state;
        this.system_v = systemV;
        this.mct = mct;
        this.max = max;
    }

    public Device(int objid, boolean allField) {
        this(objid, allField, null, null, null, null,
                null, null, null, null, null, null, null);
    }
    public Device(int objId) {
        this(objId, true);
    }
    /**
     * Uses RemoteCtrl.DeviceObj with all_field true and every other field null.
     */
    public Device() {
        this(RemoteCtrl.DeviceObj);
    }

    @Override
    public JSONObject toJSON() {
        JSONObject js = super.toJSON();
        if (js == null) {
            js = null;
        } else {
            try {
                if (num != null) {
                    js.put("num", num.equals("") ? "" :
                            Integer.parseInt(num));
                }
                // name and pname are sent as text unchanged; the other fields go through
                // Integer.parseInt.
                if (bi.name != null) {
                    js.put("name", bi.name);
                }
                if (type != null) {
                    js.put("type", type.equals("") ? "" :
                            Integer.parseInt(type));
                }
                if (pname != null) {
                    js.put("pname", pname);
                }
                if (soft_ver != null) {
                    js.put("soft_ver", soft_ver.equals("") ? "" :
                            Integer.parseInt(soft_ver));
                }
                if (hard_ver != null) {
                    js.put("hard_ver", hard_ver.equals("") ? "" :
                            Integer.parseInt(hard_ver));
                }
                // ssid is numeric in the JSON although stored as a string: "12" becomes 12, ""
                // stays "", and "abc" discards the whole object via the catch.
                if (bi.ssid != null) {
                    js.put("ssid", bi.ssid.equals("") ? "" :
                            Integer.parseInt(bi.ssid));
                }
                if (state != null) {
                    js.put("state", state.equals("") ? "" :
                            Integer.parseInt(state));
                }
                if (system_v != null) {
                    js.put("system_v", system_v.equals("") ? "" :
                            Integer.parseInt(system_v));
                }
                if (mct != null) {
                    js.put("mct", mct.equals("") ? "" :
                            Integer.parseInt(mct));
                }
                if (max != null) {
                    js.put("max", max.equals("") ? "" :
                            Integer.parseInt(max));
                }
            } catch (Exception e) {
                js = null;
            }
        }
        return js;
    }

    @Override
    public String toString() {
        return toJSON().toString();
    }
}
