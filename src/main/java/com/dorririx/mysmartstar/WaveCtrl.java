/*
 * Holds a wave pump control's settings as optional strings, plus a list of num VDMList entries,
 * and writes them onto the Ctrl JSON object. Each string field is written only when it is
 * non-null. times is copied as is, while the rest are parsed to ints, with "" kept as an empty
 * string. Any failure prints the stack trace and makes toJSON return null.
 */
package com.dorririx.mysmartstar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class WaveCtrl extends Ctrl {
    public String flow;
    public String wave;
    public String times;
    public String week;
    public String p1;
    public String p2;
    public String p1_p2;
    public String p2_p1;
    public List<VDMList> pmem;
    public WaveCtrl(int num){
        super(RemoteCtrl.WaveCtrlObj);
        flow = null;
        wave = null;
        times = null;
        week = null;
        p1 = null;
        p2 = null;
        p1_p2 = null;
        p2_p1 = null;
        // Creates one VDMList for each index 0 to num-1; setting pmem to null later drops the
        // "pmem" key from the output.
        pmem = new ArrayList<VDMList>();
        for (int i=0;i<num;i++){
            VDMList vdmList = new VDMList(i);
            pmem.add(vdmList);
        }
    }

    @Override
    public JSONObject toJSON() {
        JSONObject jsonObject = super.toJSON();
        if (jsonObject == null){
            return null;
        }
        try{
            if (flow != null){
                // For example, flow "40" is written as 40 and flow "" as "". Flow "4x" throws
                // NumberFormatException, which the catch turns into a null result.
                jsonObject.put("flow", flow.equals("") ? "": Integer.parseInt(flow));
            }
            if (wave != null){
                jsonObject.put("wave", wave.equals("") ? "": Integer.parseInt(wave));
            }
            if (times != null){
                jsonObject.put("times", times);
            }
            if (week != null){
                jsonObject.put("week", week.equals("") ? "": Integer.parseInt(week));
            }
            if (p1 != null){
                jsonObject.put("p1", p1.equals("") ? "": Integer.parseInt(p1));
            }
            if (p2 != null){
                jsonObject.put("p2", p2.equals("") ? "": Integer.parseInt(p2));
            }
            if (p1_p2 != null){
                jsonObject.put("p1_p2", p1_p2.equals("") ? "": Integer.parseInt(p1_p2));
            }
            if (p2_p1 != null){
                jsonObject.put("p2_p1", p2_p1.equals("") ? "": Integer.parseInt(p2_p1));
            }
            if (pmem != null){
                JSONArray items = new JSONArray();
                for (VDMList item:pmem){
                    items.put(item.toJSON());
                }
                jsonObject.put("pmem", items);
            }
        }catch (Exception e){
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        return toJSON().toString();
    }
}
