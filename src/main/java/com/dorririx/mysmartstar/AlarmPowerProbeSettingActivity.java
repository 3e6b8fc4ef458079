/*
 * Edits one power probe alarm chosen by the alarm_item_num extra: it fetches that alarm's setting,
 * its show mask asks for probe, bound and power mode fields, it checks the name and both bounds
 * against the setting's limits, and it sends name, probe, bounds, two mode flags and buzzer and
 * email flags to RemoteAlarm.
 */
package com.dorririx.mysmartstar;

import android.os.Bundle;
import android.widget.Toast;

public class AlarmPowerProbeSettingActivity extends AlarmSettingActivity {

    private int num;

    @Override
    public RemoteAlarm.SsaBaseAlarmSetting getAlarmDetailSetting() {
        return RemoteAlarm.getPowerProbeAlarmDetailSetting(num);
    }

    @Override
    public int getShowMask() {
        return SHOW_PROBE | SHOW_BOUND | SHOW_POWER_MODE;
    }

    @Override
    public boolean checkSettings() {
        // The first failing check wins and shows its toast: name, upper over its limit, lower
        // under its limit, then upper below lower. For limits 0 to 3000, upper 100 and lower 200
        // fail only the order check.
        boolean result = false;
        // Throws ClassCastException unless getSettingInfo holds an SsaPowerProbeAlarmSetting.
        RemoteAlarm.SsaPowerProbeAlarmSetting powerSetting = (RemoteAlarm.SsaPowerProbeAlarmSetting) getSettingInfo();

//  設定値取得
        String name = getNameEdit().getText().toString();
        String up_string = getUpperEdit().getText().toString();
        // Empty fields count as 0.0. Other text that is no number, such as "-" or ".", counts as
        // out of range, so the limit check below shows its toast.
        if(up_string.equals("")) up_string = "0.0";
        double up = parseLimit(up_string, Double.MAX_VALUE);
        String down_string = getLowerEdit().getText().toString();
        if(down_string.equals("")) down_string = "0.0";
        double down = parseLimit(down_string, -Double.MAX_VALUE);

//  設定値チェック
        if (!checkName(name)) {
            Toast.makeText(this, getString(R.string.CONFIGURE_ATTRIBUTES_JDIALOG_ERROR_PROMPT_MESSAGE_NAME), Toast.LENGTH_SHORT).show();
        } else if (up > powerSetting.getUpperLimit()) {
            Toast.makeText(this, powerSetting.getLimitTips(), Toast.LENGTH_SHORT).show();
        } else if (down < powerSetting.getLowerLimit()) {
            Toast.makeText(this, powerSetting.getLimitTips(), Toast.LENGTH_SHORT).show();
        } else if (up < down) {
            Toast.makeText(this, getString(R.string.ERROR_ALARM_CONTROL_THRESHOLD_FAIL), Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }

        return result;
    }

    @Override
    public boolean submitSetting() {

//  設定値取得
        String name = getNameEdit().getText().toString();
        int ssid = getSelectedProbeSsid();
        int slot = getSelectedProbeSlot();
        String up_string = getUpperEdit().getText().toString();
        if(up_string.equals("")) up_string = "0.0";
        // Double.parseDouble throws where parseLimit would not, for example on "-", so the text
        // must parse here.
        double up = Double.parseDouble(up_string);
        String down_string = getLowerEdit().getText().toString();
        if(down_string.equals("")) down_string = "0.0";
        double down = Double.parseDouble(down_string);
        boolean sound = getBuzzerChkBox().isChecked();
        boolean email = getEmailChkBox().isChecked();

        // mode_on gives maxenergy 1 and minenergy 0, mode_off gives 0 and 1, and no checked
        // button, id -1, leaves both 0.
        int maxenergy = 0;
        int minenergy = 0;
        int id = getPowerMode().getCheckedRadioButtonId();
        if (id==R.id.mode_on) {
            maxenergy = 1;
        }
        if (id==R.id.mode_off) {
            minenergy = 1;
        }

//  サーバーへの設定値送信
        return RemoteAlarm.submitPowerProbeAlarmDetailSetting(num, name, ssid, slot, up, down, maxenergy, minenergy, sound, email);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra gives -1; during super.onCreate num is still 0.
        num = getIntent().getIntExtra("alarm_item_num", -1);
    }
}
