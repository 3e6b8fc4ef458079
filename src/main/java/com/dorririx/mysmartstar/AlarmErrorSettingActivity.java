/*
 * Edits one error alarm picked by the alarm_item_num extra: it fetches that alarm's setting, its
 * show mask asks for the item selection block alone, it requires a valid name, and it sends the
 * name, checked items and buzzer and email flags to RemoteAlarm.
 */
package com.dorririx.mysmartstar;

import android.os.Bundle;
import android.widget.Toast;

public class AlarmErrorSettingActivity extends AlarmSettingActivity {

    private int num;

    @Override
    public RemoteAlarm.SsaBaseAlarmSetting getAlarmDetailSetting() {
        return RemoteAlarm.getErrorAlarmDetailSetting(num);
    }

    @Override
    public int getShowMask() {
        return SHOW_SELECT_ITEM;
    }

    @Override
    public boolean checkSettings() {
        // Stays false when checkName rejects the name, which also shows a toast.
        boolean result = false;

//  設定値取得
        String name = getNameEdit().getText().toString();

//  設定値チェック
        if (!checkName(name)) {
            Toast.makeText(this, getString(R.string.CONFIGURE_ATTRIBUTES_JDIALOG_ERROR_PROMPT_MESSAGE_NAME), Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }

        return result;
    }

    @Override
    public boolean submitSetting() {

//  設定値取得
        String name = getNameEdit().getText().toString();
        boolean sound = getBuzzerChkBox().isChecked();
        boolean email = getEmailChkBox().isChecked();

//  サーバーへの設定値送信
        return RemoteAlarm.submitErrorAlarmDetailSetting(num, name, getCheckedItems(), sound, email);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra gives -1; num is set only after super.onCreate returns, so anything that
        // runs inside it still reads 0.
        num = getIntent().getIntExtra("alarm_item_num", -1);
    }
}
