/*
 * Checks the recently listened and most listened histories. Songs are played through the Playing
 * harness, then both the database and the smart lists the list screen would show are read. The
 * first test shows that pausing and resuming add no listening. It also shows that replaying a song
 * moves it to the front instead of adding a second row. The second test fills the history to
 * twenty rows beforehand and shows that one more play drops the oldest.
 */
package com.elmeno.app.musicplayer.base;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.Playing;
import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.db.MostListened;
import com.elmeno.app.musicplayer.db.RecentlyListenedDao;
import com.elmeno.app.musicplayer.db.SongEntry;
import com.elmeno.app.musicplayer.list.SongListLoader;
import com.elmeno.app.musicplayer.model.Category;
import com.elmeno.app.musicplayer.model.Song;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListeningHistoryTest {
    private Playing app;
    private DaoSession db;

    @Before
    public void setUp() throws Exception {
        app = new Playing();
        db = MusicPlayerApplication.getAppComponent().getDaoSession();
    }

    @After
    public void tearDown() throws Exception {
        app.close();
    }

    /** The smart list of that kind, as the list screen loads it. */
    private List<String> smartList(int kind) {
        List<String> titles = new ArrayList<>();
        // The string resource id of the list's name goes in as the category id, with an empty
        // name. This picks the same smart list that the loader serves to the list screen.
        for (Song song : new SongListLoader((MusicPlayerApplication) app.app, db,
                PreferenceManager.getDefaultSharedPreferences(app.app)).loadByCategory(new Category(kind, "", false))) {
            titles.add(song.getTitle());
        }
        return titles;
    }

    private int listenings(String title) {
        for (MostListened row : db.getMostListenedDao().loadAll()) {
            if (title.equals(row.getTitle())) {
                return row.getListenCount();
            }
        }
        // A title that has no most listened row counts as zero listenings.
        return 0;
    }

    @Test
    public void eachPlayedSongIsRecordedOnceAndCounted() throws Exception {
        app.play("Neon Rain");
        app.command("PAUSE_ACTION");
        app.command("PLAY_ACTION");
        app.command("PLAY_NEXT");
        app.play("Neon Rain");

        // Five calls give only two rows. Resuming after the pause adds nothing, and the second
        // play of Neon Rain adds no row but puts it ahead of Paper Hearts. Its count becomes 2.
        List<String> recent = smartList(R.string.recently_listened);
        assertEquals("Neon Rain", recent.get(0));
        assertEquals("Paper Hearts", recent.get(1));
        assertEquals(2, db.getRecentlyListenedDao().count());
        assertEquals(2, listenings("Neon Rain"));
        assertEquals(1, listenings("Paper Hearts"));
        assertEquals("Neon Rain", smartList(R.string.most_listened).get(0));
    }

    @Test
    public void historyKeepsTheLatestTwenty() throws Exception {
        for (int i = 1; i <= 20; i++) {
            // The null id leaves the key to the database, so ids rise in insertion order and the
            // newest play sorts last by id.
            db.getRecentlyListenedDao().insert(new SongEntry(null, 9000 + i, "old " + i));
        }
        app.play("Neon Rain");

        assertEquals(20, db.getRecentlyListenedDao().count());
        List<SongEntry> rows = db.getRecentlyListenedDao().queryBuilder()
                .orderAsc(RecentlyListenedDao.Properties.Id).build().list();
        // The play makes a 21st entry, so the oldest one, old 1, is dropped and old 2 now leads.
        assertEquals("old 2", rows.get(0).getLabel());
        assertEquals("Neon Rain", rows.get(19).getLabel());
    }
}
