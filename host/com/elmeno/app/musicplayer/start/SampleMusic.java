package com.elmeno.app.musicplayer.start;

import com.mpatric.mp3agic.ID3v1Genres;
import com.mpatric.mp3agic.ID3v23Tag;
import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.Mp3File;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import server.RadioServer;

/**
 * Writes a small sample music library for the start and the tests: six silent MP3 files
 * (MPEG-1 Layer III, 48 kHz, 32 kbit/s, mono; every frame a correct header with zeroed side
 * info and data, which decodes to silence) of 31 to 40 seconds, so that they pass the app's
 * 30-second music filter, each with an ID3v2.3 tag written by mp3agic. Two subfolders:
 *
 * <pre>
 * Rock and Pop/01 Morning Light.mp3  The Amber Lanes   Northern Roads  Rock  track 1  2019  34 s
 * Rock and Pop/02 Open Highway.mp3   The Amber Lanes   Northern Roads  Rock  track 2  2019  38 s
 * Rock and Pop/01 Paper Hearts.mp3   Mira Vale         City Glow       Pop   track 1  2021  32 s
 * Rock and Pop/02 Neon Rain.mp3      Mira Vale         City Glow       Pop   track 2  2021  36 s
 * Jazz/01 Blue Hour.mp3              Oscar Finch Trio  Late Sessions   Jazz  track 1  2017  40 s
 * Jazz/02 Slow Smoke.mp3             Oscar Finch Trio  Late Sessions   Jazz  track 2  2017  31 s
 * </pre>
 *
 * The files' modification times are one minute apart in the order above (the last one newest),
 * so a library that dates songs by them lists "Slow Smoke" as the most recently added.
 */
public final class SampleMusic {

    /** title, artist, album, genre, track, year, seconds, subfolder, file name */
    private static final String[][] SONGS = {
            {"Morning Light", "The Amber Lanes", "Northern Roads", "Rock", "1", "2019", "34", "Rock and Pop", "01 Morning Light.mp3"},
            {"Open Highway", "The Amber Lanes", "Northern Roads", "Rock", "2", "2019", "38", "Rock and Pop", "02 Open Highway.mp3"},
            {"Paper Hearts", "Mira Vale", "City Glow", "Pop", "1", "2021", "32", "Rock and Pop", "01 Paper Hearts.mp3"},
            {"Neon Rain", "Mira Vale", "City Glow", "Pop", "2", "2021", "36", "Rock and Pop", "02 Neon Rain.mp3"},
            {"Blue Hour", "Oscar Finch Trio", "Late Sessions", "Jazz", "1", "2017", "40", "Jazz", "01 Blue Hour.mp3"},
            {"Slow Smoke", "Oscar Finch Trio", "Late Sessions", "Jazz", "2", "2017", "31", "Jazz", "02 Slow Smoke.mp3"},
    };

    private static final long FIRST_MODIFIED = 1_700_000_000_000L;

    private SampleMusic() {
    }

    /**
     * Writes the sample files into folder (created if needed) and returns folder. A file already
     * there as it would be written is left alone, so a start running on the folder reads on.
     */
    public static File make(File folder) throws IOException {
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        for (int i = 0; i < SONGS.length; i++) {
            String[] s = SONGS[i];
            File dir = new File(folder, s[7]);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            File target = new File(dir, s[8]);
            File raw = File.createTempFile("." + s[8], ".raw", dir);
            File made = File.createTempFile("." + s[8], ".new", dir);
            Files.write(raw.toPath(), RadioServer.silence((Integer.parseInt(s[6]) * 1000 + RadioServer.FRAME_MS - 1) / RadioServer.FRAME_MS));
            try {
                Mp3File mp3 = new Mp3File(raw);
                ID3v2 tag = new ID3v23Tag();
                tag.setTitle(s[0]);
                tag.setArtist(s[1]);
                tag.setAlbum(s[2]);
                tag.setGenre(genreIndex(s[3]));
                tag.setTrack(s[4]);
                tag.setYear(s[5]);
                mp3.setId3v2Tag(tag);
                mp3.save(made.getPath());
                if (!target.isFile() || !Arrays.equals(Files.readAllBytes(made.toPath()), Files.readAllBytes(target.toPath()))) {
                    Files.move(made.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
                }
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException("Cannot tag " + target, e);
            } finally {
                raw.delete();
                made.delete();
            }
            if (target.lastModified() != FIRST_MODIFIED + i * 60_000L) {
                target.setLastModified(FIRST_MODIFIED + i * 60_000L);
            }
        }
        return folder;
    }

    /**
     * Writes a copy of the audio of source (one of the sample files) as target, tagged with the
     * title, artist and album given, and dated now: a new song arriving on the device.
     */
    public static File newSong(File source, File target, String title, String artist, String album) throws IOException {
        try {
            Mp3File mp3 = new Mp3File(source);
            ID3v2 tag = new ID3v23Tag();
            tag.setTitle(title);
            tag.setArtist(artist);
            tag.setAlbum(album);
            mp3.setId3v2Tag(tag);
            target.getParentFile().mkdirs();
            mp3.save(target.getPath());
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Cannot tag " + target, e);
        }
        target.setLastModified(System.currentTimeMillis());
        return target;
    }

    private static int genreIndex(String name) {
        int index = ID3v1Genres.matchGenreDescription(name);
        if (index < 0) {
            throw new IllegalArgumentException("Not an ID3v1 genre: " + name);
        }
        return index;
    }
}
