package com.elmeno.app.musicplayer.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.core.imageloader.ImageLoadCallback;
import com.elmeno.app.musicplayer.core.imageloader.ImageLoader;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.utils.ui.GMImageView;
import com.elmeno.app.musicplayer.utils.ui.GMTextView;

import java.util.List;

/**
 * Adapter class for the recycler view in the player view.
 * Contains info for songs in queue.
 */
public class PlayerRecylerAdapter extends RecyclerView.Adapter<PlayerRecylerAdapter.ViewHolder>  {

    /* songs in queue */
    private List<Song> songs;
    /* loader for cover images */
    private ImageLoader imageLoader;

    /**
     * Read on every bind, so a change to the isShowPhoto setting shows up on the next rebind.
     */
    private SharedPreferences preferences;

    /**
     * Item size in pixels that is passed to each holder. Zero or a negative value keeps the
     * layout's own sizes.
     */
    private int itemWidth;

    /**
     * Constructor for Adapter class
     * @param songs to be displayed songs
     */
    public PlayerRecylerAdapter(Context context,List<Song> songs,int width) {
        // The list is kept by reference. Changes made to it elsewhere show up only after a notify
        // call.
        this.songs = songs;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.itemWidth=width;
    }

    /**
     * Returns songs in queue
     * @return list of song
     */
    public List<Song> getSongs() {
        return songs;
    }

    /**
     * Allows change of displayed songs in queue
     * @param songs list of songs
     */
    public void setSongs(List<Song> songs) {
        this.songs = songs;
        notifyDataSetChanged();
    }

    /** Sets the image loader used for cover images.
     * @param imageLoader loader of choice*/
    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * Creates and initializes view holder
     * @param parent parent layout to to be inserted
     * @param viewType layout type
     * @return created view holder
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_song_carousel, parent, false);
        return new ViewHolder(view,itemWidth);
    }

    /**
     * Sets data to be displayed for each item
     * @param holder wrapper that holds layout components
     * @param position of object in songs list
     */
    @Override
    @SuppressLint("NewApi")
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Song song = songs.get(position);
        // A null entry skips binding, so the holder keeps what it showed for its previous
        // position.
        if (song != null) {
            holder.boundSong = song;
            holder.musicArtisName.setText(song.getArtist());
            // Reset to the placeholder first, so a recycled holder does not keep the previous
            // cover while the new one loads.
            holder.musicImage.setImageResource(R.drawable.no_cover_white);

            if(preferences.getBoolean("isShowPhoto",true)){
                if (song.getPath() != null) {
                    // setImageLoader must have been called before binding, because the loader is
                    // used here without a null check. The callback writes into the holder captured
                    // at bind time only while that holder is still bound to the same song.
                    imageLoader.loadBitmap(song.getPath(), new ImageLoadCallback() {
                        @SuppressLint("NewApi")
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            if (holder.boundSong == song) {
                                holder.musicImage.setImageBitmap(bitmap);
                            }
                        }

                        @Override
                        public void onLoadFailed(String msg) {

                        }
                    }, song, 3);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // songs must not be null. The constructor and setSongs store it unchecked.
        return songs.size();
    }

    /**
     * Holds information for each recycler view item to be bound.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.carousel_music_image)
        GMImageView musicImage;

        @BindView(R.id.carousel_artist_name)
        GMTextView musicArtisName;
        @BindView(R.id.carousel_music_image_1)
        GMImageView musicImage1;
        @BindView(R.id.item_song_queue_recyler)
        RelativeLayout corouselLayout;

        /* song this holder was last bound to */
        Song boundSong;

        public ViewHolder(View itemView,int width) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // With a positive width the carousel cell becomes a square of that size, and both
            // images take the same width.
            if(width>0) {
                musicImage1.getLayoutParams().width = width;
                musicImage1.requestLayout();
                musicImage.getLayoutParams().width=width;
                musicImage.requestLayout();
                corouselLayout.getLayoutParams().width=width;
                corouselLayout.getLayoutParams().height=width;
                corouselLayout.requestLayout();
            }

        }
    }
}
