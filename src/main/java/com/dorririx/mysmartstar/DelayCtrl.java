/*
 * Describes a delay control as a Ctrl with a delay, a group and a list of members, serialized on
 * top of the inherited Ctrl JSON, with null returned if that base object is null or a put throws.
 */
package com.dorririx.mysmartstar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class DelayCtrl extends Ctrl {
    public String delay;
    public String group;
    public List<Member> member;

    //dev t=41
    public DelayCtrl(int memberNum) {
        super(RemoteCtrl.DelayCtrlObj);
        delay = null;
        group = null;
        member = new ArrayList<>();
        // Members are created with indices 0 to memberNum - 1; a count of 0 or less gives an empty
        // list.
        for (int i = 0; i < memberNum; ++i) {
            Member mb = new Member(i);
            member.add(mb);
        }
    }

    @Override
    public JSONObject toJSON() {
        JSONObject js = super.toJSON();
        if (js == null) {
            js = null;
        } else {
            try {
                // delay and group are omitted when null, sent as "" when empty, and otherwise
                // parsed, so delay "10" becomes 10 and delay "1s" makes the method return null.
                if (delay != null) {
                    js.put("delay", delay.equals("") ? "" :
                            Integer.parseInt(delay));
                }
                if (group != null) {
                    js.put("group", group.equals("") ? "" :
                            Integer.parseInt(group));
                }
                // A null member list leaves the key out rather than sending an empty array.
                if (member != null) {
                    JSONArray jsonArray = new JSONArray();
                    for (Member mb : member) {
                        jsonArray.put(mb.toJSON());
                    }
                    js.put("member", jsonArray);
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
