/*
 * Callback for a tap on an artist row, receiving the album and the cover image view, which a
 * transition can use as its shared element.
 */
package com.elmeno.app.musicplayer.dashboard.artist;

import android.widget.ImageView;

import com.elmeno.app.musicplayer.model.Album;

public interface ArtistClickListener {
  void onClick(Album album, ImageView coverImage);
}
