/*
 * Shows a list of remote-controlled programs: a header row, then one row per item with a name, an
 * enable switch, a status text and a command button. Each time the screen resumes, or the user
 * pulls to refresh, a worker thread calls the subclass's refreshItemsList and posts the result to
 * the handler, which replaces itemList and redraws. Toggling a switch or pressing the button shows
 * the shared progress dialog and runs onCol1Checked or onCol3Clicked on a worker thread. The
 * result comes back through the handler, which puts the returned item at the row's data index and
 * redraws. All list and adapter changes are made in handleMessage, never on the worker threads.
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
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import java.util.List;

abstract class BaseCtrlActivity3<T extends RemoteControl.BaseCtrlItem> extends BaseActivity {
    /**
     * Message codes used between the worker threads and the handler below.
     */
    public static final int REFRESH_LIST_ITEMS = 1;
    public static final int SWITCH_CHECKED_CHANGE_MESSAGE = 2;
    public static final int EXECUTE_CMD = 3;
    /**
     * Workers only build a Message and send it here, so itemList, the adapter and the progress
     * dialog are changed only inside handleMessage.
     */
    private StHandler handler = new StHandler() {
        @Override
        public void handleMessage(Message msg) {
            String toast = null;
            switch (msg.what) {
                case REFRESH_LIST_ITEMS:
                    // Replaces the whole list with the worker's result; an item being changed at
                    // that moment is matched later by index and getNum.
                    itemList = (List<T>) msg.obj;
                    BaseCtrlActivity3.this.updateListView();
                    break;
                case SWITCH_CHECKED_CHANGE_MESSAGE:
                    // A null result means the request failed, so the stored item, and with it the
                    // switch state, is left as it was.
                    if (msg.obj == null) {
                        toast = BaseCtrlActivity3.this.getString(R.string.login_http_failed);
                    } else {
                        toast = BaseCtrlActivity3.this.getString(R.string.change_success);
                        // For switch changes, arg2 holds the data index (adapter position minus
                        // the header). A refresh may have replaced the list meanwhile, so the
                        // item is set only where the index still holds the same program.
                        if (msg.arg2 < itemList.size() && itemList.get(msg.arg2).getNum() == ((T) msg.obj).getNum()) {
                            BaseCtrlActivity3.this.itemList.set(msg.arg2, (T) msg.obj);
                        }
                    }
                    // Rebinding after a failure sets the switch back to the stored isSwitchOn. The
                    // bind's state check in the switch listener keeps that reset from sending a
                    // new request.
                    adapter.notifyDataSetChanged();
                    progressDialogCancel(progressDlg, toast);
                    break;
                case EXECUTE_CMD:
                    // As for switch changes, a null result is shown as the failure toast and the
                    // stored item is kept.
                    if (msg.obj == null) {
                        toast = BaseCtrlActivity3.this.getString(R.string.login_http_failed);
                    } else {
                        toast = BaseCtrlActivity3.this.getString(R.string.executed);
                        // For commands, arg1 holds the data index, checked as for switch changes.
                        if (msg.arg1 < itemList.size() && itemList.get(msg.arg1).getNum() == ((T) msg.obj).getNum()) {
                            BaseCtrlActivity3.this.itemList.set(msg.arg1, (T) msg.obj);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    progressDialogCancel(progressDlg, toast);
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    private ProgressDialog progressDlg;
    private TitleRecyclerLayout recyclerLayout;
    private ListItemAdapter adapter;
    /**
     * Stays null until the first refresh result arrives; getItemCount then reports zero rows, so
     * not even the header is drawn.
     */
    private List<T> itemList;

    /**
     * Called on a worker thread; the handler casts its result to List<T>.
     */
    public abstract List<SsaJsonObject> refreshItemsList();

    public abstract void onItemClicked(T item);

    /**
     * Called on a worker thread with the switch's new state. A null return is treated as failure.
     * Otherwise the returned item replaces the stored one only when its getNum matches.
     */
    public abstract T onCol1Checked(T item, boolean isChecked);

    /**
     * Called while binding, and only for items whose switch is on; for other items the button is
     * hidden.
     */
    public abstract void setCol3View(T item, Button button);

    /**
     * Called on a worker thread when the button is pressed; null means failure, as for
     * onCol1Checked.
     */
    public abstract T onCol3Clicked(T item);

    /**
     * Keeps the possibly slow refreshItemsList call off the handler's thread. The result reaches
     * the list only through the REFRESH_LIST_ITEMS message.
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
     * Stops the pull-to-refresh spinner and redraws every row from the itemList just stored by the
     * handler.
     */
    private void updateListView() {
        recyclerLayout.setRefreshing(false);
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
        // The screen title comes from the starting intent's "title" extra.
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        recyclerLayout.setTitle(title);
        recyclerLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateItemList();
            }
        });

        // The adapter starts empty because itemList is still null; the first data comes from
        // onResume.
        adapter = new ListItemAdapter();

        recyclerLayout.setLayoutManager(new LinearLayoutManager(this));
        recyclerLayout.addItemDecoration(new DividerItemDecoration(
                this, LinearLayoutManager.VERTICAL));
        recyclerLayout.setItemAnimator(new DefaultItemAnimator());

        recyclerLayout.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made on other screens show up when the user returns.
        updateItemList();
    }

    /**
     * Adapter position 0 is the header row, and position p greater than 0 shows itemList[p - 1].
     * For example, with 3 items it reports 4 rows and maps positions 1 to 3 onto indexes 0 to 2.
     */
    class ListItemAdapter
            extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int SHOW_ITEM = 0;
        private static final int SHOW_TITLE = 1;

        class ListItemHolder extends RecyclerView.ViewHolder {
            private T item;
            /**
             * Data index (adapter position minus one) from the latest bind; it is sent with
             * requests so the handler can find the row again.
             */
            private int itemIndex;
            private TextView col0Title;
            private TextView col0;
            private TextView col1Title;
            private Switch col1;
            private TextView col2Title;
            private TextView col2;
            private TextView col3Title;
            private Button col3;

            public ListItemHolder(View itemView) {
                super(itemView);
                col0Title = (TextView) itemView.findViewById(R.id.col0_title);
                col0 = (TextView) itemView.findViewById(R.id.col0_text);
                col1Title = (TextView) itemView.findViewById(R.id.col1_title);
                col1 = (Switch) itemView.findViewById(R.id.col1_switch);
                col2Title = (TextView) itemView.findViewById(R.id.col2_title);
                col2 = (TextView) itemView.findViewById(R.id.col2_text);
                col3Title = (TextView) itemView.findViewById(R.id.col3_title);
                col3 = (Button) itemView.findViewById(R.id.col3_button);

                // The switch's off and on labels are taken from entries 0 and 1 of this array
                // resource.
                String[] enabled_symbol_str = BaseCtrlActivity3.this.getResources().
                        getStringArray(R.array.enabled_symbol_str);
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

            public TextView getCol2Title() {
                return col2Title;
            }

            public TextView getCol2() {
                return col2;
            }

            public TextView getCol3Title() {
                return col3Title;
            }

            public Button getCol3() {
                return col3;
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
            // Header and item rows share one layout; onBindViewHolder decides which views are
            // visible.
            return new ListItemAdapter.ListItemHolder(LayoutInflater.
                    from(BaseCtrlActivity3.this).
                    inflate(R.layout.text_switch_text_button_item, parent, false));
        }

        /**
         * Shows either the title views or the item views of a row. An unexpected value hides both
         * and logs an error.
         */
        private void showTitleOrItem(final ListItemAdapter.ListItemHolder itemHolder,
                                     int showWhat) {
            int showItem, showTitle;
            switch (showWhat) {
                case SHOW_ITEM:
                    showItem = View.VISIBLE;
                    showTitle = View.GONE;
                    break;
                case SHOW_TITLE:
                    showItem = View.GONE;
                    showTitle = View.VISIBLE;
                    break;
                default:
                    showItem = View.GONE;
                    showTitle = View.GONE;
                    StLog.e("showTitleOrItem", "showWhat is wrong value:" + showWhat);
                    break;
            }
            itemHolder.getCol0Title().setVisibility(showTitle);
            itemHolder.getCol0().setVisibility(showItem);
            itemHolder.getCol1Title().setVisibility(showTitle);
            itemHolder.getCol1().setVisibility(showItem);
            itemHolder.getCol2Title().setVisibility(showTitle);
            itemHolder.getCol2().setVisibility(showItem);
            itemHolder.getCol3Title().setVisibility(showTitle);
            itemHolder.getCol3().setVisibility(showItem);
        }

        private void setTitleView(final ListItemAdapter.ListItemHolder itemHolder) {
            // A recycled holder may still carry an item's click listener, so it is removed for the
            // header.
            itemHolder.itemView.setOnClickListener(null);

            // Only the enabled and status columns get headings; the name and button columns stay
            // blank.
            String[] colTitles = {"", getString(R.string.enabled_th_str),
                    getString(R.string.status_th_str), ""};
            itemHolder.getCol0Title().setText(colTitles[0]);
            itemHolder.getCol1Title().setText(colTitles[1]);
            itemHolder.getCol2Title().setText(colTitles[2]);
            itemHolder.getCol3Title().setText(colTitles[3]);
        }

        private void setItemCol2View(final ListItemAdapter.ListItemHolder itemHolder) {
            String[] CONTROL_STATE_STR = getResources().
                    getStringArray(R.array.control_state_str);
            // Builds the status text from state. Zero gives the stop string, and only bits 0, 1
            // and 7 add text. Any other set bits add nothing, so a state of 4 gives an empty
            // string.
            int state = itemHolder.getItem().state();
            String strState = "";
            if (state == 0) {
                strState += getString(R.string.CONTROL_STATUE_DEFAULT_STRING_STOP);
            } else {
                // check the 8 status bits from the highest down
                for (int i = 7; i >= 0; i--) {
                    if ((state & (1 << i)) != 0) {
                        // Bit 0 maps to entry 0, bit 1 to entry 1 and bit 7 to entry 2, appended
                        // from high bit to low. For example, state 131 (bits 7, 1, 0) gives entry
                        // 2, then entry 1, then entry 0. Case 7 drops into default, which simply
                        // moves on to the next bit.
                        switch (i) {
                            case 0:
                            case 1:
                                strState += CONTROL_STATE_STR[i];
                                break;
                            case 7:
                                strState += CONTROL_STATE_STR[2];
                            default:
                                continue;
                        }
                    }
                }
            }
            itemHolder.getCol2().setText(strState);
        }

        private void setItemCol3View(final ListItemAdapter.ListItemHolder itemHolder) {
            // INVISIBLE keeps the column's width. The listener is removed so a recycled holder
            // cannot run a command for a switched-off item.
            if (itemHolder.getItem().isSwitchOn() == false) {
                itemHolder.getCol3().setVisibility(View.INVISIBLE);
                itemHolder.getCol3().setOnClickListener(null);
            } else {
                // This must come after showTitleOrItem, which has already made the button VISIBLE;
                // that is why the item case sets the visibility explicitly again.
                itemHolder.getCol3().setVisibility(View.VISIBLE);
                setCol3View(itemHolder.getItem(), itemHolder.getCol3());
                itemHolder.getCol3().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The switch and the button share one dialog, so its message is set again
                        // before each show.
                        progressDlg.setMessage(BaseCtrlActivity3.this.getString(R.string.executing));
                        progressDlg.show();
                        // Read here, since a rebind can give the holder another row before the
                        // worker runs.
                        final T item = itemHolder.getItem();
                        final int itemIndex = itemHolder.getItemIndex();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                android.os.Message msg = new android.os.Message();
                                msg.what = EXECUTE_CMD;
                                msg.obj = onCol3Clicked(item);
                                msg.arg1 = itemIndex;
                                handler.sendMessage(msg);
                            }
                        }).start();
                    }
                });
            }
        }

        private void setItemView(final ListItemAdapter.ListItemHolder itemHolder, int position) {
            // The item is stored before setChecked. Any listener left from an earlier bind then
            // compares against the new item's isSwitchOn and stays quiet.
            itemHolder.setItem(itemList.get(position));
            itemHolder.setItemIndex(position);

            itemHolder.getCol0().setText(itemHolder.getItem().getName());
            itemHolder.getCol1().setChecked(itemHolder.getItem().isSwitchOn());
            setItemCol2View(itemHolder);
            setItemCol3View(itemHolder);

            // The click reads the holder's item when it happens, so it follows whatever row the
            // holder is bound to at that moment.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClicked(itemHolder.getItem());
                }
            });
            itemHolder.getCol1().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                    // Only a change away from the stored state sends a request; programmatic
                    // setChecked calls during binding match the item and are ignored.
                    if (itemHolder.getItem().isSwitchOn() != isChecked) {
                        progressDlg.setMessage(BaseCtrlActivity3.this.getString(R.string.changing));
                        progressDlg.show();
                        // Read here, as for the command button.
                        final T item = itemHolder.getItem();
                        final int itemIndex = itemHolder.getItemIndex();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = new Message();
                                msg.what = SWITCH_CHECKED_CHANGE_MESSAGE;
                                msg.obj = onCol1Checked(item, isChecked);
                                // arg1 just for sending
                                msg.arg1 = isChecked == true ? 1 : 0;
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
            final ListItemAdapter.ListItemHolder itemHolder = (ListItemAdapter.ListItemHolder) holder;
            // Position 0 is always the header; every other position is shifted down by one to
            // index itemList.
            if (position == 0) {
                showTitleOrItem(itemHolder, SHOW_TITLE);
                setTitleView(itemHolder);
            } else {
                showTitleOrItem(itemHolder, SHOW_ITEM);
                setItemView(itemHolder, position - 1);
            }
        }

        @Override
        public int getItemCount() {
            // Adds one row for the header once a list exists, including an empty list, where only
            // the header is drawn.
            return itemList == null ? 0 : itemList.size() + 1;
        }
    }
}
