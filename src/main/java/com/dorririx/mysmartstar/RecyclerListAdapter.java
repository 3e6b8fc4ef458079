/*
 * Base adapter that can append a footer row and measures item height once. The final framework
 * overrides send footer rows to a built-in holder and pass all other work to the subclass's ...2
 * methods. The first non-footer row bound is hidden and left unbound, its height is read in a
 * later posted task, and then the subclass's clear() runs. Click and long-click listeners report
 * the holder's layout position at the moment of the click.
 */
package com.dorririx.mysmartstar;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

abstract class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Reserved view type for the footer; types returned by getItemViewType2 must differ from it.
     */
    private static final int TYPE_FOOTER = -1;

    private RecyclerView recyclerView;
    private Context context;
    private  RecyclerListAdapter.OnItemClickListener onItemClickListener;

    private boolean showFoot = false;
    /**
     * Stays 0 until the first bound item has been measured.
     */
    private int ItemHeight = 0;

    /**
     * True until the first non-footer bind, which is used only for measuring.
     */
    private boolean isFirtView=true;
    /**
     * Bound to the thread that creates the adapter; used to defer the height read.
     */
    private Handler handler = new Handler();



    public RecyclerListAdapter(Context context, RecyclerView recyclerView){
        this.setContext(context);
        this.setRecyclerView(recyclerView);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public boolean isShowFoot(){return showFoot;}

    public void setShowFoot(boolean showFoot){this.showFoot = showFoot;}

    public abstract int getItemViewType2(int position);


    public int getItemHeight() {
        return ItemHeight;
    }

    public void setItemHeight(int itemHeight) {
        ItemHeight = itemHeight;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }


    public void setOnItemClickListener(RecyclerListAdapter.OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public final int getItemViewType(int position) {
        if(isShowFoot()){
            // With the footer shown, getItemCount must include it; for example 5 items plus footer
            // give a count of 6, and position 5 is TYPE_FOOTER.
            return (position+1 == getItemCount()) ? TYPE_FOOTER:getItemViewType2(position);
        }else{
            return getItemViewType2(position);
        }

    }

    public abstract RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, int viewType);

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType != TYPE_FOOTER){
            return onCreateViewHolder2(parent, viewType);
        }else{
            return new FootHolder(LayoutInflater.from(context).inflate(R.layout.recycler_foot, parent, false));
        }
    }

    public abstract void onBindViewHolder2(final RecyclerView.ViewHolder holder, int position);

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Footer rows need no binding.
        if(holder instanceof FootHolder){

        }else{
            // Resets visibility, since a recycled holder may be the one hidden for measuring.
            holder.itemView.setVisibility(View.VISIBLE);
            if(isFirtView){
                // the first item is only measured to learn the item height
                holder.itemView.setVisibility(View.INVISIBLE);
                isFirtView=false;
                // Posted so the height is read after this bind has returned, not while the view is
                // still being bound.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setItemHeight(holder.itemView.getHeight());
                        // Runs the subclass's clear() once the height is known.
                        clear();
                        StLog.d("ItemHeight", ""+getItemHeight());
                    }
                });
            }else{
                onBindViewHolder2(holder, position);
            }
            if(onItemClickListener != null){
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Position is read at click time, so it stays correct after items move.
                        int position = holder.getLayoutPosition();
                        onItemClickListener.onItemClick(holder.itemView, position);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int position = holder.getLayoutPosition();
                        onItemClickListener.onItemLongClick(holder.itemView, position);
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });
            }
        }

    }

    public abstract void clear();
    static class FootHolder extends RecyclerView.ViewHolder{
        public FootHolder(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

}
