/*
 * Dagger factory that creates a new CutterListPresenter on every get(), reading the bus, view and
 * library from its three providers at that moment rather than at construction.
 */
package com.elmeno.app.musicplayer.cutterlist;

import com.elmeno.app.musicplayer.dashboard.MusicLibrary;
import com.elmeno.app.musicplayer.utils.RxBus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CutterListPresenter_Factory implements Factory<CutterListPresenter> {

    private final Provider<RxBus> utilsProvider;
    private final Provider<CutterListView> viewProvider;
    private final Provider<MusicLibrary> repositoryProvider;

    /**
     * These asserts only run with JVM assertions enabled; otherwise a null provider is stored and
     * fails later, inside get().
     */
    public CutterListPresenter_Factory(Provider<RxBus> utilsProvider, Provider<CutterListView> viewProvider, Provider<MusicLibrary> repositoryProvider) {
        assert utilsProvider != null;
        this.utilsProvider = utilsProvider;
        assert viewProvider != null;
        this.viewProvider = viewProvider;
        assert repositoryProvider != null;
        this.repositoryProvider = repositoryProvider;
    }


    @Override
    public CutterListPresenter get() {
        return new CutterListPresenter(utilsProvider.get(), viewProvider.get(), repositoryProvider.get());
    }

    /**
     * Static entry point the component uses to wire the factory to its providers.
     */
    public static Factory<CutterListPresenter> create(Provider<RxBus> utilsProvider, Provider<CutterListView> viewProvider, Provider<MusicLibrary> repositoryProvider) {
        return new CutterListPresenter_Factory(utilsProvider, viewProvider, repositoryProvider);
    }
}
