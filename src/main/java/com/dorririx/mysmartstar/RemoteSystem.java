/*
 * Wraps the remote system functions of a device controller reached through RemoteCtrl: reading
 * device, clock, account, mail and outlet-group settings, writing them back, and sending save,
 * reboot and factory-default commands. Each refresh method posts a JSON request built from a model
 * object and captures the reply text in a one-element array from inside the callback. It then
 * parses the reply's op_param into a holder class, or returns null. Each submitChange posts an
 * OP_SET and then calls the matching refresh, so callers always get state re-read from the device.
 * SsaSystemItem holds the static menu of system functions.
 */
package com.dorririx.mysmartstar;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 远程系统操作
 */
public class RemoteSystem {

    //---------------系统信息参数---------//
    static class AboutSystemInfo {
        //设备类型字典
        public static String[] PRODUCT_MODEL_DIC = new String[10]; //页面展示用名称
        static {
            // Lookup indexed by the integer "type" field of each device JSON; DeviceInfo.parseJson
            // uses index 0 when the field is missing, and a type outside 0..9 throws
            // ArrayIndexOutOfBoundsException, which refreshSystemAbout turns into a null result.
            PRODUCT_MODEL_DIC[0] = "UNKNOWN";
            PRODUCT_MODEL_DIC[1] = "FM10000";
            PRODUCT_MODEL_DIC[2] = "PC2006";
            PRODUCT_MODEL_DIC[3] = "DS3003";
            PRODUCT_MODEL_DIC[4] = "VDM4004";
            PRODUCT_MODEL_DIC[5] = "DC_PUMP";
            PRODUCT_MODEL_DIC[6] = "FM1002";
            PRODUCT_MODEL_DIC[7] = "PM5001";
            PRODUCT_MODEL_DIC[8] = "PM6005";
            PRODUCT_MODEL_DIC[9] = "DC_0-10V_PUMP";
        }

        /**
         * 当前支持的设备列表
         */
        public List<DeviceInfo> infoList = new ArrayList<DeviceInfo>();

        /**
         * 设备详细信息
         */
        static class DeviceInfo extends SsaJsonObject {
            /**
             * Device name from the "name" field, empty when absent.
             */
            public String name;

            /**
             * Label/value rows in display order; labels come from localized string resources and
             * values are formatted from the device JSON.
             */
            public List<Pair<String, String>> infos;

            @Override
            public void parseJson() {
                // The superclass parse runs first so that the getString/getInt lookups below read
                // from the JSON object set by setJsonObject.
                super.parseJson();
                name = getString("name", "");
                infos = new ArrayList<Pair<String, String>>();

                int type = getInt("type", 0);
                // The ssid is printed as six upper-case hex digits, zero-padded; for example ssid
                // 255 gives "0000FF".
                infos.add(new Pair<String, String>("SN", String.format("%06X", getInt("ssid", 0))));
                infos.add(new Pair<String, String>(StApplication.getContext().getString(R.string.product_model_str), PRODUCT_MODEL_DIC[type]));
                // soft_ver arrives as a string holding hundredths, so "123" becomes 1.23; a
                // non-numeric value throws NumberFormatException and the whole refresh returns
                // null.
                infos.add(new Pair<String, String>(StApplication.getContext().getString(R.string.software_version_str), String.format("%.2f", Double.parseDouble(getString("soft_ver", "0")) / 100)));
                // hard_ver is in tenths, so "12" is shown as 1.2.
                infos.add(new Pair<String, String>(StApplication.getContext().getString(R.string.hardware_version_str), String.format("%.1f", Double.parseDouble(getString("hard_ver", "0")) / 10)));
                // The running time and network rows are added only for the master device type;
                // other devices get just the four rows above.
                if (type == RemoteCtrl.DEV_TYPE_MASTER) {
                    int ip_mode = getInt("ip_mode", 0);
                    int run_time = getInt("run_time", 0);
                    String webRunTime;
                    // Zero gets a fixed zero-padded string, but the computed branch does not pad,
                    // so the two cases differ in format.
                    if (run_time == 0) {
                        webRunTime = "0 day(s) 00:00:00";
                    } else {
                        // Seconds are split into days, hours, minutes and seconds by integer
                        // division; for example 90061 gives "1 day(s) 1:1:1".
                        String date = run_time / (60 * 60 * 24) + " day(s) ";
                        String Hour = run_time % (60 * 60 * 24) / (60 * 60) + ":";
                        String minute = run_time % (60 * 60 * 24) % (60 * 60) / 60 + ":";
                        String second = run_time % (60 * 60 * 24) % (60 * 60) % 60 + "";
                        webRunTime = date + Hour + minute + second;
                    }

                    infos.add(new Pair<String, String>(StApplication.getContext().getString(R.string.running_time_str), webRunTime));
                    infos.add(new Pair<String, String>(StApplication.getContext().getString(R.string.mac_address_str), getString("mac_addr", "").toUpperCase()));
                    String[] network_iptype_str = StApplication.getContext().getResources().getStringArray(R.array.network_iptype_str);
                    // ip_mode indexes the network_iptype_str resource array directly, so the
                    // device's mode numbers must line up with that array's order.
                    infos.add(new Pair<String, String>(StApplication.getContext().getString(R.string.ip_address_mode_str), network_iptype_str[ip_mode]));
                    infos.add(new Pair<String, String>(StApplication.getContext().getString(R.string.ip_address_str), getString("ip_addr", "")));
                    infos.add(new Pair<String, String>(StApplication.getContext().getString(R.string.subnet_mask_str), getString("subnet_mask", "")));
                    infos.add(new Pair<String, String>(StApplication.getContext().getString(R.string.default_gateway_str), getString("gateway", "")));
                    infos.add(new Pair<String, String>(StApplication.getContext().getString(R.string.preferred_dns_server_str), getString("preferred_dns", "")));
                    infos.add(new Pair<String, String>(StApplication.getContext().getString(R.string.alternate_dns_server_str), getString("alternate_dns", "")));
                    // In DHCP mode the DHCP server row shows the same "gateway" value as the
                    // default gateway row.
                    if (ip_mode == RemoteCtrl.IP_MODE_DHCP)
                        infos.add(new Pair<String, String>(StApplication.getContext().getString(R.string.dhcp_server_str), getString("gateway", "")));
                }
            }
        }
    }

    /**
     * 拉取系统信息
     *
     * @return
     */
    public static AboutSystemInfo refreshSystemAbout() {
        // all_field is set to true for this request, and the post below passes true as its third
        // argument, while the other refresh calls here pass false.
        MasterDevice masterDevice = new MasterDevice();
        masterDevice.all_field = true;

        AboutSystemInfo result = new AboutSystemInfo();
        // A one-element final array lets the anonymous callback hand the reply text back; the code
        // reads it right after httpPost returns, so it relies on the callback having run by then.
        final String[] strTmp = {null};
        RemoteCtrl.httpPost(masterDevice.toJSON(), RemoteCtrl.OP_GET, true, new HttpResponseTextResolver() {

            @Override
            public boolean parseText(String text) {
                strTmp[0] = text;
                return true;
            }
        });

        // No captured reply means null, so callers must null-check before using infoList.
        if (strTmp[0] == null)
            result = null;
        else {
            try {
                JSONObject jsonObject = new JSONObject(strTmp[0]);
                JSONArray jsonArray = jsonObject.getJSONArray("op_param");

                // Here op_param is an array with one JSON object per device, and each becomes a
                // DeviceInfo in reply order.
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    AboutSystemInfo.DeviceInfo devInfo = new AboutSystemInfo.DeviceInfo();
                    devInfo.setJsonObject(jsonObject);
                    devInfo.parseJson();
                    result.infoList.add(devInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, whether a missing op_param, a bad element or a formatting error in
                // parseJson, discards the devices already parsed and yields null rather than a
                // partial list.
                result = null;
            }
        }
        return result;
    }

    //-------------系统时间信息参数---------//
    static class ClockSystemInfo extends BaseSystemInfo {
        private int years;   //（int）年当前数值
        private int months;  //（int）月当前数值，1..12
        private int days;    //（int）日当前数值，1*31
        private int week;    //（int）周当前数值，1..7
        private int hours;   //（int）时当前数值，0..23
        private int minute;  //（int）分当前数值，0..59
        private int second;  //（int）秒当前数值，0..59

        public int getYears() {
            return years;
        }

        public void setYears(int years) {
            this.years = years;
        }

        public int getMonths() {
            return months;
        }

        public void setMonths(int months) {
            this.months = months;
        }

        public int getDays() {
            return days;
        }

        public void setDays(int days) {
            this.days = days;
        }

        public int getWeek() {
            return week;
        }

        public void setWeek(int week) {
            this.week = week;
        }

        public int getHours() {
            return hours;
        }

        public void setHours(int hours) {
            this.hours = hours;
        }

        public int getMinute() {
            return minute;
        }

        public void setMinute(int minute) {
            this.minute = minute;
        }

        public int getSecond() {
            return second;
        }

        public void setSecond(int second) {
            this.second = second;
        }

        /**
         * Builds a Clock request from the edited fields, writes it with OP_SET and then reads the
         * clock back.
         */
        @Override
        public BaseSystemInfo submitChange() {
            Clock clock = new Clock();
            clock.years = years + "";
            clock.months = months + "";
            clock.days = days + "";
            clock.hours = hours + "";
            // Only years through minute are copied into the request; week and second are not sent.
            clock.minute = minute + "";

            // The write's reply is ignored.
            RemoteCtrl.httpPost(clock.toJSON(), RemoteCtrl.OP_SET, false, new HttpResponseTextResolver() {
                @Override
                public boolean parseText(String text) {
                    return false;
                }
            });

            // The returned object is a fresh read and not this instance, so edits made here are
            // not carried over into it.
            return refreshSystemClock();
        }

        @Override
        public String toString() {
            String[] week_day_str = StApplication.getContext().getResources().getStringArray(R.array.week_day_str);
            // week is 1..7 and selects week_day_str[week - 1]; the output has the form
            // year/month/day, weekday, hour:minute, with zero padding and no seconds.
            return String.format("%04d/%02d/%02d %s %02d:%02d", years, months, days, week_day_str[week - 1], hours, minute);
        }
    }

    /**
     * 获取系统当前时间
     *
     * @return
     */
    public static ClockSystemInfo refreshSystemClock() {
        // An empty Clock model is posted with OP_GET; the device returns the clock fields in
        // op_param.
        Clock clock = new Clock();

        ClockSystemInfo result = new ClockSystemInfo();
        final String[] strTmp = {null};
        RemoteCtrl.httpPost(clock.toJSON(), RemoteCtrl.OP_GET, false, new HttpResponseTextResolver() {
            @Override
            public boolean parseText(String text) {
                strTmp[0] = text;
                return true;
            }
        });
        if (strTmp[0] == null)
            result = null;
        else {
            try {
                JSONObject jsonObject = new JSONObject(strTmp[0]);
                // Unlike the about reply, op_param here is a single object, not an array.
                jsonObject = jsonObject.getJSONObject("op_param");
                SsaJsonObject jsonOp = new SsaJsonObject();
                jsonOp.setJsonObject(jsonObject);
                // Each field falls back to 0 when the device omits it.
                result.setYears(jsonOp.getInt("years", 0));
                result.setMonths(jsonOp.getInt("months", 0));
                result.setDays(jsonOp.getInt("days", 0));
                result.setWeek(jsonOp.getInt("week", 0));
                result.setHours(jsonOp.getInt("hours", 0));
                result.setMinute(jsonOp.getInt("minute", 0));
                result.setSecond(jsonOp.getInt("second", 0));
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
        }
        return result;
    }

    //-------------修改密码参数---------//
    static class PasswordSystemInfo extends BaseSystemInfo {
        private String user;        //用户
        private String password;    //密码

        public String getUser() {
            return user;
        }

        public void setUser(String user) {
            this.user = user;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        @Override
        public BaseSystemInfo submitChange() {
            // The account name and password go out in one User request, whose reply is ignored.
            User account = new User();
            account.name = user;
            account.pwd = password;

            RemoteCtrl.httpPost(account.toJSON(), RemoteCtrl.OP_SET, false, new HttpResponseTextResolver() {
                @Override
                public boolean parseText(String text) {
                    return false;
                }
            });

            // The values shown after a change are re-read from the device, so a rejected write
            // shows up as the old values.
            return refreshSystemPassword();
        }
    }

    /**
     * 获取系统登录用户名和密码
     *
     * @return
     */
    public static PasswordSystemInfo refreshSystemPassword() {
        User user = new User();

        PasswordSystemInfo result = new PasswordSystemInfo();
        final String[] strTmp = {null};
        // Reads the current account; op_param holds "name" and "pwd", and each defaults to an
        // empty string.
        RemoteCtrl.httpPost(user.toJSON(), RemoteCtrl.OP_GET, false, new HttpResponseTextResolver() {
            @Override
            public boolean parseText(String text) {
                strTmp[0] = text;
                return true;
            }
        });
        if (strTmp[0] == null)
            result = null;
        else {
            try {
                JSONObject jsonObject = new JSONObject(strTmp[0]);
                jsonObject = jsonObject.getJSONObject("op_param");

                SsaJsonObject jsonOp = new SsaJsonObject();
                jsonOp.setJsonObject(jsonObject);

                result.setUser(jsonOp.getString("name", ""));
                result.setPassword(jsonOp.getString("pwd", ""));
            } catch (Exception e) {
                e.printStackTrace();
                // A malformed reply gives null, the same as no reply.
                result = null;
            }
        }
        return result;
    }

    //-------------电子邮件参数---------//
    static class EmailSettingInfo extends BaseSystemInfo {
        /**
         * Mirrors the device's "admin" flag: true only when admin equals 1.
         */
        private boolean enable;
        private String sendEmail;    //发送邮箱 sendaddr.email
        private String sendPassword; //发送密码 sendaddr.pwd
        /**
         * Three fixed slots start as empty strings, so getRecvEmail never returns null and
         * sendTestEmail can call length() on each slot even when the reply held fewer addresses.
         */
        private String[] recvEmail = {"", "", ""};  //接收邮箱 recvaddr.email  [0]~[2]
        /**
         * Sending interval from the "minutes" field, sent back as a string on submit.
         */
        private int minutes;    //发送间隔

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public String getSendEmail() {
            return sendEmail;
        }

        public void setSendEmail(String sendEmail) {
            this.sendEmail = sendEmail;
        }

        public String getSendPassword() {
            return sendPassword;
        }

        public void setSendPassword(String sendPassword) {
            this.sendPassword = sendPassword;
        }

        /**
         * index must be 0..2; other values throw ArrayIndexOutOfBoundsException.
         */
        public String getRecvEmail(int index) {
            return recvEmail[index];
        }

        public void setRecvEmail(int index, String recvEmail) {
            this.recvEmail[index] = recvEmail;
        }

        public int getMinutes() {
            return minutes;
        }

        public void setMinutes(int minutes) {
            this.minutes = minutes;
        }

        @Override
        public BaseSystemInfo submitChange() {
            // The request is built with 3, and the loop below fills three receiver entries to
            // match recvEmail.
            SMTP smtp = new SMTP(3);
            // The enabled flag is encoded as "1" or "0" in the admin field.
            smtp.admin = isEnable() ? "1" : "0";
            smtp.sendaddr.email = sendEmail;
            smtp.sendaddr.pwd = sendPassword;
            for (int i = 0; i < 3; i++) {
                smtp.recvaddr.get(i).email = recvEmail[i];
            }
            smtp.minutes = minutes + "";

            RemoteCtrl.httpPost(smtp.toJSON(), RemoteCtrl.OP_SET, false, new HttpResponseTextResolver() {
                @Override
                public boolean parseText(String text) {
                    return false;
                }
            });

            return refreshSystemEmailSetting();
        }
    }

    /**
     * 获取电子邮件发送参数
     *
     * @return
     */
    public static EmailSettingInfo refreshSystemEmailSetting() {
        // The same three-receiver SMTP model is used as the read template.
        SMTP smtp = new SMTP(3);

        EmailSettingInfo result = new EmailSettingInfo();
        final String[] strTmp = {null};
        RemoteCtrl.httpPost(smtp.toJSON(), RemoteCtrl.OP_GET, false, new HttpResponseTextResolver() {
            @Override
            public boolean parseText(String text) {
                strTmp[0] = text;
                return true;
            }
        });
        if (strTmp[0] == null)
            result = null;
        else {
            try {
                JSONObject jsonObject = new JSONObject(strTmp[0]);
                jsonObject = jsonObject.getJSONObject("op_param");

                SsaJsonObject jsonOp = new SsaJsonObject();
                jsonOp.setJsonObject(jsonObject);
                // Only admin == 1 counts as enabled; a missing field reads as 0 and so as
                // disabled.
                result.setEnable(jsonOp.getInt("admin", 0) == 1);
                result.setMinutes(jsonOp.getInt("minutes", 0));

                jsonObject = jsonOp.getJsonObject().getJSONObject("sendaddr");

                // These use plain JSONObject.getString, so a missing "email" or "pwd" in sendaddr
                // throws and the whole result becomes null, unlike the defaulted getInt reads
                // above.
                result.setSendEmail(jsonObject.getString("email"));
                result.setSendPassword(jsonObject.getString("pwd"));

                JSONArray recvOp = jsonOp.getJsonObject().getJSONArray("recvaddr");

                // More than three recvaddr entries overflow recvEmail and make the result null.
                // With fewer entries, the remaining slots stay empty.
                for (int i = 0; i < recvOp.length(); i++) {
                    result.setRecvEmail(i, recvOp.getJSONObject(i).getString("email"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
        }
        return result;
    }

    /**
     * 发送测试邮件
     */
    public static String sendTestEmail() {
        // Holds the message set inside the callback, in the same way strTmp is used in the refresh
        // methods.
        String[] msg = {""};//邮件发送结果描述

        String result;
        // The current settings are re-read from the device instead of taken from any edited
        // object, so unsaved edits are not tested.
        EmailSettingInfo emailSettingInfo = refreshSystemEmailSetting();

        // A failed read and a disabled setting both lead to the disabled-state message.
        if (emailSettingInfo != null && emailSettingInfo.isEnable()) {
            // A test is attempted only when a sender address, a sender password and at least one
            // of the three receivers are all non-empty; otherwise the address-missing message is
            // returned.
            if (emailSettingInfo.getSendEmail().length() != 0
                    && emailSettingInfo.getSendPassword().length() != 0
                    && (emailSettingInfo.getRecvEmail(0).length() != 0
                    || emailSettingInfo.getRecvEmail(1).length() != 0
                    || emailSettingInfo.getRecvEmail(2).length() != 0)) {

                // A zero-receiver SMTP with sendaddr and recvaddr cleared and test set to "1" asks
                // the device to send a test mail with its stored settings.
                SMTP smtp = new SMTP(0);
                smtp.sendaddr = null;
                smtp.recvaddr = null;
                smtp.test = "1";
                boolean isOk = RemoteCtrl.httpPost(smtp.toJSON(), RemoteCtrl.OP_SET, false, new HttpResponseTextResolver() {
                    @Override
                    public boolean parseText(String text) {
                        try {
                            JSONObject object = new JSONObject(text);
                            object = object.getJSONObject("op_param");

                            JSONArray msgsArray = object.getJSONArray("msgs");
                            // Only the first entry of op_param.msgs is examined; its state decides
                            // between the localized success text and the device's own "msg" text.
                            int state = msgsArray.getJSONObject(0).getInt("state");

                            if (state == RemoteCtrl.MSG_FIELD_OK) {
                                msg[0] = StApplication.getContext().getString(R.string.WARNNING_SYSTEM_SMTP_TEST_SEND_OK);
                            } else {
                                msg[0] = msgsArray.getJSONObject(0).getString("msg");
                            }
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A reply that cannot be parsed makes the callback return false,
                            // leaving msg[0] empty.
                            return false;
                        }
                    }
                });

                // When httpPost returns false, the fixed login_reader_failed string is returned
                // instead of any device message.
                if (!isOk) {
                    result = StApplication.getContext().getString(R.string.login_reader_failed);
                } else {
                    result = msg[0];
                }
            } else {
                result = StApplication.getContext().getString(R.string.WARNNING_SYSTEM_SMTP_TEST_ADDRESS_NULL);
            }
        } else {
            result = StApplication.getContext().getString(R.string.WARNNING_SYSTEM_SMTP_TEST_DISABLE_STATE);
        }
        return result;
    }

    /**
     * 获取power控制器所有的插座组概要数据
     * @return
     */
    public static List<OutletGroupItem> refreshSystemOutletGroupInfo() {
        // Requests group summaries with name empty, num "-1" and all_field false; the reply's
        // op_param array holds one entry per group.
        Group group = new Group(SystemOutletGroupInfo.MAX_POWER_PACKET_SIZE);
        group.name = "";
        group.num = "-1";
        group.all_field = false;

        List<OutletGroupItem> items = new ArrayList<>();
        final String[] strTmp = {null};
        RemoteCtrl.httpPost(group.toJSON(), RemoteCtrl.OP_GET, true, new HttpResponseTextResolver() {
            @Override
            public boolean parseText(String text) {
                strTmp[0] = text;
                return true;
            }
        });
        // Parsing is not guarded by a null check: with no reply the JSONObject constructor fails,
        // the exception is caught, and the list comes back empty or holding only the items parsed
        // before the failure.
        try {
            JSONObject jsonObject = new JSONObject(strTmp[0]);
            JSONArray jsonArray = jsonObject.getJSONArray("op_param");

            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                OutletGroupItem item = new OutletGroupItem();
                item.setJsonObject(jsonObject);
                item.parseJson();
                items.add(item);
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        return items;
    }

    //----------------------系统项配置参数处理-----------//

    /**
     * 获取电源的指定项目详细数据，以及该项目可用的设备列表
     *
     * @param op1 原始查询指令
     * @param op2 原始查询指令
     * @return
     */
    public static String getSystemItemInfo(JSONObject op1, JSONArray op2) {
        // Two GET operations travel in one batch: the first carries the single object op1 with
        // all_data false, and the second carries the array op2 with all_data true.
        Operate mainOpReq = new Operate();
        mainOpReq.op_type = RemoteCtrl.OP_GET;
        mainOpReq.op_param = op1;
        mainOpReq.all_data = false;

        Operate sessionOpReq = new Operate();
        sessionOpReq.op_type = RemoteCtrl.OP_GET;
        sessionOpReq.op_paramArray = op2;
        sessionOpReq.all_data = true;

        JSONArray reqAll = new JSONArray();
        reqAll.put(mainOpReq.toJSON());
        reqAll.put(sessionOpReq.toJSON());

        final String[] stringJson = {null};
        // httpPostArray sends the combined array; the callback stores the raw text unparsed for
        // the caller.
        RemoteCtrl.httpPostArray(reqAll, new HttpResponseTextResolver() {
            @Override
            public boolean parseText(String text) {
                stringJson[0] = text;
                return true;
            }
        });
        // Null when no reply text was captured; getSystemGroupItemInfo then fails to parse it and
        // returns null.
        return stringJson[0];
    }

    /**
     * 插座组详细信息
     */
     static class SystemOutletGroupInfo extends BaseSystemItemInfo {
        /**
         * The Group objects in this file are built with this many members.
         */
        public static final int MAX_POWER_PACKET_SIZE = 8;
        /**
         * Local copy of the group name, taken from the JSON in parseJson and sent back by
         * submitChange.
         */
        private String name;
        /**
         * Devices that own at least one socket, each with its sockets in subDevList; the selected
         * flags drive submitChange.
         */
        public List<SsaDevice> packetDeviceList = new ArrayList<>();
        /**
         * The same devices keyed by ssid, used to match group members to their sockets.
         */
        public Map<Integer, SsaDevice> packetDeviceMap = new HashMap<>();

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public void parseJson() {
            super.parseJson();
            // Copies the superclass getName, which reads the parsed JSON, into the local field so
            // that setName edits can be sent in submitChange.
            setName(super.getName());
        }

        @Override
        public BaseSystemItemInfo submitChange() {
            Group group = new Group(MAX_POWER_PACKET_SIZE);
            group.num = getNum()+"";
            group.name = getName();

            //清空所有的插座
            for(int i=0;i<group.member.size();i++){
                PowerSocket powerSocket = group.member.get(i).power_socket;
                powerSocket.bi.ssid = "0";
                powerSocket.slot = "0";
                powerSocket.owner = null;
                powerSocket.bi.name = null;
            }

            // Selected sockets fill members in order from index 0, walking devices and then their
            // sockets; the count of selected sockets must not exceed the member list of the Group
            // built from MAX_POWER_PACKET_SIZE.
            int index = 0;
            for (SsaDevice ssaDevice : packetDeviceList) {
                for (SsaSubDevice subDevice : ssaDevice.subDevList) {
                    if(subDevice.isSelected()){
                        PowerSocket powerSocket = group.member.get(index).power_socket;
                        powerSocket.bi.ssid = subDevice.getSsid()+"";
                        powerSocket.slot = subDevice.getSlot()+"";
                        index++;
                    }
                }
            }

            // The write's reply is ignored; the outcome shows only through the re-read below.
            RemoteCtrl.httpPost(group.toJSON(), RemoteCtrl.OP_SET, false, new HttpResponseTextResolver() {
                @Override
                public boolean parseText(String text) {
                    return false;
                }
            });

            // Rebuilds the whole tree from the device, so the selection flags returned reflect
            // what the device stored.
            return getSystemGroupItemInfo(getNum());
        }
    }

    /**
     * 刷新重置当前插头组的分配状况
     * @param num
     * @return
     */
    public static SystemOutletGroupInfo getSystemGroupItemInfo(int num) {
        // The group query asks for one group by num with an empty name and all_field false.
        Group group = new Group(SystemOutletGroupInfo.MAX_POWER_PACKET_SIZE);
        group.name = "";
        group.num = num + "";
        group.all_field = false;

        // Template for the module device list: the name, type and ssid fields are left empty and
        // all_field is false.
        ModuleDevice deviceTar = new ModuleDevice();
        deviceTar.bi.name = "";
        deviceTar.type = "";
        deviceTar.bi.ssid = "";
        deviceTar.all_field = false;

        // Template for the power socket list, with owner left null and all_field false.
        PowerSocket powerSocket = new PowerSocket();
        powerSocket.bi.ssid = "";
        powerSocket.slot = "";
        powerSocket.owner = null;
        powerSocket.bi.name = "";
        powerSocket.all_field = false;
        JSONArray om = new JSONArray();
        om.put(deviceTar.toJSON());
        om.put(powerSocket.toJSON());

        // Sends the group query and the two list templates as one batch; the reply is an array of
        // operation results.
        String stringJson = RemoteSystem.getSystemItemInfo(group.toJSON(),om);

        JSONArray powerDevSet = null;
        SystemOutletGroupInfo result = null;
        try {
            JSONArray dataArray = new JSONArray(stringJson);
            result = new SystemOutletGroupInfo();
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject jsonObject = dataArray.getJSONObject(i);
                // The shape of op_param tells the results apart: an object is the group itself and
                // is parsed into result, while an array is taken as the set of device and socket
                // lists.
                JSONArray tmpArray = jsonObject.optJSONArray("op_param");
                if (tmpArray == null) {
                    jsonObject = jsonObject.getJSONObject("op_param");
                    result.setJsonObject(jsonObject);
                    result.parseJson();
                } else
                    powerDevSet = tmpArray;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // Both the group and the list set must be present, or the method returns null.
        if (result == null || powerDevSet == null)
            return null;

        try {
            //开始分析数据
            JSONArray moduleDev = null;
            JSONArray powerSocketDev = null;
            for (int i = 0; i < powerDevSet.length(); i++) {
                JSONArray array = powerDevSet.getJSONArray(i);
                // Each inner array is classified by the obj_id of its first element; an empty
                // inner array throws, and an unknown obj_id returns null at once.
                switch (array.getJSONObject(0).getInt("obj_id")) {
                    case RemoteCtrl.ModuleDeviceObj: //设备
                        moduleDev = array;
                        break;
                    case RemoteCtrl.PowerSocketObj: //插座
                        powerSocketDev = array;
                        break;

                    default:
                        return null;
                }
            }

            // Both the device list and the socket list are required.
            if (moduleDev == null || powerSocketDev == null)
                return null;

            //处理数据
            Map<Integer, BaseSystemItemInfo.SsaDevice> ssadevmap = new HashMap<>();
            // Devices are indexed by their "ssid" so that sockets can be attached by owner ssid.
            for (int i = 0; i < moduleDev.length(); i++) {
                JSONObject op = moduleDev.getJSONObject(i);
                BaseSystemItemInfo.SsaDevice ssaDevice = new BaseSystemItemInfo.SsaDevice();
                ssaDevice.setJsonObject(op);
                ssaDevice.parseJson();
                ssadevmap.put(op.getInt("ssid"), ssaDevice);
            }

            //将所有的插座进行分类
            Map<Integer, List<BaseSystemItemInfo.SsaSubDevice>> integerListMap = new HashMap<>();
            // Sockets are grouped into lists by their ssid; for example two sockets with ssid 5
            // end up in one list under key 5, in reply order.
            for (int i = 0; i < powerSocketDev.length(); i++) {
                JSONObject op = powerSocketDev.getJSONObject(i);
                BaseSystemItemInfo.SsaSubDevice subDevice = new BaseSystemItemInfo.SsaSubDevice();
                subDevice.setJsonObject(op);
                subDevice.parseJson();

                int key = subDevice.getSsid();
                List<BaseSystemItemInfo.SsaSubDevice> subDeviceList = integerListMap.get(key);
                if (subDeviceList == null) {
                    subDeviceList = new ArrayList<>();
                    integerListMap.put(key, subDeviceList);
                }
                subDeviceList.add(subDevice);
            }

            //开始赋值
            for (Integer key : integerListMap.keySet()) {
                // Each socket ssid is expected to match a device from the device list, since the
                // device is dereferenced directly.
                BaseSystemItemInfo.SsaDevice ssaDevice = ssadevmap.get(key);
                ssaDevice.subDevList = integerListMap.get(key);
                ssaDevice.subDevMap = new HashMap<>();
                for (BaseSystemItemInfo.SsaSubDevice ssaSubDevice : ssaDevice.subDevList) {
                    // subDevMap is keyed by slot, so two sockets with the same slot on one device
                    // keep only the later one in the map, though both stay in subDevList.
                    ssaDevice.subDevMap.put(ssaSubDevice.getSlot(), ssaSubDevice);
                }

                // Devices are added in HashMap key order, not reply order, and devices without any
                // socket never enter packetDeviceList.
                result.packetDeviceList.add(ssaDevice);
                result.packetDeviceMap.put(ssaDevice.getSsid(), ssaDevice);
            }
            //将分配情况进行赋值
            JSONArray jsonArray = result.getJsonObject().getJSONArray("member");
            // Each group member's power_socket names an ssid and slot; for example ssid 5, slot 2
            // marks packetDeviceMap.get(5).subDevMap.get(2) as selected.
            for (int i=0;i<jsonArray.length();i++){
                JSONObject members = jsonArray.getJSONObject(i);
                JSONObject socketObject = members.optJSONObject("power_socket");
                if(socketObject==null)
                    continue;
                BaseSystemItemInfo.SsaSubDevice subDevice = new BaseSystemItemInfo.SsaSubDevice();
                subDevice.setJsonObject(socketObject);
                subDevice.parseJson();
                // Members whose socket names an unknown device or slot are skipped, and so are
                // members with no power_socket object.
                BaseSystemItemInfo.SsaDevice ssaDevice = result.packetDeviceMap.get(subDevice.getSsid());
                if(ssaDevice==null)
                    continue;
                //设置为选中状态
                BaseSystemItemInfo.SsaSubDevice ssaSubDevice = ssaDevice.subDevMap.get(subDevice.getSlot());
                if(ssaSubDevice==null)
                    continue;
                ssaSubDevice.setSelected(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return result;
    }

    //-------------------系统功能操作------------//

    /**
     * 等待系统重启完成
     */
    public static void sendReboot() {
        // Sends the reboot command without reading its reply, then blocks the calling thread for
        // 30 seconds.
        Reboot reboot = new Reboot();
        RemoteCtrl.httpPost(reboot.toJSON(), RemoteCtrl.OP_SET, false, new HttpResponseTextResolver() {
            @Override
            public boolean parseText(String text) {
                return false;
            }
        });

        try {
            // An interrupt ends the wait early; the exception is only printed.
            Thread.sleep(30000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 恢复出厂设置，并等待系统重启结果
     */
    public static void sendDefault() {
        // The factory-default command's reply is ignored.
        Default df = new Default();
        RemoteCtrl.httpPost(df.toJSON(), RemoteCtrl.OP_SET, false, new HttpResponseTextResolver() {
            @Override
            public boolean parseText(String text) {
                return false;
            }
        });
        // After the factory reset, the reboot command and its 30-second wait follow.
        sendReboot();
    }

    /**
     * 保存设置
     */
    public static void sendSave() {
        // Sends the save command once; no reply is read and nothing is waited for.
        Save save = new Save();
        RemoteCtrl.httpPost(save.toJSON(), RemoteCtrl.OP_SET, false, new HttpResponseTextResolver() {
            @Override
            public boolean parseText(String text) {
                return false;
            }
        });
    }

    //---------------------------基础系统参数-------------------//
    abstract static class BaseSystemInfo {
        /**
         * Implementations write their fields to the device and return a fresh read of the same
         * settings, or null when that read fails.
         */
        public abstract BaseSystemInfo submitChange();
    }

    abstract static class  BaseSystemItemInfo extends SsaCommonItem{
        /**
         * Like BaseSystemInfo.submitChange, but for JSON-backed items that keep their own parsed
         * object.
         */
        public abstract  BaseSystemItemInfo submitChange();

        /**
         * 构建树结构
         */
        static class SsaDevice extends SsaCommonItem {
            /**
             * Sockets belonging to this device; filled only by getSystemGroupItemInfo.
             */
            List<SsaSubDevice> subDevList;
            /**
             * The same sockets keyed by slot, used for fast lookup when marking group members.
             */
            public Map<Integer, SsaSubDevice> subDevMap;
        }

        static class SsaSubDevice extends SsaCommonItem {
            /**
             * True when the socket is currently assigned to the group; submitChange writes only
             * selected sockets.
             */
            private boolean selected;

            public boolean isSelected() {
                return selected;
            }

            public void setSelected(boolean selected) {
                this.selected = selected;
            }
        }
    }

    static class SsaCommonItem extends SsaJsonObject {
        public int getNum(){
            // Reads "num" from the item JSON, or -1 when absent.
            return getInt("num", -1);
        }

        public boolean enable() {
            // Enabled only when admin is exactly 1; a missing field reads as -1 and so as
            // disabled.
            int admin = getInt("admin", -1);
            return admin == 1;
        }

        public int state() {
            // Defaults to 0 when "state" is absent.
            return getInt("state", 0);
        }

        public boolean changeEnable(boolean enable) {
            // Stays false when obj_id or num is missing from the item JSON, because the exception
            // skips the post.
            boolean ret = false;
            try {
                Ctrl ctrl = new Ctrl();
                ctrl.obj_id = getJsonObject().getInt("obj_id");
                ctrl.admin = enable ? "1" : "0";
                // obj_id and num are copied from this item's own JSON so that the Ctrl command
                // targets the same object.
                ctrl.num = getJsonObject().getString("num");

                ret = RemoteCtrl.httpPost(ctrl.toJSON(), RemoteCtrl.OP_SET, false, new HttpResponseTextResolver() {
                    @Override
                    public boolean parseText(String text) {
                        // The callback checks the reply for a change to the "admin" field;
                        // changeEnable returns what httpPost returns.
                        return RemoteCtrl.checkChangeResult(text, "admin");
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

            return ret;
        }
    }

    static class OutletGroupItem extends SsaJsonObject{
        public int getNum(){
            // Reads "num" from the group summary JSON, or -1 when absent.
            return getInt("num", -1);
        }
    }
    //------------------系统功能列表----------------//

    static class SsaSystemItem {
        /**
         * One entry of the system menu: its label, icon, color string and the Activity to open.
         */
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

        //系统功能列表
        public static List<ItemRes> list = new ArrayList<ItemRes>();

        static {
            // The static block runs on first use of SsaSystemItem and needs
            // StApplication.getContext() to be available by then.
            Context context = StApplication.getContext();
            // Two entries, save and check update, carry a null activity class, so whoever opens
            // entries must handle them without starting an Activity.
            list.add(new ItemRes(context.getString(R.string.save_config_str), StIcon.st_save, "#ff0055", null)); //配置保存
            list.add(new ItemRes(context.getString(R.string.reboot_system_str), StIcon.st_reboot, "#ff9900", SystemReboot.class)); //系统重启
            list.add(new ItemRes(context.getString(R.string.reset_system_str), StIcon.st_reset, "#6666ff", SystemReset.class));     //系统回复
            list.add(new ItemRes(context.getString(R.string.outlet_group_str), StIcon.st_outlet, "#cc66ff", SystemOutletGroup.class));  //插头组设置
            list.add(new ItemRes(context.getString(R.string.email_alert_setting_str), StIcon.st_email, "#ff0099", SystemEmailSetting.class)); //邮件设置
            list.add(new ItemRes(context.getString(R.string.change_passwd_str), StIcon.st_changepassword, "#ff99cc", SystemChangePassword.class));  //密码更改
            list.add(new ItemRes(context.getString(R.string.time_set_str), StIcon.st_timeset, "#00cc66", SystemDateTime.class)); //时间设置
            list.add(new ItemRes(context.getString(R.string.about_system_str), StIcon.st_about, "#ffc40d", SystemAbout.class)); //关于系统
            list.add(new ItemRes(context.getString(R.string.check_update), StIcon.st_refresh, "#6666ff", null));     //检测更新
        }

        /**
         * Instance fields for per-item data; the static list above does not use them.
         */
        public JSONArray jsonArray;
        public ItemRes res;
    }
}
