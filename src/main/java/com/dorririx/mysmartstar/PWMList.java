/*
 * Pairs a list index with a PWM probe placeholder and serializes both on top of the DataObject
 * JSON, with the probe nested under "pwm_probe".
 */
package com.dorririx.mysmartstar;

import org.json.JSONObject;

class PWMList extends DataObject {
    public String num;
    public PwmProbe pwm_probe;

    public PWMList(int num) {
        super(RemoteCtrl.PWMListObj);
        this.num = "" + num;
        // The probe starts numbered "-1" with empty identifying strings, led_or_fan and value, and
        // these assignments need PwmProbe's constructor to have created bi.
        this.pwm_probe = new PwmProbe();
        this.pwm_probe.all_field = false;
        this.pwm_probe.num = "-1";
        this.pwm_probe.bi.ssid = "";
        this.pwm_probe.slot = "";
        this.pwm_probe.bi.name = "";
        this.pwm_probe.led_or_fan = "";
        this.pwm_probe.value = "";
    }

    @Override
    public JSONObject toJSON() {
        JSONObject json = super.toJSON();
        if (json == null) {
            return null;
        } else {
            try {
                if (this.num != null) {
                    // num is built from an int, so it parses back cleanly unless it is later set
                    // to non-numeric text, which makes the result null.
                    json.put("num", this.num.equals("") ? "" : Integer.parseInt(this.num));
                }
                if (this.pwm_probe != null) {
                    json.put("pwm_probe", this.pwm_probe.toJSON());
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
