/*
 * Extends Probe with an owner device, a linked temperature probe, an ict temperature and
 * adjustment entries; toJSON adds these to the base JSON and the getters turn raw readings into
 * display strings. Readings are stored in tenths and shown with one decimal only between 20 and
 * 420, otherwise as "N/A".
 */
package com.dorririx.mysmartstar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class SaltyProbe extends Probe {
	public Device owner;
	public String pname;
	public TempProbe tempadjust;
	public String ict;
	public List<Adjust> adjust;
	
	/**
	 * Owner and tempadjust start as partial objects with all_field false, num "-1" and empty
	 * strings; adjust starts with one entry built from "1".
	 */
	public SaltyProbe() {
		super(RemoteCtrl.SaltyProbeObj);
		owner = new Device();
		owner.all_field = false;
		owner.num = "-1";
		owner.bi.name = "";
		owner.state = "";
		pname = null;
		tempadjust = new TempProbe();
		tempadjust.all_field = false;
		tempadjust.num = "-1";
		tempadjust.bi.ssid = "";		
		tempadjust.slot = "";
		tempadjust.bi.name = "";
		tempadjust.value = "";
		tempadjust.owner.state = "";
		ict = null;
		adjust = new ArrayList<Adjust>();
		adjust.add(new Adjust("1"));
	}

	@Override
	public JSONObject toJSON() {
		JSONObject js = super.toJSON();
		if (js == null)
			return null;
		try {
			if (owner != null)
				js.put("owner", owner.toJSON());
			if (pname != null)
				js.put("pname", pname);
			if (tempadjust != null)
				js.put("tempadjust", tempadjust.toJSON());
			if (ict != null) {
				js.put("ict", ict.equals("") ? "" : Integer.parseInt(ict));
			}
			if (adjust != null) {
				JSONArray jarray = new JSONArray();
				for (Adjust a : adjust) {
					jarray.put(a.toJSON());
				}
				js.put("adjust", jarray);
			}
		} catch (Exception e) {
			js = null;
		}

		return js;
	}

	@Override
	public String toString() {
		JSONObject js = toJSON();
		return String.valueOf(js);
	}
	
	/**
	 * Reads a status JSON, not the fields: a reading shows only when owner.state is 1 and the
	 * value is in range, e.g. value 355 gives "35.5ppt" followed by the formatted ict and a
	 * closing parenthesis; a missing key gives "N/A".
	 */
	@Override
	public String getValue(JSONObject jso)
	{
		String ret;
		try {
			// Uses the default locale, so the decimal mark may be a comma.
			DecimalFormat df = new DecimalFormat("#.0");
			double value = jso.getDouble("value");
			int state = jso.getJSONObject("owner").getInt("state");
			if (state == 1)
			{
				// The small margins let 20 and 420 themselves through despite floating-point
				// error.
				if (value > 19.999999 && value < 420.000001)
				{
					ret = df.format(value / 10) + "ppt"
							+ RemoteCtrl.genTemperatureValue(jso.getDouble("ict"), true)
							+ ')';
				}
				else
					ret = "N/A";
			}
			else
				ret = "N/A";
		}
		catch (Exception e) {
			e.printStackTrace();
			ret = "N/A";
		}
		
		return ret;
	}

	/**
	 * Same range and scaling applied to the stored value field, without the owner state check or a
	 * unit.
	 */
	public String desktopGetValStr() {
		String ret;
		try {
			DecimalFormat df = new DecimalFormat("#.0");
			double dv = Double.parseDouble(value);
			if (dv > 19.999999 && dv < 420.000001)
			{
				ret = df.format(dv / 10);
			}
			else
				ret = "N/A";
		}
		catch (Exception e) {
			e.printStackTrace();
			ret = "N/A";
		}
		
		return ret;
	}
	
	/**
	 * Null or non-numeric text in tempadjust.value yields "N/A" instead of a formatted
	 * temperature.
	 */
	public String desktopGetTempStr() {
		String ret;
		try {
			double dv = Double.parseDouble(tempadjust.value);
			ret = RemoteCtrl.genTemperatureValue(dv, false);
		}
		catch (Exception e) {
			e.printStackTrace();
			ret = "N/A";
		}
		
		return ret;
	}

	/**
	 * Same as desktopGetTempStr but for the ict field.
	 */
	public String desktopGetIctStr() {
		String ret;
		try {
			double dv = Double.parseDouble(ict);
		    ret = RemoteCtrl.genTemperatureValue(dv, false);
		}
		catch (Exception e) {
			e.printStackTrace();
			ret = "N/A";
		}
		
		return ret;
	}
}
