/*
 * Declares one inject overload per fragment class, seven in all; which one runs is chosen by the
 * static type of the fragment passed.
 */
package com.elmeno.app.musicplayer.dashboard.album;

import com.elmeno.app.musicplayer.dashboard.albums.AlbumsFragment;
import com.elmeno.app.musicplayer.dashboard.artist.ArtistFragment;
import com.elmeno.app.musicplayer.dashboard.folder.FolderFragment;
import com.elmeno.app.musicplayer.dashboard.genre.GenreFragment;
import com.elmeno.app.musicplayer.dashboard.playlist.PlaylistFragment;
import com.elmeno.app.musicplayer.dashboard.song.SonglistFragment;
import com.elmeno.app.musicplayer.tabDialog.SearchFragment;

public interface FragmentInjector {


    void inject(AlbumsFragment fragment);

    void inject(ArtistFragment fragment);

    void inject(FolderFragment fragment);

    void inject(GenreFragment fragment);

    void inject(PlaylistFragment fragment);

    void inject(SonglistFragment fragment);

    /**
     * SearchFragment comes from the tabDialog package, unlike the six dashboard fragments above.
     */
    void inject(SearchFragment fragment);

}
