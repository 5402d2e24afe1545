/*
 * Shows one row per song with its title, artist and album art, and opens the cutter screen for a
 * tapped song. The constructor reads the theme preference once to pick the placeholder image.
 * createItemViewHolder inflates rows, and bindViewHolder fills them from the current songs list,
 * which setSongs replaces as a whole.
 */
package com.elmeno.app.musicplayer.cutterlist;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.audiocutter.CutterActivity;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.utils.AlbumArtUtils;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.swipe.SwipeLayout;
import com.elmeno.app.musicplayer.utils.ui.GMImageView;
import com.elmeno.app.musicplayer.utils.ui.GMTextView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CutterListAdapter extends RecyclerView.Adapter {


    private List<Song> songs;

    private Context context;
    private Picasso picasso;
    private String currentTheme;
    private String darkTheme;
    public CutterListAdapter(List<Song> songsList, Context context, RxBus songs){
        this.songs = songsList;
        this.context = context;


        picasso = Picasso.with(context);

        // The theme is read only here, so a theme change takes effect only in a new adapter.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        darkTheme = context.getString(R.string.dark_theme);
        // Falls back to the theme_go string when no app_theme is saved.
        currentTheme = prefs.getString("app_theme", context.getString(R.string.theme_go));
    }


    /**
     * Row holder whose four view fields are assigned by ButterKnife.bind in the constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.musicCImage)
        GMImageView musicImage;

        @BindView(R.id.musicCText)
        GMTextView musicText;

        @BindView(R.id.musicCArtistText)
        GMTextView musicArtistText;

        @BindView(R.id.swipeLayout)
        SwipeLayout swipeLayout;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Casts each holder to this adapter's ViewHolder, the only type onCreateViewHolder
        // creates.
        bindViewHolder((CutterListAdapter.ViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    public CutterListAdapter.ViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with the parent for layout params but not attached, because RecyclerView
        // attaches rows itself.
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_cutter_linear, viewGroup, false);
        return new CutterListAdapter.ViewHolder(rootView);
    }

    public void bindViewHolder(final CutterListAdapter.ViewHolder viewHolder, int i) {
        final Song song = songs.get(i);
        viewHolder.musicText.setText(song.getTitle());
        viewHolder.musicArtistText.setText(song.getArtist());
        // Cancels any image load still pending for a recycled row, so an earlier song's art does
        // not land in this row.
        picasso.cancelRequest(viewHolder.musicImage);

        // The dark theme gets the white placeholder and every other theme gets the normal one; the
        // art itself is looked up by album id.
        this.picasso.load(AlbumArtUtils.getAlbumArtUri(song.getAlbumId())).placeholder(!darkTheme.equals(currentTheme) ? R.drawable.no_cover : R.drawable.no_cover_white).into(viewHolder.musicImage);

        // The listener captures this row's song, and rebinding the row replaces it with the new
        // song's listener.
        viewHolder.swipeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,CutterActivity.class);
                    intent.putExtra("song",song);
                    context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * Stores the given list reference and redraws every row.
     */
    public void setSongs(List<Song> songs) {
        this.songs = songs;
        notifyDataSetChanged();
    }


}
