/*
 * Describes a buzzer probe: toJSON adds admin, a nested owner device, pname and openmask to the
 * base Probe JSON, and getValue turns the admin of a received message into a display string from
 * the power_state_str array.
 */
package com.dorririx.mysmartstar;

import org.json.JSONObject;

class BuzzerProbe extends Probe {
	public String admin = null;
	public Device owner = new Device();
	public String pname;
	public String openmask;
	
	public BuzzerProbe() {
		super(RemoteCtrl.BuzzerProbeObj);
		owner.all_field = false; owner.num = "-1"; owner.bi.name = "";
		pname = null;
		openmask = null;
	}
	@Override
	public JSONObject toJSON() {
		JSONObject jsonObj = super.toJSON();
		if (jsonObj != null) {
			try {
				if (admin != null)
					jsonObj.put("admin", admin.equals("") ? "" : Integer.parseInt(admin));
				if (owner != null)
					jsonObj.put("owner", owner.toJSON());
				if (pname != null)
					jsonObj.put("pname", pname);
				if (openmask != null)
					jsonObj.put("openmask", openmask);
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
	@Override
	public String getValue(JSONObject msg) {
		String[] power_state_str = StApplication.getContext().getResources().getStringArray(R.array.power_state_str);
		String power = null;
		try {
			int val = msg.getInt("admin");
			// Only the lowest bit picks the entry, e.g. admin 3 gives index 1 and admin 2 gives
			// index 0; a missing or non-int admin falls back to index 0.
			power = power_state_str[val & 1];
		} catch (Exception e) {
			e.printStackTrace();
			power = power_state_str[0];
		}
		return power;
	}
}
