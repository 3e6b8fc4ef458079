/*
 * Static helpers that query and change a remote controller and its modules over HTTP by posting
 * JSON operation objects and reading the replies. Each change method fills a probe or device model
 * with its ssid and slot, nulls the parts it does not send, posts it through httpPost with OP_SET,
 * and accepts the reply only when the msgs entry for the changed field has state MSG_FIELD_OK.
 * Read methods post OP_GET requests, some capturing the reply through a one-element array, and
 * either parse it into lists or hand the raw JSON to the parsing helpers. Two static tables map
 * device type codes and probe object ids to display resources, and the shared gSystemTemp decides
 * whether temperatures show in ℃ or ℉; it is loaded on first use before device or monitor lists
 * are built.
 */
package com.dorririx.mysmartstar;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static members; no instance of the class is needed or used by the code here.
 */
public class RemoteCtrl {
	
	/**
	 * DEV_TYPE_UNKNOWN and DEV_TYPE_MASTER share the value 1, so either one selects the same table
	 * entry and matches the same case labels. DEV_TYPE_MAX (10) sizes the table below.
	 */
	public static final int DEV_TYPE_UNKNOWN = 1;
	public static final int DEV_TYPE_MASTER = 1;
	public static final int DEV_TYPE_PC2006 = 2;
	public static final int DEV_TYPE_DOSING = 3;
	public static final int DEV_TYPE_VDM4004 = 4;
	public static final int DEV_TYPE_DC_PUMP = 5;
	public static final int DEV_TYPE_FM1002 = 6;
	public static final int DEV_TYPE_PM5001 = 7;
	public static final int DEV_TYPE_PM6005 = 8;
	public static final int DEV_TYPE_DC_0_10V_PUMP = 9;
	public static final int DEV_TYPE_MAX = 10;
	/**
	 * Indexed directly by the device type code found in device JSON: slots 1 to 9 are filled
	 * below. Several types share an activity class: FM1002, PM5001 and PM6005 all open
	 * DeviceMaster, and both DC pump types open DeviceDCPump.
	 */
	public static final SsaDeviceTypeInfoResources deviceTypeInfos[] = new SsaDeviceTypeInfoResources[DEV_TYPE_MAX];
	static {
		// Type code 0 has no entry, so a lookup with it yields null and dereferencing that result
		// throws.
		deviceTypeInfos[0] = null;
		
		deviceTypeInfos[DEV_TYPE_MASTER] = new SsaDeviceTypeInfoResources();
		deviceTypeInfos[DEV_TYPE_MASTER].imageResId = R.drawable.fm10000;
		deviceTypeInfos[DEV_TYPE_MASTER].stringResId = R.string.control_master_str;
		deviceTypeInfos[DEV_TYPE_MASTER].deviceActivityClass = DeviceMaster.class;
		
		deviceTypeInfos[DEV_TYPE_PC2006] = new SsaDeviceTypeInfoResources();
		deviceTypeInfos[DEV_TYPE_PC2006].imageResId = R.drawable.pc2006;
		deviceTypeInfos[DEV_TYPE_PC2006].stringResId = R.string.power_controller_str;
		deviceTypeInfos[DEV_TYPE_PC2006].deviceActivityClass = DevicePowerSocket.class;
		
		deviceTypeInfos[DEV_TYPE_DOSING] = new SsaDeviceTypeInfoResources();
		deviceTypeInfos[DEV_TYPE_DOSING].imageResId = R.drawable.ds3003;
		deviceTypeInfos[DEV_TYPE_DOSING].stringResId = R.string.titration_pump_str;
		deviceTypeInfos[DEV_TYPE_DOSING].deviceActivityClass = DeviceDosingPump.class;
		
		deviceTypeInfos[DEV_TYPE_VDM4004] = new SsaDeviceTypeInfoResources();
		deviceTypeInfos[DEV_TYPE_VDM4004].imageResId = R.drawable.vdm4004;
		deviceTypeInfos[DEV_TYPE_VDM4004].stringResId = R.string.wave_module_str;
		deviceTypeInfos[DEV_TYPE_VDM4004].deviceActivityClass = DeviceInterface.class;
		
		deviceTypeInfos[DEV_TYPE_DC_PUMP] = new SsaDeviceTypeInfoResources();
		deviceTypeInfos[DEV_TYPE_DC_PUMP].imageResId = R.drawable.dc_pump;
		deviceTypeInfos[DEV_TYPE_DC_PUMP].stringResId = R.string.pump_module_str;
		deviceTypeInfos[DEV_TYPE_DC_PUMP].deviceActivityClass = DeviceDCPump.class;
		
		deviceTypeInfos[DEV_TYPE_FM1002] = new SsaDeviceTypeInfoResources();
		deviceTypeInfos[DEV_TYPE_FM1002].imageResId = R.drawable.fm1002;
		deviceTypeInfos[DEV_TYPE_FM1002].stringResId = R.string.control_master2_str;
		deviceTypeInfos[DEV_TYPE_FM1002].deviceActivityClass = DeviceMaster.class;
		
		deviceTypeInfos[DEV_TYPE_PM5001] = new SsaDeviceTypeInfoResources();
		deviceTypeInfos[DEV_TYPE_PM5001].imageResId = R.drawable.pm5001;
		deviceTypeInfos[DEV_TYPE_PM5001].stringResId = R.string.probe_module_5001_str;
		deviceTypeInfos[DEV_TYPE_PM5001].deviceActivityClass = DeviceMaster.class;
		
		deviceTypeInfos[DEV_TYPE_PM6005] = new SsaDeviceTypeInfoResources();
		deviceTypeInfos[DEV_TYPE_PM6005].imageResId = R.drawable.pm6005;
		deviceTypeInfos[DEV_TYPE_PM6005].stringResId = R.string.probe_module_6005_str;
		deviceTypeInfos[DEV_TYPE_PM6005].deviceActivityClass = DeviceMaster.class;
		
		deviceTypeInfos[DEV_TYPE_DC_0_10V_PUMP] = new SsaDeviceTypeInfoResources();
		deviceTypeInfos[DEV_TYPE_DC_0_10V_PUMP].imageResId = R.drawable.dc_0_10v_pump;
		deviceTypeInfos[DEV_TYPE_DC_0_10V_PUMP].stringResId = R.string.dc_0_10_pump_module_str;
		deviceTypeInfos[DEV_TYPE_DC_0_10V_PUMP].deviceActivityClass = DeviceDCPump.class;
	}
	
	/**
	 * Probe object ids form the contiguous range 7 to 12; probeInfoResources depends on that,
	 * indexing by id minus TempProbeObj.
	 */
	public static final int TempProbeObj					= 7;
	public static final int WaterProbeObj					= 8;
	public static final int PhOrpProbeObj					= 9;
	public static final int PwmProbeObj						= 10;
	public static final int PowerProbeObj					= 11;
	public static final int BuzzerProbeObj					= 12;
	
	/**
	 * Six entries, index = obj_id - TempProbeObj; for example PwmProbeObj 10 maps to index 3. Each
	 * entry pairs an icon, a hex background color, the settings activity and the probe model
	 * class. Unlike deviceTypeInfos this array reference is not final.
	 */
	public static SsaProbeInfoResources probeInfoResources[] = new SsaProbeInfoResources[BuzzerProbeObj - TempProbeObj + 1];
	static {
		probeInfoResources[TempProbeObj - TempProbeObj] = new SsaProbeInfoResources();
		probeInfoResources[TempProbeObj - TempProbeObj].imageResId = StIcon.st_monitor_temp;
		probeInfoResources[TempProbeObj - TempProbeObj].backgroundColor = "#ff6600";
		probeInfoResources[TempProbeObj - TempProbeObj].probeActivityCls = ChangeNameActivity.class;
		probeInfoResources[TempProbeObj - TempProbeObj].probeCls = TempProbe.class;
		
		
		probeInfoResources[WaterProbeObj - TempProbeObj] = new SsaProbeInfoResources();
		probeInfoResources[WaterProbeObj - TempProbeObj].imageResId = StIcon.st_waterlevel;
		probeInfoResources[WaterProbeObj - TempProbeObj].backgroundColor = "#0033ff";
		probeInfoResources[WaterProbeObj - TempProbeObj].probeActivityCls = ChangeNameActivity.class;
		probeInfoResources[WaterProbeObj - TempProbeObj].probeCls = WaterProbe.class;
		
		probeInfoResources[PhOrpProbeObj - TempProbeObj] = new SsaProbeInfoResources();
		probeInfoResources[PhOrpProbeObj - TempProbeObj].imageResId = StIcon.st_ph;
		probeInfoResources[PhOrpProbeObj - TempProbeObj].backgroundColor = "#ff3366";
		probeInfoResources[PhOrpProbeObj - TempProbeObj].probeActivityCls = PhOrpConfigSettingActivity.class;
		probeInfoResources[PhOrpProbeObj - TempProbeObj].probeCls = PhOrpProbe.class;
		
		probeInfoResources[PwmProbeObj - TempProbeObj] = new SsaProbeInfoResources();
		probeInfoResources[PwmProbeObj - TempProbeObj].imageResId = StIcon.st_pwm;
		probeInfoResources[PwmProbeObj - TempProbeObj].backgroundColor = "#7b4f9d";
		probeInfoResources[PwmProbeObj - TempProbeObj].probeActivityCls = PwmModeConfigActivity.class;
		probeInfoResources[PwmProbeObj - TempProbeObj].probeCls = PwmProbe.class;
		
		probeInfoResources[PowerProbeObj - TempProbeObj] = new SsaProbeInfoResources();
		probeInfoResources[PowerProbeObj - TempProbeObj].imageResId = StIcon.st_power;
		probeInfoResources[PowerProbeObj - TempProbeObj].backgroundColor = "#cc0099";
		probeInfoResources[PowerProbeObj - TempProbeObj].probeActivityCls = ChangeNameActivity.class;
		probeInfoResources[PowerProbeObj - TempProbeObj].probeCls = PowerProbe.class;
		
		probeInfoResources[BuzzerProbeObj - TempProbeObj] = new SsaProbeInfoResources();
		probeInfoResources[BuzzerProbeObj - TempProbeObj].imageResId = StIcon.st_buzzer;
		probeInfoResources[BuzzerProbeObj - TempProbeObj].backgroundColor = "#6666ff";
		probeInfoResources[BuzzerProbeObj - TempProbeObj].probeActivityCls = BuzzerSwitchSettingActivity.class;
		probeInfoResources[BuzzerProbeObj - TempProbeObj].probeCls = BuzzerProbe.class;
	}
	
	/**
	 * Object ids carried in the obj_id field of request and reply objects; the switch statements
	 * below dispatch on them, and Java rejects duplicate case labels, so two ids tested in one
	 * switch can't share a value.
	 */
	public static final int DeviceObj						= 2;
	public static final int MasterDeviceObj					= 3;
	public static final int ModuleDeviceObj					= 4;
	public static final int CtrlObj							= 16;
	public static final int TempProbeCtrlObj				= 17;
	public static final int ZetlightCtrlObj					= 19;
	public static final int WaterLevelCtrlObj				= 20;
	public static final int WaterLevelAlarmObj				= 23;
	public static final int SaveObj							= 24;
	public static final int LoadObj							= 25;
	public static final int DosingObj						= 26;
	public static final int VDMObj							= 27;
	public static final int DosingCMDObj					= 28;
	public static final int GroupObj						= 29;
	
	public static final int DelayCtrlObj					= 41;
	public static final int DosingListObj					= 42;
	public static final int DosingCtrlObj					= 43;
	public static final int VDMListObj						= 44;
	public static final int WaveCtrlObj						= 45;
	public static final int WaveCtrlMaskObj					= 46;
	public static final int PauseCMDObj						= 47;
	public static final int PauseCtrlObj					= 48;
	public static final int ClockObj						= 49;
	public static final int NetworkObj						= 50;
	public static final int UpgradeObj						= 55;
	
	public static final int SendemailObj					= 51;
	public static final int RecvemailObj					= 52;
	public static final int SMTPObj							= 53;
	public static final int UserObj							= 54;
	
	public static final int DebugObj						= 61;
	
	public static final int ExportObj						= 65;
	public static final int SaltyProbeObj					= 66;
	public static final int SaltyProbeAlarmObj				= 67;
	public static final int MotorStartParaObj				= 68;
	public static final int HistoryRecordCmdObj				= 69;
	public static final int HistoryRecordCustomItemsObj		= 70;
	public static final int LEDInterfaceObj					= 71;
	public static final int LEDListObj						= 72;
	
	
	public static final int LastObj							= -1;
	
	
	/**
	 * Values for Operate.op_type; httpPost copies the chosen one into the request it builds.
	 */
	public static final int OP_GET = 0;
	public static final int OP_SET = 1;
	public static final int OP_DELETE = 2;
	
	public static final int IP_MODE_DHCP = 0;
	public static final int IP_MODE_STATIC = 1;
	
	/**
	 * Codes found in the state field of each msgs entry in a reply; only MSG_FIELD_OK (0) is
	 * treated as success by checkChangeResult and phCalibrateDefault.
	 */
	public static final int MSG_ERROR = 1;
	public static final int MSG_FIELD_OK = 0;
	public static final int MSG_FIELD_ERROR = 3;
	public static final int MSG_FIELD_NOTIFY = 2;
	
	public static final int FAN_PWM = 1;
	public static final int LED_PWM = 0;
	
	public static final int PH_PROBE = 0;
	public static final int ORP_PROBE = 1;
	
	/**
	 * deviceListInit requires the top-level reply obj_id to equal OperateObj before it reads
	 * op_param.
	 */
	public static final int OperateObj						= 0;
	public static final int PHProbeCtrlObj					= 31;
	public static final int ORPProbeCtrlObj					= 32;
	public static final int PowerProbeAlarmObj				= 33;
	public static final int PHProbeAlarmObj					= 34;
	public static final int ORPProbeAlarmObj				= 35;
	public static final int PowerSocketObj					= 14;
	public static final int WaterCtrlMaskObj				= 36; 
	public static final int ErrorAlarmObj					= 37;
	public static final int BrightnessObj					= 18;
	public static final int AdjustObj						= 13;
	public static final int AlarmObj						= 21;
	public static final int TempProbeAlarmObj				= 22;
	public static final int DataObj							= 1;		
	public static final int ProbeObj						= 6;
	public static final int TempSysObj						= 73;
	public static final int ProbeObjStart					= TempProbeObj;
	public static final int ProbeObjEnd						= 13;
	public static final int MessageObj						= 5;
	public static final int TimeCtrlObj						= 30;
	public static final int GyFanObj						= 59;
	public static final int CloudObj						= 58;
	public static final int MemoryObj						= 60;

	public static final int  TestObj						= 62;
	public static final int  DCPumpObj						=  63;
	public static final int  HistoryRecordObj				=  64;
	
	public static final int  DefaultObj						=  56;
	public static final int  RebootObj						=  57;
	public static final int  FanCtrlObj						=  40;

	public static final int  LEDCtrlObj						=  39;
	public static final int  PWMListObj						=  38;
	
	public static final int  MemberObj						=  15;
	
	/**
	 * Fallback used when the unit can't be read; admin 0 makes genTemperatureValue print ℃. Only
	 * admin is set, so obj_id keeps whatever a new SystemTempUnit starts with.
	 */
	private static void setDefaultSystemTempUnit() {
		gSystemTemp = new SystemTempUnit();
		gSystemTemp.admin = 0;
	}
	/**
	 * Input is a temperature in tenths of a degree Celsius; raw values from -550 to 1250 inclusive
	 * (a tiny tolerance covers both ends) are formatted, anything else gives "N/A". gSystemTemp
	 * must be set first, or reading admin throws NullPointerException. Example: raw 253 in ℃ mode
	 * becomes 25.3 and prints "25.3℃".
	 */
	public static String genTemperatureValue(double dTemp, boolean bIncludedUnit) {
        // Locale.US symbols keep the decimal separator a dot whatever the device locale; the "#.0"
        // pattern always prints one decimal and drops a leading zero, so 0.5 becomes ".5".
        DecimalFormat df = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
        String sTemp;
        // admin 0 selects Celsius; any other value selects Fahrenheit.
        if (gSystemTemp.admin == 0) {
            if (dTemp > -550.000001 && dTemp < 1250.000001) {
            	dTemp = dTemp / 10.00;
            	if (bIncludedUnit) {
            		sTemp = df.format(dTemp) + "℃";
            	}
            	else {
            		sTemp = df.format(dTemp);
            	}
            }
            else {
            	sTemp = "N/A";
            }
        } else {
            // The raw value is ℃ in tenths here too, so the range is the same: -67 to 257 ℉.
            if (dTemp > -550.000001 && dTemp < 1250.000001) {
                // Converts tenths of ℃ to tenths of ℉: F×10 = (C×10×9 + 1600)/5, since 32 ℉ × 10 ×
                // 5 = 1600. Example: 253 gives (2277 + 1600)/5 = 775.4, which is divided by ten
                // and printed as "77.5".
                dTemp = (dTemp * 9.00 + 1600.00) / 5.00;
                if (bIncludedUnit) {
                	sTemp = df.format(dTemp / 10.00) + "℉";
                }
                else {
                	sTemp = df.format(dTemp / 10.00);
                }
            }
            else {
            	sTemp = "N/A";
            }
        }
        return sTemp;
    }
	
	/**
	 * Checks the session by reading the TempSys object: the resolver accepts the reply only when
	 * op_param is a non-empty array whose first element has integer admin and obj_id fields. Any
	 * parse error is printed and rejected. The returned flag is whatever httpPost reports for this
	 * exchange; unlike getSystemTempUnit it leaves gSystemTemp untouched.
	 */
	public static boolean isLogined() {
		boolean bLogined = true;
		TempSys tempSys = new TempSys();
		tempSys.admin = "";
		tempSys.all_field = false;
		
		bLogined = RemoteCtrl.httpPost(tempSys.toJSON(), RemoteCtrl.OP_GET, true,
				new HttpResponseTextResolver() {
					public boolean parseText(String responseText) {
						JSONArray tempSysArray;
						boolean bControlStatus = false;
						try {
							JSONObject response = new JSONObject(responseText);
							tempSysArray = response.getJSONArray("op_param");
							if (tempSysArray != null && tempSysArray.length() > 0) {
								JSONObject tempSysJson = tempSysArray.getJSONObject(0);
								// 仅校验字段存在
								tempSysJson.getInt("admin");
								tempSysJson.getInt("obj_id");
								
								bControlStatus = true;
							}
						}
						catch (Exception e) {
	                        e.printStackTrace();
	                    }
						
						return bControlStatus;
					}
				});

		return bLogined;
	}

	/**
	 * Loads the display unit into gSystemTemp from the first element of the reply's op_param
	 * array, sending the same minimal TempSys GET as isLogined. When httpPost reports failure,
	 * gSystemTemp is replaced with the ℃ default.
	 */
	public static void getSystemTempUnit() {
		boolean bControlStatus = false;
		TempSys tempSys = new TempSys();
		tempSys.admin = "";
		tempSys.all_field = false;
		
		bControlStatus = RemoteCtrl.httpPost(tempSys.toJSON(), RemoteCtrl.OP_GET, true,
				new HttpResponseTextResolver() {
					public boolean parseText(String responseText) {
						JSONArray tempSysArray;
						boolean bControlStatus = false;
						try {
							JSONObject response = new JSONObject(responseText);
							tempSysArray = response.getJSONArray("op_param");
							if (tempSysArray != null && tempSysArray.length() > 0) {
								JSONObject tempSysJson = tempSysArray.getJSONObject(0);
								
								// A fresh SystemTempUnit replaces the shared one, so code still
								// holding the previous reference keeps the previous unit.
								gSystemTemp = new SystemTempUnit();
								gSystemTemp.admin = tempSysJson.getInt("admin");
								gSystemTemp.obj_id = tempSysJson.getInt("obj_id");
								
								bControlStatus = true;
							}
						}
						catch (Exception e) {
	                        e.printStackTrace();
	                    }
						
						return bControlStatus;
					}
				});

		// The resolver returns false on a missing or empty op_param array or any parse error; the
		// fallback runs whenever httpPost reports false.
		if (!bControlStatus) {
			setDefaultSystemTempUnit();
		}
	}
	
	/**
	 * Shared display unit, null until first loaded; deviceListInit and refreshMonitorInfo load it
	 * when null, and genTemperatureValue reads it without a null check.
	 */
	public static SystemTempUnit gSystemTemp = null;

	/**
	 * Fetches the device list with one GET for MasterDevice and turns each MasterDeviceObj entry
	 * of the reply into an SsaDeviceInfo, filling its activity class, image and type name from
	 * deviceTypeInfos by its type code. Entries with any other obj_id are skipped. The list is
	 * returned even when the request or parsing fails: a failed request leaves it empty, and an
	 * exception midway keeps the entries added so far.
	 */
	public static List<SsaDeviceInfo> deviceListInit() {
		List<SsaDeviceInfo> listDevices = new ArrayList<SsaDeviceInfo>();
		
		if (gSystemTemp == null) {
			getSystemTempUnit();
		}
		MasterDevice md = new MasterDevice();
		md.bi.name = "";
		md.bi.ssid = "";
		md.type = "";
		md.state = "";
		md.all_field = false;
		
		httpPost(md.toJSON(), RemoteCtrl.OP_GET, true, new HttpResponseTextResolver() {
			@Override
			public boolean parseText(String responseText) {
				boolean bControlStatus = false;
				JSONObject jsonRemoteControls;
				try {
					jsonRemoteControls = new JSONObject(responseText);
					// The reply must carry obj_id OperateObj (0) at its top level; any other id
					// leaves the list empty and the resolver returns false.
					if (jsonRemoteControls.getInt("obj_id") == OperateObj) {
						JSONArray jsonDataObj = jsonRemoteControls.getJSONArray("op_param");
						
						for (int i = 0; i < jsonDataObj.length(); i++) {
							JSONObject jsonInfoObj = jsonDataObj.getJSONObject(i);
							int nObjId = jsonInfoObj.getInt("obj_id");
							switch (nObjId) {
							case DeviceObj:
								break;
							case MasterDeviceObj:
								{
									SsaDeviceInfo deviceInfo = new SsaDeviceInfo(jsonInfoObj);
									int nType = deviceInfo.getType();
									
									// A type code of 0 finds a null entry and one of 10 or more
									// runs past the table; either exception stops the loop, is
									// caught below, and keeps the devices already added.
									deviceInfo.activityCls = deviceTypeInfos[nType].deviceActivityClass;
									deviceInfo.imageId = deviceTypeInfos[nType].imageResId;
									deviceInfo.typeNameId = deviceTypeInfos[nType].stringResId;
									
									listDevices.add(deviceInfo);
								}
								break;
							case ModuleDeviceObj:
								break;
							}
						}
						
						bControlStatus = true;
					}
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
				return bControlStatus;
			}
		});
		
		return listDevices;
	}

	/**
	 * Builds the batch of probe queries for a master-type device: one query each for temperature,
	 * water, pH/ORP, PWM, power and buzzer probes, all tied to the device's ssid with slot left as
	 * an empty string. Plain fields are blanked to empty strings, nested objects such as
	 * tempadjust, adjust and owner are set to null, and all_field is false on each. Any exception
	 * makes the whole result null, which getDeviceInfo then stores as op_paramArray.
	 */
	private static JSONArray genMasterProbesOperaParam(int ssid) {
		JSONArray jsonOperaParam = null;
		String sSSID = "" + ssid;
		try {
			jsonOperaParam = new JSONArray();
			TempProbe tempProbe = new TempProbe();
			tempProbe.bi.ssid = sSSID;
			tempProbe.slot = "";
			tempProbe.num = "";
			tempProbe.bi.name = "";
			tempProbe.value = "";
			tempProbe.all_field = false;
			jsonOperaParam.put(tempProbe.toJSON());
			
			WaterProbe waterProbe = new WaterProbe();
			waterProbe.bi.ssid = sSSID;
			waterProbe.slot = "";
			waterProbe.num = "";
			waterProbe.bi.name = "";
			waterProbe.value = "";
			waterProbe.all_field = false;
			jsonOperaParam.put(waterProbe.toJSON());
			
			PhOrpProbe phOrpProbe = new PhOrpProbe();
			phOrpProbe.bi.ssid = sSSID;
			phOrpProbe.slot = "";
			phOrpProbe.num = "";
			phOrpProbe.bi.name = "";
			phOrpProbe.value = "";
			phOrpProbe.ict = "";
			phOrpProbe.ph_or_orp = "";
			phOrpProbe.tempadjust = null;
			phOrpProbe.adjust = null;
			phOrpProbe.all_field = false;
			jsonOperaParam.put(phOrpProbe.toJSON());
			
			PwmProbe pwmProbe = new PwmProbe();
			pwmProbe.bi.ssid = sSSID;
			pwmProbe.slot = "";
			pwmProbe.num = "";
			pwmProbe.bi.name = "";
			pwmProbe.value = "";
			pwmProbe.led_or_fan = "";
			pwmProbe.all_field = false;
			jsonOperaParam.put(pwmProbe.toJSON());
			
			PowerProbe powerProbe = new PowerProbe();
			powerProbe.bi.ssid = sSSID;
			powerProbe.slot = "";
			powerProbe.num = "";
			powerProbe.bi.name = "";
			powerProbe.value = "";
			powerProbe.state = "";
			powerProbe.owner = null;
			powerProbe.all_field = false;
			jsonOperaParam.put(powerProbe.toJSON());
			
			// Unlike the other probe queries, the buzzer query sets no num and blanks admin
			// instead of state.
			BuzzerProbe buzzerProbe = new BuzzerProbe();
			buzzerProbe.bi.ssid = sSSID;
			buzzerProbe.slot = "";
			buzzerProbe.bi.name = "";
			buzzerProbe.value = "";
			buzzerProbe.admin = "";
			buzzerProbe.owner = null;
			buzzerProbe.all_field = false;
			jsonOperaParam.put(buzzerProbe.toJSON());
		}
		catch (Exception e) {
			e.printStackTrace();
			jsonOperaParam = null;
		}
		
		return jsonOperaParam;
	}

	/**
	 * Builds six socket queries for the given ssid with slots "0" to "5", blanking num, name,
	 * admin and value. Any exception yields null instead of a partial array.
	 */
	private static JSONArray genPowerSocketsOperaParam(int ssid) {
		JSONArray jsonOperaParam = null;
		
		try {
			jsonOperaParam = new JSONArray();
			for (int i = 0; i < 6; i++) {
				PowerSocket powerSocket = new PowerSocket();
				powerSocket.bi.ssid = "" + ssid;
				powerSocket.slot = "" + i;
				powerSocket.num = "";
				powerSocket.bi.name = "";
				powerSocket.admin = "";
				powerSocket.value = "";
				powerSocket.owner = null;
				powerSocket.all_field = false;
				
				jsonOperaParam.put(powerSocket.toJSON());
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			jsonOperaParam = null;
		}
		
		return jsonOperaParam;
	}
	/**
	 * Three dosing pump queries for slots "0" to "2", each with all_field true and only owner
	 * nulled, unlike the probe queries that blank selected fields.
	 */
	private static JSONArray genDosingPumpOperaParam(int ssid) {
		JSONArray jsonOperaParam = null;
		
		try {
			jsonOperaParam = new JSONArray();
			for (int i = 0; i < 3; i++) {
				DosingPump dosingPump = new DosingPump();
				dosingPump.bi.ssid = "" + ssid;
				dosingPump.slot = "" + i;
				dosingPump.owner = null;
				dosingPump.all_field = true;
				
				jsonOperaParam.put(dosingPump.toJSON());
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			jsonOperaParam = null;
		}
		
		return jsonOperaParam;
	}
	/**
	 * Four interface queries for slots "0" to "3", built like the dosing pump batch with all_field
	 * true.
	 */
	private static JSONArray genInterfaceOperaParam(int ssid) {
		JSONArray jsonOperaParam = null;
		
		try {
			jsonOperaParam = new JSONArray();
			for (int i = 0; i < 4; i++) {
				Interface interfaceMode = new Interface();
				interfaceMode.bi.ssid = "" + ssid;
				interfaceMode.slot = "" + i;
				interfaceMode.owner = null;
				interfaceMode.all_field = true;
				
				jsonOperaParam.put(interfaceMode.toJSON());
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			jsonOperaParam = null;
		}
		
		return jsonOperaParam;
	}
	/**
	 * Returns a single object, not an array: getDeviceInfo stores it in op_param for both DC pump
	 * types. Only slot "0" is queried.
	 */
	private static JSONObject genDcPumpOperaParam(int ssid) {
		JSONObject jsonOperaParam = null;
		
		try {
			DCPump dcPump = new DCPump(5);
			dcPump.bi.ssid = "" + ssid;
			dcPump.slot = "0";
			dcPump.num = "";
			dcPump.bi.name = "";
			dcPump.type = "";
			dcPump.power = "";
			dcPump.speed = "";
			dcPump.all_field = false;
			
			jsonOperaParam = dcPump.toJSON();
		}
		catch (Exception e) {
			e.printStackTrace();
			jsonOperaParam = null;
		}
		
		return jsonOperaParam;
	}
	/**
	 * Single pH/ORP probe query used for PM5001 modules and placed in op_param rather than
	 * op_paramArray. On an exception it still returns null, because the variable is assigned only
	 * after toJSON succeeds.
	 */
	private static JSONObject genPhOrpProbesOperaParam(int ssid) {
		JSONObject jsonOperaParam = null;
		String sSSID = "" + ssid;
		try {
			PhOrpProbe phOrpProbe = new PhOrpProbe();
			phOrpProbe.bi.ssid = sSSID;
			phOrpProbe.slot = "";
			phOrpProbe.num = "";
			phOrpProbe.bi.name = "";
			phOrpProbe.value = "";
			phOrpProbe.ict = "";
			phOrpProbe.ph_or_orp = "";
			phOrpProbe.tempadjust = null;
			phOrpProbe.adjust = null;
			phOrpProbe.all_field = false;
			jsonOperaParam = phOrpProbe.toJSON();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return jsonOperaParam;
	}
	/**
	 * Temperature and water probe queries for PM6005 modules: the first two entries of the master
	 * batch, without the pH/ORP, PWM, power and buzzer queries.
	 */
	private static JSONArray genTempWaterProbesOperaParam(int ssid) {
		JSONArray jsonOperaParam = null;
		String sSSID = "" + ssid;
		try {
			jsonOperaParam = new JSONArray();
			TempProbe tempProbe = new TempProbe();
			tempProbe.bi.ssid = sSSID;
			tempProbe.slot = "";
			tempProbe.num = "";
			tempProbe.bi.name = "";
			tempProbe.value = "";
			tempProbe.all_field = false;
			jsonOperaParam.put(tempProbe.toJSON());
			
			WaterProbe waterProbe = new WaterProbe();
			waterProbe.bi.ssid = sSSID;
			waterProbe.slot = "";
			waterProbe.num = "";
			waterProbe.bi.name = "";
			waterProbe.value = "";
			waterProbe.all_field = false;
			jsonOperaParam.put(waterProbe.toJSON());
		}
		catch (Exception e) {
			e.printStackTrace();
			jsonOperaParam = null;
		}
		
		return jsonOperaParam;
	}
	/**
	 * Sends two GET operations in one JSON array: the first reads the module device with this
	 * ssid, the second reads the sub-objects that belong to its type. The reply goes straight to
	 * the caller's resolver, and the return value is what StHttpUtils.httpSendPostRequest reports.
	 * Example: DEV_TYPE_PC2006 with ssid 3 posts the module query for "3" followed by six socket
	 * queries for slots 0 to 5.
	 */
	public static boolean getDeviceInfo(int ssid, int type, HttpResponseResolver resolver) {
		boolean bControlStatus = false;
		
		ModuleDevice md = new ModuleDevice();
		md.bi.name = "";
		md.num = "";
		md.type = "";
		md.state = "0";
		md.bi.ssid = "" + ssid;
		md.all_field = false;
		
		Operate operaAll = new Operate();
		operaAll.op_type = OP_GET;
		operaAll.op_param = md.toJSON();
		operaAll.all_data = false;
		
		Operate mdMoreInfoOpera = new Operate();
		mdMoreInfoOpera.op_type = OP_GET;
		// The type picks both the query builder and all_data: master, FM1002, PM5001 and PM6005
		// request all data, the rest do not. An unlisted type still sends the second Operate with
		// no parameters set.
		switch (type) {
		// 波浪控制器
		case DEV_TYPE_VDM4004:
			mdMoreInfoOpera.op_paramArray = genInterfaceOperaParam(ssid);
			mdMoreInfoOpera.all_data = false;
			break;
		case DEV_TYPE_MASTER:
		case DEV_TYPE_FM1002:
			mdMoreInfoOpera.op_paramArray = genMasterProbesOperaParam(ssid);
			mdMoreInfoOpera.all_data = true;
			break;
		case DEV_TYPE_PC2006:
			mdMoreInfoOpera.op_paramArray = genPowerSocketsOperaParam(ssid);
			mdMoreInfoOpera.all_data = false;
			break;
		case DEV_TYPE_DOSING:
			mdMoreInfoOpera.op_paramArray = genDosingPumpOperaParam(ssid);
			mdMoreInfoOpera.all_data = false;
			break;
		case DEV_TYPE_DC_PUMP:
		case DEV_TYPE_DC_0_10V_PUMP:
			mdMoreInfoOpera.op_param = genDcPumpOperaParam(ssid);
			mdMoreInfoOpera.all_data = false;
			break;
		case DEV_TYPE_PM5001:
			mdMoreInfoOpera.op_param = genPhOrpProbesOperaParam(ssid);
			mdMoreInfoOpera.all_data = true;
			break;
		case DEV_TYPE_PM6005:
			mdMoreInfoOpera.op_paramArray = genTempWaterProbesOperaParam(ssid);
			mdMoreInfoOpera.all_data = true;
			break;
		default:
			break;
		}
		
		// The array is posted as is, the same way httpPostArray does, so each element must already
		// be a complete Operate.
		JSONArray jsonOpera = new JSONArray();
		jsonOpera.put(operaAll.toJSON());
		jsonOpera.put(mdMoreInfoOpera.toJSON());
		
		DorriRix ssaHttpServer = (DorriRix) StApplication.getHttpServer();
        // URL = server base + remote JSON path + user id, read again from the application's server
        // object on each call.
        String sUrl = ssaHttpServer.getUrl() + ssaHttpServer.getUrlRemoteJson() + ssaHttpServer.getUserID();
        bControlStatus = StHttpUtils.httpSendPostRequest(sUrl, false, false, ssaHttpServer.getConnectTimeout(), 
        		ssaHttpServer.getReadTimeout(), jsonOpera.toString(), resolver);
		
		
		return bControlStatus;
	}
	
	/**
	 * Rejects a name that is empty, contains any of the nine listed characters, or takes 32 or
	 * more bytes in the platform default charset (UTF-8 on Android). Example: ten CJK characters
	 * encode to 30 bytes and pass, eleven take 33 and fail. A null name throws
	 * NullPointerException.
	 */
	public static boolean checkName(String name) {
		boolean bResult = true;
		char illegalChars[] = {'\'', '"', '\\', '/', '?', '&', '*', '=','+'};
		
		if (name.length() == 0) {
			bResult = false;
		}
		else {
			for (int i = 0; i < illegalChars.length; i++) {
				if (name.indexOf(illegalChars[i]) != -1){
					bResult = false;
					break;
				}
				
			}
			
			// The empty branch leaves bResult as is; the else branch turns a name that already
			// failed, or one of 32 or more bytes, into false.
			if (bResult && name.getBytes().length <32) {
			}
			else {
				bResult = false;
			}
		}
		return bResult;
	}
	/**
	 * Succeeds only when the reply's op_param object holds a msgs array with an entry whose field
	 * equals the given name and whose state is MSG_FIELD_OK. Entries for other fields are ignored,
	 * so the named field alone decides the result. A missing key, non-JSON text or a null
	 * responseText lands in the catch and yields false.
	 */
	public static boolean checkChangeResult(String responseText, String field) {
		boolean bResult = false;
		try {
			JSONObject refreshObject = new JSONObject(responseText);
			JSONObject op_paramObject = refreshObject.getJSONObject("op_param");
			JSONArray msgsArray = op_paramObject.getJSONArray("msgs");
			for (int i = 0; i < msgsArray.length(); i++) {
				JSONObject msgObject = msgsArray.getJSONObject(i);
				String sField = msgObject.getString("field");
				if (sField.equals(field) && msgObject.getInt("state") == MSG_FIELD_OK) {
					// 返回操作成功的消息
					bResult = true;
					break;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			bResult = false;
		}
		
		return bResult;
	}
	/**
	 * Same test as the String overload, applied to a reply already parsed into a JSONObject.
	 */
	private static boolean checkChangeResult(JSONObject objectMessage, String field) {
		boolean bResult = false;
		try {
			JSONObject op_paramObject = objectMessage.getJSONObject("op_param");
			JSONArray msgsArray = op_paramObject.getJSONArray("msgs");
			for (int i = 0; i < msgsArray.length(); i++) {
				JSONObject msgObject = msgsArray.getJSONObject(i);
				String sField = msgObject.getString("field");
				if (sField.equals(field) && msgObject.getInt("state") == MSG_FIELD_OK) {
					// 返回操作成功的消息
					bResult = true;
					break;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			bResult = false;
		}
		
		return bResult;
	}
	
	/**
	 * Renames a probe, socket, pump, interface or device. Equal names return true with no request.
	 * A name that fails checkName returns false and puts a localized error text in toast[0], so
	 * toast needs at least one element. An ssaObj not listed returns false with toast untouched.
	 * Otherwise the matching model gets its slot and a null owner, its bi carries the ssid and new
	 * name, and the SET is judged by checkChangeResult on field "name".
	 */
	public static boolean changeName(int ssaObj, String new_name, String org_name, int ssid, int slot, String[] toast) {
		// 检查新老名字的关系
		boolean bResult = true;
		if (!new_name.equals(org_name)) {
			// 检查名字的规范性
			if (!checkName(new_name)) {
				toast[0] = StApplication.getContext().getString(R.string.CONFIGURE_ATTRIBUTES_JDIALOG_ERROR_PROMPT_MESSAGE_NAME);
				bResult = false;
			}
			else {
				SsaBaseInfo bmi;
				// jsonLocal is what gets serialized and bmi is that same object's bi, so writing
				// ssid and name through bmi changes what jsonLocal.toJSON() sends.
				SsaJsonFormat jsonLocal = null;
				switch (ssaObj) {
				case TempProbeObj:
					{
						TempProbe tempProbe = new TempProbe();
						tempProbe.slot = "" + slot;
						tempProbe.owner = null;
						
						jsonLocal = tempProbe;
						bmi = tempProbe.bi;
					}
					break;
				case WaterProbeObj:
					{
						WaterProbe waterProbe = new WaterProbe();
						
						waterProbe.slot = "" + slot;
						
						waterProbe.owner = null;
						
						jsonLocal = waterProbe;
						bmi = waterProbe.bi;
					}
					break;
				case PhOrpProbeObj:
					{
						PhOrpProbe phOrpProbe = new PhOrpProbe();
						phOrpProbe.slot = "" + slot;
						phOrpProbe.owner = null;
						phOrpProbe.tempadjust = null;
						phOrpProbe.adjust = null;
						phOrpProbe.ph_or_orp = null;
						
						jsonLocal = phOrpProbe;
						bmi = phOrpProbe.bi;
					}
					break;
				case PwmProbeObj:
					{
						PwmProbe pwmProbe = new PwmProbe();
						pwmProbe.slot = "" + slot;
						pwmProbe.owner = null;
						pwmProbe.led_or_fan = null;
						
						jsonLocal = pwmProbe;
						bmi = pwmProbe.bi;
					}
					break;
				case PowerProbeObj:
					{
						PowerProbe powerProbe = new PowerProbe();
						powerProbe.slot = "" + slot;
						powerProbe.owner = null;
						
						jsonLocal = powerProbe;
						bmi = powerProbe.bi;
					}
					break;
				case PowerSocketObj:
					{
						PowerSocket powerSocket = new PowerSocket();
						powerSocket.slot = "" + slot;
						powerSocket.owner = null;
						
						jsonLocal = powerSocket;
						bmi = powerSocket.bi;
					}
					break;
				case DosingObj:
					{
						DosingPump dosingPump = new DosingPump();
						dosingPump.slot = "" + slot;
						dosingPump.owner = null;
						
						jsonLocal = dosingPump;
						bmi = dosingPump.bi;
					}
					break;
				case VDMObj:
					{
						Interface interfaceMode = new Interface();
						interfaceMode.slot = "" + slot;
						interfaceMode.owner = null;
						
						jsonLocal = interfaceMode;
						bmi = interfaceMode.bi;
					}
					break;
				// A device is addressed by ssid only; no slot is set.
				case DeviceObj:
					{
						Device device = new Device();
						
						jsonLocal = device;
						bmi = device.bi;
					}
					break;
				default:
					return false;
				}
				
				bmi.ssid = "" + ssid;
				bmi.name = new_name;
				bResult = RemoteCtrl.httpPost(jsonLocal.toJSON(), RemoteCtrl.OP_SET, false, new HttpResponseTextResolver() {
					@Override
					public boolean parseText(String responseText) {
						return checkChangeResult(responseText, "name");
					}
				});
			}
		}

		return bResult;
	}
	
	/**
	 * Sends led_or_fan for the PWM probe at ssid/slot; success requires a MSG_FIELD_OK entry for
	 * "led_or_fan".
	 */
	public static boolean changePwmMode(int pwmMode, int ssid, int slot) {
		boolean bResult = true;
		
		PwmProbe pwmProbe = new PwmProbe();
		pwmProbe.led_or_fan = "" + pwmMode;
		pwmProbe.bi.ssid = "" + ssid;
		pwmProbe.slot = "" + slot;
		pwmProbe.owner = null;
		bResult = httpPost(pwmProbe.toJSON(), OP_SET, false, 
				new HttpResponseTextResolver() {
					@Override
					public boolean parseText(String responseText) {
						return checkChangeResult(responseText, "led_or_fan");
					}
				});

		return bResult;
	}
	
	/**
	 * Sets the buzzer admin value without any ssid or slot, and succeeds on an OK entry for
	 * "admin".
	 */
	public static boolean changeBuzzerState(int buzzerState) {
		boolean bResult = true;
		
		BuzzerProbe buzzerProbe = new BuzzerProbe();
		buzzerProbe.admin = "" + buzzerState;
		buzzerProbe.owner = null;
		bResult = httpPost(buzzerProbe.toJSON(), OP_SET, false, 
				new HttpResponseTextResolver() {
					@Override
					public boolean parseText(String responseText) {
						return checkChangeResult(responseText, "admin");
					}
				});

		return bResult;
	}
	/**
	 * Sets ph_or_orp on the probe at ssid/slot, with tempadjust and adjust nulled; success
	 * requires an OK entry for "ph_or_orp".
	 */
	public static boolean changePhOrpType(int phOrOrpType, int ssid, int slot){
		boolean bResult = true;
		PhOrpProbe phOrpProbe = new PhOrpProbe();
		phOrpProbe.bi.ssid = "" + ssid;
		phOrpProbe.slot = "" + slot;
		phOrpProbe.ph_or_orp = "" + phOrOrpType;
		phOrpProbe.owner = null;
		phOrpProbe.tempadjust = null;
		phOrpProbe.adjust = null;
		
		bResult = httpPost(phOrpProbe.toJSON(), OP_SET, false, new HttpResponseTextResolver() {
			@Override
			public boolean parseText(String responseText) {
				return checkChangeResult(responseText, "ph_or_orp");
			}
		});
		return bResult;
	}
	/**
	 * Links a pH/ORP probe to a temperature probe by writing its tempadjust target (temp_ssid,
	 * temp_slot); success needs an OK entry for "tempadjust".
	 */
	public static boolean changePhAssociatedTemp(int temp_ssid, int temp_slot, int ssid, int slot) {
		boolean bResult = true;

		PhOrpProbe phOrpProbe = new PhOrpProbe();
		phOrpProbe.bi.ssid = "" + ssid;
		phOrpProbe.slot = "" + slot;
		phOrpProbe.ph_or_orp = null;
		phOrpProbe.owner = null;
		// 不能写成 phOrpProbe.tempadjust = null;
		phOrpProbe.adjust = null;
		// These writes go into the tempadjust object created with the PhOrpProbe, which is why it
		// must not be nulled above: this line would throw NullPointerException.
		phOrpProbe.tempadjust.bi.ssid = "" + temp_ssid;
		phOrpProbe.tempadjust.slot = "" + temp_slot;
		bResult = httpPost(phOrpProbe.toJSON(), OP_SET, false, 
				new HttpResponseTextResolver() {
					@Override
					public boolean parseText(String responseText) {
						return checkChangeResult(responseText, "tempadjust");
					}
				});

		return bResult;
	}
	/**
	 * Scans reply items for one whose op_param is an object with obj_id PhOrpProbeObj and returns
	 * that op_param. Items whose op_param is an array or absent are skipped; no match or any
	 * exception gives null. The getPh helpers below all read from this object.
	 */
	private static JSONObject findPhProbe(JSONArray ja) {
		JSONObject jo = null;
		try {
            for (int i = 0; i < ja.length(); i++) {
            	if (ja.getJSONObject(i).optJSONObject("op_param") != null) {
            		JSONObject item = ja.getJSONObject(i).getJSONObject("op_param");
            		if (item.getInt("obj_id") == PhOrpProbeObj) {
            			jo = item;
            			break;
            		}
            	}
            }
        } catch (Exception e) {
        	jo = null;
        	e.printStackTrace();
        }
		
		return jo;
	}
	/**
	 * Returns the probe's ph_or_orp value, or -1 if the probe object is missing or lacks an
	 * integer ph_or_orp.
	 */
	public static int getPhOrpProbeMode(JSONArray ja) {
		int nMode = -1;

		try {
            JSONObject jo = findPhProbe(ja);
            if (jo != null) {
            	nMode = jo.getInt("ph_or_orp");
            }
        } catch (Exception e) {
        	nMode = -1;
        	e.printStackTrace();
        }
		
		return nMode;
	}
	/**
	 * The value text comes from PhOrpProbe.getValue on the found object; "N/A" when the probe is
	 * missing or getValue throws.
	 */
	public static String getPhCurrentValue(JSONArray ja) {
		String value = "N/A";

		try {
            JSONObject jo = findPhProbe(ja);
            if (jo != null) {
            	PhOrpProbe phProbe = new PhOrpProbe();
            	value = phProbe.getValue(jo);
            }
        } catch (Exception e) {
        	value = "N/A";
        	e.printStackTrace();
        }
		
		return value;
	}
	/**
	 * ict is passed to genTemperatureValue, which takes tenths of ℃; e.g. ict 253 gives "25.3℃"
	 * when gSystemTemp.admin is 0. A missing probe or ict gives "N/A", as does a value outside the
	 * formatter's range.
	 */
	public static String getPhAssociatedTemp(JSONArray ja) {
		String temp = "N/A";
		
		try {
            JSONObject jo = findPhProbe(ja);
            if (jo != null) {
            	double ict = jo.getDouble("ict");
            	temp = genTemperatureValue(ict, true);
            }
        } catch (Exception e) {
        	temp = "N/A";
        	e.printStackTrace();
        }
		
		return temp;
	}
	/**
	 * Returns the probe's num, or -1 when the probe or its integer num is missing;
	 * phCalibrateDefault identifies a probe by such a num.
	 */
	public static int getPhNum(JSONArray ja) {
		int num = -1;
		
		try {
            JSONObject jo = findPhProbe(ja);
            if (jo != null) {
            	num = jo.getInt("num");
            }
        } catch (Exception e) {
        	num = -1;
        	e.printStackTrace();
        }
		
		return num;
	}
	/**
	 * Returns the first array named jsonArrayName among the object elements of jaa; non-object
	 * elements and objects lacking it are skipped, and null means none had it.
	 */
	private static JSONArray findJsonArrayFromJsonArray(JSONArray jaa, String jsonArrayName) {
		JSONArray resultJsonArray = null;
		
		for (int i = 0; i < jaa.length(); i++) {
        	JSONObject jo = jaa.optJSONObject(i);
        	if (jo != null) {
        		JSONArray ja = jo.optJSONArray(jsonArrayName);
        		if (ja != null) {
        			resultJsonArray = ja;
        			break;
        		}
        	}
        }
		
		return resultJsonArray;
	}
	/**
	 * Asks the probe with this num to restore its default calibration by sending one Adjust with
	 * code "4" and value "0"; ssid and slot are not set. Success is read by walking op_param.msgs
	 * to the first entry holding an adjust array, then to the first entry of that holding a msgs
	 * array, and finding any item with state 0 there.
	 */
	public static boolean phCalibrateDefault(int num) {
		boolean bResult = true;
		PhOrpProbe phOrpProbe = new PhOrpProbe();
		phOrpProbe.num = "" + num;
		phOrpProbe.ph_or_orp = null;
		phOrpProbe.owner = null;
		phOrpProbe.tempadjust = null;
		// adjust is cleared rather than nulled, because the single entry added next needs the list
		// to exist.
		phOrpProbe.adjust.clear();
		Adjust adjust = new Adjust("4"); //4表示恢复默认值
		adjust.value = "0";
		phOrpProbe.adjust.add(adjust);

		bResult = httpPost(phOrpProbe.toJSON(), OP_SET, false, 
				new HttpResponseTextResolver() {
					@Override
					public boolean parseText(String responseText) {
						boolean bResult = false;
						
						try {
							// op_param/msgs/adjust
				            JSONObject jo = new JSONObject(responseText);
				            JSONArray ja = jo.getJSONObject("op_param").getJSONArray("msgs");
				            ja = findJsonArrayFromJsonArray(ja, "adjust");
				            if (ja != null) {
				            	// adjust/msgs
				            	ja = findJsonArrayFromJsonArray(ja, "msgs");
				            	if (ja != null) {
				            		for (int i = 0; i < ja.length(); i++) {
				            			JSONObject msgsItem = ja.optJSONObject(i);
				                        if (msgsItem != null) {
				                        	// optInt returns 0 for a missing state, which equals
				                        	// MSG_FIELD_OK, so such an item also counts as
				                        	// success.
				                        	int nState = msgsItem.optInt("state");
				                        	// state = 0, 定标值操作成功，否则失败
				                        	if (nState == MSG_FIELD_OK) {
				                        		bResult = true;
				                        		break;
				                        	}
				                        }
				            		}
				            	}
				            }
				        } 
				        catch (Exception e) {
				            e.printStackTrace();
				        }
						
						return bResult;
					}
				});

		return bResult;
	}
	/**
	 * Expects the reply array from getPhOrpInfo and sorts its items by shape: an object op_param
	 * with obj_id PhOrpProbeObj is the probe, and an array op_param is the device list or the
	 * temperature probe list according to its first element's obj_id. Devices of type master,
	 * FM1002 or PM6005 each get an entry listing the temperature probes with the same ssid; other
	 * types are dropped. The probe's tempadjust ssid and slot then mark the current link. If any
	 * of the three parts is missing, the exception is caught and null is returned.
	 */
	public static PhAssociatedInfos getPhAssociatedTempInfos(JSONArray ja) {
		PhAssociatedInfos phAssociatedInfos = null;
		
		try {
			List<PhAssociatedInfo> listInfos = new LinkedList<PhAssociatedInfo>();
			
			JSONArray deviceListArray = null;
			JSONArray tempProbeListArray = null;
			JSONObject phProbeObject = null;
			
	        for (int i = 0; i < ja.length(); i++) {
	        	if (ja.getJSONObject(i).optJSONObject("op_param") != null) {
	        		JSONObject jo = ja.getJSONObject(i).getJSONObject("op_param");
	        		if (jo.getInt("obj_id") == PhOrpProbeObj) {
	        			phProbeObject = jo;
	        		}
	        	}
	        	else {
	        		// An item with no op_param at all, or an empty op_param array, throws here and
	        		// voids the whole result.
	        		JSONArray jaa = ja.getJSONObject(i).getJSONArray("op_param");
	        		int objID = jaa.getJSONObject(0).getInt("obj_id");
	        		switch (objID) {
	        		case DeviceObj:
	        			deviceListArray = jaa;
	        			break;
	        		case TempProbeObj:
	        			tempProbeListArray = jaa;
	        			break;
	        		}
	        	}
	        }
	        
	        
            // Example: devices {type 1, ssid 1} and {type 2, ssid 2} with temperature probes at
            // ssid 1 slots 0 and 1 give one entry for ssid 1 holding both probes; the type 2
            // socket device is skipped.
            for (int i = 0; i < deviceListArray.length(); i++) {
            	JSONObject joDevice = deviceListArray.getJSONObject(i);
            	int deviceType = joDevice.getInt("type");
            	boolean bDeviceFlag = false;
            	switch (deviceType) {
            	case DEV_TYPE_MASTER:
            	case DEV_TYPE_FM1002:
            	case DEV_TYPE_PM6005:
            		bDeviceFlag = true;
            		break;
            	default:
            		bDeviceFlag = false;
            		break;
            	}
            	
            	if (bDeviceFlag) {
            		PhAssociatedDeviceInfo phAssociatedDeviceInfo = new PhAssociatedDeviceInfo();
            		phAssociatedDeviceInfo.name = joDevice.getString("name");
            		phAssociatedDeviceInfo.ssid = joDevice.getInt("ssid");
            		phAssociatedDeviceInfo.type = joDevice.getInt("type");
        			List<PhAssociatedTempInfo> listTempInfos = new LinkedList<PhAssociatedTempInfo>();
        			
                	for (int j = 0; j < tempProbeListArray.length(); j++) {
                		JSONObject joTemp = tempProbeListArray.getJSONObject(j);
                		int joTempSSID = joTemp.getInt("ssid");
                		if (joTempSSID == phAssociatedDeviceInfo.ssid) {
                			PhAssociatedTempInfo phAssociatedTempInfo = new PhAssociatedTempInfo();
                			phAssociatedTempInfo.name = joTemp.getString("name");
                			phAssociatedTempInfo.slot = joTemp.getInt("slot");
                			phAssociatedTempInfo.ssid = joTemp.getInt("ssid");
                			listTempInfos.add(phAssociatedTempInfo);
                		}
                	}
                	
                	listInfos.add(new PhAssociatedInfo(phAssociatedDeviceInfo, listTempInfos));
            	}
    		}
            
            phAssociatedInfos = new PhAssociatedInfos();
            phAssociatedInfos.listInfos = listInfos;
            
        	// optInt gives 0 for a missing ssid or slot, so a missing value and a link to ssid 0
        	// slot 0 read the same; without tempadjust the two fields keep their PhAssociatedInfos
        	// defaults.
        	JSONObject joTemp = phProbeObject.optJSONObject("tempadjust");
        	if (joTemp != null) {
        		phAssociatedInfos.associated_ssid = joTemp.optInt("ssid");
        		phAssociatedInfos.associated_slot = joTemp.optInt("slot");
        	}
        } catch (Exception e) {
        	phAssociatedInfos = null;
        	e.printStackTrace();
        }
		
		return phAssociatedInfos;
	}
	/**
	 * Posts three GET operations in a single array: all devices (all_data true), the one pH/ORP
	 * probe at ssid/slot/num, and every temperature probe's ssid, slot and name (all_data true).
	 * Returns the reply parsed as a JSON array, or null when building, sending or parsing fails.
	 * getPhAssociatedTempInfos and the getPh helpers read this array.
	 */
	public static JSONArray getPhOrpInfo(int ssid, int slot, int num) {
		Device device = new Device();
		Operate deviceOper = new Operate();
		deviceOper.op_type = OP_GET;
		deviceOper.op_param = device.toJSON();
		deviceOper.all_data = true;
		PhOrpProbe phOrpProbe = new PhOrpProbe();
		phOrpProbe.bi.ssid = "" + ssid;
		phOrpProbe.slot = "" + slot;
		phOrpProbe.num = "" + num;
		Operate phOper = new Operate();
		phOper.op_type = OP_GET;
		phOper.op_param = phOrpProbe.toJSON();
		phOper.all_data = false;
		TempProbe tempProbe = new TempProbe();
		tempProbe.bi.ssid = "";
		tempProbe.slot = "";
		tempProbe.bi.name = "";
		tempProbe.all_field = false;
		Operate tempOper = new Operate();
		tempOper.op_type = OP_GET;
		tempOper.op_param = tempProbe.toJSON();
		tempOper.all_data = true;
		
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray();
			// Explicit indices 0 to 2 fix the order, though readers of the reply classify items by
			// obj_id rather than by position.
			jsonArray.put(0, deviceOper.toJSON());
			jsonArray.put(1, phOper.toJSON());
			jsonArray.put(2, tempOper.toJSON());
		} catch (Exception e) {
			e.printStackTrace();
			jsonArray = null;
			return jsonArray;
		}
		
		// A one-element array lets the anonymous resolver hand back the parsed reply, since it can
		// only capture effectively final locals; the value is read right after httpPostArray
		// returns, so only a resolver call made before that return is seen.
		final JSONArray[] result = new JSONArray[1];
		result[0]=null;
		
		httpPostArray(jsonArray, new HttpResponseTextResolver() {
			
			@Override
			public boolean parseText(String responseText) {
				boolean bParseOk = false;
				try {
					JSONArray jaPhOrpInfo = new JSONArray(responseText);
					result[0] = jaPhOrpInfo;
					bParseOk = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return bParseOk;
			}
		});
		return result[0];
	}

	/**
	 * Writes mode to the socket's admin field, confirmed by an OK entry for "admin", the same
	 * field changeBuzzerState checks for the buzzer.
	 */
	public static boolean changePowerSocketMode(int mode, int ssid, int slot) {
		boolean bResult = true;
		
		PowerSocket powerSocket = new PowerSocket();
		powerSocket.bi.ssid = "" + ssid;
		powerSocket.slot = "" + slot;
		powerSocket.owner = null;
		powerSocket.admin = "" + mode;
		bResult = httpPost(powerSocket.toJSON(), OP_SET, false, new HttpResponseTextResolver() {
			@Override
			public boolean parseText(String responseText) {
				return checkChangeResult(responseText, "admin");
			}
		});

		return bResult;
	}

	/**
	 * Reads count and name for one socket and returns the whole reply as a JSONObject, or null if
	 * the reply isn't JSON object text or the resolver never ran. getPowerSocketSwitchCount
	 * extracts count from it.
	 */
	public static JSONObject getPowerSocketInfo(int ssid, int slot) {
		PowerSocket powerSocket = new PowerSocket();
		powerSocket.bi.ssid = "" + ssid;
		powerSocket.slot = "" + slot;
		powerSocket.owner = null;
		powerSocket.count = "";
		powerSocket.bi.name = "";
		powerSocket.all_field = false;
		
		final JSONObject[] result = new JSONObject[1];
		result[0] = null;
		
		httpPost(powerSocket.toJSON(), OP_GET, false, new HttpResponseTextResolver() {
			
			@Override
			public boolean parseText(String responseText) {
				boolean bControlStatus = false;
				try {
					result[0] = new JSONObject(responseText);
					bControlStatus = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return bControlStatus;
			}
		});
		
		return result[0];
	}
	/**
	 * Reads op_param.count; a null argument, a missing field or a non-integer value gives -1.
	 */
	public static int getPowerSocketSwitchCount(JSONObject jsonObject) {
		int nSwitchCount = -1;
		
		try {
			JSONObject opParamObject = jsonObject.getJSONObject("op_param");
			nSwitchCount = opParamObject.getInt("count");
		}
		catch (Exception e) {
			e.printStackTrace();
			nSwitchCount = -1;
		}
		
		return nSwitchCount;
	}

	/**
	 * Sends a DosingSET with type "1" and the given value for the pump at ssid/slot, confirmed by
	 * an OK entry for "value". DosingSET takes ssid and slot as its own fields rather than through
	 * bi.
	 */
	public static boolean addDosingPumpTitre(int value, int ssid, int slot) {
		boolean bResult = true;
		
		DosingSET dosingSET = new DosingSET();
		dosingSET.ssid = "" + ssid;
		dosingSET.slot = "" + slot;
		dosingSET.type = 1 + "";
		dosingSET.value = "" + value;
		bResult = httpPost(dosingSET.toJSON(), OP_SET, false, new HttpResponseTextResolver() {
			@Override
			public boolean parseText(String responseText) {
				return checkChangeResult(responseText, "value");
			}
		});

		return bResult;
	}

	/**
	 * The mode goes into the pump's value field, so success is judged by an OK entry for "value",
	 * as in addDosingPumpTitre.
	 */
	public static boolean changeDosingPumpMode(int mode, int ssid, int slot) {
		boolean bResult = true;
		
		DosingPump dosingPump = new DosingPump();
		dosingPump.value = "" + mode;
		dosingPump.bi.ssid = "" + ssid;
		dosingPump.slot = "" + slot;
		dosingPump.owner = null;
		bResult = httpPost(dosingPump.toJSON(), OP_SET, false, 
				new HttpResponseTextResolver() {
					@Override
					public boolean parseText(String responseText) {
						return checkChangeResult(responseText, "value");
					}
				});

		return bResult;
	}
	/**
	 * Resets the pump's count to "0"; success needs an OK entry for "count".
	 */
	public static boolean cleanDosingPumpRecord(int ssid, int slot) {
		boolean bResult = true;
		
		DosingPump dosingPump = new DosingPump();
		dosingPump.bi.ssid = "" + ssid;
		dosingPump.slot = "" + slot;
		dosingPump.count = "" + 0;
		dosingPump.owner = null;
		bResult = httpPost(dosingPump.toJSON(), OP_SET, false, 
				new HttpResponseTextResolver() {
					@Override
					public boolean parseText(String responseText) {
						return checkChangeResult(responseText, "count");
					}
				});

		return bResult;
	}
	/**
	 * Writes mode to the interface's value field; success needs an OK entry for "value".
	 */
	public static boolean changeInterfaceMode(int mode, int ssid, int slot) {
		boolean bResult = true;
		
		Interface interfaceMode = new Interface();
		interfaceMode.value = "" + mode;
		interfaceMode.bi.ssid = "" + ssid;
		interfaceMode.slot = "" + slot;
		interfaceMode.owner = null;
		bResult = httpPost(interfaceMode.toJSON(), OP_SET, false, new HttpResponseTextResolver() {
			@Override
			public boolean parseText(String responseText) {
				return checkChangeResult(responseText, "value");
			}
		});

		return bResult;
	}

	/**
	 * Wraps one parameter object in an Operate with the given op_type and all_data and posts its
	 * string form. The result is whatever StHttpUtils.httpSendPostRequest returns, and the
	 * resolver receives the reply text. Connection and read timeouts come from the current server
	 * object.
	 */
	public static boolean httpPost(JSONObject opParam, int opType, boolean bAllData,
            HttpResponseResolver resolver) {
        
        Operate operate = new Operate();
		operate.op_type = opType;
		operate.all_data = bAllData;
		operate.op_param = opParam;
        
        DorriRix ssaHttpServer = (DorriRix) StApplication.getHttpServer();
        String sUrl = ssaHttpServer.getUrl() + ssaHttpServer.getUrlRemoteJson() + ssaHttpServer.getUserID();
        
        return StHttpUtils.httpSendPostRequest(sUrl, false, false, ssaHttpServer.getConnectTimeout(), ssaHttpServer.getReadTimeout(),
                operate.toString(), resolver);
    }
	/**
	 * Same as the JSONObject form, but the parameters go into op_paramArray, so one Operate
	 * carries several queries, as refreshMonitorInfo uses.
	 */
	public static boolean httpPost(JSONArray opParamArray, int opType, boolean bAllData,
            HttpResponseResolver resolver) {
        
        Operate operate = new Operate();
		operate.op_type = opType;
		operate.all_data = bAllData;
		operate.op_paramArray = opParamArray;
        
        DorriRix ssaHttpServer = (DorriRix) StApplication.getHttpServer();
        String sUrl = ssaHttpServer.getUrl() + ssaHttpServer.getUrlRemoteJson() + ssaHttpServer.getUserID();
        
        return StHttpUtils.httpSendPostRequest(sUrl, false, false, ssaHttpServer.getConnectTimeout(), ssaHttpServer.getReadTimeout(),
                operate.toString(), resolver);
    }
	/**
	 * Posts a caller-built array of Operate objects without wrapping; getPhOrpInfo uses it for
	 * multi-operation reads.
	 */
	public static boolean httpPostArray(JSONArray jsonArray, HttpResponseResolver resolver) {
		
		DorriRix ssaHttpServer = (DorriRix) StApplication.getHttpServer();
		String sUrl = ssaHttpServer.getUrl() + ssaHttpServer.getUrlRemoteJson() + ssaHttpServer.getUserID();
		
		return StHttpUtils.httpSendPostRequest(sUrl, false, false, ssaHttpServer.getConnectTimeout(), ssaHttpServer.getReadTimeout(),
				jsonArray.toString(), resolver);
	}
	/**
	 * Reads temperature, water and pH/ORP probes in one OP_GET with all_data true and turns each
	 * returned probe into the matching SsaMonitor subclass. The resolver only stores the text;
	 * parsing happens afterwards and expects op_param to be an array of arrays of probe objects,
	 * ignoring other obj_id values. On a failed request the stored text stays null, the JSONObject
	 * constructor throws, and an empty list is returned; a failure midway returns the monitors
	 * built so far.
	 */
	public static List<SsaMonitor> refreshMonitorInfo() {
		// Makes sure gSystemTemp is set before any monitor is built, as deviceListInit does.
		if (gSystemTemp == null) {
			getSystemTempUnit();
		}
		
		// No ssid or slot is set on these queries; each blanks name and value (and ict for pH/ORP)
		// with all_field false.
		TempProbe tempProbe = new TempProbe();
		tempProbe.bi.name = "";
		tempProbe.value = "";
		tempProbe.all_field = false;
		
		WaterProbe waterProbe = new WaterProbe();
		waterProbe.bi.name = "";
		waterProbe.value = "";
		waterProbe.all_field = false;
		
		PhOrpProbe phOrpProbe = new PhOrpProbe();
		phOrpProbe.bi.name = "";
		phOrpProbe.value = "";
		phOrpProbe.ict = "";
		phOrpProbe.tempadjust = null;
		phOrpProbe.adjust = null;
		phOrpProbe.all_field = false;
		
		JSONArray jsonArray = new JSONArray();
		jsonArray.put(tempProbe.toJSON());
		jsonArray.put(waterProbe.toJSON());
		jsonArray.put(phOrpProbe.toJSON());
		
		List<SsaMonitor> listMonitors = new ArrayList<SsaMonitor>();
		
		final String[] strResponseJson = new String[1];
		strResponseJson[0] = null;
		httpPost(jsonArray, OP_GET, true, new HttpResponseTextResolver() {
			
			@Override
			public boolean parseText(String responseText) {
				strResponseJson[0] = responseText;
				return true;
			}
		});
		
		try {
			JSONObject ro = new JSONObject(strResponseJson[0]);
			JSONArray jaa = ro.getJSONArray("op_param");
			// Example: op_param [[temp, temp], [water], [pH]] yields two SsaMonitorTemp, one
			// SsaMonitorWater and one SsaMonitorPhOrp, in that order.
			for (int i = 0; i < jaa.length(); i++) {
				JSONArray ja = jaa.getJSONArray(i);
				for (int j = 0; j < ja.length(); j++) {
					JSONObject jo = ja.getJSONObject(j);
					int objId = jo.getInt("obj_id");
					switch (objId) {
					case TempProbeObj:
						{
							SsaMonitor ssaMonitor = new SsaMonitorTemp();
							ssaMonitor.setJsonObject(jo);
							ssaMonitor.parseJson();
							listMonitors.add(ssaMonitor);
						}
						break;
					case WaterProbeObj:
						{
							SsaMonitor ssaMonitor = new SsaMonitorWater();
							ssaMonitor.setJsonObject(jo);
							ssaMonitor.parseJson();
							listMonitors.add(ssaMonitor);
						}
						break;
					case PhOrpProbeObj:
						{
							SsaMonitor ssaMonitor = new SsaMonitorPhOrp();
							ssaMonitor.setJsonObject(jo);
							ssaMonitor.parseJson();
							listMonitors.add(ssaMonitor);
						}
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listMonitors;
	}
}
