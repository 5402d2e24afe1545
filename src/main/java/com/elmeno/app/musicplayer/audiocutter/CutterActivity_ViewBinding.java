/*
 * Copies each view found by id into the activity's fields and routes save-button clicks to
 * onSaveClicked. Butter Knife's required lookups throw when a view is missing or has the wrong
 * type. unbind nulls the fields, then uses the separately kept button view to drop its listener.
 * It can run only once: target is cleared at the end.
 */
package com.elmeno.app.musicplayer.audiocutter;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.elmeno.app.musicplayer.R;

/**
 * Assigns the activity's views and wires the save button to onSaveClicked; unbind reverses both.
 */
public class CutterActivity_ViewBinding<T extends CutterActivity> implements Unbinder {
  protected T target;

  /**
   * Kept here because target.cutterSaveButton is nulled in unbind before the listener is removed.
   */
  private View cutterSaveButtonView;

  public CutterActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.cutterToolbar = finder.findRequiredViewAsType(source, R.id.cutterToolbar, "field 'cutterToolbar'", Toolbar.class);
    target.cutterSongTitle = finder.findRequiredViewAsType(source, R.id.cutterSongTitle, "field 'cutterSongTitle'", TextView.class);
    target.cutterSongArtist = finder.findRequiredViewAsType(source, R.id.cutterSongArtist, "field 'cutterSongArtist'", TextView.class);
    target.cutterStartText = finder.findRequiredViewAsType(source, R.id.cutterStartText, "field 'cutterStartText'", TextView.class);
    target.cutterStartSeekBar = finder.findRequiredViewAsType(source, R.id.cutterStartSeekBar, "field 'cutterStartSeekBar'", SeekBar.class);
    target.cutterEndText = finder.findRequiredViewAsType(source, R.id.cutterEndText, "field 'cutterEndText'", TextView.class);
    target.cutterEndSeekBar = finder.findRequiredViewAsType(source, R.id.cutterEndSeekBar, "field 'cutterEndSeekBar'", SeekBar.class);
    // One lookup serves both the field and the click binding; the description names both for error
    // messages.
    View view = finder.findRequiredView(source, R.id.cutterSaveButton, "field 'cutterSaveButton' and method 'onSaveClicked'");
    target.cutterSaveButton = finder.castView(view, R.id.cutterSaveButton, "field 'cutterSaveButton'", Button.class);
    cutterSaveButtonView = view;
    // Butter Knife's debouncing listener filters out repeated clicks in quick succession before
    // calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSaveClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here rather than touching a cleared binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.cutterToolbar = null;
    target.cutterSongTitle = null;
    target.cutterSongArtist = null;
    target.cutterStartText = null;
    target.cutterStartSeekBar = null;
    target.cutterEndText = null;
    target.cutterEndSeekBar = null;
    target.cutterSaveButton = null;

    cutterSaveButtonView.setOnClickListener(null);
    cutterSaveButtonView = null;

    this.target = null;
  }
}
