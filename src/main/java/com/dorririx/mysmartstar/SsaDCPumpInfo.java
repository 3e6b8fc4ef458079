/*
 * Reads power and speed from a wrapped JSON object, giving 0 when a key is missing or no object is
 * set.
 */
package com.dorririx.mysmartstar;

import org.json.JSONObject;

class SsaDCPumpInfo extends SsaJsonObject {
	public SsaDCPumpInfo(JSONObject jsonObject) {
		setJsonObject(jsonObject);
	}
	
	public SsaDCPumpInfo() {
		;
	}
	
	public int getPower() {
		return getInt("power", 0);
	}

	public int getSpeed() {
		return getInt("speed", 0);
	}
}
