/*
 * Models a pH or ORP probe: toJSON writes its fields for RemoteCtrl, and the other methods turn a
 * reading into display text. getValue reads the reading from a JSON object, while the desktop
 * methods read this object's own string fields; each returns "N/A" unless the owner's state is 1
 * and every number parses. pH readings are divided by 100 for display, and ORP readings by 10.
 */
package com.dorririx.mysmartstar;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class PhOrpProbe extends Probe{
	public String ph_or_orp = "";
	public Device owner = new Device();
	public String pname;
	public TempProbe tempadjust;
	public String ict;
	public String zero;
	public String adc;
	public String mv;
	public List<Adjust> adjust ;
	/**
	 * Owner and tempadjust start with num "-1" and empty-string fields; pname, ict, zero, adc and
	 * mv start null so toJSON leaves them out, and adjust holds two entries built from "1" and
	 * "2".
	 */
	public PhOrpProbe() {
		super(RemoteCtrl.PhOrpProbeObj);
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
		zero = null;
		adc = null;
		mv = null;
		adjust =new ArrayList<Adjust>();
			adjust.add(new Adjust("1"));
			adjust.add(new Adjust("2"));
	}

	@Override
	public JSONObject toJSON()
	{
		JSONObject jsonObject;
		jsonObject = super.toJSON();
		if(null == jsonObject)
		{
			jsonObject = null;
		}
		else
		{
			try {
				if(ph_or_orp != null)
				{
					// Numeric strings are written as integers and "" stays ""; a value such as
					// "7.5" makes parseInt throw, and the catch returns null for the whole object.
					jsonObject.put("ph_or_orp", ph_or_orp.equals("")? "":Integer.parseInt(ph_or_orp));
				}
				if(owner != null)
				{
					jsonObject.put("owner", owner.toJSON());
				}
				if(pname != null)
				{
					jsonObject.put("pname", pname);
				}
				if(tempadjust != null)
				{
					jsonObject.put("tempadjust", 
							tempadjust.toJSON());
				}
				if(ict != null)
				{
					jsonObject.put("ict", ict.equals("")? "":Integer.parseInt(ict));
				}
				if(zero != null)
				{
					jsonObject.put("zero", zero.equals("")? "":Integer.parseInt(zero));
				}
				if(adc != null)
				{
					jsonObject.put("adc", adc.equals("")? "":Integer.parseInt(adc));
				}
				if(mv != null)
				{
					jsonObject.put("mv", mv.equals("")? "":Integer.parseInt(mv));
				}
				if(adjust != null)
				{
					JSONArray jsonArray = new JSONArray();
						for (Adjust c : adjust) {
							jsonArray.put(c.toJSON());
						}
					jsonObject.put("adjust",jsonArray);					
				}			
			} catch (Exception e) {
				jsonObject = null;
			}
		}
		return jsonObject;
	}

	@Override
	public String toString() 
	{
		return toJSON().toString();
	}
	
	@Override
	public String getValue(JSONObject jo) {
		String p;
		try {
			JSONObject owner = jo.getJSONObject("owner");
			int state = owner.getInt("state");
			if(state == 1)
			{
				double value = jo.getDouble("value");
				int ph_or_orp = jo.getInt("ph_or_orp");
				// A pH reading of 725 shows as 7.25pH followed by the ict temperature in brackets;
				// readings at or below 0 or above 1400 show N/A.
				if(ph_or_orp == RemoteCtrl.PH_PROBE)
				{
					DecimalFormat df = new DecimalFormat("#.00");
					if( value >0 && value < 1400.000001) {
						String ph_str = df.format(value/100.0);
						String ict_str = RemoteCtrl.genTemperatureValue(jo.getDouble("ict"),true);
						p = ph_str + "pH(" + ict_str + ")";
					}
					else
						p = "N/A";
				}
				else
				{
					if( value >-10000.000001 && value < 10000.000001)
						p = "" + (int)(value/10.0) + "mV" ;
					else
						p = "N/A";
				}
				
			}
			else
				p = "N/A";
			
		} catch (Exception e) {
			e.printStackTrace();
			p = "N/A";
		}
		return p;
	}
	
	public String desktopGetValStr()
	{
		String p;		
		try {
			// value is parsed before the state check, so a non-numeric value gives N/A whatever
			// the state.
			double value = Double.parseDouble(this.value);
			if(owner.state.equals("1"))
			{
				int ph_or_orp = Integer.parseInt(this.ph_or_orp);
				if(ph_or_orp == RemoteCtrl.PH_PROBE)
				{
					DecimalFormat df = new DecimalFormat("#.00");
					if( value >0 && value < 1400.000001) {
						// No unit is added here: 725 gives 7.25, and an ORP reading of 2345 gives
						// 234.5 without truncation.
						p =  df.format(value/100.0);
					}
					else
						p = "N/A";
				}
				else
				{
					if( value >-10000.000001 && value < 10000.000001)
						p = "" + value/10.0;
					else
						p = "N/A";
				}
				
			}
			else
				p = "N/A";
			
		} catch (Exception e) {
			e.printStackTrace();
			p = "N/A";
		}
		return p;
	}
	
	public String desktopGetTempStr()
	{
		String p;
		try {
			if(owner.state.equals("1"))
			{
				int ph_or_orp = Integer.parseInt(this.ph_or_orp);
				if(ph_or_orp == RemoteCtrl.PH_PROBE) {
					// Only pH probes report a temperature here, read from tempadjust.value.
					p = RemoteCtrl.genTemperatureValue(Double.parseDouble(tempadjust.value), false);
				}
				else
				{
					p = "N/A";
				}
			}
			else
				p =  "N/A";
			
		} catch (Exception e) {
			e.printStackTrace();
			p = "N/A";
		}
		return p;
	}
	
	public String desktopGetIctStr()
	{
		String p;
		try {
			if(owner.state.equals("1"))
			{
				int ph_or_orp = Integer.parseInt(this.ph_or_orp);
				if(ph_or_orp == RemoteCtrl.PH_PROBE) {
					// ict is null from the constructor until it is set, and parseDouble then
					// throws, which gives N/A.
					p = RemoteCtrl.genTemperatureValue(Double.parseDouble(ict), false);
				}
				else
				{
					p = "N/A";
				}
			}
			else
				p =  "N/A";
			
		} catch (Exception e) {
			e.printStackTrace();
			p = "N/A";
		}
		return p;
	}
}
