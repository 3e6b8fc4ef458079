/*
 * Reads a pump's mode from "value", its count, and a fast or slow timing from wrapped JSON, with
 * -1 as the default for mode and count.
 */
package com.dorririx.mysmartstar;

import java.text.DecimalFormat;

import org.json.JSONObject;

class SsaDosingPumpInfo extends SsaJsonObject {
	public SsaDosingPumpInfo(JSONObject jsonObject) {
		setJsonObject(jsonObject);
	}
	
	public SsaDosingPumpInfo() {
		;
	}

	public int getMode() {
		return getInt("value", -1);
	}
	
	public int getCount() {
		return getInt("count", -1);
	}
	
	public double getTimeFor10ml(int type) {
		// Divides by ten and rounds to one decimal by formatting and reparsing; for example 123
		// gives 12.3, and a missing key formats as ".0", which parses back to 0.0.
		DecimalFormat df = new DecimalFormat("#.0");
		double v = getDouble(type == 0 ? "fast" : "slow", 0.0);
		return Double.parseDouble(df.format(v / 10));
	}
}
