/*
 * Lists the outlet groups returned by RemoteSystem.refreshSystemOutletGroupInfo and opens
 * SystemOutletGroupSetting for the one tapped. Each onResume and each swipe-to-refresh starts a
 * worker thread that fetches the list and posts it as REFRESH_LIST_ITEMS. handler swaps in the new
 * list, and updateListView stops the spinner and redraws. ListItemAdapter reads the activity's
 * itemList on every call, so replacing that reference is all a refresh needs. Each bound row keeps
 * its group, so a tap hands that group's number and name to the next screen.
 */
package com.dorririx.mysmartstar;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import java.util.List;

public class SystemOutletGroup extends BaseActivity {
    public static final int REFRESH_LIST_ITEMS  = 1;
    /**
     * Replaced whole by each refresh. Null, from a failed fetch or before the first reply, shows
     * an empty list.
     */
    private List<RemoteSystem.OutletGroupItem> itemList;
    private ProgressDialog progressDlg;
    private TitleRecyclerLayout recyclerLayout;
    private ListItemAdapter adapter;

    /**
     * Resume and swipe can start overlapping fetches; each reply replaces itemList in the order
     * its message reaches handler.
     */
    private void updateItemList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = REFRESH_LIST_ITEMS;
                msg.obj = refreshItemsList();
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Clears the swipe indicator on every reply, including fetches started by onResume rather than
     * by a swipe.
     */
    private void updateListView() {
        recyclerLayout.setRefreshing(false);
        adapter.notifyDataSetChanged();
    }

    private StHandler handler = new StHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case REFRESH_LIST_ITEMS:
                // Unchecked cast of the list that refreshItemsList returned in the worker.
                itemList = (List<RemoteSystem.OutletGroupItem>)msg.obj;
                updateListView();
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
        setContentView(R.layout.activity_base_title_list);

        progressDlg = new ProgressDialog(this);
        progressDlg.setTitle(getString(R.string.prog_dlg_title));
        progressDlg.setMessage(getString(R.string.changing));
        progressDlg.setCancelable(false);

        recyclerLayout = (TitleRecyclerLayout)findViewById(R.id.title_recycler_layout);
        recyclerLayout.setTitle(getIntent().getStringExtra("title"));
        recyclerLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateItemList();
            }
        });
        adapter = new ListItemAdapter();
        recyclerLayout.setLayoutManager(new LinearLayoutManager(this));
        recyclerLayout.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerLayout.setItemAnimator(new DefaultItemAnimator());
        recyclerLayout.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateItemList();
    }

    class ListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int SHOW_ITEM = 0;
        private static final int SHOW_TITLE = 1;

        /**
         * Keeps the bound group and its position, so the click listener reads the group at tap
         * time. After the holder is recycled and rebound, it reports its new row.
         */
        class ListItemHolder extends RecyclerView.ViewHolder {
            private TextView col0Title;
            private TextView col0;
            private RemoteSystem.OutletGroupItem item;
            private int itemIndex;

            public ListItemHolder(View itemView) {
                super(itemView);
                col0Title = (TextView)itemView.findViewById(R.id.col0_title);
                col0 = (TextView)itemView.findViewById(R.id.col0_text);
            }

            public TextView getCol0Title() {
                return col0Title;
            }

            public TextView getCol0() {
                return col0;
            }

            public RemoteSystem.OutletGroupItem getItem() {
                return item;
            }

            public void setItem(RemoteSystem.OutletGroupItem item) {
                this.item = item;
            }

            public int getItemIndex() {
                return itemIndex;
            }

            public void setItemIndex(int itemIndex) {
                this.itemIndex = itemIndex;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ListItemHolder(LayoutInflater.from(SystemOutletGroup.this).inflate(R.layout.text_item, parent, false));
        }

        /**
         * Shows col0Title or col0 and hides the other. An unknown showWhat hides both and logs the
         * value.
         */
        private void showTitleOrItem(final ListItemHolder itemHolder, int showWhat) {
            int showItem, showTitle;
            switch (showWhat) {
            default:
                showItem = View.GONE;
                showTitle = View.GONE;
                StLog.e("showTitleOrItem", "showWhat is wrong value:" + showWhat);
                break;
            case SHOW_ITEM:
                showItem = View.VISIBLE;
                showTitle = View.GONE;
                break;
            case SHOW_TITLE:
                showItem = View.GONE;
                showTitle = View.VISIBLE;
                break;
            }
            itemHolder.getCol0Title().setVisibility(showTitle);
            itemHolder.getCol0().setVisibility(showItem);
        }

        private void setTitleView(final ListItemHolder itemHolder) {
            itemHolder.itemView.setOnClickListener(null);
            String[] titles = {"", getString(R.string.enabled_th_str)};
            itemHolder.getCol0Title().setText(titles[0]);
        }

        /**
         * pos must index itemList, which getItemCount bounds. The listener asks the holder for its
         * group when tapped instead of capturing pos.
         */
        private void setItemView(final ListItemHolder itemHolder, int pos) {
            itemHolder.setItem(itemList.get(pos));
            itemHolder.setItemIndex(pos);
            itemHolder.getCol0().setText(itemHolder.getItem().getName());
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked(itemHolder.getItem());
                }
            });
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ListItemHolder itemHolder = (ListItemHolder)holder;
            // Each row is shown in item form: col0 visible and the title view hidden.
            showTitleOrItem(itemHolder, SHOW_ITEM);
            setItemView(itemHolder, position);
        }

        @Override
        public int getItemCount() {
            return itemList == null ? 0 : itemList.size();
        }
    }

    /**
     * Called from the worker thread started by updateItemList, not from the UI callbacks.
     */
    public List<RemoteSystem.OutletGroupItem> refreshItemsList() {
        return RemoteSystem.refreshSystemOutletGroupInfo();
    }

    /**
     * Receives the holder's current group; the next screen is keyed by the group's number and
     * name, not by the row position.
     */
    public void onItemClicked(RemoteSystem.OutletGroupItem item) {
        Intent intent = new Intent(this, SystemOutletGroupSetting.class);
        intent.putExtra("ctrl_item_num", item.getNum());
        intent.putExtra("ctrl_item_name", item.getName());
        startActivity(intent);
    }
}
