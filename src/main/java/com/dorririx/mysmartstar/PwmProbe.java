/*
 * Models a PWM output probe. Its led_or_fan field picks between LED and fan, and a speed, port
 * name and owner device stub are added to the base probe JSON. getValue formats a status JSON as a
 * percentage, and desktopGetValStr returns the raw value string.
 */
package com.dorririx.mysmartstar;

import org.json.JSONObject;

class PwmProbe extends Probe
{
	public String led_or_fan; //1-FAN|0-LED
	public String speed;
	public Device owner; 
	public String pname;  //port name

	public PwmProbe()
	{
		super(RemoteCtrl.PwmProbeObj);
		
		led_or_fan = "";
		speed = null;
		owner = new Device();
		owner.all_field = false;
		owner.num = "-1";
		owner.bi.name = "";
		
		pname = null;
	}
	
	@Override
	public JSONObject toJSON()
	{
		JSONObject jo = super.toJSON();
		
		if (jo == null)
			return null;
		
		try
		{
			// led_or_fan starts as "", so by default it goes out as an empty string rather than a
			// number. speed and pname are sent as plain text.
			if (led_or_fan != null)
				jo.put("led_or_fan", led_or_fan.equals("") ? "" : Integer.parseInt(led_or_fan));
			
			if (speed != null)
				jo.put("speed", speed);
			
			if (owner != null)
				jo.put("owner", owner.toJSON());
			
			if (pname != null)
				jo.put("pname", pname);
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
		double value;
		String ret;
		
		try
		{
			value = jo.getDouble("value");
			// Values above zero keep their double text, so 42 becomes "42.0%". Zero, negative or
			// missing values all give "0%".
			ret = value > 0 ? value + "%" : "0%";
		}
		catch (Exception e)
		{
			e.printStackTrace();
			ret = "0%";
		}
		
		return ret;
	}
	
	public String desktopGetValStr()
	{
		String ret;
		
		try
		{
			ret = value;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			ret = "0";
		}
		
		return ret;
	}
}
