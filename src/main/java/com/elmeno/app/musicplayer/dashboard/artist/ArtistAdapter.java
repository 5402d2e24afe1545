/*
 * RecyclerView adapter that shows a list of Album entries, treated here as artists, in either a
 * grid or a linear layout chosen once by viewMode. Each bind resets the cover to a placeholder.
 * When the isShowPhoto preference allows it, the bind starts an asynchronous bitmap load, and the
 * result is applied only if the holder still shows the same album. Taps on the item go to the
 * ArtistClickListener, and taps on the properties icon are published on the RxBus as an
 * ArtistView.
 */
package com.elmeno.app.musicplayer.dashboard.artist;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.core.imageloader.ImageLoadCallback;
import com.elmeno.app.musicplayer.core.imageloader.ImageLoader;
import com.elmeno.app.musicplayer.model.Album;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.models.ArtistView;
import com.elmeno.app.musicplayer.utils.ui.GMImageView;
import com.elmeno.app.musicplayer.utils.ui.GMTextView;

import java.util.List;

public class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.ViewHolder> {

  /**
   * Backing list, replaced as a whole by updateArtists. It must not be null, because getItemCount
   * calls size on it.
   */
  private List<Album> artists;
  private RxBus optionsMenuHelper;
  // 0 inflates the grid item layout, any other value the linear one
  private int viewMode;
  private SharedPreferences preferences;
  private ArtistClickListener clickListener;
  private ImageLoader imageLoader;
  /**
   * Resolved once from the context at construction and appended to every album count.
   */
  private String albumTitle;

  /**
   * The preferences object is kept, but isShowPhoto is read on every bind, so a change to that
   * setting affects rows bound afterwards.
   */
  public ArtistAdapter(List<Album> artists, Context context, RxBus optionsMenuHelper, int viewMode, ImageLoader imageLoader, ArtistClickListener clickListener) {
    this.artists = artists;
    this.clickListener = clickListener;
    this.optionsMenuHelper = optionsMenuHelper;
    this.viewMode = viewMode;
    this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    this.imageLoader = imageLoader;
    this.albumTitle = context.getString(R.string.album_title);
  }

  /**
   * The list is swapped by reference and every row is redrawn. No per-item change is computed.
   */
  public void updateArtists(List<Album> artists) {
    this.artists = artists;
    notifyDataSetChanged();
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    ViewHolder viewHolder;
    // viewType is ignored. The layout depends only on viewMode, so one adapter never mixes the two
    // layouts.
    if (viewMode == 0) {
      View itemView = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_artist, parent, false);
      viewHolder = new ViewHolder(itemView);
    }
    else {
      View itemView = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_music_linear, parent, false);
      viewHolder = new ViewHolder(itemView);
    }
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(final ViewHolder holder, int position) {

    final Album album = artists.get(position);

    // Recycled holders may still show an earlier bitmap, so the placeholder is set first.
    holder.musicImage.setImageResource(R.drawable.no_cover_artist);
    // The album is stored as a tag so the asynchronous callback can check whether this holder has
    // since been rebound.
    holder.musicImage.setTag(album);
    holder.musicText.setText(album.getName());
    // Second line is the album count followed by the album_title text. For example, an album count
    // of 5 gives "5 " followed by that text.
    holder.musicArtistText.setText(String.format("%s %s", String.valueOf(album.getAlbumCount()), albumTitle));
    // musicPlayingImage is bound as optional and is null when the inflated layout has no such
    // view.
    if (holder.musicPlayingImage != null)
      holder.musicPlayingImage.setVisibility(View.INVISIBLE);

    // When the isShowPhoto key is absent, it defaults to true, so photos load unless the user
    // turned them off.
    if (preferences.getBoolean("isShowPhoto", true)) {
      imageLoader.loadBitmap(album.getName(),
          new ImageLoadCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
              // Identity check: if the holder was recycled for another album before the load
              // finished, the stale bitmap is dropped.
              if (holder.musicImage.getTag() == album)
                holder.musicImage.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailed(String error) {
            }
          }, album, 2);
    }
    else {
      // Repeats the placeholder already set above, so with photos off the cover stays the default
      // image.
      holder.musicImage.setImageResource(R.drawable.no_cover_artist);
    }

    // Listeners are replaced on every bind so they capture the current album rather than the one
    // from an earlier bind.
    holder.musicItem.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A null clickListener makes item taps do nothing.
        if (clickListener != null)
          clickListener.onClick(album, holder.musicImage);
      }
    });

    holder.musicProperties.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The options menu is not opened here. A new ArtistView holding the album and the tapped
        // view is sent on the bus for a subscriber to handle.
        optionsMenuHelper.send(new ArtistView(album, v));
      }
    });
  }

  @Override
  public int getItemCount() {
    return artists.size();
  }

  public void clear() {

  }

  /**
   * Holds the views of one row. Which fields are filled depends on the layout inflated, because
   * some are bound as optional.
   */
  public static class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.deleteFromPlaylistIcon)
    GMImageView deleteFromPlaylistIcon;

    @BindView(R.id.musicPlayingImage)
    GMImageView musicPlayingImage;

    @BindView(R.id.musicImage)
    GMImageView musicImage;

    @BindView(R.id.musicProperties)
    GMImageView musicProperties;

    @BindView(R.id.musicText)
    GMTextView musicText;

    @BindView(R.id.musicArtistText)
    GMTextView musicArtistText;

    @BindView(R.id.musicTimeText)
    GMTextView musicTimeText;

    @BindView(R.id.musicBitRate)
    GMTextView musicBitRate;

    @BindView(R.id.musicItem)
    RelativeLayout musicItem;

    public ViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }
}
