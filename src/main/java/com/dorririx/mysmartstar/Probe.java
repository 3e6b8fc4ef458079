/*
 * Base of the probe data objects. It keeps the probe number, slot, type and value, plus an
 * SsaBaseInfo holding ssid and name, and serializes the non-null ones on top of the DataObject
 * JSON. Subclasses call this toJSON before adding their own fields, and implement getValue to
 * render a status JSON as display text.
 */
package com.dorririx.mysmartstar;

import org.json.JSONObject;

/*
 * Base class of the probe data objects.
 */
abstract class Probe extends DataObject
{
	public String num = null; //ID
	public SsaBaseInfo bi = null;
	public String slot = null;
	public String type = null;
	public String value = null;
	
	/**
	 * bi is always created here, so toJSON can read bi.ssid and bi.name without a null check.
	 */
	public Probe(int obj_id, boolean all_field, String num, String ssid, String slot, String type, String name, String value)
	{
		super(obj_id, all_field);
		
		this.num = num;
		this.bi = new SsaBaseInfo();
		bi.ssid = ssid;
		this.slot = slot;
		this.type = type;
		bi.name = name;
		
		this.value = value;
	}
	
	public Probe(int obj_id, boolean all_field)
	{
		this(obj_id, all_field, null, null, null, null, null, null);
	}
	
	public Probe(int obj_id)
	{
		this(obj_id, true);
	}
	
	public Probe()
	{
		this(RemoteCtrl.ProbeObj);
	}
	
	@Override
	public JSONObject toJSON()
	{
		JSONObject jo = super.toJSON();
		
		if (jo == null)
			return null;
		
		try
		{
			// Numeric fields are kept as strings: "" goes out as an empty string and "5" as the
			// number 5. A non-numeric string makes the whole call return null.
			if (num != null)
				jo.put("num", num.equals("") ? "" : Integer.parseInt(num));
			
			if (bi.ssid != null)
				jo.put("ssid", bi.ssid.equals("") ? "" : Integer.parseInt(bi.ssid));
			
			if (slot != null)
				jo.put("slot", slot.equals("") ? "" : Integer.parseInt(slot));
			
			if (type != null)
				jo.put("type", type.equals("") ? "" : Integer.parseInt(type));
			
			if (bi.name != null)
				jo.put("name", bi.name);
			
			if (value != null)
				jo.put("value", value.equals("") ? "" : Integer.parseInt(value));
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
	
	abstract public String getValue(JSONObject jo);
}
