/*
 * Shows a list of light items, refreshed from RemoteControl.refreshZetlightList on a new thread on
 * each resume and delivered through handler to updateFragment. A null result keeps the current
 * list. Each row takes its name and background colour from static arrays indexed by row position,
 * shows the item's state as a percentage, and on a tap opens LightsZetSettingActivity with the
 * item's name and number.
 */
package com.dorririx.mysmartstar;

import android.content.Intent;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.joanzapata.iconify.IconDrawable;

import java.util.List;

public class LightsZetFragment extends Fragment {
    public static final int REFRESH_DATA = 1;

    private ZetAdapter zetAdapter;
    /**
     * Replaced as a whole by updateFragment; it stays null until the first non-null fetch, and the
     * adapter shows no rows until then.
     */
    private List<SsaJsonObject> zetList;
    private RecyclerView zetListView;

    /**
     * The fetch runs on its own thread, and its result goes through handler so that the adapter is
     * notified from handleMessage.
     */
    private void updateFragmentInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = REFRESH_DATA;
                msg.obj = RemoteControl.refreshZetlightList();
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * A failed or empty refresh that returns null leaves the previous list on screen.
     */
    private void updateFragment(List<SsaJsonObject> list) {
        if (list != null) {
            zetList = list;
            zetAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lights_zet, container, false);
        zetListView = (RecyclerView) view.findViewById(R.id.zet_listview);
        zetListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        zetListView.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        zetListView.setItemAnimator(new DefaultItemAnimator());
        zetAdapter = new ZetAdapter();
        zetListView.setAdapter(zetAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateFragmentInfo();
    }

    private StHandler handler = new StHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_DATA: {
                    // The object is the list built by refreshZetlightList, cast without a check.
                    updateFragment((List<SsaJsonObject>) msg.obj);
                    break;
                }
                default:
                    super.handleMessage(msg);
            }
        }
    };

    class ZetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ZetHolder(LayoutInflater.from(getActivity()).inflate(R.layout.zetlight_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ZetHolder itemHolder = (ZetHolder) holder;
            // Each list entry is expected to be a CtrlZetlightItem; any other type throws
            // ClassCastException here.
            final RemoteControl.CtrlZetlightItem item = (RemoteControl.CtrlZetlightItem) zetList.get(position);
            // The row position indexes the static name and backgroundColor arrays, so the list
            // must not be longer than those arrays.
            final String name = RemoteControl.CtrlZetlightItem.name[position];
            IconDrawable icon = new IconDrawable(itemHolder.getItemImage().getContext(), StIcon.st_lights);
            // The first row's icon gets its own fixed colour; every other row uses the shared icon
            // colour.
            if (position == 0) {
                icon.color(Color.parseColor("#2e8bcc"));
            } else {
                icon.color(StIcon.ICON_COLOR);
            }
            itemHolder.getItemImage().setImageDrawable(icon);
            itemHolder.getItemImage().setBackgroundColor(Color.parseColor(RemoteControl.CtrlZetlightItem.backgroundColor[position]));
            itemHolder.getItemName().setText(name);
            // The state value is shown with a percent sign, for example 80 as "80%".
            itemHolder.getItemValue().setText(item.getState() + "%");
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The name and number are read as extras by the settings screen.
                    Intent intent = new Intent(getActivity(), LightsZetSettingActivity.class);
                    intent.putExtra("ctrl_item_name", name);
                    intent.putExtra("ctrl_item_num", item.getNum());
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return zetList == null ? 0 : zetList.size();
        }

        class ZetHolder extends RecyclerView.ViewHolder {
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

            public ZetHolder(View itemView) {
                super(itemView);
                itemImage = (ImageView) itemView.findViewById(R.id.item_image);
                itemName = (TextView) itemView.findViewById(R.id.item_name);
                itemValue = (TextView) itemView.findViewById(R.id.item_value);
            }
        }
    }
}
