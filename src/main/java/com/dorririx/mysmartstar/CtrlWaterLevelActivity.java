/*
 * Water level control list screen: fetches its items from RemoteControl and sets an item's enable
 * flag from column one. Column three is labelled as a clean button that clears the item's control
 * error by number. A row tap opens CtrlWaterLevelSettingActivity with the item's number and name
 * as extras.
 */
package com.dorririx.mysmartstar;

import android.content.Intent;
import android.widget.Button;

import java.util.List;

public class CtrlWaterLevelActivity extends BaseCtrlActivity3<RemoteControl.CtrlWaterLevelItem> {

    @Override
    public List<SsaJsonObject> refreshItemsList() {
        return RemoteControl.refreshWaterLevelList();
    }

    /**
     * Returns the item exactly as RemoteControl gives it back after the change.
     */
    @Override
    public RemoteControl.CtrlWaterLevelItem onCol1Checked(RemoteControl.CtrlWaterLevelItem item, boolean checked) {
        return RemoteControl.setWaterLevelEnable(item, checked);
    }

    @Override
    public void setCol3View(RemoteControl.CtrlWaterLevelItem item, Button view) {
        view.setText(getString(R.string.clean_str));
    }

    @Override
    public RemoteControl.CtrlWaterLevelItem onCol3Clicked(RemoteControl.CtrlWaterLevelItem item) {
        return RemoteControl.cleanWaterCtrlError(item.getNum());
    }

    @Override
    public void onItemClicked(RemoteControl.CtrlWaterLevelItem item) {
        Intent intent = new Intent(this, CtrlWaterLevelSettingActivity.class);
        intent.putExtra("ctrl_item_num", item.getNum());
        intent.putExtra("ctrl_item_name", item.getName());
        startActivity(intent);
    }
}
