/*
 * A group of members numbered by position, serialized after the DataObject base fields. num and
 * state become integers, name stays text, and the members form a "member" array. Null fields are
 * omitted, and a parse error yields null for the whole object.
 */
package com.dorririx.mysmartstar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class Group extends DataObject {
    public String num;
    public String name;
    public String state;
    public List<Member> member;

    /**
     * Creates size Member entries numbered 0 to size-1, while num, name and state start null.
     */
    public Group(int size) {
        super(RemoteCtrl.GroupObj);
        this.num = null;
        this.name = null;
        this.state = null;
        this.member = new ArrayList<Member>();
        for (int i = 0; i < size; i++) {
            Member mb = new Member(i);
            this.member.add(mb);
        }
    }

    @Override
    public JSONObject toJSON() {
        JSONObject jsonObject = super.toJSON();
        if (jsonObject == null)
            return null;

        try {
            if (this.num != null) {
                jsonObject.put("num", this.num.equals("") ?
                        "" : Integer.parseInt(this.num));
            }
            if (this.name != null) {
                // Name is written as raw text, with no integer parsing.
                jsonObject.put("name", this.name);
            }
            if (this.state != null) {
                jsonObject.put("state", this.state.equals("") ?
                        "" : Integer.parseInt(this.state));
            }
            if (this.member != null) {
                JSONArray jsonPost = new JSONArray();
                for (Member member : this.member) {
                    JSONObject subJsonObject = member.toJSON();
                    jsonPost.put(subJsonObject);
                }
                // The array keeps list order, and each element is that member's own toJSON result.
                jsonObject.put("member", jsonPost);
            }
        } catch (Exception e) {
            jsonObject = null;
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = toJSON();
        return jsonObject.toString();
    }

    /**
     * Always returns an empty string.
     */
    public String getValue() {
        return "";
    }
}
