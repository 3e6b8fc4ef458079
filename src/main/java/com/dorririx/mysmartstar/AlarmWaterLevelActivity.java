package com.dorririx.mysmartstar;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

/**
 * List screen for water-level alarms: refreshItems fetches the items through RemoteAlarm, and the
 * adapter set in onCreate names AlarmWaterLevelSettingActivity as the setting screen for its
 * items.
 */
public class AlarmWaterLevelActivity extends BaseAlarmActivity {
	
	@Override
	public List<SsaJsonObject> refreshItems() {
		return RemoteAlarm.refreshWaterLevelList();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getRecyclerLayout().setAdapter(new WaterLevelItemAdapter(this));
	}
	
	class WaterLevelItemAdapter extends BaseAlarmItemAdapter {

		public WaterLevelItemAdapter(Context context) {
			super(context);
		}

		@Override
		public Class<? extends BaseActivity> alarmSettingActivity() {
			return AlarmWaterLevelSettingActivity.class;
		}
		
	}
}
