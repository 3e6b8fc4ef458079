/*
 * Temperature probe record that serializes itself to JSON and formats its reading for display. The
 * constructor fills the owner Device with placeholder values, so a fresh probe serializes with a
 * nested owner object. One method reads display values from this probe's own fields, and the other
 * reads them from a received JSON object.
 */
package com.dorririx.mysmartstar;

import org.json.JSONObject;

class TempProbe extends Probe {
	public Device owner; // 所有者，取值为：Device对象
	public String pname; // 探头名
	public String romid; // 探头的romid号

	public TempProbe() {
		super(RemoteCtrl.TempProbeObj);
		owner = new Device();
		owner.state = "";
		owner.all_field = false;
		owner.num = "-1";
		owner.bi.name = "";

		pname = null;
		romid = null;
	}

	@Override
	public JSONObject toJSON() {
		JSONObject jsonObject = super.toJSON();

		// Fields left null are omitted, and any failure while putting a field makes the whole
		// result null.
		if (jsonObject != null) {
			try {
				if (owner != null) {
					jsonObject.put("owner", owner.toJSON());
				}
				if (pname != null) {
					jsonObject.put("pname", pname);
				}
				if (romid != null) {
					jsonObject.put("romid", romid);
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

	/**
	 * Uses the stored owner state and value string. An offline owner, or a value that parseDouble
	 * rejects, leaves the result as "N/A".
	 */
	public String desktopGetValStr() {
		String value = "N/A";
		try {
			if (owner.state.equals("1")) /* 如果探头在线 */
			{
				value = RemoteCtrl.genTemperatureValue(Double.parseDouble(this.value), false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Reads from the given JSON object instead of this probe's fields. The owner state is compared
	 * as an integer here, and genTemperatureValue is passed true rather than false.
	 */
	@Override
	public String getValue(JSONObject jsonObject) {
		String value = "N/A";
		try {
			if (jsonObject.getJSONObject("owner").getInt("state") == 1) /* 如果探头在线 */
			{
				value = RemoteCtrl.genTemperatureValue(jsonObject.getDouble("value"), true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}
}
