/*
 * Sender mail account that adds email and pwd to the base DataObject JSON, leaving out whichever
 * is still null.
 */
package com.dorririx.mysmartstar;

import org.json.JSONObject;

class Sendemail extends DataObject {
	public String email;
	public String pwd;
	
	public Sendemail() {
		super(RemoteCtrl.SendemailObj);
		email = null;
		pwd = null;
	}	
	
	@Override
	public JSONObject toJSON() {
		JSONObject js = super.toJSON();
		if (js == null)
			return null;
		try {
			if (email != null)
				js.put("email", email);
			if (pwd != null)
				js.put("pwd", pwd);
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
