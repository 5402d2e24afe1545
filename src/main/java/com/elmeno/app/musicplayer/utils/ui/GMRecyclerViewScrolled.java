/*
 * Works like GMRecyclerView, hiding the list and showing an empty or loading view as its adapter's
 * item count changes, but updateEmptyState runs directly on the calling thread instead of going
 * through an Activity, so it works with any context. The same observer is moved between adapters
 * in setAdapter and drives every update after that.
 */
package com.elmeno.app.musicplayer.utils.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.elmeno.app.musicplayer.R;

public class GMRecyclerViewScrolled extends RecyclerView {
    private TextView countView;
    private boolean showCountWithUnit;
    ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
    private View emptyView;
    private View loadingView;
    private AdapterDataObserver observer = new AdapterDataObserver(){
        @Override
        public void onChanged() { updateEmptyState(); }
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) { updateEmptyState(); }
        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) { updateEmptyState(); }
        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) { updateEmptyState(); }
    };

    public GMRecyclerViewScrolled(Context context) {
        super(context);
    }

    public GMRecyclerViewScrolled(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GMRecyclerViewScrolled(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Changes visibility directly without posting, so callers and adapter notifications must be on
     * the UI thread.
     */
    private void updateEmptyState(){

        // Empty adapter: count is always zero in this branch, so with an empty view set that view
        // is shown and the list hidden.
        if(getAdapter() != null && getAdapter().getItemCount() == 0) {
            if(loadingView != null){
                loadingView.setVisibility(View.GONE);
            }

            int count = getAdapter().getItemCount();
            if (countView != null) {
                if (showCountWithUnit) {
                    countView.setText(String.format("%s %s", count, getContext().getString(R.string.piece)));
                } else {
                    countView.setText(String.valueOf(count));
                }
            }
            if (emptyView != null) {
                boolean emptyViewVisible = count == 0;
                emptyView.setVisibility(emptyViewVisible ? VISIBLE : GONE);
                if(emptyViewVisible){
                    setVisibility(GONE);
                }else {
                    setVisibility(VISIBLE);
                }
            }
        }else if(getAdapter() != null && getAdapter().getItemCount() != 0){
            // The loading and empty views are hidden and the list is made visible.
            if(loadingView != null){
                loadingView.setVisibility(View.GONE);
            }
            if(emptyView != null){
                emptyView.setVisibility(GONE);
            }
            setVisibility(VISIBLE);
        }else {
            // No adapter: only when a loading view exists is it shown and the list hidden.
            if(loadingView != null){
                loadingView.setVisibility(View.VISIBLE);
                setVisibility(GONE);
            }
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Detaching the observer from the old adapter keeps that adapter's later notifications
        // from changing this view's state.
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        updateEmptyState();
        observer.onChanged();
    }

    public void setEmptyView(View emptyView) {
        // Null is ignored, so the last non-null view stays in use.
        if(emptyView != null){
            this.emptyView = emptyView;
            updateEmptyState();
        }
    }

    public void setLoadingView (View loadingView){
        // Each set refreshes the state at once, so a loading view given before any adapter is
        // shown immediately.
        if (loadingView != null){
            this.loadingView = loadingView;
            updateEmptyState();
        }
    }

}
