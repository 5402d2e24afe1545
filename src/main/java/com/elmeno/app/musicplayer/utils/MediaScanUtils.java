/*
 * Finds audio files on device storage and asks the Android media scanner to index each one.
 * scanStorage passes a fixed set of root paths to scanPath. scanPath walks each directory tree
 * recursively. For each regular file it gets a MIME type from the file's extension through
 * getMimeType and getFileExtension, and submits the file for scanning only when that type is in
 * the getAudioMimeTypes list.
 */
package com.elmeno.app.musicplayer.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaScanUtils {
    /**
     * A new list is built on each call, and scanPath calls this once per file. Matching is by
     * exact string, so a type missing from these five, such as one returned for another audio
     * extension, is never scanned.
     */
    public static List<String> getAudioMimeTypes() {
        List<String> mimetypes = new ArrayList<String>();
        mimetypes.add("application/ogg");
        mimetypes.add("application/x-flac");
        mimetypes.add("audio/mpeg3");
        mimetypes.add("audio/x-mpeg-3");
        mimetypes.add("audio/mpeg");
        return mimetypes;
    }


    /**
     * Some roots overlap: "/Removable/SD" lies under "/Removable", and "/mnt/Removable/MicroSD"
     * lies under "/mnt", so files under them are found and submitted more than once. A root that
     * does not exist is not a directory, and with no extension it maps to
     * "application/octet-stream", so it is skipped.
     */
    public static void scanStorage(Context context) {
        scanPath(Environment.getExternalStorageDirectory(), context);
        scanPath(new File("/Removable"), context);
        scanPath(new File("/Removable/SD"), context);
        scanPath(new File("/Removable/MicroSD"), context);
        scanPath(new File("/mnt/Removable/MicroSD"), context);
        scanPath(new File("/mnt"), context);
        scanPath(new File("/storage"), context);

    }

    public static void scanPath(File path, final Context context) {
        // The check is a substring match on the full path, so
        // "/storage/emulated/0/Android/data/x/a.mp3" is skipped, and so is every file under a
        // directory whose path contains that text.
        if (path == null || path.getPath().contains("Android/data/")) return;
        if (path.isDirectory()) {
            // listFiles returns null for a directory that cannot be read; such a directory is
            // skipped without error.
            File[] files = path.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    scanPath(f, context);
                }
            }
        } else {
            // Example: "Song.MP3" is lowercased to "song.mp3", its extension is ".mp3", and "mp3"
            // is looked up in MimeTypeMap. An unknown extension can yield null, which the contains
            // check rejects.
            final String mimetype = getMimeType(path);
            if (getAudioMimeTypes().contains(mimetype)) {
                Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scanFileIntent.setData(Uri.fromFile(path));
                context.sendBroadcast(scanFileIntent);
                // Each matching file is submitted three ways: the scan broadcast, a SingleMediaScanner
                // and MediaScannerConnection.
                new SingleMediaScanner(context, path.getPath(), mimetype).scan();
                MediaScannerConnection.scanFile(
                        context,
                        new String[]{
                                path.getPath()
                        },
                        new String[]{
                                mimetype
                        }, new MediaScannerConnection.OnScanCompletedListener() {

                            @Override
                            public void onScanCompleted(String path,
                                                        Uri uri) {

                                // Only the scanned path is logged; the content Uri passed to the
                                // callback is not used.
                                System.out.println("Scan : " + path);
                            }
                        }
                );
            }
        }
    }

    public static String getMimeType(File file) {

        // The name is lowercased first, so "Track.FLAC" and "track.flac" both look up "flac".
        String extension = getFileExtension(file.getName().toLowerCase());
        // With no dot the extension is empty and the generic binary type is returned, which is not
        // in the audio list. substring(1) drops the leading dot before the lookup.
        if (extension.length() > 0)
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.substring(1));
        return "application/octet-stream";
    }

    /**
     * Returns everything from the last dot onward, dot included, for example "a.b.mp3" gives
     * ".mp3". It returns "" when there is no dot and null when the name is null.
     */
    public static String getFileExtension(String file) {
        String extension = null;
        if (file != null) {
            int dotIndex = file.lastIndexOf('.');
            extension = dotIndex >= 0 ? file.substring(dotIndex) : "";
        }
        return extension;
    }
}
