/*
 * Writes edited track details into an audio file's ID3 tags and keeps the in-memory Song in step.
 * updateTrackTags chooses where to write: straight into the file, or, for files on the SD card,
 * into a cache copy that is then copied back through the document API. It ends by asking the media
 * scanner to re-index the song. writeTags reads the file's current tag set, builds new metadata
 * from the TrackInfo, and hands both to MyID3 to update the file. The class also holds the ID3v1
 * genre list and name/id lookup tables, which are built once when the class loads.
 */
package com.elmeno.app.musicplayer.utils;

import android.content.Context;

import com.elmeno.app.musicplayer.dashboard.MusicLibrary;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.model.TrackInfo;

import java.io.File;
import java.text.NumberFormat;
import java.util.Map;

import org.cmc.music.common.ID3v1Genre;
import org.cmc.music.metadata.MusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;
import org.cmc.music.myid3.MyID3;
import org.cmc.music.util.MyMap;

public class Id3TagUtils {
    /**
     * ID3v1 genre constants that the static initializer walks to fill the lookup tables; a genre
     * left out of this array gets no entry in them.
     */
    public static final ID3v1Genre GENRES[] = {ID3v1Genre.GENRE_BLUES, ID3v1Genre.GENRE_CLASSIC_ROCK, ID3v1Genre.GENRE_COUNTRY, ID3v1Genre.GENRE_DANCE, ID3v1Genre.GENRE_DISCO, ID3v1Genre.GENRE_FUNK,
            ID3v1Genre.GENRE_GRUNGE, ID3v1Genre.GENRE_HIP_HOP, ID3v1Genre.GENRE_JAZZ, ID3v1Genre.GENRE_METAL, ID3v1Genre.GENRE_NEW_AGE, ID3v1Genre.GENRE_OLDIES,
            ID3v1Genre.GENRE_OTHER, ID3v1Genre.GENRE_POP, ID3v1Genre.GENRE_RNB, ID3v1Genre.GENRE_RAP, ID3v1Genre.GENRE_REGGAE, ID3v1Genre.GENRE_ROCK, ID3v1Genre.GENRE_TECHNO,
            ID3v1Genre.GENRE_INDUSTRIAL, ID3v1Genre.GENRE_ALTERNATIVE, ID3v1Genre.GENRE_SKA, ID3v1Genre.GENRE_DEATH_METAL, ID3v1Genre.GENRE_PRANKS, ID3v1Genre.GENRE_SOUNDTRACK,
            ID3v1Genre.GENRE_EURO_TECHNO, ID3v1Genre.GENRE_AMBIENT, ID3v1Genre.GENRE_TRIP_HOP, ID3v1Genre.GENRE_VOCAL, ID3v1Genre.GENRE_JAZZ_FUNK, ID3v1Genre.GENRE_FUSION,
            ID3v1Genre.GENRE_TRANCE, ID3v1Genre.GENRE_CLASSICAL, ID3v1Genre.GENRE_INSTRUMENTAL, ID3v1Genre.GENRE_ACID, ID3v1Genre.GENRE_HOUSE, ID3v1Genre.GENRE_GAME,
            ID3v1Genre.GENRE_SOUND_CLIP, ID3v1Genre.GENRE_GOSPEL, ID3v1Genre.GENRE_NOISE, ID3v1Genre.GENRE_ALTERNROCK, ID3v1Genre.GENRE_BASS, ID3v1Genre.GENRE_SOUL,
            ID3v1Genre.GENRE_PUNK, ID3v1Genre.GENRE_SPACE, ID3v1Genre.GENRE_MEDITATIVE, ID3v1Genre.GENRE_INSTRUMENTAL_POP, ID3v1Genre.GENRE_INSTRUMENTAL_ROCK,
            ID3v1Genre.GENRE_ETHNIC, ID3v1Genre.GENRE_GOTHIC, ID3v1Genre.GENRE_DARKWAVE, ID3v1Genre.GENRE_TECHNO_INDUSTRIAL, ID3v1Genre.GENRE_ELECTRONIC, ID3v1Genre.GENRE_POP_FOLK,
            ID3v1Genre.GENRE_EURODANCE, ID3v1Genre.GENRE_DREAM, ID3v1Genre.GENRE_SOUTHERN_ROCK, ID3v1Genre.GENRE_COMEDY, ID3v1Genre.GENRE_CULT, ID3v1Genre.GENRE_GANGSTA,
            ID3v1Genre.GENRE_TOP_40, ID3v1Genre.GENRE_CHRISTIAN_RAP, ID3v1Genre.GENRE_POP_FUNK, ID3v1Genre.GENRE_JUNGLE, ID3v1Genre.GENRE_NATIVE_AMERICAN, ID3v1Genre.GENRE_CABARET,
            ID3v1Genre.GENRE_NEW_WAVE, ID3v1Genre.GENRE_PSYCHADELIC, ID3v1Genre.GENRE_RAVE, ID3v1Genre.GENRE_SHOWTUNES, ID3v1Genre.GENRE_TRAILER, ID3v1Genre.GENRE_LO_FI,
            ID3v1Genre.GENRE_TRIBAL, ID3v1Genre.GENRE_ACID_PUNK, ID3v1Genre.GENRE_ACID_JAZZ, ID3v1Genre.GENRE_POLKA, ID3v1Genre.GENRE_RETRO, ID3v1Genre.GENRE_MUSICAL,
            ID3v1Genre.GENRE_ROCK_N_ROLL, ID3v1Genre.GENRE_HARD_ROCK, ID3v1Genre.GENRE_FOLK, ID3v1Genre.GENRE_FOLK_ROCK, ID3v1Genre.GENRE_NATIONAL_FOLK, ID3v1Genre.GENRE_SWING,
            ID3v1Genre.GENRE_FAST_FUSION, ID3v1Genre.GENRE_BEBOB, ID3v1Genre.GENRE_LATIN, ID3v1Genre.GENRE_REVIVAL, ID3v1Genre.GENRE_CELTIC, ID3v1Genre.GENRE_BLUEGRASS,
            ID3v1Genre.GENRE_AVANTGARDE, ID3v1Genre.GENRE_GOTHIC_ROCK, ID3v1Genre.GENRE_PROGRESSIVE_ROCK, ID3v1Genre.GENRE_PSYCHEDELIC_ROCK, ID3v1Genre.GENRE_SYMPHONIC_ROCK,
            ID3v1Genre.GENRE_SLOW_ROCK, ID3v1Genre.GENRE_BIG_BAND, ID3v1Genre.GENRE_CHORUS, ID3v1Genre.GENRE_EASY_LISTENING, ID3v1Genre.GENRE_ACOUSTIC, ID3v1Genre.GENRE_HUMOUR,
            ID3v1Genre.GENRE_SPEECH, ID3v1Genre.GENRE_CHANSON, ID3v1Genre.GENRE_OPERA, ID3v1Genre.GENRE_CHAMBER_MUSIC, ID3v1Genre.GENRE_SONATA, ID3v1Genre.GENRE_SYMPHONY,
            ID3v1Genre.GENRE_BOOTY_BASS, ID3v1Genre.GENRE_PRIMUS, ID3v1Genre.GENRE_PORN_GROOVE, ID3v1Genre.GENRE_SATIRE, ID3v1Genre.GENRE_SLOW_JAM, ID3v1Genre.GENRE_CLUB,
            ID3v1Genre.GENRE_TANGO, ID3v1Genre.GENRE_SAMBA, ID3v1Genre.GENRE_FOLKLORE, ID3v1Genre.GENRE_BALLAD, ID3v1Genre.GENRE_POWER_BALLAD, ID3v1Genre.GENRE_RHYTHMIC_SOUL,
            ID3v1Genre.GENRE_FREESTYLE, ID3v1Genre.GENRE_DUET, ID3v1Genre.GENRE_PUNK_ROCK, ID3v1Genre.GENRE_DRUM_SOLO, ID3v1Genre.GENRE_A_CAPELLA, ID3v1Genre.GENRE_EURO_HOUSE,
            ID3v1Genre.GENRE_DANCE_HALL};
    private static final Map genreNamesById = new MyMap();
    private static final Map genreIdsByName = new MyMap();
    private static final Map genreIdsByNormalizedName = new MyMap();

    static {
        for (int i = 0; i < GENRES.length; i++) {
            ID3v1Genre g = GENRES[i];
            String name = g.name;
            Integer id = g.id;
            genreNamesById.put(id, name);
            genreIdsByName.put(name, id);
            genreIdsByNormalizedName.put(normalizeGenreName(name), id);
        }
    }

    /**
     * Reduces a genre name to lowercase letters and digits, dropping spaces and punctuation, so a
     * name such as "Top 40" becomes "top40". The result is the key used in the normalized-name
     * table.
     */
    private static final String normalizeGenreName(String genre) {
        StringBuffer sb = new StringBuffer();
        char[] cc = genre.toCharArray();
        for (int i = 0; i < cc.length; i++) {
            char c = cc[i];
            if (Character.isLetter(c)) {
                sb.append(Character.toLowerCase(c));
            } else if (Character.isDigit(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static void writeTags(TrackInfo trackInfo, File file, Song song) {
        try {
            // get the current data in the file
            MusicMetadataSet src_set = new MyID3().read(file); // read metadata
            // If MyID3 finds no tag set, the method returns before writing anything and the Song
            // is left unchanged.
            if (src_set == null)
                return;

            MusicMetadata metadata = new MusicMetadata("name");
            metadata.setAlbum(trackInfo.getAlbum());
            metadata.setArtist(trackInfo.getArtist());

            // A genre id of 0 or -1 leaves the genre unset on the new metadata. Otherwise the id
            // written is looked up again from the genre name, not taken from getGenreId.
            if (trackInfo.getGenreId() != 0 && trackInfo.getGenreId() != -1)
                metadata.setGenre(trackInfo.getGenreName(), ID3v1Genre.getIDForName(trackInfo.getGenreName()));
            metadata.setSongTitle(trackInfo.getTitle());
            // A null or empty year leaves the year unset. Otherwise NumberFormat parses a leading
            // number in the default locale, so "1999" gives 1999. Text with no leading digits
            // throws ParseException, which lands in the catch, so no tags are written and the Song
            // keeps its old values.
            if (trackInfo.getYear() == null || trackInfo.getYear().isEmpty())
                ;
            else {
                metadata.setYear(NumberFormat.getInstance().parse(trackInfo.getYear()));
            }
            // The Song fields are updated only after this call returns without throwing, so the
            // in-memory values match what was written to the file.
            new MyID3().update(file, src_set, metadata);
            song.setTitle(trackInfo.getTitle());
            song.setArtist(trackInfo.getArtist());
            song.setAlbum(trackInfo.getAlbum());
        } catch (Exception ex) {
            c.a.a_2.b(ex);
        }
    }

    public static void updateTrackTags(TrackInfo track, Song song, Context context, MusicLibrary mMusicLibrary, RxBus mBus) {
        // Files that are not on the SD card are tagged in place.
        if (!FileUtils.isOnSdCard(new File(song.getPath()))) {
            writeTags(track, new File(song.getPath()), song);
        } else {
            // SD card files are tagged through a cache copy. The song path briefly points at the
            // copy, the copy is tagged and then copied over the original document, and the path is
            // set back before scanning so the scanner sees the original file path.
            String path = song.getPath();
            File f = FileUtils.copyToCacheFile(context, path);
            song.setPath(f.getPath());
            writeTags(track, f, song);
            FileUtils.copyFileToDocument(context, f, FileUtils.getDocumentFile(new File(path)));
            song.setPath(path);
        }
        MediaScanHelper.scanTrack(song, context, mBus);
    }
}
