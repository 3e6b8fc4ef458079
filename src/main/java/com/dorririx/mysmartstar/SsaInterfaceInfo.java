/*
 * Exposes the "value" field of a wrapped JSON object as a mode, defaulting to -1.
 */
package com.dorririx.mysmartstar;

import org.json.JSONObject;

class SsaInterfaceInfo extends SsaJsonObject {
	public SsaInterfaceInfo(JSONObject jsonObject) {
		setJsonObject(jsonObject);
	}
	
	public SsaInterfaceInfo() {
		;
	}

	public int getMode() {
		return getInt("value", -1);
	}
}
