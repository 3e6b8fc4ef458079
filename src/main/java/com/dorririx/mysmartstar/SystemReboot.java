/*
 * Screen with one button that asks the remote host to reboot. A click shows a non-cancelable
 * progress dialog and sends the command on a worker thread. Once sendReboot returns, MSG_REBOOTING
 * is posted, and the handler closes the dialog and forces a fresh login through forceRelogin.
 */
package com.dorririx.mysmartstar;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class SystemReboot extends BaseActivity {
	public static final int MSG_REBOOTING = 1;

	private ProgressDialog progressDlg;

	StHandler handler = new StHandler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REBOOTING:
				progressDialogCancel(progressDlg, null);

				/* 强制重新登录 */
				forceRelogin(SystemReboot.this);
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	private Button rebootBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_system_reboot);

		progressDlg = new ProgressDialog(this);
		progressDlg.setTitle(getString(R.string.prog_dlg_title));
		progressDlg.setMessage(getString(R.string.reboot_result_str));
		progressDlg.setCancelable(false);

		ActivityTitle title = (ActivityTitle) findViewById(R.id.title);
		// The title text comes from the launching intent's "title" extra.
		title.setTitle(getIntent().getStringExtra("title"));

		rebootBtn = (Button) findViewById(R.id.reboot_btn);
		rebootBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressDlg.show();

				/* 发送重启命令 */
				new Thread(new Runnable() {
					@Override
					public void run() {
						// MSG_REBOOTING is posted as soon as this call returns, with no result
						// attached, so the handler takes the same path every time.
						RemoteSystem.sendReboot();

						Message msg = new Message();
						msg.what = MSG_REBOOTING;
						handler.sendMessage(msg);
					}
				}).start();
			}
		});
	}
}
