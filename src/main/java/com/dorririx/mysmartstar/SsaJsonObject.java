/*
 * Wraps one JSONObject and reads fields from it with fallbacks; subclasses build typed getters on
 * getInt, getString and getDouble.
 */
package com.dorririx.mysmartstar;

import org.json.JSONObject;

class SsaJsonObject {
	private JSONObject jsonObject;
	
	public JSONObject getJsonObject() {
		return jsonObject;
	}

	public void setJsonObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	public void parseJson() {
	}
	
	public String getName() {
		return getString("name", "");
	}
	
	public int getSsid() {
		return getInt("ssid", -1);
	}
	
	public int getSlot() {
		return getInt("slot", -1);
	}
	
	public int getDevType() {
		return getInt("type", 0);
	}

	public int getType() {
		return getInt("obj_id", -1);
	}
	
	/**
	 * Any exception, whether a missing key, a wrong type or no object set yet, prints the stack
	 * trace and returns def instead of throwing.
	 */
	public int getInt(String key, int def) {
		int ret;
		try {
			ret = jsonObject.getInt(key);
		}
		catch (Exception e) {
			e.printStackTrace();
			ret = def;
		}
		return ret;
	}

	public String getString(String key, String def) {
		String ret;
		try {
			ret = jsonObject.getString(key);
		}
		catch (Exception e) {
			e.printStackTrace();
			ret = def;
		}
		return ret;
	}

	public double getDouble(String key, double def) {
		double ret;
		try {
			ret = jsonObject.getDouble(key);
		}
		catch (Exception e) {
			e.printStackTrace();
			ret = def;
		}
		return ret;
	}
}
