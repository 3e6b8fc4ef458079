/*
 * Base screen for controls shown as a title row followed by rows that each hold a name and an
 * on/off switch. Loading runs from onResume or pull-to-refresh into updateItemList, which calls
 * the subclass's refreshItemsList on a worker thread and posts the list to the main-thread
 * handler; the handler replaces itemList and redraws. Flipping a switch calls onCol1Checked on a
 * worker thread with the item and its list index, and the handler stores the returned item back
 * and dismisses the progress dialog with a toast. Worker threads never read or write itemList;
 * they hand their results to the handler, which does.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import java.util.List;

/*************************************************
 *
 * BaseCtrlActivity1
 * control base super class
 *
 *************************************************/

abstract class BaseCtrlActivity1<T extends RemoteControl.BaseCtrlItem> extends BaseActivity {

    /**
     * Handler message codes: a freshly loaded list in obj, or the outcome of a switch change.
     */
    public static final int REFRESH_LIST_ITEMS = 1;
    public static final int SWITCH_CHECKED_CHANGE_MESSAGE = 2;

    private TitleRecyclerLayout recyclerLayout;
    private BaseCtrlActivity1<T>.ListItemAdapter adapter;
    private ProgressDialog progressDlg;
    /**
     * Null until the first refresh arrives; getItemCount treats null as zero rows, with no title
     * row.
     */
    private List<T> itemList;

    private StHandler handler = new StHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_LIST_ITEMS:
                    // Unchecked cast: refreshItemsList must return only T instances, since rows
                    // later call getName and isSwitchOn on them.
                    itemList = (List<T>) msg.obj;
                    updateListView();
                    break;
                case SWITCH_CHECKED_CHANGE_MESSAGE:
                    String toast;

                    // obj is what onCol1Checked returned, and null marks a failed change that
                    // leaves itemList untouched.
                    if (msg.obj == null) {
                        toast = getString(R.string.login_http_failed);
                    } else {
                        toast = getString(R.string.change_success);
                        // arg2 is the list index, not the adapter position. If a refresh replaced
                        // the list meanwhile, the item is set only where the index still holds
                        // the same program.
                        if (msg.arg2 < itemList.size() && itemList.get(msg.arg2).getNum() == ((T)msg.obj).getNum()) {
                            itemList.set(msg.arg2, (T)msg.obj);
                        }
                    }

                    // Redraws even on failure, so the switch rebinds to the unchanged isSwitchOn
                    // and flips back.
                    adapter.notifyDataSetChanged();
                    progressDialogCancel(progressDlg, toast);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * Runs on a worker thread, and its result becomes itemList.
     */
    abstract public List<SsaJsonObject> refreshItemsList();
    abstract public void onItemClicked(T clickedItem);
    /**
     * Runs on a worker thread; the returned item replaces the row, and null is reported as a
     * failure.
     */
    abstract public T onCol1Checked(T checkedItem, boolean isChecked);

    /**
     * Each call starts its own thread, so two quick refreshes can post two lists, and the one
     * handled last wins.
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

    private void updateListView() {
        // Stops the pull-to-refresh spinner after both pull and onResume loads.
        recyclerLayout.setRefreshing(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_base_title_list);

        progressDlg = new ProgressDialog(this);
        progressDlg.setTitle(getString(R.string.prog_dlg_title));
        progressDlg.setMessage(getString(R.string.changing));
        // Not cancelable, so the dialog stays up until the handler dismisses it after the worker
        // reports.
        progressDlg.setCancelable(false);


        recyclerLayout = (TitleRecyclerLayout) findViewById(R.id.title_recycler_layout);
        recyclerLayout.setTitle(getIntent().getStringExtra(BaseActivity.TITLE));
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
        // Reloads on every return to the screen, not only on first creation.
        updateItemList();
    }

    /*
     * inner class ListItemAdapter,  extend RecyclerView.Adapter
     * call back:
     * 1.onCreateViewHolder ：init item layout, and return ViewHolder
     * 2.onBindViewHolder ：bind ViewHolder and data
     * 3.getItemCount ： caculate items total count
     *
     */
    class ListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Modes for showTitleOrItem only; every row uses the same layout and view type.
         */
        private static final int SHOW_TITLE = 1;
        private static final int SHOW_ITEM = 0;

        class ListItemHolder extends RecyclerView.ViewHolder  {

            /**
             * The bound item and its index in itemList (adapter position minus one), which the
             * switch listener reads.
             */
            private T item;
            private int itemIndex;
            private TextView col0Title;
            private TextView col0;
            private TextView col1Title;
            private Switch col1;

            public ListItemHolder(View itemView) {
                super(itemView);

                col0Title = (TextView)itemView.findViewById(R.id.col0_title);
                col0 = (TextView)itemView.findViewById(R.id.col0_text);
                col1Title = (TextView)itemView.findViewById(R.id.col1_title);
                col1 = (Switch)itemView.findViewById(R.id.col1_switch);

                // Index 0 is the switch's off label and index 1 its on label.
                String[] enabled_symbol_str = getResources().getStringArray(R.array.enabled_symbol_str);
                col1.setTextOff(enabled_symbol_str[0]);
                col1.setTextOn(enabled_symbol_str[1]);
            }

            public TextView getCol0Title() {
                return col0Title;
            }

            public TextView getCol0() {
                return col0;
            }

            public TextView getCol1Title() {
                return col1Title;
            }

            public Switch getCol1() {
                return col1;
            }

            public T getItem() {
                return item;
            }

            public void setItem(T item) {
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

            //LayoutInflater.inflate(int resId, ViewGroup root, boolean attachToRoot)
            //attachToRoot
            // true: attach to root view
            // false: don't attach to root
            View view = LayoutInflater.from(BaseCtrlActivity1.this).inflate(R.layout.text_switch_item, parent, false);
            return new ListItemHolder(view);
        }

        private void showTitleOrItem(ListItemHolder itemHolder, int showWhat) {

            // Both start hidden, so an unknown showWhat hides every column and logs an error.
            int showTitle = View.GONE;
            int showItem = View.GONE;

            switch (showWhat) {
                case SHOW_TITLE:
                    showTitle = View.VISIBLE;
                    showItem = View.GONE;
                    break;

                case SHOW_ITEM:
                    showTitle = View.GONE;
                    showItem = View.VISIBLE;
                    break;

                default:
                    StLog.e("showTitleOrItem", "showWhat is wrong value:" + showWhat);
                    break;
            }

            itemHolder.getCol0Title().setVisibility(showTitle);
            itemHolder.getCol0().setVisibility(showItem);
            itemHolder.getCol1Title().setVisibility(showTitle);
            itemHolder.getCol1().setVisibility(showItem);
        }

        private void setTitleView(ListItemHolder itemHolder) {
            // A holder that showed an item can be reused for position 0, so its click listener
            // must be cleared here.
            itemHolder.itemView.setOnClickListener(null);

            // The column 0 header is blank.
            String[] titles = {"", getString(R.string.enabled_th_str)};

            itemHolder.getCol0Title().setText(titles[0]);
            itemHolder.getCol1Title().setText(titles[1]);
        }

        private void setItemView(final ListItemHolder itemHolder, int position) {

            // The item is stored before setChecked below. A listener left from an earlier bind
            // fires on that call, reads this new item and sees no change, so rebinding never
            // starts a remote change.
            itemHolder.setItem(itemList.get(position));
            itemHolder.setItemIndex(position);


            itemHolder.getCol0().setText(itemHolder.getItem().getName());
            itemHolder.getCol1().setChecked(itemHolder.getItem().isSwitchOn());

            //ListItem click event
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked(itemHolder.getItem());
                }
            });

            //Switch checked change event
            itemHolder.getCol1().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {

                    if (itemHolder.getItem().isSwitchOn() != isChecked) {
                        progressDlg.setMessage(getString(R.string.changing));
                        // The message is reset each time, since the dialog is shared by all rows.
                        progressDlg.show();
                        // Read here, since a rebind can give the holder another row before the
                        // worker runs.
                        final T item = itemHolder.getItem();
                        final int itemIndex = itemHolder.getItemIndex();

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = new Message();
                                msg.what = SWITCH_CHECKED_CHANGE_MESSAGE;
                                // The blocking call runs off the UI thread, and the handler
                                // matches its result back by itemIndex and number.
                                msg.obj = onCol1Checked(item, isChecked);
                                msg.arg1 = !isChecked ? 0 : 1;
                                msg.arg2 = itemIndex;
                                handler.sendMessage(msg);
                            }
                        }).start();
                    }
                }
            });
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ListItemHolder itemHolder = (ListItemHolder) holder;

            // item index = 0 : bind title
            // item index > 0 : bind item
            if (position == 0) {
                showTitleOrItem(itemHolder, SHOW_TITLE);
                setTitleView(itemHolder);
            } else {
                showTitleOrItem(itemHolder, SHOW_ITEM);
                // Example: with 3 items getItemCount is 4, and position 3 binds itemList.get(2).
                setItemView(itemHolder, position - 1);
            }
        }

        @Override
        public int getItemCount() {
            return itemList == null ? 0 : itemList.size() + 1;  //Add the title
        }
    }
}
