/*
 * Binds a list of power socket infos to RecyclerView rows through the base adapter's
 * onCreateViewHolder2, onBindViewHolder2 and getItemViewType2 hooks. Every position reports
 * TYPE_ITEM, so each row is a PowerSocketHolder showing the socket name and its on/off label.
 */
package com.dorririx.mysmartstar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

class PowerSocketInfoAdapter extends StRecyclerListAdapter<SsaPowerSocketInfo>
{
	public static final int TYPE_ITEM = 1;
	
	public PowerSocketInfoAdapter(Context context, RecyclerView recyclerView, List<SsaPowerSocketInfo> listItems, SsaPowerSocketInfo tmpObj) 
	{   
		super(context, recyclerView, listItems, tmpObj);   
	}  

	@Override   
	public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, int viewType)   
	{
		RecyclerView.ViewHolder vh = null;  
		
		// Any other view type yields a null holder, but getItemViewType2 only ever returns
		// TYPE_ITEM.
		if (viewType == TYPE_ITEM)
			vh = new PowerSocketHolder(LayoutInflater.from(getContext()).inflate(R.layout.powersocket_item, parent, false));
		
		return vh;  
	}  

	@Override   
	public void onBindViewHolder2(RecyclerView.ViewHolder holder, int position)   
	{  
		  
		PowerSocketHolder powerSocketHolder = (PowerSocketHolder) holder;
		SsaPowerSocketInfo psi = getListItems().get(position);
		
		try
		{
			powerSocketHolder.getTextName().setText(psi.getName());
			// A fresh PowerSocket is built only to reach getValue, which reads the value field of
			// this row's JSON.
			PowerSocket dummy = new PowerSocket();
			powerSocketHolder.getTextState().setText(dummy.getValue(psi.getJsonObject()));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}  

	@Override   
	public int getItemViewType2(int position)   
	{   
		return TYPE_ITEM;  
	}
}
