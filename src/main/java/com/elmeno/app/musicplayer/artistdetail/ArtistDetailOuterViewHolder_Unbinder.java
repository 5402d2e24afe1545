/*
 * Binds the nine views of an outer album card to its holder in the constructor and sets them back
 * to null in unbind. Each lookup requires a view with that id and type inside the card, and fails
 * otherwise. The adapter unbinds a holder on detach and then clears its unbinder, so a later bind
 * makes a new binding instead of reusing this one. Each instance allows exactly one unbind.
 */
package com.elmeno.app.musicplayer.artistdetail;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.utils.ui.GMImageView;
import com.elmeno.app.musicplayer.utils.ui.GMTextView;
import com.silencedut.expandablelayout.ExpandableLayout;

public class ArtistDetailOuterViewHolder_Unbinder<T extends ArtistDetailOuterAdapter.ViewHolder>
    implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  protected T target;

  public ArtistDetailOuterViewHolder_Unbinder(T target, Finder finder,
      Object source) {
    this.target = target;

    // The quoted field name only appears in the failure message when the view is missing or has
    // the wrong type.
    target.cardLayout = finder.findRequiredViewAsType(source, R.id.cardLayout, "field 'cardLayout'", CardView.class);
    target.artDefOutIc = finder.findRequiredViewAsType(source, R.id.art_def_out_ic, "field 'artDefOutIc'", GMImageView.class);
    target.artDefOutAlbum = finder.findRequiredViewAsType(source, R.id.art_def_out_album, "field 'artDefOutAlbum'", GMTextView.class);
    target.artDetOutCount = finder.findRequiredViewAsType(source, R.id.art_det_out_count, "field 'artDetOutCount'", GMTextView.class);
    target.artDefOutRight = finder.findRequiredViewAsType(source, R.id.art_def_out_right, "field 'artDefOutRight'", GMImageView.class);
    target.artDetOutRecycler = finder.findRequiredViewAsType(source, R.id.art_det_out_recycler, "field 'artDetOutRecycler'", RecyclerView.class);
    target.artDetOutTime = finder.findRequiredViewAsType(source, R.id.art_det_out_time, "field 'artDetOutTime'", GMTextView.class);
    target.playAllLayout = finder.findRequiredViewAsType(source, R.id.playAllLayout, "field 'playAllLayout'", LinearLayout.class);
    // expandableLayout comes from an outside library, and the adapter uses it for the open and
    // close state.
    target.expandableLayout = finder.findRequiredViewAsType(source, R.id.expandableLayout, "field 'expandableLayout'", ExpandableLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind on the same instance throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cardLayout = null;
    target.artDefOutIc = null;
    target.artDefOutAlbum = null;
    target.artDetOutCount = null;
    target.artDefOutRight = null;
    target.artDetOutRecycler = null;
    target.artDetOutTime = null;
    target.playAllLayout = null;
    target.expandableLayout = null;

    // Dropping the reference lets the holder be freed and makes the check above catch any repeat.
    this.target = null;
  }
}
