/*
 * Shows playlists as rows with a name and a checkbox, and records each tick on the playlist's own
 * Category through setSelected. The list is kept by reference, so the caller reads the choices
 * back from the same objects through getPlaylists. Rows inflate item_playlist_backup and bind its
 * views in the ViewHolder. Binding a row sets the name, replaces the checkbox listener, restores
 * the saved state and makes the whole row toggle the box.
 */
package com.elmeno.app.musicplayer.playlistBackup;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.refactor.library.SmoothCheckBox;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.model.Category;
import com.elmeno.app.musicplayer.utils.ui.GMTextView;

import java.util.List;

public class BackupAdapter extends RecyclerView.Adapter {

        private List<Category> playlists;

    public BackupAdapter(Context context,
                                   List<Category> playlists) {
        this.playlists = playlists;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BackupAdapter.ViewHolder holder1 = (BackupAdapter.ViewHolder)holder;
        bindViewHolder(holder1,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = inflateViewHolder(parent,viewType);
        return holder;
    }

    public BackupAdapter.ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_playlist_backup, parent, false);
        BackupAdapter.ViewHolder holder = new BackupAdapter.ViewHolder(view);

        return holder;
    }

    public  static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.playlist_layout)RelativeLayout playlistLayout;
        @BindView(R.id.playlist_name)GMTextView playlistName;
        @BindView(R.id.playlist_checkbox)SmoothCheckBox playlistCheckbox;

        public ViewHolder(View itemView) {
            super(itemView);
            // Looks up the three annotated views inside this row's layout, so they are set before
            // bindViewHolder uses them.
            ButterKnife.bind(this, itemView);

        }
    }

    public void bindViewHolder(final ViewHolder holder, int position) {
        final Category playlist = playlists.get(position);
        String playlistName = playlist.getName();
        if (holder != null) {
            holder.playlistName.setText(playlistName);


            // The listener is replaced before setChecked. If the checkbox reports the restored
            // state, it then reaches this row's playlist and not one bound earlier to this
            // recycled holder.
            holder.playlistCheckbox.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
                @Override public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                    playlist.setSelected(isChecked);
                }
            });

            holder.playlistCheckbox.setChecked(playlist.isSelected());
            holder.playlistLayout.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    // A tap anywhere on the row flips the box, the same as a tap on the box
                    // itself.
                    if (!holder.playlistCheckbox.isChecked()) {
                        holder.playlistCheckbox.setChecked(true, true);
                    } else {
                        holder.playlistCheckbox.setChecked(false, true);
                    }
                }
            });
        }
    }

    public List<Category> getPlaylists() {
        return playlists;
    }

    @Override public int getItemCount() {
        // A null list yields zero rows, so bindViewHolder is never asked to read from it.
        return playlists == null ? 0 : playlists.size();
    }
}
