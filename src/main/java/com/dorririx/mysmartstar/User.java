/*
 * Carries name and pwd and adds each to the base object's JSON only when non-null; a failed put
 * makes toJSON return null.
 */
package com.dorririx.mysmartstar;

import org.json.JSONObject;

class User extends DataObject {
    public String name = null;
    public String pwd = null;

    public User() {
        super(RemoteCtrl.UserObj);
    }

    public JSONObject toJSON() {
        JSONObject reJsonObj = super.toJSON();

        do {
            if (reJsonObj == null) {
                reJsonObj = null;
                break;
            }

            try {
                if (name != null)
                    reJsonObj.put("name", name);
                if (pwd != null)
                    reJsonObj.put("pwd", pwd);
            } catch (Exception e) {
                reJsonObj = null;
            }
        } while (false);

        return reJsonObj;
    }

    public String toString() {
        return toJSON().toString();
    }
}
