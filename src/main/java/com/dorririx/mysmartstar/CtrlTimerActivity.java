/*
 * Lists the timer entries fetched through RemoteControl in the BaseCtrlActivity2 screen. Column
 * one's checkbox enables or disables a timer. Tapping one opens CtrlTimerSettingActivity with its
 * number and name as extras.
 */
package com.dorririx.mysmartstar;

import android.content.Intent;

import java.util.List;

public class CtrlTimerActivity extends BaseCtrlActivity2<RemoteControl.CtrlTimerItem> {
    @Override
    public List<SsaJsonObject> refreshItemsList() {
        return RemoteControl.refreshTimerList();
    }
    @Override
    public RemoteControl.CtrlTimerItem onCol1Checked(RemoteControl.CtrlTimerItem item, boolean isChecked) {
        return RemoteControl.setTimerEnable(item, isChecked);
    }

    @Override
    public void onItemClicked(RemoteControl.CtrlTimerItem item) {
        Intent intent = new Intent(this, CtrlTimerSettingActivity.class);
        intent.putExtra("ctrl_item_num", item.getNum());
        intent.putExtra("ctrl_item_name", item.getName());
        startActivity(intent);
    }
}
