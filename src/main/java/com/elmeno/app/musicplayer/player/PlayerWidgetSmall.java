/*
 * Keeps a small home-screen player widget showing the current song and forwards its button presses
 * to the player service. Each broadcast first sets playingSong from the intent's "playingSong"
 * extra. The base provider then dispatches to onUpdate, which runs updateWidget for every widget
 * id. If no song came with the intent, updateWidget looks up the id saved under "playingSongId"
 * through loadSong in the media store. onEnabled reads the newest recently-listened entry from the
 * database, loads the matching song and routes it through onReceive like any other broadcast.
 */
package com.elmeno.app.musicplayer.player;

import android.Manifest;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.widget.RemoteViews;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.api.LastFmApi;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.core.imageloader.ImageLoadCallback;
import com.elmeno.app.musicplayer.core.imageloader.ImageLoader;
import com.elmeno.app.musicplayer.dashboard.DashboardMusicActivity;
import com.elmeno.app.musicplayer.dashboard.MusicLibrary;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.db.RecentlyListenedDao;
import com.elmeno.app.musicplayer.db.SongEntry;
import com.elmeno.app.musicplayer.utils.FileCache;
import common.log.ErrorLogger;

import java.util.List;

import javax.inject.Inject;

public class PlayerWidgetSmall extends AppWidgetProvider {

    @Inject
    MusicLibrary dashboardHelper;
    @Inject
    DaoSession database;
    @Inject
    MusicPlayerApplication application;
    @Inject
    LastFmApi lastFmApi;
    @Inject
    ImageLoader imageLoader;
    @Inject
    SharedPreferences preferences;
    @Inject
    FileCache utils;

    /**
     * Song shown by updateWidget. onReceive overwrites it on every broadcast, so it is null
     * whenever the intent carries no "playingSong" extra.
     */
    private Song playingSong;

    /**
     * The injected fields are filled here, before any callback reads preferences, database or
     * imageLoader.
     */
    public PlayerWidgetSmall() {
        MusicPlayerApplication.getAppComponent().inject(this);
    }

    @Override
    public void onDisabled(Context context) {

    }

    void updateWidget(final Context context, final AppWidgetManager appWidgetManager, int appWidgetId) {
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.player_widget_small);

        // All four PendingIntents use request code 0, but their actions or target components
        // differ, so the system keeps them as separate intents and no button triggers another's
        // action.
        PendingIntent pendingIntentPlayPause = PendingIntent.getService(context, 0, new Intent("com.elmeno.app.musicplayer.player.PLAY_TOGGLE").setPackage(context.getPackageName()), 0);
        PendingIntent pendingIntentNextTrack = PendingIntent.getService(context, 0, new Intent("com.elmeno.app.musicplayer.player.PLAY_NEXT").setPackage(context.getPackageName()), 0);
        PendingIntent pendingIntentPreviousTrack = PendingIntent.getService(context, 0, new Intent("com.elmeno.app.musicplayer.player.PLAY_PREVIOUS").setPackage(context.getPackageName()), 0);
        PendingIntent pendingIntentLaunchApplication = PendingIntent.getActivity(context, 0, new Intent(context, DashboardMusicActivity.class), 0);

        views.setOnClickPendingIntent(R.id.widget_play, pendingIntentPlayPause);
        views.setOnClickPendingIntent(R.id.widget_next_track, pendingIntentNextTrack);
        views.setOnClickPendingIntent(R.id.widget_previous_track, pendingIntentPreviousTrack);
        views.setOnClickPendingIntent(R.id.widget_album_art, pendingIntentLaunchApplication);
        // Set the placeholder first so a widget keeps a cover even when no song is found or the
        // image load fails.
        views.setImageViewResource(R.id.widget_album_art, R.drawable.no_cover);

        // A null song means the broadcast carried no song. Fall back to the saved id. The default
        // -1 matches no media row, so loadSong returns null and only the buttons and placeholder
        // are shown.
        if(playingSong == null) {
            playingSong = loadSong(preferences.getInt("playingSongId", -1));
        }
        if(playingSong != null) {
            views.setTextViewText(R.id.widget_album_text, playingSong.getAlbum());
            views.setTextViewText(R.id.widget_song_title_text, playingSong.getTitle());
            // This replaces the "<unknown>" artist on the cached Song object itself, not only in
            // the view text.
            if(playingSong.getArtist().equals("<unknown>")) playingSong.setArtist(context.getString(R.string.unknown_artist));
            views.setTextViewText(R.id.widget_artist_text, playingSong.getArtist());
            loadAlbumArt(views);
        }

        // Pushes the views to the widget with the given id. Each widget in onUpdate gets its own
        // RemoteViews instance.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Assigned before super.onReceive on purpose: the base class dispatches to onUpdate, and
        // updateWidget reads this field.
        playingSong = intent.getParcelableExtra("playingSong");

        // A broadcast with this action asks the service to play the item at the index given in the
        // extra. The index defaults to 0 when the extra is missing.
        if (intent.getAction() != null && intent.getAction().equals("com.elmeno.app.musicplayer.playerSmall.TOAST_ACTION")) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            int viewIndex =  intent.getIntExtra("com.elmeno.app.musicplayer.playerSmall.EXTRA_ITEM", 0);
            sendPlayIndex(viewIndex, context);
            if(playingSong == null) {
                playingSong = loadSong(preferences.getInt("playingSongId", -1));
            }
        }

        ComponentName cn = new ComponentName(context, PlayerWidgetSmall.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] mAppWidgetIds = appWidgetManager.getAppWidgetIds(cn);
        // The base provider turns widget broadcasts into the matching callbacks, such as onUpdate
        // or onEnabled. The work done above runs before them.
        super.onReceive(context, intent);
    }
    /**
     * Starts the player service right away with a PLAY_INDEX intent carrying the index as an
     * extra.
     */
    private void sendPlayIndex(int index, Context context) {

        Intent startIntent = new Intent("com.elmeno.app.musicplayer.player.PLAY_INDEX").setPackage(context.getPackageName());
        startIntent.putExtra("com.elmeno.app.musicplayer.player.index", index);

        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so the
        // index sent is always the one just passed in.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Asks the image loader for the cover of playingSong. When a bitmap arrives it is written into
     * the given views. A failure is ignored and the placeholder stays.
     */
    private void loadAlbumArt(final RemoteViews views) {
        imageLoader.loadBitmap(playingSong.getPath(), new ImageLoadCallback() {
            @Override
            public void onLoadFailed(String error) {

            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                views.setImageViewBitmap(R.id.widget_album_art, bitmap);
            }
        }, playingSong, 3);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // Without storage read permission no widget is updated, and no media-store lookups happen.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            for (int appWidgetId : appWidgetIds) {
                updateWidget(context, appWidgetManager, appWidgetId);
            }
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {

        Intent intent = new Intent();
        // Entries are sorted by descending id, so element 0 is the most recently added row.
        List<SongEntry> songs = database.getRecentlyListenedDao().queryBuilder().orderDesc(RecentlyListenedDao.Properties.Id).build().list();
        // The value from getCount of the newest entry is passed to loadSong as the media id. An
        // empty table puts a null extra, and updateWidget then falls back to the saved id.
        intent.putExtra("playingSong", songs.size()!= 0 ? loadSong(songs.get(0).getCount()) : null);
        this.onReceive(context, intent);
    }

    // Looks up a song longer than five seconds by its media store id
    private Song loadSong(int id) {

        int index;
        Song song = null;
        ContentResolver musicResolver = application.getContentResolver();
        String[] musicColumns = {
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.YEAR,
                MediaStore.Audio.Media.DATA,
        };
        // The selection only matches the row with this id whose duration is over 5000 ms, sorted
        // by title. Because id is an int, concatenating it cannot change the clause's structure.
        Cursor musicCursor = musicResolver.query(MusicLibrary.audioUri,
                musicColumns,
                "duration>5000 and _id=" + id,
                null, musicColumns[0]
        );

        if (musicCursor != null && musicCursor.moveToFirst()) {

            int titleColumn = musicCursor.getColumnIndex(musicColumns[0]);
            int idColumn = musicCursor.getColumnIndex(musicColumns[1]);
            int artistColumn = musicCursor.getColumnIndex(musicColumns[2]);
            int albumColumn = musicCursor.getColumnIndex(musicColumns[3]);
            int albumIDColumn = musicCursor.getColumnIndex(musicColumns[4]);
            int durationColumn = musicCursor.getColumnIndex(musicColumns[5]);
            int yearColumn = musicCursor.getColumnIndex(musicColumns[6]);
            // Each row overwrites song, so if several rows matched, the last one would be
            // returned. With the _id filter at most one row is expected.
            do {
                String path = musicCursor.getString(musicCursor.getColumnIndex(musicColumns[7]));
                long thisId = musicCursor.getLong(idColumn);
                String thisAlbum = musicCursor.getString(albumColumn);
                String thisTitle = musicCursor.getString(titleColumn);
                String thisArtist = musicCursor.getString(artistColumn);
                int thisDuration = musicCursor.getInt(durationColumn);
                int thisAlbumId = musicCursor.getInt(albumIDColumn);
                String thisYear = musicCursor.getString(yearColumn);
                song = new Song();
                song.setArtist(thisArtist);
                song.setAlbum(thisAlbum);
                song.setAlbumId(thisAlbumId);
                song.setTitle(thisTitle);
                song.setId((int) thisId);
                song.setPath(path);
                song.setDuration(thisDuration);
                song.setYear(thisYear);
            }
            while (musicCursor.moveToNext());
        }
        // The cursor is closed on every path, including when it has no rows. A null cursor or no
        // match gives a null song.
        if (musicCursor != null) {
            musicCursor.close();
        }
        return song;
    }
}
