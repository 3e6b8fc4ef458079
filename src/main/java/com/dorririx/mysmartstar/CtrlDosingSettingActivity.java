/*
 * Edits one dosing control item, chosen by the "ctrl_item_num" intent extra. onResume fetches the
 * item on a worker thread and passes it to handler, and updateItemView then fills the name,
 * weekday boxes, start and end times, count, ml, total and the expandable pump list. Weekday
 * ticks, picked times and pump row clicks are written straight into the shared itemInfo, while
 * name, count and ml are read from their fields only in submitChange. submitChange validates the
 * input, shows progressDlg, runs itemInfo.submitChange on a worker thread and posts the result
 * back to handler, which shows a toast and redraws.
 */
package com.dorririx.mysmartstar;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dorririx.mysmartstar.RemoteControl.CtrlDosingItemInfo;
import com.dorririx.mysmartstar.RemoteControl.CtrlDosingItemInfo.SsaDevice;
import com.dorririx.mysmartstar.RemoteControl.CtrlDosingItemInfo.SsaDosingPump;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CtrlDosingSettingActivity extends BaseActivity implements
		OnCheckedChangeListener, TextWatcher, OnClickListener,
		OnFocusChangeListener {
	/**
	 * Message codes for handler: UPDATE_INFO carries a freshly fetched item, and SUBMIT_CHANGE
	 * carries whatever itemInfo.submitChange returned.
	 */
	public static final int UPDATE_INFO = 1;
	public static final int SUBMIT_CHANGE = 2;

	/**
	 * Item number from the intent, -1 when the extra is absent; it is passed to
	 * RemoteControl.getCtrlDosingItemInfo on every fetch.
	 */
	private int num;
	/**
	 * Null until the first fetch returns an item; getGroupCount, onClick and submitChange return
	 * zero or return early while it is null.
	 */
	private CtrlDosingItemInfo itemInfo;

	private ActivityTitle title;
	private EditText editName;
	private ExpandExpandableListView listPumps;
	private DosingAdapter adapter;
	/**
	 * Maps weekday index 0 (Monday) to 6 (Sunday) to its checkbox, filled in onCreate; it is the
	 * reverse of mapId2Wday.
	 */
	private Map<Integer, CheckBox> mapWday2ChkBox;
	private EditText editTimeStart;
	private EditText editTimeEnd;
	/**
	 * Kept in a field so the onTimeSet callbacks can dismiss the picker that called them.
	 */
	private TimePickerDialog dlg;
	private EditText editCount;
	private EditText editMl;
	private TextView textTotalMl;
	private Button btnSumbit;

	private ProgressDialog progressDlg;

	private StHandler handler = new StHandler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_INFO:
				updateItemView((CtrlDosingItemInfo) msg.obj);
				break;
			// A non-null obj replaces itemInfo; on null, the screen is redrawn from the local
			// itemInfo, which already holds the edited name, count, ml, times and weekdays.
			case SUBMIT_CHANGE:
				String toast;
				if (msg.obj != null) {
					toast = getString(R.string.change_success);
					updateItemView((CtrlDosingItemInfo) msg.obj);
				} else {
					toast = getString(R.string.change_failed);
					updateItemView(itemInfo);
				}
				// Closes the dialog shown in submitChange together with the result toast.
				progressDialogCancel(progressDlg, toast);
				break;
			default:
				super.handleMessage(msg);
			}
		}

	};

	/**
	 * Groups are the devices in itemInfo.deviceList and children are each device's pumpList; row
	 * ids come from getSsid and getSlot, which is why hasStableIds returns true.
	 */
	class DosingAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			if (itemInfo == null) {
				return 0;
			}
			return itemInfo.deviceList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return itemInfo.deviceList.get(groupPosition).pumpList.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return itemInfo.deviceList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return itemInfo.deviceList.get(groupPosition).pumpList
					.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return itemInfo.deviceList.get(groupPosition).getSsid();
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return itemInfo.deviceList.get(groupPosition).pumpList.get(
					childPosition).getSlot();
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater
						.from(CtrlDosingSettingActivity.this);
				convertView = inflater.inflate(
						R.layout.expandable_listview_parent, parent, false);
			}

			TextView tv = (TextView) convertView
					.findViewById(R.id.expandable_listview_parent);
			tv.setText(itemInfo.deviceList.get(groupPosition).getName());

			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater
						.from(CtrlDosingSettingActivity.this);
				convertView = inflater.inflate(
						R.layout.expandable_check_text_child, parent, false);
			}

			final SsaDosingPump pump = itemInfo.deviceList.get(groupPosition).pumpList
					.get(childPosition);

			final CheckBox itemChk = (CheckBox) convertView
					.findViewById(R.id.item_checkbox);
			TextView tv = (TextView) convertView.findViewById(R.id.item_name);
			EditText delayEdit = (EditText) convertView
					.findViewById(R.id.delay_edit);

			// Rows are recycled, so the checkbox state is set again from the pump on every bind
			// rather than kept in the view.
			itemChk.setChecked(pump.isSelected());
			tv.setText(pump.getName());
			// The shared child layout has a delay field that this screen does not use.
			delayEdit.setVisibility(View.GONE);

			// The listener is replaced on each bind so a recycled row toggles the pump it now
			// shows; submitChange later gathers the pumps marked selected here.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					itemChk.toggle();
					pump.setSelected(itemChk.isChecked());
				}

			});

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	/**
	 * Maps checkbox view ids to weekday indexes for onCheckedChanged; the instance initializer
	 * fills it before onCreate runs.
	 */
	private Map<Integer, Integer> mapId2Wday = new HashMap<Integer, Integer>();
	{
		mapId2Wday.put(R.id.monday_chkbox, 0);
		mapId2Wday.put(R.id.tuesday_chkbox, 1);
		mapId2Wday.put(R.id.wednesday_chkbox, 2);
		mapId2Wday.put(R.id.thursday_chkbox, 3);
		mapId2Wday.put(R.id.friday_chkbox, 4);
		mapId2Wday.put(R.id.saturday_chkbox, 5);
		mapId2Wday.put(R.id.sunday_chkbox, 6);
	}

	/**
	 * The fetch may return null, in which case updateItemView leaves the screen and itemInfo
	 * unchanged.
	 */
	private void updateItemInfo() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = UPDATE_INFO;
				msg.obj = RemoteControl.getCtrlDosingItemInfo(num);
				handler.sendMessage(msg);
			}

		}).start();
	}

	private void updateItemView(CtrlDosingItemInfo info) {
		if (info != null) {
			itemInfo = info;

			title.setTitle(info.getName());
			editName.setText(info.getName());
			adapter.notifyDataSetChanged();

			for (int i = 0; i < mapWday2ChkBox.size(); i++) {
				CheckBox cb = mapWday2ChkBox.get(i);
				// The listener is detached while setting the box, so this programmatic change does
				// not reach onCheckedChanged; it is attached again right after.
				cb.setOnCheckedChangeListener(null);
				cb.setChecked(info.getWeekdays(i));
				cb.setOnCheckedChangeListener(CtrlDosingSettingActivity.this);
			}

			// Times are held as minutes since midnight, e.g. 545 gives 545 / 60 = 9 and 545 % 60 =
			// 5, shown as 09:05.
			String timeStart = String.format("%02d:%02d",
					itemInfo.getTimeStart() / 60,
					itemInfo.getTimeStart() % 60);
			editTimeStart.setText(timeStart);

			String timeEnd = String.format("%02d:%02d",
					itemInfo.getTimeEnd() / 60, itemInfo.getTimeEnd() % 60);
			editTimeEnd.setText(timeEnd);

			// These setText calls also fire afterTextChanged, which computes the total again from
			// the field text.
			editCount.setText(itemInfo.getCount() + "");
			editMl.setText(itemInfo.getMl() + "");
			// Total is count times ml, e.g. count 3 and ml 5 show 15.
			textTotalMl.setText(itemInfo.getCount() * itemInfo.getMl() + "");
		}
	}

	/**
	 * Checks run in order: name, then count and ml are parsed into itemInfo, then count, ml, time
	 * order, checkTime and the number of selected pumps. The first failure focuses its field,
	 * shows a toast and returns without submitting; values written before that point stay in
	 * itemInfo.
	 */
	private void submitChange() {
		if (itemInfo == null) {
			return;
		}
		/* 设定名字 */
		String tmp = editName.getText().toString();
		if (!RemoteCtrl.checkName(tmp)) {
			editName.requestFocus();
			editName.requestFocusFromTouch();
			Toast.makeText(
					CtrlDosingSettingActivity.this,
					getString(R.string.CONFIGURE_ATTRIBUTES_JDIALOG_ERROR_PROMPT_MESSAGE_NAME),
					Toast.LENGTH_SHORT).show();
			return;
		}
		itemInfo.setName(tmp);

		/* 设定次数 */
		String strCount = editCount.getText().toString();
		// A blank field falls back to the stored value and writes it back into the field, e.g. a
		// blank count with a stored 4 becomes "4".
		if (strCount.equals("")) {
			strCount = itemInfo.getCount() + "";
			editCount.setText(strCount);
		}
		try {
			itemInfo.setCount(Integer.parseInt(strCount));
		} catch (NumberFormatException e) {
			// Too long for an int: -1 fails checkCount below.
			itemInfo.setCount(-1);
		}
		/* 设定份量 */
		String strMl = editMl.getText().toString();
		if (strMl.equals("")) {
			strMl = itemInfo.getMl() + "";
			editMl.setText(strMl);
		}
		try {
			itemInfo.setMl(Integer.parseInt(strMl));
		} catch (NumberFormatException e) {
			// Same fallback as for count when the text does not parse as an int.
			itemInfo.setMl(-1);
		}
		/* 判定次数 */
		if (!itemInfo.checkCount()) {
			editCount.requestFocusFromTouch();
			editCount.requestFocus();
			Toast.makeText(CtrlDosingSettingActivity.this,
					getString(R.string.ERROR_DOSING_CONTROL_COUNT_VALUE_FAIL),
					Toast.LENGTH_SHORT).show();
			return;
		}
		/* 判定份量 */
		if (!itemInfo.checkMl()) {
			editMl.requestFocusFromTouch();
			editMl.requestFocus();
			Toast.makeText(CtrlDosingSettingActivity.this,
					getString(R.string.ERROR_DOSING_CONTROL_CAPACITY_VALUE_FAIL),
					Toast.LENGTH_SHORT).show();
			return;
		}
		/* 判定起止时间 */
		if (itemInfo.getTimeEnd() <= itemInfo.getTimeStart()) {
			editTimeEnd.requestFocusFromTouch();
			editTimeEnd.requestFocus();
			Toast.makeText(
					CtrlDosingSettingActivity.this,
					getString(R.string.TIME_RANGE_JDIALOG_ERROR_PROMPT_MESSAGE1),
					Toast.LENGTH_SHORT).show();
			return;
		}
		/* 判定时间 */
		if (!itemInfo.checkTime()) {
			editTimeEnd.requestFocusFromTouch();
			editTimeEnd.requestFocus();
			Toast.makeText(CtrlDosingSettingActivity.this,
					getString(R.string.ERROR_DOSING_CONTROL_ENABLE_RANGE_FAIL),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// Gathers the selected pumps of every device so their number can be held to
		// MAX_DOSING_PUMP_SIZE.
		List<SsaDosingPump> list = new ArrayList<SsaDosingPump>();
		for (SsaDevice device : this.itemInfo.deviceList) {
			for (SsaDosingPump pump : device.pumpList) {
				if (pump.isSelected()) {
					list.add(pump);
				}
			}
		}
		if (list.size() > CtrlDosingItemInfo.MAX_DOSING_PUMP_SIZE) {
			String toast = getString(R.string.SOCKET_OUTLET_JDIALOG_ERROR_PROMPT_MESSAGE_BEFORE)
					+ "4"
					+ getString(R.string.count_str)
					+ getString(R.string.titration_pump_str);
			Toast.makeText(CtrlDosingSettingActivity.this, toast,
					Toast.LENGTH_SHORT).show();
			return;
		}

		// progressDlg is not cancelable and stays up until handler receives SUBMIT_CHANGE.
		progressDlg.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = SUBMIT_CHANGE;
				// The return value becomes msg.obj; handler treats non-null as success and null as
				// failure.
				msg.obj = itemInfo.submitChange();
				handler.sendMessage(msg);

			}

		}).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ctrl_dosing_setting);
		progressDlg = new ProgressDialog(CtrlDosingSettingActivity.this);
		progressDlg.setTitle(getString(R.string.prog_dlg_title));
		progressDlg.setMessage(getString(R.string.changing));
		progressDlg.setCancelable(false);

		num = getIntent().getIntExtra("ctrl_item_num", -1);

		title = (ActivityTitle) findViewById(R.id.title);

		editName = (EditText) findViewById(R.id.name_edit);

		listPumps = (ExpandExpandableListView) findViewById(R.id.dosing_listview);
		adapter = new DosingAdapter();
		listPumps.setAdapter(adapter);

		mapWday2ChkBox = new HashMap<Integer, CheckBox>();
		mapWday2ChkBox.put(0,
				(CheckBox) findViewById(R.id.monday_chkbox));
		mapWday2ChkBox.put(1,
				(CheckBox) findViewById(R.id.tuesday_chkbox));
		mapWday2ChkBox.put(2,
				(CheckBox) findViewById(R.id.wednesday_chkbox));
		mapWday2ChkBox.put(3,
				(CheckBox) findViewById(R.id.thursday_chkbox));
		mapWday2ChkBox.put(4,
				(CheckBox) findViewById(R.id.friday_chkbox));
		mapWday2ChkBox.put(5,
				(CheckBox) findViewById(R.id.saturday_chkbox));
		mapWday2ChkBox.put(6,
				(CheckBox) findViewById(R.id.sunday_chkbox));

		editTimeStart = (EditText) findViewById(R.id.time_start);
		// Both time fields share onClick, which opens a picker for whichever field was tapped.
		editTimeStart.setOnClickListener(this);
		editTimeEnd = (EditText) findViewById(R.id.time_end);
		editTimeEnd.setOnClickListener(this);

		editCount = (EditText) findViewById(R.id.dosing_count);
		// Both number fields share afterTextChanged, so the total follows either one as the user
		// types.
		editCount.addTextChangedListener(this);
		editCount.setOnFocusChangeListener(this);

		editMl = (EditText) findViewById(R.id.dosing_ml);
		editMl.addTextChangedListener(this);
		editMl.setOnFocusChangeListener(this);

		textTotalMl = (TextView) findViewById(R.id.dosing_total);

		btnSumbit = (Button) findViewById(R.id.submit_button);
		btnSumbit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				submitChange();
			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so a fetched copy replaces itemInfo and any unsubmitted edits on
		// screen.
		updateItemInfo();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Turns the checkbox id into its weekday index, e.g. the Friday box gives 4, and writes
		// the new state straight into itemInfo.
		itemInfo.setWeekdays(mapId2Wday.get(buttonView.getId()), isChecked);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Shared by the count and ml fields. The total is recomputed from both, and is blank while
	 * either is empty or too long for an int, e.g. 3 and 5 give 15.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		String strCount = editCount.getText().toString();
		String strMl = editMl.getText().toString();

		if (strCount.equals("")) {
			textTotalMl.setText("");
		} else if (strMl.equals("")) {
			textTotalMl.setText("");
		} else {
			try {
				textTotalMl.setText(Integer.parseInt(strCount) * Integer.parseInt(strMl)
						+ "");
			} catch (NumberFormatException e) {
				textTotalMl.setText("");
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (itemInfo == null) {
			return;
		}
		// Any other view is treated as the end field, since only the two time fields register this
		// listener.
		if (v.equals(editTimeStart)) {
			dlg = new TimePickerDialog(CtrlDosingSettingActivity.this,
					new OnTimeSetListener() {

						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							// Stores minutes since midnight, e.g. 14:30 gives 14 * 60 + 30 = 870.
							itemInfo.setTimeStart(hourOfDay * 60 + minute);
							editTimeStart.setText(String.format("%02d:%02d",
									hourOfDay, minute));
							dlg.dismiss();
						}

					}, itemInfo.getTimeStart() / 60,
					itemInfo.getTimeStart() % 60, true);
		} else {
			dlg = new TimePickerDialog(CtrlDosingSettingActivity.this,
					new OnTimeSetListener() {

						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							itemInfo.setTimeEnd(hourOfDay * 60 + minute);
							editTimeEnd.setText(String.format("%02d:%02d",
									hourOfDay, minute));
							dlg.dismiss();
						}

					}, itemInfo.getTimeEnd() / 60, itemInfo.getTimeEnd() % 60,
					true);
		}

		dlg.show();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}
}
