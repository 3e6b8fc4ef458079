package com.dorririx.mysmartstar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoteControl {

    /**
     * Loads the common fields first, then switches on only when "admin" is exactly 1; a missing
     * key falls back to 0, which means off.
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

        @Override
        public void doSomething()
        {
            super.doSomething();
            setSwitchOn(getInt("admin", 0)==1);
        }
    }

    static class CtrlPHProbeItem extends BaseCtrlItem
    {

    }

    /**
     * Settings of a pH probe controller. pH values are kept as integers in hundredths, so 7.25 is
     * stored as 725, both in the fields and in what is sent.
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
         * Index 0..6 is bit 0..6 of the "week" mask. Entries start unset, so doSomething must fill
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
         * Turns hundredths into two-decimal text, for example 725 gives "7.25". Anything below 0
         * or above 1400 (14.00) is shown as "N/A".
         */
        private static String getPH(int ph) {
            double a = (double)ph;
            if(ph<0 || ph>1400) {
                return "N/A";
            } else {
                return String.format("%.2f", a/100);
            }
        }
        /**
         * Rounds to the nearest hundredth, for example "7.256" gives 726. Non-numeric text throws
         * NumberFormatException.
         */
        private int transPH(String ph) {
            double a = Double.parseDouble(ph);
            return (int)Math.round(a*100);
        }
        public String getPHCond() {
            return getPH(phCond);
        }
        public void setPHCond(String temp) {
            phCond = transPH(temp);
        }
        public String getPHUnit() {
            return "pH";
        }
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
         * Only one time window exists, so at most one range is read from "times" or sent back.
         */
        CtrlPHProbeItemInfo()
        {
            timeRangeList.add(new TimeRange());

        }

        @Override
        public void doSomething()
        {
            super.doSomething();
            // getName is overridden to return the local field, so super.getName() is needed to
            // copy the loaded name into it.
            setName(super.getName());
            int _weekdays = getInt("week", 0);
            // Bit 0x80 in the mask stands for every day and becomes all seven day bits (0x7f).
            if((_weekdays&0x80)==0x80) {
                _weekdays = 0x7f;
            }
            for(int i=0; i<7; i++) {
                setWeekdays(i, ((1<<i)&_weekdays)!=0);
            }
            // The format is "start-end" pairs joined by commas, for example "480-1020". Pairs
            // beyond the list size are dropped. A piece without exactly one dash, including the
            // piece from an empty string, leaves its range unchanged.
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
            // Reads the raw hundredths value directly, without going through transPH.
            phCond = getInt("value", 0);
            setProtection(getInt("protection", 0));
            hysteresis = getInt("hysteresis", 0);
        }

        @Override
        public BaseCtrlItemInfo submitChange() {
            PHProbeCtrl q = new PHProbeCtrl(CtrlPHProbeItemInfo.MAX_POWER_PACKET_SIZE);
            q.num = ""+getNum();
            q.trig.ph_or_orp = null;
            q.name = getName();
            q.cond = ""+getCond();
            // Sends the raw hundredths value, for example 725 for pH 7.25, not the text form.
            q.value = ""+phCond;
            q.protection = ""+getProtection();
            q.hysteresis = ""+hysteresis;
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
            // Clears every socket slot to ssid/slot "0" first, so slots with no selected socket
            // are sent empty rather than left with earlier values.
            for(i=0; i<q.member.size(); ++i) {
                PowerSocket ps = q.member.get(i).power_socket;
                ps.bi.ssid = "0";
                ps.slot = "0";
                ps.owner = null;
                ps.bi.name = null;
            }

            // Selected sockets fill member slots in list order, starting at index 0.
            i=0;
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

            // The break leaves only the inner loop. Each device therefore yields its first
            // selected probe, and a selected probe on a later device overwrites the trigger.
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
            // Bit i marks groupList entry i as selected; for example, entries 0 and 2 give 5.
            int group = 0;
            for(i=0; i<groupList.size(); ++i) {
                if(groupList.get(i).isSelected()) {
                    group |= 1<<i;
                }
            }
            q.group = ""+group;

            RemoteCtrl.httpPost(q.toJSON(), 1, false, new HttpResponseTextResolver() {
                @Override
                public boolean parseText(String text) {
                    return false;//简单处理，不对返回内容进行分析
                }
            });

            // The returned object comes from getCtrlPHProbeItemInfo for this number, not from the
            // post's reply.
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
         * after float rounding still pass. Non-numeric text throws NumberFormatException, so the
         * caller must catch it.
         */
        public static boolean checkPHCond(String phCond) {
            double a = Double.parseDouble(phCond);
            return !(a < 0f-0.000001f || a > 14f+0.000001f);
        }
        /**
         * Accepts 0.03 to 2 inclusive, the range of 3 to 200 in stored hundredths.
         */
        public static boolean checkHysteresis(String hysteresis) {
            double a = Double.parseDouble(hysteresis);
            return !(a < 0.03f-0.000001f || a > 2f+0.000001f);
        }
    }

    static class CtrlORPProbeItem extends BaseCtrlItem
    {

    }

    /**
     * ORP counterpart of the pH settings. Values are whole millivolts and are stored and sent
     * unscaled, so 250 means 250 mV.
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
         * No scaling and no "N/A" range, unlike the pH form.
         */
        private static String getORP(int orp) {
            return orp+"";
        }
        /**
         * Only whole numbers parse; text such as "12.5" throws NumberFormatException.
         */
        private int transORP(String ph) {
            return Integer.parseInt(ph);
        }
        public String getORPCond() {
            return getORP(orpCond);
        }
        public void setORPCond(String temp) {
            orpCond = transORP(temp);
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

        CtrlORPProbeItemInfo()
        {
            timeRangeList.add(new TimeRange());

        }

        @Override
        public void doSomething()
        {
            super.doSomething();
            setName(super.getName());
            int _weekdays = getInt("week", 0);
            // Bit 0x80 stands for every day and becomes all seven day bits (0x7f).
            if((_weekdays&0x80)==0x80) {
                _weekdays = 0x7f;
            }
            for(int i=0; i<7; i++) {
                setWeekdays(i, ((1<<i)&_weekdays)!=0);
            }
            // Same "start-end,start-end" format as the pH item, capped at the single time window.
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
            // Clears all slots to "0" before the selected sockets are written from index 0.
            for(i=0; i<q.member.size(); ++i) {
                PowerSocket ps = q.member.get(i).power_socket;
                ps.bi.ssid = "0";
                ps.slot = "0";
                ps.owner = null;
                ps.bi.name = null;
            }

            i=0;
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

            // Each device yields its first selected probe, and a selected probe on a later device
            // overwrites the trigger.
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
            // Bit i marks groupList entry i as selected.
            int group = 0;
            for(i=0; i<groupList.size(); ++i) {
                if(groupList.get(i).isSelected()) {
                    group |= 1<<i;
                }
            }
            q.group = ""+group;

            RemoteCtrl.httpPost(q.toJSON(), 1, false, new HttpResponseTextResolver() {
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
         * Accepts -1000 to 1000 mV inclusive.
         */
        public static boolean checkORPCond(String orpCond) {
            int a = Integer.parseInt(orpCond);
            return !(a < -1000 || a > 1000);
        }
        /**
         * Accepts 5 to 100 mV inclusive.
         */
        public static boolean checkHysteresis(String hysteresis) {
            int a = Integer.parseInt(hysteresis);
            return !(a < 5 || a > 100);
        }
    }

}
