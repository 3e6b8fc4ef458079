/*
 * Caches one device row's image, name and type views, looked up once when the row is created, for
 * the adapter to fill when binding.
 */
package com.dorririx.mysmartstar;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class DeviceHolder extends RecyclerView.ViewHolder {
    private ImageView deviceImage;
    private TextView deviceName;
    private TextView deviceType;

    public DeviceHolder(View view) {
        super(view);
        deviceImage = (ImageView) view.findViewById(R.id.device_item_imageview);
        deviceName = (TextView) view.findViewById(R.id.device_item_name);
        deviceType = (TextView) view.findViewById(R.id.device_item_type);
    }

    public ImageView getDeviceImage() {
        return deviceImage;
    }

    /**
     * The setters only swap the cached reference; they do not change the row layout, so later
     * binding writes to the new view instead of the one shown in the row.
     */
    public void setDeviceImage(ImageView deviceImage) {
        this.deviceImage = deviceImage;
    }

    public TextView getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(TextView deviceName) {
        this.deviceName = deviceName;
    }

    public TextView getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(TextView deviceType) {
        this.deviceType = deviceType;
    }
}
