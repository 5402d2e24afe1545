/*
 * Shows a list of Genre objects in a RecyclerView, one item_genre_grid cell per genre. Each
 * ViewHolder binds its four views through ButterKnife when it is created. onBindViewHolder then
 * fills in the name and song count, loads the images with Picasso and attaches a click listener.
 * That listener posts a ComposerArt carrying the genre and its background view to the RxBus given
 * to the constructor. The list is kept by reference, so the item count and contents follow
 * whatever the caller's list holds.
 */
package com.elmeno.app.musicplayer.dashboard.genre;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.model.Genre;
import com.elmeno.app.musicplayer.utils.models.ComposerArt;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.ui.GMImageView;
import com.elmeno.app.musicplayer.utils.ui.GMTextView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GenreAdapter extends RecyclerView.Adapter<GenreAdapter.ViewHolder> {

    private List<Genre> genres;
    private Picasso picasso;
    private Resources resources;
    /**
     * Event bus that receives a ComposerArt each time a genre cell is tapped.
     */
    private RxBus navigator;

    /**
     * GenreAdapterUnbinder assigns these six fields from a source view that holds these ids, and
     * its unbind sets them back to null.
     */
    @BindView(R.id.musicImage)
    GMImageView musicImage;
    @BindView(R.id.playlistPlayButton)
    GMImageView playlistPlayButton;
    @BindView(R.id.musicProperties)
    GMImageView musicProperties;
    @BindView(R.id.musicText)
    GMTextView musicText;
    @BindView(R.id.musicArtistText)
    GMTextView musicArtistText;
    @BindView(R.id.musicItem)
    RelativeLayout musicItem;

    public GenreAdapter(List<Genre> genres, Context context, RxBus dashboardContainer) {

        this.genres = genres;
        this.navigator = dashboardContainer;
        // The Picasso instance and Resources are taken from the context once, so every bind reuses
        // them.
        picasso = Picasso.with(context);
        resources = context.getResources();
    }

    @Override
    public GenreAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_genre_grid, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // RecyclerView passes a position from 0 to getItemCount() - 1; genres.get throws outside
        // that range.
        Genre genre = genres.get(position);

        // Each bind replaces the previous listener, so a recycled holder always sends the genre it
        // currently shows rather than an earlier one.
        holder.genreItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigator.send(new ComposerArt(genre, holder.genreBackground));
            }
        });

        // Example: a genre named Jazz with 12 songs shows "Jazz (12) ", including the trailing
        // space.
        holder.genreName.setText(String.format("%s (%s) ", genre.getName(), String.valueOf(genre.getSongCount())));

        // Cancel any pending loads into the recycled views
        picasso.cancelRequest(holder.genreBackground);
        picasso.cancelRequest(holder.genreIcon);

        // fit() scales the background to the ImageView's measured size, so the request waits until
        // the view has been laid out.
        picasso
                .load(genre.getBackgroundImage())
                .fit()
                .into(holder.genreBackground);

        // Default-icon genres get the bundled ic_genre drawable, decoded synchronously on every
        // bind; other genres have genre.getIcon() loaded by Picasso. The earlier cancelRequest
        // stops a pending load from a previous genre from overwriting the decoded bitmap.
        if (genre.usesDefaultIcon()) {
            Bitmap bm = BitmapFactory.decodeResource(resources, R.drawable.ic_genre);
            holder.genreIcon.setImageBitmap(bm);
        } else {
            picasso
                    .load(genre.getIcon())
                    .into(holder.genreIcon);
        }
    }

    @Override
    public int getItemCount() {
        return genres.size();
    }


    /**
     * Holds the four cell views. ButterKnife.bind fills them through
     * GenreAdapter$ViewHolder_ViewBinder in the constructor, so they are set before
     * onBindViewHolder uses them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.genreItem)
        LinearLayout genreItem;
        @BindView(R.id.genreBackground)
        AppCompatImageView genreBackground;
        @BindView(R.id.genreIcon)
        ImageView genreIcon;
        @BindView(R.id.genreName)
        TextView genreName;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
