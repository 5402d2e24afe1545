/*
 * Drives the folders tab: it lists the folders that hold songs, with their song counts. Tapping
 * one opens the list screen with list type 6, the folder name as its title and the folder's songs.
 */
package com.elmeno.app.musicplayer.dashboard.folder;

import static com.elmeno.app.musicplayer.LibraryScreens.page;
import static com.elmeno.app.musicplayer.LibraryScreens.texts;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.elmeno.app.musicplayer.LibraryScreens;
import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.list.ListMusicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FolderFragmentTest {

    @Test
    public void listsTheFoldersWithSongsAndOpensOne() throws Exception {
        LibraryScreens screens = new LibraryScreens();
        // page returns the FolderFragment's view from a dashboard opened with argument 5.
        View tab = page(screens.dashboard(5), FolderFragment.class);
        assertEquals("2 " + screens.app.getString(R.string.folder_listed), ((TextView) tab.findViewById(R.id.folderTopTxt)).getText().toString());
        assertEquals(Arrays.asList("Jazz", "Rock and Pop"), texts(tab, R.id.musicText));
        // The two folders hold 2 and 4 songs, the whole six-song library.
        assertEquals(Arrays.asList("2 Songs", "4 Songs"), texts(tab, R.id.musicArtistText));

        screens.tap(tab, "Jazz");
        ListMusicActivity list = screens.follow(ListMusicActivity.class);
        // The -1 default makes the check fail if no list type was passed.
        assertEquals(6, list.getIntent().getIntExtra("list_type", -1));
        assertEquals("Jazz", ((TextView) list.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(Arrays.asList("Blue Hour", "Slow Smoke"), texts(list.findViewById(R.id.listRecycler), R.id.musicText));
    }
}
