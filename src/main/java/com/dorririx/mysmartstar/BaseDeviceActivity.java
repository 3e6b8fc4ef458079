/*
 * Shows a device's item list with pull-to-refresh. The device comes from a JSON string in the
 * DEVICE_INFO intent extra; if createDeviceInfo returns null, the screen closes. Reloads start on
 * resume, on pull and while scrolling. Each one runs updateDeviceInfos on a new thread, which
 * fetches the items with getDeviceInfos, stores them and sends REFRESH_ITEMS. The handler then
 * gives the list to the subclass's adapter and stops the spinner.
 */
package com.dorririx.mysmartstar;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Window;

import java.util.List;

public abstract class BaseDeviceActivity<T> extends BaseActivity {
    public static final String DEVICE_INFO = "device_info";
    public static final int HANDLE_MESSAGE_START = 1000;
    /**
     * REFRESH_ITEMS is 1001, one above the base value.
     */
    public static final int REFRESH_ITEMS = HANDLE_MESSAGE_START + 1;
    /**
     * True from the start of a scroll-triggered reload until its updateDeviceInfos returns; while
     * true, further scrolling starts no new reload.
     */
    private boolean isLoading = false;
    private ChangeName changeName;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private List<T> infoList = null;
    private ProgressDialog progressDialog;

    private SsaJsonObject deviceInfo;
    /**
     * Stays -1 unless a device info was parsed.
     */
    private int devType = -1;
    private StHandler handler = new StHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_ITEMS:
                    updateRecyclerView();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * Runs on the calling thread, which in this class is always a newly started worker thread.
     */
    public abstract List<T> getDeviceInfos();
    abstract public SsaJsonObject createDeviceInfo(String jsonStr);
    public abstract StRecyclerListAdapter<T> createRecyclerAdapter();

    public SsaJsonObject getDeviceInfo() {
        return deviceInfo;
    }

    private void setInfoList(List<T> list) {
        infoList = list;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public int getDevType() {
        return devType;
    }

    /**
     * Blocks while fetching. The list is stored before the message is sent, so the handler always
     * reads the newest result.
     */
    public void updateDeviceInfos() {
        setInfoList(getDeviceInfos());
        Message msg = new Message();
        msg.what = REFRESH_ITEMS;
        handler.sendMessage(msg);
    }

    private void updateRecyclerView() {
        // Expects the adapter installed in initViews, which createRecyclerAdapter supplies.
        StRecyclerListAdapter<T> adapter = (StRecyclerListAdapter<T>)recyclerView.getAdapter();
        adapter.setListItems(infoList);
        adapter.notifyDataSetChanged2();
        swipeRefreshLayout.setRefreshing(false);
    }

    private void initViews() {
        changeName = (ChangeName) findViewById(R.id.change_name);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        progressDialog = new ProgressDialog(this);

        progressDialog.setTitle(getString(R.string.prog_dlg_title));
        progressDialog.setMessage(getString(R.string.changing));
        progressDialog.setCancelable(false);

        deviceInfo = createDeviceInfo(getIntent().getStringExtra(DEVICE_INFO));
        // When this is null, no adapter, refresh listener or scroll listener is installed, and the
        // screen closes.
        if (deviceInfo != null) {
            devType = deviceInfo.getDevType();
            changeName.setTitle(deviceInfo.getName());
            changeName.setAttrs(RemoteCtrl.DeviceObj,
                    deviceInfo.getSsid(), -1);
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
            // The spinner's end offset is 24 dp converted to pixels for the screen's density.
            swipeRefreshLayout.setProgressViewOffset(false, 0,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                            getResources().getDisplayMetrics()));
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            updateDeviceInfos();
                        }
                    }).start();
                }
            });

            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            final StRecyclerListAdapter<T> adapter =
                    createRecyclerAdapter();
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.addOnScrollListener(new OnListViewScrollListener() {
                @Override
                public void onScrolled2(RecyclerView recyclerView, int dx, int dy) {
                    // During a pull refresh, the adapter is told the item at getItemCount() was
                    // removed; otherwise scrolling starts a reload unless one is running.
                    boolean isRefreshing = swipeRefreshLayout.isRefreshing();
                    if (isRefreshing) {
                        adapter.notifyItemRemoved(adapter.getItemCount());
                    } else {
                        if (!isLoading) {
                            isLoading = true;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    updateDeviceInfos();
                                    isLoading = false;
                                }
                            }).start();
                        }
                    }
                }
            });
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_base_device);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on every resume; the spinner is turned on here and turned off by the handler
        // once the result is shown.
        new Thread(new Runnable() {
            @Override
            public void run() {
                updateDeviceInfos();
            }
        }).start();
        swipeRefreshLayout.setRefreshing(true);
    }
}
