package org.cmc.music.metadata;

/**
 * Stand-in for MusicMetadata of the MyID3 library (org.cmc.music, not served on Maven Central):
 * the tag values of one song (title, artist, album, year, genre). A value left unset stays null,
 * and MyID3.update leaves the matching field of the file's tag as it was.
 */
public class MusicMetadata {
    private final String name;
    private String songTitle;
    private String artist;
    private String album;
    private Number year;
    private String genreName;
    private Number genreID;

    /**
     * @param name a label for this set of values; it is not written to the file
     */
    public MusicMetadata(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getSongTitle() {
        return songTitle;
    }

    public void setSongTitle(String songTitle) {
        this.songTitle = songTitle;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public Number getYear() {
        return year;
    }

    public void setYear(Number year) {
        this.year = year;
    }

    public String getGenreName() {
        return genreName;
    }

    /**
     * The ID3v1 genre id, or null when the tag names no ID3v1 genre.
     */
    public Number getGenreID() {
        return genreID;
    }

    /**
     * @param genreName the genre as text
     * @param genreID its ID3v1 genre id, or null when it has none
     */
    public void setGenre(String genreName, Number genreID) {
        this.genreName = genreName;
        this.genreID = genreID;
    }
}
