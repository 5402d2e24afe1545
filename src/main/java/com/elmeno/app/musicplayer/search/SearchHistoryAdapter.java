/*
 * Lists past search records, one row each, showing an icon chosen from the record's getApproved
 * value and the record's name as text. The list passed to the constructor is held as given, so its
 * contents at bind time decide what appears. Tapping a row passes the row's displayed text to
 * SearchHistoryListener.search.
 */
package com.elmeno.app.musicplayer.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.db.HistoryRecord;
import com.elmeno.app.musicplayer.utils.IconResolver;
import com.elmeno.app.musicplayer.utils.ThemeUtils;
import com.elmeno.app.musicplayer.utils.listener.SearchHistoryListener;
import com.elmeno.app.musicplayer.utils.ui.GMImageView;
import com.elmeno.app.musicplayer.utils.ui.GMTextView;

import java.util.List;

/**
 * Recycler adapter for the search history list
 */
public class SearchHistoryAdapter extends RecyclerView.Adapter <SearchHistoryAdapter.ViewHolder> {

    /**
     * Held by reference, so changes made through the caller's list appear on the next bind once
     * RecyclerView is notified.
     */
    private List<HistoryRecord> history;
    private SearchHistoryListener listener;
    private Context context;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        this.bindHistoryViewHolder(holder,position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHistoryViewHolder(parent, viewType);
    }

    public SearchHistoryAdapter(List<HistoryRecord> data, SearchHistoryListener listener, Context context) {
        this.listener = listener;
        history = data;
        this.context = context;
    }

    public SearchHistoryAdapter.ViewHolder createHistoryViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_search, parent, false);
        return new SearchHistoryAdapter.ViewHolder(itemView);
    }

    public void bindHistoryViewHolder(SearchHistoryAdapter.ViewHolder holder, int position) {
        HistoryRecord record = history.get(position);
        // getApproved is handed to IconResolver as the icon code, the same resolver SearchAdapter
        // calls with codes 1 to 4.
        holder.searchIcon.setImageResource(IconResolver.getIconResource(record.getApproved()));
        holder.searchText.setText(record.getName());
        // The background is tinted with the theme's colorPrimary on every bind; getThemeColor
        // resolves that attribute through the context given to the constructor.
        Drawable unwrappedDrawable = holder.searchIcon.getBackground();
        unwrappedDrawable = ThemeUtils.tintDrawable(unwrappedDrawable, ThemeUtils.getThemeColor(R.attr.colorPrimary, context));
        holder.searchIcon.setBackground(unwrappedDrawable);
    }

    @Override
    public int getItemCount() {
        return history.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        @BindView(R.id.searchIcon) GMImageView searchIcon;
        @BindView(R.id.searchText) GMTextView searchText;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // The whole row is clickable, with the holder itself as the listener.
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // The query is read back from the displayed text, so the string searched is exactly
            // the name shown in the row.
            listener.search(searchText.getText().toString());
        }
    }
}
