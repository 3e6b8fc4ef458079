/*
 * Builds a pause-control object that holds per-index water, wave and member entries and serialises
 * it to JSON, turning the pause string into an integer. The constructor fixes the list sizes, and
 * toJSON writes each list as an array in list order.
 */
package com.dorririx.mysmartstar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class PauseCtrl extends Ctrl{
	public String pause = null;
	public List<WaterCtrlMask> watermask = new ArrayList<WaterCtrlMask>();
	public List<WaveCtrlMask> wavemask;
	public List<Member> member;
	/**
	 * Each list gets one entry for each index from 0 up to its size minus one, so a size of 0 or
	 * less leaves that list empty.
	 */
	public PauseCtrl(int waterctrl_size, int wavectrl_size, int member_size) {
		super(RemoteCtrl.PauseCtrlObj);
		for (int i = 0; i < waterctrl_size; i++) {
			WaterCtrlMask wcm = new WaterCtrlMask(i);
			watermask.add(wcm);
		}
		wavemask = new ArrayList<WaveCtrlMask>();
		for(int i=0;i<wavectrl_size;i++){
			WaveCtrlMask wcm = new WaveCtrlMask(i);
			wavemask.add(wcm);
		}
		member = new ArrayList<Member>();
		for(int i=0;i<member_size;i++){
			Member mb = new Member(i);
			mb.delay = "";
			member.add(mb);
		}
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
                if (pause != null) {
                    // A pause of "" is written as "", and "30" as the number 30; text such as
                    // "3.5" makes parseInt throw, and the catch then returns null instead of a
                    // partial object.
                    jsonObject.put("pause", pause.equals("") ? "" : Integer.parseInt(pause));
                }
				if(watermask != null)
				{
					JSONArray jsonArray = new JSONArray();
					for (WaterCtrlMask c : watermask) {
						jsonArray.put(c.toJSON());
					}
					jsonObject.put("watermask",jsonArray);					
				}
				if(wavemask != null)
				{
					JSONArray jsonArray = new JSONArray();
					for (WaveCtrlMask c : wavemask) {
						jsonArray.put(c.toJSON());
					}
					jsonObject.put("wavemask",jsonArray);					
				}
				if(member != null)
				{
					JSONArray jsonArray = new JSONArray();
					for (Member c : member) {
						jsonArray.put(c.toJSON());
					}
					jsonObject.put("member",jsonArray);					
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
}
