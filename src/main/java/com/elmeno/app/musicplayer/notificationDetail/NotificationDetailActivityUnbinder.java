/*
 * Connects the four views of NotificationDetailActivity to its fields and later disconnects them.
 * The constructor looks up each view by id in the given source and assigns it to the target's
 * matching field. unbind sets those fields back to null and drops the target.
 */
package com.elmeno.app.musicplayer.notificationDetail;

import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.musicplayer.R;

public class NotificationDetailActivityUnbinder<T extends NotificationDetailActivity> implements Unbinder {
  protected T target;

  public NotificationDetailActivityUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.notification_image = finder.findRequiredViewAsType(source, R.id.notification_image, "field 'notification_image'", ImageView.class);
    target.notification_title = finder.findRequiredViewAsType(source, R.id.notification_title, "field 'notification_title'", TextView.class);
    target.notification_webview = finder.findRequiredViewAsType(source, R.id.notification_webview, "field 'notification_webview'", WebView.class);
    target.notification_toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'notification_toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds the target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.notification_image = null;
    target.notification_title = null;
    target.notification_webview = null;
    target.notification_toolbar = null;

    this.target = null;
  }
}
