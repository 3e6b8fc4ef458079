/*
 * Holds a timed control and turns it into JSON on top of the base Ctrl fields, with one Member per
 * slot created up front.
 */
package com.dorririx.mysmartstar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class TimeCtrl extends Ctrl {
    public String times = null;
    public String week = null;
    public String group = null;
    public List<Member> member = new ArrayList<>();

    /**
     * Creates num members numbered 0 to num-1; zero or a negative num leaves the list empty.
     */
    public TimeCtrl(int num) {
        super(RemoteCtrl.TimeCtrlObj);
        Member mb;

        for (int i = 0;i < num;i++) {
            mb = new Member(i);
            member.add(mb);
        }
    }

    public JSONObject toJSON() {
        JSONObject reJsonObj = super.toJSON();
        JSONArray memberArray;

        do {
            if (reJsonObj == null) {
                reJsonObj = null;
                break;
            }

            try {
                if (times != null)
                    reJsonObj.put("times", times);
                // week and group are sent as numbers; an empty string stays an empty string, and
                // non-numeric text such as "Mon" throws, making the whole result null.
                if (week != null)
                    reJsonObj.put("week", (week.equals("") == true) ? "" : Integer.parseInt(week));
                if (group != null)
                    reJsonObj.put("group", (group.equals("") == true) ? "" : Integer.parseInt(group));
                // member starts as an empty list, so "member" is written as an array even when no
                // members were created.
                if (member != null) {
                    memberArray = new JSONArray();

                    for (Member el : member) {
                        memberArray.put(el.toJSON());
                    }

                    reJsonObj.put("member", memberArray);
                }
            } catch (Exception e) {
                reJsonObj = null;
            }
        } while (false);

        return reJsonObj;
    }

    public String toString() {
        return toJSON().toString();
    }

    public String getValue () {
        return "";
    }
}
