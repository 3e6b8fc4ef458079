/*
 * Builds the reboot command for the remote controller: a JSON object holding only obj_id, set to
 * RemoteCtrl.RebootObj.
 */
package com.dorririx.mysmartstar;

import org.json.JSONObject;

class Reboot
{
	public int obj_id; 
	
	public Reboot()
	{
		obj_id = RemoteCtrl.RebootObj;
	}
	
	public JSONObject toJSON()
	{
		JSONObject jo = new JSONObject();
		
		try
		{
			jo.put("obj_id", obj_id);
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
