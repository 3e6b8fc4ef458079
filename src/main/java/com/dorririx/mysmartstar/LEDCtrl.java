/*
 * An LED control built on Ctrl. Its JSON adds a "sel" array of LEDList entries, a "week" integer
 * and a "member" array of Brightness entries. Null parts are omitted, and any failure makes the
 * result null.
 */
package com.dorririx.mysmartstar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class LEDCtrl extends Ctrl {
    public List<LEDList> sel;
    public String week;
    public List<Brightness> member;

    /**
     * The two sizes set how many LEDList and Brightness entries exist, each numbered 0 to size-1.
     * week starts null.
     */
    public LEDCtrl(int ledListSize, int brightnessSize) {
        super(RemoteCtrl.LEDCtrlObj);
        this.sel = new ArrayList<LEDList>();
        for (int i = 0; i < ledListSize; i++) {
            LEDList led = new LEDList(i);
            this.sel.add(led);
        }
        this.week = null;
        this.member = new ArrayList<Brightness>();
        for (int i = 0; i < brightnessSize; i++) {
            Brightness brightness = new Brightness(i);
            this.member.add(brightness);
        }
    }

    @Override
    public JSONObject toJSON() {
        JSONObject jsonObject = super.toJSON();
        if (jsonObject == null)
            return null;

        try {
            // Each list is emitted in list order, with each element converted by its own toJSON.
            if (this.sel != null) {
                JSONArray jsonPost = new JSONArray();
                for (LEDList led : this.sel) {
                    JSONObject subJsonObject = led.toJSON();
                    jsonPost.put(subJsonObject);
                }
                jsonObject.put("sel", jsonPost);
            }
            if (this.week != null){
                // Example: "127" becomes 127 and "" stays "". Non-numeric text throws, so the
                // whole object becomes null.
                jsonObject.put("week", this.week.equals("") ?
                        "" : Integer.parseInt(this.week));
            }
            if (this.member != null){
                JSONArray jsonPost = new JSONArray();
                for (Brightness brightness : this.member) {
                    JSONObject subJsonObject = brightness.toJSON();
                    jsonPost.put(subJsonObject);
                }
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
}
