/*
 * Mail alert settings (admin, sender account, a fixed number of recipients, minutes, test flag)
 * serialized on top of the base DataObject JSON.
 */
package com.dorririx.mysmartstar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class SMTP extends DataObject {
	public String admin;
	public Sendemail sendaddr;
	public List<Recvemail> recvaddr;
	public String minutes;
	public String test;
	
	/**
	 * Creates recv_size recipients numbered 0 to recv_size-1.
	 */
	public SMTP(int recv_size) {
		super(RemoteCtrl.SMTPObj);
		admin = null;
		sendaddr = new Sendemail();
		recvaddr = new ArrayList<Recvemail>();
		for (int i = 0; i < recv_size; i++)
			recvaddr.add(new Recvemail(i));
		minutes = null;
		test = null;
	}

	@Override
	public JSONObject toJSON() {
		JSONObject js = super.toJSON();
		if (js == null)
			return null;
		try {
			if (admin != null) {
				// Null fields are left out, "" is sent as an empty string and anything else must
				// parse as an int; a non-numeric value makes toJSON return null.
				js.put("admin", admin.equals("") ? "" : Integer.parseInt(admin));
			}
			if (sendaddr != null)
				js.put("sendaddr", sendaddr.toJSON());
			if (recvaddr != null) {
				JSONArray jarray = new JSONArray();
				for (int i = 0; i < recvaddr.size(); i++) {
					jarray.put(recvaddr.get(i).toJSON());
				}
				js.put("recvaddr", jarray);
			}
			if (minutes != null) {
				js.put("minutes", minutes.equals("") ? "" : Integer.parseInt(minutes));
			}
			if (test != null) {
				js.put("test", test.equals("") ? "" : Integer.parseInt(test));
			}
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
