/*
 * Shows a list of probe readings, one row per SsaProbeInfo, through the base
 * StRecyclerListAdapter, which calls the hooks ending in 2 that are defined here. Each row gets an
 * icon tinted with the shared icon color over the probe's background color, the probe's name, and
 * a value that the probe computes from the item's JSON object.
 */
package com.dorririx.mysmartstar;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.joanzapata.iconify.IconDrawable;

import java.util.List;

class MasterProbeInfoAdapter extends StRecyclerListAdapter<SsaProbeInfo> {

    public MasterProbeInfoAdapter(Context context, RecyclerView recyclerView, List<SsaProbeInfo> listItems,
                           SsaProbeInfo in_item) {
        super(context, recyclerView, listItems, in_item);
    }

    public static final int TYPE_ITEM = 1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Any other view type leaves the holder null, while getItemViewType2 below reports
        // TYPE_ITEM for every position.
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.master_probe_item, parent, false);
            holder = new ProbeInfoHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder2(RecyclerView.ViewHolder viewHolder, int position) {
        ProbeInfoHolder holder = (ProbeInfoHolder) viewHolder;
        // position indexes the base adapter's list directly, so it must lie within getListItems().
        SsaProbeInfo probeInfo = getListItems().get(position);

        // 设定 imageView
        IconDrawable imageIcon = new IconDrawable(holder.getImageView().getContext(), probeInfo.imageId);
        imageIcon.color(StIcon.ICON_COLOR);
        holder.getImageView().setImageDrawable(imageIcon);
        // Color.parseColor throws on a string it cannot read, and this line is outside the try
        // block below, so a bad backgroundColor is not caught here.
        holder.getImageView().setBackgroundColor(Color.parseColor(probeInfo.backgroundColor));

        // A failure reading the name or value is logged, and the value shows empty rather than
        // another probe's, since holders are reused.
        try {
            holder.getTextName().setText(probeInfo.getName());
            holder.getTextValue().setText(probeInfo.probe.getValue(probeInfo.getJsonObject()));
        } catch (Exception e) {
            e.printStackTrace();
            holder.getTextValue().setText("");
        }
    }

    @Override
    public int getItemViewType2(int position) {
        return TYPE_ITEM;
    }
}
