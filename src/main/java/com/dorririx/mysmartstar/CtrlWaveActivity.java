/*
 * Wave control list screen: fetches wave items from RemoteControl and sets an item's enable flag
 * from column one. A row tap opens CtrlWaveSettingActivity with the item's number and name as
 * extras.
 */
package com.dorririx.mysmartstar;

import android.content.Intent;

import java.util.List;

public class CtrlWaveActivity extends BaseCtrlActivity2<RemoteControl.CtrlWaveItem> {

    @Override
    public List<SsaJsonObject> refreshItemsList() {
        return RemoteControl.refreshWaveList();
    }

    @Override
    public RemoteControl.CtrlWaveItem onCol1Checked(RemoteControl.CtrlWaveItem item, boolean checked) {
        return RemoteControl.setWaveEnable(item, checked);
    }

    @Override
    public void onItemClicked(RemoteControl.CtrlWaveItem item) {
        Intent intent = new Intent(this, CtrlWaveSettingActivity.class);
        intent.putExtra("ctrl_item_num", item.getNum());
        intent.putExtra("ctrl_item_name", item.getName());
        startActivity(intent);
    }
}
