/*
 * Binds SsaDosingPumpInfo entries to dosing_pump_item rows with a single view type. Binding sets
 * the pump name and routes the add button's clicks to the hosting DeviceDosingPump screen.
 */
package com.dorririx.mysmartstar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

class DosingPumpInfoAdapter extends StRecyclerListAdapter<SsaDosingPumpInfo> {
    public static final int TYPE_ITEM = 1;


    public DosingPumpInfoAdapter(Context context, RecyclerView recyclerView, List<SsaDosingPumpInfo> listItems, SsaDosingPumpInfo tmpObj) {
        super(context, recyclerView, listItems, tmpObj);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_ITEM:
                // Only TYPE_ITEM gets a holder; other view types return null.
                viewHolder = new DosingPumpHolder(LayoutInflater.from(getContext()).inflate(R.layout.dosing_pump_item, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder2(final RecyclerView.ViewHolder holder, int position) {
        DosingPumpHolder deviceHolder = (DosingPumpHolder) holder;
        SsaDosingPumpInfo info = getListItems().get(position);
        try {
            deviceHolder.getTextName().setText(info.getName());
            // The adapter's context must be a DeviceDosingPump, which handles the click. Any other
            // context throws ClassCastException, which is caught and printed below.
            deviceHolder.getButtonAdd().setOnClickListener((DeviceDosingPump) getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemViewType2(int position) {
        return TYPE_ITEM;
    }
}
