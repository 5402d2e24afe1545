package org.cmc.music.myid3;

import com.mpatric.mp3agic.ID3v1;
import com.mpatric.mp3agic.ID3v1Genres;
import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.ID3v24Tag;
import com.mpatric.mp3agic.InvalidDataException;
import com.mpatric.mp3agic.Mp3File;
import com.mpatric.mp3agic.NotSupportedException;
import com.mpatric.mp3agic.UnsupportedTagException;

import org.cmc.music.metadata.MusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for MyID3 of the MyID3 library (org.cmc.music, not served on Maven Central): reads and
 * writes the ID3 tags of an MP3 file through the served mp3agic (com.mpatric:mp3agic). mp3agic
 * needs java.nio.file (Android 8.0, API 26); on older devices read and update throw IOException.
 */
public class MyID3 {

    /**
     * Reads the file's ID3v1 and ID3v2 tags. Returns null when the file has neither.
     *
     * @throws IOException when the file cannot be read or is not MPEG audio
     */
    public MusicMetadataSet read(File file) throws IOException {
        Mp3File mp3 = open(file);
        if (!mp3.hasId3v1Tag() && !mp3.hasId3v2Tag()) {
            return null;
        }
        return new MusicMetadataSet(mp3.hasId3v1Tag() ? mp3.getId3v1Tag() : null,
                mp3.hasId3v2Tag() ? mp3.getId3v2Tag() : null);
    }

    /**
     * Writes the values set in metadata (null ones are left alone) into the tags of srcSet, the
     * set read from this file, keeping their other frames, and saves the file. A file read with
     * no tag gets a new ID3v2.4 tag; an ID3v1 tag is updated only when the file had one.
     *
     * @throws IOException when the file cannot be read or written
     */
    public void update(File file, MusicMetadataSet srcSet, MusicMetadata metadata) throws IOException {
        Mp3File mp3 = open(file);
        ID3v2 v2 = srcSet != null && srcSet.getId3v2() != null ? srcSet.getId3v2()
                : mp3.hasId3v2Tag() ? mp3.getId3v2Tag() : new ID3v24Tag();
        ID3v1 v1 = srcSet != null && srcSet.getId3v1() != null ? srcSet.getId3v1()
                : mp3.hasId3v1Tag() ? mp3.getId3v1Tag() : null;
        apply(v2, metadata, true);
        mp3.setId3v2Tag(v2);
        if (v1 != null) {
            apply(v1, metadata, false);
            mp3.setId3v1Tag(v1);
        }
        save(mp3, file);
    }

    private static void apply(ID3v1 tag, MusicMetadata m, boolean isV2) {
        if (m.getSongTitle() != null) {
            tag.setTitle(m.getSongTitle());
        }
        if (m.getArtist() != null) {
            tag.setArtist(m.getArtist());
        }
        if (m.getAlbum() != null) {
            tag.setAlbum(m.getAlbum());
        }
        if (m.getYear() != null) {
            tag.setYear(String.valueOf(m.getYear().intValue()));
        }
        Number genreId = m.getGenreID();
        if (genreId != null && genreId.intValue() >= 0 && genreId.intValue() < ID3v1Genres.GENRES.length) {
            tag.setGenre(genreId.intValue());
        } else if (isV2 && m.getGenreName() != null) {
            // ID3v2 keeps free genre text; ID3v1 has room only for a genre number.
            try {
                ((ID3v2) tag).setGenreDescription(m.getGenreName());
            } catch (IllegalArgumentException notAnId3v1Genre) {
                // mp3agic accepts only ID3v1 genre names here; the genre is left as it was.
            }
        }
    }

    private static Mp3File open(File file) throws IOException {
        try {
            return new Mp3File(file);
        } catch (UnsupportedTagException | InvalidDataException e) {
            throw new IOException("cannot read the ID3 tags of " + file, e);
        } catch (LinkageError e) {
            // mp3agic reads files through java.nio.file, which Android has from 8.0 (API 26) on.
            throw new IOException("ID3 tags cannot be read on this Android version", e);
        }
    }

    /**
     * mp3agic writes only to another file, so the tagged copy is written next to the original and
     * then moved over it.
     */
    private static void save(Mp3File mp3, File file) throws IOException {
        File tmp = new File(file.getParentFile(), file.getName() + ".tagging.tmp");
        try {
            mp3.save(tmp.getPath());
        } catch (NotSupportedException | LinkageError e) {
            tmp.delete();
            throw new IOException("cannot write the ID3 tags of " + file, e);
        }
        if (!tmp.renameTo(file)) {
            if (!file.delete() || !tmp.renameTo(file)) {
                tmp.delete();
                throw new IOException("cannot replace " + file + " with its tagged copy");
            }
        }
    }
}
