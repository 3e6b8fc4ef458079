/*
 * Shows the remote lights as a list with a header row and lets the user switch each light on or
 * off. Each time the fragment resumes, a worker thread fetches the light list through
 * RemoteControl and posts it to the handler, which stores it in itemList and redraws the
 * RecyclerView. Flipping a row's switch shows the shared progress dialog and starts a worker that
 * calls setLightEnable. That worker posts the updated item, or null, back to the handler, which
 * updates the list and passes a toast string to progressDialogCancel. Tapping a row opens the
 * light's settings screen, and the button opens the fan settings screen.
 */
package com.dorririx.mysmartstar;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.dorririx.mysmartstar.RemoteControl.CtrlLightItem;

import java.util.List;

public class LightsCtrlFragment extends Fragment {
    /**
     * Handler message codes. REFRESH_LIST_ITEMS carries the fetched list in obj;
     * SWITCH_CHECKED_CHANGE_MESSAGE carries the returned item in obj, the requested state in arg1
     * and the list index in arg2.
     */
    public static final int REFRESH_LIST_ITEMS = 1;
    public static final int SWITCH_CHECKED_CHANGE_MESSAGE = 2;

    /**
     * Stays null until the first refresh arrives, and the adapter shows no rows while it is null;
     * each refresh replaces the whole list rather than merging into it.
     */
    private List<RemoteControl.CtrlLightItem> itemList;
    private Button btnGyfanSetting;
    private RecyclerView recyclerView;
    private ListItemAdapter adapter;
    private ProgressDialog progressDlg;

    /**
     * Workers do the remote calls and post their results here, so list and view updates happen in
     * handleMessage rather than on the worker threads.
     */
    private StHandler handler = new StHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case REFRESH_LIST_ITEMS:
                itemList = (List<CtrlLightItem>) msg.obj;
                updateListView();
                break;

            case SWITCH_CHECKED_CHANGE_MESSAGE:
                String toast;

                // setLightEnable returns null when the change did not go through, so the failure
                // string is shown instead.
                if (msg.obj == null) {
                    toast = getString(R.string.login_http_failed);
                } else {
                    toast = getString(R.string.change_success);
                    // arg2 is the itemList index, not the adapter position. A null result leaves
                    // the list unchanged, so the refresh below turns the switch back to its stored
                    // state. If a refresh replaced the list meanwhile, the item is set only where
                    // the index still holds the same light.
                    if (msg.arg2 < itemList.size() && itemList.get(msg.arg2).getNum() == ((CtrlLightItem)msg.obj).getNum()) {
                        itemList.set(msg.arg2, (CtrlLightItem)msg.obj);
                    }
                }
                // Redraws on both success and failure, so a switch the user flipped is reset from
                // the stored isSwitchOn whenever the change was rejected.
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
     * Fetches the list off the calling thread; the result reaches the adapter only through the
     * REFRESH_LIST_ITEMS message.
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
        adapter.notifyDataSetChanged();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_lights_ctrl, container, false);

        // A single dialog serves every switch toggle. It is not cancelable, so it stays up until
        // the handler gets the result and calls progressDialogCancel.
        progressDlg = new ProgressDialog(getActivity());
        progressDlg.setTitle(getString(R.string.prog_dlg_title));
        progressDlg.setMessage(getString(R.string.changing));
        progressDlg.setCancelable(false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        adapter = new ListItemAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is attached while itemList is still null, so the list starts empty until
        // updateItemList's message arrives.
        recyclerView.setAdapter(adapter);

        btnGyfanSetting = (Button) view.findViewById(R.id.gyfan_setting);
        btnGyfanSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CtrlGyFanSettingActivity.class);
                startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshing on every resume also picks up changes made in either settings activity once
        // the user comes back.
        updateItemList();
    }


    public List<SsaJsonObject> refreshItemsList() {
        return RemoteControl.refreshLightList();
    }


    /**
     * Runs on the worker thread. The handler treats a null return as a failed change and any other
     * return as the light's new state.
     */
    public CtrlLightItem onCol1Checked(CtrlLightItem item, boolean isChecked) {
        return RemoteControl.setLightEnable(item, isChecked);
    }


    /**
     * The settings activity receives the light's number and name under these two extra keys.
     */
    public void onItemClicked(CtrlLightItem item) {
        Intent intent = new Intent(getActivity(), LightsCtrlSettingActivity.class);
        intent.putExtra("ctrl_item_num", item.getNum());
        intent.putExtra("ctrl_item_name", item.getName());

        startActivity(intent);
    }


    public void setCol2Text(CtrlLightItem item, TextView tv) {
        // The light's state() value is shown as plain decimal text under the brightness header, so
        // a state of 128 shows as "128".
        int alpha= item.state();
        tv.setText("" + alpha);
    }


    public void setCol2Title(TextView tv) {
        tv.setText(getString(R.string.brightness_th_str));
    }


    /**
     * Position 0 is the header row, and position p shows itemList entry p - 1; one layout serves
     * both kinds of row.
     */
    class ListItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int SHOW_ITEM  = 0;
        private static final int SHOW_TITLE = 1;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(getActivity())
                    .inflate(R.layout.text_switch_text_item, viewGroup, false);
            return new ListItemHolder(v);
        }


        /**
         * Header and item views sit side by side in the same row layout, and this only switches
         * their visibility. An unknown value hides both sets and logs it.
         */
        private void showTitleOrItem(ListItemHolder itemHolder, int showWhat) {
            int showItem;
            int showTitle;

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
        }

        private void setTitleView(final ListItemHolder itemHolder) {
            // A recycled holder may still carry the item-row click listener, so it is cleared to
            // keep the header from opening a settings screen.
            itemHolder.itemView.setOnClickListener(null);
            String[] titles = new String[] {
                "",
                getString(R.string.enabled_th_str),
            };
            itemHolder.getCol0Title().setText(titles[0]);
            itemHolder.getCol1Title().setText(titles[1]);
            setCol2Title(itemHolder.getCol2Title());
        }

        private void setItemCol2View(final ListItemHolder itemHolder) {
            setCol2Text(itemHolder.getItem(), itemHolder.getCol2());
        }

        private void setItemView(final ListItemHolder itemHolder, int index) {
            // The new item is stored before setChecked runs below. This matters because the
            // listener from an earlier bind is still attached then, sees isSwitchOn equal to the
            // new checked value, and returns without sending a request.
            itemHolder.setItem(itemList.get(index));
            itemHolder.setItemIndex(index);

            itemHolder.getCol0().setText(
                    itemHolder.getItem().getName());

            // Reflects the stored state, which is why a rejected toggle snaps back when the
            // handler redraws.
            itemHolder.getCol1().setChecked(itemHolder.getItem().isSwitchOn());

            setItemCol2View(itemHolder);

            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClicked(itemHolder.getItem());
                }
            });

            itemHolder.getCol1().setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton cb, final boolean isChecked) {
                        // Returns when the switch already matches the stored state. This covers
                        // rebinds, including the notifyDataSetChanged done after each refresh or
                        // toggle, so only a real user flip reaches the remote call.
                        if (itemHolder.getItem().isSwitchOn() == isChecked) {
                            return;
                        }

                        // The message is set again on each toggle before the dialog is shown.
                        progressDlg.setMessage(getString(R.string.changing));
                        progressDlg.show();
                        // Read here, since a rebind can give the holder another row before the
                        // worker runs.
                        final CtrlLightItem item = itemHolder.getItem();
                        final int itemIndex = itemHolder.getItemIndex();

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = new Message();
                                msg.what = SWITCH_CHECKED_CHANGE_MESSAGE;
                                msg.obj = onCol1Checked(item, isChecked);
                                msg.arg1 = isChecked ? 1 : 0;
                                msg.arg2 = itemIndex;
                                handler.sendMessage(msg);
                            }
                        }).start();
                    }
                }
            );
        }


        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final ListItemHolder itemHolder = (ListItemHolder)holder;

            // The first row is the column header; items follow it.
            if (position == 0) {
                showTitleOrItem(itemHolder, SHOW_TITLE);
                setTitleView(itemHolder);
            } else {
                showTitleOrItem(itemHolder, SHOW_ITEM);
                // Subtracting one skips the header, so adapter position 1 binds itemList index 0.
                setItemView(itemHolder, position - 1);
            }
        }

        @Override
        public int getItemCount() {
            // One extra row for the header, so 3 lights give 4 rows. A null list gives 0 rows,
            // with no header either.
            return itemList == null ? 0 : itemList.size() + 1;
        }


        /**
         * Caches the row's views and remembers which item and list index were last bound, so
         * listeners read the current binding rather than the one in place when they were created.
         */
        class ListItemHolder extends RecyclerView.ViewHolder {
            private RemoteControl.CtrlLightItem item;
            /**
             * The itemList index (adapter position minus one), sent as arg2 so the handler can
             * find the entry to replace.
             */
            private int itemIndex;
            private TextView col0Title;
            private TextView col0;
            private TextView col1Title;
            private Switch col1;
            private TextView col2Title;
            private TextView col2;

            public ListItemHolder(View itemView) {
                super(itemView);

                col0Title = (TextView) itemView.findViewById(R.id.col0_title);
                col0 = (TextView) itemView.findViewById(R.id.col0_text);
                col1Title = (TextView) itemView.findViewById(R.id.col1_title);
                col1 = (Switch) itemView.findViewById(R.id.col1_switch);
                col2Title = (TextView) itemView.findViewById(R.id.col2_title);
                col2 = (TextView) itemView.findViewById(R.id.col2_text);
                // The array's first entry labels the off state and its second entry the on state.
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
            public TextView getCol2Title() {
                return col2Title;
            }
            public TextView getCol2() {
                return col2;
            }
            public CtrlLightItem getItem() {
                return item;
            }
            public void setItem(CtrlLightItem item) {
                this.item = item;
            }
            public int getItemIndex() {
                return itemIndex;
            }
            public void setItemIndex(int index) {
                itemIndex = index;
            }
        }
    }
}
