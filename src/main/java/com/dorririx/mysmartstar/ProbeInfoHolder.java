/*
 * Caches the image, name and value views of one probe row, found once by id when the row is
 * created. The getters hand them out so binding code can set them directly.
 */
package com.dorririx.mysmartstar;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ProbeInfoHolder extends RecyclerView.ViewHolder
{
	private ImageView imageView;
	private TextView textName;
	private TextView textValue;
	
	public ProbeInfoHolder(View itemView)   
	{  
		super(itemView);
		   
		imageView = (ImageView)itemView.findViewById(R.id.master_probe_item_imageview);  
		textName = (TextView)itemView.findViewById(R.id.master_probe_item_name);
		textValue = (TextView)itemView.findViewById(R.id.master_probe_item_value);
	} 
	
	public ImageView getImageView()  
	{
        return imageView;  
    }
	
	public TextView getTextName()
	{
		return textName;
	}
	
	public TextView getTextValue()
	{
		return textValue;
	}
}
