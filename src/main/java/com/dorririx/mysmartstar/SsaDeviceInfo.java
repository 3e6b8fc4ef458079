/*
 * Read-only view of a device's JSON whose getters return -1, or "" for the name, when a key is
 * missing or has the wrong type. The public fields imageId, typeNameId and activityCls start at
 * -1, -1 and null.
 */
package com.dorririx.mysmartstar;

import android.app.Activity;

import org.json.JSONObject;

class SsaDeviceInfo {
	public int imageId;
	public int typeNameId;
	public Class<? extends Activity> activityCls;
	
	private JSONObject jsonObject;
	
	public SsaDeviceInfo(JSONObject jsonObject) {
		imageId = -1;
		typeNameId = -1;
		activityCls = null;
		this.jsonObject = jsonObject;
	}

	public String getJSonString() {
		return jsonObject.toString();
	}

	public int getSsid() {
		int ret;
		try {
			ret = jsonObject.getInt("ssid");
		}
		catch (Exception ignored) {
			ret = -1;
		}
		return ret;
	}
	
	public int getType() {
		int ret;
		try {
			ret = jsonObject.getInt("type");
		}
		catch (Exception ignored) {
			ret = -1;
		}
		return ret;
	}
	
	public String getName() {
		String ret;
		try {
			ret = jsonObject.getString("name");
		}
		catch (Exception ignored) {
			ret = "";
		}
		return ret;
	}

	public int getState() {
		int ret;
		try {
			ret = jsonObject.getInt("state");
		}
		catch (Exception ignored) {
			ret = -1;
		}
		return ret;
	}
	
}
