/*
 * Shows media items as checkable rows and reports each checkbox change to an ItemActionListener.
 * bindSong fills a row from its item and installs a listener that first writes the check state
 * into the item, then notifies the listener, then updates the adapter's own checked list. That
 * list is what sets a row's check mark again when RecyclerView reuses a holder for another
 * position.
 */
package com.elmeno.app.musicplayer.tabDialog;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.refactor.library.SmoothCheckBox;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.core.ItemActionListener;
import com.elmeno.app.musicplayer.model.MediaItem;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.ui.GMImageView;
import com.elmeno.app.musicplayer.utils.ui.GMTextView;

import java.util.ArrayList;
import java.util.List;

public class SongChooserAdapter extends RecyclerView.Adapter {
    /**
     * May be null; getItemCount then reports 0 rows.
     */
    private List<MediaItem> songs;
    private ItemActionListener listener;
    /**
     * Items ticked in this adapter, matched with equals through List methods; bindSong reads it to
     * set each row's box.
     */
    private List<MediaItem> selectedSongs = new ArrayList<>();


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSong((ViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public SongChooserAdapter(List<MediaItem> songs, RxBus playlistManager, ItemActionListener listener) {
        this.songs = songs;
        this.listener = listener;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside songs.
     */
    public MediaItem getSong(int pos) {
        return songs.get(pos);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same layout; attachToRoot is false because
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog_songlist, parent, false);
        return new ViewHolder(view);
    }

    public void bindSong(ViewHolder holder, final int position) {

        final MediaItem song = songs.get(position);
        // A new listener is installed on each bind, replacing the one for the holder's earlier
        // item, so events refer to the song now shown.
        holder.songlistDialogCheckbox.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                // The item's flag is set before the callback so SearchFragment.onItemAction can
                // read the new state from it.
                song.setEnabled(isChecked);
                listener.onItemAction(checkBox, position);
                // The contains checks keep the list free of duplicates and make unchecking an
                // absent item do nothing.
                if (isChecked && !selectedSongs.contains(song)) {
                    selectedSongs.add(song);
                } else if (!isChecked && selectedSongs.contains(song)) {
                    selectedSongs.remove(song);
                }
            }
        });
        holder.musicText.setText(song.getName());
        // getOrder() is used as a drawable resource id for the row image.
        holder.musicImage.setImageResource(song.getOrder());
        holder.playlistSongNumber.setText(song.getLabel());

        // Holders are reused for other positions, so the box is set either way; otherwise a reused
        // row would keep the previous item's check.
        if (selectedSongs.contains(song)) {
            holder.songlistDialogCheckbox.setChecked(true, true);
        } else {
            holder.songlistDialogCheckbox.setChecked(false, true);
        }

    }

    public void setSongs(List<MediaItem> songs) {
        this.songs = songs;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return songs == null ? 0 : songs.size();
    }


    /**
     * Holds the row's five views, bound by ButterKnife in the constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.musicImage)
        GMImageView musicImage;
        @BindView(R.id.musicText)
        GMTextView musicText;
        @BindView(R.id.songlistDialogCheckbox)
        SmoothCheckBox songlistDialogCheckbox;
        @BindView(R.id.playlistDialogLayout)
        RelativeLayout playlistDialogLayout;
        @BindView(R.id.playlistSongNumber)
        GMTextView playlistSongNumber;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
