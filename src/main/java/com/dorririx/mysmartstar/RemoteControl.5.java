package com.dorririx.mysmartstar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteControl {
    static class CtrlLightItem extends BaseCtrlItem {
        private int state;
        private String name;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        @Override
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public void doSomething() {
            super.doSomething();
            // The name is copied from the base parse so this class's getter returns it.
            setName(super.getName());
            setState(getInt("state", 0));
        }
    }

    /**
     * This requests a light item by number using blank request templates. The result is null on
     * any parse failure or when the response is incomplete.
     */
    public static CtrlLightItemInfo getCtrlLightItemInfo(int num) {
        LEDCtrl ledCtrl = new LEDCtrl(4, 8);
        ledCtrl.num = "" + num;
        ModuleDevice moduleDevice = new ModuleDevice();
        moduleDevice.bi.name = "";
        moduleDevice.all_field = false;
        moduleDevice.type="";
        moduleDevice.bi.ssid="";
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
            // An element whose op_param is an object becomes the item info. An element whose
            // op_param is an array is taken as the settings list, and a later one replaces an
            // earlier one. If either is missing, the method returns null.
            for (int i = 0; i < jsonResponseArray.length(); i++) {
                JSONObject object = jsonResponseArray.getJSONObject(i);
                JSONArray array = object.optJSONArray("op_param");
                if (array == null) {
                    object = object.getJSONObject("op_param");
                    itemInfo.setJsonObject(object);
                    itemInfo.doSomething();
                } else
                    settings = array;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (itemInfo == null || settings == null)
            return null;
        try {
            JSONArray ledDevice = null;
            JSONArray pwmDevice = null;

            // Each settings entry is an array classified by the obj_id of its first object. Any
            // obj_id other than 4 or 71 makes the whole result null, and both kinds must be
            // present. An empty entry throws at index 0 and also ends in null.
            for (int i = 0; i < settings.length(); i++) {
                JSONArray array = settings.getJSONArray(i);
                int type = array.getJSONObject(0).getInt("obj_id");
                switch (type) {
                    case 4:
                        ledDevice = array;
                        break;
                    case 71:
                        pwmDevice = array;
                        break;
                    default:
                        return null;
                }
            }
            if (ledDevice == null || pwmDevice == null)
                return null;
            Map<Integer, BaseCtrlItemInfo.SsaDevice> deviceMap = new HashMap<>();
            Map<Integer, List<BaseCtrlItemInfo.SsaSubDevice>> subDeviceMap = new HashMap<>();
            for (int i = 0; i < ledDevice.length(); i++) {
                JSONObject object = ledDevice.getJSONObject(i);
                BaseCtrlItemInfo.SsaDevice deviceItem = new BaseCtrlItemInfo.SsaDevice();
                deviceItem.setJsonObject(object);
                deviceItem.doSomething();
                // Devices are keyed by ssid, and a later entry with the same ssid replaces the
                // earlier one.
                deviceMap.put(object.getInt("ssid"), deviceItem);
            }
            for (int i = 0; i < pwmDevice.length(); i++) {
                JSONObject object = pwmDevice.getJSONObject(i);
                BaseCtrlItemInfo.SsaSubDevice subDeviceItem = new BaseCtrlItemInfo.SsaSubDevice();
                subDeviceItem.setJsonObject(object);
                subDeviceItem.doSomething();
                List<BaseCtrlItemInfo.SsaSubDevice> itemList = subDeviceMap.get(subDeviceItem
                        .getSsid());
                if (itemList == null) {
                    itemList = new ArrayList<>();
                    subDeviceMap.put(subDeviceItem.getSsid(), itemList);
                }
                itemList.add(subDeviceItem);
            }
            // Only devices that have at least one sub-device are added. Their order follows
            // HashMap key order, not the order of the response.
            for (Integer ssid : subDeviceMap.keySet()) {
                BaseCtrlItemInfo.SsaDevice ledDeviceItem = deviceMap.get(ssid);
                ledDeviceItem.subDevList = subDeviceMap.get(ssid);
                ledDeviceItem.subDevMap = new HashMap<>();
                // The map is keyed by slot, so if two sub-devices share a slot only the last is
                // kept. subDevList still holds both.
                for (BaseCtrlItemInfo.SsaSubDevice subDevice : ledDeviceItem.subDevList)
                    ledDeviceItem.subDevMap.put(subDevice.getSlot(), subDevice);
                itemInfo.pwmDeviceList.add(ledDeviceItem);
                itemInfo.pwmDeviceMap.put(ledDeviceItem.getSsid(),
                        ledDeviceItem);
            }
            // The selected flags need pwmDeviceMap and each subDevMap to be complete first.
            // Entries with no led_if, an unknown ssid or an unknown slot are skipped. A missing
            // "sel" or "member" array throws and the method returns null.
            JSONArray array = itemInfo.getJsonObject().getJSONArray("sel");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                object = object.optJSONObject("led_if");
                if (object == null)
                    continue;
                BaseCtrlItemInfo.SsaSubDevice subDeviceItem = new BaseCtrlItemInfo.SsaSubDevice();
                subDeviceItem.setJsonObject(object);
                subDeviceItem.doSomething();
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
            array = itemInfo.getJsonObject().getJSONArray("member");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                CtrlLightItemInfo.SsaBrightnessItem item = new CtrlLightItemInfo.SsaBrightnessItem();
                item.setJsonObject(object);
                item.doSomething();
                itemInfo.itemList.add(item);
            }
            return itemInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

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

        public String getStart() {
            return getTemp(start);
        }

        /**
         * Display strings are converted back to the raw form here, so submitChange posts raw
         * values.
         */
        public void setStart(String start) {
            this.start = BaseCtrlItemInfo.transTemp(start);
        }

        public String getMax() {
            return getTemp(max);
        }

        public void setMax(String max) {
            this.max = BaseCtrlItemInfo.transTemp(max);
        }

        @Override
        public void doSomething() {
            super.doSomething();
            setEnable(getInt("admin", 0) == 1);
            // The raw values are stored as read, without transTemp, because the getters convert
            // them with getTemp for display.
            start = getInt("start", 0);
            max = getInt("max", 0);
        }

        @Override
        public BaseCtrlItemInfo submitChange() {
            GyFan gyFan = new GyFan();
            gyFan.admin = isEnable() ? "1" : "0";
            gyFan.start = start + "";
            gyFan.max = max + "";
            RemoteCtrl.httpPost(gyFan.toJSON(), 1, false, new HttpResponseTextResolver() {
                @Override
                public boolean parseText(String text) {
                    return false;
                }
            });
            // The response is ignored and the settings are read again from the device.
            return getCtrlGyFanInfo();
        }

        public static boolean checkTempRange(String str) {
            double range = Double.parseDouble(str);
            // The accepted range depends on gSystemTemp.admin: -10 to 100 when it is 0, otherwise
            // 14 to 212.1. The small offsets let the exact bounds pass. A non-numeric string
            // throws NumberFormatException to the caller.
            return RemoteCtrl.gSystemTemp.admin == 0 ? !(range < -10.000001f || range > 100.0f) : !(range < 14.000001f || range > 212.1f);
        }
        public static boolean checkHysteresisRange(String str){
            double range = Double.parseDouble(str);
            // The hysteresis is 0.3 to 5 when admin is 0, otherwise 0.3 to 9.2. The offsets admit
            // the exact bounds.
            return RemoteCtrl.gSystemTemp.admin==0? !(range <0.299999f || range > 5.000001f): !(range <0.299999f || range > 9.200001f);
        }
        public static String getStartTempRangeErrorMessage() {
            String[] strings = StApplication.getContext().getResources().getStringArray(R.array.ERROR_LEDSEA_FAN_TEMPERATURE_CONTROL_START_VALUE_FAIL);
            // The string array must hold at least two entries, chosen by the same flag as the
            // range check.
            return RemoteCtrl.gSystemTemp.admin == 0 ? strings[0] : strings[1];
        }
        public static String getHysteresisTempRangeErrorMessage(){
            String[] strings = StApplication.getContext().getResources().getStringArray(R.array.ERROR_LEDSEA_FAN_TEMPERATURE_CONTROL_RANGE_VALUE_FAIL);
            return RemoteCtrl.gSystemTemp.admin == 0 ? strings[0] : strings[1];
        }
    }

    static class CtrlOneKeyPauseItem extends BaseCtrlItem {
        private boolean start;

        public boolean isStart() {
            return start;
        }

        public void setStart(boolean start) {
            this.start = start;
        }

        @Override
        public void doSomething() {
            super.doSomething();
            // start is true only for state == 1.
            setStart(getInt("state", 0) == 1);
        }
    }

    static class BaseCtrlItem extends SsaCommonItem {
        private boolean switchOn;

        public boolean isSwitchOn() {
            return switchOn;
        }

        public void setSwitchOn(boolean switchOn) {
            this.switchOn = switchOn;
        }

        @Override
        public void doSomething() {
            super.doSomething();
            // switchOn is true only for admin == 1, and a missing admin gives false.
            setSwitchOn(getInt("admin", 0) == 1);
        }
    }

    static class SsaCommonItem extends SsaJsonObject {
        public int getNum() {
            // A missing num gives -1.
            return getInt("num", -1);
        }

        public boolean enable() {
            // Only admin == 1 counts as enabled; a missing value gives -1 and so false.
            return getInt("admin", -1) == 1;
        }

        public int state() {
            return getInt("state", 0);
        }

        public boolean changeEnable(boolean enable) {
            boolean result = false;
            try {
                Ctrl ctrl = new Ctrl();
                // obj_id and num come from the parsed JSON. If either is missing, an exception is
                // caught and the method returns false.
                ctrl.obj_id = getJsonObject().getInt("obj_id");
                ctrl.admin = enable ? "1" : "0";
                ctrl.num = getJsonObject().getString("num");
                result = RemoteCtrl.httpPost(ctrl.toJSON(), 1, false,
                        new HttpResponseTextResolver() {
                            @Override
                            public boolean parseText(String text) {
                                // The post counts as successful only if the reply confirms the
                                // admin field.
                                return RemoteCtrl.checkChangeResult(text, "admin");
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    static class CtrlZetlightItemInfo extends BaseCtrlItemInfo {

        public List<SsaBrightnessItem> itemList = new ArrayList<>();

        @Override
        public BaseCtrlItemInfo submitChange() {
            ZetlightCtrl itemInfo = new ZetlightCtrl(8);
            itemInfo.num = getNum() + "";
            // This sorts the caller's list in place by ascending time before filling the members
            // in that order.
            Collections.sort(itemList, new Comparator<SsaBrightnessItem>() {

                @Override
                public int compare(SsaBrightnessItem lhs, SsaBrightnessItem rhs) {
                    return lhs.getTime() - rhs.getTime();
                }
            });
            for (int i = 0; i < itemList.size(); i++) {
                Brightness brightness = itemInfo.member.get(i);
                brightness.time = itemList.get(i).getTime() + "";
                brightness.percentage = itemList.get(i).getBrightness() + "";
            }
            RemoteCtrl.httpPost(itemInfo.toJSON(), 1, false, new HttpResponseTextResolver() {
                @Override
                public boolean parseText(String text) {
                    return true;
                }
            });
            // The new state is fetched again. The post's own reply is not checked.
            return getCtrlZetlightItemInfo(getNum());
        }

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
            public void doSomething() {
                super.doSomething();
                setTime(getInt("time", 0));
                setBrightness(getInt("percentage", 0));
            }
        }

    }

    static class CtrlZetlightItem extends SsaJsonObject {
        private int state;
        private int num;
        public static final int itemSize = 4;
        public static String[] name = new String[4];
        public static String[] backgroundColor = new String[4];

        static {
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
        public void doSomething() {
            super.doSomething();
            setState(getInt("state", 0));
            num = getInt("num", 0);
        }
    }

	static class CtrlLightItemInfo extends BaseCtrlItemInfo {
        public static final int MAX_PWM_SIZE = 4;
        private String name;
        /**
         * Entries stay null until doSomething fills them, so reading a day before parsing fails on
         * unboxing.
         */
        private Boolean[] weekdays = new Boolean[7];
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
        public void doSomething() {
            super.doSomething();
            setName(super.getName());
            int b = getInt("week", 0);
            // Bit 7 of the week mask overrides the day bits: any value with 0x80 set counts as all
            // seven days (0x7F). Example: week 0x81 gives all days set, and week 0x05 sets only
            // days 0 and 2.
            if ((b & 0x80)==0x80)
            	b = 0x7F;
            for (int i = 0; i < 7; i++)
                setWeekdays(i, ((1 << i) & b) != 0);
        }

        @Override
        public BaseCtrlItemInfo submitChange() {
            LEDCtrl ledCtrl = new LEDCtrl(4, 8);
            ledCtrl.name = this.name;
            ledCtrl.num = getNum() + "";
            List<SsaBrightnessItem> changedItemList = new ArrayList<>();
            // Only enabled items are sent, sorted by ascending time, so admin is always "1" here.
            // Disabled items are dropped rather than sent as "0".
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
            int i = 0;
            for (SsaBrightnessItem changedItem : changedItemList) {
                Brightness brightness = ledCtrl.member.get(i);
                brightness.admin = changedItem.isEnable() ? "1" : "0";
                brightness.time = changedItem.getTime() + "";
                brightness.percentage = changedItem.getBrightness() + "";
                i++;
            }
            // Every sel slot is cleared first, so slots beyond the current selection do not carry
            // old values. The slots are then filled in pwmDeviceList and subDevList order.
            for (i = 0; i < ledCtrl.sel.size(); i++) {
                LEDInterface ledInterface = ledCtrl.sel.get(i).led_if;
                ledInterface.ssid = "0";
                ledInterface.slot = "0";
                ledInterface.name = null;
                ledInterface.type = null;
                ledInterface.value = null;
            }
            i = 0;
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
            int w = 0;
            // This rebuilds the mask from bits 0 to 6 only, so bit 7 is never sent back. An
            // all-days schedule goes out as 127, and days 0 and 1 alone give w = 3.
            for (i = 0; i < weekdays.length; i++) {
                if (weekdays[i])
                    w |= 1 << i;
            }
            ledCtrl.week = w + "";
            RemoteCtrl.httpPost(ledCtrl.toJSON(), 1, false, new HttpResponseTextResolver() {
                @Override
                public boolean parseText(String text) {
                    return false;
                }
            });
            // The post result is ignored. The state is read back from the device, and that read
            // may return null.
            return getCtrlLightItemInfo(this.getNum());
        }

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
            public void doSomething() {
                super.doSomething();
                setEnable(getInt("admin", 0) == 1);
                setTime(getInt("time", 0));
                setBrightness(getInt("percentage", 0));
            }

        }

        public static boolean isLed(SsaSubDevice item) {
			// Only type 1 counts as an LED.
			return item.getInt("type", 0) == 1;
		}

	}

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
         * The accepted delay is 0 to 255 inclusive.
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

        public boolean submitChange() {
            PauseCtrl pCtrl = new PauseCtrl(16, 4, 8);
            pCtrl.name = name;
            pCtrl.pause = delay + "";

            // reset powerSockets
            for (Member member : pCtrl.member) {
                member.power_socket.bi.ssid = "0";
                member.power_socket.slot = "0";
                member.power_socket.owner = null;
                member.power_socket.bi.name = null;
            }

            int i = 0;
            // Selected packets fill the members in device order, then packet order. Members left
            // over keep the cleared socket values.
            for (SsaDevice device : deviceList) {
                for (SsaPowerPacket packet : device.powerPocketList)
                    if (packet.isSelected()) {
                        Member member = pCtrl.member.get(i);
                        member.delay = packet.getDelay() + "";
                        member.power_socket.bi.ssid = packet.getSsid() + "";
                        member.power_socket.slot = packet.getSlot() + "";
                        i++;
                    }
            }
            // reset waterLevels
            for (WaterCtrlMask wMask : pCtrl.watermask)
                ((WaterLevelCtrl) wMask.waterLeve_ctrl).num = "-1";
            // The item's own num is used as the index into watermask. A selected item needs a num
            // within that list; -1 or too large a num throws.
            for (SsaWaterLevel item : waterLevelList) {
                if (item.isSelected())
                    ((WaterLevelCtrl) pCtrl.watermask.get(item.getNum()).waterLeve_ctrl).num = item
                            .getNum() + "";
            }
            // reset waves
            for (WaveCtrlMask wMask : pCtrl.wavemask) {
                wMask.wave_ctrl.num = "-1";
                wMask.wave_ctrl.name = null;
            }
            for (SsaWave item : waveList) {
                if (item.isSelected())
                    pCtrl.wavemask.get(item.getNum()).wave_ctrl.num = item
                            .getNum() + "";
            }
            pCtrl.num = getNum() + "";
            RemoteCtrl.httpPost(pCtrl.toJSON(), 1, false, new HttpResponseTextResolver() {
                @Override
                public boolean parseText(String text) {
                    return true;
                }
            });
            // This returns true whatever the device answers.
            return true;
        }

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

        static class SsaDevice extends SsaCommonItem {
            public List<SsaPowerPacket> powerPocketList;
            public Map<Integer, SsaPowerPacket> packetMap;
        }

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
}
