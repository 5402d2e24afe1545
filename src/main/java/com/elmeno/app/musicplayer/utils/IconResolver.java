/*
 * Maps icon ids 0 to 5 to the search, music, album, artist, playlist and folder drawables.
 */
package com.elmeno.app.musicplayer.utils;

import com.elmeno.app.musicplayer.R;

public class IconResolver {
    public static int getIconResource(int iconId) {
        switch (iconId) {
            case 0:
                return R.drawable.ic_search_black_24dp;
            case 1:
                return R.drawable.ic_music24;
            case 2:
                return R.drawable.ic_album24;
            case 3:
                return R.drawable.ic_artist24;
            case 4:
                return R.drawable.ic_playlist24;
            case 5:
                return R.drawable.ic_folder;
            // Any other id yields 0, which no resource id uses, so callers can test for it.
            default:
                return 0;
        }
    }
}
