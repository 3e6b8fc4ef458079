/*
 * Describes an alarm raised by a power probe and serializes it to JSON for the remote controller.
 * The constructor builds a partial trigger probe with num "-1" and null ssid, slot and name, so
 * the trigger JSON leaves those fields out. toJSON then adds each duration that is not null.
 */
package com.dorririx.mysmartstar;

import org.json.JSONObject;

class PowerProbeAlarm extends Alarm
{
	public PowerProbe trig = null;   //触发报警的源
	public String down = null;       //depress time length
	public String up = null;         //enhance time length
	public String on = null;         //make time length
	public String off = null;        //unmake time length
	
	public PowerProbeAlarm() 
	{
		super(RemoteCtrl.PowerProbeAlarmObj);
		trig = new PowerProbe();  
		trig.all_field = false;
		trig.num = "-1";
		trig.bi.ssid = null;                  
		trig.slot = null;               
		trig.bi.name = null;            
		trig.state = "";                
		trig.value = "";                
		                            
		down = null;
		up = null;
		on = null;       
		off = null;  
	}
	
	@Override
	public JSONObject toJSON()
	{
		JSONObject jo = super.toJSON();
		
		if (jo == null)
			return null;
		
		try
		{
			if (trig != null)
				jo.put("trig", trig.toJSON());
			
			// Each duration is a decimal string: "" is sent as an empty string and "30" as the
			// number 30. A non-numeric value makes parseInt throw, and the whole method then
			// returns null.
			if (down != null)
				jo.put("down", down.equals("") ? "" : Integer.parseInt(down));
			
			if (up != null)
				jo.put("up", up.equals("") ? "" : Integer.parseInt(up));
			
			if (on != null)
				jo.put("on", on.equals("") ? "" : Integer.parseInt(on));
			
			if (off != null)
				jo.put("off", off.equals("") ? "" : Integer.parseInt(off));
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
}
