/*
 * Keeps a RecyclerView's visibility in step with an optional empty-state view and loading view,
 * based on its adapter. An observer registered on the adapter in setAdapter calls updateEmptyState
 * on every change, insertion, range change or removal, and setEmptyView and setLoadingView call it
 * too. updateEmptyState does its work through the hosting Activity, so nothing changes when the
 * context is not an Activity.
 */
package com.elmeno.app.musicplayer.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class GMRecyclerView extends RecyclerView{
    private TextView countView;
    private boolean showCountWithUnit;
    private View emptyView;
    private View loadingView;
    /**
     * Shared by every adapter this view holds; setAdapter moves it from the old adapter to the new
     * one, so only the current adapter drives the state.
     */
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

    public GMRecyclerView(Context context) {
        super(context);
    }

    public GMRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GMRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void updateEmptyState(){
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise.
        if(getContext() instanceof Activity){
            ((Activity)getContext()).runOnUiThread(new Runnable(){
                @Override
                public void run() {
                    // Three cases: adapter set and empty, adapter set with items, no adapter. This
                    // branch runs only when count is zero, so an empty view, when set, is shown
                    // and the list hidden.
                    if(getAdapter() != null && getAdapter().getItemCount() == 0) {
                        if(loadingView != null){
                            loadingView.setVisibility(View.GONE);
                        }
                        int count = getAdapter().getItemCount();
                        if (countView != null) {

                            if (showCountWithUnit) {
                                countView.setText(String.format("%s Adet", count));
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
                    }else if(getAdapter() != null && getAdapter().getItemCount() != 0 ){

                        if(loadingView != null){
                            loadingView.setVisibility(View.GONE);
                        }
                        if(emptyView != null){
                            emptyView.setVisibility(GONE);
                        }
                        setVisibility(VISIBLE);
                    }else {
                        // No adapter: the loading view is shown and the list hidden only if a
                        // loading view was given; otherwise visibility is left as it is.
                        if(loadingView != null){
                            loadingView.setVisibility(View.VISIBLE);
                            setVisibility(GONE);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        // Refreshes once directly and again through the observer, so the views match the new
        // adapter, or the loading state when it is null.
        updateEmptyState();
        observer.onChanged();
    }

    public void setEmptyView(View emptyView) {
        // A null view is ignored, so a view once set can't be cleared here.
        if(emptyView != null){
            this.emptyView = emptyView;
            updateEmptyState();
        }
    }

    public void setLoadingView (View loadingView){
        if (loadingView != null){
            this.loadingView = loadingView;
            updateEmptyState();
        }
    }

}
