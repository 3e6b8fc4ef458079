/*
 * Screen for changing the remote system's login name and password. Each onResume starts a worker
 * thread that fetches the current credentials and posts them to handler as UPDATE_INFO, which
 * stores them in itemInfo and refills the form. A submit click checks every field with
 * checkAsciiString and compares the original name and password with itemInfo. It then sends a new
 * PasswordSystemInfo from another worker thread, and the result comes back as SUBMIT_CHANGE.
 * itemInfo is written only from updateItemView, which only handleMessage calls, and clicks do
 * nothing until a fetch has filled it.
 */
package com.dorririx.mysmartstar;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dorririx.mysmartstar.RemoteSystem.PasswordSystemInfo;

public class SystemChangePassword extends BaseActivity implements OnClickListener {

	/**
	 * Message codes that tell handler whether msg.obj holds a fetch result or a submit result.
	 */
	public static final int UPDATE_INFO = 1;
	public static final int SUBMIT_CHANGE = 2;
	
	private ActivityTitle title;
	private Button btnSubmit;
	private EditText origName, origPasswd;
	private EditText newName, newPasswd1, newPasswd2;
	
	/**
	 * Stays null until a fetch or submit returns a non-null result, and onClick ignores clicks
	 * while it is null.
	 */
	private PasswordSystemInfo itemInfo;
	private ProgressDialog progressDlg;
	
	/**
	 * The fetch runs off the calling thread, and its result, which may be null, reaches the form
	 * only through handler.
	 */
	private void updateItemInfo() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = UPDATE_INFO;
				msg.obj = RemoteSystem.refreshSystemPassword();
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * A null info leaves both itemInfo and the form unchanged, so a failed fetch keeps the last
	 * known state.
	 */
	private void updateItemView(PasswordSystemInfo info) {
		if (info != null) {
			itemInfo = info;
			origName.setText(itemInfo.getUser());
			origPasswd.setText("");
			newName.setText("");
			newPasswd1.setText("");
			newPasswd2.setText("");
		}
	}
	
	private StHandler handler = new StHandler() {
		@Override
		public void handleMessage(Message msg) {
			String toastStr;
			switch (msg.what) {
			case UPDATE_INFO:
				updateItemView((PasswordSystemInfo) msg.obj);
				break;
			case SUBMIT_CHANGE:
				// A non-null submit result counts as success and replaces itemInfo, so the next
				// change is checked against the new credentials. On failure the old itemInfo is
				// shown again, which clears the typed fields.
				if (msg.obj != null) {
					toastStr = getString(R.string.change_success);
					updateItemView((PasswordSystemInfo) msg.obj);
				} else {
					toastStr = getString(R.string.change_failed);
					updateItemView(itemInfo);
				}
				// This runs on both outcomes and receives the dialog opened in onClick together
				// with the outcome message.
				progressDialogCancel(progressDlg, toastStr);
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
		setContentView(R.layout.activity_system_change_password);
		
		progressDlg = new ProgressDialog(this);
		progressDlg.setTitle(getString(R.string.prog_dlg_title));
		progressDlg.setMessage(getString(R.string.changing));
		// The user cannot dismiss the dialog, so it stays up until the SUBMIT_CHANGE result is
		// handled.
		progressDlg.setCancelable(false);
		
		title = (ActivityTitle) findViewById(R.id.title);
		title.setTitle(getIntent().getStringExtra("title"));
		
		origName = (EditText) findViewById(R.id.orig_username_edit);
		origPasswd = (EditText) findViewById(R.id.orig_passwd_edit);
		
		newName = (EditText) findViewById(R.id.new_username_edit);
		newPasswd1 = (EditText) findViewById(R.id.new_passwd_edit);
		newPasswd2 = (EditText) findViewById(R.id.repeat_new_passwd_edit);
		
		btnSubmit = (Button) findViewById(R.id.submit_button);
		btnSubmit.setOnClickListener(this);
	}

	/**
	 * Validates a user name or password: not empty, none of the forbidden
	 * characters, only single-byte characters and shorter than 24 characters.
	 * Shows a toast and returns false when the check fails.
	 */
	private boolean checkAsciiString(String input) {
		boolean rc = false;
		
		// Any one of these characters makes the input fail.
		Character CHECK_CHAR[] = {
			'\'', '"', '\\', '/', '?', '&', '*', '=', '+'
		};
		int i, len = 0;
		if (input.length() == 0) {
			Toast.makeText(this, 
					getString(R.string.SET_CHECK_ENGLISH_STRING_ERROR_PROMPT_MESSAGE1),
					Toast.LENGTH_SHORT).show();
			return rc;
		}
		
		for (i = 0; i < CHECK_CHAR.length; i++) {
			if (input.indexOf(CHECK_CHAR[i]) != -1) {
				Toast.makeText(this, 
						getString(R.string.SET_CHECK_ENGLISH_STRING_ERROR_PROMPT_MESSAGE2), 
						Toast.LENGTH_SHORT).show();
				return rc;
			}
		}
		
		// reject characters outside the single-byte range
		for (i = 0; i < input.length(); i++) {
			// Only characters up to 255 pass, for example 'é' (233). When this loop finishes, len
			// equals input.length().
			if (input.codePointAt(i) > 255) {
				Toast.makeText(this, 
						getString(R.string.SET_CHECK_ENGLISH_STRING_ERROR_PROMPT_MESSAGE3),
						Toast.LENGTH_SHORT).show();
				return rc;
			} else {
				len++;
			}
		}
		
		// 12*2 is 24, so a 23-character input passes and a 24-character input fails.
		if (len >= 12*2) {
			Toast.makeText(this,
					getString(R.string.SET_CHECK_ENGLISH_STRING_ERROR_PROMPT_MESSAGE4),
					Toast.LENGTH_SHORT).show();
			return rc;
		}
		
		rc = true;
		return rc;
	}
	
	@Override
	public void onClick(View v) {
		// Nothing can be checked or submitted before the first successful fetch.
		if (itemInfo != null) {
			
			if (!checkAsciiString(origName.getText().toString())) {
				origName.requestFocus();
				origName.requestFocusFromTouch();
				return;
			}

			// The typed original name must exactly match the fetched user name.
			if (!itemInfo.getUser().equals(origName.getText().toString())) {
				origName.requestFocus();
				origName.requestFocusFromTouch();
				Toast.makeText(this, getString(R.string.wrong_username_str), Toast.LENGTH_SHORT).show();
				return;
			}
			
			// Checks stop at the first failure, in field order, and each failing field takes
			// focus.
			if (!checkAsciiString(origPasswd.getText().toString())) {
				origPasswd.requestFocus();
				origPasswd.requestFocusFromTouch();
				return;
			}
			if (!itemInfo.getPassword().equals(origPasswd.getText().toString())) {
				origPasswd.requestFocus();
				origPasswd.requestFocusFromTouch();
				Toast.makeText(this, getString(R.string.wrong_passwd_str), Toast.LENGTH_SHORT).show();
				return;
			}
			if (!checkAsciiString(newName.getText().toString())) {
				newName.requestFocus();
				newName.requestFocusFromTouch();
				return;
			}
			if (!checkAsciiString(newPasswd1.getText().toString())) {
				newPasswd1.requestFocus();
				newPasswd1.requestFocusFromTouch();
				return;
			}
			if (!checkAsciiString(newPasswd2.getText().toString())) {
				newPasswd2.requestFocus();
				newPasswd2.requestFocusFromTouch();
				return;
			}
			
			// Both copies already passed the format check, so a mismatch here can only mean
			// different text, and the repeat field takes focus.
			if (!newPasswd1.getText().toString().equals(newPasswd2.getText().toString())) {
				newPasswd2.requestFocus();
				newPasswd2.requestFocusFromTouch();
				Toast.makeText(this, getString(R.string.ERROR_SYSTEM_USER_PASSWORD_CONFIRM_FAIL), Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The new account goes in its own info, so a failed submit keeps itemInfo as loaded.
			final PasswordSystemInfo change = new PasswordSystemInfo();
			change.setUser(newName.getText().toString());
			change.setPassword(newPasswd1.getText().toString());
			
			// The dialog opens before the thread starts, so the result message cannot arrive
			// before it is showing.
			progressDlg.show();
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = SUBMIT_CHANGE;
					// submitChange runs on the worker thread, and the handler treats a null result
					// as failure.
					msg.obj = change.submitChange();
					handler.sendMessage(msg);
				}
			}).start();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Credentials are fetched again on every resume. A non-null result also clears any typed
		// fields.
		updateItemInfo();
	}
}
