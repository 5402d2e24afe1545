/*
 * Shows songs in a grid with title, artist and album art, which Picasso loads from each song's
 * album id, and turns taps into playback events on the RxBus. A row tap builds a PlayerQueue from
 * the whole list, starting at the row's current position, and posts PlaylistEntry and then
 * TitleEvent. A tap on the properties icon posts a SongView. Through SwipeListener, drag moves
 * reorder the same list object the constructor received, so the caller's list changes along with
 * them.
 */
package com.elmeno.app.musicplayer.dashboard.song;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.core.SwipeListener;
import com.elmeno.app.musicplayer.model.PlayerQueue;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.utils.AlbumArtUtils;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.models.PlaylistEntry;
import com.elmeno.app.musicplayer.utils.models.SongView;
import com.elmeno.app.musicplayer.utils.models.TitleEvent;
import com.elmeno.app.musicplayer.utils.ui.GMImageView;
import com.elmeno.app.musicplayer.utils.ui.GMTextView;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

public class MusicListBoxAdapter extends RecyclerView.Adapter implements SwipeListener {
    private List<Song> songs;
    private RxBus eventBus;
    private Context context;
    private Picasso imageLoader;

    public MusicListBoxAdapter(List<Song> songs, Context context, RxBus eventBus, Picasso imageLoader) {
        this.songs = songs;
        this.context = context;
        this.eventBus = eventBus;
        this.imageLoader = imageLoader;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMusicViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMusicViewHolder(parent, viewType);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.musicText)
        GMTextView musicText;
        @BindView(R.id.musicArtistText)
        GMTextView musicArtistText;
        @BindView(R.id.musicImage)
        GMImageView musicImage;
        @BindView(R.id.musicItem)
        RelativeLayout musicItem;
        @BindView(R.id.musicProperties)
        GMImageView musicProperties;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * viewType is ignored; every row uses the grid layout.
     */
    public ViewHolder createMusicViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_music_grid, parent, false);


        return new ViewHolder(itemView);
    }

    public void bindMusicViewHolder(ViewHolder holder, final int position) {
        final ViewHolder musicHolder = holder;

        // The song is captured when the row is bound, and both click handlers use this captured
        // object.
        final Song song = songs.get(position);
        holder.musicImage.setVisibility(View.VISIBLE);
        musicHolder.musicText.setText(song.getTitle());
        musicHolder.musicArtistText.setText(song.getArtist());
        // Cancels any request still pending for this recycled image view, so an earlier row's art
        // cannot land on it.
        imageLoader.cancelRequest(musicHolder.musicImage);
        imageLoader.load(AlbumArtUtils.getAlbumArtUri(song.getAlbumId())).placeholder(R.drawable.no_cover).into(holder.musicImage);
        holder.musicItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.elmeno.app.musicplayer.model.PlayerQueue queue = new PlayerQueue();
                // The row's current adapter position becomes the queue's start index.
                int currentPosition = musicHolder.getAdapterPosition();
                // NO_POSITION means the row is no longer part of the adapter's data, so the tap is
                // ignored.
                if (currentPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                queue.replaceSongs(songs, currentPosition);
                eventBus.send(new PlaylistEntry(queue, song, currentPosition));
                eventBus.send(new TitleEvent(song.getArtist()));

            }
        });
        holder.musicProperties.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventBus.send(new SongView(song, view, false));
            }
        });
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * Moves the item by adjacent swaps. Example: moving 1 to 4 swaps (1,2), (2,3) and (3,4), so
     * the item lands at 4 and the items that were at 2 to 4 move up one. Moving 4 to 1 runs the
     * same steps downward.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(songs, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(songs, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemSwiped(int position) {

    }
}
