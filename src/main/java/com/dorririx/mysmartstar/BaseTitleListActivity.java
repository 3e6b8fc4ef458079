/*
 * Title-and-list screen base: sets up the layout, title, progress dialog and pull-to-refresh, but
 * installs no adapter. On resume, and on each pull, it shows the spinner and calls refreshItems on
 * a worker thread. The result is posted with REFRESH_LIST_ITEMS, and the handler stores it in the
 * layout's adapter. So the subclass must have put a BaseListItemAdapter into getRecyclerLayout()
 * before the first result arrives.
 */
package com.dorririx.mysmartstar;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Window;

import java.util.List;

abstract class BaseTitleListActivity extends BaseActivity {
    public static final String TITLE = "title";
    public static final int REFRESH_LIST_ITEMS = 100000;
    /**
     * 100001, the first code after this class's own, for subclasses' messages.
     */
    public static final int BTLA_MESSAGE_START = REFRESH_LIST_ITEMS + 1;
    private StHandler handler = new StHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_LIST_ITEMS:
                    updateListView((List<SsaJsonObject>) msg.obj);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    private ProgressDialog progressDlg;
    private TitleRecyclerLayout recyclerLayout;

    /**
     * Called on a worker thread; the list is handed to the adapter unchanged, null included.
     */
    public abstract List<SsaJsonObject> refreshItems();

    public final ProgressDialog getProgressDlg() {
        return progressDlg;
    }

    public final TitleRecyclerLayout getRecyclerLayout() {
        return recyclerLayout;
    }

    private void updateItemList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = REFRESH_LIST_ITEMS;
                msg.obj = refreshItems();
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Casts the installed adapter, so any other adapter type fails here.
     */
    private void updateListView(List<SsaJsonObject> listItem) {
        recyclerLayout.setRefreshing(false);
        BaseListItemAdapter adapter = (BaseListItemAdapter) recyclerLayout.getAdapter();
        adapter.setListItem(listItem);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_base_title_list);

        progressDlg = new ProgressDialog(this);
        progressDlg.setTitle(getString(R.string.prog_dlg_title));
        progressDlg.setMessage(getString(R.string.changing));
        progressDlg.setCancelable(false);

        recyclerLayout = (TitleRecyclerLayout) findViewById(R.id.title_recycler_layout);
        // Reads the intent extra named "title", the same string as TITLE.
        recyclerLayout.setTitle(getIntent().getStringExtra("title"));
        recyclerLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateItemList();
            }
        });

        recyclerLayout.setLayoutManager(new LinearLayoutManager(this));
        recyclerLayout.addItemDecoration(new DividerItemDecoration(
                this, LinearLayoutManager.VERTICAL));
        recyclerLayout.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The spinner is shown before the load starts and hidden by updateListView when the result
        // arrives.
        recyclerLayout.setRefreshing(true);
        updateItemList();
    }
}
