/*
 * Holds the name and state text views of one inflated power socket row, so the adapter can fill
 * them at bind time without looking them up again.
 */
package com.dorririx.mysmartstar;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

class PowerSocketHolder extends RecyclerView.ViewHolder
{
	TextView textName; //power name
	TextView textState;

	public PowerSocketHolder(View itemView)   
	{  
		super(itemView);
		   
		textName = (TextView) itemView.findViewById(R.id.powersocket_name_text);
		textState = (TextView) itemView.findViewById(R.id.powersocket_state_text);
	} 
	
	public TextView getTextName()
	{
		return textName;
	}
	
	public TextView getTextState()
	{
		return textState;
	}
}
