/*
 * Water-level alarm setting screen on AlarmSettingActivity that shows the probe and
 * alarm-condition rows, using the alarm number read from the intent in onCreate. Validation checks
 * only the name. Submit sends the chosen probe's ssid and slot, the condition, and the buzzer and
 * email choices.
 */
package com.dorririx.mysmartstar;

import android.os.Bundle;
import android.widget.Toast;

public class AlarmWaterLevelSettingActivity extends AlarmSettingActivity {
	private int num;
	
	@Override
	public RemoteAlarm.SsaBaseAlarmSetting getAlarmDetailSetting() {
		return RemoteAlarm.getWaterLevelAlarmDetailSetting(num);
	}

	@Override
	public int getShowMask() {
		return SHOW_PROBE | SHOW_CONDITION;
	}

	@Override
	public boolean checkSettings() {
		boolean result = false;
		
    	String name = this.getNameEdit().getText().toString();
    	
    	if (checkName(name) == false) {
    		Toast.makeText(this, this.getString(R.string.CONFIGURE_ATTRIBUTES_JDIALOG_ERROR_PROMPT_MESSAGE_NAME), Toast.LENGTH_SHORT).show();
    	} else {
    		result = true;
    	}
    	
		return result;
	}

	@Override
	public boolean submitSetting() {
		String name       = this.getNameEdit().getText().toString();
    	int ssid     	  = this.getSelectedProbeSsid();
    	int slot     	  = this.getSelectedProbeSlot();
    	boolean sound	  = this.getBuzzerChkBox().isChecked();
    	boolean email	  = this.getEmailChkBox().isChecked();
    	// The empty button gives 0; any other checked id gives 1, and so does no button checked,
    	// where the id is -1.
    	int cond		  = (this.getAlarmCondition().getCheckedRadioButtonId() == R.id.radio_water_empty) ? 0 : 1;
    	
    	return RemoteAlarm.submitWaterLevelAlarmDetailSetting(num, name, ssid, slot, cond, sound, email);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.num = this.getIntent().getIntExtra("alarm_item_num", -1);
	}
}
