/*
 * Stores a play queue as SongQueueDao rows, each holding a song id through setCount, and rebuilds
 * Song objects from MediaStore. replaceQueue and setCurrentSong do their database work on the Rx
 * io scheduler and return before it runs. addToQueue and clearQueue run on the caller's thread.
 * loadQueue reads every row back and resolves each id through loadSong. It skips ids that
 * MediaStore no longer has and songs whose file is gone from disk.
 */
package com.elmeno.app.musicplayer.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.elmeno.app.musicplayer.dashboard.MusicLibrary;
import com.elmeno.app.musicplayer.db.SettingRecord;
import com.elmeno.app.musicplayer.db.SongQueueDao;
import com.elmeno.app.musicplayer.model.Song;

import c.a.a_2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SongQueueHelper {
    /**
     * The call returns at once, and the delete and insert run later on an io thread. A loadQueue
     * made straight after it can still see the old rows, no rows, or the new rows.
     */
    public static void replaceQueue(final SongQueueDao dao, final List<Song> songs) {

        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                try {
                    dao.deleteAll();
                    final List<SettingRecord> records = new ArrayList<>();
                    for (final Song s : songs) {
                        // A null song ends the call after deleteAll but before any insert, which
                        // leaves the stored queue empty. In that case the subscriber gets neither
                        // onNext nor onCompleted.
                        if (s == null) {
                            return;
                        }
                        SettingRecord record = new SettingRecord();
                        // The song id is stored through setCount, and loadQueue reads it back with
                        // getCount.
                        record.setCount(s.getId());
                        records.add(record);
                    }
                    // All rows are inserted in one transaction.
                    dao.insertInTx(records);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (final Exception e) {
                    subscriber.onError(e);
                    a_2.b(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();

    }

    /**
     * Runs on the caller's thread and leaves exactly one row. If song is null, the
     * NullPointerException is thrown after deleteAll and is caught and logged, so the queue ends
     * up empty.
     */
    public static void addToQueue(final SongQueueDao dao, Song song) {
        try {
            // The stored queue is cleared before the song is written.
            dao.deleteAll();
            final List<SettingRecord> records = new ArrayList<>();
            SettingRecord record = new SettingRecord();
            record.setCount(song.getId());
            records.add(record);
            dao.insertInTx(records);
        } catch (Exception e) {
            a_2.b(e);
        }

    }

    /**
     * Runs synchronously on the caller's thread.
     */
    public static void clearQueue(final SongQueueDao dao) {
        dao.deleteAll();
    }

    /**
     * First takes every row that matches IsPlaying == true and deletes them all. It then reinserts
     * only the first one after setEnabled(false). Last, it finds the row whose SongId equals
     * songId and updates it with setEnabled(true). All of this runs later on an io thread.
     */
    public static void setCurrentSong(final SongQueueDao dao, final int songId) {

        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(final Subscriber<? super Object> subscriber) {

                List<SettingRecord> playingSongs = dao.queryBuilder().where(SongQueueDao.Properties.IsPlaying.eq(true)).list();
                if (playingSongs != null && !playingSongs.isEmpty()) {
                    for (SettingRecord r : playingSongs) {
                        dao.delete(r);
                    }
                    // Only the first matched row survives. For example, if rows for songs 3 and 8
                    // both match, the row for 8 is deleted and not written back.
                    playingSongs.get(0).setEnabled(false);
                    dao.insert(playingSongs.get(0));
                }
                // limit(1) with unique() gives at most one row. If songId is not in the queue, no
                // row is marked.
                SettingRecord newSong = dao.queryBuilder().where(SongQueueDao.Properties.SongId.eq(songId)).limit(1).unique();
                if (newSong != null) {
                    newSong.setEnabled(true);
                    dao.update(newSong);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();


    }

    /**
     * Looks up one MediaStore audio row by _ID and copies its columns into a Song. It returns null
     * when there is no such row or when the file at its DATA path does not exist.
     */
    public static Song loadSong(int songId, Context context) {
        Song s = null;
        File songFile = null;
        Cursor cur = null;
        try {
            cur = context.getContentResolver().query(MusicLibrary.audioUri, null, MediaStore.Audio.Media._ID + " = " + songId, null, null);
            if (cur != null && cur.moveToFirst()) {
                int nameColumn = cur.getColumnIndex(MediaStore.Audio.Media.TITLE);
                int idColumn = cur.getColumnIndex(MediaStore.Audio.Media._ID);
                int artistColumn = cur.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                int albumColumn = cur.getColumnIndex(MediaStore.Audio.Media.ALBUM);
                int albumIdColumn = cur.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
                int durationColumn = cur.getColumnIndex(MediaStore.Audio.Media.DURATION);
                String path = cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.DATA));
                long thisId = cur.getLong(idColumn);
                String album = cur.getString(albumColumn);
                String thisTitle = cur.getString(nameColumn);
                String thisArtist = cur.getString(artistColumn);
                int albumId = cur.getInt(albumIdColumn);
                int duration = cur.getInt(durationColumn);
                s = new Song();
                s.setArtist(thisArtist);
                s.setAlbum(album);
                s.setAlbumId(albumId);
                s.setTitle(thisTitle);
                // The long _ID is narrowed to int to fit Song's id.
                s.setId((int) thisId);
                s.setPath(path);
                s.setDuration(duration);
                songFile = new File(s.getPath());
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        // songFile stays null when the cursor had no row, so this branch also covers "not found".
        if (songFile == null || (!songFile.exists())) {
            if (cur != null) {
                cur.close();
            }
            s = null;
        }

        return s;
    }

    /**
     * Makes one ContentResolver query per stored row on the caller's thread. The order is whatever
     * queryBuilder().list() returns, since no ordering is set.
     */
    public static List<Song> loadQueue(final SongQueueDao dao, final Context context) {
        final List<Song> songs = new ArrayList<>();

        final List<SettingRecord> records = dao.queryBuilder().list();
        Song s;
        for (SettingRecord r : records) {
            s = loadSong(r.getCount(), context);
            if (s != null) {
                songs.add(s);
            }
        }
        return songs;
    }

}
