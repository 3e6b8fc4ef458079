/*
 * Edits one outlet group on the remote host: its name and which outlets (sub-devices) belong to
 * it. onResume starts a worker thread that fetches the group chosen by the "ctrl_item_num" extra
 * and posts it as UPDATE_INFO. updateItemView stores that group in itemInfo, which every adapter
 * method and the submit path read. Ticking a row flips the selected flag on the sub-device object
 * itself, so the fetched group also serves as the edit buffer. Submitting checks the name and the
 * selection count, then a worker thread calls submitChange and posts SUBMIT_CHANGE, whose handler
 * reports the outcome and redraws.
 */
package com.dorririx.mysmartstar;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorririx.mysmartstar.RemoteSystem.BaseSystemItemInfo.SsaDevice;
import com.dorririx.mysmartstar.RemoteSystem.BaseSystemItemInfo.SsaSubDevice;
import com.dorririx.mysmartstar.RemoteSystem.SystemOutletGroupInfo;

import java.util.ArrayList;
import java.util.List;

public class SystemOutletGroupSetting extends BaseActivity implements View.OnClickListener {
	private ActivityTitle title;

	private EditText editName;

	private ExpandExpandableListView packetList;

	private BaseExpandableListAdapter packetAdapter;

	private Button btnSubmit;

	/**
	 * Group number taken from the launching intent's "ctrl_item_num" extra, or -1 when the extra
	 * is absent.
	 */
	private int num;

	/**
	 * Last group loaded or returned by a submit. It is null until a fetch succeeds, which is why
	 * getGroupCount reports zero groups and onClick returns early.
	 */
	private SystemOutletGroupInfo itemInfo;

	/**
	 * Message codes for handler: UPDATE_INFO carries a fetched group, and SUBMIT_CHANGE carries
	 * the result of submitChange, where null means failure.
	 */
	public final static int UPDATE_INFO = 1;
	public final static int SUBMIT_CHANGE = 2;

	private ProgressDialog progressDlg;

	private StHandler handler = new StHandler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_INFO:
				updateItemView((SystemOutletGroupInfo) msg.obj);
				break;
			case SUBMIT_CHANGE:
				String toast;
				if (msg.obj != null) {
					toast = getString(R.string.change_success);
					/* 刷新设备的状态信息 */
					updateItemView((SystemOutletGroupInfo) msg.obj);
				} else {
					// On failure the current itemInfo is redrawn, which still holds the name
					// stored in onClick and the user's ticks.
					toast = getString(R.string.change_failed);
					updateItemView(itemInfo);
				}
				// Hands the dialog shown in onClick, together with the result text, to
				// progressDialogCancel.
				progressDialogCancel(progressDlg, toast);
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	/**
	 * Fetches the group off the main thread and posts the result, which may be null, as
	 * UPDATE_INFO, so only handleMessage touches the views.
	 */
	private void updateItemInfo() {
		/* 获取主机插座某组的信息 */
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = UPDATE_INFO;
				msg.obj = RemoteSystem.getSystemGroupItemInfo(num);

				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * A null group is ignored, so a failed fetch leaves both the screen and itemInfo unchanged.
	 * Otherwise itemInfo is replaced before the adapter is notified, because the adapter reads
	 * itemInfo directly. Each device group is then expanded so that all outlet rows are visible.
	 */
	private void updateItemView(SystemOutletGroupInfo info) {
		if (info != null) {
			itemInfo = info;

			title.setTitle(info.getName());
			editName.setText(info.getName());

			packetAdapter.notifyDataSetChanged();

			for (int i = 0; i < itemInfo.packetDeviceList.size(); i++) {
				packetList.expandGroup(i);
			}
		}
	}

	/**
	 * Two-level list over itemInfo: one group per device in packetDeviceList and one child per
	 * sub-device, with ssid and slot used as the ids.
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
				convertView = LayoutInflater.from(SystemOutletGroupSetting.this).inflate(R.layout.expandable_listview_parent, parent, false);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.expandable_listview_parent);
			tv.setText(itemInfo.packetDeviceList.get(groupPosition).getName());

			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(SystemOutletGroupSetting.this).inflate(R.layout.expandable_check_text_child, parent, false);
			}

			final SsaSubDevice packet = itemInfo.packetDeviceList.get(groupPosition).subDevList.get(childPosition);

			final CheckBox itemChk = (CheckBox) convertView.findViewById(R.id.item_checkbox);
			TextView tv = (TextView) convertView.findViewById(R.id.item_name);
			EditText delayEdit = (EditText) convertView.findViewById(R.id.delay_edit);

			// The checkbox is reset from the model's selected flag on every bind, because
			// convertView may be a recycled row that last showed another outlet.
			itemChk.setChecked(packet.isSelected());
			tv.setText(packet.getName());
			// The shared child layout has a delay field, which this screen hides.
			delayEdit.setVisibility(View.GONE);

			// A new listener is set on each bind so that a recycled row toggles the outlet it now
			// shows. The toggle writes straight into the sub-device, and onClick later collects
			// those flags.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_system_outlet_group_setting);

		progressDlg = new ProgressDialog(this);
		progressDlg.setTitle(getString(R.string.prog_dlg_title));
		progressDlg.setMessage(getString(R.string.changing));
		progressDlg.setCancelable(false);

		num = getIntent().getIntExtra("ctrl_item_num", -1);

		title = (ActivityTitle) findViewById(R.id.title);
		editName = (EditText) findViewById(R.id.name_edit);

		packetList = (ExpandExpandableListView) findViewById(R.id.packet_listview);
		packetAdapter = new PacketAdapter();
		packetList.setAdapter(packetAdapter);

		btnSubmit = (Button) findViewById(R.id.submit_button);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Nothing to submit until the group has loaded.
		if (itemInfo == null) {
			return;
		}
		String name;
		name = editName.getText().toString();

		// A rejected name moves focus back to the field and nothing is sent.
		if (!RemoteCtrl.checkName(name)) {
			editName.requestFocus();
			editName.requestFocusFromTouch();
			Toast.makeText(this, getString(R.string.CONFIGURE_ATTRIBUTES_JDIALOG_ERROR_PROMPT_MESSAGE_NAME), Toast.LENGTH_SHORT).show();
		} else {
			// The name is stored on itemInfo at this point, before the count check below.
			itemInfo.setName(name);
			/* 取得当前选择的所有插座 */
			List<SsaSubDevice> list = new ArrayList<SsaSubDevice>();
			for (SsaDevice device : itemInfo.packetDeviceList) {
				for (SsaSubDevice packet : device.subDevList) {
					if (packet.isSelected()) {
						list.add(packet);
					}
				}
			}

			// Selected outlets are counted across all devices; for example, 3 on one device and 6
			// on another give 9. Any total above MAX_POWER_PACKET_SIZE only shows a toast, and
			// nothing is sent.
			if (list.size() > SystemOutletGroupInfo.MAX_POWER_PACKET_SIZE) {
				String toast = getString(R.string.SOCKET_OUTLET_JDIALOG_ERROR_PROMPT_MESSAGE_BEFORE) + "8"
						+ getString(R.string.count_str) + getString(R.string.outlet_str);
				Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
			} else {
				// The dialog cannot be cancelled, so it stays up until the SUBMIT_CHANGE message
				// arrives.
				progressDlg.show();
				/* 发送命令修改 */
				new Thread(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = SUBMIT_CHANGE;
						// Sends itemInfo as edited. The return value is the refreshed group, or
						// null, which handleMessage treats as failure.
						msg.obj = itemInfo.submitChange();

						handler.sendMessage(msg);
					}
				}).start();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every resume, so a successful fetch replaces any unsaved ticks with the
		// host's current state.
		updateItemInfo();
	}
}
