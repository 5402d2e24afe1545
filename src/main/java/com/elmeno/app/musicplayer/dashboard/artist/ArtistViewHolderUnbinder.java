/*
 * Fills the fields of an ArtistAdapter.ViewHolder from a row view and clears them on unbind. The
 * adapter inflates either a grid item or a linear item, so views that appear in only one of them
 * are looked up as optional. Required lookups fail when the view is missing, and optional ones
 * simply leave the field null, which is why ArtistAdapter checks musicPlayingImage for null. The
 * five views the adapter always uses are required: musicImage, musicText, musicArtistText,
 * musicProperties and musicItem.
 */
package com.elmeno.app.musicplayer.dashboard.artist;

import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.utils.ui.GMImageView;
import com.elmeno.app.musicplayer.utils.ui.GMTextView;

public class ArtistViewHolderUnbinder<T extends ArtistAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public ArtistViewHolderUnbinder(T target, Finder finder, Object source) {
    this.target = target;

    // Optional lookup: the field stays null when the inflated layout has no such id.
    target.deleteFromPlaylistIcon = finder.findOptionalViewAsType(source, R.id.deleteFromPlaylistIcon, "field 'deleteFromPlaylistIcon'", GMImageView.class);
    target.musicImage = finder.findRequiredViewAsType(source, R.id.musicImage, "field 'musicImage'", GMImageView.class);
    target.musicText = finder.findRequiredViewAsType(source, R.id.musicText, "field 'musicText'", GMTextView.class);
    target.musicArtistText = finder.findRequiredViewAsType(source, R.id.musicArtistText, "field 'musicArtistText'", GMTextView.class);
    target.musicTimeText = finder.findOptionalViewAsType(source, R.id.musicTimeText, "field 'musicTimeText'", GMTextView.class);
    target.musicBitRate = finder.findOptionalViewAsType(source, R.id.musicBitRate, "field 'musicBitRate'", GMTextView.class);
    target.musicPlayingImage = finder.findOptionalViewAsType(source, R.id.musicPlayingImage, "field 'musicPlayingImage'", GMImageView.class);
    target.musicProperties = finder.findRequiredViewAsType(source, R.id.musicProperties, "field 'musicProperties'", GMImageView.class);
    target.musicItem = finder.findRequiredViewAsType(source, R.id.musicItem, "field 'musicItem'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The second unbind call throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.deleteFromPlaylistIcon = null;
    target.musicImage = null;
    target.musicText = null;
    target.musicArtistText = null;
    target.musicTimeText = null;
    target.musicBitRate = null;
    target.musicPlayingImage = null;
    target.musicProperties = null;
    target.musicItem = null;

    // Nulled last so that any further unbind call fails the null check above.
    this.target = null;
  }
}
