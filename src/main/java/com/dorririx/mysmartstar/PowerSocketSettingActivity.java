/*
 * Shows the settings for one power outlet: rename, a switching counter and a three-way auto/off/on
 * mode selector. onCreate parses the outlet from the intent and checks the button matching its
 * admin mode. onResume fetches fresh info on a worker thread to fill the counter. Each pick of a
 * different button sends the mode change on a worker thread, and the UI-thread handler either
 * confirms it or restores the earlier choice. radioButtonId holds the last confirmed button, and
 * changeModeFailed mutes the listener during a rollback.
 */
package com.dorririx.mysmartstar;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PowerSocketSettingActivity extends BaseActivity
{	
	private ProgressDialog progressDialog;
	
	private ChangeName changeName = null;
	private TextView cntText = null;
	private RadioGroup radioGroup = null;
	private RadioButton autoRadioBtn = null;
	private RadioButton offRadioBtn = null;
	private RadioButton onRadioBtn = null;
	/**
	 * Maps each radio button id to its mode and button. The listener uses it to turn checkedId
	 * into a mode, and the handler uses it to re-check the old button.
	 */
	private Map<Integer, ModeRadioMapItem> radioMap = null;
	/**
	 * Id of the button whose mode the outlet last confirmed. It stays -1 when the admin value
	 * matched none of the three modes.
	 */
	private int radioButtonId = -1;
	
	//param
	SsaPowerSocketInfo info;
	
	public static final int CHANGE_NAME = 1;
	/**
	 * CHANGE_MODE carries the result in arg1 and the chosen button id in arg2. RECEIVE_INFO
	 * carries the info JSON in obj.
	 */
	public static final int CHANGE_MODE = 2;
	public static final int RECEIVE_INFO = 3;
	
	/**
	 * Mode values sent to the outlet and compared with info.getAdmin(); they follow the order of
	 * the three label strings.
	 */
	public static final int MODE_AUTO = 0;
	public static final int MODE_OFF = 1;
	public static final int MODE_ON = 2;
	
	private boolean changeModeFailed = false;
	
	class ModeRadioMapItem
	{
		public RadioButton btn;
		public int mode;
		
		public ModeRadioMapItem(int mode, RadioButton btn)
		{
			this.mode = mode;
			this.btn = btn;
		}
	}
	
	private StHandler handler = new StHandler()
	{   
		@Override   
		public void handleMessage(Message msg)
		{   				
			switch(msg.what)
			{
				// On success the requested id becomes the confirmed one. On failure the old button
				// is checked again, which fires the listener with an id equal to radioButtonId, so
				// no second request goes out. With none confirmed the group is cleared, which fires
				// it with the failed id and -1, both skipped while changeModeFailed is set.
				case CHANGE_MODE:
					progressDialogCancel(progressDialog, (String) msg.obj);
					if (msg.arg1 == 1)
						radioButtonId = msg.arg2;
					else if (radioButtonId == -1)
					{
						changeModeFailed = true;
						radioGroup.clearCheck();
						changeModeFailed = false;
					}
					else
						radioMap.get(radioButtonId).btn.setChecked(true);
					break;
				case RECEIVE_INFO:
					progressDialogCancel(progressDialog, null);
					updateView((JSONObject) msg.obj);
				default:   
					super.handleMessage(msg);   
					break;  
			}
		}
	};   
	
	private void updateView(JSONObject jo)
	{
		// A result of -1 is shown as N/A instead of a number.
		int cnt = RemoteCtrl.getPowerSocketSwitchCount(jo);
		if (cnt == -1)
			cntText.setText("N/A");
		else
			cntText.setText("" + cnt);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_power_socket_setting);
		changeName = (ChangeName) findViewById(R.id.change_name);
		cntText = (TextView) findViewById(R.id.switching_counter_text);
		radioGroup = (RadioGroup) findViewById(R.id.rb_group);
		autoRadioBtn = (RadioButton) findViewById(R.id.rb_auto);
		offRadioBtn = (RadioButton) findViewById(R.id.rb_off);
		onRadioBtn = (RadioButton) findViewById(R.id.rb_on);
		
		//prog dialog
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(getString(R.string.prog_dlg_title));
		progressDialog.setMessage(getString(R.string.changing));
		progressDialog.setCancelable(false);
		
		String name = "";
		try
		{
			// The socket arrives as a JSON string in the "device_info" extra; if parsing fails the
			// screen closes.
			JSONObject jo = new JSONObject(getIntent().getStringExtra("device_info"));
			info = new SsaPowerSocketInfo(jo);
			name = info.getName();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Without an outlet there is nothing to show or change, so the screen closes.
		if (info == null)
		{
			finish();
			return;
		}
		
		changeName.setTitle(name);
		changeName.setAttrs(RemoteCtrl.PowerSocketObj, info.getSsid(), info.getSlot());

		radioMap = new HashMap<Integer, ModeRadioMapItem>();
		radioMap.put(R.id.rb_auto, new ModeRadioMapItem(MODE_AUTO, autoRadioBtn));
		radioMap.put(R.id.rb_off, new ModeRadioMapItem(MODE_OFF, offRadioBtn));
		radioMap.put(R.id.rb_on, new ModeRadioMapItem(MODE_ON, onRadioBtn));
		
		//init name of three buttons
		String power_probe_config_string[] = getResources().getStringArray(R.array.power_probe_config_string);
		autoRadioBtn.setText(power_probe_config_string[0]); //(0-auto, 1-off, 2-on)
		offRadioBtn.setText(power_probe_config_string[1]); //(0-auto, 1-off, 2-on)
		onRadioBtn.setText(power_probe_config_string[2]); //(0-auto, 1-off, 2-on)
		
		//init checked button
		switch (info.getAdmin())
		{
			case MODE_AUTO:
				autoRadioBtn.setChecked(true);
				radioButtonId = R.id.rb_auto;
				break;
			case MODE_OFF:
				offRadioBtn.setChecked(true);
				radioButtonId = R.id.rb_off;
				break;
			case MODE_ON:
				onRadioBtn.setChecked(true);
				radioButtonId = R.id.rb_on;
				break;
			default:
				break;
		}
		
		// The listener is attached after the initial check, so showing the saved mode sends no
		// request.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup group, final int checkedId)
			{
				// A request goes out only when the id differs from the confirmed one and no
				// rollback is running. The dialog stays up until the handler gets the result.
				if (radioButtonId != checkedId && !changeModeFailed)
				{
					progressDialog.show();
					new Thread(new Runnable()
					{
						public void run()
						{
							// The call to the outlet blocks, so it runs off the UI thread. The
							// result goes back through the handler because views may only be
							// touched on the UI thread.
							boolean result = RemoteCtrl.changePowerSocketMode(radioMap.get(checkedId).mode, info.getSsid(), info.getSlot());
							Message msg = new Message();
							msg.what = CHANGE_MODE;
							msg.obj = result ? getString(R.string.change_success) : getString(R.string.change_failed);
							msg.arg1 = result ? 1 : 0;
							msg.arg2 = checkedId;
							handler.sendMessage(msg);
						}
					}).start();
				}
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		// This runs on every resume, so the switch count is refreshed each time the screen
		// returns.
		progressDialog.show();
		new Thread(new Runnable()
		{
			public void run()
			{
				JSONObject jo = RemoteCtrl.getPowerSocketInfo(info.getSsid(), info.getSlot());
				Message msg = new Message();
				msg.what = RECEIVE_INFO;
				msg.obj = jo;
				handler.sendMessage(msg);
			}
		}).start();
	}
}
