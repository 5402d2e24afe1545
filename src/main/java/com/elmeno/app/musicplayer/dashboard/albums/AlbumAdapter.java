/*
 * Shows a list of Playlist items as album tiles in a RecyclerView and reports taps through an
 * RxBus. Each bind fills the tile with the title and track count and resets the cover to a
 * placeholder. If the isShowPhoto preference allows, it then loads the cover asynchronously
 * through the ImageLoader. Three click targets on each tile send different event objects on the
 * bus. layoutMode, fixed at construction, picks the tile layout, and updateItems swaps the backing
 * list.
 */
package com.elmeno.app.musicplayer.dashboard.albums;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.core.imageloader.ImageLoadCallback;
import com.elmeno.app.musicplayer.core.imageloader.ImageLoader;
import com.elmeno.app.musicplayer.model.Playlist;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.models.AlbumArt;
import com.elmeno.app.musicplayer.utils.models.AlbumView;
import com.elmeno.app.musicplayer.utils.models.MediaSelection;
import com.elmeno.app.musicplayer.utils.ui.GMImageView;
import com.elmeno.app.musicplayer.utils.ui.GMTextView;

import java.io.File;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 0 inflates the carousel tile layout; any other value inflates the grid tile layout.
     */
    private int layoutMode;

    private String title;

    private SharedPreferences preferences;

    /**
     * Held by reference, not copied; getItems returns this same list.
     */
    private List<Playlist> items;

    private ImageLoader imageLoader;

    private RxBus clickHandler;

    public AlbumAdapter(List<Playlist> items, Context context, RxBus eventBus, int layoutMode, ImageLoader sorter) {
        this.items = items;
        clickHandler = eventBus;
        this.layoutMode = layoutMode;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        imageLoader = sorter;
        // The count label suffix is read once here and reused on every bind.
        title = context.getString(R.string.title);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is reused only for the position it was
        // created for.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the list reference and redraws every item; no diff is computed.
     */
    public void updateItems(List<Playlist> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        final Playlist playlist = items.get(position);
        String playlistName = playlist.getTitle();
        // The label shows the count followed by the title string: 12 tracks gives "12 " plus
        // R.string.title. The placeholder and tag are reset on every bind so that a recycled tile
        // never keeps the previous cover.
        int songCount = playlist.getTrackCount();

        // for this id the title is a file path, only its file name is shown
        if (playlist.getId() == -1903) {
             playlistName = new File(playlist.getTitle()).getName();
        }

        ((ViewHolder) holder).musicImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ((ViewHolder) holder).musicImage.setImageResource(R.drawable.no_cover_album);
        ((ViewHolder) holder).musicImage.setTag(playlist);
        ((ViewHolder) holder).musicText.setText(playlistName);
        ((ViewHolder) holder).musicArtistText.setText(String.format("%s %s", String.valueOf(songCount), title));

        // Defaults to true, so covers load unless the preference was turned off. The callback
        // compares the tag set above with this playlist, so a bitmap that arrives after the holder
        // was rebound to another playlist is dropped.
        if (preferences.getBoolean("isShowPhoto", true)) {
            imageLoader.loadBitmap(playlist.getTitle(), new ImageLoadCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    if (((ViewHolder) holder).musicImage.getTag() == playlist)
                        ((ViewHolder) holder).musicImage.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadFailed(String error) {

                }
            }, playlist, 3);
        }

        ((ViewHolder) holder).musicItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Listeners are replaced on each bind and capture this bind's playlist. A tile tap
                // sends AlbumArt with the cover view, the properties icon sends AlbumView with the
                // tapped view, and the play button sends a play_album MediaSelection.
                clickHandler.send(new AlbumArt(playlist, ((ViewHolder) holder).musicImage));
            }
        });

        ((ViewHolder) holder).musicProperties.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickHandler.send(new AlbumView(playlist, view));
            }
        });

       ((ViewHolder) holder).playlistPlayButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                clickHandler.send(new MediaSelection(R.string.play_album, playlist));
               }
         });
    }

    public List<Playlist> getItems() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ViewHolder holder;
        // The fragment passes 0 for its carousel and 2 for its grid, so the grid adapter lands in
        // the else branch.
        if (layoutMode == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_carousel, parent, false);
            holder = new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_grid, parent, false);
            holder = new ViewHolder(view);
        }

        return holder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.musicItem)
        RelativeLayout musicItem;

        @BindView(R.id.musicImage)
        GMImageView musicImage;

        @BindView(R.id.musicProperties)
        GMImageView musicProperties;

        @BindView(R.id.musicText)
        GMTextView musicText;

        @BindView(R.id.musicArtistText)
        GMTextView musicArtistText;

        @BindView(R.id.playlistPlayButton)
        GMImageView playlistPlayButton;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields from itemView. The same holder class is used for both
            // tile layouts, so both must contain these ids.
            ButterKnife.bind(this, itemView);
        }
    }
}
