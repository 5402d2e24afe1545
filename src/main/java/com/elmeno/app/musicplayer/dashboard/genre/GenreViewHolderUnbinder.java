/*
 * Binds and releases the four cell views of a GenreAdapter.ViewHolder. The constructor looks up
 * genreItem, genreBackground, genreIcon and genreName in source and stores them on the holder. It
 * fails at the first id that is missing or has the wrong type. unbind sets all four to null and
 * forgets the holder, so a second unbind throws.
 */
package com.elmeno.app.musicplayer.dashboard.genre;

import android.support.v7.widget.AppCompatImageView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.musicplayer.R;

public class GenreViewHolderUnbinder<T extends GenreAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public GenreViewHolderUnbinder(T target, Finder finder,
                                          Object source) {
    this.target = target;

    target.genreItem = finder.findRequiredViewAsType(source, R.id.genreItem, "field 'genreItem'",
        LinearLayout.class);
    // The view at this id must be an AppCompatImageView, matching the holder's declared type; a
    // plain ImageView would fail the type check.
    target.genreBackground = finder.findRequiredViewAsType(source, R.id.genreBackground, "field 'genreBackground'",
        AppCompatImageView.class);
    target.genreIcon = finder.findRequiredViewAsType(source, R.id.genreIcon, "field 'genreIcon'",
        ImageView.class);
    target.genreName = finder.findRequiredViewAsType(source, R.id.genreName, "field 'genreName'",
        TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.genreItem = null;
    target.genreBackground = null;
    target.genreIcon = null;
    target.genreName = null;

    this.target = null;
  }
}
