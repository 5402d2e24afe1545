/*
 * Feeds a list of Folder items into a RecyclerView grid. Each row is inflated from the grid item
 * layout and its ViewHolder fields are filled on creation. On bind, the row shows a fixed folder
 * image, the folder name and a count line. Taps on the row or on its properties icon are posted on
 * the shared RxBus, carrying the folder and a view. setItems swaps the whole list and redraws
 * every row.
 */
package com.elmeno.app.musicplayer.dashboard.folder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.model.Folder;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.models.GenreArt;
import com.elmeno.app.musicplayer.utils.models.GenreView;
import com.elmeno.app.musicplayer.utils.ui.GMImageView;
import com.elmeno.app.musicplayer.utils.ui.GMTextView;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.ViewHolder> {

  private String countLabel;

  private RxBus navigator;

  private List<Folder> items;

  public FolderAdapter(List<Folder> items, Context context, RxBus navigator) {
    this.items = items;
    this.navigator = navigator;
    // The label is read once here and appended to every row's count. For example, a folder with 12
    // entries shows "12 " followed by this string.
    this.countLabel = context.getString(R.string.title);
  }

  public void setItems(List<Folder> items) {
    this.items = items;

    // The new list replaces the old reference outright, so the whole data set is reported as
    // changed rather than single rows.
    notifyDataSetChanged();
  }

  @Override
  public FolderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    View itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_music_grid, parent, false);

    return new ViewHolder(itemView);
  }

  public void onBindViewHolder(final ViewHolder holder, int position) {
    final Folder folder = items.get(position);
    String name = folder.getName();
    int count = folder.getCount();

    holder.musicImage.setImageResource(R.drawable.no_cover_folder);
    holder.musicText.setText(name);
    holder.musicArtistText.setText(String.format("%s %s", String.valueOf(count), countLabel));

    // Listeners are replaced on every bind and capture this position's folder and holder, so a
    // recycled row reports the folder it shows now.
    holder.musicItem.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        navigator.send(new GenreArt(folder, holder.musicImage));
      }
    });

    holder.musicProperties.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        navigator.send(new GenreView(folder, view));
      }
    });
  }


  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public int getItemViewType(int position) {
    return position;
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.musicItem)
    RelativeLayout musicItem;
    @BindView(R.id.musicImage)
    GMImageView musicImage;
    @BindView(R.id.musicGridProperties)
    RelativeLayout musicGridProperties;
    @BindView(R.id.musicText)
    GMTextView musicText;
    @BindView(R.id.musicArtistText)
    GMTextView musicArtistText;
    @BindView(R.id.musicProperties)
    GMImageView musicProperties;
    @BindView(R.id.playlistPlayButton)
    GMImageView playlistPlayButton;

    ViewHolder(View itemView) {
      super(itemView);
      // Fills the annotated fields from itemView so they are ready before onBindViewHolder reads
      // them.
      ButterKnife.bind(this, itemView);
    }
  }
}
