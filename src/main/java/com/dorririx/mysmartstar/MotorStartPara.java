/*
 * Carries the start parameters for one numbered motor, keeping duration, speed and current as
 * strings that are sent as JSON numbers.
 */
package com.dorririx.mysmartstar;

import org.json.JSONObject;

class MotorStartPara extends DataObject {
    public String num;
    public String duration;
    public String speed;
    public String current;

    public MotorStartPara(int num) {
        super(RemoteCtrl.MotorStartParaObj);
        this.num = "" + num;
        // Left null so that toJSON omits them until set, and setting one to "" sends an empty
        // string instead.
        this.duration = null;
        this.speed = null;
        this.current = null;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject json = super.toJSON();
        if (json == null) {
            return null;
        } else {
            try {
                // Every numeric field follows one rule: "" stays "", digits become a number
                // ("1200" gives 1200), and anything else makes parseInt throw, which returns null
                // for the whole object.
                if (this.num != null) {
                    json.put("num", this.num.equals("") ? "" : Integer.parseInt(this.num));
                }
                if (this.duration != null) {
                    json.put("duration", this.duration.equals("") ? "" : Integer.parseInt(this.duration));
                }
                if (this.speed != null) {
                    json.put("speed", this.speed.equals("") ? "" : Integer.parseInt(this.speed));
                }
                if (this.current != null) {
                    json.put("current", this.current.equals("") ? "" : Integer.parseInt(this.current));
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
