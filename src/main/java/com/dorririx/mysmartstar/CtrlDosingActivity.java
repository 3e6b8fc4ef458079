/*
 * Backs the dosing list screen: it loads the dosing items from RemoteControl, switches an item's
 * enable state when its first column is checked, and opens the dosing setting screen for a clicked
 * item, passing that item's number and name.
 */
package com.dorririx.mysmartstar;

import android.content.Intent;

import java.util.List;

public class CtrlDosingActivity extends BaseCtrlActivity1<RemoteControl.CtrlDosingItem> {

    @Override
    public List<SsaJsonObject> refreshItemsList() {
        return RemoteControl.refreshDosingList();
    }

    @Override
    public RemoteControl.CtrlDosingItem onCol1Checked(RemoteControl.CtrlDosingItem item, boolean newState) {
        return RemoteControl.setDosingEnable(item, newState);
    }

    @Override
    public void onItemClicked(RemoteControl.CtrlDosingItem item) {
        Intent i = new Intent(this, CtrlDosingSettingActivity.class);
        i.putExtra("ctrl_item_num", item.getNum());
        i.putExtra("ctrl_item_name", item.getName());
        startActivity(i);
    }
}
