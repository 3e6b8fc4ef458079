/*
 * Binds a list of SsaDCPumpInfo entries to pump rows: every position reports TYPE_ITEM, so each
 * row is inflated from dcpump_item into a DCPumpHolder and filled with the entry's name, power and
 * speed.
 */
package com.dorririx.mysmartstar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

class DCPumpInfoAdapter extends StRecyclerListAdapter<SsaDCPumpInfo> {
    public static final int TYPE_ITEM = 1;

    public DCPumpInfoAdapter(Context context, RecyclerView recyclerView,
                             List<SsaDCPumpInfo> listItems, SsaDCPumpInfo tmpObj) {
        super(context, recyclerView, listItems, tmpObj);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        // Any view type other than TYPE_ITEM yields a null holder; getItemViewType2 never returns
        // one.
        switch (viewType) {
            case TYPE_ITEM:
                View vItem = LayoutInflater.from(getContext()).inflate(R.layout.dcpump_item, parent, false);
                viewHolder = new DCPumpHolder(vItem);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder2(RecyclerView.ViewHolder baseHolder, final int position) {
        DCPumpHolder holder = (DCPumpHolder) baseHolder;
        SsaDCPumpInfo dp = getListItems().get(position);
        final DeviceDCPump context = (DeviceDCPump)this.getContext();

        try {
            holder.getTextName().setText(dp.getName());
            // Units are appended as text, so a power of 30 and a speed of 1500 show as "30W" and
            // "1500rpm".
            holder.getTextPower().setText(dp.getPower() + "W");
            holder.getTextSpeed().setText(dp.getSpeed() + "rpm");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType2(int position) {
        return TYPE_ITEM;
    }
}
