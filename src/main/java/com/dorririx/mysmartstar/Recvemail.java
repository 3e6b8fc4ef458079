/*
 * Serializes one user's receive-email setting. num is the user index stored as a string and sent
 * back as a number, and email is added only once it has been set.
 */
package com.dorririx.mysmartstar;

import org.json.JSONObject;

class Recvemail extends DataObject
{  
	public String num; //ID, index of user
	public String email;
	
	public Recvemail(int user_index)
	{
		super(RemoteCtrl.RecvemailObj);
		
		num = "" + user_index;
		email = null;
	}
	
	@Override
	public JSONObject toJSON()
	{
		JSONObject jo = super.toJSON();
		
		if (jo == null)
			return null;
		
		try
		{
			if (num != null)
				jo.put("num", num.equals("") ? "" : Integer.parseInt(num));
			
			if (email != null)
				jo.put("email", email);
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
