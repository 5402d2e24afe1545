/*
 * Binds seven YoutubeAdapter.ViewHolder fields to their views by resource id in the constructor
 * and clears them in unbind, keeping ButterKnife's Unbinder contract.
 */
package com.elmeno.app.musicplayer.base;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.elmeno.app.musicplayer.R;

public class YoutubeBinding<T extends YoutubeAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public YoutubeBinding(T target, butterknife.internal.Finder source, Object object) {
    this.target = target;

    // Unlike the sibling bindings, these use plain FrameLayout, ImageView and TextView types, so a
    // view of another class in the layout fails this lookup with IllegalStateException.
    target.thumbFrame = source.findRequiredViewAsType(object, R.id.thumbFrame, "field 'thumbFrame'", FrameLayout.class);
    target.thumbnail = source.findRequiredViewAsType(object, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    // The field names differ from the ids here, for example videoName is read from
    // R.id.video_name, so renaming one does not rename the other.
    target.videoName = source.findRequiredViewAsType(object, R.id.video_name, "field 'videoName'", TextView.class);
    target.uploadedName = source.findRequiredViewAsType(object, R.id.uploaded_name, "field 'uploadedName'", TextView.class);
    target.date = source.findRequiredViewAsType(object, R.id.date, "field 'date'", TextView.class);
    target.watchCount = source.findRequiredViewAsType(object, R.id.watch_count, "field 'watchCount'", TextView.class);
    target.videoTime = source.findRequiredViewAsType(object, R.id.videoTime, "field 'videoTime'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // Any second call throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.thumbFrame = null;
    target.thumbnail = null;
    target.videoName = null;
    target.uploadedName = null;
    target.date = null;
    target.watchCount = null;
    target.videoTime = null;

    // After this the binding keeps no reference to the holder.
    this.target = null;
  }
}
