/*
 * Generic list adapter over RecyclerListAdapter: a placeholder item is added to the list at
 * construction, the item count includes a footer row when enabled, and notifyDataSetChanged2 shows
 * the footer only when the items fill the view.
 */
package com.dorririx.mysmartstar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.List;

abstract class StRecyclerListAdapter<T> extends RecyclerListAdapter{

    public List<T> listItems;
    private T tmpObj;

    public StRecyclerListAdapter(Context context, RecyclerView view, List<T> list, T tmpObj) {
        super(context, view);

        // Mutates the caller's list, which must be modifiable.
        list.add(tmpObj);
        this.tmpObj = tmpObj;
        setListItems(list);
    }

    public List<T> getListItems(){
        return listItems;
    }

    public void setListItems(List<T> listItems) {
        this.listItems = listItems;
    }

    @Override
    public int getItemCount() {
        // The footer adds one row but never to an empty list; e.g. 10 items give 11.
        return isShowFoot() ? (listItems.size() == 0 ? 0 : listItems.size() + 1) : listItems.size();
    }

    public final void notifyDataSetChanged2(){
        // E.g. item height 80 and 5 items give 400, which is less than a 600 px view, so the
        // footer is hidden.
        if(getItemHeight() * listItems.size() < getRecyclerView().getHeight()) {
            setShowFoot(false);
        } else {
            setShowFoot(true);
        }
        notifyDataSetChanged();
    }

    @Override
    public final void clear(){
        // Only the measured placeholder goes: a list fetched before the first layout stays.
        getListItems().remove(tmpObj);
        notifyDataSetChanged();
    }
}
