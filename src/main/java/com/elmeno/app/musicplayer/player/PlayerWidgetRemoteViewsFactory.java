/*
 * Feeds the rows of an app widget's collection view from the saved song queue. The constructor has
 * the application component fill the injected fields, and onDataSetChanged rebuilds songs from the
 * queue table. getCount and getViewAt then read that list. Each row gets the title without a
 * leading track number, the artist, a placeholder cover that the image loader may replace, and a
 * fill-in intent holding its position.
 */
package com.elmeno.app.musicplayer.player;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.api.LastFmApi;
import com.elmeno.app.musicplayer.core.imageloader.ImageLoadCallback;
import com.elmeno.app.musicplayer.core.imageloader.ImageLoader;
import com.elmeno.app.musicplayer.dashboard.MusicLibrary;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.utils.FileCache;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.SongQueueHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

public class PlayerWidgetRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    /**
     * Null until the first onDataSetChanged. Until then getCount reports zero rows and getViewAt
     * returns blank ones.
     */
    private List<Song> songs;
    private Context context;


    @Inject
    RxBus eventBus;

    @Inject
    DaoSession database;


    @Inject
    MusicPlayerApplication application;


    @Inject
    LastFmApi lastFmApi;

    @Inject
    MusicLibrary playlistsView;


    @Inject
    FileCache preferenceHelper;

    @Inject
    ImageLoader imageLoader;

    public PlayerWidgetRemoteViewsFactory(Context context, Intent intent) {

        // Runs first so that database and imageLoader are set before any factory callback reads
        // them.
        MusicPlayerApplication.getAppComponent().inject(this);

        this.context = context;
    }


    private void loadSongs() {
        // A new list is built on every reload, so songs dropped from the queue also leave the
        // widget instead of piling up.
        songs = new ArrayList<>();

        List<Song> queue = SongQueueHelper.loadQueue(database.getSongQueueDao(), context);
        if(queue.size()>0) {
            songs.addAll(queue);
        }

    }


    @Override
    public void onCreate() {

    }

    @Override
    public void onDataSetChanged() {
        loadSongs();

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int getCount() {
        return songs!=null?songs.size():0;
    }

    @Override
    public RemoteViews getViewAt(int position) {

        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.item_player_widget);
        if(songs!=null) {
            // A position at or beyond the count gets an empty row with no click intent. A null
            // song still gets the click intent, but no text or cover.
            if (getCount() > position) {


                Song song = songs.get(position);

                if (song != null) {


                    // Matches optional digits, then one of '.', '|' or '-', then a space. "03.
                    // Intro" gives "Intro" and "7- Blue" gives "Blue", while "Intro 03" does not
                    // match and keeps its full title.
                    String regEx = "^\\d*+[.|-] (.*)";
                    Pattern pattern = Pattern.compile(regEx);
                    Matcher matcher = pattern.matcher(song.getTitle());
                    String title = song.getTitle();



                    if (matcher.find()) {
                        // Strip a leading track number
                        title = matcher.group(1);
                    }
                    views.setTextViewText(R.id.musicText, title);



                    // The localized name is written onto the Song object itself, so later calls
                    // for the same song skip this branch.
                    if (song.getArtist().equals("<unknown>")) {
                        song.setArtist(context.getString(R.string.unknown_artist));
                        title.split("-");
                    }
                    views.setTextViewText(R.id.musicArtistText, song.getArtist());
                    // The placeholder is set first so the row still shows a cover when loading
                    // fails, since onLoadFailed does nothing.
                    views.setImageViewResource(R.id.musicImage, R.drawable.no_album);
                    loadAlbumArt( views,   song);

                }
                Bundle extras = new Bundle();
                extras.putInt("com.elmeno.app.musicplayer.player.EXTRA_ITEM", position);
                Intent fillInIntent = new Intent();
                fillInIntent.putExtras(extras);
                views.setOnClickFillInIntent(R.id.musicItem, fillInIntent);
            }
        }

        return views;
    }


    /**
     * The song arrives as a Parcelable but is cast back to Song for its path, so callers must pass
     * a Song or a ClassCastException follows.
     */
    private void loadAlbumArt( final RemoteViews views, final Parcelable song){
        imageLoader.loadBitmap(((Song) song).getPath(), new ImageLoadCallback(){
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                views.setImageViewBitmap(R.id.musicImage, bitmap);
            }

            @Override
            public void onLoadFailed(String error) {
            }

        }, song,1);

    }

    @Override
    public RemoteViews getLoadingView() {
// Returning null here gives the default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
