/*
 * Declares the single entry point that fills a DashboardMusicActivity's injected fields.
 */
package com.elmeno.app.musicplayer.dashboard;

public interface DashboardComponent {

  void inject(DashboardMusicActivity activity);
}
