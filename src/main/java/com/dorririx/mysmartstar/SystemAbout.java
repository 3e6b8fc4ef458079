/*
 * Shows a read-only, grouped list of system information in an expandable list. Each onResume
 * starts a worker thread that calls RemoteSystem.refreshSystemAbout and posts the result as an
 * UPDATE_INFO message to hander. handleMessage passes it to updateViewByInfo, which stores it in
 * itemInfos and tells AboutAdapter to redraw. AboutAdapter reads itemInfos on every call: groups
 * are the entries of itemInfos.infoList and children are each entry's infos pairs. Group clicks
 * are handled so that at most one group stays expanded once data has arrived.
 */
package com.dorririx.mysmartstar;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dorririx.mysmartstar.RemoteSystem.AboutSystemInfo;

public class SystemAbout extends BaseActivity {

	public static final int UPDATE_INFO = 1;

	private ActivityTitle title;
	private ExpandExpandableListView aboutListView;

	private AboutAdapter aboutAdapter;

	/**
	 * Reads the outer itemInfos field directly rather than holding its own copy, and reports zero
	 * groups until the first non-null refresh result is stored.
	 */
	class AboutAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return itemInfos == null ? 0 : itemInfos.infoList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return itemInfos.infoList.get(groupPosition).infos.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return itemInfos.infoList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return itemInfos.infoList.get(groupPosition).infos
					.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Puts the group in the upper bits and the child in the lower 16 bits, so group 2,
			// child 5 gives 131072 + 5 = 131077; ids stay distinct while childPosition is below
			// 65536.
			return (groupPosition << 16) + childPosition;
		}

		@Override
		public boolean hasStableIds() {
			// The ids above come only from positions, so the same position always yields the same
			// id.
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A new row is inflated only when the list offers no recycled one; a recycled row is
			// reused and only its text is replaced.
			if (convertView == null) {
				convertView = LayoutInflater.from(SystemAbout.this).inflate(
						R.layout.expandable_listview_parent, parent, false);
			}

			TextView tv = (TextView) convertView
					.findViewById(R.id.expandable_listview_parent);
			tv.setText(itemInfos.infoList.get(groupPosition).name);

			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(SystemAbout.this).inflate(
						R.layout.expandable_text_text_item, parent, false);
			}

			TextView name = (TextView) convertView.findViewById(R.id.item_key);
			TextView value = (TextView) convertView
					.findViewById(R.id.item_value);
			// The pair's first value becomes the label and its second becomes the value text.
			name.setText(itemInfos.infoList.get(groupPosition).infos.get(
					childPosition).first);
			value.setText(itemInfos.infoList.get(groupPosition).infos.get(
					childPosition).second);

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	/**
	 * Last non-null result of a refresh; stays null until one arrives.
	 */
	private AboutSystemInfo itemInfos;
	/**
	 * Receives the worker thread's result, so the adapter and list are changed in handleMessage
	 * rather than on the worker thread.
	 */
	private StHandler hander = new StHandler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE_INFO:
				updateViewByInfo((AboutSystemInfo) msg.obj);
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_system_about);

		title = (ActivityTitle) findViewById(R.id.activtiy_title);
		title.setTitle(getIntent().getStringExtra("title"));

		aboutListView = (ExpandExpandableListView) findViewById(R.id.about_listview);
		aboutAdapter = new AboutAdapter();
		aboutListView.setAdapter(aboutAdapter);
		aboutListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Returning false before any data exists leaves the click to the list's
						// default handling.
						if (itemInfos == null)
							return false;

						// keep only the clicked group expanded
						for (int i = 0; i < itemInfos.infoList.size(); i++) {
							aboutListView.collapseGroup(i);
						}
						aboutListView.expandGroup(groupPosition);
						// Returning true consumes the click, so the default toggle does not run
						// and clicking an already expanded group keeps it expanded.
						return true;

					}

				});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Refetches on every resume, so returning to this screen reloads the information.
		refreshInfo();
	}

	private void refreshInfo() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = UPDATE_INFO;
				msg.obj = RemoteSystem.refreshSystemAbout();
				hander.sendMessage(msg);
			}
		}).start();
	}

	private void updateViewByInfo(AboutSystemInfo info) {
		// A null result leaves the previously shown data in place.
		if (info != null) {
			itemInfos = info;
			aboutAdapter.notifyDataSetChanged();
		}
	}
}
