/*
 * Builds in code a vertical column of an ActivityTitle above a SwipeRefreshLayout that wraps a
 * RecyclerView. Pass-through methods let callers set the title, the refresh listener and spinner
 * state, and the list's layout manager, decorations, animator and adapter without reaching the
 * inner views. As with any RecyclerView, rows are laid out only once a layout manager has been
 * set.
 */
package com.dorririx.mysmartstar;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

/**
 * Vertical layout of an ActivityTitle above a pull-to-refresh RecyclerView; forwards to both.
 */
public class TitleRecyclerLayout extends LinearLayout {
    private ActivityTitle title;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    public TitleRecyclerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        // Made with null attributes, so the title uses only the defaults from the ActivityTitle
        // constructor.
        title = new ActivityTitle(context, null);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        swipeRefreshLayout = new SwipeRefreshLayout(context);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // The refresh spinner starts at offset 0 and ends its pull 24 dp down, converted here to
        // pixels for this screen.
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        // Height 0 with weight 1 gives the refresh area all the height left below the title.
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        recyclerView = new RecyclerView(context);
        // The RecyclerView is the single scrollable child that SwipeRefreshLayout watches for the
        // pull gesture.
        swipeRefreshLayout.addView(recyclerView);
    }

    public void setTitle(String text) {
        title.setTitle(text);
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        swipeRefreshLayout.setOnRefreshListener(listener);
    }

    public void setRefreshing(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        recyclerView.setLayoutManager(layout);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decor) {
        recyclerView.addItemDecoration(decor);
    }

    public void setItemAnimator(RecyclerView.ItemAnimator animator) {
        recyclerView.setItemAnimator(animator);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }
}
