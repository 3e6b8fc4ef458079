package com.dorririx.mysmartstar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers that fetch one controller's settings plus the devices it can reference, then link
 * referenced entries to the device lists by ssid and slot.
 */
public class RemoteControl {

    /**
     * Queries the dosing controller num and builds a CtrlDosingItemInfo holding the devices, their
     * pumps, and the pumps the controller already uses marked selected. Returns null on any parse
     * failure, unknown list type or missing device list; exceptions are printed, never thrown.
     */
    public static CtrlDosingItemInfo getCtrlDosingItemInfo(int num) {
        DosingCtrl dosingCtrl = new DosingCtrl(4);
        dosingCtrl.num = "" + num;

        JSONArray paramList = new JSONArray();
        DosingPump dosingPump = new DosingPump();
        dosingPump.bi.ssid = "";
        dosingPump.slot = "";
        dosingPump.bi.name = "";
        dosingPump.owner = null;
        dosingPump.all_field = false;
        paramList.put(dosingPump.toJSON());

        ModuleDevice moduleDevice = new ModuleDevice();
        moduleDevice.bi.name = "";
        moduleDevice.type = "";
        moduleDevice.bi.ssid = "";
        moduleDevice.all_field = false;
        paramList.put(moduleDevice.toJSON());

        String result = RemoteControl.getCtrlItemInfo(dosingCtrl.toJSON(), paramList);

        JSONArray opParam = null;
        CtrlDosingItemInfo ctrlDosingItemInfo = null;
        try {
            // The result must parse as a JSON array; anything else throws and returns null.
            JSONArray jsonArray = new JSONArray(result);
            ctrlDosingItemInfo = new CtrlDosingItemInfo();
            opParam = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                // "op_param" is either the item itself (object) or the lists of referenced objects (array)
                JSONArray tmpArray = json.optJSONArray("op_param");
                // If several entries carry an op_param array, the last one is kept. An op_param
                // that is neither array nor object makes getJSONObject throw, and the method
                // returns null.
                if (tmpArray == null) {
                    ctrlDosingItemInfo.setJsonObject(json.getJSONObject("op_param"));
                    ctrlDosingItemInfo.doSomething();
                } else {
                    opParam = tmpArray;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        if (ctrlDosingItemInfo == null || opParam == null) {
            return null;
        }

        try {
            JSONArray dev = null;
            JSONArray itemArray = null;
            for (int i = 0; i < opParam.length(); i++) {
                // Each op_param entry must itself be an array, or getJSONArray throws and the call
                // returns null. The obj_id of its first element classifies the whole list; empty
                // lists and lists starting with a non-object are skipped.
                JSONArray ja = opParam.getJSONArray(i);
                JSONObject jo = ja.optJSONObject(0);
                if (jo == null) continue;
                // getInt throws when obj_id is missing, while the probe variants use optInt, whose
                // 0 falls to default. Either way the result is null.
                int objID = jo.getInt("obj_id");
                switch (objID) {
                    case 4:
                        dev = ja;
                        break;
                    case 26:
                        itemArray = ja;
                        break;
                    // One unrecognized obj_id rejects the whole response. If two lists share an
                    // obj_id, the later one replaces the earlier.
                    default:
                        return null;
                }
            }

            Map<Integer, CtrlDosingItemInfo.SsaDevice> devMap = null;
            Map<Integer, List<CtrlDosingItemInfo.SsaDosingPump>> subDevMap = null;
            // The device list is required; the pump, socket, probe and group lists are optional
            // and only skip their own section when absent.
            if (dev == null) return null;

            devMap = new HashMap<>();
            for (int i = 0; i < dev.length(); i++) {
                JSONObject json = dev.getJSONObject(i);
                CtrlDosingItemInfo.SsaDevice ssaDevice = new CtrlDosingItemInfo.SsaDevice();
                ssaDevice.setJsonObject(json);
                ssaDevice.doSomething();
                // Keyed by the device's own "ssid"; a duplicate ssid keeps the last device, and a
                // missing or non-numeric ssid throws.
                devMap.put(json.getInt("ssid"), ssaDevice);
            }

            if (itemArray != null) {
                subDevMap = new HashMap<>();
                for (int i = 0; i < itemArray.length(); i++) {
                    JSONObject json = itemArray.getJSONObject(i);
                    CtrlDosingItemInfo.SsaDosingPump ssaSubDevice = new CtrlDosingItemInfo.SsaDosingPump();
                    ssaSubDevice.setJsonObject(json);
                    ssaSubDevice.doSomething();

                    // Pumps are grouped by the ssid of their device, keeping response order within
                    // each group.
                    int ssid = ssaSubDevice.getSsid();
                    List<CtrlDosingItemInfo.SsaDosingPump> list = subDevMap.get(ssid);
                    if (list == null) {
                        list = new ArrayList<>();
                        subDevMap.put(ssid, list);
                    }

                    list.add(ssaSubDevice);
                }

                // Only devices that own at least one pump reach deviceList, and its order follows
                // HashMap key order, not response order. Every pump ssid needs a device entry;
                // otherwise devMap.get gives null, the next line throws and the whole call returns
                // null.
                for (Integer devSsid : subDevMap.keySet()) {
                    CtrlDosingItemInfo.SsaDevice ssaDevice = devMap.get(devSsid);
                    ssaDevice.pumpList = subDevMap.get(devSsid);
                    ssaDevice.pumpMap = new HashMap<>();
                    for (CtrlDosingItemInfo.SsaDosingPump ssaDosingPump : ssaDevice.pumpList) {
                        // Two pumps on the same slot both stay in pumpList, but only the later one
                        // is reachable through pumpMap.
                        ssaDevice.pumpMap.put(ssaDosingPump.getSlot(), ssaDosingPump);
                    }

                    ctrlDosingItemInfo.deviceList.add(ssaDevice);
                    ctrlDosingItemInfo.deviceMap.put(ssaDevice.getSsid(), ssaDevice);
                }
            }

            // Mark the pumps already used by the controller as selected
            itemArray = ctrlDosingItemInfo.getJsonObject().getJSONArray("dmem");
            // "dmem" must exist or getJSONArray throws and the call returns null. Entries without
            // a dosing_pump object, or naming a device or slot absent from deviceMap, are ignored
            // rather than rejected.
            for (int i = 0; i < itemArray.length(); i++) {
                JSONObject json = itemArray.getJSONObject(i);
                json = json.optJSONObject("dosing_pump");
                if (json != null) {
                    CtrlDosingItemInfo.SsaDosingPump ssaDosingPump = new CtrlDosingItemInfo.SsaDosingPump();
                    ssaDosingPump.setJsonObject(json);
                    ssaDosingPump.doSomething();

                    CtrlDosingItemInfo.SsaDevice ssaDevice = ctrlDosingItemInfo.deviceMap.get(ssaDosingPump.getSsid());
                    if (ssaDevice != null) {
                        // pumpMap is set here because only devices given a pumpMap are put into
                        // deviceMap.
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
     * Appends three templates to jsonArray in fixed order: module device, power socket, group.
     * Both probe controllers call it right after adding their probe template, so that template
     * stays first.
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
     * Follows getCtrlDosingItemInfo, but the op_param lists are devices, water probes, power
     * sockets and groups, and sockets, trigger probe and groups each get their own selection pass.
     * Returns null on the same failures and on a missing "member" array.
     */
    public static CtrlWaterLevelItemInfo getCtrlWaterLevelItemInfo(int num) {
        WaterLevelCtrl waterLevelCtrl = new WaterLevelCtrl(4);
        waterLevelCtrl.trig.num = "-1";
        waterLevelCtrl.trig.bi.name = "";
        waterLevelCtrl.trig.bi.ssid = "";
        waterLevelCtrl.trig.slot = "";
        waterLevelCtrl.trig.value = null;
        waterLevelCtrl.trig.owner = null;

        waterLevelCtrl.num = "" + num;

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
            JSONArray jsonArray = new JSONArray(result);
            ctrlWaterLevelItemInfo = new CtrlWaterLevelItemInfo();
            opParam = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                JSONArray tmpArray = json.optJSONArray("op_param");
                if (tmpArray == null) {
                    ctrlWaterLevelItemInfo.setJsonObject(json.getJSONObject("op_param"));
                    ctrlWaterLevelItemInfo.doSomething();
                } else {
                    opParam = tmpArray;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        if (ctrlWaterLevelItemInfo == null || opParam == null) {
            return null;
        }

        try {
            JSONArray dev = null;
            JSONArray powerSocket = null;
            JSONArray probe = null;
            JSONArray group = null;
            for (int i = 0; i < opParam.length(); i++) {
                JSONArray ja = opParam.getJSONArray(i);
                JSONObject jo = ja.optJSONObject(0);
                if (jo == null) continue;
                int objID = jo.optInt("obj_id");
                switch (objID) {
                    case 4:
                        dev = ja;
                        break;
                    case 8:
                        probe = ja;
                        break;
                    case 14:
                        powerSocket = ja;
                        break;
                    case 29:
                        group = ja;
                        break;
                    default:
                        return null;
                }
            }

            Map<Integer, BaseCtrlItemInfo.SsaDevice> devMap = null;
            Map<Integer, List<BaseCtrlItemInfo.SsaSubDevice>> subDevMap = null;
            if (dev == null) return null;

            devMap = new HashMap<Integer, BaseCtrlItemInfo.SsaDevice>();
            for (int i = 0; i < dev.length(); i++) {
                JSONObject json = dev.getJSONObject(i);
                BaseCtrlItemInfo.SsaDevice ssaDevice = new BaseCtrlItemInfo.SsaDevice();
                ssaDevice.setJsonObject(json);
                ssaDevice.doSomething();
                devMap.put(json.getInt("ssid"), ssaDevice);
            }

            if (powerSocket != null) {
                subDevMap = new HashMap<Integer, List<BaseCtrlItemInfo.SsaSubDevice>>();
                for (int i = 0; i < powerSocket.length(); i++) {
                    JSONObject json = powerSocket.getJSONObject(i);
                    BaseCtrlItemInfo.SsaSubDevice ssaSubDevice = new BaseCtrlItemInfo.SsaSubDevice();
                    ssaSubDevice.setJsonObject(json);
                    ssaSubDevice.doSomething();

                    int ssid = ssaSubDevice.getSsid();
                    List<BaseCtrlItemInfo.SsaSubDevice> list = subDevMap.get(ssid);
                    if (list == null) {
                        list = new ArrayList<BaseCtrlItemInfo.SsaSubDevice>();
                        subDevMap.put(ssid, list);
                    }

                    list.add(ssaSubDevice);
                }

                // Only devices with at least one socket reach packetDeviceList, in HashMap key
                // order. A socket whose ssid has no device entry makes the next line throw, so the
                // call returns null.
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
            // Reusing the first map would give both passes the same device objects, so the probe
            // pass would overwrite subDevList and subDevMap on devices already placed in
            // packetDeviceList.
            for (int i = 0; i < dev.length(); i++) {
                JSONObject json = dev.getJSONObject(i);
                BaseCtrlItemInfo.SsaDevice ssaDevice = new BaseCtrlItemInfo.SsaDevice();
                ssaDevice.setJsonObject(json);
                ssaDevice.doSomething();
                devMap.put(json.getInt("ssid"), ssaDevice);
            }

            subDevMap = null;
            if (probe != null) {
                subDevMap = new HashMap<Integer, List<BaseCtrlItemInfo.SsaSubDevice>>();
                for (int i = 0; i < probe.length(); i++) {
                    JSONObject json = probe.getJSONObject(i);
                    BaseCtrlItemInfo.SsaSubDevice ssaSubDevice = new BaseCtrlItemInfo.SsaSubDevice();
                    ssaSubDevice.setJsonObject(json);
                    ssaSubDevice.doSomething();

                    int ssid = ssaSubDevice.getSsid();
                    List<BaseCtrlItemInfo.SsaSubDevice> list = subDevMap.get(ssid);
                    if (list == null) {
                        list = new ArrayList<BaseCtrlItemInfo.SsaSubDevice>();
                        subDevMap.put(ssid, list);
                    }

                    list.add(ssaSubDevice);
                }

                // Same rule as the socket pass: every probe ssid needs a device entry, and only
                // devices with probes are listed.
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
            // "member" must exist or the call returns null; entries without a power_socket object
            // are skipped.
            for (int i = 0; i < itemArray.length(); i++) {
                JSONObject json = itemArray.getJSONObject(i);
                json = json.optJSONObject("power_socket");
                if (json != null) {
                    BaseCtrlItemInfo.SsaSubDevice ssaSubDevice = new BaseCtrlItemInfo.SsaSubDevice();
                    ssaSubDevice.setJsonObject(json);
                    ssaSubDevice.doSomething();
                    BaseCtrlItemInfo.SsaDevice ssaDevice = ctrlWaterLevelItemInfo.packetDeviceMap.get(ssaSubDevice.getSsid());
                    if (ssaDevice != null) {
                        // subDevMap is set here because packetDeviceMap only receives devices from
                        // the socket pass, which assigns it.
                        BaseCtrlItemInfo.SsaSubDevice subDev = ssaDevice.subDevMap.get(ssaSubDevice.getSlot());
                        if (subDev != null) {
                            subDev.setSelected(true);
                        }
                    }
                }
            }

            // Mark the trigger probe as selected
            JSONObject json = ctrlWaterLevelItemInfo.getJsonObject().optJSONObject("trig");
            // A missing trig is allowed; nothing is marked.
            if (json != null) {
                BaseCtrlItemInfo.SsaSubDevice ssaSubDevice = new BaseCtrlItemInfo.SsaSubDevice();
                ssaSubDevice.setJsonObject(json);
                ssaSubDevice.doSomething();
                // The trigger is matched against probeDeviceMap while sockets use packetDeviceMap,
                // so each selection lands on the object of its own list even when both share an
                // ssid.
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
            if (group != null) {
                for (int i = 0; i < group.length(); i++) {
                    JSONObject json2 = group.getJSONObject(i);
                    BaseCtrlItemInfo.SsaSubDevice ssaSubDevice = new BaseCtrlItemInfo.SsaSubDevice();
                    ssaSubDevice.setJsonObject(json2);
                    ssaSubDevice.doSomething();
                    ssaSubDevice.setSelected(((1 << i) & flags) != 0);
                    ctrlWaterLevelItemInfo.groupList.add(ssaSubDevice);
                }
            }
            return ctrlWaterLevelItemInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;


    }

    /**
     * Same flow as getCtrlWaterLevelItemInfo; only the probe template and the obj_id taken as the
     * probe list differ, and the trigger template also sets romid to null.
     */
    public static CtrlTempProbeItemInfo getCtrlTempProbeItemInfo(int num) {
        TempProbeCtrl tempProbeCtrl = new TempProbeCtrl(4);
        tempProbeCtrl.trig.num = "-1";
        tempProbeCtrl.trig.bi.name = "";
        tempProbeCtrl.trig.bi.ssid = "";
        tempProbeCtrl.trig.slot = "";
        tempProbeCtrl.trig.value = null;
        tempProbeCtrl.trig.romid = null;
        tempProbeCtrl.trig.owner = null;

        tempProbeCtrl.num = "" + num;

        JSONArray paramList = new JSONArray();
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
            JSONArray jsonArray = new JSONArray(result);
            ctrlTempProbeItemInfo = new CtrlTempProbeItemInfo();
            opParam = null;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                JSONArray tmpArray = json.optJSONArray("op_param");
                if (tmpArray == null) {
                    ctrlTempProbeItemInfo.setJsonObject(json.getJSONObject("op_param"));
                    ctrlTempProbeItemInfo.doSomething();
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
            for (int i = 0; i < opParam.length(); i++) {
                JSONArray ja = opParam.getJSONArray(i);
                JSONObject jo = ja.optJSONObject(0);
                if (jo == null) continue;
                int objID = jo.optInt("obj_id");
                switch (objID) {
                    case 4:
                        dev = ja;
                        break;
                    case 7:
                        probe = ja;
                        break;
                    case 14:
                        powerSocket = ja;
                        break;
                    case 29:
                        group = ja;
                        break;
                    default:
                        return null;
                }
            }

            Map<Integer, BaseCtrlItemInfo.SsaDevice> devMap = null;
            Map<Integer, List<BaseCtrlItemInfo.SsaSubDevice>> subDevMap = null;
            if (dev == null) return null;

            devMap = new HashMap<Integer, BaseCtrlItemInfo.SsaDevice>();
            for (int i = 0; i < dev.length(); i++) {
                JSONObject json = dev.getJSONObject(i);
                BaseCtrlItemInfo.SsaDevice ssaDevice = new BaseCtrlItemInfo.SsaDevice();
                ssaDevice.setJsonObject(json);
                ssaDevice.doSomething();
                devMap.put(json.getInt("ssid"), ssaDevice);
            }

            if (powerSocket != null) {
                subDevMap = new HashMap<Integer, List<BaseCtrlItemInfo.SsaSubDevice>>();
                for (int i = 0; i < powerSocket.length(); i++) {
                    JSONObject json = powerSocket.getJSONObject(i);
                    BaseCtrlItemInfo.SsaSubDevice ssaSubDevice = new BaseCtrlItemInfo.SsaSubDevice();
                    ssaSubDevice.setJsonObject(json);
                    ssaSubDevice.doSomething();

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
            // Same as in the water-level variant: a fresh map keeps probe devices distinct from
            // the socket devices already stored in packetDeviceList.
            for (int i = 0; i < dev.length(); i++) {
                JSONObject json = dev.getJSONObject(i);
                BaseCtrlItemInfo.SsaDevice ssaDevice = new BaseCtrlItemInfo.SsaDevice();
                ssaDevice.setJsonObject(json);
                ssaDevice.doSomething();
                devMap.put(json.getInt("ssid"), ssaDevice);
            }

            subDevMap = null;
            if (probe != null) {
                subDevMap = new HashMap<Integer, List<BaseCtrlItemInfo.SsaSubDevice>>();
                for (int i = 0; i < probe.length(); i++) {
                    JSONObject json = probe.getJSONObject(i);
                    BaseCtrlItemInfo.SsaSubDevice ssaSubDevice = new BaseCtrlItemInfo.SsaSubDevice();
                    ssaSubDevice.setJsonObject(json);
                    ssaSubDevice.doSomething();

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
            for (int i = 0; i < itemArray.length(); i++) {
                JSONObject json = itemArray.getJSONObject(i);
                json = json.optJSONObject("power_socket");
                if (json != null) {
                    BaseCtrlItemInfo.SsaSubDevice ssaSubDevice = new BaseCtrlItemInfo.SsaSubDevice();
                    ssaSubDevice.setJsonObject(json);
                    ssaSubDevice.doSomething();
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
            if (json != null) {
                BaseCtrlItemInfo.SsaSubDevice ssaSubDevice = new BaseCtrlItemInfo.SsaSubDevice();
                ssaSubDevice.setJsonObject(json);
                ssaSubDevice.doSomething();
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
                // Position i in the group list reads bit i of flags, e.g. 5 selects groups 0 and
                // 2; shifts wrap from i = 32.
                int flags = ctrlTempProbeItemInfo.getInt("group", 0);
                for (int i = 0; i < group.length(); i++) {
                    JSONObject json2 = group.getJSONObject(i);
                    BaseCtrlItemInfo.SsaSubDevice ssaSubDevice = new BaseCtrlItemInfo.SsaSubDevice();
                    ssaSubDevice.setJsonObject(json2);
                    ssaSubDevice.doSomething();
                    ssaSubDevice.setSelected(((1 << i) & flags) != 0);
                    ctrlTempProbeItemInfo.groupList.add(ssaSubDevice);
                }
            }
            return ctrlTempProbeItemInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
