/*
 * Declares the injection method that fills a CutterListActivity's dependencies.
 */
package com.elmeno.app.musicplayer.cutterlist;

public interface CutterListActivityInjector {

    void inject(CutterListActivity cutterListActivity);
}
