/*
 * Sorts a song list in place by a key chosen with an int preference and returns the same list. -1
 * and 0 sort by artist ascending and 1 by artist descending. 2 puts the longest duration first and
 * 3 the shortest first. 4 and 5 sort by title ascending and descending, and 6 and 7 by album
 * ascending and descending. Any other value leaves the list as it was. Each case uses an anonymous
 * raw Comparator that casts both arguments to Song and hands them to its own compareSongs.
 */
package com.elmeno.app.musicplayer.utils;

import com.elmeno.app.musicplayer.model.Song;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SongSorter {

    /**
     * The list passed in must be modifiable, since Collections.sort reorders it. That sort is
     * stable, so songs that compare equal keep their input order.
     */
    public static List<Song> sortSongs(List<Song> songs, int sortPref) {
        switch (sortPref) {
            case -1:
            case 0:
                Collections.sort(songs, new Comparator() {
                    public int compare(Object a, Object b) {
                        return compareSongs((Song) a, (Song) b);
                    }

                    public int compareSongs(Song a, Song b) {
                        // Artist comparison ignores case, so "abba" and "ABBA" tie. A null song or
                        // null artist sorts after every named artist, and such songs tie.
                        if (a != null && b != null && a.getArtist() != null && b.getArtist() != null) {
                            return a.getArtist().compareToIgnoreCase(b.getArtist());
                        } else {
                            // Example: a song with a null artist against "Queen" gives aMissing
                            // true and bMissing false, so the result is 1 and the unnamed song
                            // goes after "Queen".
                            boolean aMissing = a == null || a.getArtist() == null;
                            boolean bMissing = b == null || b.getArtist() == null;
                            return aMissing == bMissing ? 0 : (aMissing ? 1 : -1);
                        }
                    }
                });
                break;
            case 1:
                Collections.sort(songs, new Comparator() {
                    public int compare(Object a, Object b) {
                        return compareSongs((Song) a, (Song) b);
                    }

                    public int compareSongs(Song a, Song b) {
                        if (a != null && b != null && a.getArtist() != null && b.getArtist() != null) {
                            // Reversed operands give descending artist order.
                            return b.getArtist().compareToIgnoreCase(a.getArtist());
                        } else {
                            // This branch matches case 0, so missing artists still sort last even
                            // though named artists are reversed.
                            boolean aMissing = a == null || a.getArtist() == null;
                            boolean bMissing = b == null || b.getArtist() == null;
                            return aMissing == bMissing ? 0 : (aMissing ? 1 : -1);
                        }
                    }
                });
                break;
            case 2:
                Collections.sort(songs, new Comparator() {
                    public int compare(Object a, Object b) {
                        return compareSongs((Song) a, (Song) b);
                    }

                    public int compareSongs(Song a, Song b) {

                        if (a != null && b != null) {
                            Integer aInt = a.getDuration();
                            // Example: for durations 180000 and 240000, bInt.compareTo(aInt) is
                            // positive, so the 240000 song is placed first.
                            Integer bInt = b.getDuration();
                            // The operands are reversed, so longer songs come first.
                            return bInt.compareTo(aInt);
                        } else {
                            // Unlike the artist cases, a null song here compares equal to every
                            // song instead of going to one end.
                            return 0;
                        }
                    }
                });
                break;
            case 3:
                Collections.sort(songs, new Comparator() {
                    public int compare(Object a, Object b) {
                        return compareSongs((Song) a, (Song) b);
                    }

                    public int compareSongs(Song a, Song b) {

                        if (a != null && b != null) {
                            Integer aInt = a.getDuration();
                            Integer bInt = b.getDuration();
                            // Natural order, so shorter songs come first.
                            return aInt.compareTo(bInt);
                        } else {
                            // A null song ties with every other song.
                            return 0;
                        }
                    }
                });
                break;
            case 4:
                Collections.sort(songs, new Comparator() {
                    public int compare(Object a, Object b) {
                        return compareSongs((Song) a, (Song) b);
                    }

                    public int compareSongs(Song a, Song b) {
                        if (a != null && b != null && a.getTitle() != null && b.getTitle() != null) {
                            // Ascending by title, ignoring case.
                            return a.getTitle().compareToIgnoreCase(b.getTitle());
                        } else {
                            // A null song or title ties with every song, so it keeps its place
                            // relative to its neighbours instead of going to an end.
                            return 0;
                        }
                    }
                });
                break;
            case 5:
                Collections.sort(songs, new Comparator() {
                    public int compare(Object a, Object b) {
                        return compareSongs((Song) a, (Song) b);
                    }

                    public int compareSongs(Song a, Song b) {
                        if (a != null && b != null && a.getTitle() != null && b.getTitle() != null) {
                            // Reversed operands give descending title order.
                            return b.getTitle().compareToIgnoreCase(a.getTitle());
                        } else {
                            // Same null handling as case 4.
                            return 0;
                        }
                    }
                });
                break;
            case 6:
                Collections.sort(songs, new Comparator() {
                    public int compare(Object a, Object b) {
                        return compareSongs((Song) a, (Song) b);
                    }

                    public int compareSongs(Song a, Song b) {
                        if (a != null && b != null && a.getAlbum() != null && b.getAlbum() != null) {
                            // Ascending by album, ignoring case. A null album ties with every
                            // song.
                            return a.getAlbum().compareToIgnoreCase(b.getAlbum());
                        } else {
                            return 0;
                        }
                    }
                });
                break;
            case 7:
                Collections.sort(songs, new Comparator() {
                    public int compare(Object a, Object b) {
                        return compareSongs((Song) a, (Song) b);
                    }

                    public int compareSongs(Song a, Song b) {
                        if (a != null && b != null && a.getAlbum() != null && b.getAlbum() != null) {
                            // Reversed operands give descending album order.
                            return b.getAlbum().compareToIgnoreCase(a.getAlbum());
                        } else {
                            return 0;
                        }
                    }
                });
                break;
        }
        // The same list object that was passed in is returned, sorted or left unchanged.
        return songs;
    }

}
