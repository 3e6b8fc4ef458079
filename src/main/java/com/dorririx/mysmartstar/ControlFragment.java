/*
 * Shows the control tab as a three-column grid of tiles, one per entry of
 * RemoteControl.SsaCtrlItem.list. Each tile has a coloured background, an icon and a name, and
 * tapping it opens the activity class stored in that entry. The fragment inflates its layout, then
 * in onActivityCreated finds the TitleRecyclerLayout in the activity's view and wires up the
 * adapter, decoration and animator.
 */
package com.dorririx.mysmartstar;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joanzapata.iconify.IconDrawable;

import java.util.List;

public class ControlFragment extends Fragment {
	private TitleRecyclerLayout recyclerLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_control, container, false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Looked up through the activity rather than the fragment's own view, so the layout must
		// already be in the activity's view tree.
		recyclerLayout = (TitleRecyclerLayout)getActivity().findViewById(R.id.title_recycler_layout_for_control);
		recyclerLayout.setTitle(getActivity().getString(R.string.tab_control));
		recyclerLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh only hides the spinner again; nothing is reloaded.
				recyclerLayout.setRefreshing(false);
			}
		});
		recyclerLayout.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
		recyclerLayout.addItemDecoration(new DividerGridItemDecoration(getActivity()));
		recyclerLayout.setItemAnimator(new DefaultItemAnimator());
		CtrlItemAdapter adapter = new CtrlItemAdapter();
		recyclerLayout.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	
	class CtrlItemAdapter extends RecyclerView.Adapter<CtrlItemHolder> {
		/**
		 * Holds the shared static list itself, so that list's contents decide what the grid shows.
		 */
		private List<RemoteControl.SsaCtrlItem.ItemRes> listItem = RemoteControl.SsaCtrlItem.list;

		@Override
		public CtrlItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new CtrlItemHolder(LayoutInflater.from(getActivity()).inflate(R.layout.image_text_item, parent, false));
		}

		@Override
		public void onBindViewHolder(CtrlItemHolder holder, int position) {
			final RemoteControl.SsaCtrlItem.ItemRes item = listItem.get(position);
			// imageColor must be a string Color.parseColor accepts, such as "#RRGGBB", or it
			// throws IllegalArgumentException.
			holder.getLayout().setBackgroundColor(Color.parseColor(item.imageColor));
			
			
			IconDrawable icon = new IconDrawable(holder.getItemImage().getContext(), item.imageResId);
			icon.color(StIcon.ICON_COLOR);
			holder.getItemImage().setImageDrawable(icon);

			holder.getItemName().setText(item.name);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// The tile's name goes along as the "title" extra for the opened screen.
					Intent intent = new Intent(getActivity(), item.cls);
					intent.putExtra("title", item.name);
					getActivity().startActivity(intent);
				}
			});
		}

		@Override
		public int getItemCount() {
			// A null list yields an empty grid instead of an exception.
			return listItem == null ? 0 : listItem.size();
		}
	}
	
	/**
	 * Finds the three child views once per holder, so binding does not search the view tree again.
	 */
	class CtrlItemHolder extends RecyclerView.ViewHolder {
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
		
		public CtrlItemHolder(View itemView) {
			super(itemView);
			layout = (LinearLayout)itemView.findViewById(R.id.layout_id);
    		itemImage = (ImageView)itemView.findViewById(R.id.item_image);
    		itemName = (TextView)itemView.findViewById(R.id.item_name);
		}
	}
	
}
