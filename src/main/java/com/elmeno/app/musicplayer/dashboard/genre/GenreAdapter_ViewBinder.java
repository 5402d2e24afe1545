/*
 * Supplies the ViewBinder for GenreAdapter itself: bind creates a GenreAdapterUnbinder, which
 * fills the adapter's six music view fields from source and can clear them later.
 */
package com.elmeno.app.musicplayer.dashboard.genre;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GenreAdapter_ViewBinder
        implements ViewBinder<GenreAdapter> {
    @Override
    public Unbinder bind(Finder finder,
                                             final GenreAdapter target, Object source) {
        return new GenreAdapterUnbinder<>(target, finder, source);
    }
}
