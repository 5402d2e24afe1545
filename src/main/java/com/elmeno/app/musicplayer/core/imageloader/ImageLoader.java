package com.elmeno.app.musicplayer.core.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.elmeno.app.musicplayer.dashboard.MusicLibrary;
import com.elmeno.app.musicplayer.utils.FileCache;

/**
 * Decodes the cover art embedded in a song file; the model is the file's path.
 */
public class ImageLoader extends ImageLoader2 {

    public ImageLoader(Context context, MusicLibrary library, FileCache fileCache) {
        super(context, library, fileCache);
    }

    @Override
    protected Bitmap decodeBitmap(Object model) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(String.valueOf(model));
            byte[] art = retriever.getEmbeddedPicture();
            return art == null ? null : BitmapFactory.decodeByteArray(art, 0, art.length);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
