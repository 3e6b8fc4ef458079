/*
 * An abstract Android screen for editing one alarm setting. Subclasses supply four things: a bit
 * mask of rows to show, a fetch, a form check and a submit. onResume starts the fetch on a worker
 * thread, and the result comes back through the handler as UPDATE_ALARM_INFO. It is stored in
 * settingInfo and written into the enabled rows by updateAlarmView. A submit click runs
 * checkSettings, then submitSetting on a worker thread; the SUBMIT_SETTING message closes the
 * progress dialog with a toast and starts a new fetch. The chosen probe is kept as group/child
 * positions plus its radio button, which the child-click listener, the probe adapter and
 * updateAlarmView all read and reset.
 */
package com.dorririx.mysmartstar;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Set;

/**
 * Widgets of a row whose SHOW_ bit is clear are never looked up, so their fields stay null; a
 * subclass must only read the getters of rows its mask turns on.
 */
abstract class AlarmSettingActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Message codes for the handler: UPDATE_ALARM_INFO carries the fetched setting (or null) in
	 * obj; SUBMIT_SETTING carries 1 in arg1 on success and 0 otherwise.
	 */
	public static final int UPDATE_ALARM_INFO	= 1;
	public static final int SUBMIT_SETTING		= 2;
	
	// 各個需要顯示的內容
	public final static int	SHOW_PROBE			= 1;
	/**
	 * Each flag is its own bit, so they combine with |: SHOW_PROBE | SHOW_BOUND is 1 | 2 = 3, and
	 * each test (mask & FLAG) == FLAG picks out one row.
	 */
	public final static int	SHOW_BOUND			= 2;
	public final static int	SHOW_CONDITION		= 4;
	public final static int	SHOW_POWER_MODE		= 8;
	public final static int SHOW_SELECT_ITEM	= 16;
	
	/**
	 * Stays null until a fetch returns a setting. The adapters and getSelectedProbe treat null as
	 * "nothing loaded".
	 */
	private RemoteAlarm.SsaBaseAlarmSetting	settingInfo;
	/**
	 * Control numbers (getNum), not positions, of the ticked entries in the select-item list.
	 * updateAlarmView assigns the loaded setting's own set here, so ticks change that same set
	 * object.
	 */
	private Set<Integer>					checkedItems;

	private ProgressDialog					progressDialog;
	
	private ActivityTitle					title;
	private EditText						nameEdit;
	private ExpandExpandableListView		probeList;
	private CheckBoxTextAdapter				selectItemAdapter;
	private ProbeListViewAdapter			probeListAdapter;
	private EditText						upperEdit;
	private EditText						lowerEdit;
	private TextView						upperText;
	private TextView						lowerText;
	private RadioGroup						alarmCondition;
	private RadioGroup						powerMode;
	private CheckBox						buzzerChkBox;
	private CheckBox						emailChkBox;
	private Button							submitBtn;
	
	private LinearLayout					rowProbe;
	private LinearLayout					rowBound;
	private LinearLayout					rowCondition;
	private LinearLayout					rowPowerMode;
	private LinearLayout					rowSelectItem;
	private RecyclerView	                selectItemList;
	
	/**
	 * Position of the chosen probe in the expandable list; -1 in either field means nothing is
	 * chosen, which makes getSelectedProbe return null and the ssid and slot getters return -1.
	 */
	private int groupPosition       = -1;
	private int childPosition       = -1;
	/**
	 * Radio button of the chosen child as last drawn, kept so the next click can uncheck it; null
	 * when nothing is chosen or the chosen group was collapsed.
	 */
	private RadioButton rb          = null;
	
	/**
	 * Worker threads post their results here, and handleMessage makes the view and field changes.
	 */
	private StHandler handler = new StHandler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case UPDATE_ALARM_INFO:	// 更新報警的設定
				
				// The adapters read settingInfo directly, so it must be replaced before
				// updateAlarmView notifies them. A failed fetch (null) changes nothing.
				if (msg.obj != null) {
					settingInfo = (RemoteAlarm.SsaBaseAlarmSetting)msg.obj;
					updateAlarmView();
				}
				
				break;
			case SUBMIT_SETTING:	// 提交設定完畢
				String strToast;
				// arg1 is 1 only when submitSetting returned true.
				if (msg.arg1 == 1) {
					strToast = getString(R.string.change_success);	
				} else {
					strToast = getString(R.string.change_failed);	
				}
								
				// Fetch again after either outcome so the form shows what the server now holds.
				progressDialogCancel(progressDialog, strToast);
				updateAlarmDetailSetting();
			default:
				super.handleMessage(msg);
			}
		}
	};
	
	/**
	 * Resolves the stored positions through the adapter to the chosen sub-device of
	 * settingInfo.listProbes. The positions index the current lists, so updateAlarmView resets
	 * them whenever settingInfo is replaced.
	 */
	public RemoteAlarm.SsaDevice getSelectedProbe() {
		if (settingInfo == null || groupPosition < 0 || childPosition < 0) {
			return null;
		}
		
		return (RemoteAlarm.SsaDevice)this.probeListAdapter.getChild(groupPosition, childPosition);
	}
	
	/**
	 * Returns -1 when no probe is chosen; subclasses pass the value on to the submit call as it
	 * is.
	 */
	public int getSelectedProbeSsid() {
		RemoteAlarm.SsaDevice probe = this.getSelectedProbe();
		
		if (probe == null) {
			return -1;
		} else {
			return probe.getSsid();
		}
	}
	
	public int getSelectedProbeSlot() {
		RemoteAlarm.SsaDevice probe = this.getSelectedProbe();
		
		if (probe == null) {
			return -1;
		} else {
			return probe.getSlot();
		}
	}
	
	public RemoteAlarm.SsaBaseAlarmSetting getSettingInfo() {
		return this.settingInfo;
	}
	
	public EditText getNameEdit() {
		return this.nameEdit;
	}
	
	public ExpandableListView getProbeList() {
		return this.probeList;
	}
	
	public ProbeListViewAdapter getProbeListAdapter() {
		return this.probeListAdapter;
	}
	
	public Handler getHandler() {
		return this.handler;
	}
	
	public EditText getUpperEdit() {
		return this.upperEdit;
	}
	
	public EditText getLowerEdit() {
		return this.lowerEdit;
	}
	
	public RadioGroup getAlarmCondition() {
		return this.alarmCondition;
	}
	
	public RadioGroup getPowerMode() {
		return this.powerMode;
	}

	/**
	 * Returns the live set, not a copy; it is null until a setting with select items has loaded.
	 */
	public Set<Integer> getCheckedItems() {
		return this.checkedItems;
	}
	
	public CheckBox getBuzzerChkBox() {
		return this.buzzerChkBox;
	}
	
	public CheckBox getEmailChkBox() {
		return this.emailChkBox;
	}
	
	// 從服務器端獲取資訊
	private void updateAlarmDetailSetting() {
		// Fetch off the UI thread. A null result leaves settingInfo and the views as they were.
		new Thread (new Runnable() {
			public void run() {
				Message msg = new Message();
				msg.what = UPDATE_ALARM_INFO;
				// getAlarmDetailSetting runs on this worker thread, so a subclass's fetch must not
				// touch views.
				msg.obj  = getAlarmDetailSetting();				
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	// 將當前的資訊顯示在視圖上
	private void updateAlarmView() {
		// Writes settingInfo into each enabled row; rows whose bit is clear are skipped because
		// their widget fields are null.
		if (settingInfo != null) {
			title.setTitle(settingInfo.getName());
			nameEdit.setText(settingInfo.getName());
			
			if ((getShowMask() & SHOW_PROBE) == SHOW_PROBE) {
				
				// Notify first so the list's groups match the new listProbes before groups are
				// collapsed and expanded by index below.
				probeListAdapter.notifyDataSetChanged();
				
				// Drop the old choice, because positions from the previous setting may not exist
				// in the new lists.
				groupPosition = -1;
				childPosition = -1;
				
				rb = null;
				
				// Collapses every group and finds the group whose ssid equals usingProbe's, then
				// its child with the same slot. Example: group ssids [5, 7] and usingProbe ssid 7,
				// slot 2, with child slots [1, 2], give groupPosition 1 and childPosition 1. If
				// the ssid matches but no slot does, childPosition stays -1 and no probe counts as
				// chosen; on duplicate matches the last one wins.
				for (int i = 0; i < settingInfo.listProbes.size(); i++) {
					
					probeList.collapseGroup(i);
					
					if (settingInfo.usingProbe != null) {
						RemoteAlarm.SsaDevice device = settingInfo.listProbes.get(i);
						
						if (device.getSsid() == settingInfo.usingProbe.getSsid()) {
							
							groupPosition = i;
							
							for (int j = 0; j < device.listSubDevices.size(); j++) {
								RemoteAlarm.SsaDevice probe = device.listSubDevices.get(j);
								
								if (probe.getSlot() == settingInfo.usingProbe.getSlot()) {
									childPosition = j;
								}
							}
						}
						
					}
				}
				
				// Expanding the found group lets getChildView draw its radio checked and store it
				// in rb.
				if (groupPosition > -1) {
                    probeList.expandGroup(groupPosition);
                }
			}

			if ((getShowMask() & SHOW_BOUND) == SHOW_BOUND) {
				upperEdit.setText(settingInfo.getUp());
				upperText.setText(settingInfo.getUnit());
				lowerEdit.setText(settingInfo.getDown());
				lowerText.setText(settingInfo.getUnit());
			}
			
			if ((getShowMask() & SHOW_CONDITION) == SHOW_CONDITION) {
				// The condition is kept in the upper value: 0 checks the empty button, any other
				// integer the full one.
				alarmCondition.clearCheck();
				
				if (Integer.parseInt(settingInfo.getUp()) == 0) {
					alarmCondition.check(R.id.radio_water_empty);
				} else {
					alarmCondition.check(R.id.radio_water_full);
				}
			}
			
			if ((getShowMask() & SHOW_POWER_MODE) == SHOW_POWER_MODE) {
				// clearCheck first so that no button stays checked when neither flag is set; if
				// both are set, off wins because it is checked last.
				powerMode.clearCheck();
				
				if ((settingInfo.getOn()) == true) {
					powerMode.check(R.id.mode_on);	
				}
				
				if ((settingInfo.getOff()) == true) {
					powerMode.check(R.id.mode_off);	
				}
			}
			
			if ((getShowMask() & SHOW_SELECT_ITEM) == SHOW_SELECT_ITEM) {
				// A mask with SHOW_SELECT_ITEM needs getAlarmDetailSetting to return an
				// SsaErrorAlarmSetting, or this cast throws ClassCastException.
				selectItemAdapter.notifyDataSetChanged();
				
				if (settingInfo != null) {
					RemoteAlarm.SsaErrorAlarmSetting info = (RemoteAlarm.SsaErrorAlarmSetting)settingInfo;
					checkedItems = info.checkedItems;
				}				
			}

			// Buzzer and email rows are always shown, so they are set whatever the mask.
			buzzerChkBox.setChecked(settingInfo.getSound());
			emailChkBox.setChecked(settingInfo.getEmail());
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 隱藏系統自帶的TitleBar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// requestWindowFeature has to run before setContentView, so the title bar is hidden first.
		setContentView(R.layout.activity_alarm_setting);
		
		// Not cancelable, so Back does not close it while a submit is running; the SUBMIT_SETTING
		// message closes it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(getString(R.string.prog_dlg_title));
		progressDialog.setMessage(getString(R.string.changing));
		progressDialog.setCancelable(false);
		
		title		= (ActivityTitle)findViewById(R.id.title);
		nameEdit	= (EditText)findViewById(R.id.name_edit);
		rowProbe	= (LinearLayout)findViewById(R.id.probe_row);	
		rowBound	= (LinearLayout)findViewById(R.id.bound_row);
		rowCondition= (LinearLayout)findViewById(R.id.alarm_conditon_row);
		rowPowerMode= (LinearLayout)findViewById(R.id.power_mode_row);
		rowSelectItem = (LinearLayout)findViewById(R.id.water_replenishment_row);
		buzzerChkBox= (CheckBox)findViewById(R.id.check_buzzer);
		emailChkBox	= (CheckBox)findViewById(R.id.check_email);
		submitBtn	= (Button)findViewById(R.id.submit_button);
		
		// Until the first fetch returns, the title and name field show the name passed in the
		// intent.
		title.setTitle(getIntent().getStringExtra("alarm_item_name"));
		
		nameEdit.setText(getIntent().getStringExtra("alarm_item_name"));
		
		// Each row is made visible, and its widgets are looked up, only when its bit is in the
		// mask.
		if ((getShowMask() & SHOW_PROBE) == SHOW_PROBE) {
			rowProbe.setVisibility(LinearLayout.VISIBLE);			
			probeList = (ExpandExpandableListView)findViewById(R.id.probe_listview);
			probeListAdapter = new ProbeListViewAdapter();
			probeList.setAdapter(probeListAdapter);
			probeList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {				
				@Override
				public boolean onChildClick(ExpandableListView parent, View v,
						int groupPosition, int childPosition, long id) {
					// Uncheck the previous choice, store the new positions, then check the clicked
					// radio; returning true marks the click as handled.
					if (rb != null) {
                        rb.setChecked(false);
                    }
					
					AlarmSettingActivity.this.groupPosition = groupPosition;
                    AlarmSettingActivity.this.childPosition = childPosition;
                    
                    rb = (RadioButton)v.findViewById(R.id.expandable_listview_child_radio);
                    rb.setChecked(true);
					
					return true;
				}
			});
		}
		
		if ((getShowMask() & SHOW_BOUND) == SHOW_BOUND) {
			rowBound.setVisibility(LinearLayout.VISIBLE);
			upperEdit = (EditText)findViewById(R.id.upper_limit_edit);
			upperText = (TextView)findViewById(R.id.upper_limit_unit);
			lowerEdit = (EditText)findViewById(R.id.lower_limit_edit);
			lowerText = (TextView)findViewById(R.id.lower_limit_unit);
		}
		
		if ((getShowMask() & SHOW_CONDITION) == SHOW_CONDITION) {
			rowCondition.setVisibility(LinearLayout.VISIBLE);
			alarmCondition = (RadioGroup)findViewById(R.id.alarm_conditon);
		}
		
		if ((getShowMask() & SHOW_POWER_MODE) == SHOW_POWER_MODE) {
			rowPowerMode.setVisibility(LinearLayout.VISIBLE);
			powerMode = (RadioGroup)findViewById(R.id.power_mode);				
			// Index 0 of the string array labels the on button and index 1 the off button.
			String[] modeStr = getResources().getStringArray(R.array.power_alarm_type_str);
			
			RadioButton rbOn = (RadioButton)findViewById(R.id.mode_on);
			rbOn.setText(modeStr[0]);
			RadioButton rbOff = (RadioButton)findViewById(R.id.mode_off);
			rbOff.setText(modeStr[1]);			
		}
		
		if ((getShowMask() & SHOW_SELECT_ITEM) == SHOW_SELECT_ITEM) {
			rowSelectItem.setVisibility(LinearLayout.VISIBLE);
			selectItemList = (RecyclerView)findViewById(R.id.select_item_listview);
			selectItemList.setLayoutManager(new LinearLayoutManager(this));
			selectItemAdapter = new CheckBoxTextAdapter();
			selectItemList.setAdapter(selectItemAdapter);
			selectItemList.setItemAnimator(new DefaultItemAnimator());
			
			selectItemList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
		}
		
		submitBtn.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fetches on every resume, so coming back to this screen reloads the setting from the
		// server.
		updateAlarmDetailSetting();
	}

	@Override
	public void onClick(View v) {
		// Nothing to submit until the setting has loaded. checkSettings shows its own toast on
		// failure; only a passing check starts the submit.
		if (settingInfo == null) {
			return;
		}
		// checkSettings runs on the UI thread and shows its own toasts; only submitSetting runs on
		// the worker.
		if (checkSettings() == true) {
        	progressDialog.show();
        	new Thread(new Runnable() {
				public void run() {
					boolean result = submitSetting();
					Message msg = new Message();
					msg.what = SUBMIT_SETTING;
					msg.arg1 = (result == true)? 1 : 0;
					handler.sendMessage(msg);
				}
			}).start();
        }
	}
	
	/**
	 * A limit field's value. Text that is no number, such as "-" or ".", gives outOfRange, so the
	 * limit check shows its toast.
	 */
	public static double parseLimit(String text, double outOfRange) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return outOfRange;
		}
	}

	/**
	 * A name passes if it is not empty, has none of the nine listed characters, and is under 32
	 * bytes in the default charset. Example: "Tank 1" is 6 bytes and passes; "a/b" fails on '/'. A
	 * character that takes several bytes counts several times, so fewer than 32 characters can
	 * still fail.
	 */
	public boolean checkName(String name) {
		boolean result = false;
    	Character[] invalidChars = { '\'', '\"', '\\', '/', '?', '&', '*', '=', '+' };
    	
    	if (name.length() == 0) {
    		return result;
    	} else {
    		for (Character ch : invalidChars) {
    			if (name.indexOf(ch) != -1) {
    				return result;
    			}
    		}
    	}
    	
    	if (name.getBytes().length >= 32) {
    		return result;
    	} else {
    		result = true;
    	}
    	
		return result;
	}
	
	/**
	 * Groups are settingInfo.listProbes and children are each group's listSubDevices; group ids
	 * are ssids and child ids are slots, declared stable. Only getGroupCount checks for null
	 * settingInfo; while it returns 0 the list asks for no groups or children.
	 */
	class ProbeListViewAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return settingInfo == null ? 0 : settingInfo.listProbes.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return settingInfo.listProbes.get(groupPosition).listSubDevices.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return settingInfo.listProbes.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
        	return settingInfo.listProbes.get(groupPosition).listSubDevices.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return settingInfo.listProbes.get(groupPosition).getSsid();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
        	return settingInfo.listProbes.get(groupPosition).listSubDevices.get(childPosition).getSlot();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(StApplication.getContext()).inflate(R.layout.expandable_listview_parent, parent, false);
            }

            TextView tv = (TextView) convertView.findViewById(R.id.expandable_listview_parent);
            tv.setText(settingInfo.listProbes.get(groupPosition).getName());

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(StApplication.getContext()).inflate(R.layout.expandable_listview_child, parent, false);
            }

            RadioButton rb = (RadioButton)convertView.findViewById(R.id.expandable_listview_child_radio);
            RemoteAlarm.SsaDevice probe = (RemoteAlarm.SsaDevice)getChild(groupPosition, childPosition);
            // Checks the radio of the stored choice and remembers it in rb for the next click; any
            // other row, including a recycled view, is unchecked.
            if (groupPosition == AlarmSettingActivity.this.groupPosition && childPosition == AlarmSettingActivity.this.childPosition) {
                rb.setChecked(true);
                AlarmSettingActivity.this.rb = rb;
            } else {
                rb.setChecked(false);
            }

            TextView tv = (TextView) convertView.findViewById(R.id.expandable_listview_child_text);
            tv.setText(probe.getName());
            
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {
            super.onGroupCollapsed(groupPosition);

            // Collapsing the chosen group drops rb, since its view may be reused elsewhere. The
            // positions stay, so the choice is drawn again when the group expands.
            if (AlarmSettingActivity.this.groupPosition == groupPosition) {
                rb = null;
            }
        }
    }
	
	/**
	 * One row per entry of the loaded error-alarm setting's listProbes; each box is ticked when
	 * the entry's getNum is in checkedItems.
	 */
	class CheckBoxTextAdapter extends RecyclerView.Adapter<CheckBoxTextHolder> {

		@Override
		public CheckBoxTextHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			return new CheckBoxTextHolder(LayoutInflater.from(AlarmSettingActivity.this).inflate(R.layout.checkbox_text_item, parent, false));
		}

		@Override
		public void onBindViewHolder(final CheckBoxTextHolder holder,
				final int position) {
			// Reached only after settingInfo has loaded, since getItemCount returns 0 before then.
			RemoteAlarm.SsaErrorAlarmSetting info = (RemoteAlarm.SsaErrorAlarmSetting)settingInfo;
			final RemoteAlarm.SsaDevice device = info.listProbes.get(position);
			holder.getItemName().setText(device.getName());
			holder.getItemCheckbox().setChecked(checkedItems.contains(device.getNum()));
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Toggle the box first, then mirror its new state in checkedItems, which holds
					// control numbers, not list positions.
					holder.getItemCheckbox().toggle();
					
					if (holder.getItemCheckbox().isChecked() == true) {
						checkedItems.add(device.getNum());
					} else {
						checkedItems.remove(device.getNum());
					}
				}
			});
		}

		@Override
		public int getItemCount() {
			return settingInfo == null ? 0 : settingInfo.listProbes.size();
		}
		
	}
	
	/**
	 * Holds the row's checkbox and name views, looked up once when the holder is made.
	 */
	class CheckBoxTextHolder extends RecyclerView.ViewHolder {
		private CheckBox itemCheckbox;
		private TextView itemName;
		
		public CheckBox getItemCheckbox() {
			return this.itemCheckbox;
		}
		
		public TextView getItemName() {
			return this.itemName;
		}
		
		public CheckBoxTextHolder(View itemView) {
			super(itemView);
			
			this.itemCheckbox = (CheckBox)itemView.findViewById(R.id.item_checkbox);
			this.itemName = (TextView)itemView.findViewById(R.id.item_name);
		}
		
	}
	
	/**
	 * Subclass hooks. getAlarmDetailSetting runs on a worker thread, and a null result leaves the
	 * screen unchanged. getShowMask is read in onCreate and on every update, so it must give the
	 * same value each time. checkSettings runs on the UI thread and returns false to stop a
	 * submit. submitSetting runs on a worker thread and returns success.
	 */
	abstract public RemoteAlarm.SsaBaseAlarmSetting getAlarmDetailSetting();
	abstract public int getShowMask();
	abstract public boolean checkSettings();
	abstract public boolean submitSetting();
}
