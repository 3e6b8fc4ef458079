/*
 * Screen for viewing and setting the system's date and time. onResume fetches a ClockSystemInfo
 * through RemoteSystem.refreshSystemClock on a worker thread and posts it as UPDATE_INFO.
 * updateItemView stores it in itemInfo and fills the current-time text and the date and time
 * fields. Tapping the date or time field opens a picker whose result is written straight into
 * itemInfo and redisplayed. The submit button passes itemInfo to submitChange on a worker thread
 * and posts the result as SUBMIT_CHANGE for the handler to report.
 */
package com.dorririx.mysmartstar;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dorririx.mysmartstar.RemoteSystem.ClockSystemInfo;

import java.util.Calendar;

public class SystemDateTime extends BaseActivity implements OnClickListener {

	public static final int UPDATE_INFO = 1;
	public static final int SUBMIT_CHANGE = 2;

	private ActivityTitle title;
	private Button btnSubmit;

	/**
	 * Shared by the pickers, which edit it in place, and by onClick, which submits it; it is null
	 * until the first fetch succeeds, and picker results are dropped while it is null.
	 */
	private ClockSystemInfo itemInfo;
	private TextView currentTime;
	private EditText dateEdit, timeEdit;
	private DatePickerDialog dateDlg;
	private TimePickerDialog timeDlg;
	private ProgressDialog progressDlg;

	private void updateItemInfo() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = UPDATE_INFO;
				msg.obj = RemoteSystem.refreshSystemClock();
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void updateItemView(ClockSystemInfo info) {
		if (info != null) {
			itemInfo = info;
			currentTime.setText(itemInfo.toString());
			// Zero-padded, so year 999, month 3, day 9 is shown as 0999-03-09.
			dateEdit.setText(String.format("%04d-%02d-%02d", itemInfo.getYears(),
					itemInfo.getMonths(), itemInfo.getDays()));
			// Shows hours and minutes only, so 7 and 5 are shown as 07:05.
			timeEdit.setText(String.format("%02d:%02d", itemInfo.getHours(),
					itemInfo.getMinute(), itemInfo.getSecond()));
		}
	}

	private StHandler handler = new StHandler() {
		@Override
		public void handleMessage(Message msg) {
			String toastStr;
			switch (msg.what) {
			case UPDATE_INFO:
				updateItemView((ClockSystemInfo) msg.obj);
				break;
			case SUBMIT_CHANGE:
				if (msg.obj != null) {
					toastStr = getString(R.string.change_success);
					// A non-null submit result replaces itemInfo with the returned values.
					updateItemView((ClockSystemInfo) msg.obj);
				} else {
					// A null submit result counts as failure, and the locally edited itemInfo is
					// redisplayed so the picked values stay visible.
					toastStr = getString(R.string.change_failed);
					updateItemView(itemInfo);
				}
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
		setContentView(R.layout.activity_system_date_time);

		progressDlg = new ProgressDialog(this);
		progressDlg.setTitle(getString(R.string.prog_dlg_title));
		progressDlg.setMessage(getString(R.string.changing));
		progressDlg.setCancelable(false);

		title = (ActivityTitle) findViewById(R.id.title);
		title.setTitle(getIntent().getStringExtra("title"));

		currentTime = (TextView) findViewById(R.id.current_time);
		dateEdit = (EditText) findViewById(R.id.date_edit);
		dateEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker opens on the device's current date, not on the date held in itemInfo.
				Calendar calendar = Calendar.getInstance();
				dateDlg = new DatePickerDialog(SystemDateTime.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								if (itemInfo != null) {
									itemInfo.setYears(year);
									// DatePicker months are zero-based, so 1 is added; picker
									// month 0 is stored as 1.
									itemInfo.setMonths(monthOfYear + 1);
									itemInfo.setDays(dayOfMonth);
									updateItemView(itemInfo);
								}

								dateDlg.dismiss();
							}
						}, calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH));

				dateDlg.getDatePicker().setCalendarViewShown(true);
				dateDlg.getDatePicker().setSpinnersShown(false);
				dateDlg.show();
			}
		});

		timeEdit = (EditText) findViewById(R.id.time_edit);
		timeEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				// Opens on the device's current hour and minute in 24-hour mode, and the chosen
				// hourOfDay (0 to 23) is stored unchanged; seconds are not touched.
				timeDlg = new TimePickerDialog(SystemDateTime.this,
						new TimePickerDialog.OnTimeSetListener() {

							@Override
							public void onTimeSet(TimePicker view,
									int hourOfDay, int minute) {
								if (itemInfo != null) {
									itemInfo.setHours(hourOfDay);
									itemInfo.setMinute(minute);
									updateItemView(itemInfo);
								}

								timeDlg.dismiss();
							}
						}, calendar.get(Calendar.HOUR_OF_DAY),
						calendar.get(Calendar.MINUTE), true);
				timeDlg.show();
			}
		});

		btnSubmit = (Button) findViewById(R.id.submit_button);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Nothing is submitted until a fetch has filled itemInfo.
		if (itemInfo == null)
			return;

		// Closed by progressDialogCancel in the SUBMIT_CHANGE branch of the handler.
		progressDlg.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = SUBMIT_CHANGE;
				msg.obj = itemInfo.submitChange();
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume refetches the clock, so picked but unsubmitted values in itemInfo are
		// replaced once the fetch returns a non-null result.
		updateItemInfo();
	}
}
