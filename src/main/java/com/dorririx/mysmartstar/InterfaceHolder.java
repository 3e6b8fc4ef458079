/*
 * View holder for one interface row: a name label and a radio group with three choices labelled
 * from R.array.interface_config_string.
 */
package com.dorririx.mysmartstar;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

class InterfaceHolder extends RecyclerView.ViewHolder {
    private TextView textName;
    private RadioGroup radioGroup;
    private RadioButton radioButton0;
    private RadioButton radioButton1;
    private RadioButton radioButton2;

    public InterfaceHolder(View itemView) {
        super(itemView);
        textName = (TextView) itemView.findViewById(R.id.name);
        radioGroup = (RadioGroup) itemView.findViewById(R.id.rb_group);
        radioButton0 = (RadioButton) itemView.findViewById(R.id.rb_0);
        radioButton1 = (RadioButton) itemView.findViewById(R.id.rb_1);
        radioButton2 = (RadioButton) itemView.findViewById(R.id.rb_2);
        // The array needs at least three entries, or the labels below throw.
        String[] interface_config_string = StApplication.getContext().getResources().getStringArray(R.array.interface_config_string);
        radioButton0.setText(interface_config_string[0]);
        radioButton1.setText(interface_config_string[1]);
        radioButton2.setText(interface_config_string[2]);
        // Tagging the group with its holder lets a checked-change listener get back from the group
        // to its row.
        radioGroup.setTag(this);
    }

    public TextView getTextName() {
        return textName;
    }

    public RadioGroup getRadioGroup() {
        return radioGroup;
    }
}
