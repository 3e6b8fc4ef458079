/*
 * Holds the name text, titre edit field and add button of one dosing pump row.
 */
package com.dorririx.mysmartstar;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

class DosingPumpHolder extends RecyclerView.ViewHolder {

    private TextView textName;
    private EditText editTitre;
    private Button buttonAdd;

    public DosingPumpHolder(View itemView) {
        super(itemView);
        textName = (TextView) itemView.findViewById(R.id.name);
        editTitre = (EditText) itemView.findViewById(R.id.titre_edit);
        buttonAdd = (Button) itemView.findViewById(R.id.add_btn);
        // The button carries its holder as tag, so a click listener can find the row from the
        // clicked view.
        buttonAdd.setTag(this);
    }

    public TextView getTextName() {
        return textName;
    }

    public EditText getEditTitre() {
        return editTitre;
    }

    public Button getButtonAdd() {
        return buttonAdd;
    }
}
