/*
 * Filters RecyclerView scroll events so that the subclass hook onScrolled2 fires only when the
 * last item is visible and the adapter is showing its footer, and marking onScrolled final keeps
 * subclasses from skipping that check.
 */
package com.dorririx.mysmartstar;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

abstract class OnListViewScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The view must use a RecyclerListAdapter and a LinearLayoutManager, or these casts throw.
        RecyclerListAdapter adapter = (RecyclerListAdapter) recyclerView.getAdapter();
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        // With 10 items, a last visible position of 9 passes, since 9 + 1 equals 10.
        if (lastVisibleItem + 1 == adapter.getItemCount() && adapter.isShowFoot()) {
            onScrolled2(recyclerView, dx, dy);
        }
    }

    public abstract void onScrolled2(RecyclerView recyclerView, int dx, int dy);
}
