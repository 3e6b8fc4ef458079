/*
 * A view that lets the user rename a device. It inflates change_name and shows the current name in
 * both the title and an edit box. The button sends the rename from a worker thread through
 * RemoteCtrl.changeName. The handler then either moves the edited text into the title or restores
 * the edit box from the title, so the title holds the last name the device accepted.
 */
package com.dorririx.mysmartstar;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class ChangeName extends LinearLayout {
	public static final int CHANGE_NAME_MESSAGE = 1;
	private ActivityTitle title = null;
	private EditText editName = null;
	private Button btnName = null;
	private ProgressDialog progressDialog;
	/**
	 * type, ssid and slot stay 0 until setAttrs supplies them for the rename request.
	 */
	private int type;
	private int ssid;
	private int slot;
	private StHandler handler = new StHandler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHANGE_NAME_MESSAGE:
				String msgStr;
				if (msg.arg1 == 1) {
					title.setTitle(editName.getText().toString());
					msgStr = getContext().getString(R.string.change_success);
				}
				else {
					editName.setText(title.getTitle());
					msgStr = getContext().getString(R.string.change_failed);
					// A message handed back by changeName replaces the generic failure text.
					if (msg.obj != null)
						msgStr = (String)msg.obj;
				}
				progressDialogCancel(progressDialog, msgStr);
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
    };
	
	public ChangeName(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.change_name, this);
		
		title = (ActivityTitle)findViewById(R.id.activtiy_title);
		editName = (EditText)findViewById(R.id.name_edit);
		btnName = (Button)findViewById(R.id.name_btn);
		
		progressDialog = new ProgressDialog(getContext());
		progressDialog.setTitle(getContext().getString(R.string.prog_dlg_title));
		progressDialog.setMessage(getContext().getString(R.string.changing));
		progressDialog.setCancelable(false);

		btnName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				progressDialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						// One-element array used as an out parameter, so changeName can return a
						// message alongside its boolean.
						String[] msg = new String[1];
						// Passes the edited text together with the title's text, the last accepted
						// name.
						boolean isSuccess = RemoteCtrl.changeName(type,
								editName.getText().toString(), title.getTitle(),
								ssid, slot, msg);
						Message message = new Message();
						message.what = CHANGE_NAME_MESSAGE;
						message.arg1 = isSuccess ? 1 : 0;
						message.obj = msg[0];
						handler.sendMessage(message);
					}
				}).start();
			}
		});
	}
	/**
	 * Sets both views, so the edit box starts from the name shown in the title.
	 */
	public void setTitle(String name) {
		title.setTitle(name);
		editName.setText(name);
	}
	public void setAttrs(int type, int ssid, int slot) {
		this.type = type;
		this.ssid = ssid;
		this.slot = slot;
	}
}
