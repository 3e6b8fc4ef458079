/*
 * Represents one numbered member of a control group: an index, a linked power socket and an
 * optional delay, serialized to JSON for the ctrl classes that keep lists of them.
 */
package com.dorririx.mysmartstar;

import org.json.JSONObject;

class Member extends DataObject {
    public String num;  //member index: 0-n
    public PowerSocket power_socket;
    public String delay;

    public Member(int obj_id, int num) {
        super(obj_id);
        this.num = "" + num;
        // The socket starts as a placeholder with num "-1" and empty identifying strings, which
        // needs PowerSocket's constructor to have created bi and owner, because their fields are
        // assigned here.
        this.power_socket = new PowerSocket();
        this.power_socket.all_field = false;
        this.power_socket.num = "-1";
        this.power_socket.bi.ssid = "";
        this.power_socket.slot = "";
        this.power_socket.bi.name = "";
        this.power_socket.admin = "";
        this.power_socket.owner.bi.name = "";
        this.power_socket.owner.state = "";
        this.delay = null;
    }

    public Member(int num) {
        this(RemoteCtrl.MemberObj, num);
    }

    @Override
    public JSONObject toJSON() {
        JSONObject json = super.toJSON();
        if (json == null) {
            return null;
        } else {
            try {
                if (this.num != null) {
                    // Numeric strings go out as JSON numbers and an empty string stays "", so
                    // delay "5" becomes 5. Non-numeric text makes parseInt throw, and then toJSON
                    // returns null.
                    json.put("num", this.num.equals("") ? "" : Integer.parseInt(this.num));
                }
                if (this.power_socket != null) {
                    json.put("power_socket", this.power_socket.toJSON());
                }
                if (this.delay != null) {
                    json.put("delay", this.delay.equals("") ? "" : Integer.parseInt(this.delay));
                }

                return json;
            } catch (Exception e) {
                return null;
            }
        }
    }

    @Override
    public String toString() {
        return this.toJSON().toString();
    }
}
