/*
 * Asks Android to re-index one song file and announces it on the bus. It sends the legacy scan
 * broadcast, runs a SingleMediaScanner on the file, and scans the file's parent folder with
 * MediaScannerConnection, whose completion callback posts IndexedSong(0) when a bus is given.
 */
package com.elmeno.app.musicplayer.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.utils.models.IndexedSong;

import java.io.File;

public class MediaScanHelper {

    public static void scanTrack(Song song, Context context, RxBus bus) {

        File file = new File(song.getPath());

        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);

        new SingleMediaScanner(context, file.getPath(), getMimeType(file)).scan();

        MediaScannerConnection.scanFile(context, new String[]{file.getParent()},
                new String[]{getMimeType(file)}, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        if (bus != null) {
                            bus.send(new IndexedSong(0));
                        }
                    }
                });
    }

    public static String getMimeType(File file) {
        // The MIME type comes from the lowercased extension without its dot, so "Track.MP3" looks
        // up "mp3". A name without a dot gives application/octet-stream.
        String ext = getFileExtension(file.getName().toLowerCase());
        return ext.length() > 0 ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.substring(1)) : "application/octet-stream";
    }

    public static String getFileExtension(String fileName) {
        if (fileName == null) return null;
        // Returns the text from the last dot onward, dot included, so "a.b.mp3" gives ".mp3". No
        // dot gives "" and null gives null.
        int point = fileName.lastIndexOf('.');
        return point >= 0 ? fileName.substring(point) : "";
    }
}
