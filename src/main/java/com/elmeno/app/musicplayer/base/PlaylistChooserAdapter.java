package com.elmeno.app.musicplayer.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.refactor.library.SmoothCheckBox;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.model.Category;
import com.elmeno.app.musicplayer.utils.ui.GMTextView;

import java.util.List;

/**
 * Adapter class for the playlist chooser dialog recycler view.
 * Contains logic for displaying and behavioural actions.
 */
public class PlaylistChooserAdapter extends RecyclerView.Adapter<PlaylistChooserAdapter.ViewHolder> {

    /* playlists to be bound */
    private List<Category> playlists;
    /* context for resource accessing */
    private Context context;

    /**
     * Constructor for adapter
     * @param playlists to be displayed in the dialog
     */
    public PlaylistChooserAdapter(List<Category> playlists) {
        // The adapter changes the selected flags of these Category objects in place. Callers read
        // the choice back through getPlaylists.
        this.playlists = playlists;
    }

    /**
     * Creates view holder for the recycler view.
     * @param parent parent view
     * @param viewType type of layout
     * @return initialized view holder
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_dialog_playlists, parent, false);
        // Kept from the parent so binding can load the song string. Holders are created before any
        // bind, so it is set by then.
        context = parent.getContext();
        return new ViewHolder(view);
    }

    /**
     * Binder method for each item.
     * Binds and declares behaviours of the checkboxes.
     * @param holder view holder containing object information
     * @param position current item position
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Category category = this.playlists.get(position);
        holder.playlistDialogName.setText(category.getName());

        // For a count of 12 the text is "12", a space, then the song string.
        holder.playlistSongNumber.setText(String.format("%s %s", String.valueOf(category.getSongCount()),
                context.getResources().getString(R.string.song)));

        // Every toggle is written straight back to the category. Each bind replaces the listener
        // left by the row's previous binding, before setChecked below tells the listener.
        holder.playlistDialogCheckbox.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                category.setSelected(isChecked);
            }
        });
        // The check state is read from the model, so it survives row recycling.
        holder.playlistDialogCheckbox.setChecked(category.isSelected());

        holder.playlistDialogName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the name flips the checkbox, so the label acts like the box itself.
                if(!holder.playlistDialogCheckbox.isChecked()){
                    holder.playlistDialogCheckbox.setChecked(true, true);
                }else{
                    holder.playlistDialogCheckbox.setChecked(false, true);
                }
            }
        });
    }

    /**
     * Returns current playlists
     * @return playlists
     */
    public List<Category> getPlaylists(){
        return playlists;
    }

    @Override
    public int getItemCount() {
        // playlists must not be null.
        return playlists.size();
    }

    /**
     * Wrapper class that holds views to be displayed.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.playlist_dialog_check_box)
        SmoothCheckBox playlistDialogCheckbox;

        @BindView(R.id.playlist_dialog_name)
        GMTextView playlistDialogName;

        @BindView(R.id.playlist_song_number)
        GMTextView playlistSongNumber;

        /**
         * Class constructor
         * @param view view to bind
         */
        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
