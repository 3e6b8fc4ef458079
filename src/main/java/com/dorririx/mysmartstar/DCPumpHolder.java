/*
 * Holds one pump row's views: the constructor looks up the name, power and speed TextViews once
 * from the inflated row, and the getters hand them to the adapter so binding skips repeated
 * lookups.
 */
package com.dorririx.mysmartstar;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

class DCPumpHolder extends RecyclerView.ViewHolder {
    private TextView textName;
    private TextView textPower;
    private TextView textSpeed;

    public DCPumpHolder(View view) {
        super(view);
        textName = (TextView) view.findViewById(R.id.name_text);
        textPower = (TextView) view.findViewById(R.id.current_power_text);
        textSpeed = (TextView) view.findViewById(R.id.current_avg_speed_text);
    }

    public TextView getTextName() {
        return textName;
    }

    public TextView getTextPower() {
        return textPower;
    }

    public TextView getTextSpeed() {
        return textSpeed;
    }
}
