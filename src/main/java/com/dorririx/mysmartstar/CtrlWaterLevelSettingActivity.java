/*
 * Shows and edits one water-level control item, picked by the number passed in the intent, and
 * sends the edits back through RemoteControl. onResume fetches the item on a worker thread and
 * posts it to the handler, and updateItemView then fills the name, weekday, condition and time
 * fields and refreshes four adapters. The adapters and widget listeners read and change the shared
 * itemInfo object in place, so submitting sends whatever edits are held there. Submit checks the
 * name and three number fields in a fixed order, caps the count of selected outlets, then calls
 * submitChange on another worker thread, and the handler closes the progress dialog with a result
 * toast.
 */
package com.dorririx.mysmartstar;

import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CtrlWaterLevelSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * Shows one fixed header whose children are the item's time ranges, drawn by TimeRangeAdapter.
	 */
	private ExpandExpandableListView timeRangeList;
	/**
	 * Null until the first fetch arrives; the adapters, listeners and submit all work on this one
	 * object, and each edit changes it directly.
	 */
	private RemoteControl.CtrlWaterLevelItemInfo itemInfo;
	private RecyclerView groupList;
	private GroupAdapter groupAdapter;
	private RadioGroup condGroup;
	private EditText protectionTime, hysteresisTime, maxTime;
	private ExpandExpandableListView packetList;
	private BaseExpandableListAdapter packetAdapter;
	private BaseExpandableListAdapter probeAdapter;
	private ExpandExpandableListView probeList;
	private ActivityTitle title;
	private EditText editName;
	private TimeRangeAdapter timeAdapter;
	private Button btnSubmit;
	/**
	 * Maps a weekday checkbox's view id to its day index, 0 for Monday through 6 for Sunday;
	 * onCheckedChanged uses it to know which day to set.
	 */
	private Map<Integer, Integer> mapId2Wday = new HashMap<>();
	/**
	 * Item number from the "ctrl_item_num" extra, -1 when the extra is missing; every fetch uses
	 * it.
	 */
	private int num;
	private Map<Integer, CheckBox> mapWday2ChkBox;
	/**
	 * The last time picker opened; its set listener dismisses it through this one field, which all
	 * rows share.
	 */
	private TimePickerDialog dlg;

	{
		mapId2Wday.put(R.id.monday_chkbox, 0);
		mapId2Wday.put(R.id.tuesday_chkbox, 1);
		mapId2Wday.put(R.id.wednesday_chkbox, 2);
		mapId2Wday.put(R.id.thursday_chkbox, 3);
		mapId2Wday.put(R.id.friday_chkbox, 4);
		mapId2Wday.put(R.id.saturday_chkbox, 5);
		mapId2Wday.put(R.id.sunday_chkbox, 6);
	}

	private ProgressDialog progressDlg;
	public static final int UPDATE_INFO = 1;				// 更新控制项信息
	public static final int SUBMIT_CHANGE = 2;				// 提交返回
	/**
	 * Receives what the two worker threads post: UPDATE_INFO carries a fetched item or null, and
	 * SUBMIT_CHANGE carries the submit result.
	 */
	private StHandler handler = new StHandler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case UPDATE_INFO:				// 更新UI
					updateItemView((RemoteControl.CtrlWaterLevelItemInfo) msg.obj);
					break;
				// A null result counts as failure; the screen is then redrawn from itemInfo, which
				// still holds the user's edits because they were written into it before
				// submitting.
				case SUBMIT_CHANGE:
					String toast;
					if (msg.obj != null) {
						toast = getString(R.string.change_success);
						updateItemView((RemoteControl.CtrlWaterLevelItemInfo) msg.obj);
					}
					else {
						toast = getString(R.string.change_failed);
						updateItemView(itemInfo);
					}
					// Closes the non-cancelable dialog shown in onClick and shows the result text.
					progressDialogCancel(progressDlg, toast);
					break;
				default:
					super.handleMessage(msg);
					break;
			}
		}
	};

	/**
	 * Runs the fetch on a new thread and posts the result as UPDATE_INFO, so the caller does not
	 * wait for it.
	 */
	private void updateItemInfo() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = UPDATE_INFO;
				msg.obj = RemoteControl.getCtrlWaterLevelItemInfo(num);
				handler.sendMessage(msg);
			}
		}).start();
	}



	/**
	 * A null item is ignored, which leaves the screen and itemInfo as they were after a failed
	 * fetch.
	 */
	private void updateItemView(RemoteControl.CtrlWaterLevelItemInfo itemInfo) {
		if (itemInfo != null) {
			// Set first, because every adapter notified below reads this field rather than the
			// parameter.
			this.itemInfo = itemInfo;
			title.setTitle(itemInfo.getName());
			editName.setText(itemInfo.getName());
			// Walks indices 0 to 6, the keys of mapWday2ChkBox; the listener is removed while
			// setting so this programmatic change does not call onCheckedChanged and write the
			// same day back.
			for (int i = 0; i < mapWday2ChkBox.size(); i++) {
				CheckBox cb = mapWday2ChkBox.get(i);
				cb.setOnCheckedChangeListener(null);
				cb.setChecked(itemInfo.getWeekdays(i));
				cb.setOnCheckedChangeListener(this);
			}
			timeAdapter.notifyDataSetChanged();
			probeAdapter.notifyDataSetChanged();
			// Expanding runs after the notify so the list already knows the new group count; every
			// probe device opens to show its sub-devices.
			for (int i = 0; i < this.itemInfo.probeDeviceList.size(); i++) {
				probeList.expandGroup(i);
			}
			// Checking a button fires the condition listener set in onCreate, which writes the
			// same full or empty value back into itemInfo.
			condGroup.check(this.itemInfo.isFull() ? R.id.cond_full : R.id.cond_empty);
			// Prefixing an empty string turns the int into text for the field.
			protectionTime.setText("" + this.itemInfo.getProtection());
			hysteresisTime.setText("" + this.itemInfo.getHysteresis());
			maxTime.setText("" + this.itemInfo.getMax());
			packetAdapter.notifyDataSetChanged();
			for (int i = 0; i < this.itemInfo.packetDeviceList.size(); i++) {
				packetList.expandGroup(i);
			}
			groupAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ctrl_water_level_setting);
		progressDlg = new ProgressDialog(this);
		progressDlg.setTitle(getString(R.string.prog_dlg_title));
		progressDlg.setMessage(getString(R.string.changing));
		// Cannot be dismissed by the user, so it stays up until the SUBMIT_CHANGE message closes
		// it.
		progressDlg.setCancelable(false);
		num = getIntent().getIntExtra("ctrl_item_num", -1);

		title = (ActivityTitle)findViewById(R.id.title);
		editName = (EditText)findViewById(R.id.name_edit);
		probeList = (ExpandExpandableListView)findViewById(R.id.probe_listview);
		probeAdapter = new ProbeAdapter();
		probeList.setAdapter(probeAdapter);
		condGroup = (RadioGroup)findViewById(R.id.radio_cond);
		// Writes full or empty straight into itemInfo; the null guard covers clicks made before
		// the first fetch has arrived.
		condGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (itemInfo == null)			// 数据尚未加载
					return;
				itemInfo.setFull(checkedId == R.id.cond_full);
			}
		});
		// Index 0 labels the empty button and index 1 the full button.
		String[] water_state_str = getResources().getStringArray(R.array.water_state_str);
		RadioButton rb = (RadioButton)findViewById(R.id.cond_empty);
		rb.setText(water_state_str[0]);
		RadioButton rb1 = (RadioButton)findViewById(R.id.cond_full);
		rb1.setText(water_state_str[1]);
		// Weekday index to checkbox, the reverse of mapId2Wday; updateItemView reads it to set
		// each box.
		mapWday2ChkBox = new HashMap<>();
		mapWday2ChkBox.put(0, (CheckBox)findViewById(R.id.monday_chkbox));
		mapWday2ChkBox.put(1, (CheckBox)findViewById(R.id.tuesday_chkbox));
		mapWday2ChkBox.put(2, (CheckBox)findViewById(R.id.wednesday_chkbox));
		mapWday2ChkBox.put(3, (CheckBox)findViewById(R.id.thursday_chkbox));
		mapWday2ChkBox.put(4, (CheckBox)findViewById(R.id.friday_chkbox));
		mapWday2ChkBox.put(5, (CheckBox)findViewById(R.id.saturday_chkbox));
		mapWday2ChkBox.put(6, (CheckBox)findViewById(R.id.sunday_chkbox));
		timeRangeList = (ExpandExpandableListView)findViewById(R.id.time_range_listview);
		timeAdapter = new TimeRangeAdapter();
		timeRangeList.setAdapter(timeAdapter);
		protectionTime = (EditText)findViewById(R.id.protection_time);
		hysteresisTime = (EditText)findViewById(R.id.hysteresis);
		maxTime = (EditText)findViewById(R.id.max_time);
		packetList = (ExpandExpandableListView)findViewById(R.id.packet_listview);
		packetAdapter = new PacketAdapter();
		packetList.setAdapter(packetAdapter);
		groupList = (RecyclerView)findViewById(R.id.group_listview);
		groupList.setLayoutManager(new LinearLayoutManager(this));
		groupList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
		groupList.setItemAnimator(new DefaultItemAnimator());
		groupAdapter = new GroupAdapter();
		groupList.setAdapter(groupAdapter);
		btnSubmit = (Button)findViewById(R.id.submit_button);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Checks run in order and stop at the first failure, but each field that passed was
		// already stored in itemInfo; for a valid name and protection text "abc", the name is set,
		// protection becomes -1 and fails, and nothing is sent.
		String tmp;

		if (itemInfo == null)			// 数据尚未加载
			return;

		tmp = editName.getText().toString();				// 名称
		if (!RemoteCtrl.checkName(tmp)) {
			editName.requestFocus();
			editName.requestFocusFromTouch();
			Toast.makeText(this, getString(R.string.CONFIGURE_ATTRIBUTES_JDIALOG_ERROR_PROMPT_MESSAGE_NAME), Toast.LENGTH_SHORT).show();
			return;
		}
		else
			itemInfo.setName(tmp);

		tmp = protectionTime.getText().toString();			// 保护时间
		int time;
		// An empty field is treated as 0 and still goes through the range check, and one too long
		// for an int as -1, which every check here rejects.
		if (tmp.equals(""))
			time = 0;
		else {
			try {
				// parseInt also throws for text that is not a plain integer, such as "12a" or a
				// lone "-", which lands on the same -1 path.
				time = Integer.parseInt(tmp);
			} catch (NumberFormatException e) {
				time = -1;
			}
		}
		if (!RemoteControl.BaseCtrlItemInfo.checkProtectionTime(time)) {
			protectionTime.requestFocusFromTouch();
			protectionTime.requestFocus();
			Toast.makeText(this, getString(R.string.ERROR_CONTROL_PROTECTION_TIME_FAIL), Toast.LENGTH_SHORT).show();
			return;
		}
		else
			itemInfo.setProtection(time);

		// Parsed the same way as the protection time: empty gives 0 and unparseable text gives -1.
		tmp = hysteresisTime.getText().toString();		// 滞环值
		if (tmp.equals(""))
			time = 0;
		else {
			try {
				time = Integer.parseInt(tmp);
			} catch (NumberFormatException e) {
				time = -1;
			}
		}
		if (!RemoteControl.CtrlWaterLevelItemInfo.checkHysteresis(time)) {
			hysteresisTime.requestFocusFromTouch();
			hysteresisTime.requestFocus();
			Toast.makeText(this, getString(R.string.ERROR_WATER_CONTROL_RANGE_VALUE_FAIL), Toast.LENGTH_SHORT).show();
			return;
		}
		else
			itemInfo.setHysteresis(time);

		// Parsed the same way again, then range-checked by checkMax.
		tmp = maxTime.getText().toString();				// 最大打开时间
		if (tmp.equals(""))
			time = 0;
		else {
			try {
				time = Integer.parseInt(tmp);
			} catch (NumberFormatException e) {
				time = -1;
			}
		}
		if (!RemoteControl.CtrlWaterLevelItemInfo.checkMax(time)) {
			maxTime.requestFocusFromTouch();
			maxTime.requestFocus();
			Toast.makeText(this, getString(R.string.ERROR_WATER_CONTROL_MAX_OPEN_TIME_FAIL), Toast.LENGTH_SHORT).show();
			return;
		}
		else
			itemInfo.setMax(time);

		// Gathers every ticked outlet across all devices only to count it; the selections
		// themselves stay on the sub-device objects that submitChange sends.
		List<RemoteControl.BaseCtrlItemInfo.SsaSubDevice> list = new ArrayList<>();
		for (RemoteControl.BaseCtrlItemInfo.SsaDevice device : itemInfo.packetDeviceList) {
			for (RemoteControl.BaseCtrlItemInfo.SsaSubDevice packet : device.subDevList) {
				if (packet.isSelected()) {
					list.add(packet);
				}
			}
		}
		// Only more than the limit is rejected, so with a limit of 4, four ticked outlets pass and
		// five stop here with a toast.
		if (list.size() > RemoteControl.CtrlWaterLevelItemInfo.MAX_POWER_PACKET_SIZE) {
			// The message is joined from three string resources with the limit placed in between.
			String toast = getString(R.string.SOCKET_OUTLET_JDIALOG_ERROR_PROMPT_MESSAGE_BEFORE) + RemoteControl.CtrlWaterLevelItemInfo.MAX_POWER_PACKET_SIZE + getString(R.string.count_str) + getString(R.string.outlet_str);
			Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
			return;
		}

		// The dialog goes up before the thread starts and stays until the handler gets the
		// SUBMIT_CHANGE result.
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
		// Fetches again on every resume, the first start included, so edits not yet submitted are
		// replaced by the fetched item.
		updateItemInfo();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		itemInfo.setWeekdays(mapId2Wday.get(buttonView.getId()), isChecked);
	}

	/**
	 * One group whose children are time ranges, each stored as minutes since midnight and edited
	 * through time pickers.
	 */
	class TimeRangeAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return 1;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Zero children before loading, so no child method touches a null itemInfo.
			return itemInfo == null ? 0 : itemInfo.timeRangeList.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return itemInfo.timeRangeList.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(CtrlWaterLevelSettingActivity.this).inflate(R.layout.expandable_listview_parent, parent, false);
			}
			TextView tv = (TextView)convertView.findViewById(R.id.expandable_listview_parent);
			tv.setText(getString(R.string.TIMERANGE_JDIALOG_TIME_LISTS_TITLE));
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(CtrlWaterLevelSettingActivity.this).inflate(R.layout.time_range, parent, false);
			// A new holder is made on each bind, so the three views are looked up every time a row
			// is drawn.
			final CtrlWaterLevelSettingActivity.TimeRangeAdapter.TimerRangeHolder itemHolder = new TimerRangeHolder(convertView);
			final RemoteControl.CtrlWaterLevelItemInfo.TimeRange tr = itemInfo.timeRangeList.get(childPosition);
			// The per-range enable box is hidden, so only start and end times can be changed here.
			itemHolder.getItemChkbox().setVisibility(View.INVISIBLE);
			// Minutes shown as HH:MM, so 425 gives 425 / 60 = 7 and 425 % 60 = 5, which prints
			// "07:05".
			itemHolder.getTimeStart().setText(String.format("%02d:%02d", tr.getStart() / 60, tr.getStart() % 60));
			itemHolder.getTimeEnd().setText(String.format("%02d:%02d", tr.getEnd() / 60, tr.getEnd() % 60));
			itemHolder.getTimeStart().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens a 24-hour picker at the current start; the chosen time is stored as
					// hour * 60 + minute, so 18:30 becomes 1110, and the row text is updated
					// directly.
					dlg = new TimePickerDialog(CtrlWaterLevelSettingActivity.this, new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
							tr.setStart(hourOfDay * 60 + minute);
							itemHolder.getTimeStart().setText(String.format("%02d:%02d", hourOfDay, minute));
							dlg.dismiss();
						}
					}, tr.getStart() / 60, tr.getStart() % 60, true);
					dlg.show();
				}
			});
			itemHolder.getTimeEnd().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same as the start picker but reads and writes the end of the range.
					dlg = new TimePickerDialog(CtrlWaterLevelSettingActivity.this, new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
							tr.setEnd(hourOfDay * 60 + minute);
							itemHolder.getTimeEnd().setText(String.format("%02d:%02d", hourOfDay, minute));
							dlg.dismiss();
						}
					}, tr.getEnd() / 60, tr.getEnd() % 60, true);
					dlg.show();
				}
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		class TimerRangeHolder {
			private CheckBox itemChkbox;
			private EditText timeStart;
			private EditText timeEnd;
			public View itemView;

			public CheckBox getItemChkbox() {
				return itemChkbox;
			}

			public EditText getTimeStart() {
				return timeStart;
			}

			public EditText getTimeEnd() {
				return timeEnd;
			}

			public TimerRangeHolder(View itemView) {
				this.itemView = itemView;
				itemChkbox = (CheckBox)itemView.findViewById(R.id.range_enable);
				timeStart = (EditText)itemView.findViewById(R.id.time_start);
				timeEnd = (EditText)itemView.findViewById(R.id.time_end);
			}
		}
	}

	/**
	 * Groups are probe devices and children are their sub-devices, shown as radio buttons; one
	 * click selects a single probe across every device.
	 */
	class ProbeAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return itemInfo == null ? 0 : itemInfo.probeDeviceList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Called only for group positions that exist, and groups exist only once itemInfo is
			// loaded.
			return itemInfo.probeDeviceList.get(groupPosition).subDevList.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return itemInfo.probeDeviceList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return itemInfo.probeDeviceList.get(groupPosition).subDevList.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Group ids come from each device's ssid and child ids from each sub-device's slot.
			return itemInfo.probeDeviceList.get(groupPosition).getSsid();
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return itemInfo.probeDeviceList.get(groupPosition).subDevList.get(childPosition).getSlot();
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(CtrlWaterLevelSettingActivity.this).inflate(R.layout.expandable_listview_parent, parent, false);
			}
			TextView tv = (TextView)convertView.findViewById(R.id.expandable_listview_parent);
			tv.setText(itemInfo.probeDeviceList.get(groupPosition).getName());
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(CtrlWaterLevelSettingActivity.this).inflate(R.layout.expandable_listview_child, parent, false);
			}
			RadioButton rb = (RadioButton)convertView.findViewById(R.id.expandable_listview_child_radio);
			final RemoteControl.BaseCtrlItemInfo.SsaSubDevice probe = (RemoteControl.BaseCtrlItemInfo.SsaSubDevice)getChild(groupPosition, childPosition);
			// The radio state is taken from the model on each bind, so recycled rows show the
			// right selection.
			rb.setChecked(probe.isSelected());
			TextView tv = (TextView)convertView.findViewById(R.id.expandable_listview_child_text);
			tv.setText(probe.getName());
			// The click is handled on the whole row, which then updates the model.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clear every sub-device of every device, then select the clicked one. This
					// keeps one probe in the whole list: the trigger.
					for (RemoteControl.BaseCtrlItemInfo.SsaDevice device : itemInfo.probeDeviceList) {
						for (int i = 0; i < device.subDevList.size(); i++) {
							device.subDevList.get(i).setSelected(false);
						}
					}
					probe.setSelected(true);
					// Redraws every row so the radio of the earlier selection is cleared.
					probeAdapter.notifyDataSetChanged();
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
	 * Groups are outlet devices and children are sub-devices with checkboxes; any number can be
	 * ticked here, and the limit is checked only at submit.
	 */
	class PacketAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return itemInfo == null ? 0 : itemInfo.packetDeviceList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return itemInfo.packetDeviceList.get(groupPosition).subDevList.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return itemInfo.packetDeviceList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return itemInfo.packetDeviceList.get(groupPosition).subDevList.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return itemInfo.packetDeviceList.get(groupPosition).getSsid();
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return itemInfo.packetDeviceList.get(groupPosition).subDevList.get(childPosition).getSlot();
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(CtrlWaterLevelSettingActivity.this).inflate(R.layout.expandable_listview_parent, parent, false);
			}
			TextView tv = (TextView)convertView.findViewById(R.id.expandable_listview_parent);
			tv.setText(itemInfo.packetDeviceList.get(groupPosition).getName());
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
								 ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(CtrlWaterLevelSettingActivity.this).inflate(R.layout.expandable_check_text_child, parent, false);
			}
			final RemoteControl.BaseCtrlItemInfo.SsaSubDevice packet = itemInfo.packetDeviceList.get(groupPosition).subDevList.get(childPosition);
			final CheckBox itemChk = (CheckBox)convertView.findViewById(R.id.item_checkbox);
			TextView tv = (TextView)convertView.findViewById(R.id.item_name);
			EditText delayEdit = (EditText)convertView.findViewById(R.id.delay_edit);
			itemChk.setChecked(packet.isSelected());
			tv.setText(packet.getName());
			// The shared row layout has a delay field that this list does not use.
			delayEdit.setVisibility(View.GONE);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The box is toggled first and its new state copied into the model, keeping
					// the two in step.
					itemChk.toggle();
					packet.setSelected(itemChk.isChecked());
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
	 * A flat list of itemInfo.groupList entries, each with a checkbox that marks the entry as
	 * selected.
	 */
	class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new GroupHolder(LayoutInflater.from(CtrlWaterLevelSettingActivity.this)
					.inflate(R.layout.checkbox_text_item, parent, false));
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			final GroupHolder itemHolder = (GroupHolder)holder;
			final RemoteControl.BaseCtrlItemInfo.SsaSubDevice group = itemInfo.groupList.get(position);
			itemHolder.getItemName().setText(group.getName());
			itemHolder.getItemChkbox().setChecked(group.isSelected());
			// The listener is set again on each bind so a recycled holder changes the group now at
			// its position.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemHolder.getItemChkbox().toggle();
					group.setSelected(itemHolder.getItemChkbox().isChecked());
				}
			});
		}

		@Override
		public int getItemCount() {
			return itemInfo == null ? 0 : itemInfo.groupList.size();
		}

		/**
		 * Looks up the checkbox and name once when the view is created, and each bind reuses them.
		 */
		class GroupHolder extends RecyclerView.ViewHolder {
			private CheckBox itemChkbox;
			private TextView itemName;

			public CheckBox getItemChkbox() {
				return itemChkbox;
			}

			public TextView getItemName() {
				return itemName;
			}

			public GroupHolder(View itemView) {
				super(itemView);
				itemChkbox = (CheckBox)itemView.findViewById(R.id.item_checkbox);
				itemName = (TextView)itemView.findViewById(R.id.item_name);
			}
		}
	}

}
