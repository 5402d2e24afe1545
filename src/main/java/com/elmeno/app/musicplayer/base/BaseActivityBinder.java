/*
 * Binds the music player screen of a BaseMusicActivity. The constructor looks up each view through
 * a Finder, stores it in a field of the target activity, and attaches listeners that forward
 * clicks, long clicks and touches to the target's onClick, onLongClick and onTouch. Views that get
 * listeners are also kept in this binder's own fields, so unbind() can detach those listeners
 * after it has nulled the target's fields. The target reference is the state both phases share:
 * construction binds everything once, and unbind() works only once after it.
 */
package com.elmeno.app.musicplayer.base;

import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.utils.ui.GMButton;
import com.elmeno.app.musicplayer.utils.ui.GMImageView;
import com.elmeno.app.musicplayer.utils.ui.GMMarqueTextView;
import com.elmeno.app.musicplayer.utils.ui.GMRecyclerView;
import com.elmeno.app.musicplayer.utils.ui.GMSeekbar;
import com.elmeno.app.musicplayer.utils.ui.GMTextView;
import com.github.florent37.shapeofview.shapes.RoundRectView;

/**
 * T lets one binder serve any subclass of BaseMusicActivity; every view field it writes is
 * resolved on that base type and must be reachable from this package.
 */
public class BaseActivityBinder<T extends BaseMusicActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared to null at the end of unbind(); a null value is how
   * unbind() detects a second call.
   */
  protected T target;

  // Views with listeners attached, kept so unbind() can detach them.
  private View smallButtonPlayPrevView;

  private View smallButtonPlayNextView;

  private View buttonPlayNextView;

  private View smallToggleButtonView;

  private View shuffleView;

  private View repeatView;

  private View playlistCloseView;

  private View buttonPlayToggleView;

  private View playlistHeaderLayoutView;

  private View lyricHeaderLayoutView;

  private View emptyLayoutView;

  private View playlistTextView;

  private View lyricTextView;

  private View editButtonView;

  private View addToFavoriteView;

  private View volumeOptionView;

  private View buttonPlayPrevView;

  /**
   * source decides how views are found, and context is what they are looked up in; context is
   * passed unchanged to every Finder call. The first required view that is absent or of the wrong
   * type throws, and the views bound before it stay assigned with their listeners attached.
   */
  public BaseActivityBinder(final T target, Finder source, Object context) {
    this.target = target;

    // Reused for each view that needs listeners, holding the untyped View between lookup and cast
    // so the same instance can be cast, saved and given listeners.
    View view;
    // findRequiredViewAsType looks up and casts in one step; the quoted string only labels the
    // error raised when the view is missing or has another type.
    target.musicToolbar = source.findRequiredViewAsType(context, R.id.toolbarMusic, "field 'musicToolbar'", Toolbar.class);
    target.bottomSheet = source.findRequiredViewAsType(context, R.id.bottom_sheet, "field 'bottomSheet'", ConstraintLayout.class);
    target.collapsedView = source.findRequiredViewAsType(context, R.id.collapsedView, "field 'collapsedView'", RelativeLayout.class);
    target.expandView = source.findRequiredViewAsType(context, R.id.expandView, "field 'expandView'", ConstraintLayout.class);
    target.darkBackground = source.findRequiredViewAsType(context, R.id.darkBackground, "field 'darkBackground'", FrameLayout.class);
    target.bottomSmallAlbumArt = source.findRequiredViewAsType(context, R.id.musicImage, "field 'bottomSmallAlbumArt'", GMImageView.class);
    // findRequiredView returns a plain View with no cast, so imageGradient accepts whatever view
    // type the layout uses for this id.
    target.imageGradient = source.findRequiredView(context, R.id.imageGradient, "field 'imageGradient'");
    target.musicPlayingImage = source.findRequiredViewAsType(context, R.id.musicPlayingImage, "field 'musicPlayingImage'", GMImageView.class);
    target.smallSongName = source.findRequiredViewAsType(context, R.id.smallSongName, "field 'smallSongName'", GMMarqueTextView.class);
    target.smallArtistName = source.findRequiredViewAsType(context, R.id.smallArtistName, "field 'smallArtistName'", GMMarqueTextView.class);
    target.playerSongName = source.findRequiredViewAsType(context, R.id.playerSongName, "field 'playerSongName'", GMTextView.class);
    // Views with listeners are found untyped first and cast separately, because the listeners and
    // the private field need the raw View while the target field needs the subtype.
    view = source.findRequiredView(context, R.id.small_button_play_prev, "field 'getSmallButtonPlayPrev', method 'onClick', method 'onLongClick', and method 'onTouch'");
    // The target field is named getSmallButtonPlayPrev, and unbind() clears it under that same
    // name.
    target.getSmallButtonPlayPrev = source.castView(view, R.id.small_button_play_prev, "field 'getSmallButtonPlayPrev'", GMImageView.class);
    // Saved here because unbind() detaches listeners through this field, not through the target
    // field it has already nulled.
    smallButtonPlayPrevView = view;
    // DebouncingOnClickListener filters rapid repeated clicks and calls doClick for the ones it
    // lets through. Every button shares the one target.onClick, so any per-button behaviour has to
    // come from inspecting v, such as its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The boolean from target.onLongClick is passed straight back: true consumes the press, while
    // false lets Android still deliver a click when the finger lifts.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClick(v);
      }
    });
    // If target.onTouch returns true, it consumes the event before the view's own touch handling,
    // so neither the click nor the long-click listener above fires for that gesture; false lets
    // both run as usual.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouch(v, event);
      }
    });
    // Same three-listener pattern as the button above, routed to the same three target methods.
    view = source.findRequiredView(context, R.id.small_button_play_next, "field 'smallButtonPlayNext', method 'onClick', method 'onLongClick', and method 'onTouch'");
    target.smallButtonPlayNext = source.castView(view, R.id.small_button_play_next, "field 'smallButtonPlayNext'", GMImageView.class);
    smallButtonPlayNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClick(v);
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouch(v, event);
      }
    });
    view = source.findRequiredView(context, R.id.button_play_next, "field 'buttonPlayNext', method 'onClick', method 'onLongClick', and method 'onTouch'");
    target.buttonPlayNext = source.castView(view, R.id.button_play_next, "field 'buttonPlayNext'", GMImageView.class);
    buttonPlayNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClick(v);
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouch(v, event);
      }
    });
    // From here on most controls get only a click listener, so unbind() detaches only that one
    // listener for them.
    view = source.findRequiredView(context, R.id.smallToggleButton, "field 'smallToggleButton' and method 'onClick'");
    target.smallToggleButton = source.castView(view, R.id.smallToggleButton, "field 'smallToggleButton'", GMImageView.class);
    smallToggleButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = source.findRequiredView(context, R.id.shuffle, "field 'shuffle' and method 'onClick'");
    target.shuffle = source.castView(view, R.id.shuffle, "field 'shuffle'", ImageView.class);
    shuffleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = source.findRequiredView(context, R.id.repeat, "field 'repeat' and method 'onClick'");
    target.repeat = source.castView(view, R.id.repeat, "field 'repeat'", ImageView.class);
    repeatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The view with id imagePager is stored in the field ultraViewPager and typed as
    // GMRecyclerView; ids and field names need not match, so edit the pair together.
    target.ultraViewPager = source.findRequiredViewAsType(context, R.id.imagePager, "field 'ultraViewPager'", GMRecyclerView.class);
    target.playerSeekbar = source.findRequiredViewAsType(context, R.id.playerSeekbar, "field 'playerSeekbar'", SeekBar.class);
    view = source.findRequiredView(context, R.id.playlistClose, "field 'playlistClose' and method 'onClick'");
    target.playlistClose = source.castView(view, R.id.playlistClose, "field 'playlistClose'", GMImageView.class);
    playlistCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.collapsedSeekbar = source.findRequiredViewAsType(context, R.id.collapsedSeekbar, "field 'collapsedSeekbar'", GMSeekbar.class);
    view = source.findRequiredView(context, R.id.button_play_toggle, "field 'buttonPlayToggle' and method 'onClick'");
    target.buttonPlayToggle = source.castView(view, R.id.button_play_toggle, "field 'buttonPlayToggle'", ImageView.class);
    buttonPlayToggleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.remainingDuration = source.findRequiredViewAsType(context, R.id.remainingDuration, "field 'remainingDuration'", GMTextView.class);
    target.queueRecycler = source.findRequiredViewAsType(context, R.id.queueRecycler, "field 'queueRecycler'", RecyclerView.class);
    // Looked up by id playlistHeaderLayout but stored in target.playlistLayout, while the private
    // field keeps the id's name; the error label uses the field name.
    view = source.findRequiredView(context, R.id.playlistHeaderLayout, "field 'playlistLayout' and method 'onClick'");
    target.playlistLayout = source.castView(view, R.id.playlistHeaderLayout, "field 'playlistLayout'", RoundRectView.class);
    playlistHeaderLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.headerLayout = source.findRequiredViewAsType(context, R.id.headerLayout, "field 'headerLayout'", LinearLayout.class);
    view = source.findRequiredView(context, R.id.lyricHeaderLayout, "field 'lyricHeaderLayout' and method 'onClick'");
    target.lyricHeaderLayout = source.castView(view, R.id.lyricHeaderLayout, "field 'lyricHeaderLayout'", RoundRectView.class);
    lyricHeaderLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = source.findRequiredView(context, R.id.emptyLayout, "field 'emptyLayout' and method 'onClick'");
    target.emptyLayout = source.castView(view, R.id.emptyLayout, "field 'emptyLayout'", FrameLayout.class);
    emptyLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.timeNavigation = source.findRequiredViewAsType(context, R.id.timeNavigation, "field 'timeNavigation'", RelativeLayout.class);
    // The shareButton view is bound without any listener, so its clicks are not routed through
    // this binder.
    target.smallShareButton = source.findRequiredViewAsType(context, R.id.shareButton, "field 'smallShareButton'", GMImageView.class);
    view = source.findRequiredView(context, R.id.playlistText, "field 'playlistText' and method 'onClick'");
    target.playlistText = source.castView(view, R.id.playlistText, "field 'playlistText'", TextView.class);
    playlistTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.playlistHeaderTxt = source.findRequiredViewAsType(context, R.id.playlistHeaderTxt, "field 'playlistHeaderTxt'", GMTextView.class);
    view = source.findRequiredView(context, R.id.lyricText, "field 'lyricText' and method 'onClick'");
    target.lyricText = source.castView(view, R.id.lyricText, "field 'lyricText'", TextView.class);
    lyricTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.lyricTxt = source.findRequiredViewAsType(context, R.id.lyricTxt, "field 'lyricTxt'", GMTextView.class);
    target.lyricNotFoundLayout = source.findRequiredViewAsType(context, R.id.lyricNotFoundLayout, "field 'lyricNotFoundLayout'", LinearLayout.class);
    view = source.findRequiredView(context, R.id.editButton, "field 'editButton' and method 'onClick'");
    target.editButton = source.castView(view, R.id.editButton, "field 'editButton'", GMButton.class);
    editButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.lyricsScroll = source.findRequiredViewAsType(context, R.id.lyricsScroll, "field 'lyricsScroll'", NestedScrollView.class);
    target.progressLoading = source.findRequiredViewAsType(context, R.id.progressLoading, "field 'progressLoading'", FrameLayout.class);
    target.lyricLayout = source.findRequiredViewAsType(context, R.id.lyricLayout, "field 'lyricLayout'", LinearLayout.class);
    view = source.findRequiredView(context, R.id.addToFavorite, "field 'addToFavorite' and method 'onClick'");
    target.addToFavorite = source.castView(view, R.id.addToFavorite, "field 'addToFavorite'", GMImageView.class);
    addToFavoriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = source.findRequiredView(context, R.id.volumeOption, "field 'volumeOption' and method 'onClick'");
    target.volumeOption = source.castView(view, R.id.volumeOption, "field 'volumeOption'", GMImageView.class);
    volumeOptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This view gets listeners but no target field, so it is reached only through
    // buttonPlayPrevView; its error label accordingly names methods only.
    view = source.findRequiredView(context, R.id.button_play_prev, "method 'onClick', method 'onLongClick', and method 'onTouch'");
    buttonPlayPrevView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onLongClick(v);
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouch(v, event);
      }
    });
  }

  /**
   * Reverses the constructor in three steps. It first nulls every target field the constructor
   * set, then removes listeners from the saved views and drops them, and last clears target so the
   * binder holds no references. A second call throws instead of touching null views.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // Copied to a local so the field is checked once here and cleared only at the very end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling these lets the activity drop its view references; the list mirrors the assignments
    // in the constructor, so a binding added there needs its null here.
    target.musicToolbar = null;
    target.bottomSheet = null;
    target.collapsedView = null;
    target.expandView = null;
    target.darkBackground = null;
    target.bottomSmallAlbumArt = null;
    target.imageGradient = null;
    target.musicPlayingImage = null;
    target.smallSongName = null;
    target.smallArtistName = null;
    target.playerSongName = null;
    target.getSmallButtonPlayPrev = null;
    target.smallButtonPlayNext = null;
    target.buttonPlayNext = null;
    target.smallToggleButton = null;
    target.shuffle = null;
    target.repeat = null;
    target.ultraViewPager = null;
    target.playerSeekbar = null;
    target.playlistClose = null;
    target.collapsedSeekbar = null;
    target.buttonPlayToggle = null;
    target.remainingDuration = null;
    target.queueRecycler = null;
    target.playlistLayout = null;
    target.headerLayout = null;
    target.lyricHeaderLayout = null;
    target.emptyLayout = null;
    target.timeNavigation = null;
    target.smallShareButton = null;
    target.playlistText = null;
    target.playlistHeaderTxt = null;
    target.lyricText = null;
    target.lyricTxt = null;
    target.lyricNotFoundLayout = null;
    target.editButton = null;
    target.lyricsScroll = null;
    target.progressLoading = null;
    target.lyricLayout = null;
    target.addToFavorite = null;
    target.volumeOption = null;

    // Removes exactly the listeners set for each view: three for the buttons given click,
    // long-click and touch handlers, one for the rest. Any listener left attached would keep its
    // anonymous class, and through it the target, reachable from the view.
    smallButtonPlayPrevView.setOnClickListener(null);
    smallButtonPlayPrevView.setOnLongClickListener(null);
    smallButtonPlayPrevView.setOnTouchListener(null);
    smallButtonPlayPrevView = null;
    smallButtonPlayNextView.setOnClickListener(null);
    smallButtonPlayNextView.setOnLongClickListener(null);
    smallButtonPlayNextView.setOnTouchListener(null);
    smallButtonPlayNextView = null;
    buttonPlayNextView.setOnClickListener(null);
    buttonPlayNextView.setOnLongClickListener(null);
    buttonPlayNextView.setOnTouchListener(null);
    buttonPlayNextView = null;
    smallToggleButtonView.setOnClickListener(null);
    smallToggleButtonView = null;
    shuffleView.setOnClickListener(null);
    shuffleView = null;
    repeatView.setOnClickListener(null);
    repeatView = null;
    playlistCloseView.setOnClickListener(null);
    playlistCloseView = null;
    buttonPlayToggleView.setOnClickListener(null);
    buttonPlayToggleView = null;
    playlistHeaderLayoutView.setOnClickListener(null);
    playlistHeaderLayoutView = null;
    lyricHeaderLayoutView.setOnClickListener(null);
    lyricHeaderLayoutView = null;
    emptyLayoutView.setOnClickListener(null);
    emptyLayoutView = null;
    playlistTextView.setOnClickListener(null);
    playlistTextView = null;
    lyricTextView.setOnClickListener(null);
    lyricTextView = null;
    editButtonView.setOnClickListener(null);
    editButtonView = null;
    addToFavoriteView.setOnClickListener(null);
    addToFavoriteView = null;
    volumeOptionView.setOnClickListener(null);
    volumeOptionView = null;
    // buttonPlayPrevView has no target field, so this is the only place its listeners are removed.
    buttonPlayPrevView.setOnClickListener(null);
    buttonPlayPrevView.setOnLongClickListener(null);
    buttonPlayPrevView.setOnTouchListener(null);
    buttonPlayPrevView = null;

    // Cleared last; any later unbind() call hits the null check and throws IllegalStateException.
    this.target = null;
  }
}
