/*
 * Holds a control entry's number, name, admin and state and adds them to the base DataObject JSON.
 * Numeric fields are written as ints and the name as text.
 */
package com.dorririx.mysmartstar;

import org.json.JSONObject;

class Ctrl extends DataObject {
	public String num, name;
	public String admin;
	public String state;

	public Ctrl() { this(RemoteCtrl.CtrlObj); }
	/**
	 * Lets callers write the same fields under another object id; the no-argument form uses
	 * RemoteCtrl.CtrlObj.
	 */
	public Ctrl(int obj_id) {
		super(obj_id);
		this.num = this.name = this.admin = this.state = null;
	}

	@Override
	public JSONObject toJSON() {
		JSONObject jsonObj = super.toJSON();
		if (jsonObj != null) {
			try {
				if (num != null)
					jsonObj.put("num", num.equals("") ? "" : Integer.parseInt(num));
				if (name != null)
					jsonObj.put("name", name);
				if (admin != null)
					jsonObj.put("admin", admin.equals("") ? "" : Integer.parseInt(admin));
				if (state != null)
					jsonObj.put("state", state.equals("") ? "" : Integer.parseInt(state));
			} catch (Exception e) {
				jsonObj = null;
			}
		}
		return jsonObj;
	}
	@Override
	public String toString() {
		return toJSON().toString();
	}
}
