/*
 * Holds one brightness record as strings and adds it to the base DataObject JSON: toJSON writes
 * each non-null field as an int, keeps an empty string as an empty string, and leaves a null field
 * out.
 */
package com.dorririx.mysmartstar;

import org.json.JSONObject;

class Brightness extends DataObject {
	public String num;
	public String admin;
	public String time;
	public String percentage;
	public Brightness(int num) {
		super(RemoteCtrl.BrightnessObj);
		// Stored as a decimal string, e.g. 5 becomes "5", which toJSON parses back to the int 5.
		this.num = "" + num;
		this.admin = null;
		this.time = null;
		this.percentage = null;
	}
	@Override
	public JSONObject toJSON() {
		JSONObject jsonObj = super.toJSON();
		if (jsonObj != null) {
			try {
				if (num != null)
					jsonObj.put("num", num.equals("") ? "" : Integer.parseInt(num));
				if (admin != null)
					jsonObj.put("admin", admin.equals("") ? "" : Integer.parseInt(admin));
				if (time != null)
					jsonObj.put("time", time.equals("") ? "" : Integer.parseInt(time));
				if (percentage != null)
					jsonObj.put("percentage", percentage.equals("") ? "" : Integer.parseInt(percentage));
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
