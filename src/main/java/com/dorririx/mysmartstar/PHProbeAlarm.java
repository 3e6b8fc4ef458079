/*
 * Describes an alarm on a pH probe with down and up values, adding them and a nested trigger probe
 * to the base Alarm JSON.
 */
package com.dorririx.mysmartstar;

import org.json.JSONObject;

class PHProbeAlarm extends Alarm {
    public PhOrpProbe trig;
    public String down;
    public String up;

    public PHProbeAlarm() {
        super(RemoteCtrl.PHProbeAlarmObj);
        // The nested probe is a placeholder numbered "-1" with null ssid, slot and name, and it
        // also blanks ict, which the ORP alarm leaves alone.
        this.trig = new PhOrpProbe();
        this.trig.all_field = false;
        this.trig.num = "-1";
        this.trig.bi.ssid = null;
        this.trig.slot = null;
        this.trig.bi.name = null;
        this.trig.value = "";
        this.trig.ict = "";
        this.down = null;
        this.up = null;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject json = super.toJSON();
        if (json == null) {
            return null;
        } else {
            try {
                if (this.trig != null) {
                    json.put("trig", this.trig.toJSON());
                }
                if (this.down != null) {
                    // An empty string passes through as "", an integer string becomes a number,
                    // and any other text makes parseInt throw so that toJSON returns null.
                    json.put("down", this.down.equals("") ? "" : Integer.parseInt(this.down));
                }
                if (this.up != null) {
                    json.put("up", this.up.equals("") ? "" : Integer.parseInt(this.up));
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
