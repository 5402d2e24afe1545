/*
 * Runs each popup-menu action on the sample songs and checks its effect where it lands. That means
 * the player service's queue and current song, playlist rows and members in the media store, MP3
 * tags on disk, toasts and started intents. Helpers look songs up by title in the media store,
 * read a playlist's members in order, and build playlists from titles. Actions are picked by
 * opening a row's menu with more and then choose, and dialogs are answered by button or row text.
 */
package com.elmeno.app.musicplayer.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elmeno.app.musicplayer.start.AppHost;
import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.ActionScreens;
import com.elmeno.app.musicplayer.audiocutter.CutterActivity;
import com.elmeno.app.musicplayer.list.ListMusicActivity;
import com.elmeno.app.musicplayer.model.Category;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.player.PlayerService;
import com.elmeno.app.musicplayer.start.HostMediaScanner;
import com.elmeno.app.musicplayer.utils.MediaPlaylists;
import com.elmeno.app.musicplayer.utils.models.AlbumItem;
import com.mpatric.mp3agic.Mp3File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The popup menu's actions, run from the dashboard and the list screen on the sample music. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostMediaScanner.class)
public class SongActionsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ActionScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new ActionScreens(tmp.newFolder("music"));
    }

    private File file(String path) {
        return new File(screens.music, path);
    }

    private Cursor query(Uri uri, String selection, String... args) {
        return screens.dashboard.getContentResolver().query(uri, null, selection, args, null);
    }

    private int songId(String title) {
        try (Cursor cursor = query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "title = ?", title)) {
            // Returns -1 when no library row has that title; the delete tests rely on this to show
            // that a row is gone.
            return cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("_id")) : -1;
        }
    }

    /** The titles of the playlist's songs, in order. */
    private List<String> members(Category playlist) {
        List<String> titles = new ArrayList<>();
        // A null selection with no arguments reads every member of the playlist.
        try (Cursor cursor = query(MediaStore.Audio.Playlists.Members.getContentUri("external", playlist.getId()), null)) {
            while (cursor.moveToNext()) {
                titles.add(cursor.getString(cursor.getColumnIndex("title")));
            }
        }
        return titles;
    }

    private Category playlist(String name, String... titles) {
        List<Song> songs = new ArrayList<>();
        for (String title : titles) {
            Song song = new Song();
            // Only the id is set, and a title missing from the library would give id -1.
            song.setId(songId(title));
            songs.add(song);
        }
        return MediaPlaylists.createPlaylist(screens.dashboard.getContentResolver(), name, songs);
    }

    private PlayerService player() throws Exception {
        return (PlayerService) screens.host.service(PlayerService.class.getName()).get();
    }

    private void type(int id, String text) {
        ((TextView) ActionScreens.dialog().findViewById(id)).setText(text);
    }

    @Test
    public void playActionsPlayAndQueue() throws Exception {
        screens.more(screens.dashboard, "Neon Rain");
        screens.choose("Play song");
        // Play song makes Neon Rain the current song, which the next step relies on.
        assertEquals("Neon Rain", player().getCurrentSong().getTitle());

        screens.more(screens.dashboard, "Neon Rain");
        screens.choose("Make next");
        // Make next on the song that is already playing is refused with the next_song_error toast
        // instead of being queued.
        assertEquals(screens.dashboard.getString(R.string.next_song_error), ShadowToast.getTextOfLatestToast());

        screens.more(screens.dashboard, "Blue Hour");
        screens.choose("Make next");
        screens.more(screens.dashboard, "Paper Hearts");
        screens.choose("Add to queue");
        List<String> queue = new ArrayList<>();
        for (Song song : player().getQueue()) {
            queue.add(song.getTitle());
        }
        // Three entries are expected: the current song plus the two added. Only the first place is
        // fixed, so the other two are checked without regard to order.
        assertEquals(3, queue.size());
        assertEquals("Neon Rain", queue.get(0));
        assertTrue(queue.containsAll(java.util.Arrays.asList("Blue Hour", "Paper Hearts")));

        screens.tab(2);
        screens.more(screens.dashboard, "Late Sessions");
        // Shuffle album leaves a queue of the album's two songs, turns shuffling on, and makes one
        // of them current.
        screens.choose("Shuffle album");
        assertTrue(player().isShuffling());
        assertEquals(2, player().getQueue().size());
        assertTrue(java.util.Arrays.asList("Blue Hour", "Slow Smoke").contains(player().getCurrentSong().getTitle()));
    }

    @Test
    public void addToPlaylistChoosesAPlaylistOrMakesOne() throws Exception {
        // Road starts with one member, so a count of 2 afterwards shows exactly one song was
        // added.
        Category road = playlist("Road", "Blue Hour");
        screens.more(screens.dashboard, "Neon Rain");
        screens.choose("Add to playlist");
        screens.clickInDialog("Road");
        screens.clickInDialog("OK");
        assertEquals(2, members(road).size());
        assertTrue(members(road).contains("Neon Rain"));

        screens.more(screens.dashboard, "Paper Hearts");
        screens.choose("Add to playlist");
        // Create playlist switches the dialog to a name field. OK then makes the playlist holding
        // just the song whose menu was opened.
        screens.clickInDialog("Create playlist");
        type(R.id.playlistNameEdit, "Evening");
        screens.clickInDialog("OK");
        // The new playlist is found by name to get the id its members query needs.
        try (Cursor cursor = query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, "name = ?", "Evening")) {
            assertTrue(cursor.moveToFirst());
            assertEquals(java.util.Arrays.asList("Paper Hearts"),
                    members(new Category(cursor.getInt(cursor.getColumnIndex("_id")), "Evening", false)));
        }
    }

    @Test
    public void theChoosersReusedRowsKeepTheirPlaylistsMarks() throws Exception {
        List<Category> playlists = new ArrayList<>();
        for (int i = 1; i <= 20; i++) {
            // Twenty playlists, List 01 to List 20, each hold Blue Hour and fill the chooser with
            // rows to scroll through.
            playlists.add(playlist(String.format("List %02d", i), "Blue Hour"));
        }
        screens.more(screens.dashboard, "Neon Rain");
        screens.choose("Add to playlist");
        screens.clickInDialog("List 01");
        // The chooser's RecyclerView is found by climbing the parents of a row's text view.
        View list = AppHost.withText(ActionScreens.dialog().getWindow().getDecorView(), "List 02");
        while (!(list instanceof RecyclerView)) {
            list = (View) list.getParent();
        }
        // Scrolling far down and back makes rows get bound again. A mark kept on a row view
        // instead of on its playlist would then turn up on another playlist.
        list.scrollBy(0, 10000);
        screens.idle();
        list.scrollBy(0, -10000);
        screens.idle();
        screens.clickInDialog("OK");
        for (Category playlist : playlists) {
            // Only List 01 may gain Neon Rain; the playlist name labels any row that fails.
            assertEquals(playlist.getName(), playlist == playlists.get(0), members(playlist).contains("Neon Rain"));
        }
    }

    @Test
    public void withNoPlaylistAddToPlaylistAsksTheNewOnesName() throws Exception {
        screens.more(screens.dashboard, "Neon Rain");
        screens.choose("Add to playlist");
        // With no playlist to choose from, the dialog opens straight on the new playlist's name
        // field.
        assertNotNull(ActionScreens.dialog().findViewById(R.id.playlistNameEdit));
    }

    @Test
    public void removeFromPlaylistOnTheListScreen() throws Exception {
        Category road = playlist("Road", "Neon Rain", "Blue Hour");
        Intent intent = new Intent(screens.dashboard, ListMusicActivity.class)
                .putExtra("list_data", new Category(road.getId(), "Road", false)).putExtra("list_type", 0);
        ListMusicActivity list = screens.host.start(ListMusicActivity.class, intent);
        screens.idle();
        screens.more(list, "Neon Rain");
        // On this screen the song's menu offers Remove from playlist, which drops both the member
        // and its visible row.
        screens.choose("Remove from playlist");
        assertEquals(java.util.Arrays.asList("Blue Hour"), members(road));
        assertEquals(null, AppHost.withText(list.findViewById(R.id.listRecycler), "Neon Rain"));
    }

    @Test
    public void deletePlaylistRemovesIt() throws Exception {
        Category road = playlist("Road", "Neon Rain");
        // A playlist row's menu is raised by posting its AlbumItem on the bus, anchored at the
        // toolbar.
        screens.dashboard.rxBus.send(new AlbumItem(road, screens.dashboard.findViewById(R.id.toolbar)));
        screens.idle();
        screens.choose("Delete playlist");
        try (Cursor cursor = query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, "name = ?", "Road")) {
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void deleteSongRemovesFileAndRow() throws Exception {
        screens.more(screens.dashboard, "Neon Rain");
        screens.choose("Delete song");
        // Deleting must remove the file on disk, the library row and the dashboard row.
        assertFalse(file("Rock and Pop/02 Neon Rain.mp3").exists());
        assertEquals(-1, songId("Neon Rain"));
        assertEquals(null, AppHost.withText(screens.dashboard.findViewById(R.id.songRecyclerView), "Neon Rain"));
    }

    @Test
    public void deleteIsRefusedWhenTheFileCannotBeDeleted() throws Exception {
        // the file went away behind the library's back: nothing to delete
        assertTrue(file("Rock and Pop/02 Neon Rain.mp3").delete());
        screens.more(screens.dashboard, "Neon Rain");
        screens.choose("Delete song");
        // Delete fails because the file is missing, so the not_deleted_music toast shows and the
        // library row stays.
        assertEquals(screens.dashboard.getString(R.string.not_deleted_music), ShadowToast.getTextOfLatestToast());
        assertTrue(songId("Neon Rain") > 0);
    }

    @Test
    public void shareSendsTheSongsFile() throws Exception {
        screens.more(screens.dashboard, "Neon Rain");
        screens.choose("Share");
        // Share starts a chooser whose wrapped ACTION_SEND intent carries the song's content URI,
        // built from its library id.
        Intent chooser = shadowOf(screens.dashboard).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songId("Neon Rain")), stream);
        try (java.io.InputStream in = screens.dashboard.getContentResolver().openInputStream(stream)) {
            // Opening that URI through the resolver must give a stream whose available() equals
            // the file's size.
            assertEquals(file("Rock and Pop/02 Neon Rain.mp3").length(), in.available());
        }
    }

    @Test
    public void editMetadataWritesTheSongsTags() throws Exception {
        screens.more(screens.dashboard, "Neon Rain");
        screens.choose("Edit metadata");
        // The dialog opens filled with the current tags. Only the title and year change, so the
        // artist tag must survive the write unchanged.
        assertEquals("Neon Rain", ((TextView) ActionScreens.dialog().findViewById(R.id.titleEditText)).getText().toString());
        type(R.id.titleEditText, "Neon Rain Live");
        type(R.id.yearEditText, "2022");
        ActionScreens.dialog().findViewById(R.id.updateButton).performClick();
        screens.idle();
        Mp3File mp3 = new Mp3File(file("Rock and Pop/02 Neon Rain.mp3"));
        assertEquals("Neon Rain Live", mp3.getId3v2Tag().getTitle());
        assertEquals("2022", mp3.getId3v2Tag().getYear());
        assertEquals("Mira Vale", mp3.getId3v2Tag().getArtist());
        assertNotNull(AppHost.withText(screens.dashboard.findViewById(R.id.songRecyclerView), "Neon Rain Live"));
    }

    @Test
    public void editAlbumWritesTagsAndSavesTheCover() throws Exception {
        File cover = tmp.newFile("cover.png");
        try (FileOutputStream out = new FileOutputStream(cover)) {
            // A blank 40 by 40 PNG serves as the picked cover image.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        screens.tab(2);
        screens.more(screens.dashboard, "City Glow");
        screens.choose("Edit metadata");
        type(R.id.albumTitleEdit, "City Lights");
        ActionScreens.dialog().findViewById(R.id.albumCoverButton).performClick();
        Intent pick = shadowOf(screens.dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The cover picker's result is fed back by hand, carrying the temporary file's URI.
        shadowOf(screens.dashboard).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(cover)));
        screens.clickInDialog("OK");
        assertEquals("City Lights", new Mp3File(file("Rock and Pop/01 Paper Hearts.mp3")).getId3v2Tag().getAlbum());
        assertEquals("City Lights", new Mp3File(file("Rock and Pop/02 Neon Rain.mp3")).getId3v2Tag().getAlbum());
        // The cover is stored in the app's files directory under a name built from the new album
        // title. Both songs of the album get the new album tag.
        assertTrue(new File(screens.dashboard.getFilesDir(), "GM_MP_ALBUM_City Lights_q3").isFile());
        assertEquals(screens.dashboard.getString(R.string.album_cover_updated), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editArtistRenamesItInTheTags() throws Exception {
        screens.tab(3);
        screens.more(screens.dashboard, "Oscar Finch Trio");
        screens.choose("Edit metadata");
        ((TextView) AppHost.withText(ActionScreens.dialog().getWindow().getDecorView(), "Oscar Finch Trio"))
                .setText("Oscar Finch Quartet");
        screens.clickInDialog("OK");
        assertEquals("Oscar Finch Quartet", new Mp3File(file("Jazz/01 Blue Hour.mp3")).getId3v2Tag().getArtist());
        assertEquals("Oscar Finch Quartet", new Mp3File(file("Jazz/02 Slow Smoke.mp3")).getId3v2Tag().getArtist());
    }

    @Test
    public void cutSongOpensTheCutter() throws Exception {
        screens.more(screens.dashboard, "Neon Rain");
        screens.choose("Cut song");
        // The cutter is opened with the song's library id in the "song" extra.
        Intent cut = screens.host.nextStartedActivity();
        assertEquals(CutterActivity.class.getName(), cut.getComponent().getClassName());
        assertEquals(songId("Neon Rain"), ((Song) cut.getParcelableExtra("song")).getId());
    }
}
