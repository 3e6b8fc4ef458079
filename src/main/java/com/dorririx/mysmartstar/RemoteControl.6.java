package com.dorririx.mysmartstar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoteControl {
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
            // Only admin == 1 turns the switch on. A missing key counts as off.
            setSwitchOn((getInt("admin", 0) == 1));
        }
    }

    static class SsaCommonItem extends SsaJsonObject {
        public int getNum() {
            // -1 means the item has no "num".
            return getInt("num", -1);
        }

        public boolean enable() {
            // A missing "admin" reads as -1, so the item counts as disabled.
            int admin = getInt("admin", -1);
            return admin == 1;
        }

        public int state() {
            return getInt("state", 0);
        }

        /**
         * Sends obj_id, num and the new admin flag. It returns true only if the post succeeds and
         * the reply passes the "admin" check. A missing obj_id or num, or any other exception, is
         * caught and yields false.
         */
        public boolean changeEnable(boolean enable) {
            boolean ret = false;

            try {
                Ctrl q = new Ctrl();
                q.obj_id = getJsonObject().getInt("obj_id");
                q.admin = enable ? "1" : "0";
                q.num = getJsonObject().getString("num");
                ret = RemoteCtrl.httpPost(q.toJSON(), 1, false, new HttpResponseTextResolver() {
                    @Override
                    public boolean parseText(String text) {
                        return RemoteCtrl.checkChangeResult(text, "admin");
                    }
                });
            }catch(Exception e) {
                e.printStackTrace();
            }

            return ret;
        }

    }

    //定時
    static class CtrlWaterLevelItemInfo  extends BaseCtrlItemInfo{

        static class TimeRange {
            private int start;
            private int end;
            /**
             * Only selected ranges are written back to "times" by submitChange.
             */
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
        public List<SsaSubDevice> groupList = new ArrayList<>();
        public List<SsaDevice> packetDeviceList = new ArrayList<>();
        public Map<Integer, SsaDevice> packetDeviceMap = new HashMap<>();
        public List<SsaDevice> probeDeviceList = new ArrayList<>();
        public Map<Integer, SsaDevice> probeDeviceMap = new HashMap<>();
        private Boolean[] weekdays = new Boolean[7];
        public List<TimeRange> timeRangeList = new ArrayList<>();

        CtrlWaterLevelItemInfo() {
            // Gives doSomething one range to fill and submitChange one range to send.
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
         * Hysteresis has a lower bound of 2, unlike max, which accepts 0. Both cap at 255.
         */
        public static boolean checkHysteresis(int value) {return value >= 2 && value <= 255;}
        public static boolean checkMax(int value) {return value >= 0 && value <= 255;}

        @Override
        public void doSomething() {
            super.doSomething();
            setName(super.getName());

            // bit 7 set means every day of the week
            int _weekdays = getInt("week", 0);
            if(( _weekdays & 128) == 128)
                _weekdays = 127;

            for(int i = 0; i < 7; i++) {
                // Bit i of "week" is day i, from 0 to 6. A value with bit 7 set, such as 128, is
                // widened to 127 so all seven days are selected.
                setWeekdays(i, (_weekdays & (1 << i)) != 0);
            }

            // An empty "times" value splits to one empty string. That entry is not two parts, so
            // every range keeps its defaults.
            String times[] = getString("times", "").split(",");

            int size = 0;
            // Only as many ranges are read as timeRangeList holds. The constructor creates one, so
            // from "8-12,14-18" only 8-12 is loaded.
            if(times.length > timeRangeList.size())
                size = timeRangeList.size();
            else
                size = times.length;

            for(int i = 0; i < size; i++) {
                String hour[] = times[i].split("-");
                // Entries that are not exactly "start-end" are skipped. A non-numeric part makes
                // Integer.parseInt throw NumberFormatException out of doSomething.
                if(hour.length == 2) {
                    TimeRange tr = timeRangeList.get(i);
                    tr.setSelected(true);
                    tr.setStart(Integer.parseInt(hour[0]));
                    tr.setEnd(Integer.parseInt(hour[1]));
                }
            }

            setFull(getInt("cond", 0) == 1);
            setProtection(getInt("protection", 0));
            setHysteresis(getInt("hysteresis", 0));
            setMax(getInt("max", 0));
        }

        public static final int MAX_POWER_PACKET_SIZE = 4;

        @Override
        public BaseCtrlItemInfo submitChange() {
            // The size passed here is the number of socket slots that submitChange fills below.
            WaterLevelCtrl q = new WaterLevelCtrl(MAX_POWER_PACKET_SIZE);

            //group & member & probe
            q.num = "" + getNum();
            q.name = getName();

            q.cond = "" + (isFull() ? 1 : 0);
            q.protection = "" + getProtection();
            q.hysteresis = "" + getHysteresis();
            q.max = "" + getMax();

            int week = 0;
            // This is the inverse of doSomething. For example, days 0 and 2 give 1 | 4 = 5. Bit 7
            // is never set here.
            for (int i = 0; i < 7; i++) {
                // This unboxes a Boolean. Every entry must have been set, by doSomething or
                // setWeekdays, before this runs.
                if (weekdays[i])
                    week |= 1 << i;
            }
            q.week = "" + week;

            StringBuilder sb = new StringBuilder();

            for(TimeRange tr : timeRangeList) {
                if(tr.isSelected()) {
                    // Ranges 8-12 and 14-18 become "8-12,14-18," and then lose the last comma.
                    sb.append(String.format("%d-%d,", tr.getStart(), tr.getEnd()));
                }
            }
            // drop the trailing comma
            if (sb.length() > 0) {
                sb.replace(sb.length() - 1, sb.length(), "");
            }
            q.times = sb.toString();

            // Every member slot is reset first, so slots left over after the selected sockets go
            // out as ssid and slot "0", with no name or owner.
            for (int i = 0; i < q.member.size(); i++) {
                PowerSocket packet = q.member.get(i).power_socket;
                packet.bi.ssid = "0";
                packet.slot = "0";
                packet.owner = null;
                packet.bi.name = null;
            }

            {
                int idx = 0;
                for (SsaDevice device : packetDeviceList) {
                    for (SsaSubDevice packet : device.subDevList) {
                        if (packet.isSelected()) {
                            // Selected sockets fill member slots in list order, one slot each,
                            // starting at 0.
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
                        // This break leaves only the inner loop. A selected probe in a later
                        // device overwrites the trigger, so the last device with a selection wins.
                        // If none is selected, trig keeps the values the request constructor gave
                        // it.
                        break;
                    }
                }
            }

            int group = 0;
            for(int i = 0; i < groupList.size(); i++) {
                if(groupList.get(i).isSelected()) {
                    // Group i maps to bit i. For example, groups 0 and 3 selected give 9.
                    group |= 1 << i;
                }
            }

            q.group = "" + group;

            // The reply is not checked and the post result is ignored. The item is re-read from
            // RemoteControl by num and returned instead.
            RemoteCtrl.httpPost(q.toJSON(), 1, false, new HttpResponseTextResolver() {
                @Override
                public boolean parseText(String text) {
                    return false;
                }
            });

            return (CtrlWaterLevelItemInfo) RemoteControl.getCtrlWaterLevelItemInfo(getNum());
        }
    }

    static class CtrlWaterLevelItem extends BaseCtrlItem {
    }

    //定時
    static class CtrlDosingItemInfo extends BaseCtrlItemInfo {

        static class SsaDosingPump extends SsaCommonItem {
            private boolean selected;

            public boolean isSelected() {return selected;}
            public void setSelected(boolean selected) {this.selected = selected;}
        }

        static class SsaDevice extends SsaCommonItem {
            public List<SsaDosingPump> pumpList;
            public Map<Integer, SsaDosingPump> pumpMap;
        }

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
         * Count must be 0 to 100 inclusive. Checking it does not imply checkTime also passes.
         */
        public boolean checkCount() { return count >= 0 && count <= 100; }
        public boolean checkMl() { return ml >= 0 && ml <= 1000; }
        /**
         * The time span times 60 must cover two per count. For example, 8-10 gives 120, which
         * allows a count of at most 60.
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

        @Override
        public void doSomething() {
            super.doSomething();
            setName(super.getName());
            setNum(super.getNum());
            // Mirrors BaseCtrlItem: only admin == 1 enables it.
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
            // Single range "start-end". An empty or malformed value leaves start and end at 0. A
            // non-numeric part throws NumberFormatException.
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

        @Override
        public BaseCtrlItemInfo submitChange() {
            DosingCtrl q = new DosingCtrl(MAX_DOSING_PUMP_SIZE);
            q.name = name;
            q.num = "" + num;
            q.count = "" + count;
            q.ml = "" + ml;
            q.times = timeStart + "-" + timeEnd;

            int week = 0;
            for(int i = 0; i < 7; i++)
            {
                if(weekdays[i])
                    week |= 1 << i;
            }
            q.week = "" + week;

            // Unused pump slots are cleared to empty strings here, not "0" as the power socket
            // slots are.
            for(int i = 0; i < q.dmem.size(); i++)
            {
                DosingPump pump = q.dmem.get(i).dosing_pump;
                pump.bi.ssid = "";
                pump.slot = "";
                pump.bi.name = null;
                pump.owner = null;
            }


            int idx = 0;
            for(SsaDevice d : deviceList) {
                // Selected pumps take dmem slots in list order.
                for(SsaDosingPump p : d.pumpList) {
                    if(p.isSelected()) {
                        q.dmem.get(idx).dosing_pump.bi.ssid = "" + p.getSsid();
                        q.dmem.get(idx).dosing_pump.slot = "" + p.getSlot();
                        idx++;
                    }
                }
            }

            RemoteCtrl.httpPost(q.toJSON(), 1, false, new HttpResponseTextResolver() {
                @Override
                public boolean parseText(String text) {
                    return false;
                }
            });

            return (CtrlDosingItemInfo) RemoteControl.getCtrlDosingItemInfo(num);
        }
    }

    static class CtrlDosingItem extends BaseCtrlItem {
    }

    //風扇
    static class CtrlFanItemInfo  extends BaseCtrlItemInfo{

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

        public String getStartTemp() {return getTemp(startTemp);}
        public void setStartTemp(String temperature) {this.startTemp = transTemp(temperature);}

        public String getFullLoadTemp() {return getTemp(fullLoadTemp);}
        public void setFullLoadTemp(String temperature) {this.fullLoadTemp = transTemp(temperature);}

        /**
         * The full-load value must be at least 5 above the start value, compared in the stored
         * integer form.
         */
        public boolean checkTempSetting() {return (startTemp + 5) <= fullLoadTemp;}

        @Override
        public void doSomething() {
            super.doSomething();
            setName(super.getName());
            // The raw stored integers are read here without transTemp. The setters convert from
            // display strings.
            startTemp = getInt("start", 0);
            fullLoadTemp = getInt("max", 0);
        }

        @Override
        public BaseCtrlItemInfo submitChange() {
            FanCtrl q = new FanCtrl(MAX_PWM_SIZE);
            q.num = "" + getNum();
            q.name = getName();
            q.start = "" + startTemp;
            q.max = "" + fullLoadTemp;

            // Unused PWM slots go out as ssid and slot "0", with the other fields null.
            for(int i = 0; i < q.sel.size(); i++)
            {
                PwmProbe probe = q.sel.get(i).pwm_probe;
                probe.bi.ssid = "0";
                probe.slot = "0";
                probe.bi.name = null;
                probe.led_or_fan = null;
                probe.value = null;
            }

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

            // Same rule as the water-level trigger: the last device holding a selected sensor sets
            // q.trig.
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

            RemoteCtrl.httpPost(q.toJSON(), 1, false, new HttpResponseTextResolver() {
                @Override
                public boolean parseText(String text) {
                    return false;
                }
            });


            return (CtrlLightItemInfo) RemoteControl.getCtrlLightItemInfo(getNum());
        }

        public static String getStartTempStr() {
            String start_temp_str[] = StApplication.getContext().getResources().getStringArray(R.array.start_temp_str);
            // Index 0 of the string array is used when gSystemTemp.admin is 0, and index 1
            // otherwise.
            String result = RemoteCtrl.gSystemTemp.admin == 0 ? start_temp_str[0] : start_temp_str[1];
            return result;
        }

        public static String getFullLoadTempStr() {
            String full_speed_temp_str[] = StApplication.getContext().getResources().getStringArray(R.array.full_speed_temp_str);
            String result = RemoteCtrl.gSystemTemp.admin == 0 ? full_speed_temp_str[0] : full_speed_temp_str[1];
            return result;
        }

        public static boolean checkTempRange(String s) {
            // Non-numeric input throws NumberFormatException, and null throws
            // NullPointerException. Callers must handle both.
            double fTemp = Double.parseDouble(s);

            // The allowed bounds depend on gSystemTemp.admin, the same switch that picks the label
            // strings.
            if(RemoteCtrl.gSystemTemp.admin == 0) {
                if(fTemp < -10.000000953674316 || fTemp > 100.0)
                    return false;
            }else {
                if(fTemp < 14.000000953674316 || fTemp > 212.10000610351562)
                    return false;
            }

            return true;
        }

        public static String getTempRangeErrorMessage(){
            String ERROR_FAN_PWM_CONTROL_TEMPERATURE_VALUE_FAIL[] = StApplication.getContext().getResources().getStringArray(R.array.ERROR_FAN_PWM_CONTROL_TEMPERATURE_VALUE_FAIL);
            String result = RemoteCtrl.gSystemTemp.admin == 0 ? ERROR_FAN_PWM_CONTROL_TEMPERATURE_VALUE_FAIL[0] : ERROR_FAN_PWM_CONTROL_TEMPERATURE_VALUE_FAIL[1];
            return result;
        }
    }

    static class CtrlFanItem extends BaseCtrlItem {
    }

    //延遲開
    static class CtrlDelayItemInfo  extends BaseCtrlItemInfo{
        /**
         * The delay must fit 0 to 255 inclusive.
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

        @Override
        public void doSomething() {
            super.doSomething();
            setName(super.getName());
            setDelay(getInt("delay", 0));
        }

        public static final int MAX_POWER_PACKET_SIZE = 4;

        @Override
        public BaseCtrlItemInfo submitChange() {
            DelayCtrl q = new DelayCtrl(MAX_POWER_PACKET_SIZE);
            q.num = "" + getNum();
            q.name = getName();
            q.delay = "" + getDelay();

            // Reset all socket slots so unselected ones go out as "0".
            for(int i = 0; i < q.member.size(); i++)
            {
                PowerSocket packet = q.member.get(i).power_socket;
                packet.bi.ssid = "0";
                packet.slot = "0";
                packet.owner = null;
                packet.bi.name = null;
            }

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

            int group = 0;
            // Same bit-per-group mask as the water-level group field.
            for(int i = 0; i < groupList.size(); i++)
            {
                if(groupList.get(i).isSelected())
                    group |= 1 << i;
            }

            q.group = "" + group;

            RemoteCtrl.httpPost(q.toJSON(), 1, false, new HttpResponseTextResolver() {
                @Override
                public boolean parseText(String text) {
                    return false;
                }
            });

            return (CtrlDelayItemInfo) RemoteControl.getCtrlDelayItemInfo(getNum());
        }

        public List<SsaDevice> packetDeviceList = new ArrayList<>();
        public Map<Integer, SsaDevice> packetDeviceMap = new HashMap<>();
        public List<SsaSubDevice> groupList = new ArrayList<>();
    }

    static class CtrlDelayItem extends BaseCtrlItem {
    }
}
