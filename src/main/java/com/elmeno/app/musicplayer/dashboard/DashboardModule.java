package com.elmeno.app.musicplayer.dashboard;

public class DashboardModule {
  private DashboardView view;

  /**
   * A null view is accepted here and only fails when the graph first asks for it.
   */
  public DashboardModule(DashboardView view) {
    this.view = view;
  }

  /**
   * Provide {@link DashboardView} to the graph.
   *
   * @return {@link DashboardView}
   */
  DashboardView getView() {
    return view;
  }
}
