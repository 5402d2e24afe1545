/*
 * Shows a list of TranslationEntry objects, one text per item view, and passes item taps to an
 * OnItemClickListener together with the adapter position. It can also report whether a given
 * string equals any entry's text, which callers use to choose between the confirm and save labels.
 */
package com.elmeno.app.musicplayer.imean.ui.onetranslate;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.imean.api.model.TranslationEntry;
import com.elmeno.app.musicplayer.imean.base.OnItemClickListener;

import java.util.List;

public class OneTranslateAdapter extends RecyclerView.Adapter<OneTranslateAdapter.TranslationHolder> {

    /**
     * Stored exactly as passed in; getItemCount, binding and containsText all read this same list.
     */
    private List<TranslationEntry> items;
    private OnItemClickListener listener;

    public OneTranslateAdapter(List<TranslationEntry> items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public TranslationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the inflater applies no parent layout params to the item
        // root.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_one_translate, null, false);
        return new TranslationHolder(view);
    }

    @Override
    public void onBindViewHolder(TranslationHolder holder, int position) {
        TranslationEntry item = items.get(position);
        holder.textView.setText(item.getText());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * checks if current text is already a translation for this word.
     */
    boolean containsText(String text) {
        // Linear scan that returns on the first entry whose text equals the argument exactly; an
        // empty list gives false.
        for (TranslationEntry entry : items) {
            if (entry.getText().equals(text)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Registers itself as the click listener on the whole item view.
     */
    class TranslationHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView textView;

        TranslationHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.translate);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION while the holder's position is
            // pending, and that value is passed on unchanged.
            listener.onClick(view, getAdapterPosition());
        }
    }
}
