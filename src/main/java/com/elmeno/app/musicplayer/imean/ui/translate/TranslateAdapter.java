/*
 * Fills a RecyclerView with TranslationEntry rows, each showing the translation text, its rate
 * count, the user's name and date, and the user's image loaded through Picasso. Each row and its
 * two buttons share one click handler in the view holder. It tags the clicked view with an
 * ItemClickType and passes that view and the adapter position to the OnItemClickListener. Holders
 * keep the listener they were given when created, so setListener has to run before the list first
 * creates its rows.
 */
package com.elmeno.app.musicplayer.imean.ui.translate;

import android.content.Context;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.imean.api.model.TranslationEntry;
import com.elmeno.app.musicplayer.imean.base.OnItemClickListener;
import com.elmeno.app.musicplayer.imean.widgets.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class TranslateAdapter extends RecyclerView.Adapter<TranslateAdapter.TranslateViewHolder> {

    /**
     * Set as the clicked view's tag so one listener can tell a row click from the two button
     * clicks.
     */
    enum ItemClickType {
        ITEM,
        CONFIRM,
        REMOVE,
    }


    private Picasso picasso;
    /**
     * Starts empty so getItemCount is 0 until setTranslations runs.
     */
    private List<TranslationEntry> translations = new ArrayList<>();
    private OnItemClickListener listener;

    public TranslateAdapter(Context context) {
        picasso = Picasso.with(context.getApplicationContext());
    }

    @Override
    public TranslateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With the parent given, the item root's own layout_* attributes are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_translate,
                parent, false);
        // The listener is copied into the holder here; holders created before setListener keep
        // whatever value it had then.
        return new TranslateViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(TranslateViewHolder holder, int position) {
        TranslationEntry item = translations.get(position);
        holder.translateView.setText(item.getText());
        // Assumes getRateCount() is never null for an entry.
        holder.confirmCountView.setText(String.valueOf(item.getRateCount().intValue()));
        // Produces "name - date", for example "Ali - 2020" for those two values.
        holder.infoView.setText(String.format("%s - %s", item.getUser().getName(), item.getDate()));
        // A recycled holder may still have a load pending for its previous row; cancelling it
        // keeps that older image from landing on this row.
        picasso.cancelRequest(holder.imageView);
        picasso.load(item.getUser().getImageUrl())
                .placeholder(R.drawable.no_image).fit().into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return translations.size();
    }

    void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the caller's list itself rather than a copy, and notifyDataSetChanged rebinds every
     * visible row.
     */
    void setTranslations(List<TranslationEntry> translations) {
        this.translations = translations;
        notifyDataSetChanged();
    }

    /**
     * Exact, case-sensitive match; entries with null text are skipped, and an empty list gives
     * false.
     */
    boolean containsText(String word) {
        for (TranslationEntry translate : translations) {
            if (translate.getText() != null && translate.getText().equals(word))
                return true;
        }
        return false;
    }

    public TranslationEntry getTranslation(int position) {
        // Positions at or past the end give null instead of throwing.
        return position < translations.size() ? translations.get(position) : null;
    }

    static class TranslateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private OnItemClickListener listener;
        private RoundedImageView imageView;
        private TextView translateView, infoView, confirmCountView;
        private AppCompatImageButton removeButton, addButton;

        public TranslateViewHolder(View view, OnItemClickListener listener) {
            super(view);
            // Must run before the click listeners are set, since the buttons are only found here.
            bindViews();
            this.listener = listener;
            addButton.setOnClickListener(this);
            removeButton.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        private void bindViews() {
            this.imageView = (RoundedImageView) itemView.findViewById(R.id.translatorImage);
            this.translateView = (TextView) itemView.findViewById(R.id.translate);
            this.infoView = (TextView) itemView.findViewById(R.id.translateInfo);
            this.confirmCountView = (TextView) itemView.findViewById(R.id.confirmCount);
            this.removeButton = (AppCompatImageButton) itemView.findViewById(R.id.removeConfirm);
            this.addButton = (AppCompatImageButton) itemView.findViewById(R.id.addConfirm);
        }

        @Override
        public void onClick(View v) {
            // The tag goes on the clicked view itself: one of the buttons, or itemView for a click
            // elsewhere on the row.
            if (v.getId() == R.id.addConfirm) {
                v.setTag(ItemClickType.CONFIRM);
            } else if (v.getId() == R.id.removeConfirm) {
                v.setTag(ItemClickType.REMOVE);
            } else {
                v.setTag(ItemClickType.ITEM);
            }
            // getAdapterPosition is the holder's current position in the adapter and can be
            // RecyclerView.NO_POSITION while a data change is still pending.
            listener.onClick(v, getAdapterPosition());
        }
    }
}
