/*
 * Wraps a power socket's JSON record; name is read with default "" and admin with default -1.
 */
package com.dorririx.mysmartstar;

import org.json.JSONObject;

class SsaPowerSocketInfo extends SsaJsonObject {
    public SsaPowerSocketInfo( JSONObject jsonObject ){
        setJsonObject(jsonObject);
    }

    public SsaPowerSocketInfo(){
    }

    @Override
    public String getName() {
        return getString("name", "");
    }

    public int getAdmin() {
        return getInt("admin", -1);
    }

}
