/*
 * RecyclerView adapter listing LanguageItem rows, each with a name, a translated percentage and a
 * flag image loaded through Picasso. The translated format and the Picasso instance come from the
 * Context in the constructor. Each bind computes the percentage, starts the flag load and installs
 * a click listener that passes the row position to the optional OnItemClickListener. getItem gives
 * callers bounds-checked access when they handle those clicks, and setLanguages replaces the list
 * and refreshes all rows.
 */
package com.elmeno.app.musicplayer.imean.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.imean.base.OnItemClickListener;
import com.elmeno.app.musicplayer.imean.model.LanguageItem;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {

    private List<LanguageItem> languages;
    private OnItemClickListener listener;
    private String translatedFormat;
    private Picasso picasso ;

    public LanguageAdapter(List<LanguageItem> languages, Context context, OnItemClickListener listener) {
        this.languages = languages;
        this.listener = listener;
        this.translatedFormat = context.getString(R.string.translated);
        this.picasso = Picasso.with(context);
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language, parent, false);
        LanguageViewHolder holder = new LanguageViewHolder(itemView);
        return holder;
    }

    public LanguageItem getItem(int position){
        // A position at or past the end returns null instead of throwing; a negative position
        // still reaches List.get and throws.
        return position < languages.size() ? languages.get(position) : null;
    }

    @Override
    public void onBindViewHolder(LanguageViewHolder holder, final int position) {
        // Below, excluded strings are subtracted from translated strings before dividing by the
        // total, in float, and the int cast truncates toward zero: translated 50, excluded 10 and
        // total 200 give 40 * 100 / 200 = 20. A total of 0 makes the division infinite or NaN,
        // which the cast turns into Integer.MAX_VALUE or 0.
        final LanguageItem item = languages.get(position);

        // share of the language's total that counts as translated, in percent
        int percent = (int) (((float) item.getTranslatedCount() - item.getExcludedCount()) * 100.0F / item.getTotalCount());

        holder.name.setText(item.getName());
        // %% yields a literal percent sign, so the text is a percent sign followed by
        // translatedFormat filled with the percentage.
        String percentTxt = String.format("%%%s", String.format(translatedFormat, percent));
        holder.percent.setText(percentTxt);

        // Cancelling first stops an earlier load, started when this holder showed another row,
        // from landing in the flag after the new one.
        picasso.cancelRequest(holder.flag);
        picasso.load(item.getFlagUrl()).placeholder(R.drawable.ic_language_black_24dp).fit().into(holder.flag);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null){
                    // The position is the one captured at bind time; because every bind installs a
                    // fresh listener, a recycled row reports its current item.
                    listener.onClick(view, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    public void setLanguages(List<LanguageItem> languages) {
        this.languages = languages;
        // Every visible row is rebound, since no finer change notification is computed.
        notifyDataSetChanged();
    }

    public class LanguageViewHolder extends RecyclerView.ViewHolder {

        ImageView flag;
        TextView name;
        TextView percent;

        public LanguageViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        /**
         * A layout lacking one of these ids leaves that field null, which fails on the first bind.
         */
        private void bindViews(View view){
            flag = (ImageView) view.findViewById(R.id.flagImage);
            name = (TextView) view.findViewById(R.id.languageName);
            percent = (TextView) view.findViewById(R.id.languagePercent);
        }

    }

}
