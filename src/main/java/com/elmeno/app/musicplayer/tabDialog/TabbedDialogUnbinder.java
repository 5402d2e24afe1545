/*
 * Fills and clears TabbedDialog's five bound view fields: the tab strip, the pager, both buttons
 * and the name text. The constructor looks them up in order and throws on the first one missing or
 * of the wrong type; unbind nulls them and the dialog reference.
 */
package com.elmeno.app.musicplayer.tabDialog;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.musicplayer.R;

public class TabbedDialogUnbinder<T extends TabbedDialog> implements Unbinder {
  protected T target;

  public TabbedDialogUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    target.tabLayout = finder.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = finder.findRequiredViewAsType(source, R.id.masterViewPager, "field 'viewPager'", ViewPager.class);
    target.cancelButton = finder.findRequiredViewAsType(source, R.id.cancel_button, "field 'cancelButton'", Button.class);
    target.addedButton = finder.findRequiredViewAsType(source, R.id.addedButton, "field 'addedButton'", Button.class);
    target.playlistName = finder.findRequiredViewAsType(source, R.id.playlistName, "field 'playlistName'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind works once; a second call finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tabLayout = null;
    target.viewPager = null;
    target.cancelButton = null;
    target.addedButton = null;
    target.playlistName = null;

    this.target = null;
  }
}
