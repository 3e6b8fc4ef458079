/*
 * Temperature-alarm setting screen on AlarmSettingActivity that shows the probe and bound rows. It
 * fetches and submits through RemoteAlarm, using the alarm number read from the intent in
 * onCreate. checkSettings checks the name and both limits against the setting's allowed range.
 * submitSetting then reads the same fields again and sends them with the chosen probe's ssid and
 * slot.
 */
package com.dorririx.mysmartstar;

import android.os.Bundle;
import android.widget.Toast;

public class AlarmTempSettingActivity extends AlarmSettingActivity {

	/**
	 * -1 when the intent has no alarm_item_num; set in onCreate, before onResume starts the first
	 * fetch.
	 */
	private int num;

	@Override
	public RemoteAlarm.SsaBaseAlarmSetting getAlarmDetailSetting() {
		return RemoteAlarm.getTempAlarmDetailSetting(num);
	}

	@Override
	public int getShowMask() {
		return SHOW_PROBE | SHOW_BOUND;
	}

	@Override
	public boolean checkSettings() {
		boolean result = false;
		
		RemoteAlarm.SsaTempAlarmSetting tempSetting = (RemoteAlarm.SsaTempAlarmSetting)this.getSettingInfo();
    	String name       = this.getNameEdit().getText().toString();
    	String up_string  = this.getUpperEdit().getText().toString();
    	// An empty field counts as 0.0. Other text that is no number, such as "-" or ".", counts
    	// as out of range, so the limit check below shows its toast.
    	if (up_string.equals("")) {
    		up_string = "0.0";
    	}
    	// Example: an empty upper field and a lower field of "-5" give up 0.0 and down -5.0. With
    	// an upper limit of 100 and a lower limit of -20, both range checks pass and up >= down,
    	// so the result is true.
    	double up = parseLimit(up_string, Double.MAX_VALUE);
    	String down_string= this.getLowerEdit().getText().toString();
    	if (down_string.equals("")) {
    		down_string = "0.0";
    	}
    	double down = parseLimit(down_string, -Double.MAX_VALUE);
    	
    	// The checks run in this order and only the first failure is shown; equal upper and lower
    	// values pass.
    	if (checkName(name) == false) {
    		Toast.makeText(this, this.getString(R.string.CONFIGURE_ATTRIBUTES_JDIALOG_ERROR_PROMPT_MESSAGE_NAME), Toast.LENGTH_SHORT).show();	
    	} else if (up > tempSetting.getUpperLimit()) {
    		// 温度超限
    		Toast.makeText(this, tempSetting.getLimitTips(), Toast.LENGTH_SHORT).show();	
    	} else if (down < tempSetting.getLowerLimit()) {
    		// 温度超限
    		Toast.makeText(this, tempSetting.getLimitTips(), Toast.LENGTH_SHORT).show();
    	} else if (up < down) {
    		Toast.makeText(this, this.getString(R.string.ERROR_ALARM_CONTROL_THRESHOLD_FAIL), Toast.LENGTH_SHORT).show();
    	} else {
    		result = true;
    	}
    	
    	return result;
	}

	@Override
	public boolean submitSetting() {
		String name       = this.getNameEdit().getText().toString();
    	int ssid          = this.getSelectedProbeSsid();
    	int slot          = this.getSelectedProbeSlot();
    	String up_string  = this.getUpperEdit().getText().toString();
    	if (up_string.equals("")) {
    		up_string = "0.0";
    	}
    	// This runs only after checkSettings returned true in onClick.
    	double up         = Double.parseDouble(up_string); 
    	String down_string= this.getLowerEdit().getText().toString();
    	if (down_string.equals("")) {
    		down_string = "0.0";
    	}
    	double down       = Double.parseDouble(down_string);    	
    	boolean sound     = this.getBuzzerChkBox().isChecked();
    	boolean email     = this.getEmailChkBox().isChecked();
    	
    	return RemoteAlarm.submitTempAlarmDetailSetting(num, name, ssid, slot, up, down, sound, email);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.num = this.getIntent().getIntExtra("alarm_item_num", -1);
	}

}
