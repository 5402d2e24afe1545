/*
 * Supplies the ViewBinder for GenreAdapter.ViewHolder: bind hands the holder, finder and source to
 * a GenreViewHolderUnbinder, whose constructor looks up the row views and whose unbind clears
 * them.
 */
package com.elmeno.app.musicplayer.dashboard.genre;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GenreAdapter$ViewHolder_ViewBinder
        implements ViewBinder<GenreAdapter.ViewHolder> {
    @Override public Unbinder bind(Finder finder,
                                             final GenreAdapter.ViewHolder target, Object source) {
        return new GenreViewHolderUnbinder<>(target, finder, source);
    }
}
