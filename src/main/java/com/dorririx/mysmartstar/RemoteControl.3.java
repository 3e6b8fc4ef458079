package com.dorririx.mysmartstar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static loaders that query one control item by number through getCtrlItemInfo and turn the reply
 * into a CtrlxxxItemInfo. The reply also carries the device, outlet, probe and group choices, and
 * the item's current members are marked selected among them. Each loader returns null on any parse
 * failure or unexpected reply.
 */
public class RemoteControl {

    /**
     * Loads pH probe control item num. Returns null when the reply has no option list, has an
     * option list with an unknown obj_id, lacks the device list or the "member" array, or fails to
     * parse.
     */
    public static CtrlPHProbeItemInfo getCtrlPHProbeItemInfo(int num) {
        PHProbeCtrl ctrlItem = new PHProbeCtrl(4);
        ctrlItem.trig.num = "-1";
        ctrlItem.trig.bi.name = "";
        ctrlItem.trig.bi.ssid = "";
        ctrlItem.trig.slot = "";
        ctrlItem.trig.ph_or_orp = null;
        ctrlItem.trig.value = null;
        ctrlItem.trig.owner = null;
        // The item number is the only caller-supplied value. Every other field of both templates
        // is fixed in this method.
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
        CtrlPHProbeItemInfo info;
        Exception e;
        try {
            // A null or malformed reply makes this constructor throw, which ends in the catch
            // below with a null result.
            JSONArray jsonArray1 = new JSONArray(stringJson);
            settingArray = null;
            info = new CtrlPHProbeItemInfo();
            // an "op_param" object holds the item itself, an "op_param" array holds the option lists
            for (int i = 0; i < jsonArray1.length(); i++) {
                JSONObject jsonObject = jsonArray1.getJSONObject(i);
                JSONArray tmpArray = jsonObject.optJSONArray("op_param");
                if (tmpArray == null) {
                    jsonObject = jsonObject.getJSONObject("op_param");
                    info.setJsonObject(jsonObject);
                    info.doSomething();
                } else {
                    // If the reply holds more than one "op_param" array, the last one replaces the
                    // earlier ones.
                    settingArray = tmpArray;
                }
            }
        } catch (Exception e1) {
            e = e1;
            e.printStackTrace();
            return null;
        }
        // Without an option list there is nothing to resolve members against, so the item is not
        // returned.
        if (info == null || settingArray == null) {
            return null;
        }
        try {
            JSONArray deviceArray = null;
            JSONArray packetArray = null;
            JSONArray probeArray = null;
            JSONArray groupArray = null;
            int i;
            JSONArray jsonArray1;
            // sort the option lists by the obj_id of their first entry
            for (i = 0; i < settingArray.length(); i++) {
                jsonArray1 = settingArray.getJSONArray(i);
                JSONObject obj = jsonArray1.optJSONObject(0);
                // An empty option list, or one whose first entry is not an object, is skipped
                // without affecting the result.
                if (obj != null) {
                    int id = obj.optInt("obj_id");
                    switch (id) {
                        case 4:
                            deviceArray = jsonArray1;
                            break;
                        case 9:
                            probeArray = jsonArray1;
                            break;
                        case 14:
                            packetArray = jsonArray1;
                            break;
                        case 29:
                            groupArray = jsonArray1;
                            break;
                        // Any obj_id other than 4, 9, 14 or 29 discards the whole result, not just
                        // that list.
                        default:
                            return null;
                    }
                }
            }
            // Outlets and probes are attached to devices by ssid, so the device list must be
            // present.
            if (deviceArray == null) {
                return null;
            }
            Map<Integer, BaseCtrlItemInfo.SsaDevice> deviceMap = new HashMap<>();
            for (i = 0; i < deviceArray.length(); i++) {
                JSONObject object = deviceArray.getJSONObject(i);
                BaseCtrlItemInfo.SsaDevice device = new BaseCtrlItemInfo.SsaDevice();
                device.setJsonObject(object);
                device.doSomething();
                // If two devices share an ssid, the later entry replaces the earlier one.
                deviceMap.put(object.getInt("ssid"), device);
            }
            Map<Integer, List<BaseCtrlItemInfo.SsaSubDevice>> listMap = new HashMap<>();
            if (packetArray != null) {
                for (i = 0; i < packetArray.length(); i++) {
                    JSONObject object = packetArray.getJSONObject(i);
                    BaseCtrlItemInfo.SsaSubDevice packet = new BaseCtrlItemInfo.SsaSubDevice();
                    packet.setJsonObject(object);
                    packet.doSomething();
                    int ssid = packet.getSsid();
                    List<BaseCtrlItemInfo.SsaSubDevice> packetList = listMap.get(ssid);
                    if (packetList == null) {
                        packetList = new ArrayList<>();
                        listMap.put(ssid, packetList);
                    }
                    packetList.add(packet);
                }
                // HashMap iteration order decides the order of packetDeviceList, not the order of
                // the reply.
                for (Integer key : listMap.keySet()) {
                    // An outlet whose ssid matches no device leaves device null here. The
                    // exception that follows lands in the catch below and the method returns null.
                    BaseCtrlItemInfo.SsaDevice device = deviceMap.get(key);
                    device.subDevList = listMap.get(key);
                    device.subDevMap = new HashMap<>();
                    for (BaseCtrlItemInfo.SsaSubDevice packet : device.subDevList) {
                        // If two outlets of one device share a slot, subDevMap keeps the later one
                        // while subDevList keeps both.
                        device.subDevMap.put(packet.getSlot(), packet);
                    }
                    info.packetDeviceList.add(device);
                    info.packetDeviceMap.put(device.getSsid(), device);
                }
            }
            // A second, separate set of device objects is built for the probes. Reusing deviceMap
            // would overwrite subDevList and subDevMap on the same objects already placed in
            // packetDeviceList.
            Map<Integer, BaseCtrlItemInfo.SsaDevice> deviceMap1 = new HashMap<>();
            int i1;
            for (i1 = 0; i1 < deviceArray.length(); i1++) {
                JSONObject object = deviceArray.getJSONObject(i1);
                BaseCtrlItemInfo.SsaDevice device = new BaseCtrlItemInfo.SsaDevice();
                device.setJsonObject(object);
                device.doSomething();
                deviceMap1.put(object.getInt("ssid"), device);
            }
            Map<Integer, List<BaseCtrlItemInfo.SsaSubDevice>> listMap1 = new HashMap<>();
            if (probeArray != null) {
                for (i1 = 0; i1 < probeArray.length(); i1++) {
                    JSONObject object = probeArray.getJSONObject(i1);
                    BaseCtrlItemInfo.SsaSubDevice probe = new BaseCtrlItemInfo.SsaSubDevice();
                    probe.setJsonObject(object);
                    probe.doSomething();
                    int ssid = probe.getSsid();
                    List<BaseCtrlItemInfo.SsaSubDevice> probeList = listMap1.get(ssid);
                    if (probeList == null) {
                        probeList = new ArrayList<>();
                        listMap1.put(ssid, probeList);
                    }
                    probeList.add(probe);
                }
                for (Integer key : listMap1.keySet()) {
                    BaseCtrlItemInfo.SsaDevice device = deviceMap1.get(key);
                    device.subDevList = listMap1.get(key);
                    device.subDevMap = new HashMap<>();
                    for (BaseCtrlItemInfo.SsaSubDevice probe : device.subDevList) {
                        device.subDevMap.put(probe.getSlot(), probe);
                    }
                    info.probeDeviceList.add(device);
                    info.probeDeviceMap.put(device.getSsid(), device);
                }
            }
            // mark the outlets that are members of this item
            jsonArray1 = info.getJsonObject().getJSONArray("member");
            // The getJSONArray call just above throws when "member" is absent, so such a reply
            // yields null.
            for (i1 = 0; i1 < jsonArray1.length(); i1++) {
                JSONObject object = jsonArray1.getJSONObject(i1);
                // Members without a "power_socket" object are skipped. A member whose ssid or slot
                // is not among the listed outlets selects nothing.
                object = object.optJSONObject("power_socket");
                if (object != null) {
                    BaseCtrlItemInfo.SsaSubDevice packet = new BaseCtrlItemInfo.SsaSubDevice();
                    packet.setJsonObject(object);
                    packet.doSomething();
                    BaseCtrlItemInfo.SsaDevice device = info.packetDeviceMap.get(packet.getSsid());
                    if (device != null) {
                        BaseCtrlItemInfo.SsaSubDevice packet1 = device.subDevMap.get(packet.getSlot());
                        if (packet1 != null) {
                            packet1.setSelected(true);
                        }
                    }
                }
            }
            // mark the probe used as trigger
            JSONObject jsonObject = info.getJsonObject().optJSONObject("trig");
            // "trig" is optional. Its own ssid and slot fields name the probe, and a probe missing
            // from the lists selects nothing.
            if (jsonObject != null) {
                JSONObject object = jsonObject;
                BaseCtrlItemInfo.SsaSubDevice probe = new BaseCtrlItemInfo.SsaSubDevice();
                probe.setJsonObject(object);
                probe.doSomething();
                BaseCtrlItemInfo.SsaDevice device = info.probeDeviceMap.get(probe.getSsid());
                if (device != null) {
                    BaseCtrlItemInfo.SsaSubDevice probe1 = device.subDevMap.get(probe.getSlot());
                    if (probe1 != null) {
                        probe1.setSelected(true);
                    }
                }
            }
            if (groupArray != null) {
                // "group" is a bit mask over the group list
                int group = info.getInt("group", 0);
                for (i1 = 0; i1 < groupArray.length(); i1++) {
                    JSONObject object = groupArray.getJSONObject(i1);
                    BaseCtrlItemInfo.SsaSubDevice devGroup = new BaseCtrlItemInfo.SsaSubDevice();
                    devGroup.setJsonObject(object);
                    devGroup.doSomething();
                    // Shift binds tighter than &, so this tests bit i1 of group. With group = 5
                    // (binary 101), entries 0 and 2 are selected. Java takes the shift count
                    // modulo 32, so entry 32 would test bit 0 again.
                    devGroup.setSelected((1 << i1 & group) != 0);
                    info.groupList.add(devGroup);
                }
            }
            return info;
        } catch (Exception e1) {
            e = e1;
        }
        // Reached only from the catch above. Every failure after the first parse is reported the
        // same way, as a null result.
        e.printStackTrace();
        return null;
    }

    /**
     * Loads ORP probe control item num. It follows the same steps and null cases as
     * getCtrlPHProbeItemInfo, differing in the ORPProbeCtrl template and CtrlORPProbeItemInfo
     * result.
     */
    public static CtrlORPProbeItemInfo getCtrlORPProbeItemInfo(int num) {
        ORPProbeCtrl ctrlItem = new ORPProbeCtrl(4);
        ctrlItem.trig.num = "-1";
        ctrlItem.trig.bi.name = "";
        ctrlItem.trig.bi.ssid = "";
        ctrlItem.trig.slot = "";
        ctrlItem.trig.ph_or_orp = null;
        ctrlItem.trig.value = null;
        ctrlItem.trig.owner = null;
        // As in the pH loader, num is the only caller-supplied value.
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
            // A null or malformed reply throws here and the method returns null.
            JSONArray jsonArray1 = new JSONArray(stringJson);
            settingArray = null;
            info = new CtrlORPProbeItemInfo();
            // an "op_param" object holds the item itself, an "op_param" array holds the option lists
            for (int i = 0; i < jsonArray1.length(); i++) {
                JSONObject jsonObject = jsonArray1.getJSONObject(i);
                JSONArray tmpArray = jsonObject.optJSONArray("op_param");
                if (tmpArray == null) {
                    jsonObject = jsonObject.getJSONObject("op_param");
                    info.setJsonObject(jsonObject);
                    info.doSomething();
                } else {
                    // Later "op_param" arrays replace earlier ones.
                    settingArray = tmpArray;
                }
            }
        } catch (Exception e1) {
            e = e1;
            e.printStackTrace();
            return null;
        }
        if (info == null || settingArray == null) {
            return null;
        }
        try {
            JSONArray deviceArray = null;
            JSONArray packetArray = null;
            JSONArray probeArray = null;
            JSONArray groupArray = null;
            int i;
            JSONArray jsonArray1;
            // sort the option lists by the obj_id of their first entry
            for (i = 0; i < settingArray.length(); i++) {
                jsonArray1 = settingArray.getJSONArray(i);
                JSONObject obj = jsonArray1.optJSONObject(0);
                if (obj != null) {
                    int id = obj.optInt("obj_id");
                    switch (id) {
                        case 4:
                            deviceArray = jsonArray1;
                            break;
                        case 9:
                            probeArray = jsonArray1;
                            break;
                        case 14:
                            packetArray = jsonArray1;
                            break;
                        case 29:
                            groupArray = jsonArray1;
                            break;
                        default:
                            // An unknown obj_id discards the whole result.
                            return null;
                    }
                }
            }
            // Outlets and probes are looked up by the device ssid, so this list is required.
            if (deviceArray == null) {
                return null;
            }
            Map<Integer, BaseCtrlItemInfo.SsaDevice> deviceMap = new HashMap<>();
            for (i = 0; i < deviceArray.length(); i++) {
                JSONObject object = deviceArray.getJSONObject(i);
                BaseCtrlItemInfo.SsaDevice device = new BaseCtrlItemInfo.SsaDevice();
                device.setJsonObject(object);
                device.doSomething();
                deviceMap.put(object.getInt("ssid"), device);
            }
            Map<Integer, List<BaseCtrlItemInfo.SsaSubDevice>> listMap = new HashMap<>();
            if (packetArray != null) {
                for (i = 0; i < packetArray.length(); i++) {
                    JSONObject object = packetArray.getJSONObject(i);
                    BaseCtrlItemInfo.SsaSubDevice packet = new BaseCtrlItemInfo.SsaSubDevice();
                    packet.setJsonObject(object);
                    packet.doSomething();
                    int ssid = packet.getSsid();
                    List<BaseCtrlItemInfo.SsaSubDevice> packetList = listMap.get(ssid);
                    if (packetList == null) {
                        packetList = new ArrayList<>();
                        listMap.put(ssid, packetList);
                    }
                    packetList.add(packet);
                }
                // Order follows HashMap iteration. A packet ssid with no device throws below and
                // the method returns null.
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
            // Separate device objects keep the probe lists from overwriting the outlet lists
            // already stored in packetDeviceList.
            Map<Integer, BaseCtrlItemInfo.SsaDevice> deviceMap1 = new HashMap<>();
            int i1;
            for (i1 = 0; i1 < deviceArray.length(); i1++) {
                JSONObject object = deviceArray.getJSONObject(i1);
                BaseCtrlItemInfo.SsaDevice device = new BaseCtrlItemInfo.SsaDevice();
                device.setJsonObject(object);
                device.doSomething();
                deviceMap1.put(object.getInt("ssid"), device);
            }
            if (probeArray != null) {
                Map<Integer, List<BaseCtrlItemInfo.SsaSubDevice>> listMap1 = new HashMap<>();
                for (i1 = 0; i1 < probeArray.length(); i1++) {
                    JSONObject object = probeArray.getJSONObject(i1);
                    BaseCtrlItemInfo.SsaSubDevice probe = new BaseCtrlItemInfo.SsaSubDevice();
                    probe.setJsonObject(object);
                    probe.doSomething();
                    int ssid = probe.getSsid();
                    List<BaseCtrlItemInfo.SsaSubDevice> probeList = listMap1.get(ssid);
                    if (probeList == null) {
                        probeList = new ArrayList<>();
                        listMap1.put(ssid, probeList);
                    }
                    probeList.add(probe);
                }
                for (Integer key : listMap1.keySet()) {
                    BaseCtrlItemInfo.SsaDevice device = deviceMap1.get(key);
                    device.subDevList = listMap1.get(key);
                    device.subDevMap = new HashMap<>();
                    for (BaseCtrlItemInfo.SsaSubDevice probe : device.subDevList) {
                        device.subDevMap.put(probe.getSlot(), probe);
                    }
                    info.probeDeviceList.add(device);
                    info.probeDeviceMap.put(device.getSsid(), device);
                }
            }
            // mark the outlets that are members of this item
            jsonArray1 = info.getJsonObject().getJSONArray("member");
            // The "member" array is required. Members without "power_socket", or not among the
            // listed outlets, are skipped.
            for (i1 = 0; i1 < jsonArray1.length(); i1++) {
                JSONObject object = jsonArray1.getJSONObject(i1);
                object = object.optJSONObject("power_socket");
                if (object != null) {
                    BaseCtrlItemInfo.SsaSubDevice packet = new BaseCtrlItemInfo.SsaSubDevice();
                    packet.setJsonObject(object);
                    packet.doSomething();
                    BaseCtrlItemInfo.SsaDevice device = info.packetDeviceMap.get(packet.getSsid());
                    if (device != null) {
                        BaseCtrlItemInfo.SsaSubDevice packet1 = device.subDevMap.get(packet.getSlot());
                        if (packet1 != null) {
                            packet1.setSelected(true);
                        }
                    }
                }
            }
            // mark the probe used as trigger
            JSONObject jsonObject = info.getJsonObject().optJSONObject("trig");
            // Optional trigger probe, matched by its ssid and slot.
            if (jsonObject != null) {
                JSONObject object = jsonObject;
                BaseCtrlItemInfo.SsaSubDevice probe = new BaseCtrlItemInfo.SsaSubDevice();
                probe.setJsonObject(object);
                probe.doSomething();
                BaseCtrlItemInfo.SsaDevice device = info.probeDeviceMap.get(probe.getSsid());
                if (device != null) {
                    BaseCtrlItemInfo.SsaSubDevice probe1 = device.subDevMap.get(probe.getSlot());
                    if (probe1 != null) {
                        probe1.setSelected(true);
                    }
                }
            }
            if (groupArray != null) {
                // "group" is a bit mask over the group list
                int group = info.getInt("group", 0);
                for (i1 = 0; i1 < groupArray.length(); i1++) {
                    JSONObject object = groupArray.getJSONObject(i1);
                    BaseCtrlItemInfo.SsaSubDevice devGroup = new BaseCtrlItemInfo.SsaSubDevice();
                    devGroup.setJsonObject(object);
                    devGroup.doSomething();
                    // Shift before &: bit i1 of group selects entry i1. For example, group = 2
                    // selects only entry 1.
                    devGroup.setSelected((1 << i1 & group) != 0);
                    info.groupList.add(devGroup);
                }
            }
            return info;
        } catch (Exception e1) {
            e = e1;
        }
        e.printStackTrace();
        return null;
    }

    /**
     * Loads timer control item num. The request carries no probe template, and the switch below
     * has no case for obj_id 9. A reply that contains a probe list therefore returns null.
     */
    public static CtrlTimerItemInfo getCtrlTimerItemInfo(int num) {
        TimeCtrl ctrlItem = new TimeCtrl(8);
        ctrlItem.num = "" + num;
        JSONArray jsonArray = new JSONArray();
        getOutletsGroupOpParam(jsonArray);
        String stringJson = getCtrlItemInfo(ctrlItem.toJSON(), jsonArray);
        JSONArray settingArray;
        CtrlTimerItemInfo info;
        Exception e;
        try {
            // A null or malformed reply throws here and the method returns null.
            JSONArray jsonArray1 = new JSONArray(stringJson);
            settingArray = null;
            info = new CtrlTimerItemInfo();
            // an "op_param" object holds the item itself, an "op_param" array holds the option lists
            for (int i = 0; i < jsonArray1.length(); i++) {
                JSONObject jsonObject = jsonArray1.getJSONObject(i);
                JSONArray tmpArray = jsonObject.optJSONArray("op_param");
                if (tmpArray == null) {
                    jsonObject = jsonObject.getJSONObject("op_param");
                    info.setJsonObject(jsonObject);
                    info.doSomething();
                } else {
                    // Later "op_param" arrays replace earlier ones.
                    settingArray = tmpArray;
                }
            }
        } catch (Exception e1) {
            e = e1;
            e.printStackTrace();
            return null;
        }
        if (info == null || settingArray == null) {
            return null;
        }
        try {
            JSONArray deviceArray = null;
            JSONArray packetArray = null;
            JSONArray groupArray = null;
            int i;
            JSONArray jsonArray1;
            // sort the option lists by the obj_id of their first entry
            for (i = 0; i < settingArray.length(); i++) {
                jsonArray1 = settingArray.getJSONArray(i);
                JSONObject obj = jsonArray1.optJSONObject(0);
                if (obj != null) {
                    int id = obj.optInt("obj_id");
                    // Only device, outlet and group lists are accepted. Any other obj_id discards
                    // the result.
                    switch (id) {
                        case 4:
                            deviceArray = jsonArray1;
                            break;
                        case 14:
                            packetArray = jsonArray1;
                            break;
                        case 29:
                            groupArray = jsonArray1;
                            break;
                        default:
                            return null;
                    }
                }
            }
            // Outlets are attached to devices by ssid, so the device list is required.
            if (deviceArray == null) {
                return null;
            }
            Map<Integer, BaseCtrlItemInfo.SsaDevice> deviceMap = new HashMap<>();
            for (i = 0; i < deviceArray.length(); i++) {
                JSONObject object = deviceArray.getJSONObject(i);
                BaseCtrlItemInfo.SsaDevice device = new BaseCtrlItemInfo.SsaDevice();
                device.setJsonObject(object);
                device.doSomething();
                deviceMap.put(object.getInt("ssid"), device);
            }
            Map<Integer, List<BaseCtrlItemInfo.SsaSubDevice>> listMap = new HashMap<>();
            if (packetArray != null) {
                for (i = 0; i < packetArray.length(); i++) {
                    JSONObject object = packetArray.getJSONObject(i);
                    BaseCtrlItemInfo.SsaSubDevice packet = new BaseCtrlItemInfo.SsaSubDevice();
                    packet.setJsonObject(object);
                    packet.doSomething();
                    int ssid = packet.getSsid();
                    List<BaseCtrlItemInfo.SsaSubDevice> packetList = listMap.get(ssid);
                    if (packetList == null) {
                        packetList = new ArrayList<>();
                        listMap.put(ssid, packetList);
                    }
                    packetList.add(packet);
                }
                // Order follows HashMap iteration. An outlet ssid with no matching device throws
                // and the method returns null.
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
            jsonArray1 = info.getJsonObject().getJSONArray("member");
            int i1;
            // A missing "member" array has already thrown on the line above. Entries without
            // "power_socket", or not among the listed outlets, select nothing.
            for (i1 = 0; i1 < jsonArray1.length(); i1++) {
                JSONObject object = jsonArray1.getJSONObject(i1);
                object = object.optJSONObject("power_socket");
                if (object != null) {
                    BaseCtrlItemInfo.SsaSubDevice packet = new BaseCtrlItemInfo.SsaSubDevice();
                    packet.setJsonObject(object);
                    packet.doSomething();
                    BaseCtrlItemInfo.SsaDevice device = info.packetDeviceMap.get(packet.getSsid());
                    if (device != null) {
                        BaseCtrlItemInfo.SsaSubDevice packet1 = device.subDevMap.get(packet.getSlot());
                        if (packet1 != null) {
                            packet1.setSelected(true);
                        }
                    }
                }
            }
            if (groupArray != null) {
                // "group" is a bit mask over the group list
                int group = info.getInt("group", 0);
                for (i1 = 0; i1 < groupArray.length(); i1++) {
                    JSONObject object = groupArray.getJSONObject(i1);
                    BaseCtrlItemInfo.SsaSubDevice devGroup = new BaseCtrlItemInfo.SsaSubDevice();
                    devGroup.setJsonObject(object);
                    devGroup.doSomething();
                    // Bit i1 of group selects entry i1. A missing "group" reads as 0 and selects
                    // none.
                    devGroup.setSelected((1 << i1 & group) != 0);
                    info.groupList.add(devGroup);
                }
            }
            return info;
        } catch (Exception e1) {
            e = e1;
        }
        // Reached only from the catch above, so every failure here also returns null.
        e.printStackTrace();
        return null;
    }
}
