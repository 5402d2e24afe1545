/*
 * Connects a PlayerActivity's view fields to the views of its layout and sends clicks on three of
 * those views to the activity. The constructor fills eleven target fields through the Finder and
 * gives the play button, pause button and parent layout a click listener that forwards to
 * target.onClick. unbind undoes both steps. The binding keeps the target and those three views so
 * unbind can clear their listeners, and it can be unbound only once.
 */
package com.elmeno.app.musicplayer;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.elmeno.app.musicplayer.utils.ui.GMImageView;
import com.elmeno.app.musicplayer.utils.ui.GMTextView;

public class PlayerActivityBinding<T extends PlayerActivity> implements Unbinder {
  /**
   * Held until unbind sets it to null; a null target is how unbind detects a second call.
   */
  protected T target;

  /**
   * Kept only so unbind can remove this view's listener; pauseButtonView and parentLayoutView
   * serve the same purpose.
   */
  private View playButtonView;

  private View pauseButtonView;

  private View parentLayoutView;

  public PlayerActivityBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.playerSeekbar = finder.b(source, R.id.playerSeekbar, "field 'playerSeekbar'", SeekBar.class);
    target.imageViewAlbum = finder.b(source, R.id.image_view_album, "field 'imageViewAlbum'", GMImageView.class);
    target.fileName = finder.b(source, R.id.fileName, "field 'fileName'", TextView.class);
    target.time_txt = finder.b(source, R.id.time_txt, "field 'time_txt'", GMTextView.class);
    target.textViewArtist = finder.b(source, R.id.text_view_artist, "field 'textViewArtist'", TextView.class);
    View view;
    // The result of this call is passed as the source of the next one. The same object gets the
    // click listener and is kept for unbind.
    view = finder.a(source, R.id.playButton, "field 'playButton' and method 'onClick'");
    target.playButton = finder.a(view, R.id.playButton, "field 'playButton'", ImageButton.class);
    playButtonView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap yields one onClick. All three listeners pass the clicked view, which lets
    // target.onClick tell them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.a(source, R.id.pauseButton, "field 'pauseButton' and method 'onClick'");
    target.pauseButton = finder.a(view, R.id.pauseButton, "field 'pauseButton'", ImageButton.class);
    pauseButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.buttonPlayToggle = finder.b(source, R.id.button_play_toggle, "field 'buttonPlayToggle'", FrameLayout.class);
    target.layoutPlayControls = finder.b(source, R.id.layout_play_controls, "field 'layoutPlayControls'", LinearLayout.class);
    target.middleSongBar = finder.b(source, R.id.middleSongBar, "field 'middleSongBar'", RelativeLayout.class);
    view = finder.a(source, R.id.parentLayout, "field 'parentLayout' and method 'onClick'");
    target.parentLayout = finder.a(view, R.id.parentLayout, "field 'parentLayout'", LinearLayout.class);
    parentLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws, instead of working on views that were already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.playerSeekbar = null;
    target.imageViewAlbum = null;
    target.fileName = null;
    target.time_txt = null;
    target.textViewArtist = null;
    target.playButton = null;
    target.pauseButton = null;
    target.buttonPlayToggle = null;
    target.layoutPlayControls = null;
    target.middleSongBar = null;
    target.parentLayout = null;

    // The listeners are removed before the references are dropped, because the anonymous listeners
    // capture target and the views would otherwise keep holding them.
    playButtonView.setOnClickListener(null);
    playButtonView = null;
    pauseButtonView.setOnClickListener(null);
    pauseButtonView = null;
    parentLayoutView.setOnClickListener(null);
    parentLayoutView = null;

    this.target = null;
  }
}
