/*
 * Shows the monitor tab as a pull-to-refresh list of SsaMonitor readings. Each refresh runs
 * RemoteCtrl.refreshMonitorInfo on a new background thread and posts the result to handler, which
 * replaces monitorList and tells the adapter to redraw. The inner adapter reads monitorList
 * directly, so it shows whatever the last non-null refresh delivered. onResume starts a refresh
 * with the spinner on and uses recyclerLayout, so it depends on onActivityCreated having set that
 * field first.
 */
package com.dorririx.mysmartstar;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.joanzapata.iconify.IconDrawable;

import java.util.List;

public class MonitorFragment extends Fragment {
    public static final int REFRESH_LIST_ITEMS = 1;

    private TitleRecyclerLayout recyclerLayout = null;

    /**
     * Replaced whole rather than changed in place, and null until the first successful refresh,
     * which the adapter counts as zero rows.
     */
    private List<SsaMonitor> monitorList;

    // 处理handler函数
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what){
                case REFRESH_LIST_ITEMS:
                    updateListView((List<SsaMonitor>)msg.obj);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    private void updateItemList(){
        // Each call starts a new thread, so overlapping refreshes each post their own message and
        // the one handled last sets the list.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                android.os.Message msg = new android.os.Message();
                msg.what = REFRESH_LIST_ITEMS;
                msg.obj = RemoteCtrl.refreshMonitorInfo();
                handler.sendMessage(msg);
            }
        });
        thread.start();
    }

    private void updateListView(List<SsaMonitor> listItem) {
        recyclerLayout.setRefreshing(false);
        // On a null result the old list stays on screen and only the spinner is turned off.
        if (listItem != null) {
            monitorList = listItem;
            recyclerLayout.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_monitor, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 初始化视图
        recyclerLayout = (TitleRecyclerLayout)getActivity().findViewById(R.id.title_recycler_layout_for_monitor);
        recyclerLayout.setTitle(getActivity().getString(R.string.tab_monitor));

        recyclerLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateItemList();
                // The spinner is turned off at once here, and the list itself changes later, when
                // the worker's message reaches the handler.
                recyclerLayout.setRefreshing(false);
            }
        });

        recyclerLayout.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerLayout.addItemDecoration(new DividerGridItemDecoration(getActivity()));
        recyclerLayout.setItemAnimator(new DefaultItemAnimator());

        MonitorItemAdapter adapter = new MonitorItemAdapter();
        recyclerLayout.setAdapter(adapter);
        // On first creation monitorList is still null, so this pass shows no rows.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();

        recyclerLayout.setRefreshing(true);
        updateItemList();
    }

    class MonitorItemAdapter extends RecyclerView.Adapter<MonitorItemHolder> {

        @Override
        public MonitorItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MonitorItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.monitor_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MonitorItemHolder holder, int position) {
            SsaMonitor monitor = monitorList.get(position);

            // The glyph comes from the monitor and the tint from StIcon, and parseColor below
            // throws on a background string it cannot read.
            IconDrawable imageIcon = new IconDrawable(holder.getItemImage().getContext(), monitor.getImageId());
            imageIcon.color(StIcon.ICON_COLOR);

            holder.getItemImage().setBackgroundColor(Color.parseColor(monitor.getImageColor()));
            holder.getItemImage().setImageDrawable(imageIcon);
            holder.getItemName().setText(monitor.getName());
            holder.getItemValue().setText(monitor.getValue());
        }

        @Override
        public int getItemCount() {
            // Counting a null list as empty keeps onBindViewHolder from being called before data
            // arrives.
            return monitorList == null ? 0 : monitorList.size();
        }
    }

    class MonitorItemHolder extends RecyclerView.ViewHolder {
        private ImageView itemImage;
        private TextView itemName;
        private TextView itemValue;

        public ImageView getItemImage() {
            return itemImage;
        }

        public TextView getItemName() {
            return itemName;
        }

        public TextView getItemValue() {
            return itemValue;
        }

        public MonitorItemHolder(View itemView) {
            super(itemView);

            // The three views must exist in monitor_item under these ids, or findViewById returns
            // null and the getters pass that on.
            itemImage = (ImageView)itemView.findViewById(R.id.monitor_image);
            itemName = (TextView)itemView.findViewById(R.id.item_name);
            itemValue = (TextView)itemView.findViewById(R.id.item_value);
        }
    }
}
