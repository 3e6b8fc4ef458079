/*
 * Control rule driven by a temperature probe: a trigger probe, schedule and condition fields, and
 * a list of members, all serialized into one JSON object. Numeric fields are held as strings and
 * converted to integers on output. Fields left null are omitted.
 */
package com.dorririx.mysmartstar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class TempProbeCtrl extends Ctrl {
	public TempProbe trig;
	public String times;
	public String week;
	public String cond;
	public String value;
	public String protection;
	public String hysteresis;
	public String group;
	public List<Member> member;

	/**
	 * Creates memberCnt members numbered from 0; for example, 3 gives members 0, 1 and 2. The
	 * trigger's ssid, slot and name start as empty strings, whereas TempProbeAlarm sets them to
	 * null.
	 */
	public TempProbeCtrl(int memberCnt) {
		super(RemoteCtrl.TempProbeCtrlObj);
		trig = new TempProbe();
		trig.all_field = false;
		trig.num = "-1";
		trig.bi.ssid = "";
		trig.slot = "";
		trig.bi.name = "";
		trig.value = "";
		trig.romid = "";
		times = null;
		week = null;
		cond = null;
		value = null;
		protection = null;
		hysteresis = null;
		group = null;
		member = new ArrayList<Member>();
		for (int i = 0; i < memberCnt; i++) {
			Member mb = new Member(i);
			member.add(mb);
		}
	}

	@Override
	public JSONObject toJSON() {
		JSONObject jsonObject = super.toJSON();

		if (jsonObject != null) {
			try {
				if (trig != null) {
					jsonObject.put("trig", trig.toJSON());
				}
				// times is sent as text, unlike the fields below, which go through parseInt.
				if (times != null) {
					jsonObject.put("times", times);
				}
				// Each of these fields follows the same rule: "" is sent as "", digits are sent as
				// an integer, and anything parseInt rejects turns the whole result into null.
				if (week != null) {
					jsonObject.put("week", week.equals("") ? "" : Integer.parseInt(week));
				}
				if (cond != null) {
					jsonObject.put("cond", cond.equals("") ? "" : Integer.parseInt(cond));
				}
				if (value != null) {
					jsonObject.put("value", value.equals("") ? "" : Integer.parseInt(value));
				}
				if (protection != null) {
					jsonObject.put("protection", protection.equals("") ? "" : Integer.parseInt(protection));
				}
				if (hysteresis != null) {
					jsonObject.put("hysteresis", hysteresis.equals("") ? "" : Integer.parseInt(hysteresis));
				}
				if (group != null) {
					jsonObject.put("group", group.equals("") ? "" : Integer.parseInt(group));
				}
				// Members are serialized in list order; with memberCnt 0 the list is empty, so an
				// empty array is sent.
				if (member != null) {
					JSONArray jsonArray = new JSONArray();
					for (Member mb : member) {
						jsonArray.put(mb.toJSON());
					}

					jsonObject.put("member", jsonArray);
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

	public String getValue() {
		return "";
	}
}
