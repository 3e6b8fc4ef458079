/*
 * Describes a list request for one component number and serializes it together with a nested
 * Interface whose fields are preset to placeholders.
 */
package com.dorririx.mysmartstar;

import org.json.JSONObject;

class VDMList extends DataObject {
    public String num;
    public String p1;
    public String p2;
    public Interface inf;

    public VDMList(int ncomponent) {
        super(RemoteCtrl.VDMListObj);    // base class initialization
        // The count is stored as text and turned back into an int by toJSON, so 3 is sent as the
        // number 3.
        num = new String("" + ncomponent);
        // p1 and p2 stay null by default, so they are left out of the JSON until set.
        p1 = null;
        p2 = null;
        inf = new Interface();

        inf.all_field = false;
        inf.num = "-1";
        inf.bi.ssid = "";
        inf.slot = "";
        inf.bi.name = "";
        inf.value = "";
        inf.owner.state = "";
    }

    public JSONObject toJSON() {
        JSONObject reJsonObj = super.toJSON();

        do {
            if (reJsonObj == null) {
                reJsonObj = null;
                break;
            }

            try {
                // Numeric text goes out as a number, an empty string stays empty, and any
                // non-numeric text makes toJSON return null.
                if (num != null)
                    reJsonObj.put("num", (num.equals("") == true) ? "" : Integer.parseInt(num));
                if (p1 != null)
                    reJsonObj.put("p1", (p1.equals("") == true) ? "" : Integer.parseInt(p1));
                if (p2 != null)
                    reJsonObj.put("p2", (p2.equals("") == true) ? "" : Integer.parseInt(p2));
                if (inf != null)
                    reJsonObj.put("inf", inf.toJSON());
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
