/*
 * Temperature-system data object that holds an admin value and writes it under "admin" when
 * serialized.
 */
package com.dorririx.mysmartstar;

import org.json.JSONObject;

class TempSys extends DataObject {
	public String admin = "";

	/**
	 * The shorter constructors pass a null admin, so toJSON leaves that key out. The no-argument
	 * constructor also defaults the type to TempSysObj and all_field to true.
	 */
	public TempSys(int obj_id, boolean all_field, String admin) {
		super(obj_id, all_field);

		this.admin = admin;
	}

	public TempSys(int obj_id, boolean all_field) {
		this(obj_id, all_field, null);
	}

	public TempSys(int obj_id) {
		this(obj_id, true, null);
	}

	public TempSys() {
		this(RemoteCtrl.TempSysObj, true, null);
	}

	@Override
	public JSONObject toJSON() {
		JSONObject jsonObject = super.toJSON();

		if (jsonObject != null) {
			try {
				if (admin != null) {
					jsonObject.put("admin", admin);
				}
			} catch (Exception e) {
				jsonObject = null;
			}
		}

		return jsonObject;
	}

	@Override
	public String toString() {
		return toJSON().toString();
	}
}
