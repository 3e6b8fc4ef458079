/*
 * Alarm rule on a temperature probe with lower and upper limits, serialized to JSON on top of the
 * base alarm fields.
 */
package com.dorririx.mysmartstar;

import org.json.JSONObject;

class TempProbeAlarm extends Alarm {
	public TempProbe trig;
	public String down; // 下限。-27315~32767 == -273.15度~327.67度，无效则为""
	public String up; // 上限。-27315~32767 == -273.15度~327.67度，无效则为""

	/**
	 * The trigger probe's romid is an empty string rather than null, so TempProbe.toJSON still
	 * writes it.
	 */
	public TempProbeAlarm() {
		super(RemoteCtrl.TempProbeAlarmObj);

		trig = new TempProbe();
		trig.all_field = false;
		trig.num = "-1";
		trig.bi.ssid = null;
		trig.slot = null;
		trig.bi.name = null;
		trig.value = "";
		trig.romid = "";

		down = null;
		up = null;
	}

	@Override
	public JSONObject toJSON() {
		JSONObject jsonObject = super.toJSON();

		if (jsonObject != null) {
			try {
				if (trig != null) {
					jsonObject.put("trig", trig.toJSON());
				}
				if (down != null) {
					// For example, "2550" is put as the number 2550 and "" stays an empty string.
					// Text that parseInt rejects makes the whole result null.
					jsonObject.put("down", down.equals("") ? "" : Integer.parseInt(down));
				}
				if (up != null) {
					jsonObject.put("up", up.equals("") ? "" : Integer.parseInt(up));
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
