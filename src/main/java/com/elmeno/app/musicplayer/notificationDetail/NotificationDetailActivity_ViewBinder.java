package com.elmeno.app.musicplayer.notificationDetail;

import butterknife.Unbinder;
import butterknife.a.b_2;
import butterknife.a.c_2;

public final class NotificationDetailActivity_ViewBinder implements c_2<NotificationDetailActivity> {
  @Override
  public Unbinder a(b_2 finder, final NotificationDetailActivity target, Object source) {
    return new NotificationDetailActivityUnbinder<>(target, finder, source);
  }
}
