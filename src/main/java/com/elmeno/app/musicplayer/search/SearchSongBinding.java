/*
 * Assigns the four views of a search result row (title, second line, properties icon and row
 * layout) from the source, and nulls them on unbind. The properties icon is looked up by the
 * musicProperties id but stored in searchPropertiesImg. A second unbind throws, because the first
 * one clears the target reference.
 */
package com.elmeno.app.musicplayer.search;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.musicplayer.R;

public class SearchSongBinding<T extends SearchAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public SearchSongBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.searchedSongName = finder.findRequiredViewAsType(source, R.id.searchedSongName, "field 'searchedSongName'", TextView.class);
    target.searchedSongArtist = finder.findRequiredViewAsType(source, R.id.searchedSongArtist, "field 'searchedSongArtist'", TextView.class);
    target.searchPropertiesImg = finder.findRequiredViewAsType(source, R.id.musicProperties, "field 'searchPropertiesImg'", ImageView.class);
    target.searchedSongLayout = finder.findRequiredViewAsType(source, R.id.searchedSongLayout, "field 'searchedSongLayout'", LinearLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.searchedSongName = null;
    target.searchedSongArtist = null;
    target.searchPropertiesImg = null;
    target.searchedSongLayout = null;

    this.target = null;
  }
}
