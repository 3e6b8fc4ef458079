/*
 * A plain pair of object id and message text, and the no-argument form uses RemoteCtrl.MessageObj
 * with no text.
 */
package com.dorririx.mysmartstar;

class Message {
    public int obj_id;
    public String msg;

    public Message(int obj_id, String msg) {
        this.obj_id = obj_id;
        this.msg = msg;
    }

    public Message(int obj_id) {
        this(obj_id, null);
    }

    public Message() {
        this(RemoteCtrl.MessageObj);
    }
}
