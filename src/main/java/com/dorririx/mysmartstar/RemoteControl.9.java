package com.dorririx.mysmartstar;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class RemoteControl {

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

        static public List<ItemRes> list;

        static {
            // The array needs at least 11 entries, and its order must match the entries added
            // below. A shorter array fails class initialisation. The context must already be
            // available on first use of this class.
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

    static class SsaCommonItem extends SsaJsonObject {
        // 表示控制项在系统中的编号
        public int getNum(){
            // This returns -1 when "num" is absent.
            return getInt("num", -1);
        }

        public boolean enable(){
            // An absent "admin" reads as -1, so only an explicit 1 counts as enabled.
            int admin = getInt("admin", -1);
            if (admin == 1) {
                return true;
            }
            return false;
        }

        public int state(){
            // 控制项当前工作状态
            return getInt("state", 0);
        }

        public boolean changeEnable(boolean enable) {
            boolean sdr = false;
            // Any exception while building or posting is swallowed, and the method then returns
            // false.
            try {
                Ctrl ctrl = new Ctrl();
                ctrl.obj_id = getJsonObject().getInt("obj_id");
                ctrl.admin = enable ? "1" : "0";
                ctrl.num = getJsonObject().getString("num");
                sdr = RemoteCtrl.httpPost(ctrl.toJSON(), 1, false, new HttpResponseTextResolver() {
                    @Override
                    public boolean parseText(String response) {
                        return RemoteCtrl.checkChangeResult(response, "admin");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return sdr;
        }
    }

    static class BaseCtrlItem extends SsaCommonItem{
        private boolean switchOn;

        public boolean isSwitchOn() {
            return switchOn;
        }

        public void setSwitchOn(boolean switchOn) {
            this.switchOn = switchOn;
        }

        // 读取开关状态
        @Override
        public void doSomething(){
            super.doSomething();
            // An absent "admin" reads as 0, so the switch shows off.
            setSwitchOn(getInt("admin", 0) == 1);
        }
    }

    static abstract class BaseCtrlItemInfo extends SsaCommonItem {
        static class SsaDevice extends SsaCommonItem {
            List<SsaSubDevice> subDevList;
            public Map<Integer, SsaSubDevice> subDevMap;
        }

        static class SsaSubDevice extends SsaCommonItem {
            private boolean selected;

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }

        public abstract BaseCtrlItemInfo submitChange();

        public static boolean checkProtectionTime(int time) {
            // The range 3 to 255 is inclusive.
            return (time >= 3 && time <= 255);
        }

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
            // The range check compares the raw tenths value against the limits of the display
            // unit, so in ℉ mode any raw value from -670 to 2570 passes.
            if (t < minT*10|| t > maxT*10) {
                return NA;
            }
            if (RemoteCtrl.gSystemTemp.admin == 0) {
                // In ℃ mode the raw value is tenths of a degree, so 253 gives "25.3". The other
                // branch scales by 9/5 with no offset, so 100 gives "18.0".
                return String.format("%.1f", 1.0*t/10);
            } else {
                return String.format("%.1f", 9.0*t/5/10);
            }
        }

        static public int transTemp(String s) {
            double t = Double.parseDouble(s);
            if (RemoteCtrl.gSystemTemp.admin == 0) {
                // This is the inverse of getTemp, and the cast truncates toward zero. "25.5" gives
                // 255, and in the other branch "18" gives 5*18*10/9 = 100.
                return (int)(t*10);
            } else {
                return (int)(5.*t*10/9);
            }
        }

        static public String getTempUnit() {
            return RemoteCtrl.gSystemTemp.admin == 1 ? "℉" : "℃";
        }

    }

    static class CtrlTempProbeItem extends BaseCtrlItem {

    }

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
        private int tempCond;
        private int protection;
        // 回差
        private int hysteresis;

        CtrlTempProbeItemInfo() {
            timeRangeList.add(new TimeRange());
            // The slots start as null Boolean, so getWeekdays and submitChange throw on unboxing
            // until doSomething has filled all seven.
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
            double t = Double.parseDouble(s);
            if (RemoteCtrl.gSystemTemp.admin == 0) { // ℃
                // The limits are float values widened to double and are inclusive. 100.f is
                // exactly 100, while 212.1f and 5.1f lie slightly above their decimal text. A null
                // or non-numeric input throws from parseDouble.
                return !(t < -10.000000953674316 || t > 100.f);
            } else {    // ℉
                return !(t < 14.000000953674316  || t > 212.1f);
            }                
        }
        static public boolean checkHysteresis(String s) {
            double t = Double.parseDouble(s);
            if (RemoteCtrl.gSystemTemp.admin == 0) { // ℃
                return !(t < 0.2999989986419678 || t > 5.1f);
            } else {    // ℉
                return !(t < 0.5f || t > 9.2f);
            }                
        }
        
        public void setTempCond(String tempStr) {
            tempCond = transTemp(tempStr);
        }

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
            return getTemp(hysteresis);
        }

        public void setHysteresis(String tempStr) {
            hysteresis = transTemp(tempStr);
        }

        public int getGroupSize() {
            return groupList.size();
        }
        
        @Override
        public void doSomething(){
            super.doSomething();
            // This copies the parsed name into the local field, which the override of getName
            // returns and submitChange sends.
            setName(super.getName());

            int wd = getInt("week", 0);
            // Bit 7 set means every day, so 0x80 becomes 0x7F. Otherwise bit i is weekday i, so
            // 0x05 selects days 0 and 2.
            if ((wd & 0x80) == 0x80) {
                wd = 0x7F;
            }
            for (int i = 0; i < 7; i++) {
                setWeekdays(i, (wd & (1<<i)) != 0);
            }

            // "times" holds comma-separated "start-end" pairs. Only as many are read as
            // timeRangeList holds, which is one slot from the constructor. Entries without exactly
            // one dash are skipped, but non-numeric parts throw NumberFormatException. An absent
            // value splits to a single empty entry and changes nothing.
            String[] rs = getString("times", "").split(",");            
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
            // tempCond and hysteresis keep the raw device units. Only the String setters convert
            // through transTemp.
            tempCond = getInt("value", 0);
            setProtection(getInt("protection", 0));
            hysteresis = getInt("hysteresis", 0);
        }


        @Override
        public BaseCtrlItemInfo submitChange() {
            // 创建Json对象
            TempProbeCtrl q = new TempProbeCtrl(MAX_POWER_PACKET_SIZE);
            q.num = "" + getNum();
            q.trig.romid = null;
            q.name = getName();
            q.cond = "" + getCond();
            q.value = "" + tempCond;
            q.protection = "" + getProtection();
            q.hysteresis = "" + hysteresis;
            int week = 0;
            // This is the inverse of the decoding in doSomething, except that bit 7 is never set;
            // all seven days are sent as 0x7F.
            for (int i=0; i<7; i++) {
                boolean selected = weekdays[i];                    
                if (selected) {
                    week |= (1 << i);
                }
            }
            q.week = "" + week;

            StringBuilder sb = new StringBuilder();
            for (TimeRange tr : timeRangeList) {
                if (tr.isSelected()) {
                    sb.append(String.format("%d-%d,", tr.getStart(), tr.getEnd()));
                }
            }
            if (sb.length() > 0) {
                // This drops the trailing comma, so one selected range 480-600 is sent as
                // "480-600". If nothing is selected, the result is "".
                sb.replace(sb.length()-1, sb.length(), "");
            }
            q.times = sb.toString();


            // Every socket slot is cleared to ssid "0", slot "0" first, so slots left unfilled
            // below are sent as empty.
            for (int i=0; i < q.member.size(); i++) {
                PowerSocket powerSocket = q.member.get(i).power_socket;

                powerSocket.bi.ssid = "0";
                powerSocket.slot = "0";
                powerSocket.owner = null;
                powerSocket.bi.name = null;
            }

            int powerSocketIndex = 0;
            for (SsaDevice p : packetDeviceList) {
                for (SsaSubDevice c : p.subDevList) {
                    if (c.isSelected()) {
                        // Selected sub-devices fill the slots in list order. Selecting more than
                        // q.member holds throws IndexOutOfBoundsException.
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
                        // This break leaves only the inner loop. A selected probe in a later
                        // device overwrites an earlier one, so the last device with a selection
                        // wins.
                        break;
                    }
                }
            }

            int group = 0;
            for (int i = 0; i < groupList.size(); i++) {
                if (groupList.get(i).isSelected()) {
                    // Bit i marks groupList entry i, so entries 0 and 2 give 5. Past 31 entries
                    // the shift wraps and bits overlap.
                    group |= (1 << i);
                }
            }
            q.group = "" + group;
            // The post result is not used. The returned object is fetched again by number and does
            // not reuse this instance.
            RemoteCtrl.httpPost(q.toJSON(), 1, false, new HttpResponseTextResolver() {
                @Override
                public boolean parseText(String response) {
                    return false;
                }
            });
            return getCtrlTempProbeItemInfo(getNum());  // 重新获取最新的
        }
    }

}
