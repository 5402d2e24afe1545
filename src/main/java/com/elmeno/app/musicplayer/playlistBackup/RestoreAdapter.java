/*
 * Shows backup files as rows with a name and a check box, and keeps the checked files in a set
 * held by the adapter rather than in the recycled row views. Each bind replaces the row's checkbox
 * listener and then restores the box from the set, so a reused row shows the state of its current
 * file. getCheckedPlaylists walks the list, so it returns the checked files in display order.
 */
package com.elmeno.app.musicplayer.playlistBackup;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.refactor.library.SmoothCheckBox;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.model.MusicFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The backup files with a check box each, named by their playlist (the file name without
 * ".json"); a tap on the row toggles its box.
 */
public class RestoreAdapter extends RecyclerView.Adapter<RestoreAdapter.ViewHolder> {

    private final List<MusicFolder> files;
    /**
     * A HashSet, so whether two rows share a check state depends on how MusicFolder compares; a
     * file listed twice shares one state.
     */
    private final Set<MusicFolder> checked = new HashSet<>();

    public RestoreAdapter(Context context, List<MusicFolder> files) {
        this.files = files;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_playlist_backup, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final MusicFolder file = files.get(position);
        // Only the last path segment is shown, with BackupManager.EXTENSION cut off when the name
        // ends with it. If that is ".json", "Rock.json" becomes "Rock"; a name without the
        // extension is shown whole.
        String name = new File(file.getPath()).getName();
        holder.name.setText(name.endsWith(BackupManager.EXTENSION)
                ? name.substring(0, name.length() - BackupManager.EXTENSION.length()) : name);
        // The listener is replaced before setChecked below, so restoring this row's state cannot
        // add or remove the file that the recycled holder showed before.
        holder.checkBox.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                if (isChecked) {
                    checked.add(file);
                } else {
                    checked.remove(file);
                }
            }
        });
        // Restores the box from the set; the new listener then sees a value the set already holds.
        holder.checkBox.setChecked(checked.contains(file));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap goes through the box itself, so its listener keeps the set in step with
                // what is shown.
                holder.checkBox.setChecked(!holder.checkBox.isChecked(), true);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return files == null ? 0 : files.size();
    }

    /** The checked files, in list order. */
    public List<MusicFolder> getCheckedPlaylists() {
        // Iterating files rather than the set gives list order and ignores checked files that are
        // no longer listed.
        List<MusicFolder> result = new ArrayList<>();
        for (MusicFolder file : files) {
            if (checked.contains(file)) {
                result.add(file);
            }
        }
        return result;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final SmoothCheckBox checkBox;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.playlist_name);
            checkBox = (SmoothCheckBox) itemView.findViewById(R.id.playlist_checkbox);
        }
    }
}
