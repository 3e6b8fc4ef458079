package com.dorririx.mysmartstar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers that fetch one control's settings and build an item-info object from the reply.
 * Every method returns null instead of throwing when the reply is missing or malformed.
 */
public class RemoteControl
{
	/**
	 * Builds the delay control numbered num. Returns null if the reply cannot be parsed, has no
	 * device lists, has an unknown list type or has no base device list.
	 */
	public static CtrlDelayItemInfo getCtrlDelayItemInfo(int num) 
	{
		DelayCtrl ctrl = new DelayCtrl(4);
		
		ctrl.num = num + "";
		
		JSONArray jsonArray = new JSONArray();
		getOutletsGroupOpParam(jsonArray);
		
		
		String string = getCtrlItemInfo(ctrl.toJSON(), jsonArray);
		JSONArray devicesArray = null;
		CtrlDelayItemInfo delayItemInfo = null;
		try 
		{
			JSONArray array = new JSONArray(string);
			delayItemInfo = new CtrlDelayItemInfo();
			for (int i = 0; i < array.length(); i++) 
			{
				JSONObject object = array.getJSONObject(i);

				// op_param is either an object holding the control's own settings or an array of
				// device lists. If several elements have the same kind, the last one wins. An
				// element without op_param throws, and the method returns null.
				JSONArray jsonArray2 = object.optJSONArray("op_param");
				if (jsonArray2 == null)
				{
					JSONObject opParamObject = object.getJSONObject("op_param");
					delayItemInfo.setJsonObject(opParamObject);
					delayItemInfo.doSomething();
				}
				else
				{
					devicesArray = jsonArray2;
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}
		

		// A reply with no array-valued op_param gives null even when the settings object was read.
		if(delayItemInfo == null || devicesArray == null )
		{
			return null;
		}
		
		try 
		{
			JSONArray deviceArray = null;
			JSONArray packetDeviceArray = null;
			JSONArray groupArray = null;
			
			for (int i = 0; i < devicesArray.length(); i++) 
			{
				JSONArray item = devicesArray.getJSONArray(i);

				JSONArray deviceObject = item;
				// Each inner list is identified by the obj_id of its first element. An empty inner
				// list is skipped. A later list with the same obj_id replaces an earlier one.
				JSONObject object = deviceObject.optJSONObject(0);
				if (object != null)
				{
					int objId = object.optInt("obj_id");
					switch (objId) 
					{
					case 4: // device
						deviceArray = deviceObject;
						break;
					case 14:
						packetDeviceArray = deviceObject;
						break;
					case 29:
						groupArray = deviceObject;
						break;
					default:
						// A single unrecognised obj_id discards the whole result, not just that
						// list.
						return null;
					}
				}
			}
			// The base device list is required, because every sub-device is attached to an entry
			// from it.
			if(deviceArray == null)
			{
				return null;
			}

			
			Map<Integer, BaseCtrlItemInfo.SsaDevice> deviceMap = new HashMap<Integer, BaseCtrlItemInfo.SsaDevice>();
			for (int i = 0; i < deviceArray.length(); i++) 
			{
				JSONObject object = deviceArray.getJSONObject(i);
				BaseCtrlItemInfo.SsaDevice dev = new BaseCtrlItemInfo.SsaDevice();
				dev.setJsonObject(object);
				dev.doSomething();
				// Keyed by ssid, so a repeated ssid keeps only the last device. A missing ssid
				// throws, and the method returns null.
				deviceMap.put(object.getInt("ssid"), dev);
			}
			
			Map<Integer, List<BaseCtrlItemInfo.SsaSubDevice>> subDeviceMap = new HashMap<Integer, List<BaseCtrlItemInfo.SsaSubDevice>>();
			if(packetDeviceArray != null)
			{
				for (int i = 0; i < packetDeviceArray.length(); i++) 
				{
					JSONObject object = packetDeviceArray.getJSONObject(i);
					BaseCtrlItemInfo.SsaSubDevice subDev = new BaseCtrlItemInfo.SsaSubDevice();
					subDev.setJsonObject(object);
					subDev.doSomething();
					
					int ssid = subDev.getSsid();
					List<BaseCtrlItemInfo.SsaSubDevice> subs = subDeviceMap.get(ssid);
					if (subs == null)
					{
						subs = new ArrayList<BaseCtrlItemInfo.SsaSubDevice>();
						subDeviceMap.put(ssid, subs);
					}
					subs.add(subDev);
				}
				
				// HashMap key order is unspecified, so packetDeviceList need not follow the order
				// of the reply. Only devices that have at least one sub-device are listed.
				Set<Integer> keSet = subDeviceMap.keySet();
				for (Integer key : keSet) 
				{
					// A sub-device whose ssid has no entry in deviceMap makes dev null. The next
					// line then throws, and the whole call returns null.
					BaseCtrlItemInfo.SsaDevice dev = deviceMap.get(key);
					dev.subDevList = subDeviceMap.get(key);
					dev.subDevMap = new HashMap<>();
					for (BaseCtrlItemInfo.SsaSubDevice subDev : dev.subDevList)
					{
						// If two sub-devices of one device share a slot, the map keeps the last
						// one while the list keeps both.
						dev.subDevMap.put(subDev.getSlot(), subDev);
					}
					
					delayItemInfo.packetDeviceList.add(dev);
					delayItemInfo.packetDeviceMap.put(dev.getSsid(), dev);
				}
			}
			
			 // "member" is required. Each entry with a power_socket marks the matching sub-device,
			 // found by ssid then slot, as selected. Entries with no match are ignored.
			 JSONArray allDeviceArray = delayItemInfo.getJsonObject().getJSONArray("member");
           
                 for (int i = 0; i < allDeviceArray.length(); i++)
                 {
                         JSONObject readObject = allDeviceArray.getJSONObject(i);
                         JSONObject readSubDevObject = readObject.optJSONObject("power_socket");
                         if (readSubDevObject != null)
                         {
                                 BaseCtrlItemInfo.SsaSubDevice subDevice = new BaseCtrlItemInfo.SsaSubDevice();
                                 subDevice.setJsonObject(readSubDevObject);
                                 subDevice.doSomething();
     
                                 BaseCtrlItemInfo.SsaDevice packetDevice = delayItemInfo.packetDeviceMap.get(subDevice.getSsid());
                                 if (packetDevice != null)
                                 {
                                         BaseCtrlItemInfo.SsaSubDevice packetSubDevice = packetDevice.subDevMap.get(subDevice.getSlot());
                                         if (packetSubDevice != null)
                                         {
                                        	 packetSubDevice.setSelected(true);
                                         }
                                   }
                           }
                   }
           
			
			if(groupArray != null)
			{
			// Bit i of group selects group entry i. For example, group 5 (binary 101) selects
			// entries 0 and 2. A missing group reads as 0, so nothing is selected.
			int group = delayItemInfo.getInt("group", 0);
            for (int i = 0; i < groupArray.length(); i++) 
            {
                    JSONObject jsonObject = groupArray.getJSONObject(i);
                    BaseCtrlItemInfo.SsaSubDevice item = new BaseCtrlItemInfo.SsaSubDevice();
                    item.setJsonObject(jsonObject);
                    item.doSomething();
                    // Shift binds tighter than &, so this reads as (1 << i) & group.
                    item.setSelected((1 << i & group) != 0);
                    delayItemInfo.groupList.add(item);
            }
			}
			
			
		} 
		
		
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}

		return delayItemInfo;
	}
	
	/**
	 * Builds the wave control numbered num. It follows the same reply layout and null rules as the
	 * delay control, with obj_id 27 for the pump list.
	 */
	public static CtrlWaveItemInfo getCtrlWaveItemInfo(int num) 
	{

		WaveCtrl ctrl = new WaveCtrl(4);
		ctrl.num = num + "";
		
		ModuleDevice device = new ModuleDevice();
		device.bi.name = "";
		device.type = "";
		device.bi.ssid = "";
		device.all_field = false;
		
		Interface inter = new Interface();
		inter.bi.ssid = "";
		inter.slot = "";
		inter.bi.name = "";
		inter.value = "";
		inter.owner = null;
		inter.all_field = false;
		
		JSONArray jsonArray = new JSONArray();
		jsonArray.put(device.toJSON());
		jsonArray.put(inter.toJSON());
		
		String string = getCtrlItemInfo(ctrl.toJSON(), jsonArray);
		
		JSONArray devicesArray = null;
		CtrlWaveItemInfo waveItemInfo = null;
		try 
		{
			JSONArray array = new JSONArray(string);
			waveItemInfo = new CtrlWaveItemInfo();
			for (int i = 0; i < array.length(); i++) 
			{
				JSONObject object = array.getJSONObject(i);

				JSONArray jsonArray2 = object.optJSONArray("op_param");
				if (jsonArray2 == null)
				{
					JSONObject opParamObject = object.getJSONObject("op_param");
					waveItemInfo.setJsonObject(opParamObject);
					waveItemInfo.doSomething();
				}
				else
				{
					devicesArray = jsonArray2;
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}
		
		if(waveItemInfo == null || devicesArray == null)
		{
			return null;
		}
		
		try 
		{
			JSONArray deviceArray = null;
			JSONArray packetDeviceArray = null;
			
			for (int i = 0; i < devicesArray.length(); i++) 
			{
				JSONArray deviceObject = devicesArray.getJSONArray(i);
				JSONObject object = deviceObject.optJSONObject(0);
				if (object != null)
				{
					int objId = object.optInt("obj_id");
					switch (objId) 
					{
					case 4: // device
						deviceArray = deviceObject;
						break;
					case 27:
						packetDeviceArray = deviceObject;
						break;
					default:
						return null;
					}
				}
			}
			if(deviceArray == null)
			{
				return null;
			}
				
			Map<Integer, BaseCtrlItemInfo.SsaDevice> deviceMap = new HashMap<Integer, BaseCtrlItemInfo.SsaDevice>();
			for (int i = 0; i < deviceArray.length(); i++) 
			{
				JSONObject object = deviceArray.getJSONObject(i);
				BaseCtrlItemInfo.SsaDevice dev = new BaseCtrlItemInfo.SsaDevice();
				dev.setJsonObject(object);
				dev.doSomething();
				deviceMap.put(object.getInt("ssid"), dev);
			}
			
			Map<Integer, List<BaseCtrlItemInfo.SsaSubDevice>> subDeviceMap = new HashMap<Integer, List<BaseCtrlItemInfo.SsaSubDevice>>();
			if(packetDeviceArray != null)
			{
				for (int i = 0; i < packetDeviceArray.length(); i++) 
				{
					JSONObject object = packetDeviceArray.getJSONObject(i);
					BaseCtrlItemInfo.SsaSubDevice subDev = new BaseCtrlItemInfo.SsaSubDevice();
					subDev.setJsonObject(object);
					subDev.doSomething();
					
					// Sub-devices whose value is 2 are kept out of both pumpList and
					// waveDeviceMap. A pmem entry that points at one therefore gets no pump.
					int type = subDev.getInt("value", 0);
					if (type != 2)
					{
						waveItemInfo.pumpList.add(subDev);
						int ssid = subDev.getSsid();
						List<BaseCtrlItemInfo.SsaSubDevice> subs = subDeviceMap.get(ssid);
						if (subs == null)
						{
							subs = new ArrayList<BaseCtrlItemInfo.SsaSubDevice>();
							subDeviceMap.put(ssid, subs);
						}
						subs.add(subDev);
					}
				}
				
				Set<Integer> keSet = subDeviceMap.keySet();
				for (Integer key : keSet) 
				{
					BaseCtrlItemInfo.SsaDevice dev = deviceMap.get(key);
					dev.subDevList = subDeviceMap.get(key);
					dev.subDevMap = new HashMap<>();
					for (BaseCtrlItemInfo.SsaSubDevice subDev : dev.subDevList)
					{
						dev.subDevMap.put(subDev.getSlot(), subDev);
					}
									
					waveItemInfo.waveDeviceList.add(dev);
					waveItemInfo.waveDeviceMap.put(dev.getSsid(), dev);
				}
				
			}
			
			JSONArray pumpArray = waveItemInfo.getJsonObject().getJSONArray("pmem");
			// Every pmem entry gets one SsaWaveInf. Entries whose inf matches no listed sub-device
			// keep their defaults: pump stays null and p1 and p2 stay unset.
			waveItemInfo.pumps = new CtrlWaveItemInfo.SsaWaveInf[pumpArray.length()];
			for (int i = 0; i < waveItemInfo.pumps.length; i++) 
			{
				waveItemInfo.pumps[i] = new CtrlWaveItemInfo.SsaWaveInf();
				
				JSONObject object = pumpArray.getJSONObject(i);
				
				JSONObject infObject = object.optJSONObject("inf");
				if (infObject != null)
				{
					BaseCtrlItemInfo.SsaSubDevice subDevice = new BaseCtrlItemInfo.SsaSubDevice();
					subDevice.setJsonObject(infObject);
					subDevice.doSomething();
					
					BaseCtrlItemInfo.SsaDevice packetDevice = waveItemInfo.waveDeviceMap.get(subDevice.getSsid());
					if (packetDevice != null)
					{
						BaseCtrlItemInfo.SsaSubDevice packetSubDevice = packetDevice.subDevMap.get(subDevice.getSlot());
						if (packetSubDevice != null)
						{
							packetSubDevice.setSelected(true);
							
							BaseCtrlItemInfo.SsaSubDevice subDevice2 = new BaseCtrlItemInfo.SsaSubDevice();
							// p1 and p2 are read from the pmem entry itself, not from its inf
							// object.
							subDevice2.setJsonObject(object);
							waveItemInfo.pumps[i].setP1(subDevice2.getInt("p1", 0));
							waveItemInfo.pumps[i].setP2(subDevice2.getInt("p2", 0));
							waveItemInfo.pumps[i].pump = packetSubDevice;
						}
					}
				
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}

		return waveItemInfo;
	}
	
	/**
	 * Builds the fan control numbered num. It reads temperature probes (obj_id 7) and PWM probes
	 * (obj_id 10) against the shared base device list.
	 */
	public static CtrlFanItemInfo getCtrlFanItemInfo(int num) 
	{
		FanCtrl ctrl = new FanCtrl(2);
		ctrl.trig.num = "-1";
		ctrl.trig.bi.name = "";
		ctrl.trig.bi.ssid = "";
		ctrl.trig.slot = "";
		ctrl.trig.value = null;
		ctrl.trig.owner = null;
		ctrl.num = num + "";
		
		TempProbe tempProbe = new TempProbe();
		tempProbe.bi.ssid = "";
		tempProbe.slot = "";
		tempProbe.bi.name = "";
		tempProbe.owner = null;
		tempProbe.all_field = false;
		
		ModuleDevice device = new ModuleDevice();
		device.bi.name = "";
		device.type = "";
		device.bi.ssid = "";
		device.all_field = false;
		
		PwmProbe probe = new PwmProbe();
		probe.bi.ssid = "";
		probe.slot = "";
		probe.bi.name = "";
		probe.led_or_fan = "";
		probe.owner = null;
		probe.all_field = false;
		
		JSONArray jsonArray = new JSONArray();
		jsonArray.put(tempProbe.toJSON());
		jsonArray.put(device.toJSON());
		jsonArray.put(probe.toJSON());
		
		String string = getCtrlItemInfo(ctrl.toJSON(), jsonArray);
		
		JSONArray devicesArray = null;
		CtrlFanItemInfo fanItemInfo = null;
		try 
		{
			JSONArray array = new JSONArray(string);
			fanItemInfo = new CtrlFanItemInfo();
			for (int i = 0; i < array.length(); i++) 
			{
				JSONObject object = array.getJSONObject(i);

				JSONArray jsonArray2 = object.optJSONArray("op_param");
				if (jsonArray2 == null)
				{
					JSONObject opParamObject = object.getJSONObject("op_param");
					fanItemInfo.setJsonObject(opParamObject);
					fanItemInfo.doSomething();
				}
				else
				{
					devicesArray = jsonArray2;
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}
		
		if(fanItemInfo == null || devicesArray == null)
		{
			return null;
		}
		
		JSONArray deviceArray = null;
		
		JSONArray tempDeviceArray = null;
		JSONArray pwmDeviceArray = null;
		try 
		{			
			for (int i = 0; i < devicesArray.length(); i++) 
			{
				JSONArray deviceObject = devicesArray.getJSONArray(i);
				JSONObject object = deviceObject.optJSONObject(0);
				if (object != null)
				{
					int objId = object.optInt("obj_id");
					switch (objId) 
					{
					case 4: // device
						deviceArray = deviceObject;
						break;
					case 7:
						tempDeviceArray = deviceObject;
						break;
					case 10:
						pwmDeviceArray = deviceObject;
						break;
					default:
						return null;
					}
				}
			}
			if(deviceArray == null)
			{
				return null;
			}
				
			// Only the base device list is required. Either probe list may be absent, which leaves
			// the matching list and map empty.
			Map<Integer, BaseCtrlItemInfo.SsaDevice> tempDeviceMap = new HashMap<Integer, BaseCtrlItemInfo.SsaDevice>();
			for (int i = 0; i < deviceArray.length(); i++) 
			{
				JSONObject object = deviceArray.getJSONObject(i);
				BaseCtrlItemInfo.SsaDevice dev = new BaseCtrlItemInfo.SsaDevice();
				dev.setJsonObject(object);
				dev.doSomething();
				tempDeviceMap.put(object.getInt("ssid"), dev);
			}

			Map<Integer, List<BaseCtrlItemInfo.SsaSubDevice>> tempSubDeviceMap = new HashMap<Integer, List<BaseCtrlItemInfo.SsaSubDevice>>();
			if(tempDeviceArray != null)
			{
				for (int i = 0; i < tempDeviceArray.length(); i++) 
				{
					JSONObject object = tempDeviceArray.getJSONObject(i);
					BaseCtrlItemInfo.SsaSubDevice subDev = new BaseCtrlItemInfo.SsaSubDevice();
					subDev.setJsonObject(object);
					subDev.doSomething();
					
					int ssid = subDev.getSsid();
					List<BaseCtrlItemInfo.SsaSubDevice> subs = tempSubDeviceMap.get(ssid);
					if (subs == null)
					{
						subs = new ArrayList<BaseCtrlItemInfo.SsaSubDevice>();
						tempSubDeviceMap.put(ssid, subs);
					}

					subs.add(subDev);
				}
				
				Set<Integer> keSet = tempSubDeviceMap.keySet();
				for (Integer key : keSet) 
				{
					BaseCtrlItemInfo.SsaDevice dev = tempDeviceMap.get(key);
					dev.subDevList = tempSubDeviceMap.get(key);
					dev.subDevMap = new HashMap<>();
					for (BaseCtrlItemInfo.SsaSubDevice subDev : dev.subDevList)
					{
						dev.subDevMap.put(subDev.getSlot(), subDev);
					}
					
					fanItemInfo.tempDeviceList.add(dev);
					fanItemInfo.tempDeviceMap.put(dev.getSsid(), dev);
				}
			}
			
			
			// The base devices are parsed a second time, so the temperature and PWM maps hold
			// separate SsaDevice objects even for the same ssid. Sub-devices and selections on one
			// never show up on the other.
			Map<Integer, BaseCtrlItemInfo.SsaDevice> pwmDeviceMap = new HashMap<Integer, BaseCtrlItemInfo.SsaDevice>();
			for (int i = 0; i < deviceArray.length(); i++) 
			{
				JSONObject object = deviceArray.getJSONObject(i);
				BaseCtrlItemInfo.SsaDevice dev = new BaseCtrlItemInfo.SsaDevice();
				dev.setJsonObject(object);
				dev.doSomething();
				pwmDeviceMap.put(object.getInt("ssid"), dev);
			}
			
			Map<Integer, List<BaseCtrlItemInfo.SsaSubDevice>> pwmSubDeviceMap = new HashMap<Integer, List<BaseCtrlItemInfo.SsaSubDevice>>();
			if(pwmDeviceArray != null)
			{
				for (int i = 0; i < pwmDeviceArray.length(); i++) 
				{
					JSONObject object = pwmDeviceArray.getJSONObject(i);
					BaseCtrlItemInfo.SsaSubDevice subDev = new BaseCtrlItemInfo.SsaSubDevice();
					subDev.setJsonObject(object);
					subDev.doSomething();
					
					int ssid = subDev.getSsid();
					List<BaseCtrlItemInfo.SsaSubDevice> subs = pwmSubDeviceMap.get(ssid);
					if (subs == null)
					{
						subs = new ArrayList<BaseCtrlItemInfo.SsaSubDevice>();
						pwmSubDeviceMap.put(ssid, subs);
					}
										
					subs.add(subDev);
				}
				
				Set<Integer> keSet = pwmSubDeviceMap.keySet();
				for (Integer key : keSet) 
				{
					BaseCtrlItemInfo.SsaDevice dev = pwmDeviceMap.get(key);
					dev.subDevList = pwmSubDeviceMap.get(key);
					dev.subDevMap = new HashMap<>();
					for (BaseCtrlItemInfo.SsaSubDevice subDev : dev.subDevList)
					{
						dev.subDevMap.put(subDev.getSlot(), subDev);
					}
					
					fanItemInfo.pwmDeviceList.add(dev);
					fanItemInfo.pwmDeviceMap.put(dev.getSsid(), dev);
				}
			}
			
			// "sel" is required, and a missing key returns null. Only entries with a pwm_probe are
			// matched against the PWM devices.
			JSONArray readDeviceArray = fanItemInfo.getJsonObject().getJSONArray("sel");
            
            for (int i = 0; i < readDeviceArray.length(); i++)
            {
                    JSONObject readObject = readDeviceArray.getJSONObject(i);
                    JSONObject readSubDevObject = readObject.optJSONObject("pwm_probe");
                    if (readSubDevObject != null)
                    {
                            BaseCtrlItemInfo.SsaSubDevice subDevice = new BaseCtrlItemInfo.SsaSubDevice();
                            subDevice.setJsonObject(readSubDevObject);
                            subDevice.doSomething();

                            BaseCtrlItemInfo.SsaDevice packetDevice = fanItemInfo.pwmDeviceMap.get(subDevice.getSsid());
                            if (packetDevice != null)
                            {
                                    BaseCtrlItemInfo.SsaSubDevice packetSubDevice = packetDevice.subDevMap.get(subDevice.getSlot());
                                    if (packetSubDevice != null)
                                    {
                                            packetSubDevice.setSelected(true);
                                    }
                            }
                    }
            }
			

            // trig is optional. When present, it selects the matching temperature-probe
            // sub-device.
            JSONObject sd = fanItemInfo.getJsonObject().optJSONObject("trig");
            if (sd != null)
            {
                    BaseCtrlItemInfo.SsaSubDevice subDevice = new BaseCtrlItemInfo.SsaSubDevice();
                    subDevice.setJsonObject(sd);
                    subDevice.doSomething();

                    BaseCtrlItemInfo.SsaDevice packetDevice = fanItemInfo.tempDeviceMap.get(subDevice.getSsid());
                    if (packetDevice != null)
                    {
                            BaseCtrlItemInfo.SsaSubDevice packetSubDevice = packetDevice.subDevMap.get(subDevice.getSlot());
                            if (packetSubDevice != null)
                            {
                                    packetSubDevice.setSelected(true);
                            }
                    }  
            }
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}

		return fanItemInfo;
	}
	
	
	
	

	/**
	 * Unlike the methods above, the reply here is a single JSON object, and its op_param must be
	 * an object.
	 */
	public static CtrlZetlightItemInfo getCtrlZetlightItemInfo(final int num)
	{
		// A one-element array lets the anonymous resolver hand its text back to this method.
		final String [] arr = { null };
		
		ZetlightCtrl ctrl = new ZetlightCtrl(8);
		ctrl.num = num + "";

		RemoteCtrl.httpPost(ctrl.toJSON(), 0, false, new HttpResponseTextResolver()
		{
			@Override
			public boolean parseText(String resultText)
			{
				arr[0] = resultText;
				return true;
			}
		});
		
		CtrlZetlightItemInfo itemInfo = null;
		// arr[0] is read as soon as httpPost returns. Text delivered after that point is not seen,
		// and the result is null.
		if (arr[0] == null)
		{
			itemInfo = null;
		}
		else
		{
			try
			{
				JSONObject jsonObject = new JSONObject(arr[0]);
				itemInfo = new CtrlZetlightItemInfo();
				JSONObject opParamObject = jsonObject.getJSONObject("op_param");
				itemInfo.setJsonObject(opParamObject);
				itemInfo.doSomething();
				
				// "member" is required. Each entry becomes one brightness item, kept in reply
				// order.
				JSONArray memberArray = opParamObject.getJSONArray("member");
				for (int i = 0; i < memberArray.length(); i++)
				{
					JSONObject member = memberArray.getJSONObject(i);
					CtrlZetlightItemInfo.SsaBrightnessItem item = new CtrlZetlightItemInfo.SsaBrightnessItem();
					item.setJsonObject(member);
					item.doSomething();
					itemInfo.itemList.add(item);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// itemInfo was created before parsing finished, so it is reset here. A partly
				// filled object is never returned.
				itemInfo = null;
			}
		}
		
		return itemInfo;
	}
	
	public static CtrlGyFanInfo getCtrlGyFanInfo()
	{
		final String [] arr = { null };
		
		GyFan ctrl = new GyFan();

		RemoteCtrl.httpPost(ctrl.toJSON(), 0, false, new HttpResponseTextResolver()
		{
			@Override
			public boolean parseText(String resultText)
			{
				arr[0] = resultText;
				return true;
			}
		});
		
		CtrlGyFanInfo itemInfo = null;
		if (arr[0] == null)
		{
			itemInfo = null;
		}
		else
		{
			try
			{
				JSONObject jsonObject = new JSONObject(arr[0]);
				JSONObject opParamObject = jsonObject.getJSONObject("op_param");
				// Created only after op_param is found. Any parse failure still yields null.
				itemInfo = new CtrlGyFanInfo();
				itemInfo.setJsonObject(opParamObject);
				itemInfo.doSomething();
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
				itemInfo = null;
			}
		}
		
		return itemInfo;
	}
}
