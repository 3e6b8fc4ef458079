/*
 * Lets the user rename a PWM port and flip it between the two sub types of pwm_sub_type_str with a
 * switch. The port comes from the "device_info" intent extra. pwmMode holds the last confirmed
 * mode: 0 shows the switch off, and any other value shows it on. Flipping the switch sends the new
 * mode on a worker thread, and the handler then either stores the new mode or turns the switch
 * back.
 */
package com.dorririx.mysmartstar;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.Switch;

import org.json.JSONObject;

public class PwmModeConfigActivity extends BaseActivity
{   
	private ProgressDialog progressDialog;
	
	private ChangeName changeName = null;
	private Switch aSwitch = null; 
	
	//param
	private SsaProbeInfo probeInfo = null;
	/**
	 * Stays -1 until read from the port info; a non-zero value shows the switch as checked.
	 */
	private int pwmMode = -1;
	
	public static final int CHANGE_MODE_SUCCESS = 3; 
	public static final int CHANGE_MODE_FAILED = 4;
	
	private StHandler handler = new StHandler()
	{   
		@Override   
		public void handleMessage(Message msg)
		{   				
			switch(msg.what)
			{
				case CHANGE_MODE_SUCCESS:
					progressDialogCancel(progressDialog, getString(R.string.change_success));
					// arg2 carries the mode just applied. Storing it makes the listener ignore
					// later events that repeat the same state.
					pwmMode = msg.arg2;  //change to new mode
					break;
				case CHANGE_MODE_FAILED:
					progressDialogCancel(progressDialog, getString(R.string.change_failed));
					// Setting the switch back fires onCheckedChanged, which sends nothing for the
					// old mode.
					aSwitch.setChecked(pwmMode != 0); //set to old mode
					break;
				default:   
					super.handleMessage(msg);   
					break;  
			}
		}
	};   
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pwm_mode_config);
		changeName = (ChangeName) findViewById(R.id.change_name);
		
		//show this progress dialog while change mode
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(getString(R.string.prog_dlg_title));
		progressDialog.setMessage(getString(R.string.changing));
		progressDialog.setCancelable(false);
		
		String name = "";
		try
		{
			JSONObject jo = new JSONObject(getIntent().getStringExtra("device_info"));
			probeInfo = new SsaProbeInfo(jo);
			name = probeInfo.getName();
			pwmMode = probeInfo.getLedOrFan();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			pwmMode = -1;
		}
		// Without a port there is nothing to show or change, so the screen closes.
		if (probeInfo == null)
		{
			finish();
			return;
		}
		
		changeName.setTitle(name);
		changeName.setAttrs(probeInfo.getType(), probeInfo.getSsid(), probeInfo.getSlot());

		aSwitch = (Switch) findViewById(R.id.pwm_mode_switch);
		aSwitch.setTextOff(getResources().getStringArray(R.array.pwm_sub_type_str)[0]);
		aSwitch.setTextOn(getResources().getStringArray(R.array.pwm_sub_type_str)[1]);
		// This is set before the listener is attached, so the initial state sends no request.
		aSwitch.setChecked(pwmMode != 0);

		aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// The switch already matches the confirmed mode, either from the handler's
				// rollback or because nothing really changed, so nothing is sent. For example,
				// pwmMode 1 with isChecked true returns here.
				if (isChecked == (pwmMode != 0))
				{
					return;
				}
				progressDialog.show();
				// Checked maps to mode 1, unchecked to 0.
				final int newMode = isChecked ? 1 : 0;
				new Thread(new Runnable()
				{
					public void run()
					{
						boolean result = RemoteCtrl.changePwmMode(newMode, probeInfo.getSsid(), probeInfo.getSlot());
						Message msg = new Message();
						msg.what = result ? CHANGE_MODE_SUCCESS : CHANGE_MODE_FAILED;
						msg.arg1 = pwmMode; //old mode
						msg.arg2 = newMode; //new mode
						handler.sendMessage(msg);
					}   
				}).start();
			}
		});
	}    
}
