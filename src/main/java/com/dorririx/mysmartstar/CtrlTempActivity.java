/*
 * Lists the temperature probe entries fetched through RemoteControl in the BaseCtrlActivity2
 * screen. Column one's checkbox enables or disables a probe. Tapping one opens
 * CtrlTempSettingActivity with its number and name as extras.
 */
package com.dorririx.mysmartstar;

import android.content.Intent;

import java.util.List;

public class CtrlTempActivity extends BaseCtrlActivity2<RemoteControl.CtrlTempProbeItem> {
    @Override
    public List<SsaJsonObject> refreshItemsList() {
        return RemoteControl.refreshTempList();
    }
    @Override
    public RemoteControl.CtrlTempProbeItem onCol1Checked(RemoteControl.CtrlTempProbeItem item, boolean isChecked) {
        return RemoteControl.setTempProbeEnable(item, isChecked);
    }

    @Override
    public void onItemClicked(RemoteControl.CtrlTempProbeItem item) {
        Intent intent = new Intent(this, CtrlTempSettingActivity.class);
        intent.putExtra("ctrl_item_num", item.getNum());
        intent.putExtra("ctrl_item_name", item.getName());
        startActivity(intent);
    }
}
