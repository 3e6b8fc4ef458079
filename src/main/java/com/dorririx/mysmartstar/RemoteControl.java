/*
 * Fetches and edits controller items on a remote device by sending JSON requests through
 * RemoteCtrl.httpPost and httpPostArray. Short list and single-entry reads go through
 * refreshCtrlList and getCtrlItem, which create one SsaJsonObject subclass instance per response
 * entry by reflection. Most getCtrl...ItemInfo methods send one combined request for an item plus
 * the module, socket, probe or group lists it can refer to. They then group those lists by ssid
 * and slot and mark the entries the item already uses as selected. Most ...ItemInfo classes
 * rebuild a request from their fields in submitChange, post it with OP_SET and read the item
 * again, so callers get the state the device reports after the change. Temperature formatting and
 * range checks read the shared RemoteCtrl.gSystemTemp.admin flag to choose the display unit.
 */
package com.dorririx.mysmartstar;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static, so the class works as a namespace. Callers use refreshXList, getX,
 * setXEnable and getCtrlXItemInfo without creating an instance, and the nested item classes are
 * created here or by reflection.
 */
public class RemoteControl {

	/**
	 * Adds number, admin and state accessors on top of the JSON wrapper. Every controller entry
	 * and option entry in this class derives from it, so changeEnable and getNum work on all of
	 * them.
	 */
	static class SsaCommonItem extends SsaJsonObject {

		// 表示控制项在系统中的编号
		public int getNum() {
			// The -1 fallback given to getInt marks an entry with no usable num. The set*Enable
			// methods pass this value straight back to the fetch.
			return getInt("num", -1);
		}

		/**
		 * Only admin 1 counts as enabled. 0, the -1 fallback and any other value read as disabled.
		 */
		public boolean enable() {
			int admin = getInt("admin", -1);
			return admin == 1;
		}

		public int state() {
			// 控制项当前工作状态
			return getInt("state", 0);
		}

		/**
		 * Sends an OP_SET carrying this entry's obj_id and num with the new admin flag, and
		 * returns what RemoteCtrl.checkChangeResult makes of the admin field in the reply text.
		 * The wrapped JSON is not updated, so enable() still returns the old value. Callers read
		 * the entry again, as every set*Enable method below does.
		 */
		public boolean changeEnable(boolean enable) {
			boolean ok = false;
			try {
				Ctrl ctrl = new Ctrl();
				// obj_id and num are read straight from the raw JSONObject with getInt and
				// getString, so a missing key throws JSONException. The catch prints it and the
				// method returns false.
				ctrl.obj_id = getJsonObject().getInt("obj_id");
				ctrl.admin = enable ? "1" : "0";
				ctrl.num = getJsonObject().getString("num");
				// ok takes whatever httpPost returns. An exception before or during the call
				// leaves it false.
				ok = RemoteCtrl.httpPost(ctrl.toJSON(), RemoteCtrl.OP_SET, false,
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
	 * Sends one OP_GET whose body is op_param with the all-data flag true, and wraps every element
	 * of the reply's op_param array in a new cls instance. The order per element matters:
	 * setJsonObject runs before parseJson so a parseJson override sees the object, and then the
	 * entry is appended in reply order.
	 */
	private static List<SsaJsonObject> refreshCtrlList(JSONObject op_param,
			final Class<? extends SsaJsonObject> cls) {
		final List<SsaJsonObject> listItem = new ArrayList<SsaJsonObject>();
		// The result is read from listItem after httpPost returns, so it holds only the entries
		// the resolver had added by then.
		RemoteCtrl.httpPost(op_param, RemoteCtrl.OP_GET, true,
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
								// newInstance needs cls to have an accessible no-argument
								// constructor. If it has none, the exception stops the loop and
								// the resolver reports false.
								SsaJsonObject ssaObj = cls.newInstance();
								ssaObj.setJsonObject(temp);
								ssaObj.parseJson();
								listItem.add(ssaObj);
							}

						} catch (Exception e) {
							// A failure keeps the entries already added, so the caller gets a
							// partial list rather than an empty one.
							ret = false;
							e.printStackTrace();
						}
						return ret;
					}
				});
		// Empty when the request failed or the reply had no op_param array.
		return listItem;
	}

	/**
	 * Array form of the list query: several op_param objects go out in one request, and the caller
	 * picks the all-data flag. refreshZetlightList uses it to ask for every LED channel at once.
	 * Parsing is the same as in the single-object overload.
	 */
	private static List<SsaJsonObject> refreshCtrlList(JSONArray array_op_param,
			boolean allData, final Class<? extends SsaJsonObject> cls) {
		final List<SsaJsonObject> listItem = new ArrayList<SsaJsonObject>();
		RemoteCtrl.httpPost(array_op_param, RemoteCtrl.OP_GET, allData,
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
								ssaObj.parseJson();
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
	 * List query for one object kind. A Ctrl for obj_id with empty name, num, state and admin and
	 * all_field false is serialized and sent through the JSONObject overload, so each returned
	 * entry is parsed into cls.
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

	/**
	 * Single-item read: sends an OP_GET with the all-data flag false and expects the reply's
	 * op_param to be one object. The one-element array lets the anonymous resolver hand its result
	 * out. It stays null, and null is returned, when no reply was parsed, when op_param is missing
	 * or is an array, or when cls cannot be created.
	 */
	private static SsaJsonObject getCtrlItem(JSONObject op_param,
			final Class<? extends SsaJsonObject> cls) {
		final SsaJsonObject[] ret = { null };
		RemoteCtrl.httpPost(op_param, RemoteCtrl.OP_GET, false,
				new HttpResponseTextResolver() {
					@Override
					public boolean parseText(String text) {
						try {
							JSONObject json = new JSONObject(text);
							SsaJsonObject ssaObj = cls.newInstance();
							// getJSONObject throws when op_param is an array or absent. That lands
							// in the catch and leaves ret[0] null.
							ssaObj.setJsonObject(json.getJSONObject("op_param"));
							ssaObj.parseJson();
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
	 * Builds the same Ctrl as the list query but sets num to the decimal text of num, e.g. 3
	 * becomes "3", so the request names one entry.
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

	/**
	 * Each controller kind gets its own empty subclass. This gives refreshCtrlList and getCtrlItem
	 * a concrete class to instantiate, and lets callers cast results to the kind, as
	 * setTempProbeEnable does.
	 */
	static class CtrlTempProbeItem extends BaseCtrlItem {

	}

	/**
	 * Entries come back typed as SsaJsonObject but are CtrlTempProbeItem instances, created by
	 * reflection from the class passed here.
	 */
	public static List<SsaJsonObject> refreshTempList() {
		return refreshCtrlList(RemoteCtrl.TempProbeCtrlObj, CtrlTempProbeItem.class);
	}

	static class CtrlPHProbeItem extends BaseCtrlItem {

	}

	public static List<SsaJsonObject> refreshPHList() {
		return refreshCtrlList(RemoteCtrl.PHProbeCtrlObj, CtrlPHProbeItem.class);
	}

	static class CtrlORPProbeItem extends BaseCtrlItem {

	}

	public static List<SsaJsonObject> refreshORPList() {
		return refreshCtrlList(RemoteCtrl.ORPProbeCtrlObj, CtrlORPProbeItem.class);
	}

	static class CtrlWaterLevelItem extends BaseCtrlItem {

	}

	public static List<SsaJsonObject> refreshWaterLevelList() {
		return refreshCtrlList(RemoteCtrl.WaterLevelCtrlObj, CtrlWaterLevelItem.class);
	}

	static class CtrlTimerItem extends BaseCtrlItem {

	}

	/**
	 * Same pattern as the other refresh methods: the obj_id constant selects the kind, and the
	 * class passed in decides how each entry is parsed.
	 */
	public static List<SsaJsonObject> refreshTimerList() {
		return refreshCtrlList(RemoteCtrl.TimeCtrlObj, CtrlTimerItem.class);
	}

	static class CtrlWaveItem extends BaseCtrlItem {

	}

	public static List<SsaJsonObject> refreshWaveList() {
		return refreshCtrlList(RemoteCtrl.WaveCtrlObj, CtrlWaveItem.class);
	}

	static class CtrlDelayItem extends BaseCtrlItem {

	}

	public static List<SsaJsonObject> refreshDelayList() {
		return refreshCtrlList(RemoteCtrl.DelayCtrlObj, CtrlDelayItem.class);
	}

	static class CtrlFanItem extends BaseCtrlItem {

	}

	public static List<SsaJsonObject> refreshFanList() {
		return refreshCtrlList(RemoteCtrl.FanCtrlObj, CtrlFanItem.class);
	}

	static class CtrlDosingItem extends BaseCtrlItem {

	}

	public static List<SsaJsonObject> refreshDosingList() {
		return refreshCtrlList(RemoteCtrl.DosingCtrlObj, CtrlDosingItem.class);
	}

	/**
	 * Adds a start flag to the list entry, derived from state at parse time. doOnekeyPause
	 * compares it with the requested operation.
	 */
	static class CtrlOneKeyPauseItem extends BaseCtrlItem {

		private boolean start;

		public boolean isStart() {
			return start;
		}

		public void setStart(boolean start) {
			this.start = start;
		}

		@Override
		public void parseJson() {
			// The parent parse runs first so switchOn is set from admin as for every BaseCtrlItem.
			// Only state 1 then counts as started.
			super.parseJson();
			setStart(getInt("state", 0) == 1);
		}
	}

	public static List<SsaJsonObject> refreshOnekeyPauseList() {
		return refreshCtrlList(RemoteCtrl.PauseCtrlObj, CtrlOneKeyPauseItem.class);
	}

	// 划光灯
	public static List<SsaJsonObject> refreshZetlightList() {
		// Builds one ZetlightCtrl query per channel, itemSize of them, each with num and state set
		// to the channel index and member null, and sends them together with the all-data flag
		// false. With itemSize 4 the array holds queries for channels 0, 1, 2 and 3, and each
		// reply entry becomes a CtrlZetlightItem.
		JSONArray jsonArray = new JSONArray();

		for (int i = 0; i < CtrlZetlightItem.itemSize; i++) {
			ZetlightCtrl ctrl = new ZetlightCtrl(0);
			ctrl.num = i + "";
			ctrl.all_field = false;
			ctrl.state = i + "";
			ctrl.member = null;
			jsonArray.put(ctrl.toJSON());
		}

		return refreshCtrlList(jsonArray, false, CtrlZetlightItem.class);
	}

	/**
	 * Caches name and state when parsed. getName returns the cached field, so setName changes what
	 * callers see without touching the wrapped JSON.
	 */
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

		@Override
		public void parseJson() {
			super.parseJson();
			// super.getName is needed because this class overrides getName to return the cached
			// field, which has not been set yet on the first parse.
			name = super.getName();
			state = getInt("state", 0);
		}
	}

	public static List<SsaJsonObject> refreshLightList() {
		return refreshCtrlList(RemoteCtrl.LEDCtrlObj, CtrlLightItem.class);
	}

	/**
	 * Returns null when the read fails. Callers cast a non-null result to CtrlOneKeyPauseItem.
	 */
	public static SsaJsonObject getOnekeyPause(int num) {
		return getCtrlItem(RemoteCtrl.PauseCtrlObj, num, CtrlOneKeyPauseItem.class);
	}

	/**
	 * Sends the admin change without checking whether it succeeded, then returns a fresh read of
	 * the same number, so the caller sees the state the device reports. The result is a new
	 * object; item itself is not updated.
	 */
	public static CtrlOneKeyPauseItem setOnekeyPauseEnable(
			CtrlOneKeyPauseItem item, boolean enable) {
		item.changeEnable(enable);
		return (CtrlOneKeyPauseItem) getOnekeyPause(item.getNum());
	}

	/**
	 * Reads the pause entry first, and a failed read returns null. A read whose start flag differs
	 * from startOp is returned as it is. Only when the flag equals startOp is a PauseSET for num
	 * posted, its reply ignored, and the entry read again.
	 */
	public static CtrlOneKeyPauseItem doOnekeyPause(int num, boolean startOp) {
		CtrlOneKeyPauseItem ret = (CtrlOneKeyPauseItem) getOnekeyPause(num);
		if (ret == null) {

		} else if (ret.isStart() != startOp) {

		} else {
			PauseSET set = new PauseSET();
			set.num = num + "";
			// The resolver does not look at the reply text; the follow-up read shows the effect.
			RemoteCtrl.httpPost(set.toJSON(), RemoteCtrl.OP_SET, false,
					new HttpResponseTextResolver() {

						@Override
						public boolean parseText(String text) {
							return false;
						}
					});
			ret = (CtrlOneKeyPauseItem) getOnekeyPause(num);
		}
		return ret;
	}

	public static SsaJsonObject getWaterLevel(int num) {
		return getCtrlItem(RemoteCtrl.WaterLevelCtrlObj, num, CtrlWaterLevelItem.class);
	}

	/**
	 * Same enable-then-reread pattern as setOnekeyPauseEnable, for water-level controllers.
	 */
	public static CtrlWaterLevelItem setWaterLevelEnable(
			CtrlWaterLevelItem item, boolean enable) {
		item.changeEnable(enable);
		return (CtrlWaterLevelItem) getWaterLevel(item.getNum());
	}

	/**
	 * Posts a WaterLevelCtrl for num with cle set to "1" and trig and member nulled, and ignores
	 * the reply text. It returns a fresh read of the controller, or null if that read fails.
	 */
	public static CtrlWaterLevelItem cleanWaterCtrlError(int num) {
		WaterLevelCtrl ctrl = new WaterLevelCtrl(0);
		ctrl.num = num + "";
		ctrl.cle = 1 + "";
		ctrl.trig = null;
		ctrl.member = null;
		RemoteCtrl.httpPost(ctrl.toJSON(), RemoteCtrl.OP_SET, false,
				new HttpResponseTextResolver() {

					@Override
					public boolean parseText(String text) {
						return false;
					}
				});
		return (CtrlWaterLevelItem) getWaterLevel(num);
	}

	public static SsaJsonObject getTempProbe(int num) {
		return getCtrlItem(RemoteCtrl.TempProbeCtrlObj, num, CtrlTempProbeItem.class);
	}

	/**
	 * Same enable-then-reread pattern. The cast holds because getTempProbe builds
	 * CtrlTempProbeItem instances.
	 */
	public static CtrlTempProbeItem setTempProbeEnable(
			CtrlTempProbeItem item, boolean enable) {
		item.changeEnable(enable);
		return (CtrlTempProbeItem) getTempProbe(item.getNum());
	}

	public static SsaJsonObject getDelay(int num) {
		return getCtrlItem(RemoteCtrl.DelayCtrlObj, num, CtrlDelayItem.class);
	}

	/**
	 * getDelay builds CtrlDelayItem instances, so the cast of a non-null result holds.
	 */
	public static CtrlDelayItem setDelayEnable(CtrlDelayItem item, boolean enable) {
		item.changeEnable(enable);
		return (CtrlDelayItem) getDelay(item.getNum());
	}

	public static SsaJsonObject getFan(int num) {
		return getCtrlItem(RemoteCtrl.FanCtrlObj, num, CtrlFanItem.class);
	}

	/**
	 * Enables or disables a fan controller and returns the fan as the device then reports it.
	 */
	public static CtrlFanItem setFanEnable(CtrlFanItem item, boolean enable) {
		item.changeEnable(enable);
		return (CtrlFanItem) getFan(item.getNum());
	}

	public static SsaJsonObject getORPProbe(int num) {
		return getCtrlItem(RemoteCtrl.ORPProbeCtrlObj, num, CtrlORPProbeItem.class);
	}

	/**
	 * ORP variant of the enable-then-reread pattern; a failed read returns null.
	 */
	public static CtrlORPProbeItem setORPProbeEnable(CtrlORPProbeItem item,
			boolean enable) {
		item.changeEnable(enable);
		return (CtrlORPProbeItem) getORPProbe(item.getNum());
	}

	public static SsaJsonObject getPHProbe(int num) {
		return getCtrlItem(RemoteCtrl.PHProbeCtrlObj, num, CtrlPHProbeItem.class);
	}

	/**
	 * pH variant of the enable-then-reread pattern; a failed read returns null.
	 */
	public static CtrlPHProbeItem setPHProbeEnable(CtrlPHProbeItem item,
			boolean enable) {
		item.changeEnable(enable);
		return (CtrlPHProbeItem) getPHProbe(item.getNum());
	}

	public static SsaJsonObject getTimer(int num) {
		return getCtrlItem(RemoteCtrl.TimeCtrlObj, num, CtrlTimerItem.class);
	}

	/**
	 * Timer variant; the fresh read reflects whatever admin value the device accepted.
	 */
	public static CtrlTimerItem setTimerEnable(CtrlTimerItem item, boolean enable) {
		item.changeEnable(enable);
		return (CtrlTimerItem) getTimer(item.getNum());
	}

	public static SsaJsonObject getWave(int num) {
		return getCtrlItem(RemoteCtrl.WaveCtrlObj, num, CtrlWaveItem.class);
	}

	/**
	 * Wave variant; the result is a new CtrlWaveItem, not the one passed in.
	 */
	public static CtrlWaveItem setWaveEnable(CtrlWaveItem item, boolean enable) {
		item.changeEnable(enable);
		return (CtrlWaveItem) getWave(item.getNum());
	}

	public static SsaJsonObject getDosing(int num) {
		return getCtrlItem(RemoteCtrl.DosingCtrlObj, num, CtrlDosingItem.class);
	}

	/**
	 * Dosing variant; the result is a new CtrlDosingItem, not the one passed in.
	 */
	public static CtrlDosingItem setDosingEnable(CtrlDosingItem item, boolean enable) {
		item.changeEnable(enable);
		return (CtrlDosingItem) getDosing(item.getNum());
	}

	public static SsaJsonObject getLight(int num) {
		return getCtrlItem(RemoteCtrl.LEDCtrlObj, num, CtrlLightItem.class);
	}

	/**
	 * The light entry comes back as a CtrlLightItem, with its name and state cached again by
	 * parseJson.
	 */
	public static CtrlLightItem setLightEnable(CtrlLightItem item, boolean enable) {
		item.changeEnable(enable);
		return (CtrlLightItem) getLight(item.getNum());
	}

	/**
	 * Sends two OP_GET operations in one httpPostArray call and returns the raw reply text
	 * unparsed. The readers parse that text as a JSON array: an entry whose op_param is an object
	 * carries the item, and an entry whose op_param is an array carries the lists. Each list is
	 * itself an array, and the obj_id of its first element names its kind.
	 */
	public static String getCtrlItemInfo(JSONObject opParam, JSONArray opParamArray) {
		Operate op0 = new Operate();
		op0.op_type = RemoteCtrl.OP_GET;
		op0.op_param = opParam;
		op0.all_data = false;

		// op0 carries the single item with all_data false and op1 carries the list requests with
		// all_data true. They go out in that order in one array.
		Operate op1 = new Operate();
		op1.op_type = RemoteCtrl.OP_GET;
		op1.op_paramArray = opParamArray;
		op1.all_data = true;

		JSONArray array = new JSONArray();
		array.put(op0.toJSON());
		array.put(op1.toJSON());

		// jsonStr stays null if the resolver has not run by the time httpPostArray returns. The
		// readers then fail to parse it and return null.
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
	 * Reads one pause item together with the module, socket, water-level and wave lists. It
	 * returns the item with deviceList and the water and wave lists filled, and the item's current
	 * members marked selected. A parse error, a missing list array, an unknown list kind or a
	 * missing module list returns null.
	 */
	public static CtrlOnekeyPauseItemInfo getCtrlOnekeyPauseItemInfo(int num) {
		PauseCtrl pauseCtrl = new PauseCtrl(16, 4, CtrlOnekeyPauseItemInfo.MAX_POWER_PACKET_SIZE);
		pauseCtrl.num = num + "";

		// The four list requests use empty-string fields and all_field false, the same shape as
		// the single-item queries. The parsing below finds each list by the obj_id of its first
		// element.
		ModuleDevice moduleDevice = new ModuleDevice();
		moduleDevice.type = "";
		moduleDevice.bi.name = "";
		moduleDevice.all_field = false;
		moduleDevice.bi.ssid = "";

		PowerSocket powerSocket = new PowerSocket();
		powerSocket.owner = null;
		powerSocket.slot = "";
		powerSocket.bi.name = "";
		powerSocket.all_field = false;
		powerSocket.bi.ssid = "";

		WaterLevelCtrl waterLevelCtrl = new WaterLevelCtrl(0);
		waterLevelCtrl.name = "";
		waterLevelCtrl.num = "";
		waterLevelCtrl.member = null;
		waterLevelCtrl.trig = null;
		waterLevelCtrl.all_field = false;

		WaveCtrl waveCtrl = new WaveCtrl(0);
		waveCtrl.name = "";
		waveCtrl.num = "";
		waveCtrl.pmem = null;
		waveCtrl.all_field = false;

		JSONArray array = new JSONArray();
		array.put(moduleDevice.toJSON());
		array.put(powerSocket.toJSON());
		array.put(waterLevelCtrl.toJSON());
		array.put(waveCtrl.toJSON());

		// A null or malformed reply throws in the JSONArray constructor, and the catch turns it
		// into a null result.
		String res = getCtrlItemInfo(pauseCtrl.toJSON(), array);

		CtrlOnekeyPauseItemInfo pause = null;
		JSONArray setArray = null;
		try {
			JSONArray resArray = new JSONArray(res);
			// pause is created inside the try so a parse failure can reset it to null and stop the
			// method below.
			pause = new CtrlOnekeyPauseItemInfo();
			for (int i = 0; i < resArray.length(); i++) {
				JSONObject jsonObj = resArray.getJSONObject(i);
				// An op_param array marks the list entry and an op_param object marks the item
				// entry. If several list entries arrive, the last one wins.
				JSONArray jsonArray = jsonObj.optJSONArray("op_param");
				if (jsonArray != null) {
					setArray = jsonArray;
				} else {
					jsonObj = jsonObj.getJSONObject("op_param");
					pause.setJsonObject(jsonObj);
					pause.parseJson();
					pause.name = pause.getName();
					// The delay comes from the key "pause", with 0 when it is absent. name is the
					// parent's getName copied into the public field.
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

		// Without the list entry there is nothing to match members against, so the method gives
		// up.
		if (setArray == null) {
			return null;
		}
		try {

			// 判断setArray的类型
			JSONArray moduleArray = null;// 模块
			JSONArray socketArray = null;// 通道
			JSONArray waterLevelArray = null;// 水位传感器
			JSONArray waveArray = null;// 波浪
			// Each element of setArray is one list, and its kind is read from the obj_id of its
			// first element. An empty list is skipped and that kind stays null. Any other kind
			// makes the whole call return null, and a later list of the same kind replaces an
			// earlier one.
			for (int i = 0; i < setArray.length(); i++) {
				JSONArray tempArray = setArray.getJSONArray(i);
				JSONObject jsonObj = tempArray.optJSONObject(0);
				if (jsonObj == null) {
					continue;
				}
				int obj_id = jsonObj.optInt("obj_id");
				switch (obj_id) {
				case RemoteCtrl.ModuleDeviceObj:
					// 模块
					moduleArray = tempArray;
					break;
				case RemoteCtrl.PowerSocketObj:
					// 通道
					socketArray = tempArray;
					break;
				case RemoteCtrl.WaterLevelCtrlObj:
					// 水位
					waterLevelArray = tempArray;
					break;
				case RemoteCtrl.WaveCtrlObj:
					// 波浪
					waveArray = tempArray;
					break;
				default:
					return null;
				}
			}

			// Power Devices(模块)检查
			if (moduleArray == null) {
				return null;
			}

			// Modules are keyed by ssid; when two share an ssid the later one wins.
			Map<Integer, CtrlOnekeyPauseItemInfo.SsaDevice> deviceMap = new HashMap<Integer, CtrlOnekeyPauseItemInfo.SsaDevice>();
			for (int i = 0; i < moduleArray.length(); i++) {
				JSONObject jsonObj = moduleArray.getJSONObject(i);
				CtrlOnekeyPauseItemInfo.SsaDevice device = new CtrlOnekeyPauseItemInfo.SsaDevice();
				device.setJsonObject(jsonObj);
				device.parseJson();
				deviceMap.put(jsonObj.getInt("ssid"), device);
			}

			// 通道
			if (socketArray != null) {
				// Sockets are grouped by the ssid of their module, keeping reply order inside each
				// group.
				Map<Integer, List<CtrlOnekeyPauseItemInfo.SsaPowerPacket>> packetMap = new HashMap<Integer, List<CtrlOnekeyPauseItemInfo.SsaPowerPacket>>();
				for (int i = 0; i < socketArray.length(); i++) {
					JSONObject jsonObj = socketArray.getJSONObject(i);
					CtrlOnekeyPauseItemInfo.SsaPowerPacket packet = new CtrlOnekeyPauseItemInfo.SsaPowerPacket();
					packet.setJsonObject(jsonObj);
					packet.parseJson();

					List<CtrlOnekeyPauseItemInfo.SsaPowerPacket> packetList = packetMap.get(packet
							.getSsid());
					if (packetList == null) {
						packetList = new ArrayList<CtrlOnekeyPauseItemInfo.SsaPowerPacket>();
						packetMap.put(packet.getSsid(), packetList);
					}
					packetList.add(packet);
				}

				// Only modules that own at least one socket join pause.deviceList, and they join
				// in HashMap key order rather than reply order. A socket whose ssid has no module
				// gives a null device, the next line throws, and the outer catch returns null.
				for (Iterator<Integer> it = packetMap.keySet().iterator(); it
						.hasNext();) {
					int ssid = it.next();
					CtrlOnekeyPauseItemInfo.SsaDevice device = deviceMap.get(ssid);
					device.powerPocketList = packetMap.get(ssid);
					// packetMap indexes the same packet objects by slot. Selecting one through the
					// map therefore also selects it in powerPocketList, which submitChange reads.
					device.packetMap = new HashMap<>();
					for (int j = 0; j < device.powerPocketList.size(); j++) {
						CtrlOnekeyPauseItemInfo.SsaPowerPacket packet = device.powerPocketList.get(j);
						device.packetMap.put(packet.getSlot(), packet);
					}
					pause.deviceList.add(device);
					pause.deviceMap.put(device.getSsid(), device);
				}
			}

			// 水位传感器
			if (waterLevelArray != null) {
				// Water-level controllers go into both the list and waterMap, keyed by num. The
				// watermask loop below looks them up by num.
				for (int i = 0; i < waterLevelArray.length(); i++) {
					JSONObject jsonObj = waterLevelArray.getJSONObject(i);
					CtrlOnekeyPauseItemInfo.SsaWaterLevel level = new CtrlOnekeyPauseItemInfo.SsaWaterLevel();
					level.setJsonObject(jsonObj);
					level.parseJson();
					pause.waterLevelList.add(level);
					pause.waterMap.put(level.getNum(), level);
				}
			}

			// Wave
			if (waveArray != null) {
				// Waves are stored the same way; waveMap keyed by num serves the wavemask loop.
				for (int i = 0; i < waveArray.length(); i++) {
					JSONObject jsonObj = waveArray.getJSONObject(i);
					CtrlOnekeyPauseItemInfo.SsaWave wave = new CtrlOnekeyPauseItemInfo.SsaWave();
					wave.setJsonObject(jsonObj);
					wave.parseJson();
					pause.waveList.add(wave);
					pause.waveMap.put(wave.getNum(), wave);
				}
			}

			// 刷新成员列表
			JSONArray memberArray = pause.getJsonObject().getJSONArray(
					"member");
			// Each member names a socket through its power_socket object. A throwaway packet is
			// parsed only to read ssid and slot, and the matching packet from the lists gets the
			// member's delay and is selected. Members without power_socket, or naming a module or
			// slot not in the lists, change nothing. A member without delay throws and the call
			// returns null.
			for (int i = 0; i < memberArray.length(); i++) {
				JSONObject jsonObj = memberArray.getJSONObject(i);
				int delay = jsonObj.getInt("delay");
				JSONObject powerObj = jsonObj.optJSONObject("power_socket");
				if (powerObj != null) {
					CtrlOnekeyPauseItemInfo.SsaPowerPacket packet = new CtrlOnekeyPauseItemInfo.SsaPowerPacket();
					packet.setJsonObject(powerObj);
					packet.parseJson();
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

			// watermask entries hold the controller under the key spelled "waterLeve_ctrl". Only
			// its num is used, to find the entry in waterMap and select it.
			memberArray = pause.getJsonObject().getJSONArray("watermask");
			for (int i = 0; i < memberArray.length(); i++) {
				JSONObject jsonObj = memberArray.getJSONObject(i);
				jsonObj = jsonObj.optJSONObject("waterLeve_ctrl");
				if (jsonObj != null) {
					CtrlOnekeyPauseItemInfo.SsaWaterLevel level = new CtrlOnekeyPauseItemInfo.SsaWaterLevel();
					level.setJsonObject(jsonObj);
					level.parseJson();

					level = pause.waterMap.get(level.getNum());
					if (level != null) {
						level.setSelected(true);
					}
				}
			}

			// wavemask works the same way with "wave_ctrl" and waveMap; an entry whose num is not
			// in the wave list is ignored.
			memberArray = pause.getJsonObject().getJSONArray("wavemask");
			for (int i = 0; i < memberArray.length(); i++) {
				JSONObject jsonObj = memberArray.getJSONObject(i);
				jsonObj = jsonObj.optJSONObject("wave_ctrl");
				if (jsonObj != null) {
					CtrlOnekeyPauseItemInfo.SsaWave wave = new CtrlOnekeyPauseItemInfo.SsaWave();
					wave.setJsonObject(jsonObj);
					wave.parseJson();

					wave = pause.waveMap.get(wave.getNum());
					if (wave != null) {
						wave.setSelected(true);
					}
				}
			}
			// Reached only when member, watermask and wavemask are all present as arrays. If one
			// is missing, the lookup throws and null is returned.
			return pause;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}


    /**
     * Fetches one dosing controller with the dosing-pump and module lists, groups pumps under
     * their module by ssid, and marks the pumps named in dmem as selected. Returns null on a parse
     * error, an unknown list kind or a missing module list.
     */
    public static CtrlDosingItemInfo getCtrlDosingItemInfo(int num) {
        DosingCtrl dosingCtrl = new DosingCtrl(CtrlDosingItemInfo.MAX_DOSING_PUMP_SIZE);
        dosingCtrl.num = "" + num;

        JSONArray paramList = new JSONArray();
        DosingPump dosingPump = new DosingPump();
        dosingPump.bi.ssid = "";
        dosingPump.slot = "";
        dosingPump.bi.name = "";
        dosingPump.owner = null;
        dosingPump.all_field = false;
        // The pump list request is appended before the module request. The order does not matter,
        // since the lists are told apart by obj_id.
        paramList.put(dosingPump.toJSON());

        ModuleDevice moduleDevice = new ModuleDevice();
        moduleDevice.bi.name = "";
        moduleDevice.type = "";
        moduleDevice.bi.ssid = "";
        moduleDevice.all_field = false;
        paramList.put(moduleDevice.toJSON());

        // Same two-entry reply as the other readers: the object op_param fills the item and the
        // array op_param holds the lists.
        String result = RemoteControl.getCtrlItemInfo(dosingCtrl.toJSON(), paramList);

        JSONArray opParam = null;
        CtrlDosingItemInfo ctrlDosingItemInfo = null;
        try {
            JSONArray jsonArray = new JSONArray(result);
            ctrlDosingItemInfo = new CtrlDosingItemInfo();
            opParam = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                // "op_param" is either the item itself (object) or the lists of referenced objects (array)
                JSONArray tmpArray = json.optJSONArray("op_param");
                if (tmpArray == null) {
                    ctrlDosingItemInfo.setJsonObject(json.getJSONObject("op_param"));
                    ctrlDosingItemInfo.parseJson();
                } else {
                    opParam = tmpArray;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // ctrlDosingItemInfo is never null once the first try has finished, so this test catches a
        // reply without a list entry.
        if (ctrlDosingItemInfo == null || opParam == null) {
            return null;
        }

        try {
            JSONArray dev = null;
            JSONArray itemArray = null;
            for (int i = 0; i < opParam.length(); i++) {
                JSONArray ja = opParam.getJSONArray(i);
                JSONObject jo = ja.optJSONObject(0);
                if (jo == null) continue;
                // Uses getInt where most readers use optInt, so a first element without obj_id
                // throws and the catch returns null.
                int objID = jo.getInt("obj_id");
                switch (objID) {
                    case RemoteCtrl.ModuleDeviceObj:
                        dev = ja;
                        break;
                    case RemoteCtrl.DosingObj:
                        itemArray = ja;
                        break;
                    default:
                        return null;
                }
            }

            Map<Integer, CtrlDosingItemInfo.SsaDevice> devMap = null;
            Map<Integer, List<CtrlDosingItemInfo.SsaDosingPump>> subDevMap = null;
            // The module list is required. The pump list is optional; without it deviceList stays
            // empty and no pump is marked.
            if (dev == null) return null;

            devMap = new HashMap<>();
            for (int i = 0; i < dev.length(); i++) {
                JSONObject json = dev.getJSONObject(i);
                CtrlDosingItemInfo.SsaDevice ssaDevice = new CtrlDosingItemInfo.SsaDevice();
                ssaDevice.setJsonObject(json);
                ssaDevice.parseJson();
                devMap.put(json.getInt("ssid"), ssaDevice);
            }

            if (itemArray != null) {
                subDevMap = new HashMap<>();
                for (int i = 0; i < itemArray.length(); i++) {
                    JSONObject json = itemArray.getJSONObject(i);
                    CtrlDosingItemInfo.SsaDosingPump ssaSubDevice = new CtrlDosingItemInfo.SsaDosingPump();
                    ssaSubDevice.setJsonObject(json);
                    ssaSubDevice.parseJson();

                    int ssid = ssaSubDevice.getSsid();
                    List<CtrlDosingItemInfo.SsaDosingPump> list = subDevMap.get(ssid);
                    if (list == null) {
                        list = new ArrayList<>();
                        subDevMap.put(ssid, list);
                    }

                    list.add(ssaSubDevice);
                }

                // Modules without pumps stay out of deviceList and deviceMap. A pump whose ssid
                // has no module gives a null ssaDevice, the next line throws, and null is
                // returned.
                for (Integer devSsid : subDevMap.keySet()) {
                    CtrlDosingItemInfo.SsaDevice ssaDevice = devMap.get(devSsid);
                    ssaDevice.pumpList = subDevMap.get(devSsid);
                    ssaDevice.pumpMap = new HashMap<>();
                    for (CtrlDosingItemInfo.SsaDosingPump ssaDosingPump : ssaDevice.pumpList) {
                        ssaDevice.pumpMap.put(ssaDosingPump.getSlot(), ssaDosingPump);
                    }

                    ctrlDosingItemInfo.deviceList.add(ssaDevice);
                    ctrlDosingItemInfo.deviceMap.put(ssaDevice.getSsid(), ssaDevice);
                }
            }

            // Mark the pumps already used by the controller as selected
            itemArray = ctrlDosingItemInfo.getJsonObject().getJSONArray("dmem");
            // Each dmem entry names a pump by ssid and slot. A pump not found in the fetched lists
            // is skipped, and a missing dmem array throws and returns null.
            for (int i = 0; i < itemArray.length(); i++) {
                JSONObject json = itemArray.getJSONObject(i);
                json = json.optJSONObject("dosing_pump");
                if (json != null) {
                    CtrlDosingItemInfo.SsaDosingPump ssaDosingPump = new CtrlDosingItemInfo.SsaDosingPump();
                    ssaDosingPump.setJsonObject(json);
                    ssaDosingPump.parseJson();

                    CtrlDosingItemInfo.SsaDevice ssaDevice = ctrlDosingItemInfo.deviceMap.get(ssaDosingPump.getSsid());
                    if (ssaDevice != null) {
                        CtrlDosingItemInfo.SsaDosingPump subDev = ssaDevice.pumpMap.get(ssaDosingPump.getSlot());
                        if (subDev != null) {
                            subDev.setSelected(true);
                        }
                    }
                }
            }

            return ctrlDosingItemInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Appends the module, power-socket and group list requests shared by the outlet-based readers
     * to the caller's array. It returns nothing and changes only jsonArray. The readers find each
     * list in the reply by obj_id, so the append order does not matter to them.
     */
    public static void getOutletsGroupOpParam(JSONArray jsonArray) {
        ModuleDevice moduleDevice = new ModuleDevice();
        moduleDevice.bi.name = "";
        moduleDevice.type = "";
        moduleDevice.bi.ssid = "";
        moduleDevice.all_field = false;
        jsonArray.put(moduleDevice.toJSON());

        PowerSocket powerSocket = new PowerSocket();
        powerSocket.bi.ssid = "";
        powerSocket.slot = "";
        powerSocket.owner = null;
        powerSocket.bi.name = "";
        powerSocket.all_field = false;
        jsonArray.put(powerSocket.toJSON());

        Group group = new Group(0);
        group.name = "";
        group.num = "";
        group.member = null;
        group.all_field = false;
        jsonArray.put(group.toJSON());
    }

    /**
     * Fetches one water-level controller with the water-probe, module, socket and group lists.
     * Sockets and probes are grouped under separate SsaDevice objects built from the same module
     * list, so packetDeviceList and probeDeviceList never share an object, and selecting a socket
     * does not touch a probe. Sockets named in member, the probe named in trig and the groups
     * whose bit is set in the group mask are marked selected.
     */
    public static CtrlWaterLevelItemInfo getCtrlWaterLevelItemInfo(int num) {
        WaterLevelCtrl waterLevelCtrl = new WaterLevelCtrl(CtrlWaterLevelItemInfo.MAX_POWER_PACKET_SIZE);
        waterLevelCtrl.trig.num = "-1";
        waterLevelCtrl.trig.bi.name = "";
        waterLevelCtrl.trig.bi.ssid = "";
        waterLevelCtrl.trig.slot = "";
        waterLevelCtrl.trig.value = null;
        waterLevelCtrl.trig.owner = null;

        waterLevelCtrl.num = "" + num;

        // The water-probe list request goes first. getOutletsGroupOpParam then adds the module,
        // socket and group requests to the same array.
        JSONArray paramList = new JSONArray();
        WaterProbe waterProbe = new WaterProbe();
        waterProbe.bi.ssid = "";
        waterProbe.slot = "";
        waterProbe.bi.name = "";
        waterProbe.owner = null;
        waterProbe.all_field = false;
        paramList.put(waterProbe.toJSON());

        getOutletsGroupOpParam(paramList);

        String result = RemoteControl.getCtrlItemInfo(waterLevelCtrl.toJSON(), paramList);

        JSONArray opParam = null;
        CtrlWaterLevelItemInfo ctrlWaterLevelItemInfo = null;
        try {
            // The reply entry with an object op_param fills the item; the one with an array
            // op_param holds the lists.
            JSONArray jsonArray = new JSONArray(result);
            ctrlWaterLevelItemInfo = new CtrlWaterLevelItemInfo();
            opParam = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                JSONArray tmpArray = json.optJSONArray("op_param");
                if (tmpArray == null) {
                    ctrlWaterLevelItemInfo.setJsonObject(json.getJSONObject("op_param"));
                    ctrlWaterLevelItemInfo.parseJson();
                } else {
                    opParam = tmpArray;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // ctrlWaterLevelItemInfo is non-null whenever the first try completed, so this test
        // catches a reply with no list entry.
        if (ctrlWaterLevelItemInfo == null || opParam == null) {
            return null;
        }

        try {
            JSONArray dev = null;
            JSONArray powerSocket = null;
            JSONArray probe = null;
            JSONArray group = null;
            // Lists are identified by the obj_id of their first element. Empty lists are skipped,
            // and an unexpected kind returns null.
            for (int i = 0; i < opParam.length(); i++) {
                JSONArray ja = opParam.getJSONArray(i);
                JSONObject jo = ja.optJSONObject(0);
                if (jo == null) continue;
                int objID = jo.optInt("obj_id");
                switch (objID) {
                    case RemoteCtrl.ModuleDeviceObj:
                        dev = ja;
                        break;
                    case RemoteCtrl.WaterProbeObj:
                        probe = ja;
                        break;
                    case RemoteCtrl.PowerSocketObj:
                        powerSocket = ja;
                        break;
                    case RemoteCtrl.GroupObj:
                        group = ja;
                        break;
                    default:
                        return null;
                }
            }

            Map<Integer, BaseCtrlItemInfo.SsaDevice> devMap = null;
            Map<Integer, List<BaseCtrlItemInfo.SsaSubDevice>> subDevMap = null;
            // Nothing can be grouped without the module list, so the call returns null even if the
            // other lists arrived.
            if (dev == null) return null;

            devMap = new HashMap<Integer, BaseCtrlItemInfo.SsaDevice>();
            for (int i = 0; i < dev.length(); i++) {
                JSONObject json = dev.getJSONObject(i);
                BaseCtrlItemInfo.SsaDevice ssaDevice = new BaseCtrlItemInfo.SsaDevice();
                ssaDevice.setJsonObject(json);
                ssaDevice.parseJson();
                devMap.put(json.getInt("ssid"), ssaDevice);
            }

            // Sockets are optional. Without them packetDeviceList stays empty and the member loop
            // marks nothing.
            if (powerSocket != null) {
                subDevMap = new HashMap<Integer, List<BaseCtrlItemInfo.SsaSubDevice>>();
                for (int i = 0; i < powerSocket.length(); i++) {
                    JSONObject json = powerSocket.getJSONObject(i);
                    BaseCtrlItemInfo.SsaSubDevice ssaSubDevice = new BaseCtrlItemInfo.SsaSubDevice();
                    ssaSubDevice.setJsonObject(json);
                    ssaSubDevice.parseJson();

                    int ssid = ssaSubDevice.getSsid();
                    List<BaseCtrlItemInfo.SsaSubDevice> list = subDevMap.get(ssid);
                    if (list == null) {
                        list = new ArrayList<BaseCtrlItemInfo.SsaSubDevice>();
                        subDevMap.put(ssid, list);
                    }

                    list.add(ssaSubDevice);
                }

                // Only modules with sockets join packetDeviceList, in HashMap key order. A socket
                // whose ssid has no module gives a null device, the next line throws, and the
                // catch returns null.
                for (Integer devSsid : subDevMap.keySet()) {
                    BaseCtrlItemInfo.SsaDevice ssaDevice = devMap.get(devSsid);
                    ssaDevice.subDevList = subDevMap.get(devSsid);
                    ssaDevice.subDevMap = new HashMap<Integer, BaseCtrlItemInfo.SsaSubDevice>();
                    for (BaseCtrlItemInfo.SsaSubDevice ssaSubDevice : ssaDevice.subDevList) {
                        ssaDevice.subDevMap.put(ssaSubDevice.getSlot(), ssaSubDevice);
                    }

                    ctrlWaterLevelItemInfo.packetDeviceList.add(ssaDevice);
                    ctrlWaterLevelItemInfo.packetDeviceMap.put(ssaDevice.getSsid(), ssaDevice);
                }
            }

            // Probes get their own device objects, separate from the socket devices
            devMap = new HashMap<Integer, BaseCtrlItemInfo.SsaDevice>();
            for (int i = 0; i < dev.length(); i++) {
                JSONObject json = dev.getJSONObject(i);
                BaseCtrlItemInfo.SsaDevice ssaDevice = new BaseCtrlItemInfo.SsaDevice();
                ssaDevice.setJsonObject(json);
                ssaDevice.parseJson();
                devMap.put(json.getInt("ssid"), ssaDevice);
            }

            // Reset so the probe grouping does not reuse the socket grouping's map.
            subDevMap = null;
            // Probes are optional. Without them probeDeviceList stays empty and no trigger can be
            // marked.
            if (probe != null) {
                subDevMap = new HashMap<Integer, List<BaseCtrlItemInfo.SsaSubDevice>>();
                for (int i = 0; i < probe.length(); i++) {
                    JSONObject json = probe.getJSONObject(i);
                    BaseCtrlItemInfo.SsaSubDevice ssaSubDevice = new BaseCtrlItemInfo.SsaSubDevice();
                    ssaSubDevice.setJsonObject(json);
                    ssaSubDevice.parseJson();

                    int ssid = ssaSubDevice.getSsid();
                    List<BaseCtrlItemInfo.SsaSubDevice> list = subDevMap.get(ssid);
                    if (list == null) {
                        list = new ArrayList<BaseCtrlItemInfo.SsaSubDevice>();
                        subDevMap.put(ssid, list);
                    }

                    list.add(ssaSubDevice);
                }

                for (Integer devSsid : subDevMap.keySet()) {
                    BaseCtrlItemInfo.SsaDevice ssaDevice = devMap.get(devSsid);
                    ssaDevice.subDevList = subDevMap.get(devSsid);
                    ssaDevice.subDevMap = new HashMap<Integer, BaseCtrlItemInfo.SsaSubDevice>();
                    for (BaseCtrlItemInfo.SsaSubDevice ssaSubDevice : ssaDevice.subDevList) {
                        ssaDevice.subDevMap.put(ssaSubDevice.getSlot(), ssaSubDevice);
                    }

                    ctrlWaterLevelItemInfo.probeDeviceList.add(ssaDevice);
                    ctrlWaterLevelItemInfo.probeDeviceMap.put(ssaDevice.getSsid(), ssaDevice);
                }
            }

            // Mark the sockets already used by the controller as selected
            JSONArray itemArray = ctrlWaterLevelItemInfo.getJsonObject().getJSONArray("member");
            // Members without power_socket are skipped, and a member naming a module or slot
            // absent from the lists is ignored. A missing member array throws and returns null.
            for (int i = 0; i < itemArray.length(); i++) {
                JSONObject json = itemArray.getJSONObject(i);
                json = json.optJSONObject("power_socket");
                if (json != null) {
                    BaseCtrlItemInfo.SsaSubDevice ssaSubDevice = new BaseCtrlItemInfo.SsaSubDevice();
                    ssaSubDevice.setJsonObject(json);
                    ssaSubDevice.parseJson();
                    BaseCtrlItemInfo.SsaDevice ssaDevice = ctrlWaterLevelItemInfo.packetDeviceMap.get(ssaSubDevice.getSsid());
                    if (ssaDevice != null) {
                        BaseCtrlItemInfo.SsaSubDevice subDev = ssaDevice.subDevMap.get(ssaSubDevice.getSlot());
                        if (subDev != null) {
                            subDev.setSelected(true);
                        }
                    }
                }
            }

            // Mark the trigger probe as selected
            JSONObject json = ctrlWaterLevelItemInfo.getJsonObject().optJSONObject("trig");
            // If trig is missing, or is not an object, every probe stays unselected.
            if (json != null) {
                BaseCtrlItemInfo.SsaSubDevice ssaSubDevice = new BaseCtrlItemInfo.SsaSubDevice();
                ssaSubDevice.setJsonObject(json);
                ssaSubDevice.parseJson();
                BaseCtrlItemInfo.SsaDevice ssaDevice = ctrlWaterLevelItemInfo.probeDeviceMap.get(ssaSubDevice.getSsid());
                if (ssaDevice != null) {
                    BaseCtrlItemInfo.SsaSubDevice subDev = ssaDevice.subDevMap.get(ssaSubDevice.getSlot());
                    if (subDev != null) {
                        subDev.setSelected(true);
                    }
                }
            }

            // Bit i of "group" marks group i as selected
            int flags = ctrlWaterLevelItemInfo.getInt("group", 0);
            // Groups keep reply order, and that index is the bit tested. So group = 6 (binary 110)
            // selects only the second and third groups.
            if (group != null) {
                for (int i = 0; i < group.length(); i++) {
                    JSONObject json2 = group.getJSONObject(i);
                    BaseCtrlItemInfo.SsaSubDevice ssaSubDevice = new BaseCtrlItemInfo.SsaSubDevice();
                    ssaSubDevice.setJsonObject(json2);
                    ssaSubDevice.parseJson();
                    ssaSubDevice.setSelected(((1 << i) & flags) != 0);
                    ctrlWaterLevelItemInfo.groupList.add(ssaSubDevice);
                }
            }
            // Returned with packetDeviceList, probeDeviceList and groupList filled and the item's
            // current choices marked, ready for display and for submitChange.
            return ctrlWaterLevelItemInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;


    }

    /**
     * Same steps as getCtrlWaterLevelItemInfo, with temperature probes in place of water probes.
     * It reads the item and its lists, groups sockets and probes under separate module objects,
     * then marks the member sockets, the trigger probe and the groups in the group mask.
     */
    public static CtrlTempProbeItemInfo getCtrlTempProbeItemInfo(int num) {
        TempProbeCtrl tempProbeCtrl = new TempProbeCtrl(CtrlTempProbeItemInfo.MAX_POWER_PACKET_SIZE);
        tempProbeCtrl.trig.num = "-1";
        tempProbeCtrl.trig.bi.name = "";
        tempProbeCtrl.trig.bi.ssid = "";
        tempProbeCtrl.trig.slot = "";
        tempProbeCtrl.trig.value = null;
        tempProbeCtrl.trig.romid = null;
        tempProbeCtrl.trig.owner = null;

        tempProbeCtrl.num = "" + num;

        JSONArray paramList = new JSONArray();
        // Temperature-probe list request; the outlet lists are added by getOutletsGroupOpParam
        // below.
        TempProbe tempProbe = new TempProbe();
        tempProbe.bi.ssid = "";
        tempProbe.slot = "";
        tempProbe.bi.name = "";
        tempProbe.owner = null;
        tempProbe.all_field = false;
        paramList.put(tempProbe.toJSON());

        getOutletsGroupOpParam(paramList);

        String result = RemoteControl.getCtrlItemInfo(tempProbeCtrl.toJSON(), paramList);

        JSONArray opParam = null;
        CtrlTempProbeItemInfo ctrlTempProbeItemInfo = null;
        try {
            // A null or unparsable reply throws here and the method returns null.
            JSONArray jsonArray = new JSONArray(result);
            ctrlTempProbeItemInfo = new CtrlTempProbeItemInfo();
            opParam = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                JSONArray tmpArray = json.optJSONArray("op_param");
                if (tmpArray == null) {
                    ctrlTempProbeItemInfo.setJsonObject(json.getJSONObject("op_param"));
                    ctrlTempProbeItemInfo.parseJson();
                } else {
                    opParam = tmpArray;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        if (ctrlTempProbeItemInfo == null || opParam == null) {
            return null;
        }

        try {
            JSONArray dev = null;
            JSONArray powerSocket = null;
            JSONArray probe = null;
            JSONArray group = null;
            // Same list identification as the other readers: the obj_id of the first element
            // decides the kind, empty lists are skipped, and an unknown kind ends the call with
            // null.
            for (int i = 0; i < opParam.length(); i++) {
                JSONArray ja = opParam.getJSONArray(i);
                JSONObject jo = ja.optJSONObject(0);
                if (jo == null) continue;
                int objID = jo.optInt("obj_id");
                switch (objID) {
                    case RemoteCtrl.ModuleDeviceObj:
                        dev = ja;
                        break;
                    case RemoteCtrl.TempProbeObj:
                        probe = ja;
                        break;
                    case RemoteCtrl.PowerSocketObj:
                        powerSocket = ja;
                        break;
                    case RemoteCtrl.GroupObj:
                        group = ja;
                        break;
                    default:
                        return null;
                }
            }

            Map<Integer, BaseCtrlItemInfo.SsaDevice> devMap = null;
            Map<Integer, List<BaseCtrlItemInfo.SsaSubDevice>> subDevMap = null;
            // The module list is required for both the socket and the probe grouping.
            if (dev == null) return null;

            devMap = new HashMap<Integer, BaseCtrlItemInfo.SsaDevice>();
            for (int i = 0; i < dev.length(); i++) {
                JSONObject json = dev.getJSONObject(i);
                BaseCtrlItemInfo.SsaDevice ssaDevice = new BaseCtrlItemInfo.SsaDevice();
                ssaDevice.setJsonObject(json);
                ssaDevice.parseJson();
                devMap.put(json.getInt("ssid"), ssaDevice);
            }

            // Socket grouping: modules with at least one socket go into packetDeviceList and
            // packetDeviceMap.
            if (powerSocket != null) {
                subDevMap = new HashMap<Integer, List<BaseCtrlItemInfo.SsaSubDevice>>();
                for (int i = 0; i < powerSocket.length(); i++) {
                    JSONObject json = powerSocket.getJSONObject(i);
                    BaseCtrlItemInfo.SsaSubDevice ssaSubDevice = new BaseCtrlItemInfo.SsaSubDevice();
                    ssaSubDevice.setJsonObject(json);
                    ssaSubDevice.parseJson();

                    int ssid = ssaSubDevice.getSsid();
                    List<BaseCtrlItemInfo.SsaSubDevice> list = subDevMap.get(ssid);
                    if (list == null) {
                        list = new ArrayList<BaseCtrlItemInfo.SsaSubDevice>();
                        subDevMap.put(ssid, list);
                    }

                    list.add(ssaSubDevice);
                }

                for (Integer devSsid : subDevMap.keySet()) {
                    BaseCtrlItemInfo.SsaDevice ssaDevice = devMap.get(devSsid);
                    ssaDevice.subDevList = subDevMap.get(devSsid);
                    ssaDevice.subDevMap = new HashMap<Integer, BaseCtrlItemInfo.SsaSubDevice>();
                    for (BaseCtrlItemInfo.SsaSubDevice ssaSubDevice : ssaDevice.subDevList) {
                        ssaDevice.subDevMap.put(ssaSubDevice.getSlot(), ssaSubDevice);
                    }

                    ctrlTempProbeItemInfo.packetDeviceList.add(ssaDevice);
                    ctrlTempProbeItemInfo.packetDeviceMap.put(ssaDevice.getSsid(), ssaDevice);
                }
            }

            // Probes get their own device objects, separate from the socket devices
            devMap = new HashMap<Integer, BaseCtrlItemInfo.SsaDevice>();
            for (int i = 0; i < dev.length(); i++) {
                JSONObject json = dev.getJSONObject(i);
                BaseCtrlItemInfo.SsaDevice ssaDevice = new BaseCtrlItemInfo.SsaDevice();
                ssaDevice.setJsonObject(json);
                ssaDevice.parseJson();
                devMap.put(json.getInt("ssid"), ssaDevice);
            }

            subDevMap = null;
            // Probes are grouped into separate module objects. Without a probe list,
            // probeDeviceList stays empty.
            if (probe != null) {
                subDevMap = new HashMap<Integer, List<BaseCtrlItemInfo.SsaSubDevice>>();
                for (int i = 0; i < probe.length(); i++) {
                    JSONObject json = probe.getJSONObject(i);
                    BaseCtrlItemInfo.SsaSubDevice ssaSubDevice = new BaseCtrlItemInfo.SsaSubDevice();
                    ssaSubDevice.setJsonObject(json);
                    ssaSubDevice.parseJson();

                    int ssid = ssaSubDevice.getSsid();
                    List<BaseCtrlItemInfo.SsaSubDevice> list = subDevMap.get(ssid);
                    if (list == null) {
                        list = new ArrayList<BaseCtrlItemInfo.SsaSubDevice>();
                        subDevMap.put(ssid, list);
                    }

                    list.add(ssaSubDevice);
                }

                for (Integer devSsid : subDevMap.keySet()) {
                    BaseCtrlItemInfo.SsaDevice ssaDevice = devMap.get(devSsid);
                    ssaDevice.subDevList = subDevMap.get(devSsid);
                    ssaDevice.subDevMap = new HashMap<Integer, BaseCtrlItemInfo.SsaSubDevice>();
                    for (BaseCtrlItemInfo.SsaSubDevice ssaSubDevice : ssaDevice.subDevList) {
                        ssaDevice.subDevMap.put(ssaSubDevice.getSlot(), ssaSubDevice);
                    }

                    ctrlTempProbeItemInfo.probeDeviceList.add(ssaDevice);
                    ctrlTempProbeItemInfo.probeDeviceMap.put(ssaDevice.getSsid(), ssaDevice);
                }
            }

            // Mark the sockets already used by the controller as selected
            JSONArray itemArray = ctrlTempProbeItemInfo.getJsonObject().getJSONArray("member");
            // Member sockets found in the lists are marked selected; the rest are ignored.
            for (int i = 0; i < itemArray.length(); i++) {
                JSONObject json = itemArray.getJSONObject(i);
                json = json.optJSONObject("power_socket");
                if (json != null) {
                    BaseCtrlItemInfo.SsaSubDevice ssaSubDevice = new BaseCtrlItemInfo.SsaSubDevice();
                    ssaSubDevice.setJsonObject(json);
                    ssaSubDevice.parseJson();
                    BaseCtrlItemInfo.SsaDevice ssaDevice = ctrlTempProbeItemInfo.packetDeviceMap.get(ssaSubDevice.getSsid());
                    if (ssaDevice != null) {
                        BaseCtrlItemInfo.SsaSubDevice subDev = ssaDevice.subDevMap.get(ssaSubDevice.getSlot());
                        if (subDev != null) {
                            subDev.setSelected(true);
                        }
                    }
                }
            }

            // Mark the trigger probe as selected
            JSONObject json = ctrlTempProbeItemInfo.getJsonObject().optJSONObject("trig");
            // The probe named by trig is looked up by ssid, then by slot, among the probe modules.
            if (json != null) {
                BaseCtrlItemInfo.SsaSubDevice ssaSubDevice = new BaseCtrlItemInfo.SsaSubDevice();
                ssaSubDevice.setJsonObject(json);
                ssaSubDevice.parseJson();
                BaseCtrlItemInfo.SsaDevice ssaDevice = ctrlTempProbeItemInfo.probeDeviceMap.get(ssaSubDevice.getSsid());
                if (ssaDevice != null) {
                    BaseCtrlItemInfo.SsaSubDevice subDev = ssaDevice.subDevMap.get(ssaSubDevice.getSlot());
                    if (subDev != null) {
                        subDev.setSelected(true);
                    }
                }
            }

            // Bit i of "group" marks group i as selected
            if (group != null) {
                // Unlike the water-level reader, this reads the mask only when a group list
                // arrived; the outcome is the same.
                int flags = ctrlTempProbeItemInfo.getInt("group", 0);
                for (int i = 0; i < group.length(); i++) {
                    JSONObject json2 = group.getJSONObject(i);
                    BaseCtrlItemInfo.SsaSubDevice ssaSubDevice = new BaseCtrlItemInfo.SsaSubDevice();
                    ssaSubDevice.setJsonObject(json2);
                    ssaSubDevice.parseJson();
                    ssaSubDevice.setSelected(((1 << i) & flags) != 0);
                    ctrlTempProbeItemInfo.groupList.add(ssaSubDevice);
                }
            }
            // Ready for editing; submitChange of CtrlTempProbeItemInfo reads the same lists back.
            return ctrlTempProbeItemInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Reads one pH controller with the pH/ORP probe, module, socket and group lists, following the
     * same steps as getCtrlTempProbeItemInfo. Every failure prints the exception and returns null.
     */
    public static CtrlPHProbeItemInfo getCtrlPHProbeItemInfo(int num) {
        PHProbeCtrl ctrlItem = new PHProbeCtrl(CtrlPHProbeItemInfo.MAX_POWER_PACKET_SIZE);
        ctrlItem.trig.num = "-1";
        ctrlItem.trig.bi.name = "";
        ctrlItem.trig.bi.ssid = "";
        ctrlItem.trig.slot = "";
        ctrlItem.trig.ph_or_orp = null;
        ctrlItem.trig.value = null;
        ctrlItem.trig.owner = null;
        ctrlItem.num = "" + num;
        // The pH/ORP probe list request nulls tempadjust and adjust along with owner. The outlet
        // lists come from getOutletsGroupOpParam.
        PhOrpProbe phOrpProbe = new PhOrpProbe();
        phOrpProbe.bi.ssid = "";
        phOrpProbe.slot = "";
        phOrpProbe.bi.name = "";
        phOrpProbe.owner = null;
        phOrpProbe.tempadjust = null;
        phOrpProbe.adjust = null;
        phOrpProbe.all_field = false;
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(phOrpProbe.toJSON());
        getOutletsGroupOpParam(jsonArray);
        String stringJson = getCtrlItemInfo(ctrlItem.toJSON(), jsonArray);
        JSONArray settingArray;
        CtrlPHProbeItemInfo info;
        // Declared outside both try blocks so the second catch can store the exception for the
        // shared print-and-return-null tail at the end.
        Exception e;
        try {
            JSONArray responseArray = new JSONArray(stringJson);
            settingArray = null;
            info = new CtrlPHProbeItemInfo();
            // an "op_param" object holds the item itself, an "op_param" array holds the option lists
            for (int i = 0; i < responseArray.length(); i++) {
                JSONObject jsonObject = responseArray.getJSONObject(i);
                JSONArray tmpArray = jsonObject.optJSONArray("op_param");
                if (tmpArray == null) {
                    jsonObject = jsonObject.getJSONObject("op_param");
                    info.setJsonObject(jsonObject);
                    info.parseJson();
                } else {
                    settingArray = tmpArray;
                }
            }
        } catch (Exception e1) {
            e = e1;
            e.printStackTrace();
            return null;
        }
        // info is set whenever the first try completes, so this test rejects a reply without a
        // list entry.
        if (info == null || settingArray == null) {
            return null;
        }
        try {
            JSONArray deviceArray = null;
            JSONArray packetArray = null;
            JSONArray probeArray = null;
            JSONArray groupArray = null;
            int i;
            JSONArray array;
            // sort the option lists by the obj_id of their first entry
            for (i = 0; i < settingArray.length(); i++) {
                array = settingArray.getJSONArray(i);
                JSONObject obj = array.optJSONObject(0);
                if (obj != null) {
                    // A list with no first object is skipped; a kind other than the four below
                    // makes the call return null.
                    int id = obj.optInt("obj_id");
                    switch (id) {
                        case RemoteCtrl.ModuleDeviceObj:
                            deviceArray = array;
                            break;
                        case RemoteCtrl.PhOrpProbeObj:
                            probeArray = array;
                            break;
                        case RemoteCtrl.PowerSocketObj:
                            packetArray = array;
                            break;
                        case RemoteCtrl.GroupObj:
                            groupArray = array;
                            break;
                        default:
                            return null;
                    }
                }
            }
            // Both groupings need the module list.
            if (deviceArray == null) {
                return null;
            }
            // Modules are keyed by ssid for the socket grouping; a later module with the same ssid
            // replaces the earlier one.
            Map<Integer, BaseCtrlItemInfo.SsaDevice> deviceMap = new HashMap<>();
            for (i = 0; i < deviceArray.length(); i++) {
                JSONObject object = deviceArray.getJSONObject(i);
                BaseCtrlItemInfo.SsaDevice device = new BaseCtrlItemInfo.SsaDevice();
                device.setJsonObject(object);
                device.parseJson();
                deviceMap.put(object.getInt("ssid"), device);
            }
            // Created even without a socket list, in which case it stays empty.
            Map<Integer, List<BaseCtrlItemInfo.SsaSubDevice>> listMap = new HashMap<>();
            if (packetArray != null) {
                for (i = 0; i < packetArray.length(); i++) {
                    JSONObject object = packetArray.getJSONObject(i);
                    BaseCtrlItemInfo.SsaSubDevice packet = new BaseCtrlItemInfo.SsaSubDevice();
                    packet.setJsonObject(object);
                    packet.parseJson();
                    int ssid = packet.getSsid();
                    List<BaseCtrlItemInfo.SsaSubDevice> packetList = listMap.get(ssid);
                    if (packetList == null) {
                        packetList = new ArrayList<>();
                        listMap.put(ssid, packetList);
                    }
                    packetList.add(packet);
                }
                // Only modules with sockets are kept. A socket whose ssid has no module makes
                // device null, and the exception ends in the tail that returns null.
                for (Integer key : listMap.keySet()) {
                    BaseCtrlItemInfo.SsaDevice device = deviceMap.get(key);
                    device.subDevList = listMap.get(key);
                    device.subDevMap = new HashMap<>();
                    for (BaseCtrlItemInfo.SsaSubDevice packet : device.subDevList) {
                        device.subDevMap.put(packet.getSlot(), packet);
                    }
                    info.packetDeviceList.add(device);
                    info.packetDeviceMap.put(device.getSsid(), device);
                }
            }
            // A second set of module objects is built for the probes, so the probe tree and the
            // socket tree never share a device.
            Map<Integer, BaseCtrlItemInfo.SsaDevice> probeDeviceMap = new HashMap<>();
            int j;
            for (j = 0; j < deviceArray.length(); j++) {
                JSONObject object = deviceArray.getJSONObject(j);
                BaseCtrlItemInfo.SsaDevice device = new BaseCtrlItemInfo.SsaDevice();
                device.setJsonObject(object);
                device.parseJson();
                probeDeviceMap.put(object.getInt("ssid"), device);
            }
            // Probes are grouped by module ssid, as the sockets were.
            Map<Integer, List<BaseCtrlItemInfo.SsaSubDevice>> probeListMap = new HashMap<>();
            if (probeArray != null) {
                for (j = 0; j < probeArray.length(); j++) {
                    JSONObject object = probeArray.getJSONObject(j);
                    BaseCtrlItemInfo.SsaSubDevice probe = new BaseCtrlItemInfo.SsaSubDevice();
                    probe.setJsonObject(object);
                    probe.parseJson();
                    int ssid = probe.getSsid();
                    List<BaseCtrlItemInfo.SsaSubDevice> probeList = probeListMap.get(ssid);
                    if (probeList == null) {
                        probeList = new ArrayList<>();
                        probeListMap.put(ssid, probeList);
                    }
                    probeList.add(probe);
                }
                for (Integer key : probeListMap.keySet()) {
                    BaseCtrlItemInfo.SsaDevice device = probeDeviceMap.get(key);
                    device.subDevList = probeListMap.get(key);
                    device.subDevMap = new HashMap<>();
                    for (BaseCtrlItemInfo.SsaSubDevice probe : device.subDevList) {
                        device.subDevMap.put(probe.getSlot(), probe);
                    }
                    info.probeDeviceList.add(device);
                    info.probeDeviceMap.put(device.getSsid(), device);
                }
            }
            // mark the outlets that are members of this item
            array = info.getJsonObject().getJSONArray("member");
            // Member sockets found in the lists are selected. A missing member array throws and
            // null is returned.
            for (j = 0; j < array.length(); j++) {
                JSONObject object = array.getJSONObject(j);
                object = object.optJSONObject("power_socket");
                if (object != null) {
                    BaseCtrlItemInfo.SsaSubDevice packet = new BaseCtrlItemInfo.SsaSubDevice();
                    packet.setJsonObject(object);
                    packet.parseJson();
                    BaseCtrlItemInfo.SsaDevice device = info.packetDeviceMap.get(packet.getSsid());
                    if (device != null) {
                        BaseCtrlItemInfo.SsaSubDevice subDev = device.subDevMap.get(packet.getSlot());
                        if (subDev != null) {
                            subDev.setSelected(true);
                        }
                    }
                }
            }
            // mark the probe used as trigger
            JSONObject jsonObject = info.getJsonObject().optJSONObject("trig");
            // Without a trig object no probe is selected.
            if (jsonObject != null) {
                BaseCtrlItemInfo.SsaSubDevice probe = new BaseCtrlItemInfo.SsaSubDevice();
                probe.setJsonObject(jsonObject);
                probe.parseJson();
                BaseCtrlItemInfo.SsaDevice device = info.probeDeviceMap.get(probe.getSsid());
                if (device != null) {
                    BaseCtrlItemInfo.SsaSubDevice subDev = device.subDevMap.get(probe.getSlot());
                    if (subDev != null) {
                        subDev.setSelected(true);
                    }
                }
            }
            if (groupArray != null) {
                // "group" is a bit mask over the group list
                int group = info.getInt("group", 0);
                for (j = 0; j < groupArray.length(); j++) {
                    JSONObject object = groupArray.getJSONObject(j);
                    BaseCtrlItemInfo.SsaSubDevice devGroup = new BaseCtrlItemInfo.SsaSubDevice();
                    devGroup.setJsonObject(object);
                    devGroup.parseJson();
                    // Shift binds tighter than &, so this tests bit j of group. With group = 5
                    // (binary 101), entries 0 and 2 are selected. Java takes the shift count
                    // modulo 32, so entry 32 would test bit 0 again.
                    devGroup.setSelected((1 << j & group) != 0);
                    info.groupList.add(devGroup);
                }
            }
            // Returned with all lists filled and the current choices marked.
            return info;
        } catch (Exception e1) {
            // Only a failure in the second try reaches the print and null return below.
            e = e1;
        }
        e.printStackTrace();
        return null;
    }

    /**
     * Same as getCtrlPHProbeItemInfo except that an ORPProbeCtrl is requested and a
     * CtrlORPProbeItemInfo is returned. The probe list is the same pH/ORP probe list.
     */
    public static CtrlORPProbeItemInfo getCtrlORPProbeItemInfo(int num) {
        ORPProbeCtrl ctrlItem = new ORPProbeCtrl(CtrlORPProbeItemInfo.MAX_POWER_PACKET_SIZE);
        ctrlItem.trig.num = "-1";
        ctrlItem.trig.bi.name = "";
        ctrlItem.trig.bi.ssid = "";
        ctrlItem.trig.slot = "";
        ctrlItem.trig.ph_or_orp = null;
        ctrlItem.trig.value = null;
        ctrlItem.trig.owner = null;
        ctrlItem.num = "" + num;
        PhOrpProbe phOrpProbe = new PhOrpProbe();
        phOrpProbe.bi.ssid = "";
        phOrpProbe.slot = "";
        phOrpProbe.bi.name = "";
        phOrpProbe.owner = null;
        phOrpProbe.tempadjust = null;
        phOrpProbe.adjust = null;
        phOrpProbe.all_field = false;
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(phOrpProbe.toJSON());
        getOutletsGroupOpParam(jsonArray);
        String stringJson = getCtrlItemInfo(ctrlItem.toJSON(), jsonArray);
        JSONArray settingArray;
        CtrlORPProbeItemInfo info;
        Exception e;
        try {
            // A null or unparsable reply ends in the catch, and the method returns null.
            JSONArray responseArray = new JSONArray(stringJson);
            settingArray = null;
            info = new CtrlORPProbeItemInfo();
            // an "op_param" object holds the item itself, an "op_param" array holds the option lists
            for (int i = 0; i < responseArray.length(); i++) {
                JSONObject jsonObject = responseArray.getJSONObject(i);
                JSONArray tmpArray = jsonObject.optJSONArray("op_param");
                if (tmpArray == null) {
                    jsonObject = jsonObject.getJSONObject("op_param");
                    info.setJsonObject(jsonObject);
                    info.parseJson();
                } else {
                    settingArray = tmpArray;
                }
            }
        } catch (Exception e1) {
            e = e1;
            e.printStackTrace();
            return null;
        }
        // Rejects a reply with no list entry.
        if (info == null || settingArray == null) {
            return null;
        }
        try {
            JSONArray deviceArray = null;
            JSONArray packetArray = null;
            JSONArray probeArray = null;
            JSONArray groupArray = null;
            int i;
            JSONArray array;
            // sort the option lists by the obj_id of their first entry
            for (i = 0; i < settingArray.length(); i++) {
                array = settingArray.getJSONArray(i);
                JSONObject obj = array.optJSONObject(0);
                if (obj != null) {
                    int id = obj.optInt("obj_id");
                    switch (id) {
                        case RemoteCtrl.ModuleDeviceObj:
                            deviceArray = array;
                            break;
                        case RemoteCtrl.PhOrpProbeObj:
                            probeArray = array;
                            break;
                        case RemoteCtrl.PowerSocketObj:
                            packetArray = array;
                            break;
                        case RemoteCtrl.GroupObj:
                            groupArray = array;
                            break;
                        default:
                            return null;
                    }
                }
            }
            // Nothing is grouped without the module list.
            if (deviceArray == null) {
                return null;
            }
            // Modules keyed by ssid for the socket grouping.
            Map<Integer, BaseCtrlItemInfo.SsaDevice> deviceMap = new HashMap<>();
            for (i = 0; i < deviceArray.length(); i++) {
                JSONObject object = deviceArray.getJSONObject(i);
                BaseCtrlItemInfo.SsaDevice device = new BaseCtrlItemInfo.SsaDevice();
                device.setJsonObject(object);
                device.parseJson();
                deviceMap.put(object.getInt("ssid"), device);
            }
            Map<Integer, List<BaseCtrlItemInfo.SsaSubDevice>> listMap = new HashMap<>();
            if (packetArray != null) {
                for (i = 0; i < packetArray.length(); i++) {
                    JSONObject object = packetArray.getJSONObject(i);
                    BaseCtrlItemInfo.SsaSubDevice packet = new BaseCtrlItemInfo.SsaSubDevice();
                    packet.setJsonObject(object);
                    packet.parseJson();
                    int ssid = packet.getSsid();
                    List<BaseCtrlItemInfo.SsaSubDevice> packetList = listMap.get(ssid);
                    if (packetList == null) {
                        packetList = new ArrayList<>();
                        listMap.put(ssid, packetList);
                    }
                    packetList.add(packet);
                }
                for (Integer key : listMap.keySet()) {
                    BaseCtrlItemInfo.SsaDevice device = deviceMap.get(key);
                    device.subDevList = listMap.get(key);
                    device.subDevMap = new HashMap<>();
                    for (BaseCtrlItemInfo.SsaSubDevice packet : device.subDevList) {
                        device.subDevMap.put(packet.getSlot(), packet);
                    }
                    info.packetDeviceList.add(device);
                    info.packetDeviceMap.put(device.getSsid(), device);
                }
            }
            Map<Integer, BaseCtrlItemInfo.SsaDevice> probeDeviceMap = new HashMap<>();
            int j;
            for (j = 0; j < deviceArray.length(); j++) {
                JSONObject object = deviceArray.getJSONObject(j);
                BaseCtrlItemInfo.SsaDevice device = new BaseCtrlItemInfo.SsaDevice();
                device.setJsonObject(object);
                device.parseJson();
                probeDeviceMap.put(object.getInt("ssid"), device);
            }
            // Unlike the pH reader, probeListMap is created only when a probe list arrived; the
            // result is the same.
            if (probeArray != null) {
                Map<Integer, List<BaseCtrlItemInfo.SsaSubDevice>> probeListMap = new HashMap<>();
                for (j = 0; j < probeArray.length(); j++) {
                    JSONObject object = probeArray.getJSONObject(j);
                    BaseCtrlItemInfo.SsaSubDevice probe = new BaseCtrlItemInfo.SsaSubDevice();
                    probe.setJsonObject(object);
                    probe.parseJson();
                    int ssid = probe.getSsid();
                    List<BaseCtrlItemInfo.SsaSubDevice> probeList = probeListMap.get(ssid);
                    if (probeList == null) {
                        probeList = new ArrayList<>();
                        probeListMap.put(ssid, probeList);
                    }
                    probeList.add(probe);
                }
                for (Integer key : probeListMap.keySet()) {
                    BaseCtrlItemInfo.SsaDevice device = probeDeviceMap.get(key);
                    device.subDevList = probeListMap.get(key);
                    device.subDevMap = new HashMap<>();
                    for (BaseCtrlItemInfo.SsaSubDevice probe : device.subDevList) {
                        device.subDevMap.put(probe.getSlot(), probe);
                    }
                    info.probeDeviceList.add(device);
                    info.probeDeviceMap.put(device.getSsid(), device);
                }
            }
            // mark the outlets that are members of this item
            array = info.getJsonObject().getJSONArray("member");
            // Member sockets found in the lists are selected; a missing member array throws and
            // null is returned.
            for (j = 0; j < array.length(); j++) {
                JSONObject object = array.getJSONObject(j);
                object = object.optJSONObject("power_socket");
                if (object != null) {
                    BaseCtrlItemInfo.SsaSubDevice packet = new BaseCtrlItemInfo.SsaSubDevice();
                    packet.setJsonObject(object);
                    packet.parseJson();
                    BaseCtrlItemInfo.SsaDevice device = info.packetDeviceMap.get(packet.getSsid());
                    if (device != null) {
                        BaseCtrlItemInfo.SsaSubDevice subDev = device.subDevMap.get(packet.getSlot());
                        if (subDev != null) {
                            subDev.setSelected(true);
                        }
                    }
                }
            }
            // mark the probe used as trigger
            JSONObject jsonObject = info.getJsonObject().optJSONObject("trig");
            // The trigger probe is found by ssid, then by slot, in the probe modules.
            if (jsonObject != null) {
                BaseCtrlItemInfo.SsaSubDevice probe = new BaseCtrlItemInfo.SsaSubDevice();
                probe.setJsonObject(jsonObject);
                probe.parseJson();
                BaseCtrlItemInfo.SsaDevice device = info.probeDeviceMap.get(probe.getSsid());
                if (device != null) {
                    BaseCtrlItemInfo.SsaSubDevice subDev = device.subDevMap.get(probe.getSlot());
                    if (subDev != null) {
                        subDev.setSelected(true);
                    }
                }
            }
            if (groupArray != null) {
                // "group" is a bit mask over the group list
                int group = info.getInt("group", 0);
                for (j = 0; j < groupArray.length(); j++) {
                    JSONObject object = groupArray.getJSONObject(j);
                    BaseCtrlItemInfo.SsaSubDevice devGroup = new BaseCtrlItemInfo.SsaSubDevice();
                    devGroup.setJsonObject(object);
                    devGroup.parseJson();
                    // Shift before &: bit j of group selects entry j. For example, group = 2
                    // selects only entry 1.
                    devGroup.setSelected((1 << j & group) != 0);
                    info.groupList.add(devGroup);
                }
            }
            // Returned with all lists filled and the current choices marked.
            return info;
        } catch (Exception e1) {
            e = e1;
        }
        e.printStackTrace();
        return null;
    }

    /**
     * Reads one timer with only the module, socket and group lists, since a timer has no probe
     * list and no trigger. The item's member sockets and its group bits are marked selected, and
     * every failure returns null.
     */
    public static CtrlTimerItemInfo getCtrlTimerItemInfo(int num) {
        TimeCtrl ctrlItem = new TimeCtrl(CtrlTimerItemInfo.MAX_POWER_PACKET_SIZE);
        ctrlItem.num = "" + num;
        JSONArray jsonArray = new JSONArray();
        getOutletsGroupOpParam(jsonArray);
        String stringJson = getCtrlItemInfo(ctrlItem.toJSON(), jsonArray);
        JSONArray settingArray;
        CtrlTimerItemInfo info;
        Exception e;
        try {
            // Parses the two-entry reply as the other readers do.
            JSONArray responseArray = new JSONArray(stringJson);
            settingArray = null;
            info = new CtrlTimerItemInfo();
            // an "op_param" object holds the item itself, an "op_param" array holds the option lists
            for (int i = 0; i < responseArray.length(); i++) {
                JSONObject jsonObject = responseArray.getJSONObject(i);
                JSONArray tmpArray = jsonObject.optJSONArray("op_param");
                if (tmpArray == null) {
                    jsonObject = jsonObject.getJSONObject("op_param");
                    info.setJsonObject(jsonObject);
                    info.parseJson();
                } else {
                    settingArray = tmpArray;
                }
            }
        } catch (Exception e1) {
            e = e1;
            e.printStackTrace();
            return null;
        }
        // Rejects a reply that had no list entry.
        if (info == null || settingArray == null) {
            return null;
        }
        try {
            JSONArray deviceArray = null;
            JSONArray packetArray = null;
            JSONArray groupArray = null;
            int i;
            JSONArray array;
            // sort the option lists by the obj_id of their first entry
            for (i = 0; i < settingArray.length(); i++) {
                array = settingArray.getJSONArray(i);
                JSONObject obj = array.optJSONObject(0);
                if (obj != null) {
                    // Kinds other than module, socket and group make the call return null.
                    int id = obj.optInt("obj_id");
                    switch (id) {
                        case RemoteCtrl.ModuleDeviceObj:
                            deviceArray = array;
                            break;
                        case RemoteCtrl.PowerSocketObj:
                            packetArray = array;
                            break;
                        case RemoteCtrl.GroupObj:
                            groupArray = array;
                            break;
                        default:
                            return null;
                    }
                }
            }
            // The module list is required.
            if (deviceArray == null) {
                return null;
            }
            Map<Integer, BaseCtrlItemInfo.SsaDevice> deviceMap = new HashMap<>();
            for (i = 0; i < deviceArray.length(); i++) {
                JSONObject object = deviceArray.getJSONObject(i);
                BaseCtrlItemInfo.SsaDevice device = new BaseCtrlItemInfo.SsaDevice();
                device.setJsonObject(object);
                device.parseJson();
                deviceMap.put(object.getInt("ssid"), device);
            }
            // Sockets are grouped by module ssid in reply order; the map stays empty without a
            // socket list.
            Map<Integer, List<BaseCtrlItemInfo.SsaSubDevice>> listMap = new HashMap<>();
            if (packetArray != null) {
                for (i = 0; i < packetArray.length(); i++) {
                    JSONObject object = packetArray.getJSONObject(i);
                    BaseCtrlItemInfo.SsaSubDevice packet = new BaseCtrlItemInfo.SsaSubDevice();
                    packet.setJsonObject(object);
                    packet.parseJson();
                    int ssid = packet.getSsid();
                    List<BaseCtrlItemInfo.SsaSubDevice> packetList = listMap.get(ssid);
                    if (packetList == null) {
                        packetList = new ArrayList<>();
                        listMap.put(ssid, packetList);
                    }
                    packetList.add(packet);
                }
                // Modules with sockets join packetDeviceList. A socket whose ssid has no module
                // throws, and the tail returns null.
                for (Integer key : listMap.keySet()) {
                    BaseCtrlItemInfo.SsaDevice device = deviceMap.get(key);
                    device.subDevList = listMap.get(key);
                    device.subDevMap = new HashMap<>();
                    for (BaseCtrlItemInfo.SsaSubDevice packet : device.subDevList) {
                        device.subDevMap.put(packet.getSlot(), packet);
                    }
                    info.packetDeviceList.add(device);
                    info.packetDeviceMap.put(device.getSsid(), device);
                }
            }
            // mark the outlets that are members of this item
            array = info.getJsonObject().getJSONArray("member");
            int j;
            // Member sockets found in the lists are marked selected. A missing member array throws
            // and null is returned.
            for (j = 0; j < array.length(); j++) {
                JSONObject object = array.getJSONObject(j);
                object = object.optJSONObject("power_socket");
                if (object != null) {
                    BaseCtrlItemInfo.SsaSubDevice packet = new BaseCtrlItemInfo.SsaSubDevice();
                    packet.setJsonObject(object);
                    packet.parseJson();
                    BaseCtrlItemInfo.SsaDevice device = info.packetDeviceMap.get(packet.getSsid());
                    if (device != null) {
                        BaseCtrlItemInfo.SsaSubDevice subDev = device.subDevMap.get(packet.getSlot());
                        if (subDev != null) {
                            subDev.setSelected(true);
                        }
                    }
                }
            }
            if (groupArray != null) {
                // "group" is a bit mask over the group list
                int group = info.getInt("group", 0);
                for (j = 0; j < groupArray.length(); j++) {
                    JSONObject object = groupArray.getJSONObject(j);
                    BaseCtrlItemInfo.SsaSubDevice devGroup = new BaseCtrlItemInfo.SsaSubDevice();
                    devGroup.setJsonObject(object);
                    devGroup.parseJson();
                    // Bit j of group selects entry j. A missing "group" reads as 0 and selects
                    // none.
                    devGroup.setSelected((1 << j & group) != 0);
                    info.groupList.add(devGroup);
                }
            }
            // Returned with sockets and groups marked; a timer has no probe or trigger to mark.
            return info;
        } catch (Exception e1) {
            e = e1;
        }
        e.printStackTrace();
        return null;
    }


	/**
	 * Same steps as getCtrlTimerItemInfo for a delay controller. Every failure after the request,
	 * including a null module for a socket ssid, goes through a catch that prints and returns
	 * null.
	 */
	public static CtrlDelayItemInfo getCtrlDelayItemInfo(int num) 
	{
		DelayCtrl ctrl = new DelayCtrl(CtrlDelayItemInfo.MAX_POWER_PACKET_SIZE);
		
		ctrl.num = num + "";
		
		JSONArray jsonArray = new JSONArray();
		getOutletsGroupOpParam(jsonArray);
		
		
		// Only the outlet lists are requested for a delay controller.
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

				JSONArray opParamArray = object.optJSONArray("op_param");
				if (opParamArray == null)
				{
					JSONObject opParamObject = object.getJSONObject("op_param");
					delayItemInfo.setJsonObject(opParamObject);
					delayItemInfo.parseJson();
				}
				else
				{
					devicesArray = opParamArray;
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}
		

		// delayItemInfo is set before the loop, so only a missing list entry fails this test.
		if(delayItemInfo == null || devicesArray == null )
		{
			return null;
		}
		
		try 
		{
			JSONArray deviceArray = null;
			JSONArray packetDeviceArray = null;
			JSONArray groupArray = null;
			
			// Lists are told apart by the obj_id of their first element; module, socket and group
			// are the only kinds accepted.
			for (int i = 0; i < devicesArray.length(); i++) 
			{
				JSONArray deviceObject = devicesArray.getJSONArray(i);
				JSONObject object = deviceObject.optJSONObject(0);
				if (object != null)
				{
					int objId = object.optInt("obj_id");
					switch (objId) 
					{
					case RemoteCtrl.ModuleDeviceObj: // device
						deviceArray = deviceObject;
						break;
					case RemoteCtrl.PowerSocketObj:
						packetDeviceArray = deviceObject;
						break;
					case RemoteCtrl.GroupObj:
						groupArray = deviceObject;
						break;
					default:
						return null;
					}
				}
			}
			// The module list is required.
			if(deviceArray == null)
			{
				return null;
			}

			
			// Modules keyed by ssid; a later duplicate ssid replaces the earlier one.
			Map<Integer, BaseCtrlItemInfo.SsaDevice> deviceMap = new HashMap<Integer, BaseCtrlItemInfo.SsaDevice>();
			for (int i = 0; i < deviceArray.length(); i++) 
			{
				JSONObject object = deviceArray.getJSONObject(i);
				BaseCtrlItemInfo.SsaDevice dev = new BaseCtrlItemInfo.SsaDevice();
				dev.setJsonObject(object);
				dev.parseJson();
				deviceMap.put(object.getInt("ssid"), dev);
			}
			
			// Sockets grouped by module ssid in reply order.
			Map<Integer, List<BaseCtrlItemInfo.SsaSubDevice>> subDeviceMap = new HashMap<Integer, List<BaseCtrlItemInfo.SsaSubDevice>>();
			if(packetDeviceArray != null)
			{
				for (int i = 0; i < packetDeviceArray.length(); i++) 
				{
					JSONObject object = packetDeviceArray.getJSONObject(i);
					BaseCtrlItemInfo.SsaSubDevice subDev = new BaseCtrlItemInfo.SsaSubDevice();
					subDev.setJsonObject(object);
					subDev.parseJson();
					
					int ssid = subDev.getSsid();
					List<BaseCtrlItemInfo.SsaSubDevice> subs = subDeviceMap.get(ssid);
					if (subs == null)
					{
						subs = new ArrayList<BaseCtrlItemInfo.SsaSubDevice>();
						subDeviceMap.put(ssid, subs);
					}
					subs.add(subDev);
				}
				
				// Only modules with sockets are kept. A socket with no matching module makes dev
				// null, the next line throws, and the catch returns null.
				for (Integer key : subDeviceMap.keySet()) 
				{
					BaseCtrlItemInfo.SsaDevice dev = deviceMap.get(key);
					dev.subDevList = subDeviceMap.get(key);
					dev.subDevMap = new HashMap<>();
					for (BaseCtrlItemInfo.SsaSubDevice subDev : dev.subDevList)
					{
						dev.subDevMap.put(subDev.getSlot(), subDev);
					}
					
					delayItemInfo.packetDeviceList.add(dev);
					delayItemInfo.packetDeviceMap.put(dev.getSsid(), dev);
				}
			}
			
			 // The item's member array names the sockets in use. A missing member array throws and
			 // null is returned.
			 JSONArray allDeviceArray = delayItemInfo.getJsonObject().getJSONArray("member");
           
                 for (int i = 0; i < allDeviceArray.length(); i++)
                 {
                         JSONObject readObject = allDeviceArray.getJSONObject(i);
                         JSONObject readSubDevObject = readObject.optJSONObject("power_socket");
                         if (readSubDevObject != null)
                         {
                                 BaseCtrlItemInfo.SsaSubDevice subDevice = new BaseCtrlItemInfo.SsaSubDevice();
                                 subDevice.setJsonObject(readSubDevObject);
                                 subDevice.parseJson();
     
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
			// Entry i is selected when bit i of group is set, so group = 1 selects only the first
			// group.
			int group = delayItemInfo.getInt("group", 0);
            for (int i = 0; i < groupArray.length(); i++) 
            {
                    JSONObject jsonObject = groupArray.getJSONObject(i);
                    BaseCtrlItemInfo.SsaSubDevice item = new BaseCtrlItemInfo.SsaSubDevice();
                    item.setJsonObject(jsonObject);
                    item.parseJson();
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

		// Reached after both tries succeed; each catch returns null itself.
		return delayItemInfo;
	}
	
	/**
	 * Reads one wave controller with the module list and the interface list, and keeps interfaces
	 * whose value is not 2 as candidate pumps. It then builds pumps[] from the pmem array, where
	 * each slot records the chosen interface and its p1 and p2. Returns null when parsing fails,
	 * an unknown list kind appears or no module list arrives.
	 */
	public static CtrlWaveItemInfo getCtrlWaveItemInfo(int num) 
	{

		WaveCtrl ctrl = new WaveCtrl(CtrlWaveItemInfo.MAX_PUMP_SIZE);
		ctrl.num = num + "";
		
		ModuleDevice device = new ModuleDevice();
		device.bi.name = "";
		device.type = "";
		device.bi.ssid = "";
		device.all_field = false;
		
		// The interface list request asks for value as an empty string. That value is used below
		// to filter the pumps.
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

				JSONArray opParamArray = object.optJSONArray("op_param");
				if (opParamArray == null)
				{
					JSONObject opParamObject = object.getJSONObject("op_param");
					waveItemInfo.setJsonObject(opParamObject);
					waveItemInfo.parseJson();
				}
				else
				{
					devicesArray = opParamArray;
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}
		
		// Rejects a reply with no list entry.
		if(waveItemInfo == null || devicesArray == null)
		{
			return null;
		}
		
		try 
		{
			JSONArray deviceArray = null;
			JSONArray packetDeviceArray = null;
			
			// Accepts only the module list and the interface list, which comes back under VDMObj.
			// Any other kind returns null.
			for (int i = 0; i < devicesArray.length(); i++) 
			{
				JSONArray deviceObject = devicesArray.getJSONArray(i);
				JSONObject object = deviceObject.optJSONObject(0);
				if (object != null)
				{
					int objId = object.optInt("obj_id");
					switch (objId) 
					{
					case RemoteCtrl.ModuleDeviceObj: // device
						deviceArray = deviceObject;
						break;
					case RemoteCtrl.VDMObj:
						packetDeviceArray = deviceObject;
						break;
					default:
						return null;
					}
				}
			}
			// The module list is required.
			if(deviceArray == null)
			{
				return null;
			}
				
			// Modules keyed by ssid; for duplicates the last one is kept.
			Map<Integer, BaseCtrlItemInfo.SsaDevice> deviceMap = new HashMap<Integer, BaseCtrlItemInfo.SsaDevice>();
			for (int i = 0; i < deviceArray.length(); i++) 
			{
				JSONObject object = deviceArray.getJSONObject(i);
				BaseCtrlItemInfo.SsaDevice dev = new BaseCtrlItemInfo.SsaDevice();
				dev.setJsonObject(object);
				dev.parseJson();
				deviceMap.put(object.getInt("ssid"), dev);
			}
			
			// Kept interfaces grouped by module ssid in reply order.
			Map<Integer, List<BaseCtrlItemInfo.SsaSubDevice>> subDeviceMap = new HashMap<Integer, List<BaseCtrlItemInfo.SsaSubDevice>>();
			if(packetDeviceArray != null)
			{
				for (int i = 0; i < packetDeviceArray.length(); i++) 
				{
					JSONObject object = packetDeviceArray.getJSONObject(i);
					BaseCtrlItemInfo.SsaSubDevice subDev = new BaseCtrlItemInfo.SsaSubDevice();
					subDev.setJsonObject(object);
					subDev.parseJson();
					
					// Interfaces with value 2 are skipped, so they are neither in pumpList nor
					// under a module, and a pmem entry pointing at one stays empty.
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
				
				// Modules with at least one kept interface join waveDeviceList. An interface whose
				// ssid has no module throws and null is returned.
				for (Integer key : subDeviceMap.keySet()) 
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
			
			// pumps gets one slot per pmem entry, and each slot is created before the lookup. So
			// an entry whose inf is missing or not in the lists still leaves a slot, with a null
			// pump and p1 and p2 at 0.
			JSONArray pumpArray = waveItemInfo.getJsonObject().getJSONArray("pmem");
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
					subDevice.parseJson();
					
					BaseCtrlItemInfo.SsaDevice packetDevice = waveItemInfo.waveDeviceMap.get(subDevice.getSsid());
					if (packetDevice != null)
					{
						BaseCtrlItemInfo.SsaSubDevice packetSubDevice = packetDevice.subDevMap.get(subDevice.getSlot());
						if (packetSubDevice != null)
						{
							// The interface is marked selected and stored as the slot's pump. The
							// same object sits in waveDeviceList, so both views agree.
							packetSubDevice.setSelected(true);
							
							// p1 and p2 belong to the pmem entry itself, not to inf, so a second
							// wrapper reads them from object. Only getInt is used on it, without
							// parseJson.
							BaseCtrlItemInfo.SsaSubDevice subDevice2 = new BaseCtrlItemInfo.SsaSubDevice();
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

		// Returned with pumps sized to pmem; submitChange reads the first MAX_PUMP_SIZE slots.
		return waveItemInfo;
	}
	
	/**
	 * Reads one fan controller with the temperature-probe, module and PWM-probe lists. PWM outputs
	 * named in sel are marked selected, as is the temperature probe named in trig. Returns null on
	 * any failure.
	 */
	public static CtrlFanItemInfo getCtrlFanItemInfo(int num) 
	{
		FanCtrl ctrl = new FanCtrl(CtrlFanItemInfo.MAX_PWM_SIZE);
		ctrl.trig.num = "-1";
		ctrl.trig.bi.name = "";
		ctrl.trig.bi.ssid = "";
		ctrl.trig.slot = "";
		ctrl.trig.value = null;
		ctrl.trig.owner = null;
		ctrl.num = num + "";
		
		// Temperature-probe list request for the trigger choices; the module and PWM-probe
		// requests follow.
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

				JSONArray opParamArray = object.optJSONArray("op_param");
				if (opParamArray == null)
				{
					JSONObject opParamObject = object.getJSONObject("op_param");
					fanItemInfo.setJsonObject(opParamObject);
					fanItemInfo.parseJson();
				}
				else
				{
					devicesArray = opParamArray;
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}
		
		// Rejects a reply with no list entry.
		if(fanItemInfo == null || devicesArray == null)
		{
			return null;
		}
		
		// Declared outside the try for scope only; they are used only inside it.
		JSONArray deviceArray = null;
		
		JSONArray tempDeviceArray = null;
		JSONArray pwmDeviceArray = null;
		try 
		{			
			// Accepts the module, temperature-probe and PWM-probe lists; any other kind returns
			// null.
			for (int i = 0; i < devicesArray.length(); i++) 
			{
				JSONArray deviceObject = devicesArray.getJSONArray(i);
				JSONObject object = deviceObject.optJSONObject(0);
				if (object != null)
				{
					int objId = object.optInt("obj_id");
					switch (objId) 
					{
					case RemoteCtrl.ModuleDeviceObj: // device
						deviceArray = deviceObject;
						break;
					case RemoteCtrl.TempProbeObj:
						tempDeviceArray = deviceObject;
						break;
					case RemoteCtrl.PwmProbeObj:
						pwmDeviceArray = deviceObject;
						break;
					default:
						return null;
					}
				}
			}
			// The module list is required for both groupings.
			if(deviceArray == null)
			{
				return null;
			}
				
			// Module objects for the temperature probes. pwmDeviceMap below is built from the same
			// list into new objects, so the two trees do not share devices.
			Map<Integer, BaseCtrlItemInfo.SsaDevice> tempDeviceMap = new HashMap<Integer, BaseCtrlItemInfo.SsaDevice>();
			for (int i = 0; i < deviceArray.length(); i++) 
			{
				JSONObject object = deviceArray.getJSONObject(i);
				BaseCtrlItemInfo.SsaDevice dev = new BaseCtrlItemInfo.SsaDevice();
				dev.setJsonObject(object);
				dev.parseJson();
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
					subDev.parseJson();
					
					int ssid = subDev.getSsid();
					List<BaseCtrlItemInfo.SsaSubDevice> subs = tempSubDeviceMap.get(ssid);
					if (subs == null)
					{
						subs = new ArrayList<BaseCtrlItemInfo.SsaSubDevice>();
						tempSubDeviceMap.put(ssid, subs);
					}

					subs.add(subDev);
				}
				
				// Modules with temperature probes join tempDeviceList. A probe with no matching
				// module throws and null is returned.
				for (Integer key : tempSubDeviceMap.keySet()) 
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
			
			
			// A fresh set of module objects for the PWM outputs.
			Map<Integer, BaseCtrlItemInfo.SsaDevice> pwmDeviceMap = new HashMap<Integer, BaseCtrlItemInfo.SsaDevice>();
			for (int i = 0; i < deviceArray.length(); i++) 
			{
				JSONObject object = deviceArray.getJSONObject(i);
				BaseCtrlItemInfo.SsaDevice dev = new BaseCtrlItemInfo.SsaDevice();
				dev.setJsonObject(object);
				dev.parseJson();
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
					subDev.parseJson();
					
					int ssid = subDev.getSsid();
					List<BaseCtrlItemInfo.SsaSubDevice> subs = pwmSubDeviceMap.get(ssid);
					if (subs == null)
					{
						subs = new ArrayList<BaseCtrlItemInfo.SsaSubDevice>();
						pwmSubDeviceMap.put(ssid, subs);
					}
										
					subs.add(subDev);
				}
				
				// Modules with PWM outputs join pwmDeviceList, the list submitChange reads back.
				for (Integer key : pwmSubDeviceMap.keySet()) 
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
			
			// sel names the PWM outputs in use through pwm_probe, and only outputs found in the
			// lists are marked. A missing sel array throws and null is returned.
			JSONArray readDeviceArray = fanItemInfo.getJsonObject().getJSONArray("sel");
            
            for (int i = 0; i < readDeviceArray.length(); i++)
            {
                    JSONObject readObject = readDeviceArray.getJSONObject(i);
                    JSONObject readSubDevObject = readObject.optJSONObject("pwm_probe");
                    if (readSubDevObject != null)
                    {
                            BaseCtrlItemInfo.SsaSubDevice subDevice = new BaseCtrlItemInfo.SsaSubDevice();
                            subDevice.setJsonObject(readSubDevObject);
                            subDevice.parseJson();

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
			

            // trig names the temperature probe; without it no probe is selected.
            JSONObject trigObject = fanItemInfo.getJsonObject().optJSONObject("trig");
            if (trigObject != null)
            {
                    BaseCtrlItemInfo.SsaSubDevice subDevice = new BaseCtrlItemInfo.SsaSubDevice();
                    subDevice.setJsonObject(trigObject);
                    subDevice.parseJson();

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
	 * Fetches one Zetlight item with a single OP_GET and no option lists. Each element of
	 * op_param.member becomes a SsaBrightnessItem holding its time and percentage. Returns null
	 * when no reply text arrived or parsing fails.
	 */
	public static CtrlZetlightItemInfo getCtrlZetlightItemInfo(final int num)
	{
		final String [] arr = { null };
		
		ZetlightCtrl ctrl = new ZetlightCtrl(8);
		ctrl.num = num + "";

		RemoteCtrl.httpPost(ctrl.toJSON(), RemoteCtrl.OP_GET, false, new HttpResponseTextResolver()
		{
			@Override
			public boolean parseText(String resultText)
			{
				arr[0] = resultText;
				return true;
			}
		});
		
		CtrlZetlightItemInfo itemInfo = null;
		// arr[0] is null when the resolver had not run by the time httpPost returned.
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
				// parseJson runs before the member loop. A missing member array throws and makes
				// the result null.
				itemInfo.parseJson();
				
				JSONArray memberArray = opParamObject.getJSONArray("member");
				for (int i = 0; i < memberArray.length(); i++)
				{
					JSONObject member = memberArray.getJSONObject(i);
					CtrlZetlightItemInfo.SsaBrightnessItem item = new CtrlZetlightItemInfo.SsaBrightnessItem();
					item.setJsonObject(member);
					item.parseJson();
					itemInfo.itemList.add(item);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				itemInfo = null;
			}
		}
		
		return itemInfo;
	}
	
	/**
	 * Fetches the single GyFan setting and parses op_param into a CtrlGyFanInfo. Returns null when
	 * no reply arrived or op_param is missing.
	 */
	public static CtrlGyFanInfo getCtrlGyFanInfo()
	{
		final String [] arr = { null };
		
		// GyFan has no num, so the request asks for the one setting.
		GyFan ctrl = new GyFan();

		RemoteCtrl.httpPost(ctrl.toJSON(), RemoteCtrl.OP_GET, false, new HttpResponseTextResolver()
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
				itemInfo = new CtrlGyFanInfo();
				itemInfo.setJsonObject(opParamObject);
				itemInfo.parseJson();
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
				itemInfo = null;
			}
		}
		
		return itemInfo;
	}

    /**
     * Reads one LED controller with the module and LED-interface lists. Unlike the other readers
     * it requires both lists, and a list whose first element is missing or has no obj_id throws
     * and gives null. Interfaces are grouped under modules, those named in sel are marked
     * selected, and each member entry becomes a brightness point.
     */
    public static CtrlLightItemInfo getCtrlLightItemInfo(int num) {
        LEDCtrl ledCtrl = new LEDCtrl(CtrlLightItemInfo.MAX_PWM_SIZE, 8);
        ledCtrl.num = "" + num;
        ModuleDevice moduleDevice = new ModuleDevice();
        moduleDevice.bi.name = "";
        moduleDevice.all_field = false;
        moduleDevice.type="";
        moduleDevice.bi.ssid="";
        // LED-interface request with empty ssid, name, slot, type and value and all_field false.
        LEDInterface ledInterface = new LEDInterface();
        ledInterface.ssid = "";
        ledInterface.all_field = false;
        ledInterface.name="";
        ledInterface.slot="";
        ledInterface.type="";
        ledInterface.value="";
        ledInterface.owner=null;
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(moduleDevice.toJSON());
        jsonArray.put(ledInterface.toJSON());
        String subDevInfoStr = getCtrlItemInfo(ledCtrl.toJSON(), jsonArray);
        JSONArray settings = null;
        CtrlLightItemInfo itemInfo = null;
        try {
            JSONArray jsonResponseArray = new JSONArray(subDevInfoStr);
            itemInfo = new CtrlLightItemInfo();
            for (int i = 0; i < jsonResponseArray.length(); i++) {
                JSONObject object = jsonResponseArray.getJSONObject(i);
                JSONArray array = object.optJSONArray("op_param");
                if (array == null) {
                    object = object.getJSONObject("op_param");
                    itemInfo.setJsonObject(object);
                    itemInfo.parseJson();
                } else
                    settings = array;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // itemInfo is set whenever the first try completed, so this test rejects a reply with no
        // list entry.
        if (itemInfo == null || settings == null)
            return null;
        try {
            JSONArray ledDevice = null;
            JSONArray pwmDevice = null;

            for (int i = 0; i < settings.length(); i++) {
                JSONArray array = settings.getJSONArray(i);
                // getJSONObject(0) and getInt throw on an empty list or a missing obj_id. Here
                // such a list ends the call with null instead of being skipped.
                int type = array.getJSONObject(0).getInt("obj_id");
                switch (type) {
                    case RemoteCtrl.ModuleDeviceObj:
                        ledDevice = array;
                        break;
                    case RemoteCtrl.LEDInterfaceObj:
                        pwmDevice = array;
                        break;
                    default:
                        return null;
                }
            }
            // Both the module list and the interface list are required.
            if (ledDevice == null || pwmDevice == null)
                return null;
            // Modules keyed by ssid, and interfaces grouped by module ssid.
            Map<Integer, BaseCtrlItemInfo.SsaDevice> deviceMap = new HashMap<>();
            Map<Integer, List<BaseCtrlItemInfo.SsaSubDevice>> subDeviceMap = new HashMap<>();
            for (int i = 0; i < ledDevice.length(); i++) {
                JSONObject object = ledDevice.getJSONObject(i);
                BaseCtrlItemInfo.SsaDevice deviceItem = new BaseCtrlItemInfo.SsaDevice();
                deviceItem.setJsonObject(object);
                deviceItem.parseJson();
                deviceMap.put(object.getInt("ssid"), deviceItem);
            }
            // Interfaces grouped by module ssid in reply order.
            for (int i = 0; i < pwmDevice.length(); i++) {
                JSONObject object = pwmDevice.getJSONObject(i);
                BaseCtrlItemInfo.SsaSubDevice subDeviceItem = new BaseCtrlItemInfo.SsaSubDevice();
                subDeviceItem.setJsonObject(object);
                subDeviceItem.parseJson();
                List<BaseCtrlItemInfo.SsaSubDevice> itemList = subDeviceMap.get(subDeviceItem
                        .getSsid());
                if (itemList == null) {
                    itemList = new ArrayList<>();
                    subDeviceMap.put(subDeviceItem.getSsid(), itemList);
                }
                itemList.add(subDeviceItem);
            }
            // Every module with an interface joins pwmDeviceList in HashMap key order. An
            // interface whose ssid has no module throws and null is returned.
            for (Integer ssid : subDeviceMap.keySet()) {
                BaseCtrlItemInfo.SsaDevice ledDeviceItem = deviceMap.get(ssid);
                ledDeviceItem.subDevList = subDeviceMap.get(ssid);
                ledDeviceItem.subDevMap = new HashMap<>();
                for (BaseCtrlItemInfo.SsaSubDevice subDevice : ledDeviceItem.subDevList)
                    ledDeviceItem.subDevMap.put(subDevice.getSlot(), subDevice);
                itemInfo.pwmDeviceList.add(ledDeviceItem);
                itemInfo.pwmDeviceMap.put(ledDeviceItem.getSsid(),
                        ledDeviceItem);
            }
            // sel names the interfaces in use through led_if. Entries without it, or naming a
            // module or slot absent from the lists, are skipped.
            JSONArray array = itemInfo.getJsonObject().getJSONArray("sel");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                object = object.optJSONObject("led_if");
                if (object == null)
                    continue;
                BaseCtrlItemInfo.SsaSubDevice subDeviceItem = new BaseCtrlItemInfo.SsaSubDevice();
                subDeviceItem.setJsonObject(object);
                subDeviceItem.parseJson();
                BaseCtrlItemInfo.SsaDevice ledDeviceItem = itemInfo.pwmDeviceMap
                        .get(subDeviceItem.getSsid());
                if (ledDeviceItem == null)
                    continue;
                BaseCtrlItemInfo.SsaSubDevice ssaSubDevice = ledDeviceItem.subDevMap.get(subDeviceItem
                        .getSlot());
                if (ssaSubDevice == null)
                    continue;
                ssaSubDevice.setSelected(true);
            }
            // Each member becomes a brightness point with its admin flag, time and percentage,
            // disabled ones included. submitChange later sends only the enabled ones.
            array = itemInfo.getJsonObject().getJSONArray("member");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                CtrlLightItemInfo.SsaBrightnessItem item = new CtrlLightItemInfo.SsaBrightnessItem();
                item.setJsonObject(object);
                item.parseJson();
                itemInfo.itemList.add(item);
            }
            return itemInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Holds the GyFan admin flag and two raw temperatures. The setters take display text and store
     * raw tenths of ℃ via transTemp and transTempDiff, and the getters format the values back in
     * the unit gSystemTemp selects.
     */
    static class CtrlGyFanInfo extends BaseCtrlItemInfo {
        private boolean enable;
        private int start;
        private int max;

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        /**
         * start goes through getTemp because it is an absolute reading; max goes through
         * getTempDiff because it is a difference.
         */
        public String getStart() {
            return getTemp(start);
        }

        /**
         * Parses display text in the current unit and stores raw tenths of ℃. Non-numeric text
         * throws NumberFormatException.
         */
        public void setStart(String start) {
            this.start = BaseCtrlItemInfo.transTemp(start);
        }

        public String getMax() {
            return getTempDiff(max);
        }

        public void setMax(String max) {
            this.max = BaseCtrlItemInfo.transTempDiff(max);
        }

        @Override
        public void parseJson() {
            super.parseJson();
            // Raw values are stored as received; only the getters convert them.
            setEnable(getInt("admin", 0) == 1);
            start = getInt("start", 0);
            max = getInt("max", 0);
        }

        /**
         * Posts the three fields with OP_SET, ignores the reply text, and fetches the setting
         * again. The returned object is new, and this one is left unchanged.
         */
        @Override
        public BaseCtrlItemInfo submitChange() {
            GyFan gyFan = new GyFan();
            gyFan.admin = isEnable() ? "1" : "0";
            gyFan.start = start + "";
            gyFan.max = max + "";
            RemoteCtrl.httpPost(gyFan.toJSON(), RemoteCtrl.OP_SET, false, new HttpResponseTextResolver() {
                @Override
                public boolean parseText(String text) {
                    return false;
                }
            });
            return getCtrlGyFanInfo();
        }

        public static boolean checkTempRange(String str) {
            double range;
            try {
                range = Double.parseDouble(str);
            } catch (NumberFormatException e) {
                return false;
            }
            // The accepted range depends on gSystemTemp.admin: -10 to 100 when it is 0, otherwise
            // 14 to 212.1. The small offsets let the exact bounds pass. A non-numeric string is
            // out of range.
            return RemoteCtrl.gSystemTemp.admin == 0 ? !(range < -10.000001f || range > 100.0f) : !(range < 13.999999f || range > 212.1f);
        }
        /**
         * Accepts 0.3 to 5 in ℃ mode and 0.3 to 9.2 otherwise, both inclusive, using the same
         * small float margins as checkTempRange. Non-numeric text is refused.
         */
        public static boolean checkHysteresisRange(String str){
            double range;
            try {
                range = Double.parseDouble(str);
            } catch (NumberFormatException e) {
                return false;
            }
            return RemoteCtrl.gSystemTemp.admin==0? !(range <0.299999f || range > 5.000001f): !(range <0.299999f || range > 9.200001f);
        }
        /**
         * admin 0 is the ℃ setting (see getTempUnit), so entry 0 of the resource array must hold
         * the ℃ message and entry 1 the other unit's.
         */
        public static String getStartTempRangeErrorMessage() {
            String[] strings = StApplication.getContext().getResources().getStringArray(R.array.ERROR_LEDSEA_FAN_TEMPERATURE_CONTROL_START_VALUE_FAIL);
            return RemoteCtrl.gSystemTemp.admin == 0 ? strings[0] : strings[1];
        }
        public static String getHysteresisTempRangeErrorMessage(){
            String[] strings = StApplication.getContext().getResources().getStringArray(R.array.ERROR_LEDSEA_FAN_TEMPERATURE_CONTROL_RANGE_VALUE_FAIL);
            return RemoteCtrl.gSystemTemp.admin == 0 ? strings[0] : strings[1];
        }
    }

    /**
     * A Zetlight schedule of time and percentage points, read from member and written back in time
     * order by submitChange.
     */
    static class CtrlZetlightItemInfo extends BaseCtrlItemInfo {

        public List<SsaBrightnessItem> itemList = new ArrayList<>();

        /**
         * Sorts itemList by time in place and copies each point's time and percentage into the
         * request's member entry at the same index. It then posts with OP_SET and returns a fresh
         * read by getNum. Every point needs a member entry at its index in the request.
         */
        @Override
        public BaseCtrlItemInfo submitChange() {
            ZetlightCtrl ctrl = new ZetlightCtrl(8);
            ctrl.num = getNum() + "";
            Collections.sort(itemList, new Comparator<SsaBrightnessItem>() {

                @Override
                public int compare(SsaBrightnessItem lhs, SsaBrightnessItem rhs) {
                    // Sorts by ascending time: 480 against 600 gives -120, so 480 comes first.
                    return lhs.getTime() - rhs.getTime();
                }
            });
            // Points are copied by position after sorting, so member 0 gets the earliest time.
            for (int i = 0; i < itemList.size(); i++) {
                Brightness brightness = ctrl.member.get(i);
                brightness.time = itemList.get(i).getTime() + "";
                brightness.percentage = itemList.get(i).getBrightness() + "";
            }
            RemoteCtrl.httpPost(ctrl.toJSON(), RemoteCtrl.OP_SET, false, new HttpResponseTextResolver() {
                @Override
                public boolean parseText(String text) {
                    // The reply is not inspected; the fresh read below shows the result.
                    return true;
                }
            });
            return getCtrlZetlightItemInfo(getNum());
        }

        /**
         * A single schedule point; parseJson reads time and percentage, with 0 as the fallback for
         * each.
         */
        static class SsaBrightnessItem extends SsaJsonObject {
            private int time;
            private int brightness;

            public int getTime() {
                return time;
            }

            public void setTime(int time) {
                this.time = time;
            }

            public int getBrightness() {
                return brightness;
            }

            public void setBrightness(int brightness) {
                this.brightness = brightness;
            }

            @Override
            public void parseJson() {
                super.parseJson();
                setTime(getInt("time", 0));
                setBrightness(getInt("percentage", 0));
            }
        }

    }

    /**
     * One Zetlight channel entry from refreshZetlightList, holding its state and num. The static
     * arrays give each of the itemSize channels a label from resources and a color string, by
     * index.
     */
    static class CtrlZetlightItem extends SsaJsonObject {
        private int state;
        private int num;
        /**
         * refreshZetlightList queries channels 0 to itemSize - 1, so these arrays and the query
         * count stay in step.
         */
        public static final int itemSize = 4;
        public static String[] name = new String[itemSize];
        public static String[] backgroundColor = new String[itemSize];

        static {
            // Runs on first use of the class, so StApplication's context must be available by
            // then.
            name[0] = StApplication.getContext().getString(R.string.white_led_str);
            backgroundColor[0] = "#ffffff";
            name[1] = StApplication.getContext().getString(R.string.blue_led_str);
            backgroundColor[1] = "#2e8bcc";
            name[2] = StApplication.getContext().getString(R.string.purple_led_str);
            backgroundColor[2] = "#7b4f9d";
            name[3] = StApplication.getContext().getString(R.string.other_led_str);
            backgroundColor[3] = "#ffc40d";
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getNum() {
            return num;
        }

        @Override
        public void parseJson() {
            super.parseJson();
            setState(getInt("state", 0));
            // num falls back to 0 here, not -1 as in SsaCommonItem.getNum, and is kept in this
            // class's own field.
            num = getInt("num", 0);
        }
    }

	/**
	 * Holds one LED controller: its name, day mask, the LED interfaces it can drive with their
	 * selection, and its brightness points. getCtrlLightItemInfo fills it and submitChange writes
	 * it back.
	 */
	static class CtrlLightItemInfo extends BaseCtrlItemInfo {
        /**
         * Sizes both the request in submitChange and the one in getCtrlLightItemInfo.
         */
        public static final int MAX_PWM_SIZE = 4;
        private String name;
        /**
         * Entries stay null until parseJson fills them, so reading a day before parsing fails on
         * unboxing.
         */
        private Boolean[] weekdays = new Boolean[7];
        /**
         * Filled by getCtrlLightItemInfo; submitChange reads the selection from these same
         * objects.
         */
        public List<SsaDevice> pwmDeviceList = new ArrayList<>();
        public Map<Integer, SsaDevice> pwmDeviceMap = new HashMap<>();
        public List<SsaBrightnessItem> itemList = new ArrayList<>();

        @Override
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean getWeekdays(int wday) {
            return weekdays[wday];
        }

        public void setWeekdays(int wday, boolean val) {
            weekdays[wday] = val;
        }

        @Override
        public void parseJson() {
            super.parseJson();
            setName(super.getName());
            int week = getInt("week", 0);
            // With bit 7 set the lower bits are ignored, so 0x81 reads as all seven days, not only
            // day 0.
            if ((week & 0x80)==0x80)
            	week = 0x7F;
            for (int i = 0; i < 7; i++)
                setWeekdays(i, ((1 << i) & week) != 0);
        }

        /**
         * Builds a LEDCtrl from the name, num, enabled brightness points, selected interfaces and
         * day mask. It posts it with OP_SET, ignores the reply and returns a fresh read.
         */
        @Override
        public BaseCtrlItemInfo submitChange() {
            LEDCtrl ledCtrl = new LEDCtrl(MAX_PWM_SIZE, 8);
            ledCtrl.name = this.name;
            ledCtrl.num = getNum() + "";
            // Only enabled points are sent, sorted by time, so brightness.admin below is set to
            // "1" for each one; disabled points are left out of the request.
            List<SsaBrightnessItem> changedItemList = new ArrayList<>();
            for (SsaBrightnessItem item : itemList)
                if (item.isEnable())
                    changedItemList.add(item);
            Collections.sort(changedItemList,
                    new Comparator<SsaBrightnessItem>() {
                        @Override
                        public int compare(SsaBrightnessItem lhs,
                                           SsaBrightnessItem rhs) {
                            return lhs.time - rhs.time;
                        }
                    });
            // i counts the filled member slots and is reused below for the sel loops.
            int i = 0;
            for (SsaBrightnessItem changedItem : changedItemList) {
                Brightness brightness = ledCtrl.member.get(i);
                brightness.admin = changedItem.isEnable() ? "1" : "0";
                brightness.time = changedItem.getTime() + "";
                brightness.percentage = changedItem.getBrightness() + "";
                i++;
            }
            // Every sel slot is first cleared to ssid and slot "0" with the other fields nulled,
            // so interfaces no longer selected are not sent.
            for (i = 0; i < ledCtrl.sel.size(); i++) {
                LEDInterface ledInterface = ledCtrl.sel.get(i).led_if;
                ledInterface.ssid = "0";
                ledInterface.slot = "0";
                ledInterface.name = null;
                ledInterface.type = null;
                ledInterface.value = null;
            }
            i = 0;
            // Selected interfaces fill sel slots in device order and then list order. The request
            // must have at least as many sel slots as there are selections.
            for (SsaDevice pwm_item : pwmDeviceList) {
                for (SsaSubDevice item : pwm_item.subDevList) {
                    if (item.isSelected()) {
                        LEDInterface ledInterface = ledCtrl.sel.get(i).led_if;
                        ledInterface.ssid = item.getSsid() + "";
                        ledInterface.slot = item.getSlot() + "";
                        i++;
                    }
                }

            }
            int week = 0;
            // This rebuilds the mask from bits 0 to 6 only, so bit 7 is never sent back. An
            // all-days schedule goes out as 127, and days 0 and 1 alone give week = 3.
            for (i = 0; i < weekdays.length; i++) {
                if (weekdays[i])
                    week |= 1 << i;
            }
            ledCtrl.week = week + "";
            RemoteCtrl.httpPost(ledCtrl.toJSON(), RemoteCtrl.OP_SET, false, new HttpResponseTextResolver() {
                @Override
                public boolean parseText(String text) {
                    return false;
                }
            });
            return getCtrlLightItemInfo(this.getNum());
        }

        /**
         * A light schedule point; admin 1 marks it enabled, and submitChange sends only enabled
         * points.
         */
        static class SsaBrightnessItem extends SsaJsonObject {
            private int time;
            private int brightness;
            private boolean enable;

            public boolean isEnable() {
                return enable;
            }

            public void setEnable(boolean enable) {
                this.enable = enable;
            }

            public int getTime() {
                return time;
            }

            public void setTime(int time) {
                this.time = time;
            }

            public int getBrightness() {
                return brightness;
            }

            public void setBrightness(int brightness) {
                this.brightness = brightness;
            }

            @Override
            public void parseJson() {
                super.parseJson();
                setEnable(getInt("admin", 0) == 1);
                setTime(getInt("time", 0));
                setBrightness(getInt("percentage", 0));
            }

        }

        /**
         * Reads type from the interface's JSON; only 1 counts as an LED.
         */
        public static boolean isLed(SsaSubDevice item) {
			return item.getInt("type", 0) == 1;
		}

	}

    /**
     * Holds one pause controller: its name and pause delay, the module/socket tree with per-socket
     * delays, and the water-level and wave controllers it masks. It extends SsaCommonItem
     * directly, so its submitChange returns a boolean rather than a refreshed item.
     */
    static class CtrlOnekeyPauseItemInfo extends SsaCommonItem {
        public static final int MAX_POWER_PACKET_SIZE = 8;
        public List<SsaDevice> deviceList = new ArrayList<>();
        public Map<Integer, SsaDevice> deviceMap = new HashMap<>();
        public List<SsaWaterLevel> waterLevelList = new ArrayList<>();
        public Map<Integer, SsaWaterLevel> waterMap = new HashMap<>();
        public List<SsaWave> waveList = new ArrayList<>();
        public Map<Integer, SsaWave> waveMap = new HashMap<>();
        public String name;
        public int delay;

        public CtrlOnekeyPauseItemInfo() {
        }

        /**
         * 0 to 255 inclusive: 255 passes, while 256 and -1 fail.
         */
        public static boolean checkDelay(int delay) {
            if (delay >= 0 && delay < 256)
                return true;
            return false;
        }

        public int getDelay() {
            return delay;
        }

        public void setDelay(int delay) {
            this.delay = delay;
        }

        /**
         * Builds a PauseCtrl with the name and pause delay, clears every member socket, then fills
         * members in order with the selected sockets and their delays. Water-level and wave masks
         * are reset to num "-1" and then set for each selected controller. Posts with OP_SET and
         * returns true without looking at the reply; unlike the other editors, it does not read
         * the item back.
         */
        public boolean submitChange() {
            PauseCtrl pCtrl = new PauseCtrl(16, 4, MAX_POWER_PACKET_SIZE);
            pCtrl.name = name;
            pCtrl.pause = delay + "";

            // reset powerSockets
            for (Member member : pCtrl.member) {
                // Cleared slots hold ssid and slot "0", so sockets no longer selected are not
                // sent.
                member.power_socket.bi.ssid = "0";
                member.power_socket.slot = "0";
                member.power_socket.owner = null;
                member.power_socket.bi.name = null;
            }

            int i = 0;
            for (SsaDevice device : deviceList) {
                for (SsaPowerPacket packet : device.powerPocketList)
                    if (packet.isSelected()) {
                        // The i-th selected socket, in device and then list order, fills member i
                        // with its delay, ssid and slot. There must be a member slot for each
                        // selection.
                        Member member = pCtrl.member.get(i);
                        member.delay = packet.getDelay() + "";
                        member.power_socket.bi.ssid = packet.getSsid() + "";
                        member.power_socket.slot = packet.getSlot() + "";
                        i++;
                    }
            }
            // reset waterLevels
            for (WaterCtrlMask wMask : pCtrl.watermask)
                wMask.waterLeve_ctrl.num = "-1";
            // Masks are indexed by the controller's own num, so a selected controller with num 2
            // sets watermask entry 2 to "2". Each selected num must be a valid index, and
            // unselected entries keep -1.
            for (SsaWaterLevel item : waterLevelList) {
                if (item.isSelected())
                    pCtrl.watermask.get(item.getNum()).waterLeve_ctrl.num = item
                            .getNum() + "";
            }
            // reset waves
            for (WaveCtrlMask wMask : pCtrl.wavemask) {
                wMask.wave_ctrl.num = "-1";
                wMask.wave_ctrl.name = null;
            }
            // Waves work the same way through wavemask, indexed by num.
            for (SsaWave item : waveList) {
                if (item.isSelected())
                    pCtrl.wavemask.get(item.getNum()).wave_ctrl.num = item
                            .getNum() + "";
            }
            // getNum reads the wrapped JSON, with -1 when it has no num.
            pCtrl.num = getNum() + "";
            RemoteCtrl.httpPost(pCtrl.toJSON(), RemoteCtrl.OP_SET, false, new HttpResponseTextResolver() {
                @Override
                public boolean parseText(String text) {
                    return true;
                }
            });
            return true;
        }

        /**
         * A socket with its per-socket delay and selection; getCtrlOnekeyPauseItemInfo sets both
         * from the member list.
         */
        static class SsaPowerPacket extends SsaCommonItem {
            private int delay;
            private boolean selected;

            public int getDelay() {
                return delay;
            }

            public void setDelay(int delay) {
                this.delay = delay;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }

        /**
         * A module with its sockets in reply order and by slot. Both collections hold the same
         * packet objects, and both stay null for a module with no sockets.
         */
        static class SsaDevice extends SsaCommonItem {
            public List<SsaPowerPacket> powerPocketList;
            public Map<Integer, SsaPowerPacket> packetMap;
        }

        /**
         * Water-level controller that the pause can mask; selected means it is sent in watermask.
         */
        static class SsaWaterLevel extends SsaCommonItem {
            private boolean selected;

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }

        static class SsaWave extends SsaCommonItem {
            private boolean selected;

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }

    //定時
    static class CtrlWaterLevelItemInfo  extends BaseCtrlItemInfo{

        /**
         * A start-end pair from one entry of times; selected decides whether submitChange sends
         * it.
         */
        static class TimeRange {
            private int start;
            private int end;
            private boolean selected;

            public int getStart() {
                return start;
            }

            public void setStart(int start) {
                this.start = start;
            }

            public int getEnd() {
                return end;
            }

            public void setEnd(int end) {
                this.end = end;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }

        private String name;
        private boolean full;
        private int protection;
        private int hysteresis;
        private int max;
        /**
         * These lists and maps are filled by getCtrlWaterLevelItemInfo, not by parseJson.
         */
        public List<SsaSubDevice> groupList = new ArrayList<>();
        public List<SsaDevice> packetDeviceList = new ArrayList<>();
        public Map<Integer, SsaDevice> packetDeviceMap = new HashMap<>();
        public List<SsaDevice> probeDeviceList = new ArrayList<>();
        public Map<Integer, SsaDevice> probeDeviceMap = new HashMap<>();
        /**
         * All seven entries stay null until parseJson fills them; getWeekdays and submitChange
         * unbox them.
         */
        private Boolean[] weekdays = new Boolean[7];
        public List<TimeRange> timeRangeList = new ArrayList<>();

        CtrlWaterLevelItemInfo() {
            // Gives parseJson one range to fill and submitChange one range to send.
            timeRangeList.add(new TimeRange());
        }

        @Override
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean getWeekdays(int wday) {return weekdays[wday];}
        public void setWeekdays(int wday, boolean isSelected) {weekdays[wday] = isSelected;}

        public boolean isFull() { return full;}
        public void setFull(boolean full) {this.full = full;}

        public int getProtection() {return protection;}
        public void setProtection(int protection) {this.protection = protection;}

        public int getHysteresis() {return hysteresis;}
        public void setHysteresis(int hysteresis) {this.hysteresis = hysteresis;}

        public int getMax() {return max;}
        public void setMax(int max) {this.max = max;}

        public int getGroupSize() {return groupList.size();}

        /**
         * Hysteresis 2 to 255 inclusive; checkMax allows 0 to 255.
         */
        public static boolean checkHysteresis(int value) {return value >= 2 && value <= 255;}
        public static boolean checkMax(int value) {return value >= 0 && value <= 255;}

        /**
         * Copies name, day mask, time ranges, the full flag, protection, hysteresis and max from
         * the wrapped JSON. The device lists are left to the reader.
         */
        @Override
        public void parseJson() {
            super.parseJson();
            setName(super.getName());

            // bit 7 set means every day of the week
            int _weekdays = getInt("week", 0);
            if(( _weekdays & 128) == 128)
                _weekdays = 127;

            for(int i = 0; i < 7; i++) {
                setWeekdays(i, (_weekdays & (1 << i)) != 0);
            }

            // times is a comma list such as "480-600,720-780". Only as many entries as
            // timeRangeList holds are read, one here, so the second entry is ignored. An empty
            // times string gives one empty entry, which is skipped.
            String times[] = getString("times", "").split(",");

            int size = 0;
            if(times.length > timeRangeList.size())
                size = timeRangeList.size();
            else
                size = times.length;

            for(int i = 0; i < size; i++) {
                String hour[] = times[i].split("-");
                // Entries that are not exactly "start-end" are skipped. A non-numeric part makes
                // Integer.parseInt throw NumberFormatException out of parseJson.
                if(hour.length == 2) {
                    TimeRange tr = timeRangeList.get(i);
                    tr.setSelected(true);
                    tr.setStart(Integer.parseInt(hour[0]));
                    tr.setEnd(Integer.parseInt(hour[1]));
                }
            }

            // Only cond 1 sets full; any other value or a missing key clears it.
            setFull(getInt("cond", 0) == 1);
            setProtection(getInt("protection", 0));
            setHysteresis(getInt("hysteresis", 0));
            setMax(getInt("max", 0));
        }

        /**
         * Sizes both the request here and the read in getCtrlWaterLevelItemInfo, so the member
         * slot counts match.
         */
        public static final int MAX_POWER_PACKET_SIZE = 4;

        /**
         * Writes every field into a new WaterLevelCtrl, clears and refills the member sockets, and
         * sets the trigger from the selected probe and the group mask from groupList. It then
         * posts with OP_SET, ignores the reply and returns a fresh read.
         */
        @Override
        public BaseCtrlItemInfo submitChange() {
            WaterLevelCtrl q = new WaterLevelCtrl(MAX_POWER_PACKET_SIZE);

            //group & member & probe
            q.num = "" + getNum();
            q.name = getName();

            // full goes back as cond 1 or 0, the form parseJson reads.
            q.cond = "" + (isFull() ? 1 : 0);
            q.protection = "" + getProtection();
            q.hysteresis = "" + getHysteresis();
            q.max = "" + getMax();

            int week = 0;
            // This is the inverse of parseJson. For example, days 0 and 2 give 1 | 4 = 5. Bit 7
            // is never set here.
            for (int i = 0; i < 7; i++) {
                // This unboxes a Boolean. Every entry must have been set, by parseJson or
                // setWeekdays, before this runs.
                if (weekdays[i])
                    week |= 1 << i;
            }
            q.week = "" + week;

            // Two selected ranges 480-600 and 720-780 give "480-600,720-780," before the last
            // comma is cut. With none selected, times goes out empty.
            StringBuilder sb = new StringBuilder();

            for(TimeRange tr : timeRangeList) {
                if(tr.isSelected()) {
                    sb.append(String.format("%d-%d,", tr.getStart(), tr.getEnd()));
                }
            }
            // drop the trailing comma
            if (sb.length() > 0) {
                sb.replace(sb.length() - 1, sb.length(), "");
            }
            q.times = sb.toString();

            // Every member slot is cleared first so sockets no longer selected are not sent.
            for (int i = 0; i < q.member.size(); i++) {
                PowerSocket packet = q.member.get(i).power_socket;
                packet.bi.ssid = "0";
                packet.slot = "0";
                packet.owner = null;
                packet.bi.name = null;
            }

            {
                // Selected sockets fill member slots in device and then slot order; there must be
                // at least as many slots as selections.
                int idx = 0;
                for (SsaDevice device : packetDeviceList) {
                    for (SsaSubDevice packet : device.subDevList) {
                        if (packet.isSelected()) {
                            PowerSocket ps = q.member.get(idx).power_socket;
                            ps.bi.ssid = "" + packet.getSsid();
                            ps.slot = "" + packet.getSlot();
                            idx++;
                        }
                    }
                }
            }

            for(SsaDevice device : probeDeviceList) {
                for(SsaSubDevice probe : device.subDevList) {
                    if(probe.isSelected()) {
                        q.trig.bi.ssid = "" + probe.getSsid();
                        q.trig.slot = "" + probe.getSlot();
                        q.trig.bi.name = null;
                        q.trig.value = null;
                        q.trig.owner = null;
                        // The screen keeps one probe selected in the whole list. If none is
                        // selected, trig keeps the values the request constructor gave it.
                        break;
                    }
                }
            }

            // Bit i is set for each selected group i, the reverse of the reading in
            // getCtrlWaterLevelItemInfo. The first and third selected give 1 | 4 = 5.
            int group = 0;
            for(int i = 0; i < groupList.size(); i++) {
                if(groupList.get(i).isSelected()) {
                    group |= 1 << i;
                }
            }

            q.group = "" + group;

            RemoteCtrl.httpPost(q.toJSON(), RemoteCtrl.OP_SET, false, new HttpResponseTextResolver() {
                @Override
                public boolean parseText(String text) {
                    return false;
                }
            });

            return RemoteControl.getCtrlWaterLevelItemInfo(getNum());
        }
    }

    //定時
    static class CtrlDosingItemInfo extends BaseCtrlItemInfo {

        /**
         * A dosing pump entry with a selection flag, set from dmem by getCtrlDosingItemInfo.
         */
        static class SsaDosingPump extends SsaCommonItem {
            private boolean selected;

            public boolean isSelected() {return selected;}
            public void setSelected(boolean selected) {this.selected = selected;}
        }

        /**
         * A module with its pumps in reply order and by slot, both holding the same pump objects.
         */
        static class SsaDevice extends SsaCommonItem {
            public List<SsaDosingPump> pumpList;
            public Map<Integer, SsaDosingPump> pumpMap;
        }

        /**
         * Own copy of num that shadows the base value; parseJson copies it in and submitChange
         * sends it.
         */
        private int num;
        private String name;
        private boolean enable;
        private Boolean[] weekdays = new Boolean[7];
        private int count;
        private int ml;
        private int timeStart;
        private int timeEnd;
        public List<SsaDevice> deviceList = new ArrayList<>();
        public Map<Integer, SsaDevice> deviceMap = new HashMap<>();

        public CtrlDosingItemInfo() {
        }

        /**
         * count 0 to 100 inclusive, and checkMl allows ml 0 to 1000.
         */
        public boolean checkCount() { return count >= 0 && count <= 100; }
        public boolean checkMl() { return ml >= 0 && ml <= 1000; }
        /**
         * The window length times 60 must be at least twice the count. Start 8, end 10 and count
         * 60 give 120 >= 120 and pass, while count 61 fails.
         */
        public boolean checkTime() { return (timeEnd - timeStart) * 60 >= (count << 1); }

        @Override
        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        @Override
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isEnable() { return enable;}
        public void setEnable(boolean enable) { this.enable = enable; }

        public boolean getWeekdays(int wday) {return weekdays[wday];}
        public void setWeekdays(int wday, boolean isSelected) {weekdays[wday] = isSelected;}

        public int getCount() { return count; }
        public void setCount(int count) { this.count = count; }

        public int getMl() { return ml; }
        public void setMl(int ml) { this.ml = ml; }

        public int getTimeStart() { return timeStart; }
        public void setTimeStart(int timeStart) { this.timeStart = timeStart; }

        public int getTimeEnd() { return timeEnd; }
        public void setTimeEnd(int timeEnd) { this.timeEnd = timeEnd; }

        /**
         * Copies name, num, admin flag, day mask, count, ml and the single time window from the
         * wrapped JSON.
         */
        @Override
        public void parseJson() {
            super.parseJson();
            setName(super.getName());
            setNum(super.getNum());
            // Only admin 1 sets enable.
            setEnable((getInt("admin", 0) == 1));

            // bit 7 set means every day of the week
            int _weekdays = getInt("week", 0);
            if(( _weekdays & 128) == 128)
                _weekdays = 127;

            for(int i = 0; i < 7; i++) {
              setWeekdays(i, (_weekdays & (1 << i)) != 0);
            }

            setCount(getInt("count", 0));
            setMl(getInt("ml", 0));
            // times holds one "start-end" pair, so "8-10" gives start 8 and end 10. Any other
            // number of parts, including an empty string, sets both to 0, and a non-numeric part
            // throws NumberFormatException.
            String times[] = getString("times", "").split("-");

            if(times.length != 2) {
                setTimeStart(0);
                setTimeEnd(0);
            }else {
                setTimeStart(Integer.parseInt(times[0]));
                setTimeEnd(Integer.parseInt(times[1]));
            }
        }

        public static final int MAX_DOSING_PUMP_SIZE = 4;

        /**
         * Writes name, num, count, ml, the time window and the day mask into a DosingCtrl, clears
         * every dmem pump, and fills dmem in order with the selected pumps. It then posts with
         * OP_SET and returns a fresh read.
         */
        @Override
        public BaseCtrlItemInfo submitChange() {
            DosingCtrl q = new DosingCtrl(MAX_DOSING_PUMP_SIZE);
            q.name = name;
            q.num = "" + num;
            q.count = "" + count;
            q.ml = "" + ml;
            // Rebuilt in the same single-pair form parseJson reads, e.g. 8 and 10 give "8-10".
            q.times = timeStart + "-" + timeEnd;

            // Seven bits from weekdays: days 1 and 5 give 2 | 32 = 34. All entries must be set
            // first.
            int week = 0;
            for(int i = 0; i < 7; i++)
            {
                if(weekdays[i])
                    week |= 1 << i;
            }
            q.week = "" + week;

            // Cleared pump slots get empty ssid and slot strings, where the socket-based editors
            // use "0".
            for(int i = 0; i < q.dmem.size(); i++)
            {
                DosingPump pump = q.dmem.get(i).dosing_pump;
                pump.bi.ssid = "";
                pump.slot = "";
                pump.bi.name = null;
                pump.owner = null;
            }


            // Selected pumps fill dmem slots in module order and then list order; each selection
            // needs a slot.
            int idx = 0;
            for(SsaDevice d : deviceList) {
                for(SsaDosingPump p : d.pumpList) {
                    if(p.isSelected()) {
                        q.dmem.get(idx).dosing_pump.bi.ssid = "" + p.getSsid();
                        q.dmem.get(idx).dosing_pump.slot = "" + p.getSlot();
                        idx++;
                    }
                }
            }

            RemoteCtrl.httpPost(q.toJSON(), RemoteCtrl.OP_SET, false, new HttpResponseTextResolver() {
                @Override
                public boolean parseText(String text) {
                    return false;
                }
            });

            return RemoteControl.getCtrlDosingItemInfo(num);
        }
    }

    //風扇
    static class CtrlFanItemInfo  extends BaseCtrlItemInfo{

        /**
         * Also sizes the request in getCtrlFanItemInfo.
         */
        public static final int MAX_PWM_SIZE = 2;
        private String name;
        private int fullLoadTemp;
        private int startTemp;
        public List<SsaSubDevice> groupList = new ArrayList<>();
        public List<SsaDevice> tempDeviceList = new ArrayList<>();
        public Map<Integer, SsaDevice> tempDeviceMap = new HashMap<>();
        public List<SsaDevice> pwmDeviceList = new ArrayList<>();
        public Map<Integer, SsaDevice> pwmDeviceMap = new HashMap<>();

        @Override
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Stored raw in tenths of ℃ and converted for display by getTemp and transTemp in the unit
         * gSystemTemp selects.
         */
        public String getStartTemp() {return getTemp(startTemp);}
        public void setStartTemp(String temperature) {this.startTemp = transTemp(temperature);}

        public String getFullLoadTemp() {return getTemp(fullLoadTemp);}
        public void setFullLoadTemp(String temperature) {this.fullLoadTemp = transTemp(temperature);}

        /**
         * Compares raw tenths of ℃ whatever the display unit: full load must be at least 0.5 ℃
         * above start. Start 250 with max 255 passes, and max 254 fails.
         */
        public boolean checkTempSetting() {return (startTemp + 5) <= fullLoadTemp;}

        /**
         * start and max are kept raw; only the getters and setters convert them.
         */
        @Override
        public void parseJson() {
            super.parseJson();
            setName(super.getName());
            startTemp = getInt("start", 0);
            fullLoadTemp = getInt("max", 0);
        }

        /**
         * Writes num, name and the two raw temperatures, clears every sel slot and fills the slots
         * with the selected PWM outputs, and sets the trigger from the selected temperature probe.
         * It then posts with OP_SET and returns a fresh read.
         */
        @Override
        public BaseCtrlItemInfo submitChange() {
            FanCtrl q = new FanCtrl(MAX_PWM_SIZE);
            q.num = "" + getNum();
            q.name = getName();
            q.start = "" + startTemp;
            q.max = "" + fullLoadTemp;

            // Clearing every slot first keeps outputs that are no longer selected out of the
            // request.
            for(int i = 0; i < q.sel.size(); i++)
            {
                PwmProbe probe = q.sel.get(i).pwm_probe;
                probe.bi.ssid = "0";
                probe.slot = "0";
                probe.bi.name = null;
                probe.led_or_fan = null;
                probe.value = null;
            }

            // Selected outputs fill sel slots in device and then list order; there must be a slot
            // for each selection.
            int idx = 0;
            for(SsaDevice d : pwmDeviceList) {
                for(SsaSubDevice s : d.subDevList) {
                    if(s.isSelected()) {
                        PwmProbe probe = q.sel.get(idx).pwm_probe;
                        probe.bi.ssid = "" + s.getSsid();
                        probe.slot = "" + s.getSlot();
                        idx++;
                    }
                }
            }

            // Same rule as the water-level trigger: the one selected sensor sets q.trig.
            for(SsaDevice d : tempDeviceList) {
                for(SsaSubDevice s : d.subDevList) {
                    if(s.isSelected()) {
                        q.trig.bi.ssid = "" + s.getSsid();
                        q.trig.slot = "" + s.getSlot();
                        q.trig.bi.name = null;
                        q.trig.value = null;
                        q.trig.owner = null;
                        break;
                    }
                }
            }

            RemoteCtrl.httpPost(q.toJSON(), RemoteCtrl.OP_SET, false, new HttpResponseTextResolver() {
                @Override
                public boolean parseText(String text) {
                    return false;
                }
            });


            return RemoteControl.getCtrlFanItemInfo(getNum());
        }

        /**
         * admin 0 is ℃, so entry 0 of the resource array holds the ℃ label.
         */
        public static String getStartTempStr() {
            String start_temp_str[] = StApplication.getContext().getResources().getStringArray(R.array.start_temp_str);
            String result = RemoteCtrl.gSystemTemp.admin == 0 ? start_temp_str[0] : start_temp_str[1];
            return result;
        }

        public static String getFullLoadTempStr() {
            String full_speed_temp_str[] = StApplication.getContext().getResources().getStringArray(R.array.full_speed_temp_str);
            String result = RemoteCtrl.gSystemTemp.admin == 0 ? full_speed_temp_str[0] : full_speed_temp_str[1];
            return result;
        }

        public static boolean checkTempRange(String s) {
            // Non-numeric input is out of range, and null throws NullPointerException.
            double fTemp;
            try {
                fTemp = Double.parseDouble(s);
            } catch (NumberFormatException e) {
                return false;
            }

            // In ℃ mode -10 and 100 both pass, since the limits are compared with < and >.
            if(RemoteCtrl.gSystemTemp.admin == 0) {
                if(fTemp < -10.000000953674316 || fTemp > 100.0)
                    return false;
            }else {
                if(fTemp < 14.000000953674316 || fTemp > 212.10000610351562)
                    return false;
            }

            return true;
        }

        /**
         * Entry 0 is the ℃ message, chosen when admin is 0.
         */
        public static String getTempRangeErrorMessage(){
            String ERROR_FAN_PWM_CONTROL_TEMPERATURE_VALUE_FAIL[] = StApplication.getContext().getResources().getStringArray(R.array.ERROR_FAN_PWM_CONTROL_TEMPERATURE_VALUE_FAIL);
            String result = RemoteCtrl.gSystemTemp.admin == 0 ? ERROR_FAN_PWM_CONTROL_TEMPERATURE_VALUE_FAIL[0] : ERROR_FAN_PWM_CONTROL_TEMPERATURE_VALUE_FAIL[1];
            return result;
        }
    }

    //延遲開
    static class CtrlDelayItemInfo  extends BaseCtrlItemInfo{
        /**
         * 0 to 255 inclusive.
         */
        public static boolean checkDelay(int value){ return value >= 0 && value <= 255;}

        private String name;
        private int delay;

        @Override
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getDelay() { return delay;}
        public void setDelay(int delay) { this.delay = delay; }

        /**
         * Copies name and delay, with 0 for a missing delay.
         */
        @Override
        public void parseJson() {
            super.parseJson();
            setName(super.getName());
            setDelay(getInt("delay", 0));
        }

        /**
         * Sizes both this request and the one in getCtrlDelayItemInfo.
         */
        public static final int MAX_POWER_PACKET_SIZE = 4;

        /**
         * Same member and group handling as the timer: clear every member socket, fill the slots
         * with the selected sockets in order, and build the group bit mask. It then posts with
         * OP_SET and returns a fresh read.
         */
        @Override
        public BaseCtrlItemInfo submitChange() {
            DelayCtrl q = new DelayCtrl(MAX_POWER_PACKET_SIZE);
            q.num = "" + getNum();
            q.name = getName();
            q.delay = "" + getDelay();

            // Cleared slots hold ssid and slot "0", so sockets no longer selected are not sent.
            for(int i = 0; i < q.member.size(); i++)
            {
                PowerSocket packet = q.member.get(i).power_socket;
                packet.bi.ssid = "0";
                packet.slot = "0";
                packet.owner = null;
                packet.bi.name = null;
            }

            // Selected sockets fill member slots in device and then list order; each selection
            // needs a slot.
            int idx = 0;
            for(SsaDevice d : packetDeviceList) {
                for(SsaSubDevice s : d.subDevList) {
                    if(s.isSelected()) {
                        PowerSocket packet = q.member.get(idx).power_socket;
                        packet.bi.ssid = "" + s.getSsid();
                        packet.slot = "" + s.getSlot();
                        idx++;
                    }
                }
            }

            // Bit i is set for each selected group i, so selecting only the second group gives 2.
            int group = 0;
            for(int i = 0; i < groupList.size(); i++)
            {
                if(groupList.get(i).isSelected())
                    group |= 1 << i;
            }

            q.group = "" + group;

            RemoteCtrl.httpPost(q.toJSON(), RemoteCtrl.OP_SET, false, new HttpResponseTextResolver() {
                @Override
                public boolean parseText(String text) {
                    return false;
                }
            });

            return RemoteControl.getCtrlDelayItemInfo(getNum());
        }

        /**
         * Filled by getCtrlDelayItemInfo; submitChange reads the selections back from them.
         */
        public List<SsaDevice> packetDeviceList = new ArrayList<>();
        public Map<Integer, SsaDevice> packetDeviceMap = new HashMap<>();
        public List<SsaSubDevice> groupList = new ArrayList<>();
    }

    /**
     * Holds one timer: its name, day mask, up to four time ranges, and the socket and group
     * selections filled by getCtrlTimerItemInfo.
     */
    static class CtrlTimerItemInfo extends BaseCtrlItemInfo {
        @Override
        public void parseJson() {
            super.parseJson();
            setName(super.getName());

            // bit 7 set means every day of the week
            int _weekdays = this.getInt("week", 0);
            if ((_weekdays & 0X80) == 0x80)
                _weekdays = 0x7F;
            for (int i = 0; i < 7; i++)
                setWeekdays(i, (1 << i & _weekdays) != 0);

            // Up to four entries are read, one per slot: "60-120,300-360" fills slots 0 and 1 and
            // leaves slots 2 and 3 unselected.
            String[] times = this.getString("times","").split(",");
            int size;
            if (times.length > timeRangeList.size())
                size = timeRangeList.size();
            else
                size = times.length;
            for (int i = 0; i < size; i++) {
                String[] time = times[i].split("-");
                if (time.length == 2) {
                    TimeRange tr = timeRangeList.get(i);
                    tr.setSelected(true);
                    tr.setStart(Integer.parseInt(time[0]));
                    tr.setEnd(Integer.parseInt(time[1]));
                }
            }

        }

        /**
         * Writes num, name, day mask and the selected ranges into a TimeCtrl, clears every member
         * socket and refills it from the selection, and sets the group mask. It then posts with
         * OP_SET and returns a fresh read.
         */
        @Override
        public BaseCtrlItemInfo submitChange() {
            TimeCtrl q = new TimeCtrl(MAX_POWER_PACKET_SIZE);

            q.num = "" + getNum();
            q.name = getName();

            // weekdays holds Boolean objects, so all seven must have been set, as parseJson
            // does, before this runs.
            int week = 0;
            for (int i = 0; i < 7; i++) {
                if (weekdays[i])
                    week |= (1 << i);
            }
            q.week = "" + week;
            StringBuilder sb = new StringBuilder();
            for (TimeRange tr : timeRangeList) {
                if (tr.isSelected()) {
                    sb.append(String.format("%d-%d,", tr.getStart(), tr.getEnd()));
                }
            }
            // Drops the trailing comma; with no range selected, times is "".
            if (sb.length() > 0) {
                sb.replace(sb.length() - 1, sb.length(), "");
            }
            q.times = sb.toString();

            // Cleared slots hold ssid and slot "0", so sockets no longer selected are not sent.
            for (int i = 0; i < q.member.size(); i++) {
                PowerSocket packet = q.member.get(i).power_socket;
                packet.bi.ssid = "0";
                packet.slot = "0";
                packet.owner = null;
                packet.bi.name = null;
            }
            // Selected sockets fill member slots in device and then list order; the number of
            // selections must not exceed q.member.size().
            int idx = 0;
            for (SsaDevice device: packetDeviceList) {
                for (final SsaSubDevice packet : device.subDevList) {
                    if (packet.isSelected()) {
                        PowerSocket ps = q.member.get(idx).power_socket;
                        ps.bi.ssid = "" + packet.getSsid();
                        ps.slot = "" + packet.getSlot();
                        ++idx;
                    }
                }
            }

            // Bit i for each selected group i, so groups 0 and 1 selected give 3.
            int group = 0;
            for (int i = 0; i < groupList.size(); i++) {
                if (groupList.get(i).isSelected()) {
                    group |= (1 << i);
                }
            }
            q.group = "" + group;

            RemoteCtrl.httpPost(q.toJSON(), RemoteCtrl.OP_SET, false, new HttpResponseTextResolver() {
                @Override
                public boolean parseText(String text) {

                    return false;
                }
            });
            return RemoteControl.getCtrlTimerItemInfo(getNum());
        }

        static class TimeRange {
            private int start;
            private int end;
            private boolean selected;

            public int getStart() {
                return start;
            }

            public void setStart(int start) {
                this.start = start;
            }

            public int getEnd() {
                return end;
            }

            public void setEnd(int end) {
                this.end = end;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
        private String name;
        private Boolean[] weekdays = new Boolean[7];
        public List<TimeRange> timeRangeList = new ArrayList<>();
        /**
         * Created in the constructor, so submitChange can iterate them even if no reader filled
         * them.
         */
        public List<SsaDevice> packetDeviceList;
        public Map<Integer, SsaDevice> packetDeviceMap;
        public List<SsaSubDevice> groupList;

        /**
         * Four fixed slots, which cap how many ranges parseJson reads.
         */
        CtrlTimerItemInfo() {
            timeRangeList.add(new TimeRange());
            timeRangeList.add(new TimeRange());
            timeRangeList.add(new TimeRange());
            timeRangeList.add(new TimeRange());
            packetDeviceList = new ArrayList<>();
            packetDeviceMap = new HashMap<>();
            groupList = new ArrayList<>();
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean getWeekdays(int wday) {
            return weekdays[wday];
        }

        public void setWeekdays(int wday, boolean isSelected) {
            weekdays[wday] = isSelected;
        }

        /**
         * Sizes the TimeCtrl in submitChange and in getCtrlTimerItemInfo.
         */
        static final public int MAX_POWER_PACKET_SIZE = 8;
    }

    /**
     * Holds one wave controller: its schedule, flow and wave modes, pump slots with their p1 and
     * p2, and the timing values p1, p2, p1_p2 and p2_p1 kept as hundredths.
     */
    static class CtrlWaveItemInfo extends BaseCtrlItemInfo {

        /**
         * Writes name, the timing values, the two modes, the day mask and the selected ranges into
         * a WaveCtrl, then one pmem entry per pump slot. It posts with OP_SET, ignores the reply
         * and returns a fresh read.
         */
        @Override
        public BaseCtrlItemInfo submitChange() {
            WaveCtrl q = new WaveCtrl(MAX_PUMP_SIZE);

            q.num = "" + getNum();
            q.name = getName();
            // Timing values go out raw, in hundredths, as parseJson read them.
            q.p1 = "" + p1;
            q.p2 = "" + p2;

            q.wave = "" + getWaveMode();
            q.flow = "" + getFlowMode();

            // In WAVE_MODE_SURGE, p1_p2 and p2_p1 are left as the WaveCtrl constructor set them.
            if (getWaveMode() != WAVE_MODE_SURGE) {
                q.p1_p2 = "" + p1_p2;
                q.p2_p1 = "" + p2_p1;
            }

            // weekdays entries are Boolean, so all of them must be set, by parseJson or
            // setWeekdays, before this loop.
            int week = 0;
            for (int i = 0; i < 7; i++) {
                if (weekdays[i])
                    week |= (1 << i);
            }
            q.week = "" + week;
            StringBuilder sb = new StringBuilder();
            // Selected ranges are joined as "start-end" with commas, the form parseJson reads.
            for (TimeRange tr : timeRangeList) {
                if (tr.isSelected()) {
                    sb.append(String.format("%d-%d,", tr.getStart(), tr.getEnd()));
                }
            }
            if (sb.length() > 0) {
                sb.replace(sb.length() - 1, sb.length(), "");
            }
            q.times = sb.toString();

            // Sends one entry per pump slot, so pumps needs at least MAX_PUMP_SIZE non-null
            // entries. A slot whose pump is null sends zeros for ssid, slot, p1 and p2.
            for (int i = 0; i < MAX_PUMP_SIZE; i++) {
                VDMList vdm = q.pmem.get(i);
                SsaWaveInf wave = null;
                if (pumps[i].pump != null)
                    wave = pumps[i];
                if (wave == null) {
                    vdm.inf.bi.ssid = "0";
                    vdm.inf.slot = "0";
                    vdm.p1 = "0";
                    vdm.p2 = "0";
                } else {
                    vdm.inf.bi.ssid = "" + wave.pump.getSsid();
                    vdm.inf.slot = "" + wave.pump.getSlot();
                    vdm.p1 = "" + wave.getP1();
                    vdm.p2 = "" + wave.getP2();

                }
            }

            RemoteCtrl.httpPost(q.toJSON(), RemoteCtrl.OP_SET, false, new HttpResponseTextResolver() {
                @Override
                public boolean parseText(String text) {

                    return false;
                }
            });
            return RemoteControl.getCtrlWaveItemInfo(getNum());
        }

        /**
         * One pump slot: the chosen interface in pump, null when the slot is empty, and the slot's
         * own p1 and p2 as raw integers.
         */
        static class SsaWaveInf extends SsaSubDevice {
            public SsaSubDevice pump;
            private int p1;
            private int p2;

            public int getP1() {
                return p1;
            }

            public void setP1(int p1) {
                this.p1 = p1;
            }

            public int getP2() {
                return p2;
            }

            public void setP2(int p2) {
                this.p2 = p2;
            }
        }
        static class TimeRange {
            private int start;
            private int end;
            private boolean selected;

            public int getStart() {
                return start;
            }

            public void setStart(int start) {
                this.start = start;
            }

            public int getEnd() {
                return end;
            }

            public void setEnd(int end) {
                this.end = end;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
        public static final int PUMP_NO_ORDER = 0x7fffffff;

        private String name;
        private Boolean[] weekdays;
        private int flowMode;
        private int waveMode;

        private int p1;

        private int p2;

        private int p1_p2;

        private int p2_p1;

        public List<TimeRange> timeRangeList;

        /**
         * Four empty time ranges and empty device lists. pumps stays null until
         * getCtrlWaveItemInfo sizes it from pmem.
         */
        CtrlWaveItemInfo() {
            timeRangeList = new ArrayList<>();
            timeRangeList.add(new TimeRange());
            timeRangeList.add(new TimeRange());
            timeRangeList.add(new TimeRange());
            timeRangeList.add(new TimeRange());
            weekdays = new Boolean[7];
            waveDeviceList = new ArrayList<>();
            waveDeviceMap = new HashMap<>();
            pumpList = new ArrayList<>();
        }

        public List<SsaDevice> waveDeviceList;
        public Map<Integer, SsaDevice> waveDeviceMap;
        public List<SsaSubDevice> pumpList;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * One entry per pmem element. submitChange and makeFlowModeString both index it, so it
         * must be set first.
         */
        public SsaWaveInf[] pumps;

        public boolean getWeekdays(int wday) {
            return weekdays[wday];
        }

        public void setWeekdays(int wday, boolean isSelected) {
            weekdays[wday] = isSelected;
        }

        public int getFlowMode() {
            return flowMode;
        }

        public void setFlowMode(int flowMode) {
            this.flowMode = flowMode;
        }

        /**
         * value indexes interface_config_string, so value 1 gives "(" + entry 1 + ")". A value
         * outside the array throws ArrayIndexOutOfBoundsException.
         */
        public static String getTypeName(SsaSubDevice pump) {
            int type;
            type = pump.getInt("value", 0);
            return "(" + interface_config_string[type] + ")";
        }

        /**
         * Builds a text of the pumps that are set, in slot order and shaped by the flow mode; each
         * name is followed by its type in parentheses. Modes without a case, such as 1, give an
         * empty string.
         */
        public String makeFlowModeString() {
            String s = "";
            StringBuilder sb = new StringBuilder();
            switch (getFlowMode()) {
                // Case 0 gives one line, with names joined by " | " and the final separator
                // removed, so pumps A and B (each name with its type suffix) give "A | B".
                case 0:
                    for (int i = 0; i < pumps.length; i++) {
                        SsaSubDevice pump = pumps[i].pump;
                        if (pump != null) {
                            sb.append(pump.getName() + getTypeName(pump) + " | ");
                        }
                    }
                    s = sb.toString().replaceAll(" \\| $", "");
                    break;
                // Case 2 gives one pump per line, each ending in a newline.
                case 2:
                    for (int i = 0; i < pumps.length; i++) {
                        SsaSubDevice pump = pumps[i].pump;
                        if (pump != null) {
                            sb.append(pump.getName()  + getTypeName(pump) + "\n");
                        }
                    }
                    s = sb.toString();
                    break;
                // Case 3 lists the pumps forward and then backward, so A and B give the four lines
                // A, B, B, A.
                case 3:
                    for (int i = 0; i < pumps.length; i++) {
                        SsaSubDevice pump = pumps[i].pump;
                        if (pump != null) {
                            sb.append(pump.getName()  + getTypeName(pump) + "\n");
                        }
                    }
                    for (int i = pumps.length - 1; i > -1; i--) {
                        SsaSubDevice pump = pumps[i].pump;
                        if (pump != null) {
                            sb.append(pump.getName()  + getTypeName(pump) + "\n");
                        }
                    }
                    s = sb.toString();
                    break;
                // Case 4: the first loop appends the growing prefix as one line per pump, and the
                // second loop cuts the leading name each time and appends what remains. With A and
                // B the first loop adds "A" and "A | B", and the second adds "B" and then an empty
                // string, so the result is "A\nA | B\nB\n".
                case 4:
                    StringBuilder sb2 = new StringBuilder();
                    for (int i = 0; i < pumps.length; i++) {
                        SsaSubDevice pump = pumps[i].pump;
                        if (pump != null) {
                            sb.append(pump.getName()  + getTypeName(pump) + " | ");
                            sb2.append(sb.toString().replaceAll(" \\| $", "\n"));
                        }
                    }
                    for (int i = 0; i < pumps.length; i++) {
                        SsaSubDevice pump = pumps[i].pump;
                        if (pump != null) {
                            String name = pump.getName()  + getTypeName(pump) + " | ";
                            sb = sb.replace(0, name.length(), "");
                            sb2.append(sb.toString().replaceAll(" \\| $", "\n"));
                        }
                    }
                    s = sb2.toString();
                    break;

                // Case 5: lines grow from the first pump to all of them and then shrink back,
                // since list collects the same lines newest first. A and B give A, A | B, A | B,
                // A.
                case 5:
                    StringBuilder sb3 = new StringBuilder();
                    List<String> list = new LinkedList<>();
                    for (int i = 0; i < pumps.length; i++) {
                        SsaSubDevice pump = pumps[i].pump;
                        if (pump != null) {
                            sb.append(pump.getName()  + getTypeName(pump) + " | ");
                            sb3.append(sb.toString().replaceAll(" \\| $", "\n"));
                            list.add(0, sb.toString().replaceAll(" \\| $", "\n"));
                        }
                    }
                    for (String st: list) {
                        sb3.append(st);
                    }
                    s = sb3.toString();
                    break;

            }

            return s;
        }

        public int getWaveMode() {
            return waveMode;
        }

        public void setWaveMode(int waveMode) {
            this.waveMode = waveMode;
        }

        /**
         * Formats raw hundredths as text with two decimals in the US locale, so 250 gives "2.50"
         * whatever the device locale.
         */
        private static String Int2DoubleString(int v) {
            return String.format(Locale.US, "%.2f", v / 100.);
        }

        /**
         * "2.5" becomes 250, rounded to the nearest hundredth, and a non-numeric string throws
         * NumberFormatException.
         */
        private static int DoubleString2Int(String v) {
            return (int) Math.round(Double.parseDouble(v) * 100.);
        }

        /**
         * Display form of the raw hundredths, e.g. 150 gives "1.50"; the setter parses such text
         * back.
         */
        public String getP1() {
            return Int2DoubleString(p1);
        }

        public void setP1(String p1) {
            this.p1 = DoubleString2Int(p1);
        }

        public String getP2() {
            return Int2DoubleString(p2);
        }

        public void setP2(String p2) {
            this.p2 = DoubleString2Int(p2);
        }
        public String getP1_p2() {
            return Int2DoubleString(p1_p2);
        }

        public void setP1_p2(String p1_p2) {
            this.p1_p2 = DoubleString2Int(p1_p2);
        }

        public String getP2_p1() {
            return Int2DoubleString(p2_p1);
        }

        public void setP2_p1(String p2_p1) {
            this.p2_p1 = DoubleString2Int(p2_p1);
        }

        /**
         * Raw hundredths 0 to 10000 inclusive, that is 0.00 to 100.00 as displayed.
         */
        private static boolean checkTime(int time) {
            return time >= 0 && time <= 10000;
        }

        public boolean checkP1() {
            return checkTime(p1);
        }

        public boolean checkP2() {
            return checkTime(p2);
        }

        public boolean checkP1_2() {
            return checkTime(p1_p2);
        }

        public boolean checkP2_1() {
            return checkTime(p2_p1);
        }

        /**
         * Copies name, day mask, up to four ranges, both modes and the four timing values, which
         * stay raw in hundredths.
         */
        @Override
        public void parseJson() {
            super.parseJson();
            setName(super.getName());

            // bit 7 set means every day of the week
            int _weekdays = this.getInt("week", 0);
            if ((_weekdays & 0X80) == 0x80)
                _weekdays = 0x7F;
            for (int i = 0; i < 7; i++)
                setWeekdays(i, (1 << i & _weekdays) != 0);

            // Up to four comma-separated "start-end" entries fill the slots in order; extra
            // entries are ignored.
            String[] times = this.getString("times","").split(",");
            int size;
            if (times.length > timeRangeList.size())
                size = timeRangeList.size();
            else
                size = times.length;
            for (int i = 0; i < size; i++) {
                String[] time = times[i].split("-");
                if (time.length == 2) {
                    TimeRange tr = timeRangeList.get(i);
                    tr.setSelected(true);
                    tr.setStart(Integer.parseInt(time[0]));
                    tr.setEnd(Integer.parseInt(time[1]));
                }
            }

            flowMode = this.getInt("flow", 0);
            waveMode = this.getInt("wave", 0);
            p1 = this.getInt("p1", 0);
            p2 = this.getInt("p2", 0);
            p1_p2 = this.getInt("p1_p2", 0);
            p2_p1 = this.getInt("p2_p1", 0);
        }

        /**
         * Sizes the WaveCtrl request and the pmem loop in submitChange.
         */
        public static final int MAX_PUMP_SIZE = 4;
        /**
         * submitChange leaves p1_p2 and p2_p1 unset when waveMode equals this value.
         */
        public static final int WAVE_MODE_SURGE = 2;
        /**
         * Loaded when the class is initialized, so StApplication's context must exist by then.
         */
        public static String [] interface_config_string =
                StApplication.getContext().getResources().getStringArray(R.array.interface_config_string);
        /**
         * The two lists hold the labels offered to the user. Each pair of maps translates between
         * a mode number and its position in the list.
         */
        public static List<String> flowModeList;
        public static Map<Integer, Integer> mapFlowModeToIndex;
        public static Map<Integer, Integer> mapIndexToFlowMode;
        public static List<String> waveModeList;
        public static Map<Integer, Integer> mapWaveModeToIndex;
        public static Map<Integer, Integer> mapIndexToWaveMode;
        static {
            // flow mode 1 is not offered in the list
            String[] flow = StApplication.getContext().getResources().getStringArray(R.array.flows_mode_string);
            flowModeList = new ArrayList<>();
            mapFlowModeToIndex = new HashMap<>();
            mapIndexToFlowMode = new HashMap<>();
            // Mode 0 takes index 0 and modes 2 to 5 take indexes 1 to 4. So
            // mapFlowModeToIndex.get(3) is 2 and mapIndexToFlowMode.get(2) is 3.
            int idx = 0;
            flowModeList.add(flow[0]);
            mapFlowModeToIndex.put(0, idx);
            mapIndexToFlowMode.put(idx++, 0);
            for (int i = 2; i < 6; i++ ) {
                flowModeList.add(flow[i]);
                mapFlowModeToIndex.put(i, idx);
                mapIndexToFlowMode.put(idx++, i);
            }

            String[] wave = StApplication.getContext().getResources().getStringArray(R.array.waves_mode_string);
            waveModeList = new ArrayList<>();
            mapWaveModeToIndex = new HashMap<>();
            mapIndexToWaveMode = new HashMap<>();
            // Wave modes 1 and 2 take indexes 0 and 1; entry 0 of the wave label array is not
            // offered.
            idx = 0;
            for (int i = 1;
                 i < 3; ++i) {
                waveModeList.add(wave[i]);
                mapWaveModeToIndex.put(i, idx);
                mapIndexToWaveMode.put(idx++, i);
            }
        }
    }

    /**
     * List entry with a switchOn flag that mirrors admin being 1; the per-kind list classes extend
     * it.
     */
    static class BaseCtrlItem extends SsaCommonItem
    {
        private boolean switchOn;

        public boolean isSwitchOn() {
            return switchOn;
        }

        public void setSwitchOn(boolean switchOn) {
            this.switchOn = switchOn;
        }

        // 读取开关状态
        @Override
        public void parseJson()
        {
            super.parseJson();
            setSwitchOn(getInt("admin", 0)==1);
        }
    }

    /**
     * Holds one pH controller's settings and its socket, probe and group selections. phCond and
     * hysteresis are kept in hundredths of pH: the string setters parse and round, and the getters
     * format back.
     */
    static class CtrlPHProbeItemInfo extends BaseCtrlItemInfo
    {
        public static final int MAX_POWER_PACKET_SIZE = 4;

        private String name;
        private int protection;//保护
        private int hysteresis;//回差
        private int cond;//conditions
        private int phCond;
        public List<SsaSubDevice> groupList = new ArrayList<>();//开机组有选中状态这种东西……

        public List<SsaDevice> packetDeviceList = new ArrayList<>();
        public Map<Integer, SsaDevice> packetDeviceMap = new HashMap<>();
        public List<SsaDevice> probeDeviceList = new ArrayList<>();
        public Map<Integer, SsaDevice> probeDeviceMap = new HashMap<>();

        @Override
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        /**
         * Index 0..6 is bit 0..6 of the "week" mask. Entries start unset, so parseJson must fill
         * them before getWeekdays or submitChange reads them.
         */
        private Boolean weekdays[] = new Boolean[7];
        public boolean getWeekdays(int wday) {
            return weekdays[wday];
        }
        public void setWeekdays(int wday, boolean isSelected) {
            this.weekdays[wday] = isSelected;
        }

        public int getCond() {
            return cond;
        }
        public void setCond(int cond) {
            this.cond = cond;
        }

        /**
         * Raw values outside 0 to 1400, that is 0 to 14 pH, show as "N/A"; 725 gives "7.25".
         */
        private static String getPH(int ph) {
            double value = ph;
            if(ph<0 || ph>1400) {
                return "N/A";
            } else {
                return String.format(Locale.US, "%.2f", value/100);
            }
        }
        /**
         * Scales by 100 and rounds, so "7.2" gives 720. Non-numeric text throws
         * NumberFormatException.
         */
        private int transPH(String ph) {
            double value = Double.parseDouble(ph);
            return (int)Math.round(value*100);
        }
        public String getPHCond() {
            return getPH(phCond);
        }
        public void setPHCond(String ph) {
            phCond = transPH(ph);
        }
        public String getPHUnit() {
            return "pH";
        }
        /**
         * Label text only: the hysteresis label followed by the pH suffix.
         */
        public String getHysteresisStr() {
            String hysteresis = StApplication.getContext().getString(R.string.hysteresis_str);
            return hysteresis + StApplication.getContext().getString(R.string.in_ph_str);
        }
        public int getProtection() {
            return protection;
        }
        public void setProtection(int protection) {
            this.protection = protection;
        }
        public String getHysteresis() {
            return getPH(this.hysteresis);
        }
        public void setHysteresis(String hysteresis) {
            this.hysteresis = transPH(hysteresis);
        }

        public int getGroupSize() {
            return groupList.size();
        }

        static class TimeRange
        {
            private int start;
            private int end;
            private boolean selected;

            public int getStart() {
                return start;
            }

            public void setStart(int start) {
                this.start = start;
            }

            public int getEnd() {
                return end;
            }

            public void setEnd(int end) {
                this.end = end;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
        public List<TimeRange> timeRangeList = new ArrayList<>();

        /**
         * One slot, so parseJson reads only the first entry of times.
         */
        CtrlPHProbeItemInfo()
        {
            timeRangeList.add(new TimeRange());

        }

        /**
         * Copies name, day mask, the first time range, cond, the raw pH condition from value,
         * protection and hysteresis.
         */
        @Override
        public void parseJson()
        {
            super.parseJson();
            setName(super.getName());
            int _weekdays = getInt("week", 0);
            if((_weekdays&0x80)==0x80) {
                _weekdays = 0x7f;
            }
            for(int i=0; i<7; i++) {
                setWeekdays(i, ((1<<i)&_weekdays)!=0);
            }
            String times[] = getString("times", "").split(",");
            int size;
            if(times.length>timeRangeList.size()) {
                size = timeRangeList.size();
            } else {
                size = times.length;
            }

            for(int i=0;i<size;++i)
            {
                String time[] = times[i].split("-");
                if(time.length==2) {
                    TimeRange tr = timeRangeList.get(i);
                    tr.setSelected(true);
                    tr.setStart(Integer.parseInt(time[0]));
                    tr.setEnd(Integer.parseInt(time[1]));
                }
            }
            setCond(getInt("cond", 0));
            phCond = getInt("value", 0);
            setProtection(getInt("protection", 0));
            hysteresis = getInt("hysteresis", 0);
        }

        /**
         * Writes the settings into a PHProbeCtrl, clears and refills the member sockets, and sets
         * the trigger from the selected probe and the group mask. It then posts with OP_SET and
         * returns a fresh read.
         */
        @Override
        public BaseCtrlItemInfo submitChange() {
            PHProbeCtrl q = new PHProbeCtrl(CtrlPHProbeItemInfo.MAX_POWER_PACKET_SIZE);
            q.num = ""+getNum();
            q.trig.ph_or_orp = null;
            q.name = getName();
            q.cond = ""+getCond();
            // phCond and hysteresis go out raw, in hundredths.
            q.value = ""+phCond;
            q.protection = ""+getProtection();
            q.hysteresis = ""+hysteresis;
            int week = 0;
            // Turns the days back into the mask, bit i per selected day; all seven entries must
            // have been set.
            for(int i=0; i<7; i++) {
                if(weekdays[i]) {
                    week |= 1<<i;
                }
            }
            q.week = ""+week;
            // Selected ranges are joined with commas, and the trailing comma is cut below.
            StringBuilder sb = new StringBuilder();
            for(TimeRange tr : timeRangeList) {
                if(tr.isSelected()) {
                    sb.append(String.format("%d-%d,", tr.getStart(), tr.getEnd()));
                }
            }
            if(sb.length()>0) {
                sb.replace(sb.length()-1, sb.length(), "");//去掉尾巴的','
            }
            q.times = sb.toString();
            int i;
            // Every member socket is cleared first so sockets no longer selected are not sent.
            for(i=0; i<q.member.size(); ++i) {
                PowerSocket ps = q.member.get(i).power_socket;
                ps.bi.ssid = "0";
                ps.slot = "0";
                ps.owner = null;
                ps.bi.name = null;
            }

            i=0;
            // Selected sockets fill member slots in order; there must be a slot for each
            // selection.
            for(SsaDevice device: packetDeviceList) {
                for(SsaSubDevice packet: device.subDevList) {
                    if(packet.isSelected()==false) {
                        continue;
                    }
                    PowerSocket ps = q.member.get(i).power_socket;
                    ps.bi.ssid = ""+packet.getSsid();
                    ps.slot = ""+packet.getSlot();
                    i++;
                }
            }

            // The screen keeps one probe selected in the whole list; it sets the trigger.
            for(SsaDevice device: probeDeviceList) {
                for(SsaSubDevice probe: device.subDevList) {
                    if(probe.isSelected()==false) {
                        continue;
                    }
                    q.trig.bi.ssid = ""+probe.getSsid();
                    q.trig.slot = ""+probe.getSlot();
                    q.trig.bi.name = null;
                    q.trig.value = null;
                    q.trig.owner = null;
                    break;
                }
            }
            // Bit i for each selected group i, the inverse of the reader's mask test.
            int group = 0;
            for(i=0; i<groupList.size(); ++i) {
                if(groupList.get(i).isSelected()) {
                    group |= 1<<i;
                }
            }
            q.group = ""+group;

            RemoteCtrl.httpPost(q.toJSON(), RemoteCtrl.OP_SET, false, new HttpResponseTextResolver() {
                @Override
                public boolean parseText(String text) {
                    return false;//简单处理，不对返回内容进行分析
                }
            });

            return RemoteControl.getCtrlPHProbeItemInfo(getNum());
        }

        public static String getPHCondSetErrorMessage() {
            return StApplication.getContext().getString(R.string.PH_CONDITIONS_JDIALOG_ERROR_PROMPT_MESSAGE);
        }

        public static String getHysteresisSetErrorMessage() {
            return StApplication.getContext().getString(R.string.ERROR_PH_CONTROL_RANGE_VALUE_FAIL);
        }

        /**
         * Accepts 0 to 14 inclusive. The small margin lets values that land just past a bound
         * after float rounding still pass. Non-numeric text is refused.
         */
        public static boolean checkPHCond(String phCond) {
            double value;
            try {
                value = Double.parseDouble(phCond);
            } catch (NumberFormatException e) {
                return false;
            }
            return !(value < 0f-0.000001f || value > 14f+0.000001f);
        }
        /**
         * 0.03 to 2 inclusive, with the same small margins as checkPHCond.
         */
        public static boolean checkHysteresis(String hysteresis) {
            double value;
            try {
                value = Double.parseDouble(hysteresis);
            } catch (NumberFormatException e) {
                return false;
            }
            return !(value < 0.03f-0.000001f || value > 2f+0.000001f);
        }
    }

    /**
     * Same layout as CtrlPHProbeItemInfo, but the condition and hysteresis are whole numbers in
     * the mV unit getORPUnit names, stored as typed without scaling.
     */
    static class CtrlORPProbeItemInfo extends BaseCtrlItemInfo
    {
        public static final int MAX_POWER_PACKET_SIZE = 4;

        private String name;
        private int protection;//保护
        private int hysteresis;//回差
        private int cond;//conditions
        private int orpCond;
        public List<SsaSubDevice> groupList = new ArrayList<>();//开机组有选中状态这种东西……

        public List<SsaDevice> packetDeviceList = new ArrayList<>();
        public Map<Integer, SsaDevice> packetDeviceMap = new HashMap<>();
        public List<SsaDevice> probeDeviceList = new ArrayList<>();
        public Map<Integer, SsaDevice> probeDeviceMap = new HashMap<>();

        @Override
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        private Boolean weekdays[] = new Boolean[7];
        public boolean getWeekdays(int wday) {
            return weekdays[wday];
        }
        public void setWeekdays(int wday, boolean isSelected) {
            this.weekdays[wday] = isSelected;
        }

        public int getCond() {
            return cond;
        }
        public void setCond(int cond) {
            this.cond = cond;
        }

        /**
         * Plain decimal text with no range check, unlike getPH.
         */
        private static String getORP(int orp) {
            return orp+"";
        }
        /**
         * Whole numbers only: "12.5" throws NumberFormatException.
         */
        private int transORP(String orp) {
            return Integer.parseInt(orp);
        }
        public String getORPCond() {
            return getORP(orpCond);
        }
        public void setORPCond(String orp) {
            orpCond = transORP(orp);
        }
        public String getORPUnit() {
            return "mV";
        }
        public String getHysteresisStr() {
            String hysteresis = StApplication.getContext().getString(R.string.hysteresis_str);
            return hysteresis + StApplication.getContext().getString(R.string.in_orp_str);
        }
        public int getProtection() {
            return protection;
        }
        public void setProtection(int protection) {
            this.protection = protection;
        }
        public String getHysteresis() {
            return getORP(this.hysteresis);
        }
        public void setHysteresis(String hysteresis) {
            this.hysteresis = transORP(hysteresis);
        }

        public int getGroupSize() {
            return groupList.size();
        }

        static class TimeRange
        {
            private int start;
            private int end;
            private boolean selected;

            public int getStart() {
                return start;
            }

            public void setStart(int start) {
                this.start = start;
            }

            public int getEnd() {
                return end;
            }

            public void setEnd(int end) {
                this.end = end;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
        public List<TimeRange> timeRangeList = new ArrayList<>();

        /**
         * One slot, so parseJson reads only the first entry of times.
         */
        CtrlORPProbeItemInfo()
        {
            timeRangeList.add(new TimeRange());

        }

        @Override
        public void parseJson()
        {
            super.parseJson();
            setName(super.getName());
            int _weekdays = getInt("week", 0);
            if((_weekdays&0x80)==0x80) {
                _weekdays = 0x7f;
            }
            for(int i=0; i<7; i++) {
                setWeekdays(i, ((1<<i)&_weekdays)!=0);
            }
            String times[] = getString("times", "").split(",");
            int size;
            if(times.length>timeRangeList.size()) {
                size = timeRangeList.size();
            } else {
                size = times.length;
            }

            for(int i=0;i<size;++i)
            {
                String time[] = times[i].split("-");
                if(time.length==2) {
                    TimeRange tr = timeRangeList.get(i);
                    tr.setSelected(true);
                    tr.setStart(Integer.parseInt(time[0]));
                    tr.setEnd(Integer.parseInt(time[1]));
                }
            }
            setCond(getInt("cond", 0));
            orpCond = getInt("value", 0);
            setProtection(getInt("protection", 0));
            hysteresis = getInt("hysteresis", 0);
        }

        /**
         * Same steps as the pH submitChange, sending orpCond and hysteresis unscaled.
         */
        @Override
        public BaseCtrlItemInfo submitChange() {
            ORPProbeCtrl q = new ORPProbeCtrl(CtrlORPProbeItemInfo.MAX_POWER_PACKET_SIZE);
            q.num = ""+getNum();
            q.trig.ph_or_orp = null;
            q.name = getName();
            q.cond = ""+getCond();
            q.value = ""+orpCond;
            q.protection = ""+getProtection();
            q.hysteresis = ""+hysteresis;
            // Days back to the mask, bit i per selected day.
            int week = 0;
            for(int i=0; i<7; i++) {
                if(weekdays[i]) {
                    week |= 1<<i;
                }
            }
            q.week = ""+week;
            StringBuilder sb = new StringBuilder();
            for(TimeRange tr : timeRangeList) {
                if(tr.isSelected()) {
                    sb.append(String.format("%d-%d,", tr.getStart(), tr.getEnd()));
                }
            }
            if(sb.length()>0) {
                sb.replace(sb.length()-1, sb.length(), "");//去掉尾巴的','
            }
            q.times = sb.toString();
            int i;
            // Every member socket is cleared first so sockets no longer selected are not sent.
            for(i=0; i<q.member.size(); ++i) {
                PowerSocket ps = q.member.get(i).power_socket;
                ps.bi.ssid = "0";
                ps.slot = "0";
                ps.owner = null;
                ps.bi.name = null;
            }

            i=0;
            // Selected sockets fill member slots in order; each selection needs a slot.
            for(SsaDevice device: packetDeviceList) {
                for(SsaSubDevice packet: device.subDevList) {
                    if(packet.isSelected()==false) {
                        continue;
                    }
                    PowerSocket ps = q.member.get(i).power_socket;
                    ps.bi.ssid = ""+packet.getSsid();
                    ps.slot = ""+packet.getSlot();
                    i++;
                }
            }

            // The screen keeps one probe selected in the whole list; it sets the trigger.
            for(SsaDevice device: probeDeviceList) {
                for(SsaSubDevice probe: device.subDevList) {
                    if(probe.isSelected()==false) {
                        continue;
                    }
                    q.trig.bi.ssid = ""+probe.getSsid();
                    q.trig.slot = ""+probe.getSlot();
                    q.trig.bi.name = null;
                    q.trig.value = null;
                    q.trig.owner = null;
                    break;
                }
            }
            // Bit i for each selected group i.
            int group = 0;
            for(i=0; i<groupList.size(); ++i) {
                if(groupList.get(i).isSelected()) {
                    group |= 1<<i;
                }
            }
            q.group = ""+group;

            RemoteCtrl.httpPost(q.toJSON(), RemoteCtrl.OP_SET, false, new HttpResponseTextResolver() {
                @Override
                public boolean parseText(String text) {
                    return false;//简单处理，不对返回内容进行分析
                }
            });

            return RemoteControl.getCtrlORPProbeItemInfo(getNum());
        }

        public static String getORPCondSetErrorMessage() {
            return StApplication.getContext().getString(R.string.ORP_CONDITIONS_JDIALOG_ERROR_PROMPT_MESSAGE);
        }

        public static String getHysteresisSetErrorMessage() {
            return StApplication.getContext().getString(R.string.ERROR_ORP_CONTROL_RANGE_VALUE_FAIL);
        }

        /**
         * -1000 to 1000 inclusive; decimals are refused because parseInt rejects them.
         */
        public static boolean checkORPCond(String orpCond) {
            int value;
            try {
                value = Integer.parseInt(orpCond);
            } catch (NumberFormatException e) {
                return false;
            }
            return !(value < -1000 || value > 1000);
        }
        /**
         * 5 to 100 inclusive, whole numbers only.
         */
        public static boolean checkHysteresis(String hysteresis) {
            int value;
            try {
                value = Integer.parseInt(hysteresis);
            } catch (NumberFormatException e) {
                return false;
            }
            return !(value < 5 || value > 100);
        }
    }

    /**
     * A static table of the controller kinds offered to the user, each with a label from
     * resources, an icon, a color string and the Activity to open.
     */
    static class SsaCtrlItem {
        static class ItemRes {
            public String name;
            public StIcon imageResId;
            public String imageColor;
            public Class<? extends Activity> cls;

            public ItemRes(String name, StIcon imageResId, String imageColor, Class<? extends Activity> cls) {
                this.name = name;
                this.imageResId = imageResId;
                this.imageColor = imageColor;
                this.cls = cls;
            }
        }

        /**
         * Filled once at class initialization in a fixed order. Entry i takes ctrl_header_str[i],
         * so that array needs at least eleven entries.
         */
        static public List<ItemRes> list;

        static {
            String[] ctrl_header_str = StApplication.getContext().getResources().getStringArray(R.array.ctrl_header_str);

            list = new ArrayList<ItemRes>();
            list.add(new ItemRes(ctrl_header_str[0],
                StIcon.st_one_key_pause,
                "#cc66ff",
                CtrlOnekeyPauseActivity.class
            ));
            list.add(new ItemRes(ctrl_header_str[1],
                StIcon.st_dosing,
                "#ff0055",
                CtrlDosingActivity.class
            ));
            list.add(new ItemRes(ctrl_header_str[2],
                StIcon.st_waterlevel,
                "#0099ff",
                CtrlWaterLevelActivity.class
            ));
            list.add(new ItemRes(ctrl_header_str[3],
                StIcon.st_temp,
                "#ff9900",
                CtrlTempActivity.class
            ));
            list.add(new ItemRes(ctrl_header_str[4],
                StIcon.st_ph,
                "#ff99cc",
                CtrlPHActivity.class
            ));
            list.add(new ItemRes(ctrl_header_str[5],
                StIcon.st_orp,
                "#0099ff",
                CtrlORPActivity.class
            ));
            list.add(new ItemRes(ctrl_header_str[6],
                StIcon.st_timer,
                "#ff0099",
                CtrlTimerActivity.class
            ));

            list.add(new ItemRes(ctrl_header_str[7],
                StIcon.st_delay,
                "#6666ff",
                CtrlDelayActivity.class
            ));
            list.add(new ItemRes(ctrl_header_str[8],
                StIcon.st_wave,
                "#00cc66",
                CtrlWaveActivity.class
            ));
            list.add(new ItemRes(ctrl_header_str[9],
                StIcon.st_lights,
                "#ffc40d",
                CtrlLightsActivity.class
            ));
            list.add(new ItemRes(ctrl_header_str[10],
                StIcon.st_fan,
                "#cc66ff",
                CtrlFanActivity.class
            ));
        }

        public ItemRes res;

        public JSONArray jsonArray;
    }

    /**
     * Base of the detailed controller views: module and sub-device wrappers with selection flags,
     * the submitChange contract, and conversion between raw tenths of ℃ and the display unit
     * chosen by gSystemTemp.admin.
     */
    static abstract class BaseCtrlItemInfo extends SsaCommonItem {
        /**
         * A module with its sub-devices in reply order and by slot. Both collections share the
         * same objects and stay null until a reader assigns them.
         */
        static class SsaDevice extends SsaCommonItem {
            List<SsaSubDevice> subDevList;
            public Map<Integer, SsaSubDevice> subDevMap;
        }

        /**
         * A sub-device (socket, probe, interface or group) with a selection flag that the readers
         * set and submitChange reads.
         */
        static class SsaSubDevice extends SsaCommonItem {
            private boolean selected;

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }

        /**
         * Sends the edited state and returns a fresh read, or null when that read fails.
         */
        public abstract BaseCtrlItemInfo submitChange();

        /**
         * 3 to 255 inclusive.
         */
        public static boolean checkProtectionTime(int time) {
            return (time >= 3 && time <= 255);
        }

        /**
         * Returns "N/A" when the converted value falls outside -55 to 125 ℃ or -67 to 257 ℉. Raw
         * 1300 is 130 ℃ and shows as "N/A" in ℃ mode.
         */
        static public String getTemp(int t) {
            final double MinTF = -67.;
            final double MaxTF = 257.;
            final double MinTC = -55.;
            final double MaxTC = 125.;
            final String NA = "N/A";

            double maxT, minT;
            if (RemoteCtrl.gSystemTemp.admin == 0) {
                maxT = MaxTC; minT = MinTC;
            } else {
                maxT = MaxTF; minT = MinTF;
            }
            // The raw value is tenths of a ℃; the range check compares it, in the display unit,
            // against the limits of that unit.
            double v = RemoteCtrl.gSystemTemp.admin == 0 ? t/10. : 9.0*t/5/10 + 32;
            if (v < minT || v > maxT) {
                return NA;
            }
            if (RemoteCtrl.gSystemTemp.admin == 0) {
                // In ℃ mode the raw value is tenths of a degree, so 253 gives "25.3". The other
                // branch gives ℉, so 100 gives "50.0".
                return String.format(Locale.US, "%.1f", 1.0*t/10);
            } else {
                return String.format(Locale.US, "%.1f", 9.0*t/5/10 + 32);
            }
        }

        /**
         * Non-numeric text throws NumberFormatException, and no range check is done here.
         */
        static public int transTemp(String s) {
            double t = Double.parseDouble(s);
            if (RemoteCtrl.gSystemTemp.admin == 0) {
                // This is the inverse of getTemp, and the cast truncates toward zero. "25.5" gives
                // 255, and in the other branch "50" gives 5*(50-32)*10/9 = 100.
                return (int)(t*10);
            } else {
                return (int)(5.*(t-32)*10/9);
            }
        }

        /**
         * As getTemp and transTemp, for a difference of temperatures (a hysteresis): ℉ scales it
         * by 9/5 with no offset, so 10 gives "1.8".
         */
        static public String getTempDiff(int t) {
            return RemoteCtrl.gSystemTemp.admin == 0 ? getTemp(t) : String.format(Locale.US, "%.1f", 9.0*t/5/10);
        }

        /**
         * Inverse of getTempDiff: in ℉ mode "1.8" gives (int)(5 * 1.8 * 10 / 9) = 10.
         */
        static public int transTempDiff(String s) {
            return RemoteCtrl.gSystemTemp.admin == 0 ? transTemp(s) : (int)(5.*Double.parseDouble(s)*10/9);
        }

        /**
         * Only admin 1 gives ℉.
         */
        static public String getTempUnit() {
            return RemoteCtrl.gSystemTemp.admin == 1 ? "℉" : "℃";
        }

    }

    /**
     * Holds one temperature controller: its name, day mask, one time range, condition, trigger
     * temperature, protection and hysteresis, plus its socket, probe and group selections.
     * Temperatures are kept raw and shown through getTemp and getTempDiff.
     */
    static class CtrlTempProbeItemInfo extends BaseCtrlItemInfo {
        public static final int MAX_POWER_PACKET_SIZE = 4;

        private String name;
        // 时间区间
        static class TimeRange {
            private int start;
            private int end;

            private boolean selected;

            public int getStart() {
                return start;
            }

            public void setStart(int start) {
                this.start = start;
            }

            public int getEnd() {
                return end;
            }

            public void setEnd(int end) {
                this.end = end;
            }

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }

        @Override
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<SsaSubDevice> groupList = new ArrayList<>();

        public List<SsaDevice> packetDeviceList = new ArrayList<>();
        public Map<Integer, SsaDevice> packetDeviceMap = new HashMap<>();
        public List<SsaDevice> probeDeviceList = new ArrayList<>();
        public Map<Integer, SsaDevice> probeDeviceMap = new HashMap<>();

        private Boolean[] weekdays;

        public boolean getWeekdays(int wday) {
            return weekdays[wday];
        }

        public void setWeekdays(int wday, boolean selected) {
            weekdays[wday] = selected;
        }

        public List<TimeRange> timeRangeList = new ArrayList<TimeRange>();
        private int cond;
        /**
         * Raw trigger temperature from value; setTempCond converts display text with transTemp.
         */
        private int tempCond;
        private int protection;
        // 回差
        private int hysteresis;

        CtrlTempProbeItemInfo() {
            timeRangeList.add(new TimeRange());
            // The slots start as null Boolean, so getWeekdays and submitChange throw on unboxing
            // until parseJson has filled all seven.
            weekdays = new Boolean[7];
        }

                
        public int getCond() {
            return cond;
        }

        public void setCond(int cond) {
            this.cond = cond;
        }

        public String getTempCond() {
            return getTemp(tempCond);
        }

        /**
         * admin 0 is ℃, so entry 0 holds the ℃ message.
         */
        static public String getTempCondSetErrorMessage() {
            String[] str = StApplication.getContext().getResources().getStringArray(R.array.TEMPERATURE_CONDITIONS_JDIALOG_ERROR_PROMPT_MESSAGE);
            if ( RemoteCtrl.gSystemTemp.admin == 0) {   // ℃
                return str[0];
            } else {
                return  str[1];
            }
        }

        static public String getHysteresisSetErrorMessage() {            
            String[] str = StApplication.getContext().getResources().getStringArray(R.array.ERROR_TEMPERATURE_CONTROL_RANGE_VALUE_FAIL);
            if ( RemoteCtrl.gSystemTemp.admin == 0) {   // ℃
                return str[0];
            } else {
                return str[1];
            }
        }

        static public boolean checkTempCond(String s) {
            double t;
            try {
                t = Double.parseDouble(s);
            } catch (NumberFormatException e) {
                return false;
            }
            if (RemoteCtrl.gSystemTemp.admin == 0) { // ℃
                // The limits are float values widened to double and are inclusive. 100.f is
                // exactly 100, while 212.1f and 5.1f lie slightly above their decimal text. A null
                // input throws from parseDouble, and a non-numeric one is refused.
                return !(t < -10.000000953674316 || t > 100.f);
            } else {    // ℉
                return !(t < 13.999999046325684  || t > 212.1f);
            }                
        }
        /**
         * 0.3 to 5.1 in ℃ mode and 0.5 to 9.2 otherwise, with float limits; non-numeric text is
         * refused.
         */
        static public boolean checkHysteresis(String s) {
            double t;
            try {
                t = Double.parseDouble(s);
            } catch (NumberFormatException e) {
                return false;
            }
            if (RemoteCtrl.gSystemTemp.admin == 0) { // ℃
                return !(t < 0.2999989986419678 || t > 5.1f);
            } else {    // ℉
                return !(t < 0.5f || t > 9.2f);
            }                
        }
        
        public void setTempCond(String tempStr) {
            tempCond = transTemp(tempStr);
        }

        /**
         * Adds the ℉ suffix only for admin 1 and the ℃ suffix otherwise.
         */
        public String getHysteresisStr() {
            String ctrlRangeStr = StApplication.getContext().getString(R.string.hysteresis_str);
            if (RemoteCtrl.gSystemTemp.admin == 1) {  // ℉ 
               ctrlRangeStr = ctrlRangeStr + StApplication.getContext().getString(R.string.in_fahrenheit_str);
            } else { 
                ctrlRangeStr = ctrlRangeStr + StApplication.getContext().getString(R.string.in_celsius_str);
            } 
            return ctrlRangeStr;
         }
        
        public int getProtection() {
            return protection;
        }

        public void setProtection(int protection) {
            this.protection = protection;
        }

        public String getHysteresis() {
            return getTempDiff(hysteresis);
        }

        public void setHysteresis(String tempStr) {
            hysteresis = transTempDiff(tempStr);
        }

        public int getGroupSize() {
            return groupList.size();
        }
        
        /**
         * Copies name, day mask, the first time range, cond, the raw trigger temperature from
         * value, protection and hysteresis.
         */
        @Override
        public void parseJson(){
            super.parseJson();
            setName(super.getName());

            int wd = getInt("week", 0);
            if ((wd & 0x80) == 0x80) {
                wd = 0x7F;
            }
            for (int i = 0; i < 7; i++) {
                setWeekdays(i, (wd & (1<<i)) != 0);
            }

            String[] rs = getString("times", "").split(",");            
            // At most timeRangeList.size() entries are read, which is one here.
            int maxTimeRangeSize = rs.length > timeRangeList.size() ? timeRangeList.size() : rs.length;
            for (int i=0; i<maxTimeRangeSize; i++) {
                String[] t = rs[i].split("-");
                if (t.length == 2) {
                    TimeRange tr = timeRangeList.get(i);
                    tr.setSelected(true);
                    tr.setStart(Integer.parseInt(t[0]));
                    tr.setEnd(Integer.parseInt(t[1]));
                }
            }
            setCond(getInt("cond", 0));
            tempCond = getInt("value", 0);
            setProtection(getInt("protection", 0));
            hysteresis = getInt("hysteresis", 0);
        }


        @Override
        public BaseCtrlItemInfo submitChange() {
            // 创建Json对象
            TempProbeCtrl q = new TempProbeCtrl(MAX_POWER_PACKET_SIZE);
            q.num = "" + getNum();
            // The trigger's romid is cleared; the selected probe sets ssid and slot below.
            q.trig.romid = null;
            q.name = getName();
            q.cond = "" + getCond();
            q.value = "" + tempCond;
            q.protection = "" + getProtection();
            q.hysteresis = "" + hysteresis;
            int week = 0;
            // This is the inverse of the decoding in parseJson, except that bit 7 is never set;
            // all seven days are sent as 0x7F.
            for (int i=0; i<7; i++) {
                boolean selected = weekdays[i];                    
                if (selected) {
                    week |= (1 << i);
                }
            }
            q.week = "" + week;

            // Selected ranges are joined with commas and the trailing comma is cut below; with
            // none selected, an empty string is sent.
            StringBuilder sb = new StringBuilder();
            for (TimeRange tr : timeRangeList) {
                if (tr.isSelected()) {
                    sb.append(String.format("%d-%d,", tr.getStart(), tr.getEnd()));
                }
            }
            if (sb.length() > 0) {
                sb.replace(sb.length()-1, sb.length(), "");
            }
            q.times = sb.toString();


            // Every member slot is cleared first so sockets no longer selected are not sent.
            for (int i=0; i < q.member.size(); i++) {
                PowerSocket powerSocket = q.member.get(i).power_socket;

                powerSocket.bi.ssid = "0";
                powerSocket.slot = "0";
                powerSocket.owner = null;
                powerSocket.bi.name = null;
            }

            // Selected sockets fill member slots in device and then list order; there must be a
            // slot for each selection.
            int powerSocketIndex = 0;
            for (SsaDevice p : packetDeviceList) {
                for (SsaSubDevice c : p.subDevList) {
                    if (c.isSelected()) {
                        PowerSocket powerSocket = q.member.get(powerSocketIndex).power_socket;
                        powerSocket.bi.ssid = ""+c.getSsid();
                        powerSocket.slot = ""+c.getSlot();
                        powerSocketIndex++;
                    }
                }
            }

            for (SsaDevice p : probeDeviceList) {
                for (SsaSubDevice c : p.subDevList) {
                    if (c.isSelected()) {
                        q.trig.bi.ssid = ""+c.getSsid();
                        q.trig.slot = ""+c.getSlot();
                        q.trig.bi.name = null;
                        q.trig.value = null;
                        q.trig.owner = null;
                        break;
                    }
                }
            }

            // Bit i for each selected group i, matching how getCtrlTempProbeItemInfo reads the
            // mask.
            int group = 0;
            for (int i = 0; i < groupList.size(); i++) {
                if (groupList.get(i).isSelected()) {
                    group |= (1 << i);
                }
            }
            q.group = "" + group;
            RemoteCtrl.httpPost(q.toJSON(), RemoteCtrl.OP_SET, false, new HttpResponseTextResolver() {
                @Override
                public boolean parseText(String response) {
                    return false;
                }
            });
            return getCtrlTempProbeItemInfo(getNum());  // 重新获取最新的
        }
    }

}
