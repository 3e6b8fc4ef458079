/*
 * Reads pump mode, count and timing from a wrapped JSON object; mode and count fall back to -1
 * when absent.
 */
package com.dorririx.mysmartstar;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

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
	
	/**
	 * Type 0 reads "fast", any other type "slow"; the value is divided by ten and rounded to one
	 * decimal, e.g. 123 gives 12.3, with US symbols so parseDouble always sees a dot.
	 */
	public double getTimeFor10ml(int type) {
		DecimalFormat df = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
		double v = getDouble(type == 0 ? "fast" : "slow", 0.0);
		return Double.parseDouble(df.format(v / 10));
	}
}
