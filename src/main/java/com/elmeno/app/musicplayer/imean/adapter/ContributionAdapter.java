/*
 * RecyclerView adapter that shows one row per ContributorItem: a project name, a
 * translated/approved summary line and an image loaded with Picasso. The two format strings and
 * the Picasso instance are taken from the Context once, in the constructor, and then reused on
 * every bind. Row clicks go to the optional OnItemClickListener together with the row position,
 * and setTranslations swaps the whole list and redraws every row.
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
import com.elmeno.app.musicplayer.imean.api.model.ContributorItem;
import com.elmeno.app.musicplayer.imean.base.OnItemClickListener;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ContributionAdapter extends RecyclerView.Adapter<ContributionAdapter.ContributionViewHolder> {

    /**
     * Read directly by getItemCount and onBindViewHolder, so it must be non-null; the list is kept
     * by reference, not copied.
     */
    private List<ContributorItem> translations;
    private OnItemClickListener listener;
    /**
     * Each pattern receives one count; formatting runs again on every bind.
     */
    private String translatedFormat;
    private String approvedFormat;
    private Picasso picasso ;

    public ContributionAdapter(List<ContributorItem> translations, Context context, OnItemClickListener listener) {
        this.translations = translations;
        this.listener = listener;
        this.translatedFormat = context.getString(R.string.translated);
        this.approvedFormat = context.getString(R.string.approved);
        this.picasso = Picasso.with(context);
    }

    @Override
    public ContributionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contribution, parent, false);
        ContributionViewHolder holder = new ContributionViewHolder(itemView);

        return holder;
    }

    @Override
    public void onBindViewHolder(ContributionViewHolder holder, final int position) {
        final ContributorItem item = translations.get(position);

        holder.projectName.setText(item.getProjectName());
        // Each count is formatted by its own pattern, and the two results are joined by a tab, a
        // space, a black circle, a space and a tab, so pieces A and B read as A, tab, space,
        // circle, space, tab, B.
        String detail = String.format("%s\t \u25cf \t%s", String.format(translatedFormat, item.getTranslatedCount()), String.format(approvedFormat, item.getApprovedCount()));
        holder.detail.setText(detail);

        // drop any pending load for a recycled view before starting a new one
        picasso.cancelRequest(holder.image);
        // fit() sizes the image to the view's bounds, and the placeholder is shown while the
        // request is in flight.
        picasso.load(item.getImageUrl()).placeholder(R.drawable.no_image).fit().into(holder.image);

        // A new listener is set on every bind, so a recycled row reports the position of the item
        // it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The position is the one captured when this row was bound.
                    listener.onClick(view, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return translations.size();
    }

    public void setTranslations(List<ContributorItem> translations) {
        this.translations = translations;
        // notifyDataSetChanged rebinds all visible rows, because the adapter does not work out
        // which items changed.
        notifyDataSetChanged();
    }

    public class ContributionViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView projectName;
        TextView detail;

        public ContributionViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        /**
         * Plain findViewById lookups; an id missing from the layout leaves its field null, and the
         * first bind then fails when it uses that field.
         */
        private void bindViews(View view) {
            image = (ImageView) view.findViewById(R.id.contributionImage);
            projectName = (TextView) view.findViewById(R.id.contributionProjectName);
            detail = (TextView) view.findViewById(R.id.contributionDetail);
        }
    }

}
