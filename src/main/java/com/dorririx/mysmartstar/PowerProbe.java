/*
 * Models a power probe: toJSON writes state, owner and pname when they are set, and both value
 * methods turn a reading into volts. A reading is divided by 1000 and shown with three decimals,
 * so 12034 gives 12.034V, while results under 4.5 show "--".
 */
package com.dorririx.mysmartstar;

import java.text.DecimalFormat;

import org.json.JSONObject;

class PowerProbe extends Probe
{
	public String state = null;
	public Device owner = new Device();
	public String pname;
	public PowerProbe() 
	{
		super(RemoteCtrl.PowerProbeObj);
		owner.all_field = false;
		owner.num = "-1";
		owner.bi.name = "";
		pname = null;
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
			try{
				if(state != null)
				{
					jsonObject.put("state", state);
				}	
				if(owner != null)
				{
					jsonObject.put("owner", owner.toJSON());
				}	
				if(pname != null)
				{
					jsonObject.put("pname", pname);
				}	
			}catch (Exception e) {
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
		String[] power_alarm_type_str = StApplication.getContext().getResources().getStringArray(R.array.power_alarm_type_str);
		String p;
		try {
			int state = jo.getInt("state");
			// Only bit 0 of state is tested, so states 1 and 3 both show a voltage, and 2 shows
			// the second power_alarm_type_str entry.
			if ((state&1) == 1) {
				double value = jo.getDouble("value");
				DecimalFormat df = new DecimalFormat("#.000");
				double d = value/1000;
				if (d >= 4.5) {
					p = df.format(d) + "V" ;
				} else {
					p = "--";
				}
			} else {
				p = power_alarm_type_str[1];
			}
		} catch (Exception e) {
			p = power_alarm_type_str[1];
		}
		return p;
	}


    public String desktopGetValStr() {
        String[] power_alarm_type_str = StApplication.getContext().getResources().getStringArray(R.array.power_alarm_type_str);
        String p;
        try {
            DecimalFormat df = new DecimalFormat("#.000");
            // This method ignores state and reads the inherited value field; a non-numeric value
            // falls back to the second power_alarm_type_str entry.
            double d = Double.parseDouble(value) / 1000;
            if (d >= 4.5) {
                p = df.format(d) + "V";
            } else {
                p = "--";
            }
        } catch (Exception e) {
            e.printStackTrace();
            p = power_alarm_type_str[1];
        }
        return p;

    }
}
