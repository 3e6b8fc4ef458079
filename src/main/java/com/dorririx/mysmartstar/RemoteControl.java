package com.dorririx.mysmartstar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteControl {

	/**
	 * Wraps one control entry. num reads as -1 and state as 0 when the key is absent, and enable()
	 * is true only when admin is exactly 1.
	 */
	static class SsaCommonItem extends SsaJsonObject {

		public int getNum() {
			return getInt("num", -1);
		}

		public boolean enable() {
			int admin = getInt("admin", -1);
			return admin == 1;
		}

		public int state() {
			return getInt("state", 0);
		}

		/**
		 * Posts this entry's obj_id and num with the new admin value as op type 1. Returns true
		 * only when httpPost reports success through checkChangeResult on "admin". A missing
		 * obj_id or num throws inside the try, and the method then returns false without posting.
		 */
		public boolean changeEnable(boolean enable) {
			boolean ok = false;
			try {
				Ctrl ctrl = new Ctrl();
				ctrl.obj_id = getJsonObject().getInt("obj_id");
				ctrl.admin = enable ? "1" : "0";
				// Reads the same "num" key as getNum, but as a string, because Ctrl.num is a
				// string field.
				ctrl.num = getJsonObject().getString("num");
				ok = RemoteCtrl.httpPost(ctrl.toJSON(), 1, false,
						new HttpResponseTextResolver() {
							@Override
							public boolean parseText(String text) {
								return RemoteCtrl.checkChangeResult(text, "admin");
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ok;
		}
	}

	/**
	 * Fills the list from the response's "op_param" array. Each entry is built with
	 * cls.newInstance, so every item class needs an accessible no-arg constructor. If parsing
	 * fails partway, the entries already added stay in the list and the resolver returns false.
	 * The list is returned as it stands after httpPost.
	 */
	private static List<SsaJsonObject> refreshCtrlList(JSONObject op_param,
			final Class<? extends SsaJsonObject> cls) {
		final List<SsaJsonObject> listItem = new ArrayList<SsaJsonObject>();
		RemoteCtrl.httpPost(op_param, 0, true,
				new HttpResponseTextResolver() {
					@Override
					public boolean parseText(String text) {
						boolean ret = true;
						try {
							JSONObject jsonObject = new JSONObject(text);
							JSONArray jArr = jsonObject
									.getJSONArray("op_param");

							for (int i = 0; i < jArr.length(); i++) {
								JSONObject temp = jArr.getJSONObject(i);
								SsaJsonObject ssaObj = cls.newInstance();
								ssaObj.setJsonObject(temp);
								ssaObj.doSomething();
								listItem.add(ssaObj);
							}

						} catch (Exception e) {
							ret = false;
							e.printStackTrace();
						}
						return ret;
					}
				});
		return listItem;
	}

	/**
	 * Same parsing as the single-request overload, but sends an array of requests and passes
	 * allData through unchanged.
	 */
	private static List<SsaJsonObject> refreshCtrlList(JSONArray array_op_param,
			boolean allData, final Class<? extends SsaJsonObject> cls) {
		final List<SsaJsonObject> listItem = new ArrayList<SsaJsonObject>();
		RemoteCtrl.httpPost(array_op_param, 0, allData,
				new HttpResponseTextResolver() {
					@Override
					public boolean parseText(String text) {
						boolean ret = true;
						try {
							JSONObject jsonObject = new JSONObject(text);
							JSONArray jArr = jsonObject
									.getJSONArray("op_param");

							for (int i = 0; i < jArr.length(); i++) {
								JSONObject temp = jArr.getJSONObject(i);
								SsaJsonObject ssaObj = cls.newInstance();
								ssaObj.setJsonObject(temp);
								ssaObj.doSomething();
								listItem.add(ssaObj);
							}

						} catch (Exception e) {
							ret = false;
							e.printStackTrace();
						}
						return ret;
					}
				});
		return listItem;
	}

	/**
	 * Queries every entry of obj_id. name, num, state and admin are empty strings and all_field is
	 * false, and each returned element becomes an instance of cls.
	 */
	private static List<SsaJsonObject> refreshCtrlList(int obj_id,
			Class<? extends SsaCommonItem> cls) {
		Ctrl ctrl = new Ctrl(obj_id);
		ctrl.name = "";
		ctrl.num = "";
		ctrl.state = "";
		ctrl.admin = "";
		ctrl.all_field = false;
		return refreshCtrlList(ctrl.toJSON(), cls);
	}

	private static SsaJsonObject getCtrlItem(JSONObject op_param,
			final Class<? extends SsaJsonObject> cls) {
		// A one-element array lets the anonymous resolver hand back its result. It stays null if
		// the request fails or the response cannot be parsed.
		final SsaJsonObject[] ret = { null };
		RemoteCtrl.httpPost(op_param, 0, false,
				new HttpResponseTextResolver() {
					@Override
					public boolean parseText(String text) {
						try {
							JSONObject json = new JSONObject(text);
							SsaJsonObject ssaObj = cls.newInstance();
							ssaObj.setJsonObject(json.getJSONObject("op_param"));
							ssaObj.doSomething();
							ret[0] = ssaObj;
							return true;
						} catch (Exception e) {
							e.printStackTrace();
							return false;
						}
					}

				});
		return ret[0];
	}

	/**
	 * Same query as the list form, except num holds the given number. The response's "op_param" is
	 * then read as a single object, not an array.
	 */
	private static SsaJsonObject getCtrlItem(int obj_id, int num,
			Class<? extends SsaCommonItem> cls) {
		Ctrl ctrl = new Ctrl(obj_id);
		ctrl.name = "";
		ctrl.num = num + "";
		ctrl.state = "";
		ctrl.admin = "";
		ctrl.all_field = false;
		return getCtrlItem(ctrl.toJSON(), cls);
	}

	static class CtrlTempProbeItem extends BaseCtrlItem {

	}

	public static List<SsaJsonObject> refreshTempList() {
		return refreshCtrlList(17, CtrlTempProbeItem.class);
	}

	static class CtrlPHProbeItem extends BaseCtrlItem {

	}

	public static List<SsaJsonObject> refreshPHList() {
		return refreshCtrlList(31, CtrlPHProbeItem.class);
	}

	static class CtrlORPProbeItem extends BaseCtrlItem {

	}

	public static List<SsaJsonObject> refreshORPList() {
		return refreshCtrlList(32, CtrlORPProbeItem.class);
	}

	static class CtrlWaterLevelItem extends BaseCtrlItem {

	}

	public static List<SsaJsonObject> refreshWaterLevelList() {
		return refreshCtrlList(20, CtrlWaterLevelItem.class);
	}

	static class CtrlTimerItem extends BaseCtrlItem {

	}

	public static List<SsaJsonObject> refreshTimerList() {
		return refreshCtrlList(30, CtrlTimerItem.class);
	}

	static class CtrlWaveItem extends BaseCtrlItem {

	}

	public static List<SsaJsonObject> refreshWaveList() {
		return refreshCtrlList(45, CtrlWaveItem.class);
	}

	static class CtrlDelayItem extends BaseCtrlItem {

	}

	public static List<SsaJsonObject> refreshDelayList() {
		return refreshCtrlList(41, CtrlDelayItem.class);
	}

	static class CtrlFanItem extends BaseCtrlItem {

	}

	public static List<SsaJsonObject> refreshFanList() {
		return refreshCtrlList(40, CtrlFanItem.class);
	}

	static class CtrlDosingItem extends BaseCtrlItem {

	}

	public static List<SsaJsonObject> refreshDosingList() {
		return refreshCtrlList(43, CtrlDosingItem.class);
	}

	static class CtrlOneKeyPauseItem extends BaseCtrlItem {

		private boolean start;

		public boolean isStart() {
			return start;
		}

		public void setStart(boolean start) {
			this.start = start;
		}

		/**
		 * Base parsing runs first. start is true only when state equals 1, and any other or
		 * missing state means false.
		 */
		@Override
		public void doSomething() {
			super.doSomething();
			setStart(getInt("state", 0) == 1);
		}
	}

	public static List<SsaJsonObject> refreshOnekeyPauseList() {
		return refreshCtrlList(48, CtrlOneKeyPauseItem.class);
	}

	// 划光灯
	public static List<SsaJsonObject> refreshZetlightList() {
		// Builds four requests where num and state both take the loop index. For i = 2, that gives
		// num "2" and state "2".
		JSONArray jsonArray = new JSONArray();

		for (int i = 0; i < 4; i++) {
			ZetlightCtrl ctrl = new ZetlightCtrl(0);
			ctrl.num = i + "";
			ctrl.all_field = false;
			ctrl.state = i + "";
			ctrl.member = null;
			jsonArray.put(ctrl.toJSON());
		}

		// CtrlZetlightItem is created through newInstance, so it needs an accessible no-arg
		// constructor.
		return refreshCtrlList(jsonArray, false, CtrlZetlightItem.class);
	}

	static class CtrlLightItem extends BaseCtrlItem {

		private String name;
		private int state;

		public int getState() {
			return state;
		}

		@Override
		public String getName() {
			return name;
		}

		public void setState(int state) {
			this.state = state;
		}

		public void setName(String name) {
			this.name = name;
		}

		/**
		 * Caches name and state from the JSON after base parsing, so the getters return these
		 * stored copies.
		 */
		@Override
		public void doSomething() {
			super.doSomething();
			name = super.getName();
			state = getInt("state", 0);
		}
	}

	public static List<SsaJsonObject> refreshLightList() {
		return refreshCtrlList(39, CtrlLightItem.class);
	}

	public static SsaJsonObject getOnekeyPause(int num) {
		return getCtrlItem(48, num, CtrlOneKeyPauseItem.class);
	}

	public static CtrlOneKeyPauseItem setOnekeyPauseEnable(
			CtrlOneKeyPauseItem item, boolean enable) {
		// The result of changeEnable is not checked. The item is always fetched again, and that
		// fetch returns null if it fails.
		item.changeEnable(enable);
		return (CtrlOneKeyPauseItem) getOnekeyPause(item.getNum());
	}

	public static CtrlOneKeyPauseItem doOnekeyPause(int num, boolean startOp) {
		CtrlOneKeyPauseItem ret = (CtrlOneKeyPauseItem) getOnekeyPause(num);
		if (ret == null) {

		} else if (ret.isStart() != startOp) {

		} else {
			PauseSET set = new PauseSET();
			set.num = num + "";
			RemoteCtrl.httpPost(set.toJSON(), 1, false,
					new HttpResponseTextResolver() {

						@Override
						public boolean parseText(String text) {
							return false;
						}
					});
			// Fetches again after posting, so the returned item reflects the state after the
			// command.
			ret = (CtrlOneKeyPauseItem) getOnekeyPause(num);
		}
		return ret;
	}

	public static SsaJsonObject getWaterLevel(int num) {
		return getCtrlItem(20, num, CtrlWaterLevelItem.class);
	}

	public static CtrlWaterLevelItem setWaterLevelEnable(
			CtrlWaterLevelItem item, boolean enable) {
		item.changeEnable(enable);
		return (CtrlWaterLevelItem) getWaterLevel(item.getNum());
	}

	/**
	 * Sends cle "1" for the given num with trig and member left null, then returns a fresh read
	 * that may be null.
	 */
	public static CtrlWaterLevelItem cleanWaterCtrlError(int num) {
		WaterLevelCtrl ctrl = new WaterLevelCtrl(0);
		ctrl.num = num + "";
		ctrl.cle = 1 + "";
		ctrl.trig = null;
		ctrl.member = null;
		RemoteCtrl.httpPost(ctrl.toJSON(), 1, false,
				new HttpResponseTextResolver() {

					@Override
					public boolean parseText(String text) {
						return false;
					}
				});
		return (CtrlWaterLevelItem) getWaterLevel(num);
	}

	public static SsaJsonObject getTempProbe(int num) {
		return getCtrlItem(17, num, CtrlTempProbeItem.class);
	}

	public static CtrlTempProbeItem setTempProbeEnable(
			CtrlTempProbeItem item, boolean enable) {
		item.changeEnable(enable);
		return (CtrlTempProbeItem) getTempProbe(item.getNum());
	}

	public static SsaJsonObject getDelay(int num) {
		return getCtrlItem(41, num, CtrlDelayItem.class);
	}

	public static CtrlDelayItem setDelayEnable(CtrlDelayItem item, boolean enable) {
		item.changeEnable(enable);
		return (CtrlDelayItem) getDelay(item.getNum());
	}

	public static SsaJsonObject getFan(int num) {
		return getCtrlItem(40, num, CtrlFanItem.class);
	}

	public static CtrlFanItem setFanEnable(CtrlFanItem item, boolean enable) {
		item.changeEnable(enable);
		return (CtrlFanItem) getFan(item.getNum());
	}

	public static SsaJsonObject getORPProbe(int num) {
		return getCtrlItem(32, num, CtrlORPProbeItem.class);
	}

	public static CtrlORPProbeItem setORPProbeEnable(CtrlORPProbeItem item,
			boolean enable) {
		item.changeEnable(enable);
		return (CtrlORPProbeItem) getORPProbe(item.getNum());
	}

	public static SsaJsonObject getPHProbe(int num) {
		return getCtrlItem(31, num, CtrlPHProbeItem.class);
	}

	public static CtrlPHProbeItem setPHProbeEnable(CtrlPHProbeItem item,
			boolean enable) {
		item.changeEnable(enable);
		return (CtrlPHProbeItem) getPHProbe(item.getNum());
	}

	public static SsaJsonObject getTimer(int num) {
		return getCtrlItem(30, num, CtrlTimerItem.class);
	}

	public static CtrlTimerItem setTimerEnable(CtrlTimerItem item, boolean enable) {
		item.changeEnable(enable);
		return (CtrlTimerItem) getTimer(item.getNum());
	}

	public static SsaJsonObject getWave(int num) {
		return getCtrlItem(45, num, CtrlWaveItem.class);
	}

	public static CtrlWaveItem setWaveEnable(CtrlWaveItem item, boolean enable) {
		item.changeEnable(enable);
		return (CtrlWaveItem) getWave(item.getNum());
	}

	public static SsaJsonObject getDosing(int num) {
		return getCtrlItem(43, num, CtrlDosingItem.class);
	}

	public static CtrlDosingItem setDosingEnable(CtrlDosingItem item, boolean enable) {
		item.changeEnable(enable);
		return (CtrlDosingItem) getDosing(item.getNum());
	}

	public static SsaJsonObject getLight(int num) {
		return getCtrlItem(19, num, CtrlLightItem.class);
	}

	public static CtrlLightItem setLightEnable(CtrlLightItem item, boolean enable) {
		item.changeEnable(enable);
		return (CtrlLightItem) getLight(item.getNum());
	}

	/**
	 * Sends two reads in one request. The first has a single op_param object with all_data false,
	 * and the second has an op_param array with all_data true. Returns the raw response text, or
	 * null if the resolver never ran.
	 */
	public static String getCtrlItemInfo(JSONObject obj0, JSONArray array0) {
		Operate op0 = new Operate();
		op0.op_type = 0;
		op0.op_param = obj0;
		op0.all_data = false;

		Operate op1 = new Operate();
		op1.op_type = 0;
		op1.op_paramArray = array0;
		op1.all_data = true;

		JSONArray array = new JSONArray();
		array.put(op0.toJSON());
		array.put(op1.toJSON());

		final String[] jsonStr = { null };
		RemoteCtrl.httpPostArray(array, new HttpResponseTextResolver() {

			@Override
			public boolean parseText(String text) {
				jsonStr[0] = text;
				return true;
			}
		});
		return jsonStr[0];
	}

	/**
	 * Reads the pause control for num together with the module, socket, water level and wave
	 * lists. It links them into one CtrlOnekeyPauseItemInfo and returns null on any missing or
	 * unexpected part.
	 */
	public static CtrlOnekeyPauseItemInfo getCtrlOnekeyPauseItemInfo(int num) {
		PauseCtrl obj0 = new PauseCtrl(16, 4, 8);
		obj0.num = num + "";

		ModuleDevice obj1 = new ModuleDevice();
		obj1.type = "";
		obj1.bi.name = "";
		obj1.all_field = false;
		obj1.bi.ssid = "";

		PowerSocket obj2 = new PowerSocket();
		obj2.owner = null;
		obj2.slot = "";
		obj2.bi.name = "";
		obj2.all_field = false;
		obj2.bi.ssid = "";

		WaterLevelCtrl obj3 = new WaterLevelCtrl(0);
		obj3.name = "";
		obj3.num = "";
		obj3.member = null;
		obj3.trig = null;
		obj3.all_field = false;

		WaveCtrl obj4 = new WaveCtrl(0);
		obj4.name = "";
		obj4.num = "";
		obj4.pmem = null;
		obj4.all_field = false;

		JSONArray array = new JSONArray();
		array.put(obj1.toJSON());
		array.put(obj2.toJSON());
		array.put(obj3.toJSON());
		array.put(obj4.toJSON());

		String res = getCtrlItemInfo(obj0.toJSON(), array);

		CtrlOnekeyPauseItemInfo pause = null;
		JSONArray setArray = null;
		try {
			JSONArray resArray = new JSONArray(res);
			pause = new CtrlOnekeyPauseItemInfo();
			// Response entries are told apart by the shape of op_param. An array becomes setArray
			// and an object becomes the pause item. If two array entries arrive, the later one
			// replaces the earlier.
			for (int i = 0; i < resArray.length(); i++) {
				JSONObject jsonObj = resArray.getJSONObject(i);
				JSONArray jsonArray = jsonObj.optJSONArray("op_param");
				if (jsonArray != null) {
					setArray = jsonArray;
				} else {
					jsonObj = jsonObj.getJSONObject("op_param");
					pause.setJsonObject(jsonObj);
					pause.doSomething();
					pause.name = pause.getName();
					pause.delay = pause.getInt("pause", 0);
				}
			}
		} catch (Exception e) {
			pause = null;
			e.printStackTrace();
		}

		if (pause == null) {
			return null;
		}

		if (setArray == null) {
			return null;
		}
		try {

			// 判断setArray的类型
			JSONArray setArray4 = null;// 模块
			JSONArray setArray14 = null;// 通道
			JSONArray setArray20 = null;// 水位传感器
			JSONArray setArray45 = null;// 波浪
			for (int i = 0; i < setArray.length(); i++) {
				// Each inner array is classified by the obj_id of its first element. Empty inner
				// arrays are skipped, and any obj_id other than 4, 14, 20 or 45 makes the whole
				// call return null.
				JSONArray tempArray = setArray.getJSONArray(i);
				JSONObject jsonObj = tempArray.optJSONObject(0);
				if (jsonObj == null) {
					continue;
				}
				int obj_id = jsonObj.optInt("obj_id");
				switch (obj_id) {
				case 4:
					// 模块
					setArray4 = tempArray;
					break;
				case 14:
					// 通道
					setArray14 = tempArray;
					break;
				case 20:
					// 水位
					setArray20 = tempArray;
					break;
				case 45:
					// 波浪
					setArray45 = tempArray;
					break;
				default:
					return null;
				}
			}

			// Power Devices(模块)检查
			if (setArray4 == null) {
				return null;
			}

			// Devices are keyed by ssid, so a repeated ssid keeps the last one.
			Map<Integer, CtrlOnekeyPauseItemInfo.SsaDevice> deviceMap = new HashMap<Integer, CtrlOnekeyPauseItemInfo.SsaDevice>();
			for (int i = 0; i < setArray4.length(); i++) {
				JSONObject jsonObj = setArray4.getJSONObject(i);
				CtrlOnekeyPauseItemInfo.SsaDevice device = new CtrlOnekeyPauseItemInfo.SsaDevice();
				device.setJsonObject(jsonObj);
				device.doSomething();
				deviceMap.put(jsonObj.getInt("ssid"), device);
			}

			// 通道
			if (setArray14 != null) {
				// Packets are grouped by ssid. Only devices with at least one packet enter
				// pause.deviceList. Because the groups come from a HashMap, deviceList order does
				// not follow the response order.
				Map<Integer, List<CtrlOnekeyPauseItemInfo.SsaPowerPacket>> packetMap = new HashMap<Integer, List<CtrlOnekeyPauseItemInfo.SsaPowerPacket>>();
				for (int i = 0; i < setArray14.length(); i++) {
					JSONObject jsonObj = setArray14.getJSONObject(i);
					CtrlOnekeyPauseItemInfo.SsaPowerPacket packet = new CtrlOnekeyPauseItemInfo.SsaPowerPacket();
					packet.setJsonObject(jsonObj);
					packet.doSomething();

					List<CtrlOnekeyPauseItemInfo.SsaPowerPacket> packetList = packetMap.get(packet
							.getSsid());
					if (packetList == null) {
						packetList = new ArrayList<CtrlOnekeyPauseItemInfo.SsaPowerPacket>();
						packetMap.put(packet.getSsid(), packetList);
					}
					packetList.add(packet);
				}

				for (Iterator<Integer> i4 = packetMap.keySet().iterator(); i4
						.hasNext();) {
					int ssid = i4.next();
					CtrlOnekeyPauseItemInfo.SsaDevice device = deviceMap.get(ssid);
					device.powerPocketList = packetMap.get(ssid);
					// Packets are keyed by slot within a device, so a repeated slot keeps the last
					// packet.
					device.packetMap = new HashMap<>();
					for (int i5 = 0; i5 < device.powerPocketList.size(); i5++) {
						CtrlOnekeyPauseItemInfo.SsaPowerPacket packet = device.powerPocketList.get(i5);
						device.packetMap.put(packet.getSlot(), packet);
					}
					pause.deviceList.add(device);
					pause.deviceMap.put(device.getSsid(), device);
				}
			}

			// 水位传感器
			if (setArray20 != null) {
				for (int i = 0; i < setArray20.length(); i++) {
					JSONObject jsonObj = setArray20.getJSONObject(i);
					CtrlOnekeyPauseItemInfo.SsaWaterLevel level = new CtrlOnekeyPauseItemInfo.SsaWaterLevel();
					level.setJsonObject(jsonObj);
					level.doSomething();
					pause.waterLevelList.add(level);
					pause.waterMap.put(level.getNum(), level);
				}
			}

			// Wave
			if (setArray45 != null) {
				for (int i = 0; i < setArray45.length(); i++) {
					JSONObject jsonObj = setArray45.getJSONObject(i);
					CtrlOnekeyPauseItemInfo.SsaWave wave = new CtrlOnekeyPauseItemInfo.SsaWave();
					wave.setJsonObject(jsonObj);
					wave.doSomething();
					pause.waveList.add(wave);
					pause.waveMap.put(wave.getNum(), wave);
				}
			}

			// 刷新成员列表
			JSONArray memberArray = pause.getJsonObject().getJSONArray(
					"member");
			for (int i = 0; i < memberArray.length(); i++) {
				JSONObject jsonObj = memberArray.getJSONObject(i);
				int delay = jsonObj.getInt("delay");
				// A member marks the matching known packet as selected and stores its delay.
				// Members whose ssid or slot match no loaded packet are ignored.
				JSONObject powerObj = jsonObj.optJSONObject("power_socket");
				if (powerObj != null) {
					CtrlOnekeyPauseItemInfo.SsaPowerPacket packet = new CtrlOnekeyPauseItemInfo.SsaPowerPacket();
					packet.setJsonObject(powerObj);
					packet.doSomething();
					CtrlOnekeyPauseItemInfo.SsaDevice device = pause.deviceMap.get(packet.getSsid());
					if (device != null) {
						CtrlOnekeyPauseItemInfo.SsaPowerPacket pp = device.packetMap.get(packet
								.getSlot());
						if (pp != null) {
							pp.setDelay(delay);
							pp.setSelected(true);
						}
					}
				}
			}

			memberArray = pause.getJsonObject().getJSONArray("watermask");
			for (int i = 0; i < memberArray.length(); i++) {
				JSONObject jsonObj = memberArray.getJSONObject(i);
				// The key must match the response spelling exactly, or the entry is skipped.
				jsonObj = jsonObj.optJSONObject("waterLeve_ctrl");
				if (jsonObj != null) {
					CtrlOnekeyPauseItemInfo.SsaWaterLevel level = new CtrlOnekeyPauseItemInfo.SsaWaterLevel();
					level.setJsonObject(jsonObj);
					level.doSomething();

					// The temporary object only supplies num. The selected flag goes on the
					// instance already held in waterMap and waterLevelList.
					level = pause.waterMap.get(level.getNum());
					if (level != null) {
						level.setSelected(true);
					}
				}
			}

			memberArray = pause.getJsonObject().getJSONArray("wavemask");
			for (int i = 0; i < memberArray.length(); i++) {
				JSONObject jsonObj = memberArray.getJSONObject(i);
				jsonObj = jsonObj.optJSONObject("wave_ctrl");
				if (jsonObj != null) {
					CtrlOnekeyPauseItemInfo.SsaWave wave = new CtrlOnekeyPauseItemInfo.SsaWave();
					wave.setJsonObject(jsonObj);
					wave.doSomething();

					// As with water levels, only the wave already in waveMap is marked, and
					// unknown nums are ignored.
					wave = pause.waveMap.get(wave.getNum());
					if (wave != null) {
						wave.setSelected(true);
					}
				}
			}
			return pause;
		} catch (Exception e) {
			// Any parse error discards the partly built result, and the method returns null.
			e.printStackTrace();
		}

		return null;
	}

}
