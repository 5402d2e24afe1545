/*
 * Lists one album's songs; each row shows its 1-based number, the title and a localized duration.
 * Tapping the row or the title builds a new PlayerQueue from the whole list starting at the tapped
 * position, then sends a PlaylistEntry followed by a TitleEvent on the event bus. The adapter
 * keeps the list it is given and reads it directly for both the item count and binding.
 */
package com.elmeno.app.musicplayer.artistdetail;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.model.PlayerQueue;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.utils.FormatUtils;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.models.PlaylistEntry;
import com.elmeno.app.musicplayer.utils.models.TitleEvent;
import com.elmeno.app.musicplayer.utils.ui.GMImageView;
import com.elmeno.app.musicplayer.utils.ui.GMTextView;

import java.util.List;

public class ArtistDetailInnerAdapter extends RecyclerView.Adapter<ArtistDetailInnerAdapter.ViewHolder> {
    private List<Song> songs;
    private RxBus eventBus;

    public ArtistDetailInnerAdapter(List<Song> songs, RxBus eventBus) {
        this.songs = songs;
        this.eventBus = eventBus;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_album_song, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The click listeners below capture position, so each tap targets the position the row was
        // bound at.
        final Song song = songs.get(position);
        // The name label shows the title, and the time label formats the duration.
        holder.songName.setText(song.getTitle());
        // Any view's context works for the localized formatting; songCount's context is used here.
        holder.musicTimeText.setText(FormatUtils.formatDurationLocalized(song.getDuration(), holder.songCount.getContext()));
        // Numbering is 1-based: position 0 shows "1. " and position 4 shows "5. ".
        holder.songCount.setText(String.format("%s. ", String.valueOf((position + 1))));
        // The row and the title carry identical listeners, so a tap on either starts playback from
        // this song, with the queue filled from the full list at the tapped position.
        holder.albumSongLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayerQueue playerQueue = new PlayerQueue();
                playerQueue.replaceSongs(songs, position);
                eventBus.send(new PlaylistEntry(playerQueue, song, position));
                eventBus.send(new TitleEvent(song.getTitle()));
            }
        });
        holder.songName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerQueue playerQueue = new PlayerQueue();
                playerQueue.replaceSongs(songs, position);
                eventBus.send(new PlaylistEntry(playerQueue, song, position));
                eventBus.send(new TitleEvent(song.getTitle()));
            }
        });
    }

    /**
     * Only the row listener is cleared on detach; onBindViewHolder sets both listeners again when
     * the holder is rebound.
     */
    @Override
    public void onViewDetachedFromWindow(ViewHolder holder){
        super.onViewDetachedFromWindow(holder);
        holder.albumSongLayout.setOnClickListener(null);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * Holds the views of one item_album_song row, bound by ButterKnife in the constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.songName)
        GMTextView songName;
        @BindView(R.id.musicTimeText)
        GMTextView musicTimeText;
        @BindView(R.id.songCount)
        GMTextView songCount;
        @BindView(R.id.songImage)
        GMImageView songImage;
        @BindView(R.id.albumSongLayout)
        RelativeLayout albumSongLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
