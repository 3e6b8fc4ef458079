/*
 * Shows a buzzer probe's on/off state as a switch and sends each user change to the device.
 * onCreate reads the probe from the "device_info" JSON extra. A toggle starts a worker thread that
 * calls RemoteCtrl.changeBuzzerState and posts the outcome to the handler. The handler records the
 * new state on success or sets the switch back on failure. switch_state, the last state the device
 * accepted, is shared by the listener, the worker and the handler.
 */
package com.dorririx.mysmartstar;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.Switch;

import org.json.JSONObject;

public class BuzzerSwitchSettingActivity extends BaseActivity {
	public static final int CHANGE_MODE_SUCCESS = 1;
	public static final int CHANGE_MODE_FAILED = 2;
	private ActivityTitle title = null;
	private ProgressDialog progressDialog;
	private Switch aSwitch = null;
	private SsaProbeInfo probeInfo = null;
	/**
	 * -1 means the probe info could not be read; since it is not 0, the switch then starts
	 * checked.
	 */
	private int switch_state = -1;
	private StHandler handler = new StHandler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHANGE_MODE_SUCCESS:
				progressDialogCancel(progressDialog, getString(R.string.change_success));
				// arg2 carries the requested state, which becomes the accepted one.
				switch_state = msg.arg2;
				break;
			case CHANGE_MODE_FAILED:
				progressDialogCancel(progressDialog, getString(R.string.change_failed));
				// E.g. with switch_state 1, a failed request for 0 puts the switch back to
				// checked.
				aSwitch.setChecked(switch_state != 0 ? true : false);
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_buzzer_switch_setting);
		title = (ActivityTitle)findViewById(R.id.activtiy_title);
		
		progressDialog = new ProgressDialog(BuzzerSwitchSettingActivity.this);
		progressDialog.setTitle(getString(R.string.prog_dlg_title));
		progressDialog.setMessage(getString(R.string.changing));
		progressDialog.setCancelable(false);
		
		String device_name = "";
    	try {
    		JSONObject jsonObject = new JSONObject(this.getIntent().getStringExtra("device_info"));
    		probeInfo = new SsaProbeInfo(jsonObject);
    		device_name = probeInfo.getName();
    		switch_state = probeInfo.getAdmin();
    	} catch (Exception e) {
    		e.printStackTrace();
    		device_name = "";
    		switch_state = -1;
    	}
    	title.setTitle(device_name);
    	
    	aSwitch = (Switch) findViewById(R.id.buzzer_switch);
    	aSwitch.setTextOff(getResources().getStringArray(R.array.enabled_symbol_str)[0]);
    	aSwitch.setTextOn(getResources().getStringArray(R.array.enabled_symbol_str)[1]);
    	aSwitch.setChecked(switch_state != 0 ? true : false);
    	aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The handler putting the switch back after a failure shows the accepted state,
				// which needs no request.
				if (isChecked == (switch_state != 0)) {
					return;
				}
				progressDialog.show();
				// Checked sends 1 and unchecked sends 0.
				final int newState = isChecked ? 1 : 0;
				new Thread(new Runnable() {
					@Override
					public void run() {
						boolean result = RemoteCtrl.changeBuzzerState(newState);	
						Message msg = new Message();
						msg.what = result ? CHANGE_MODE_SUCCESS : CHANGE_MODE_FAILED;
						// arg1 holds the state before the change; the handler reads only what and
						// arg2.
						msg.arg1 = switch_state;
						msg.arg2 = newState;
						handler.sendMessage(msg);
					}
				}).start();
			}
    	});
	}
}
