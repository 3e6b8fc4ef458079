/*
 * Holds a light control with a list of Brightness entries, a light count and a state, and writes
 * them onto the Ctrl JSON object. Null fields are left out, and any parse failure makes toJSON
 * return null.
 */
package com.dorririx.mysmartstar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ZetlightCtrl extends Ctrl {
    public String num ;//湛流灯下的灯个数
    public List<Brightness> member;
    public String state;

    public ZetlightCtrl(int num) {
        super(RemoteCtrl.ZetlightCtrlObj);
        // The constructor argument only sizes member; the num field stays null, so "num" is absent
        // from the JSON until it is assigned.
        this.num = null;
        member = new ArrayList<Brightness>();
        for (int i = 0; i < num; i++) {
            Brightness mb = new Brightness(i);
            member.add(mb);

        }
        this.state = null;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject jsonObject = super.toJSON();
        if (jsonObject == null){
            return null;
        }
        try{
            if (num != null){
                jsonObject.put("num", num.equals("") ? "": Integer.parseInt(num));
            }
            if (member != null){
                JSONArray items = new JSONArray();
                for (Brightness item:member){
                    items.put(item.toJSON());
                }
                jsonObject.put("member", items);
            }
            if (state != null){
                // state "1" is written as 1, and state "" as an empty string.
                jsonObject.put("state", state.equals("") ? "": Integer.parseInt(state));
            }
        }catch (Exception e){
            jsonObject = null;
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        return toJSON().toString();
    }
}
