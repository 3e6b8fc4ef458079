/*
 * Binds SsaDeviceInfo entries to device_item rows showing name, type label and image. Every
 * position uses the single TYPE_ITEM view type, and a device whose state is 0 gets an offline
 * marker after its type name.
 */
package com.dorririx.mysmartstar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

class DevicesAdapter extends StRecyclerListAdapter<SsaDeviceInfo> {
    /**
     * The only view type this adapter creates.
     */
    public static final int TYPE_ITEM = 1;

    @Override
    public void onBindViewHolder2(RecyclerView.ViewHolder holder, int position) {
        DeviceHolder deviceHolder = (DeviceHolder) holder;
        SsaDeviceInfo deviceInfo = getListItems().get(position);
        try {
            String stringType;
            // State 0 appends the offline string in brackets after the type name; any other state
            // shows the type name alone.
            if (deviceInfo.getState() == 0) {
                stringType = StApplication.getContext().getString(deviceInfo.typeNameId) + "(" + StApplication.getContext().getString(R.string.POWERSOCKET_STATUE_STRING_OFFLINE) + ")";
            } else {
                stringType = StApplication.getContext().getString(deviceInfo.typeNameId);
            }
            deviceHolder.getDeviceName().setText(deviceInfo.getName());
            deviceHolder.getDeviceType().setText(stringType);
            deviceHolder.getDeviceImage().setImageResource(deviceInfo.imageId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_ITEM:
                viewHolder = new DeviceHolder(LayoutInflater.from(getContext()).inflate(R.layout.device_item, parent, false));
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType2(int position) {
        return TYPE_ITEM;
    }

    public DevicesAdapter(Context context, RecyclerView recyclerView, List<SsaDeviceInfo> listItems, SsaDeviceInfo tmpObj) {
        super(context, recyclerView, listItems, tmpObj);
    }
}
