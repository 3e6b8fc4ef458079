/*
 * Shows the ORP probe entries fetched through RemoteControl in the BaseCtrlActivity2 screen.
 * Ticking column one sends an enable change for that probe. Tapping a probe opens
 * CtrlORPProbeSettingActivity with the probe's number and name as extras.
 */
package com.dorririx.mysmartstar;

import android.content.Intent;

import java.util.List;

public class CtrlORPActivity extends BaseCtrlActivity2<RemoteControl.CtrlORPProbeItem> {
    @Override
    public List<SsaJsonObject> refreshItemsList() {
        return RemoteControl.refreshORPList();
    }
    @Override
    public RemoteControl.CtrlORPProbeItem onCol1Checked(RemoteControl.CtrlORPProbeItem item, boolean isChecked) {
        return RemoteControl.setORPProbeEnable(item, isChecked);
    }

    @Override
    public void onItemClicked(RemoteControl.CtrlORPProbeItem item) {
        Intent intent = new Intent(this, CtrlORPProbeSettingActivity.class);
        intent.putExtra("ctrl_item_num", item.getNum());
        intent.putExtra("ctrl_item_name", item.getName());
        startActivity(intent);
    }
}
