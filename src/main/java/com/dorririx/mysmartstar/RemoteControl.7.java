package com.dorririx.mysmartstar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RemoteControl {
    static class CtrlTimerItemInfo extends BaseCtrlItemInfo {
        @Override
        public void doSomething() {
            super.doSomething();
            setName(super.getName());

            // bit 7 set means every day of the week
            int _weekdays = this.getInt("week", 0);
            if ((_weekdays & 0X80) == 0x80)
                _weekdays = 0x7F;
            // Bit i selects weekdays[i]: 0x05 selects entries 0 and 2, and 0x80 selects all seven.
            for (int i = 0; i < 7; i++)
                setWeekdays(i, (1 << i & _weekdays) != 0);

            // The expected form is "start-end,start-end". Only the first timeRangeList.size()
            // entries are read, which is four.
            String[] times = this.getString("times","").split(",");
            int size;
            if (times.length > timeRangeList.size())
                size = timeRangeList.size();
            else
                size = times.length;
            for (int i = 0; i < size; i++) {
                String[] time = times[i].split("-");
                // Entries without exactly one dash, including the single empty entry that an empty
                // "times" gives, leave that slot as it was. Non-numeric parts throw
                // NumberFormatException.
                if (time.length == 2) {
                    TimeRange tr = timeRangeList.get(i);
                    tr.setSelected(true);
                    tr.setStart(Integer.parseInt(time[0]));
                    tr.setEnd(Integer.parseInt(time[1]));
                }
            }

        }

        @Override
        public BaseCtrlItemInfo submitChange() {
            TimeCtrl q = new TimeCtrl(MAX_POWER_PACKET_SIZE);

            q.num = "" + getNum();
            q.name = getName();

            // weekdays holds Boolean objects, so all seven must have been set, as doSomething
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
            // Drops the trailing comma, so at least one range must be selected; with none,
            // length() - 1 is -1 and replace throws.
            sb.replace(sb.length() - 1, sb.length(), "");
            q.times = sb.toString();

            // Clears every member first, so slots left over after the packing below still send
            // ssid and slot "0".
            for (int i = 0; i < q.member.size(); i++) {
                PowerSocket packet = q.member.get(i).power_socket;
                packet.bi.ssid = "0";
                packet.slot = "0";
                packet.owner = null;
                packet.bi.name = null;
            }
            int idx = 0;
            // Selected sub-devices are packed in list order from index 0, and their count must not
            // exceed q.member.size().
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

            int group = 0;
            for (int i = 0; i < groupList.size(); i++) {
                if (groupList.get(i).isSelected()) {
                    // Bit i stands for groupList entry i; selecting entries 0 and 3 sends "9".
                    group |= (1 << i);
                }
            }
            q.group = "" + group;

            RemoteCtrl.httpPost(q.toJSON(), 1, false, new HttpResponseTextResolver() {
                @Override
                public boolean parseText(String text) {

                    // The response text is not used.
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
        public List<SsaDevice> packetDeviceList;
        public Map<Integer, SsaDevice> packetDeviceMap;
        public List<SsaSubDevice> groupList;

        /**
         * Four fixed slots, which cap how many ranges doSomething reads.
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

        /**
         * wday runs from 0 to 6, with bit wday of the "week" mask.
         */
        public boolean getWeekdays(int wday) {
            return weekdays[wday];
        }

        public void setWeekdays(int wday, boolean isSelected) {
            weekdays[wday] = isSelected;
        }

        /**
         * Capacity passed to TimeCtrl when building the request.
         */
        static final public int MAX_POWER_PACKET_SIZE = 8;
    }

    static class BaseCtrlItem extends SsaCommonItem {
        private boolean switchOn;
        public boolean isSwitchOn() {
            return switchOn;
        }

        public void setSwitchOn(boolean switchOn) {
            this.switchOn = switchOn;
        }

        public void doSomething() {
            super.doSomething();
            // Only an "admin" value of 1 means on; any other value, or a missing one, means off.
            setSwitchOn(this.getInt("admin", 0) == 1);
        }
    }

    static class CtrlTimerItem extends BaseCtrlItem {
    }

    static class CtrlWaveItemInfo extends BaseCtrlItemInfo {

        @Override
        public BaseCtrlItemInfo submitChange() {
            WaveCtrl q = new WaveCtrl(MAX_TIME_RANGE_SIZE);

            q.num = "" + getNum();
            q.name = getName();
            q.p1 = "" + p1;
            q.p2 = "" + p2;

            q.wave = "" + getWaveMode();
            q.flow = "" + getFlowMode();

            // Surge mode sends no p1_p2 or p2_p1.
            if (getWaveMode() != WAVE_MODE_SURGE) {
                q.p1_p2 = "" + p1_p2;
                q.p2_p1 = "" + p2_p1;
            }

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
            sb.replace(sb.length() - 1, sb.length(), "");
            q.times = sb.toString();

            // Sends one entry per pump slot, so pumps needs at least MAX_TIME_RANGE_SIZE non-null
            // entries. A slot whose pump is null sends zeros for ssid, slot, p1 and p2.
            for (int i = 0; i < MAX_TIME_RANGE_SIZE; i++) {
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

            RemoteCtrl.httpPost(q.toJSON(), 1, false, new HttpResponseTextResolver() {
                @Override
                public boolean parseText(String text) {

                    return false;
                }
            });
            return RemoteControl.getCtrlWaveItemInfo(getNum());
        }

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
         * Indexed in step with the request's pump entries, so slot order matters.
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

        public static String getTypeName(SsaSubDevice pump) {
            int tp;
            // The "value" field indexes interface_config_string and must lie inside that array.
            tp = pump.getInt("value", 0);
            return "(" + interface_config_string[tp] + ")";
        }

        public String makeFlowModeString() {
            String s = "";
            StringBuilder sb = new StringBuilder();
            // Flow mode 1 and any value outside 0 and 2 to 5 give an empty string. Every pumps
            // entry must be non-null here.
            switch (getFlowMode()) {
                case 0:
                    for (int i = 0; i < pumps.length; i++) {
                        SsaSubDevice pump = pumps[i].pump;
                        if (pump != null) {
                            sb.append(pump.getName() + getTypeName(pump) + " | ");
                        }
                    }
                    // Only the trailing " | " is removed, leaving all names on one line.
                    s = sb.toString().replaceAll(" \\| $", "");
                    break;
                case 2:
                    for (int i = 0; i < pumps.length; i++) {
                        SsaSubDevice pump = pumps[i].pump;
                        if (pump != null) {
                            sb.append(pump.getName()  + getTypeName(pump) + "\n");
                        }
                    }
                    s = sb.toString();
                    break;
                case 3:
                    for (int i = 0; i < pumps.length; i++) {
                        SsaSubDevice pump = pumps[i].pump;
                        if (pump != null) {
                            sb.append(pump.getName()  + getTypeName(pump) + "\n");
                        }
                    }
                    // Walks back from the last pump, so each pump is listed twice and the last one
                    // appears on two lines in a row.
                    for (int i = pumps.length - 1; i > -1; i--) {
                        SsaSubDevice pump = pumps[i].pump;
                        if (pump != null) {
                            sb.append(pump.getName()  + getTypeName(pump) + "\n");
                        }
                    }
                    s = sb.toString();
                    break;
                case 4:
                    StringBuilder sb2 = new StringBuilder();
                    for (int i = 0; i < pumps.length; i++) {
                        SsaSubDevice pump = pumps[i].pump;
                        if (pump != null) {
                            sb.append(pump.getName()  + getTypeName(pump) + " | ");
                            // Each present pump extends the running line, so sb2 gets growing
                            // prefixes: pumps A, B, C give "A", "A | B", "A | B | C".
                            sb2.append(sb.toString().replaceAll(" \\| $", "\n"));
                        }
                    }
                    for (int i = 0; i < pumps.length; i++) {
                        SsaSubDevice pump = pumps[i].pump;
                        if (pump != null) {
                            String name = pump.getName()  + getTypeName(pump) + " | ";
                            // Drops the leading segment of this pump, which works because segments
                            // were appended in this same order. A, B, C continue with "B | C", "C"
                            // and an empty line, so the text is "A\nA | B\nA | B | C\nB | C\nC\n".
                            sb = sb.replace(0, name.length(), "");
                            sb2.append(sb.toString().replaceAll(" \\| $", "\n"));
                        }
                    }
                    s = sb2.toString();
                    break;

                case 5:
                    StringBuilder sb3 = new StringBuilder();
                    List<String> list = new LinkedList<>();
                    for (int i = 0; i < pumps.length; i++) {
                        SsaSubDevice pump = pumps[i].pump;
                        if (pump != null) {
                            sb.append(pump.getName()  + getTypeName(pump) + " | ");
                            sb3.append(sb.toString().replaceAll(" \\| $", "\n"));
                            // Inserting at the head reverses the prefixes, so A, B, C give "A\nA |
                            // B\nA | B | C\nA | B | C\nA | B\nA\n", with the longest line twice.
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
         * Values are kept in hundredths: 250 shows as "2.50".
         */
        private static String Int2DoubleString(int v) {
            return String.format("%.2f", v / 100.);
        }

        /**
         * "2.5" becomes 250. The cast truncates toward zero, and a non-numeric string throws
         * NumberFormatException.
         */
        private static int DoubleString2Int(String v) {
            return (int) (Double.parseDouble(v) * 100.);
        }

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
         * Accepts 0 to 10000 hundredths, so 0.00 to 100.00.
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

        @Override
        public void doSomething() {
            super.doSomething();
            setName(super.getName());

            // bit 7 set means every day of the week
            int _weekdays = this.getInt("week", 0);
            if ((_weekdays & 0X80) == 0x80)
                _weekdays = 0x7F;
            for (int i = 0; i < 7; i++)
                setWeekdays(i, (1 << i & _weekdays) != 0);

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

            // These are read raw, so p1, p2, p1_p2 and p2_p1 are in hundredths.
            flowMode = this.getInt("flow", 0);
            waveMode = this.getInt("wave", 0);
            p1 = this.getInt("p1", 0);
            p2 = this.getInt("p2", 0);
            p1_p2 = this.getInt("p1_p2", 0);
            p2_p1 = this.getInt("p2_p1", 0);
        }

        public static final int MAX_TIME_RANGE_SIZE = 4;
        public static final int WAVE_MODE_SURGE = 2;
        /**
         * Loaded at class initialisation, so the application context must be available the first
         * time this class is used.
         */
        public static String [] interface_config_string =
                StApplication.getContext().getResources().getStringArray(R.array.interface_config_string);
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
            idx = 0;
            // Only wave modes 1 and 2 are offered, at positions 0 and 1. Entry 0 of the array is
            // skipped, and the array needs at least three entries.
            for (int i = 1;
                 i < 3; ++i) {
                waveModeList.add(wave[i]);
                mapWaveModeToIndex.put(i, idx);
                mapIndexToWaveMode.put(idx++, i);
            }
        }
    }

    static class CtrlWaveItem extends BaseCtrlItem {
    }

}
