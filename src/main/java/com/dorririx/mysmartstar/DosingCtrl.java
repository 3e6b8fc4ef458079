/*
 * Request for the dosing control, holding one DosingList per pump plus optional count, ml, times
 * and week values. toJSON extends the parent's JSON with whichever of these are set.
 */
package com.dorririx.mysmartstar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class DosingCtrl extends Ctrl {

    public String count;
    public String ml;
    public String times;
    public String week;
    public List<DosingList> dmem;

    /**
     * Pumps are numbered 0 to numOfDosingPumps-1; zero or a negative count gives an empty dmem.
     */
    public DosingCtrl(int numOfDosingPumps) {
        super(RemoteCtrl.DosingCtrlObj);
        dmem = new ArrayList<>();
        count = null;
        ml = null;
        times = null;
        week = null;

        for (int i = 0; i < numOfDosingPumps; i++) {
            DosingList dl = new DosingList(i);
            dmem.add(dl);
        }
    }

    @Override
    public JSONObject toJSON() {
        JSONObject jc = super.toJSON();
        if (jc == null) {
            return null;
        }
        try {
            // A null field is left out and an empty string is sent as "". Anything else must parse
            // as an int: count "3" becomes 3, and "x" makes the whole method return null.
            if (count != null) {
                jc.put("count", count.equals("") ? "" : Integer.parseInt(count));
            }
            if (ml != null) {
                jc.put("ml", ml.equals("") ? "" : Integer.parseInt(ml));
            }
            if (times != null) {
                // times is sent as text, without parsing.
                jc.put("times", times);
            }
            if (week != null) {
                jc.put("week", week.equals("") ? "" : Integer.parseInt(week));
            }
            if (dmem != null) {
                JSONArray dm = new JSONArray();
                for (DosingList item : dmem) {
                    dm.put(item.toJSON());
                }
                jc.put("dmem", dm);
            }
        } catch (Exception e) {
            return null;
        }
        return jc;
    }

    @Override
    public String toString() {
        // String.valueOf turns a null JSON result into the text "null".
        return String.valueOf(toJSON());
    }
}
