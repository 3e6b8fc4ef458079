/*
 * Binds alarm entries to grid rows: each row takes the entry's color as background, its icon
 * tinted with StIcon.ICON_COLOR, and its name, and a tap starts the activity class the entry names
 * with the name as the title extra. setListItem only swaps the list, so callers must call
 * notifyDataSetChanged afterwards.
 */
package com.dorririx.mysmartstar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.joanzapata.iconify.IconDrawable;

import java.util.List;

class AlarmItemAdapter extends RecyclerView.Adapter<AlarmItemHolder> {

    private List<RemoteAlarm.SsaAlarmItem> listItem;

    public List<RemoteAlarm.SsaAlarmItem> getListItem() {
        return listItem;
    }

    public void setListItem(List<RemoteAlarm.SsaAlarmItem> listItem) {
        this.listItem = listItem;
    }

    private Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public AlarmItemAdapter(Context context) {
        setContext(context);
    }

    @Override
    public AlarmItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlarmItemHolder(LayoutInflater.from(getContext()).inflate(R.layout.image_text_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AlarmItemHolder holder, int position) {

        final RemoteAlarm.SsaAlarmItem item = listItem.get(position);

        // Color.parseColor throws IllegalArgumentException on an unknown color, so imageColor must
        // be a form like "#RRGGBB".
        holder.getLayout().setBackgroundColor(Color.parseColor(item.res.imageColor));

        IconDrawable icon = new IconDrawable(holder.getItemImage().getContext(), item.res.imageResId);
        icon.color(StIcon.ICON_COLOR);
        holder.getItemImage().setImageDrawable(icon);

        holder.getItemName().setText(item.res.name);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured item is the one bound now and is not re-read at tap time, so
                // swapping the list does not change the target until the row is rebound.
                Intent intent = new Intent(getContext(), item.res.cls);
                intent.putExtra("title", item.res.name);
                getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null, as before the first refresh, gives zero rows.
        return null == listItem ? 0 : listItem.size();
    }
}
