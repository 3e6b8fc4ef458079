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
			Object tmp;
			if (admin != null) {
				tmp = admin.equals("") ? "" : Integer.parseInt(admin);
				js.put("admin", tmp);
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
				tmp = minutes.equals("") ? "" : Integer.parseInt(minutes);
				js.put("minutes", tmp);
			}
			if (test != null) {
				tmp = test.equals("") ? "" : Integer.parseInt(test);
				js.put("test", tmp);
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
