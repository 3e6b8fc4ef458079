/*
 * Lists the PH probe entries from RemoteControl in the BaseCtrlActivity2 screen. Column one's
 * checkbox enables or disables a probe. Tapping a probe opens CtrlPHProbeSettingActivity with its
 * number and name as intent extras.
 */
package com.dorririx.mysmartstar;

import android.content.Intent;

import java.util.List;

public class CtrlPHActivity extends BaseCtrlActivity2<RemoteControl.CtrlPHProbeItem> {
    @Override
    public List<SsaJsonObject> refreshItemsList() {
        return RemoteControl.refreshPHList();
    }
    @Override
    public RemoteControl.CtrlPHProbeItem onCol1Checked(RemoteControl.CtrlPHProbeItem item, boolean isChecked) {
        return RemoteControl.setPHProbeEnable(item, isChecked);
    }

    @Override
    public void onItemClicked(RemoteControl.CtrlPHProbeItem item) {
        Intent intent = new Intent(this, CtrlPHProbeSettingActivity.class);
        intent.putExtra("ctrl_item_num", item.getNum());
        intent.putExtra("ctrl_item_name", item.getName());
        startActivity(intent);
    }
}
