/*
 * Fan list screen built on BaseCtrlActivity2: fans are loaded through
 * RemoteControl.refreshFanList, column 1 toggles enable through setFanEnable, column 2 shows each
 * fan's state, and tapping a fan opens CtrlFanSettingActivity.
 */
package com.dorririx.mysmartstar;

import android.content.Intent;
import android.widget.TextView;

import com.dorririx.mysmartstar.RemoteControl.CtrlFanItem;

import java.util.List;

public class CtrlFanActivity extends BaseCtrlActivity2<CtrlFanItem> {

	@Override
	public void setCol2Title(TextView tv) {
		tv.setText(getString(R.string.zkb_th_str));
	}

	@Override
	public void setCol2Text(CtrlFanItem item, TextView tv) {
		tv.setText(item.state() + "");
	}

	@Override
	public List<SsaJsonObject> refreshItemsList() {
		return RemoteControl.refreshFanList();
	}

	@Override
	public CtrlFanItem onCol1Checked(CtrlFanItem item, boolean bChecked) {
		// Returns the item setFanEnable gives back to the base class.
		CtrlFanItem ret = RemoteControl.setFanEnable(item, bChecked);
		return ret;
	}

	@Override
	public void onItemClicked(CtrlFanItem item) {
		Intent intent = new Intent(this, CtrlFanSettingActivity.class);
		// Same extra key that CtrlDosingSettingActivity reads as its item number.
		intent.putExtra("ctrl_item_num", item.getNum());
		intent.putExtra("ctrl_item_name", item.getName());
		startActivity(intent);
	}

}
