/*
 * Gives ButterKnife a factory that binds a SonglistFragment by building a SonglistFragmentBinding
 * and returning it as the Unbinder.
 */
package com.elmeno.app.musicplayer.dashboard.song;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SonglistFragment_ViewBinder implements ViewBinder<SonglistFragment> {
    @Override
    public Unbinder bind(final Finder finder, final SonglistFragment target, final Object source) {
        return new SonglistFragmentBinding<>(target, finder, source);
    }
}
