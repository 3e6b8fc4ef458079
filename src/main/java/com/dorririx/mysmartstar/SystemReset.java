/*
 * Screen with one button that asks the remote host to restore its default settings. A click shows
 * a non-cancelable progress dialog and sends the command on a worker thread. The handler then
 * closes the dialog and forces a fresh login, following the same flow as the reboot screen.
 */
package com.dorririx.mysmartstar;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class SystemReset extends BaseActivity {
	public static final int MSG_REBOOTING = 1;

	private ProgressDialog progressDlg;

	StHandler handler = new StHandler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REBOOTING:
				progressDialogCancel(progressDlg, null);

				/* 强制重新登录 */
				forceRelogin(SystemReset.this);
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	private Button resetBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_system_reset);

		progressDlg = new ProgressDialog(this);
		progressDlg.setTitle(getString(R.string.prog_dlg_title));
		progressDlg.setMessage(getString(R.string.reboot_result_str));
		progressDlg.setCancelable(false);

		ActivityTitle title = (ActivityTitle) findViewById(R.id.title);
		title.setTitle(getIntent().getStringExtra("title"));

		resetBtn = (Button) findViewById(R.id.reset_btn);
		resetBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressDlg.show();

				/* 发送恢复默认设置命令 */
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The MSG_REBOOTING code is reused here, so once this call returns the
						// reset follows the same handler path as a reboot.
						RemoteSystem.sendDefault();

						Message msg = new Message();
						msg.what = MSG_REBOOTING;
						handler.sendMessage(msg);
					}
				}).start();
			}
		});
	}
}
