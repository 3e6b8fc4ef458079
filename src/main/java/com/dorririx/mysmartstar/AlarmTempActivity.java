/*
 * List screen for temperature alarms: refreshItems fetches the items through RemoteAlarm, and the
 * adapter set in onCreate names AlarmTempSettingActivity as the setting screen for its items.
 */
package com.dorririx.mysmartstar;

import android.content.Context;
import android.os.Bundle;

import java.util.List;

public class AlarmTempActivity extends BaseAlarmActivity {

	@Override
	public List<SsaJsonObject> refreshItems() {
		return RemoteAlarm.refreshTempList();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		getRecyclerLayout().setAdapter(new TempItemAdapter(this));
	}
	
	class TempItemAdapter extends BaseAlarmItemAdapter {

		public TempItemAdapter(Context context) {
			super(context);
		}

		@Override
		public Class<? extends BaseActivity> alarmSettingActivity() {
			return AlarmTempSettingActivity.class;
		}
		
	}
}
