/*
 * RecyclerView adapter that binds SsaInterfaceInfo items to InterfaceHolder rows. It selects the
 * radio button for each item's mode and wires the group to the hosting DeviceInterface context.
 */
package com.dorririx.mysmartstar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

class InterfaceInfoAdapter extends StRecyclerListAdapter<SsaInterfaceInfo> {
    public static final int TYPE_ITEM = 1;

    public InterfaceInfoAdapter(Context context, RecyclerView recyclerView, List<SsaInterfaceInfo> listItems, SsaInterfaceInfo tmpObj) {
        super(context, recyclerView, listItems, tmpObj);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        // Every position reports TYPE_ITEM, so the null here is returned only for an unexpected
        // type.
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        if (viewType == TYPE_ITEM) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.interface_item, parent, false);
            viewHolder = new InterfaceHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder2(RecyclerView.ViewHolder holder, int position) {
        InterfaceHolder infoHolder = (InterfaceHolder)holder;
        SsaInterfaceInfo info = getListItems().get(position);
        try {
            infoHolder.getTextName().setText(info.getName());
            // A mode outside 0 to 2 leaves -1, and RadioGroup.check(-1) clears the selection.
            int check_id = -1;
            switch (info.getMode()) {
                case 0: check_id = R.id.rb_0; break;
                case 1: check_id = R.id.rb_1; break;
                case 2: check_id = R.id.rb_2; break;
            }
            // The check runs before the listener is set, so a first bind does not notify it. A
            // recycled holder still has its earlier listener and does get notified.
            infoHolder.getRadioGroup().check(check_id);
            // The context must be a DeviceInterface. Otherwise the cast throws, and the catch
            // prints it.
            infoHolder.getRadioGroup().setOnCheckedChangeListener((DeviceInterface) getContext());
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType2(int position) {
        return TYPE_ITEM;
    }
}
