/*
 * Builds a MediaStore album-art content URI by appending the album id.
 */
package com.elmeno.app.musicplayer.utils;

import android.net.Uri;

public class AlbumArtUtils {

    public static Uri getAlbumArtUri(int id) {
        return Uri.parse("content://media/external/audio/albumart/" + id);
    }

}
