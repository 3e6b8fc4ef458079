/*
 * Holds one alarm's fields as strings, all null until set, and adds the set ones to the JSON its
 * base class builds for the given object id.
 */
package com.dorririx.mysmartstar;

import org.json.JSONObject;

class Alarm extends DataObject {
    public String num;
    public String name;
    public String admin;
    public String state;
    public String sound;
    public String email;

    public Alarm(int obj_id) {
        super(obj_id);

        num = null;
        name = null;
        admin = null;
        state = null;
        sound = null;
        email = null;

    }

    /**
     * Defaults the object id to the alarm object; the other constructor lets callers pick another
     * id.
     */
    public Alarm() {
        this(RemoteCtrl.AlarmObj);
    }

    @Override
    public JSONObject toJSON() {

        JSONObject json = super.toJSON();
        if (null == json) {
            return null;
        }

        try {
            // Name goes out as text; every other set field must be empty or parse as int, so "1"
            // gives 1 and "on" makes toJSON return null.
            if (null != num) json.put("num", num.equals("") ? "" : Integer.parseInt(num));
            if (null != name) json.put("name", name);
            if (null != admin) json.put("admin", admin.equals("") ? "" : Integer.parseInt(admin));
            if (null != state) json.put("state", state.equals("") ? "" : Integer.parseInt(state));
            if (null != sound) json.put("sound", sound.equals("") ? "" : Integer.parseInt(sound));
            if (null != email) json.put("email", email.equals("") ? "" : Integer.parseInt(email));
        } catch (Exception e) {
            json = null;
        }

        return json;
    }

    @Override
    public String toString() {
        return String.valueOf(this.toJSON());
    }
}
