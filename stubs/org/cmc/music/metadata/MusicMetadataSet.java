package org.cmc.music.metadata;

import com.mpatric.mp3agic.ID3v1;
import com.mpatric.mp3agic.ID3v1Genres;
import com.mpatric.mp3agic.ID3v2;

/**
 * Stand-in for MusicMetadataSet of the MyID3 library (org.cmc.music, not served on Maven
 * Central): the ID3 tags read from one file (through the served mp3agic) and their merged,
 * simplified values. Where both tags hold a value, the ID3v2 one wins.
 */
public class MusicMetadataSet {
    private final ID3v1 id3v1;
    private final ID3v2 id3v2;
    private final MusicMetadata simplified;

    /**
     * @param id3v1 the file's ID3v1 tag, or null
     * @param id3v2 the file's ID3v2 tag, or null
     */
    public MusicMetadataSet(ID3v1 id3v1, ID3v2 id3v2) {
        this.id3v1 = id3v1;
        this.id3v2 = id3v2;
        this.simplified = merge(id3v1, id3v2);
    }

    public ID3v1 getId3v1() {
        return id3v1;
    }

    public ID3v2 getId3v2() {
        return id3v2;
    }

    public MusicMetadata getSimplified() {
        return simplified;
    }

    private static MusicMetadata merge(ID3v1 v1, ID3v2 v2) {
        MusicMetadata m = new MusicMetadata("simplified");
        // v1 first, so that v2 overwrites what both hold.
        for (ID3v1 tag : new ID3v1[]{v1, v2}) {
            if (tag == null) {
                continue;
            }
            if (notEmpty(tag.getTitle())) {
                m.setSongTitle(tag.getTitle());
            }
            if (notEmpty(tag.getArtist())) {
                m.setArtist(tag.getArtist());
            }
            if (notEmpty(tag.getAlbum())) {
                m.setAlbum(tag.getAlbum());
            }
            Integer year = parseYear(tag.getYear());
            if (year != null) {
                m.setYear(year);
            }
            Integer genreId = genreId(tag);
            if (genreId != null) {
                m.setGenre(ID3v1Genres.GENRES[genreId], genreId);
            } else if (tag == v2 && notEmpty(tag.getGenreDescription())) {
                m.setGenre(tag.getGenreDescription(), null);
            }
        }
        return m;
    }

    /**
     * The tag's genre number when it is an ID3v1 genre id; otherwise the id whose name matches the
     * tag's genre text; otherwise null.
     */
    private static Integer genreId(ID3v1 tag) {
        int id = tag.getGenre();
        if (id >= 0 && id < ID3v1Genres.GENRES.length) {
            return id;
        }
        String description = tag.getGenreDescription();
        if (notEmpty(description)) {
            int matched = ID3v1Genres.matchGenreDescription(description.trim());
            if (matched >= 0) {
                return matched;
            }
        }
        return null;
    }

    /**
     * The year's leading four digits (ID3v2.4 dates may go on as "2001-05-03"), or null.
     */
    private static Integer parseYear(String year) {
        if (year == null) {
            return null;
        }
        String s = year.trim();
        if (s.length() >= 4) {
            s = s.substring(0, 4);
        }
        try {
            return Integer.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.trim().isEmpty();
    }
}
