/*
 * Shows the device list and keeps it refreshed from the remote side. Each load runs
 * RemoteCtrl.deviceListInit on a new thread, stores the result in deviceList and posts
 * REFRESH_DEVICES. The handler then hands that list to the adapter and stops the refresh spinner.
 * Loads start on resume, on pull-to-refresh and while scrolling, and tapping a row opens the
 * activity class the row names.
 */
package com.dorririx.mysmartstar;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public class DeviceFragment extends Fragment {
    public static final int REFRESH_DEVICES = 1;
    private RecyclerView recyclerView;
    /**
     * Set while a scroll-started load runs, so further scroll events do not start more threads
     * until it finishes.
     */
    private boolean isLoading = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Written by the loader thread and read by the handler when the message is handled, so the
     * view gets the list most recently stored.
     */
    private List<SsaDeviceInfo> deviceList = null;
    private StHandler handler = new StHandler() {
        @Override
        public void handleMessage(Message msg) {
           switch (msg.what) {
                case REFRESH_DEVICES:
                    updateDeviceListView(deviceList);
                    break;
                default:
                    super.handleMessage(msg);
           }
        }
    };

    private void updateDevicesList() {
        // Runs off the main thread; each caller starts a new Thread for it.
        deviceList = RemoteCtrl.deviceListInit();

        Message msg = new Message();
        msg.what = REFRESH_DEVICES;
        handler.sendMessage(msg);
    }

    private void updateDeviceListView(List<SsaDeviceInfo> deviceList) {
        DevicesAdapter devicesAdapter = (DevicesAdapter)recyclerView.getAdapter();
        devicesAdapter.setListItems(deviceList);
        devicesAdapter.notifyDataSetChanged2();

        // Ends the spinner turned on in onCreateView or by a pull gesture.
        swipeRefreshLayout.setRefreshing(false);
    }

    private void initViews(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.device_swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // The spinner's end offset is 24 dp converted to pixels, e.g. 48 px at a density of 2.0.
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));

        // 下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        updateDevicesList();
                    }
                }).start();
            }
        });

        recyclerView = (RecyclerView)view.findViewById(R.id.device_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        final DevicesAdapter devicesAdapter = new DevicesAdapter(getActivity(), recyclerView, new LinkedList<SsaDeviceInfo>(), new SsaDeviceInfo(null));
        recyclerView.setAdapter(devicesAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(new OnListViewScrollListener() {

            @Override
            public void onScrolled2(RecyclerView recyclerView, int dx, int dy) {
                // During a pull refresh a scroll only notifies a removal at the position equal to
                // the item count; otherwise it starts one background load if none is running.
                boolean isRefreshing = swipeRefreshLayout.isRefreshing();
                if (isRefreshing) {
                    devicesAdapter.notifyItemRemoved(devicesAdapter.getItemCount());
                } else if (!isLoading) {
                    isLoading = true;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            updateDevicesList();
                            // Cleared once updateDevicesList returns, which is after the message
                            // is queued, not after the view updates.
                            isLoading = false;
                        }
                    }).start();
                }
            }
        });

        devicesAdapter.setOnItemClickListener(new RecyclerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                List<SsaDeviceInfo> deviceInfoList = devicesAdapter.getListItems();
                SsaDeviceInfo di = deviceInfoList.get(position);
                // Each row carries the activity class to launch and passes its own JSON as the
                // "device_info" extra.
                Intent mainIntent = new Intent(getActivity(), di.activityCls);
                mainIntent.putExtra("device_info", di.getJSonString());
                DeviceFragment.this.startActivity(mainIntent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                StLog.d("onItemLongClick", "" + position);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device, container,false);

        initViews(view);

        // The spinner is on from the start; the first load from onResume turns it off.
        swipeRefreshLayout.setRefreshing(true);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        new Thread(new Runnable() {
            @Override
            public void run() {
                updateDevicesList();
            }
        }).start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title view is looked up in the fragment's own layout, which getView returns only
        // after onCreateView has built it.
        ActivityTitle activityTitle = (ActivityTitle)getView().findViewById(R.id.title);
        activityTitle.setTitle(getString(R.string.tab_device));
    }
}
