/*
 * Hands binding to NotificationDetailActivityUnbinder, whose constructor finds and assigns the
 * views at once; the returned instance is kept for later unbinding.
 */
package com.elmeno.app.musicplayer.notificationDetail;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NotificationDetailActivity_ViewBinder implements ViewBinder<NotificationDetailActivity> {
  @Override
  public Unbinder bind(Finder finder, final NotificationDetailActivity target, Object source) {
    return new NotificationDetailActivityUnbinder<>(target, finder, source);
  }
}
