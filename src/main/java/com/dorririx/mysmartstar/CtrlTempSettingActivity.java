/*
 * Shows and edits one temperature-probe control item, fetched by number from RemoteControl each
 * time the activity resumes, and sends the edits back. onCreate binds the views and adapters once.
 * Worker threads post UPDATE_INFO or SUBMIT_CHANGE results to handler, which passes them to
 * updateItemView to store the item in itemInfo and refresh every widget. The four adapters read
 * their lists straight from itemInfo, and their row clicks change that object in place, as do the
 * weekday boxes and the condition radio group. That leaves onClick to validate the text fields,
 * copy them in and call submitChange.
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

public class CtrlTempSettingActivity
	extends BaseActivity
	implements CompoundButton.OnCheckedChangeListener,
			View.OnClickListener
{
	/**
	 * Non-cancelable dialog shown for the length of a submit; the SUBMIT_CHANGE branch closes it
	 * through progressDialogCancel together with the result toast.
	 */
	private ProgressDialog progressDlg;
	/**
	 * Item being edited, null until a load returns a non-null result; every adapter and listener
	 * reads and writes this one object.
	 */
	private RemoteControl.CtrlTempProbeItemInfo itemInfo;
	private ActivityTitle title;
	private EditText editName;
	private ExpandExpandableListView probeList;
	private BaseExpandableListAdapter probeAdapter;
	private RadioGroup condGroup;
	/**
	 * Maps a weekday checkbox view id to its index, 0 for Monday through 6 for Sunday, so
	 * onCheckedChanged can tell which day changed.
	 */
	private Map<Integer, Integer> mapId2Wday = new HashMap<Integer, Integer>();
	/**
	 * Reverse of mapId2Wday, index 0..6 to checkbox, used by updateItemView to set each box from
	 * the item.
	 */
	private Map<Integer, CheckBox> mapWday2ChkBox;
	private ExpandExpandableListView timeRangeList;
	private TimeRangeAdapter timeAdapter;
	private EditText tempCond;
	private EditText protectionTime;
	private EditText hysteresisTime;
	private TextView hysteresisStr;
	private ExpandExpandableListView packetList;
	private BaseExpandableListAdapter packetAdapter;
	private RecyclerView groupList;
	private GroupAdapter groupAdapter;
	private Button btnSubmit;
	private TextView tempUnit;
	/**
	 * Item number taken from the "ctrl_item_num" intent extra, or -1 when the extra is absent; it
	 * is passed to getCtrlTempProbeItemInfo on every load.
	 */
	private int num;
	/**
	 * Most recently opened time picker; the picker's own listener dismisses it through this field.
	 */
	private TimePickerDialog dlg;

	/**
	 * Message codes: UPDATE_INFO carries a freshly loaded item, SUBMIT_CHANGE carries the submit
	 * result, which is null on failure.
	 */
	public static final int UPDATE_INFO = 1;
	public static final int SUBMIT_CHANGE = 2;

	/**
	 * Receives the results posted by the worker threads and applies them through updateItemView.
	 */
	private StHandler handler = new StHandler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what) {
			case UPDATE_INFO:
				updateItemView((RemoteControl.CtrlTempProbeItemInfo)msg.obj);
				break;
			case SUBMIT_CHANGE:
				String toast;
				// A non-null result is the item as returned after the submit and replaces the
				// current one.
				if(msg.obj != null) {
					toast = getString(R.string.change_success);
					updateItemView((RemoteControl.CtrlTempProbeItemInfo)msg.obj);
				} else {
					toast = getString(R.string.change_failed);
					// On failure the view is redrawn from itemInfo, which already holds the values
					// onClick copied in, so the fields keep what the user entered.
					updateItemView(itemInfo);
				}
				progressDialogCancel(progressDlg, toast);
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	private void updateItemInfo()
	{
		// Loads on a new thread and posts the result as UPDATE_INFO; a null result reaches
		// updateItemView and leaves every view unchanged.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = UPDATE_INFO;
				msg.obj = RemoteControl.getCtrlTempProbeItemInfo(num);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Ignores null; otherwise makes the given object the current item and redraws every widget
	 * from it, including the lists, which read itemInfo through their adapters.
	 */
	private void updateItemView(RemoteControl.CtrlTempProbeItemInfo itemInfo)
	{
		if(itemInfo != null) {
			this.itemInfo = itemInfo;
			title.setTitle(itemInfo.getName());
			this.editName.setText(itemInfo.getName());
			// The map holds keys 0 to 6, so the loop covers all seven days. The listener is
			// removed while each box is set so this programmatic change does not go through
			// onCheckedChanged, and it is attached again afterwards.
			for(int i = 0; i < this.mapWday2ChkBox.size(); i++) {
				CheckBox cb = this.mapWday2ChkBox.get(i);
				cb.setOnCheckedChangeListener(null);
				cb.setChecked(itemInfo.getWeekdays(i));
				cb.setOnCheckedChangeListener(this);
			}
			this.timeAdapter.notifyDataSetChanged();
			this.probeAdapter.notifyDataSetChanged();
			// Expanding after the notify opens every device group, so each device's sub-devices
			// are visible without a tap.
			for(int i = 0; i < this.itemInfo.probeDeviceList.size(); i++) {
				this.probeList.expandGroup(i);
			}
			// A cond of 1 selects cond_ge and any other value selects cond_le. Checking fires the
			// group's listener, which writes the cond back as 1 or 0.
			this.condGroup.check(itemInfo.getCond() == 1? R.id.cond_ge: R.id.cond_le);
			this.tempCond.setText(itemInfo.getTempCond());
			this.tempUnit.setText(RemoteControl.CtrlTempProbeItemInfo.getTempUnit());
			// The concatenation turns the value into a String before it is shown.
			this.protectionTime.setText(itemInfo.getProtection() + "");
			this.hysteresisStr.setText(itemInfo.getHysteresisStr());
			this.hysteresisTime.setText(itemInfo.getHysteresis());
			this.packetAdapter.notifyDataSetChanged();
			for(int i = 0; i < this.itemInfo.packetDeviceList.size(); i++) {
				this.packetList.expandGroup(i);
			}
			this.groupAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ctrl_temp_setting);

		this.progressDlg = new ProgressDialog(CtrlTempSettingActivity.this);
		this.progressDlg.setTitle(getString(R.string.prog_dlg_title));
		this.progressDlg.setMessage(getString(R.string.changing));
		this.progressDlg.setCancelable(false);

		this.num = getIntent().getIntExtra("ctrl_item_num", -1);

		this.title = (ActivityTitle)findViewById(R.id.title);
		this.editName = (EditText)findViewById(R.id.name_edit);
		this.probeList = (ExpandExpandableListView)findViewById(R.id.probe_listview);
		this.probeAdapter = new ProbeAdapter();
		this.probeList.setAdapter(this.probeAdapter);
		this.condGroup = (RadioGroup)findViewById(R.id.radio_cond);
		// Does nothing until the first load result sets itemInfo.
		this.condGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(CtrlTempSettingActivity.this.itemInfo == null) {
					return;
				}
				CtrlTempSettingActivity.this.itemInfo.setCond(checkedId == R.id.cond_ge? 1: 0);
			}
		});
		// Index 0 labels the less-or-equal button and index 1 the greater-or-equal one, so the
		// array needs at least two entries.
		String[] condition_type_str = getResources().getStringArray(R.array.condition_type_str);
		RadioButton rbLe = (RadioButton)findViewById(R.id.cond_le);
		rbLe.setText(condition_type_str[0]);
		RadioButton rbGe = (RadioButton)findViewById(R.id.cond_ge);
		rbGe.setText(condition_type_str[1]);
		this.mapWday2ChkBox = new HashMap<>();
		this.mapWday2ChkBox.put(0, (CheckBox)findViewById(R.id.monday_chkbox));
		this.mapWday2ChkBox.put(1, (CheckBox)findViewById(R.id.tuesday_chkbox));
		this.mapWday2ChkBox.put(2, (CheckBox)findViewById(R.id.wednesday_chkbox));
		this.mapWday2ChkBox.put(3, (CheckBox)findViewById(R.id.thursday_chkbox));
		this.mapWday2ChkBox.put(4, (CheckBox)findViewById(R.id.friday_chkbox));
		this.mapWday2ChkBox.put(5, (CheckBox)findViewById(R.id.saturday_chkbox));
		this.mapWday2ChkBox.put(6, (CheckBox)findViewById(R.id.sunday_chkbox));
		this.timeRangeList = (ExpandExpandableListView)findViewById(R.id.time_range_listview);
		this.timeAdapter = new TimeRangeAdapter();
		this.timeRangeList.setAdapter(this.timeAdapter);
		this.tempCond = (EditText)findViewById(R.id.temp_cond);
		this.tempUnit = (TextView)findViewById(R.id.temp_unit);
		this.protectionTime = (EditText)findViewById(R.id.protection_time);
		this.hysteresisStr = (TextView)findViewById(R.id.hysteresis_str);
		this.hysteresisTime = (EditText)findViewById(R.id.hysteresis);
		this.packetList = (ExpandExpandableListView)findViewById(R.id.packet_listview);
		this.packetAdapter = new PacketAdapter();
		this.packetList.setAdapter(this.packetAdapter);
		this.groupList = (RecyclerView)findViewById(R.id.group_listview);
		this.groupList.setLayoutManager(new LinearLayoutManager(this));
		this.groupList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
		this.groupList.setItemAnimator(new DefaultItemAnimator());
		this.groupAdapter = new GroupAdapter();
		this.groupList.setAdapter(this.groupAdapter);
		this.btnSubmit = (Button)findViewById(R.id.submit_button);
		// Only the submit button uses this activity as its click listener, which is why onClick
		// never checks which view was clicked.
		this.btnSubmit.setOnClickListener(this);

		// onCheckedChanged is only attached inside updateItemView, which runs after onCreate
		// returns, so this map is filled before it is first read.
		mapId2Wday.put(R.id.monday_chkbox, 0);
		mapId2Wday.put(R.id.tuesday_chkbox, 1);
		mapId2Wday.put(R.id.wednesday_chkbox, 2);
		mapId2Wday.put(R.id.thursday_chkbox, 3);
		mapId2Wday.put(R.id.friday_chkbox, 4);
		mapId2Wday.put(R.id.saturday_chkbox, 5);
		mapId2Wday.put(R.id.sunday_chkbox, 6);
	}

	/**
	 * Checks the name, temperature condition, protection time, hysteresis and outlet count in that
	 * order. The first failure focuses its field, shows a toast and returns. Values that passed
	 * earlier checks have already been written into itemInfo even when a later check fails.
	 */
	@Override
	public void onClick(View v)
	{
		// Nothing has loaded yet, so there is no item to fill or submit.
		if(this.itemInfo == null) {
			return;
		}
		String tmp = this.editName.getText().toString();
		if(RemoteCtrl.checkName(tmp)) {
			this.itemInfo.setName(tmp);
		} else {
			this.editName.requestFocus();
			this.editName.requestFocusFromTouch();
			Toast.makeText(CtrlTempSettingActivity.this, getString(R.string.CONFIGURE_ATTRIBUTES_JDIALOG_ERROR_PROMPT_MESSAGE_NAME), Toast.LENGTH_SHORT).show();
			return;
		}

		tmp = this.tempCond.getText().toString();
		// An empty field counts as "0" and still goes through checkTempCond.
		if(tmp.equals("")) {
			tmp = "0";
		}
		if(RemoteControl.CtrlTempProbeItemInfo.checkTempCond(tmp)) {
			this.itemInfo.setTempCond(tmp);
		} else {
			this.tempCond.requestFocusFromTouch();
			this.tempCond.requestFocus();
			Toast.makeText(CtrlTempSettingActivity.this, RemoteControl.CtrlTempProbeItemInfo.getTempCondSetErrorMessage(), Toast.LENGTH_SHORT).show();
			return;
		}

		tmp = this.protectionTime.getText().toString();
		int time;
		// An empty field means 0. Text that is not an int, such as "12a" or a number too large for
		// an int, becomes -1 and goes through checkProtectionTime like any other value.
		if (tmp.equals("")) {
			time = 0;
		} else {
			try {
				time = Integer.parseInt(tmp);
			} catch (NumberFormatException e) {
				time = -1;
			}
		}
		if (RemoteControl.BaseCtrlItemInfo.checkProtectionTime(time)) {
			this.itemInfo.setProtection(time);
		} else {
			this.protectionTime.requestFocusFromTouch();
			this.protectionTime.requestFocus();
			Toast.makeText(CtrlTempSettingActivity.this, getString(R.string.ERROR_CONTROL_PROTECTION_TIME_FAIL), Toast.LENGTH_SHORT).show();
			return;
		}

		tmp = this.hysteresisTime.getText().toString();
		// An empty field counts as "0", as with the temperature condition.
		if(tmp.equals("")) {
			tmp = "0";
		}
		if(RemoteControl.CtrlTempProbeItemInfo.checkHysteresis(tmp)) {
			this.itemInfo.setHysteresis(tmp);
		} else {
			this.hysteresisTime.requestFocusFromTouch();
			this.hysteresisTime.requestFocus();
			Toast.makeText(CtrlTempSettingActivity.this, RemoteControl.CtrlTempProbeItemInfo.getHysteresisSetErrorMessage(), Toast.LENGTH_SHORT).show();
			return;
		}

		// Only selected outlets in packetDeviceList are counted, across all devices. Up to
		// MAX_POWER_PACKET_SIZE (4) may be selected. For example, 4 is accepted and 5 is rejected. None
		// selected is allowed. Selections in groupList are not counted.
		List<RemoteControl.BaseCtrlItemInfo.SsaSubDevice> list = new ArrayList<>();
		for(RemoteControl.BaseCtrlItemInfo.SsaDevice device: this.itemInfo.packetDeviceList) {
			for(RemoteControl.BaseCtrlItemInfo.SsaSubDevice packet: device.subDevList) {
				if(packet.isSelected())
					list.add(packet);
			}
		}
		// For example, with five outlets ticked across two devices, a limit of 4 makes the submit
		// stop here.
		if(list.size() > RemoteControl.CtrlTempProbeItemInfo.MAX_POWER_PACKET_SIZE) {
			// The message is built from the prefix string, the limit, a count word and the outlet
			// word.
			String toast = getString(R.string.SOCKET_OUTLET_JDIALOG_ERROR_PROMPT_MESSAGE_BEFORE) + RemoteControl.CtrlTempProbeItemInfo.MAX_POWER_PACKET_SIZE + getString(R.string.count_str) + getString(R.string.outlet_str);
			Toast.makeText(CtrlTempSettingActivity.this, toast, Toast.LENGTH_SHORT).show();
			return;
		}

		// The dialog is shown before the thread starts, and the SUBMIT_CHANGE branch of handler
		// closes it.
		this.progressDlg.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = SUBMIT_CHANGE;
				// submitChange runs on the worker thread; its result, or null, goes back to
				// handler.
				msg.obj = itemInfo.submitChange();
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Reloads every time the activity comes to the front, so edits that were not submitted are
	 * replaced by the item as freshly loaded.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		updateItemInfo();
	}

	/**
	 * Attached only to the weekday boxes, and only by updateItemView after itemInfo is set, so
	 * itemInfo is non-null here and the id is always a key of mapId2Wday.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		this.itemInfo.setWeekdays(this.mapId2Wday.get(buttonView.getId()), isChecked);
	}

	/**
	 * Shows one fixed header group whose children are the item's time ranges, each with an enable
	 * checkbox and start and end times stored as minutes since midnight.
	 */
	class TimeRangeAdapter
		extends BaseExpandableListAdapter
	{
		@Override
		public int getGroupCount()
		{
			return 1;
		}

		@Override
		public int getChildrenCount(int groupPosition)
		{
			// With no item there are no rows; the header group still exists.
			return CtrlTempSettingActivity.this.itemInfo == null? 0: CtrlTempSettingActivity.this.itemInfo.timeRangeList.size();
		}

		@Override
		public Object getGroup(int groupPosition)
		{
			// The single group has no backing object; its header text is fixed in getGroupView.
			return null;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition)
		{
			return CtrlTempSettingActivity.this.itemInfo.timeRangeList.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition)
		{
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition)
		{
			return childPosition;
		}

		@Override
		public boolean hasStableIds()
		{
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
		{
			if(convertView == null) {
				convertView = LayoutInflater.from(CtrlTempSettingActivity.this).inflate(R.layout.expandable_listview_parent, parent, false);
			}
			TextView tv = (TextView)convertView.findViewById(R.id.expandable_listview_parent);
			tv.setText(getString(R.string.TIMERANGE_JDIALOG_TIME_LISTS_TITLE));
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
		{
			if(convertView == null) {
				convertView = LayoutInflater.from(CtrlTempSettingActivity.this).inflate(R.layout.time_range, parent, false);
			}
			// A fresh holder is made on every bind, so its views are looked up again each time.
			final TimerRangeHolder itemHolder = new TimerRangeHolder(convertView);
			final RemoteControl.CtrlTempProbeItemInfo.TimeRange tr = CtrlTempSettingActivity.this.itemInfo.timeRangeList.get(childPosition);
			itemHolder.getItemChkbox().setChecked(tr.isSelected());
			// Minutes are split into hours and minutes; for example, 510 gives 510 / 60 = 8 and
			// 510 % 60 = 30, shown as "08:30".
			itemHolder.getTimeStart().setText(String.format("%02d:%02d", tr.getStart() / 60, tr.getStart() % 60));
			itemHolder.getTimeEnd().setText(String.format("%02d:%02d", tr.getEnd() / 60, tr.getEnd() % 60));
			itemHolder.getTimeStart().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens a 24-hour picker at the stored time. On confirm it stores hour * 60 +
					// minute, so 17:45 becomes 1065, and updates the text directly without a
					// notify.
					dlg = new TimePickerDialog(CtrlTempSettingActivity.this, new TimePickerDialog.OnTimeSetListener() {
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
					// Same as the start picker, applied to the end time.
					dlg = new TimePickerDialog(CtrlTempSettingActivity.this, new TimePickerDialog.OnTimeSetListener() {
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
			// Listeners are set again on every bind because recycled row views are rebound to
			// other ranges; a tap toggles the box and copies its state into the range.
			itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemHolder.getItemChkbox().toggle();
					tr.setSelected(itemHolder.getItemChkbox().isChecked());
				}
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			return true;
		}

		class TimerRangeHolder
		{
			public View itemView;
			private CheckBox itemChkbox;
			private EditText timeStart;
			private EditText timeEnd;

			public CheckBox getItemChkbox()
			{
				return this.itemChkbox;
			}

			public EditText getTimeStart()
			{
				return this.timeStart;
			}

			public EditText getTimeEnd()
			{
				return this.timeEnd;
			}

			public TimerRangeHolder(View itemView)
			{
				this.itemView = itemView;
				this.itemChkbox = (CheckBox)itemView.findViewById(R.id.range_enable);
				this.timeStart = (EditText)itemView.findViewById(R.id.time_start);
				this.timeEnd = (EditText)itemView.findViewById(R.id.time_end);
			}
		}
	}

	/**
	 * Lists the item's output devices as groups with their outlets as checkable children. The
	 * selected outlets are counted against the limit in onClick.
	 */
	class PacketAdapter
		extends BaseExpandableListAdapter
	{
		@Override
		public int getGroupCount()
		{
			return CtrlTempSettingActivity.this.itemInfo == null? 0: CtrlTempSettingActivity.this.itemInfo.packetDeviceList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition)
		{
			// Only called for groups that exist, and getGroupCount is 0 while itemInfo is null, so
			// itemInfo is set here.
			return CtrlTempSettingActivity.this.itemInfo.packetDeviceList.get(groupPosition).subDevList.size();
		}

		@Override
		public Object getGroup(int groupPosition)
		{
			return CtrlTempSettingActivity.this.itemInfo.packetDeviceList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition)
		{
			return CtrlTempSettingActivity.this.itemInfo.packetDeviceList.get(groupPosition).subDevList.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition)
		{
			// Ids come from the device ssid and the outlet slot, which back hasStableIds.
			return CtrlTempSettingActivity.this.itemInfo.packetDeviceList.get(groupPosition).getSsid();
		}

		@Override
		public long getChildId(int groupPosition, int childPosition)
		{
			return CtrlTempSettingActivity.this.itemInfo.packetDeviceList.get(groupPosition).subDevList.get(childPosition).getSlot();
		}

		@Override
		public boolean hasStableIds()
		{
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
		{
			if(convertView == null) {
				convertView = LayoutInflater.from(CtrlTempSettingActivity.this).inflate(R.layout.expandable_listview_parent, parent, false);
			}
			TextView tv = (TextView)convertView.findViewById(R.id.expandable_listview_parent);
			tv.setText(CtrlTempSettingActivity.this.itemInfo.packetDeviceList.get(groupPosition).getName());
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
		{
			if(convertView == null) {
				convertView = LayoutInflater.from(CtrlTempSettingActivity.this).inflate(R.layout.expandable_check_text_child, parent, false);
			}
			final RemoteControl.BaseCtrlItemInfo.SsaSubDevice packet = CtrlTempSettingActivity.this.itemInfo.packetDeviceList.get(groupPosition).subDevList.get(childPosition);
			final CheckBox itemChk = (CheckBox)convertView.findViewById(R.id.item_checkbox);
			TextView tv = (TextView)convertView.findViewById(R.id.item_name);
			final EditText delayEdit = (EditText)convertView.findViewById(R.id.delay_edit);
			itemChk.setChecked(packet.isSelected());
			tv.setText(packet.getName());
			// The shared child layout has a delay field, which this list does not use.
			delayEdit.setVisibility(View.GONE);
			// Tapping anywhere on the row toggles the checkbox and writes the new state into the
			// outlet.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemChk.toggle();
					packet.setSelected(itemChk.isChecked());
				}
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			return true;
		}
	}

	/**
	 * Across all probe devices at most one sub-device is selected, shown as radio buttons: the
	 * trigger.
	 */
	class ProbeAdapter
		extends BaseExpandableListAdapter
	{
		@Override
		public int getGroupCount()
		{
			// Zero groups while nothing is loaded; the other methods rely on that to read itemInfo
			// without a null check.
			return CtrlTempSettingActivity.this.itemInfo == null? 0: CtrlTempSettingActivity.this.itemInfo.probeDeviceList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition)
		{
			return CtrlTempSettingActivity.this.itemInfo.probeDeviceList.get(groupPosition).subDevList.size();
		}

		@Override
		public Object getGroup(int groupPosition)
		{
			return CtrlTempSettingActivity.this.itemInfo.probeDeviceList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition)
		{
			return CtrlTempSettingActivity.this.itemInfo.probeDeviceList.get(groupPosition).subDevList.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition)
		{
			return CtrlTempSettingActivity.this.itemInfo.probeDeviceList.get(groupPosition).getSsid();
		}

		@Override
		public long getChildId(int groupPosition, int childPosition)
		{
			return CtrlTempSettingActivity.this.itemInfo.probeDeviceList.get(groupPosition).subDevList.get(childPosition).getSlot();
		}

		@Override
		public boolean hasStableIds()
		{
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
		{
			if(convertView == null)
				convertView = LayoutInflater.from(CtrlTempSettingActivity.this).inflate(R.layout.expandable_listview_parent, parent, false);
			TextView tv = (TextView)convertView.findViewById(R.id.expandable_listview_parent);
			tv.setText(CtrlTempSettingActivity.this.itemInfo.probeDeviceList.get(groupPosition).getName());
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
		{
			if(convertView == null)
				convertView = LayoutInflater.from(CtrlTempSettingActivity.this).inflate(R.layout.expandable_listview_child, parent, false);

			RadioButton rb = (RadioButton)convertView.findViewById(R.id.expandable_listview_child_radio);
			// The clicked probe is captured here so the row's listener changes the model object
			// rather than the recycled view.
			final RemoteControl.BaseCtrlItemInfo.SsaSubDevice probe = (RemoteControl.BaseCtrlItemInfo.SsaSubDevice)getChild(groupPosition, childPosition);
			// The radio state is always drawn from the model, so after the full notify only the
			// selected probe is shown checked.
			rb.setChecked(probe.isSelected());
			TextView tv = (TextView)convertView.findViewById(R.id.expandable_listview_child_text);
			tv.setText(probe.getName());

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The trigger is one probe: every module's probes are cleared before the clicked
					// probe is set. The full notify then redraws every radio button to match.
					for(RemoteControl.BaseCtrlItemInfo.SsaDevice device : itemInfo.probeDeviceList)
						for(int i = 0; i < device.subDevList.size(); i++)
							device.subDevList.get(i).setSelected(false);
					probe.setSelected(true);
					probeAdapter.notifyDataSetChanged();
				}
			});

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			return true;
		}
	}

	/**
	 * Lists the item's groupList entries as a vertical list with a checkbox per entry; a tap
	 * changes the selection of that entry inside itemInfo.
	 */
	class GroupAdapter
		extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	{
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			return new GroupHolder(LayoutInflater.from(CtrlTempSettingActivity.this).inflate(R.layout.checkbox_text_item, parent, false));
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
		{
			final GroupHolder itemHolder = (GroupHolder)holder;
			// Binding only happens while getItemCount is above 0, which requires itemInfo to be
			// set.
			final RemoteControl.BaseCtrlItemInfo.SsaSubDevice group = itemInfo.groupList.get(position);
			itemHolder.getItemName().setText(group.getName());
			itemHolder.getItemChkbox().setChecked(group.isSelected());
			// Set on every bind because RecyclerView reuses holders for other positions; the
			// toggled box state is copied into the entry.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemHolder.getItemChkbox().toggle();
					group.setSelected(itemHolder.getItemChkbox().isChecked());
				}
			});
		}

		@Override
		public int getItemCount()
		{
			// Zero rows while nothing is loaded.
			return CtrlTempSettingActivity.this.itemInfo == null? 0: CtrlTempSettingActivity.this.itemInfo.groupList.size();
		}

		/**
		 * Holds the checkbox and name views of one row, looked up once when the holder is created.
		 */
		class GroupHolder
			extends RecyclerView.ViewHolder
		{
			private CheckBox itemChkbox;
			private TextView itemName;

			public CheckBox getItemChkbox()
			{
				return this.itemChkbox;
			}

			public TextView getItemName()
			{
				return this.itemName;
			}

			public GroupHolder(View itemView)
			{
				super(itemView);
				this.itemChkbox = (CheckBox)itemView.findViewById(R.id.item_checkbox);
				this.itemName = (TextView)itemView.findViewById(R.id.item_name);
			}
		}
	}
}
