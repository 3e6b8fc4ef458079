/*
 * Plugs delay items into BaseCtrlActivity2: the list comes from RemoteControl.refreshDelayList,
 * the first column's check toggles an item through setDelayEnable, and a tap opens
 * CtrlDelaySettingActivity.
 */
package com.dorririx.mysmartstar;

import android.content.Intent;

import java.util.List;

public class CtrlDelayActivity extends BaseCtrlActivity2<RemoteControl.CtrlDelayItem> {

	@Override
	public List<SsaJsonObject> refreshItemsList() {
		return RemoteControl.refreshDelayList();
	}

	@Override
	public RemoteControl.CtrlDelayItem onCol1Checked(RemoteControl.CtrlDelayItem item, boolean isChecked) {
		return RemoteControl.setDelayEnable(item, isChecked);
	}

	@Override
	public void onItemClicked(RemoteControl.CtrlDelayItem item) {
		Intent intent = new Intent(this, CtrlDelaySettingActivity.class);
		intent.putExtra("ctrl_item_num", item.getNum());
		intent.putExtra("ctrl_item_name", item.getName());
		startActivity(intent);
	}

}
