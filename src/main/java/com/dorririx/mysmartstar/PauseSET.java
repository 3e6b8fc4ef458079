/*
 * Serialises a command object holding obj_id and an optional num, written either as an integer or
 * as an empty string.
 */
package com.dorririx.mysmartstar;

import org.json.JSONObject;

class PauseSET
{
	public int obj_id = RemoteCtrl.PauseCMDObj;
	public String num = "";
	public JSONObject toJSON()
	{
		JSONObject jsonObject;
		try {
			Object value;
			jsonObject = new JSONObject();
			jsonObject.put("obj_id",obj_id);
            if(num != null){
                if (num.equals("")) {
                    value = "";
                } else {
                    // A non-numeric num makes parseInt throw and toJSON return null, which
                    // toString then prints as "null".
                    value = Integer.parseInt(num);
                }
                jsonObject.put("num" , value);
            }
		} catch (Exception e) {
			jsonObject = null;
		}
		return jsonObject;

	}
	@Override
	public String toString()
	{
		return String.valueOf(toJSON());
	}
	
}
