/*
 * Produces a JSON object whose only field is obj_id, set to RemoteCtrl.SaveObj.
 */
package com.dorririx.mysmartstar;

import org.json.JSONObject;

class Save {
	public int obj_id;
	
	public Save() {
		obj_id = RemoteCtrl.SaveObj;
	}	
	
	public JSONObject toJSON() {
		JSONObject js = new JSONObject();
		
		try {
			js.put("obj_id", obj_id);
		} catch (Exception e) {
			js = null;
		}

		return js;
	}

	@Override
	public String toString() {
		JSONObject js = toJSON();
		return js.toString();
	}
}
