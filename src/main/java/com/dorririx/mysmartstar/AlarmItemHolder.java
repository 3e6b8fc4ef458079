/*
 * Looks up the root layout, icon and name views of one image_text_item row once, so the adapter
 * binds them through getters without repeated searches.
 */
package com.dorririx.mysmartstar;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class AlarmItemHolder extends RecyclerView.ViewHolder {

    private LinearLayout layout;
    private ImageView itemImage;
    private TextView itemName;

    public LinearLayout getLayout() {
        return layout;
    }

    public ImageView getItemImage() {
        return itemImage;
    }

    public TextView getItemName() {
        return itemName;
    }

    public AlarmItemHolder(View itemView) {
        super(itemView);

        // findViewById gives null for an id absent from the row layout, and the getters pass that
        // null on.
        layout = (LinearLayout) itemView.findViewById(R.id.layout_id);
        itemImage = (ImageView) itemView.findViewById(R.id.item_image);
        itemName = (TextView) itemView.findViewById(R.id.item_name);
    }
}
