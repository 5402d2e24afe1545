/*
 * Builds a new map from each ID3v1 genre id in Id3TagUtils.GENRES to its name; a repeated id keeps
 * the later name.
 */
package com.elmeno.app.musicplayer.utils;

import android.content.Context;

import java.util.HashMap;

import org.cmc.music.common.ID3v1Genre;

public class GenreMapper {
    public static HashMap<Integer, String> getGenreMap(Context context) {
        HashMap<Integer, String> result = new HashMap<>();
        for (ID3v1Genre genre : Id3TagUtils.GENRES) {
            result.put(genre.id, genre.name);
        }
        return result;
    }
}
