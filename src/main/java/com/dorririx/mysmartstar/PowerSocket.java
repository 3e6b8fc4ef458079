/*
 * Models one switchable power outlet as a probe. toJSON adds its admin mode, name, switch count,
 * open mask and an owner device stub to the probe fields. getValue turns a status JSON into the
 * localized on/off label shown in lists.
 */
package com.dorririx.mysmartstar;

import org.json.JSONObject;

class PowerSocket extends Probe
{
	public String admin = null; //(0-auto, 1-off, 2-on)
	public String pname = null; //power name
	public String count = null; //switching counter
	public String openmask = null; //touch-out open mask
	public Device owner = null; //switch button owner

	public PowerSocket()
	{
		super(RemoteCtrl.PowerSocketObj);
		
		owner = new Device();
		owner.all_field = false;
		owner.num = "-1";
		owner.bi.name = "";
		owner.state = "";
	}
	
	@Override
	public JSONObject toJSON()
	{
		JSONObject jo = super.toJSON();
		
		if (jo == null)
			return null;
		
		try
		{
			// admin and count go out as numbers and "" stays an empty string. Any unparsable text
			// turns the whole result into null.
			if (admin != null)
				jo.put("admin", admin.equals("") ? "" : Integer.parseInt(admin));
			
			if (pname != null)
				jo.put("pname", pname);
			
			if (count != null)
				jo.put("count", count.equals("") ? "" : Integer.parseInt(count));
			
			if (openmask != null)
				jo.put("openmask", openmask);
			
			if (owner != null)
				jo.put("owner", owner.toJSON());
		}
		catch (Exception e)
		{
			jo = null;
		}
		
		return jo;
	}
	
	@Override
	public String toString()
	{
		return toJSON().toString();
	}

	@Override
	public String getValue(JSONObject jo)
	{	
		String strState;
		String power_state_str[] = StApplication.getContext().getResources().getStringArray(R.array.power_state_str);
		
		try
		{
			// Only bit 0 of value selects the label, so 3 maps to index 1 and 2 maps to index 0. A
			// missing or non-integer value falls back to index 0.
			strState = power_state_str[jo.getInt("value") & 0x1]; //bit 0 (0 - OFF, 1 - ON)
		}
		catch (Exception e)
		{
			e.printStackTrace();
			strState = power_state_str[0];
		}
		
		return strState;
	}
}
