/*
 * Shows the alarm tab as a three-column grid with pull to refresh. A refresh starts a new thread
 * that calls RemoteAlarm.refreshAlarmsList and posts the list as a REFRESH_LIST_ITEMS message; the
 * handler then stops the spinner and gives the list to the adapter. onActivityCreated must set up
 * the layout and adapter first, and onResume starts a refresh each time the fragment is shown.
 */
package com.dorririx.mysmartstar;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class AlarmFragment extends Fragment {

    private TitleRecyclerLayout recyclerLayout;

    public static final int REFRESH_LIST_ITEMS = 1;

    /**
     * Built with no looper argument, so it runs messages on the thread that creates the fragment,
     * keeping view updates off the worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_LIST_ITEMS:
                    // Unchecked cast; a null list from the refresh shows as zero rows.
                    updateListView((List<RemoteAlarm.SsaAlarmItem>) msg.obj);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    private void updateItemList() {
        // Each refresh gets its own thread, so overlapping refreshes each post a message and the
        // last to arrive sets the list.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = REFRESH_LIST_ITEMS;
                msg.obj = RemoteAlarm.refreshAlarmsList();

                handler.sendMessage(msg);
            }
        }).start();
    }

    private void updateListView(List<RemoteAlarm.SsaAlarmItem> listItem) {
        recyclerLayout.setRefreshing(false);
        AlarmItemAdapter adapter = (AlarmItemAdapter) recyclerLayout.getAdapter();
        adapter.setListItem(listItem);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_alarm, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Looked up in the activity's views, not the fragment's own, so the id must resolve there
        // by now.
        recyclerLayout = (TitleRecyclerLayout)getActivity().findViewById(R.id.title_recycler_layout_for_alarm);
        recyclerLayout.setTitle(getActivity().getString(R.string.tab_alarm));
        recyclerLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateItemList();
            }
        });
        recyclerLayout.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        recyclerLayout.addItemDecoration(new DividerGridItemDecoration(getActivity()));
        recyclerLayout.setItemAnimator(new DefaultItemAnimator());
        recyclerLayout.setAdapter(new AlarmItemAdapter(getActivity()));
    }

    @Override
    public void onResume() {
        super.onResume();

        recyclerLayout.setRefreshing(true);
        updateItemList();
    }
}
