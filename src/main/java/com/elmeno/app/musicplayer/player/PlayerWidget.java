/*
 * Drives the home-screen player widget: the transport buttons, album art, current song text and a
 * list backed by PlayerWidgetAdapterService. onReceive stores the song sent with the broadcast,
 * builds a new Picasso instance, and lets AppWidgetProvider dispatch to onUpdate. onUpdate
 * rebuilds each widget through updateWidget when storage read permission is granted. If no song
 * came with the broadcast, updateWidget looks one up in MediaStore by the id saved under
 * "playingSongId". Taps on list items come back as TOAST_ACTION broadcasts and go to the player
 * service as a PLAY_INDEX request, and onEnabled seeds the first update from the newest recently
 * listened entry.
 */
package com.elmeno.app.musicplayer.player;

import android.Manifest;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.RemoteViews;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.api.LastFmApi;
import com.elmeno.app.musicplayer.core.imageloader.ImageLoadCallback;
import com.elmeno.app.musicplayer.core.imageloader.ImageLoader;
import com.elmeno.app.musicplayer.dashboard.DashboardMusicActivity;
import com.elmeno.app.musicplayer.dashboard.MusicLibrary;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.db.RecentlyListenedDao;
import com.elmeno.app.musicplayer.db.SongEntry;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.utils.FileCache;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PlayerWidget extends AppWidgetProvider {

    MusicPlayerApplication app;
    SharedPreferences preferences;
    DaoSession daoSession;
    ImageLoader artLoader;
    MusicLibrary songLoader;
    FileCache helper;
    LastFmApi lastFmApi;
    private Picasso picasso;

    private Song playingSong;

    public PlayerWidget() {
        // The application component injects this provider's dependencies here, before any callback
        // runs.
        MusicPlayerApplication.getAppComponent().inject(this);
    }

    void updateWidget(Context context, AppWidgetManager appWidgetManager,
                      int appWidgetId) {

        RemoteViews views;
        views = new RemoteViews(context.getPackageName(), R.layout.player_widget);
        Intent i = new Intent("com.elmeno.app.musicplayer.player.PLAY_TOGGLE").setPackage(context.getPackageName());
        // Each button gets its own service action, so the three PendingIntents stay distinct even
        // though they share request code 0.
        PendingIntent play = PendingIntent.getService(context, 0, i, 0);
        Intent i1 = new Intent("com.elmeno.app.musicplayer.player.PLAY_NEXT").setPackage(context.getPackageName());
        PendingIntent next = PendingIntent.getService(context, 0, i1, 0);
        Intent i2 = new Intent("com.elmeno.app.musicplayer.player.PLAY_PREVIOUS").setPackage(context.getPackageName());
        PendingIntent previous = PendingIntent.getService(context, 0, i2, 0);
        Intent i3 = new Intent(context, DashboardMusicActivity.class);
        PendingIntent launchIntent = PendingIntent.getActivity(context, 0, i3, 0);

        views.setOnClickPendingIntent(R.id.widget_play, play);

        views.setOnClickPendingIntent(R.id.widget_next_track, next);
        views.setOnClickPendingIntent(R.id.widget_previous_track, previous);
        views.setOnClickPendingIntent(R.id.widget_album_art, launchIntent);

// Set up the collection
        Intent adapter = new Intent(context, PlayerWidgetAdapterService.class);
        adapter.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
// When intents are compared, the extras are ignored, so we need to embed the extras
// into the data so that the extras will not be ignored.
        adapter.setData(Uri.parse(adapter.toUri(Intent.URI_INTENT_SCHEME)));
        // The art is reset to no_cover, and any pending Picasso request for it is cancelled before
        // the current song's art loads, so a failed load leaves the placeholder.
        views.setImageViewResource(R.id.widget_album_art, R.drawable.no_cover);
        picasso.cancelRequest(views, R.id.widget_album_art);
        if (playingSong == null) {
            // -1 is the default when no id was saved. An id with no matching row makes querySong
            // return null, and the song text and art loading below are then skipped.
            playingSong = querySong(preferences.getInt("playingSongId", -1));
        }
        if (playingSong != null) {

            views.setTextViewText(R.id.widget_album_text, playingSong.getAlbum());
            views.setTextViewText(R.id.widget_song_title_text, playingSong.getTitle());
            // A MediaStore artist of "<unknown>" is replaced with the localized unknown-artist
            // string, directly on the stored Song.
            if (playingSong.getArtist().equals("<unknown>")) {
                playingSong.setArtist(context.getString(R.string.unknown_artist));
            }
            views.setTextViewText(R.id.widget_artist_text, playingSong.getArtist());
            loadAlbumArt(views);

        }

        views.setRemoteAdapter(R.id.widget_listview, adapter);

// Here we setup the pending intent template. Individual items of a collection
// cannot setup their own pending intents, instead, the collection as a whole
// sets up a pending intent template, and the individual items set a fillInIntent.
        Intent toastIntent;
        toastIntent = new Intent(context, PlayerWidget.class);
        toastIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        toastIntent.setAction("com.elmeno.app.musicplayer.player.TOAST_ACTION");
        toastIntent.setData(Uri.parse(toastIntent.toUri(Intent.URI_INTENT_SCHEME)));
        // Request code 1, together with the widget id embedded in the data, keeps this template
        // separate for each widget. FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
        PendingIntent toastPendingIntent = PendingIntent.getBroadcast(context, 1, toastIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        views.setPendingIntentTemplate(R.id.widget_listview, toastPendingIntent);

// Tell the AppWidgetManager to perform an update on the current app widget
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_listview);
        appWidgetManager.updateAppWidget(appWidgetId, views);

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast overwrites playingSong, so one without the "playingSong" extra clears
        // it, and updateWidget then falls back to the saved id.
        playingSong = intent.getParcelableExtra("playingSong");
        if (intent.getAction() != null) {
            if (intent.getAction().equals("com.elmeno.app.musicplayer.player.TOAST_ACTION")) {
                int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID);
                // The item position comes from the list item's fill-in intent merged into the
                // template, with 0 used if it is missing.
                int viewIndex = intent.getIntExtra("com.elmeno.app.musicplayer.player.EXTRA_ITEM", 0);

                sendPlayIndex(viewIndex, context);
                if (playingSong == null) {
                    playingSong = querySong(preferences.getInt("playingSongId", -1));
                }


            }
        }
        // Picasso has to exist before super.onReceive, which can reach updateWidget through
        // onUpdate, where cancelRequest uses it.
        picasso = new Picasso.Builder(context).build();
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        ComponentName cn = new ComponentName(context.getPackageName(), PlayerWidget.class.getName());
        super.onReceive(context, intent);
    }

    private void sendPlayIndex(int index, Context context) {
        Intent i = new Intent("com.elmeno.app.musicplayer.player.PLAY_INDEX").setPackage(context.getPackageName());
        i.putExtra("com.elmeno.app.musicplayer.player.index", index);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so the
        // service gets this index and not one from an earlier tap.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            c.a.a_2.a(e);
        }
    }


    private void loadAlbumArt(final RemoteViews views) {
        artLoader.loadBitmap(playingSong.getPath(), new ImageLoadCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                // The bitmap goes into the same RemoteViews object built in updateWidget. On
                // failure the no_cover placeholder set there stays.
                views.setImageViewBitmap(R.id.widget_album_art, bitmap);

            }

            @Override
            public void onLoadFailed(String s) {

            }
        }, playingSong, 3);
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int appWidgetIds[]) {

        // Without storage read permission no widget is rebuilt, but the superclass call still
        // runs.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            for (int appWidgetId : appWidgetIds) {
                updateWidget(context, appWidgetManager, appWidgetId);
            }
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);

    }

    @Override
    public void onDisabled(Context context) {

    }

    @Override
    public void onEnabled(Context context) {
        Intent intent = new Intent();
        Song song = null;
        // Ordering by Id descending puts the newest recently listened entry first, and its
        // getCount value is used as the song id to look up.
        List<SongEntry> list = daoSession.getRecentlyListenedDao().queryBuilder().orderDesc(RecentlyListenedDao.Properties.Id).build().list();
        if (list.size() != 0) {
            song = querySong(list.get(0).getCount());

        }
        // The intent has no action, so onReceive only stores the song (null when the list is
        // empty) and creates Picasso before passing the intent to the superclass.
        intent.putExtra("playingSong", song);
        onReceive(context, intent);
    }

    private Song querySong(int id) {

        Song song = null;
        // The selection matches a single audio id and skips tracks of 5000 ms or less; for id 42
        // it reads "duration>5000 and _id=42", sorted by title.
        Cursor cursor = app.getContentResolver().query(
                MusicLibrary.audioUri,
                new String[]{"title", "_id", "artist", "album", "album_id", "duration", "year", "_data"},
                "duration>" + 5000 + " and " + android.provider.MediaStore.Audio.Media._ID + "=" + id, null, "title");

        if (cursor != null && cursor.moveToFirst()) {
            int titleColumn = cursor.getColumnIndex(
                    android.provider.MediaStore.Audio.Media.TITLE);
            int idColumn = cursor.getColumnIndex(
                    android.provider.MediaStore.Audio.Media._ID);
            int artistColumn = cursor.getColumnIndex(
                    android.provider.MediaStore.Audio.Media.ARTIST);
            int albumColumn = cursor.getColumnIndex(
                    android.provider.MediaStore.Audio.Media.ALBUM);
            int albumIdColumn = cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
            int durationColumn = cursor.getColumnIndex(MediaStore.Audio.Media
                    .DURATION);
            int yearColumn = cursor.getColumnIndex(MediaStore.Audio.Media.YEAR);

            // Each row read overwrites song, so the last matching row wins. The cursor is closed
            // on both the found and the empty path, and null is returned when nothing matched.
            do {
                String thisPath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));

                long thisId = cursor.getLong(idColumn);
                String thisAlbum = cursor.getString(albumColumn);
                String thisTitle = cursor.getString(titleColumn);
                String thisArtist = cursor.getString(artistColumn);

                int thisDuration = cursor.getInt(durationColumn);
                int thisAlbumId = cursor.getInt(albumIdColumn);
                String thisYear = cursor.getString(yearColumn);
                song = new Song();
                song.setArtist(thisArtist);
                song.setAlbum(thisAlbum);
                song.setAlbumId(thisAlbumId);
                song.setTitle(thisTitle);
                song.setId((int) thisId);
                song.setPath(thisPath);
                song.setDuration(thisDuration);
                song.setYear(thisYear);

            } while (cursor.moveToNext());
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        return song;
    }
}
