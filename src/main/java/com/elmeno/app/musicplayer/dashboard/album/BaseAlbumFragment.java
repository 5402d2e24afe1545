package com.elmeno.app.musicplayer.dashboard.album;

import com.elmeno.app.musicplayer.model.Category;

import java.util.List;

/**
 * Only bindData must be implemented. The other callbacks do nothing by default, so subclasses
 * override just the ones they use.
 */
public abstract class BaseAlbumFragment extends RefreshableFragment {

    public abstract void bindData(Object data);  //the only abstract method

    public void onPlaylistsChanged(Object playlists){} //Optional method

    public void onSongsChanged(Object songs){} //Optional method

    public void onSongsLoaded(List<Category> songs, boolean allsong){}//Optional method

    public void onSongsLoaded(Object songs){}//Optional method

    public void onFavoriteSongsLoaded(Object songs){}//Optional method

    public void onSongSelected(Category c){} //Optional method

    public void onDurationChanged(int duration){} //Optional method

    public void onReset(){} //Optional method

}
