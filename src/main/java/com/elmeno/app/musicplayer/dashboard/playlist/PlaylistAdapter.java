/*
 * Shows playlist categories in a RecyclerView, as grid tiles or linear rows depending on the view
 * type, and turns each tap into an event object sent over the shared RxBus. The constructor loads
 * Picasso, four icons and two theme colors once, and onBindViewHolder reuses them for every row.
 * Binding null-checks most views because they are bound as optional and a layout may lack them, so
 * one ViewHolder class serves both layouts. Media categories get a tinted leading icon chosen by
 * their id and a bracketed count; other categories show the count followed by the title string.
 */
package com.elmeno.app.musicplayer.dashboard.playlist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.model.Category;
import com.elmeno.app.musicplayer.utils.ThemeUtils;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.models.AlbumItem;
import com.elmeno.app.musicplayer.utils.models.ArtworkHolder;
import com.elmeno.app.musicplayer.utils.models.MediaSelection;
import com.elmeno.app.musicplayer.utils.ui.GMImageView;
import com.elmeno.app.musicplayer.utils.ui.GMTextView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied, and returned as is by getItems.
     */
    private List<Category> items;
    /**
     * The text color tints the media icons; the button color tints the play-all image.
     */
    private int primaryColor, buttonColor;
    /**
     * Icons chosen per media category in onBindViewHolder.
     */
    private Drawable farItem, listeningItem, topStarItem, recentlyItem;
    private Picasso picasso;
    private RxBus clickListener;
    /**
     * Word placed after the song count on non-media rows, so a count of 12 gives "12 " followed by
     * this string.
     */
    private String title;

    /**
     * Resolves every resource once here, so binding only reads fields.
     */
    public PlaylistAdapter(Context context, List<Category> items, RxBus clickListener) {
        this.items = items;
        this.clickListener = clickListener;
        picasso = Picasso.with(context);
        farItem = ContextCompat.getDrawable(context, R.drawable.ic_favorite_);
        recentlyItem = ContextCompat.getDrawable(context, R.drawable.most_listened_24dp);
        listeningItem = ContextCompat.getDrawable(context, R.drawable.ic_last_added);
        topStarItem = ContextCompat.getDrawable(context, R.drawable.last_listened);
        primaryColor = ThemeUtils.getThemeColor(android.R.attr.textColorPrimary, context);
        buttonColor = ThemeUtils.getThemeColor(R.attr.buttonColor, context);
        this.title = context.getString(R.string.title);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 inflates the grid tile. Types 1 and 2, edit and media entries, share the linear
        // row layout, and both layouts are wrapped in the same ViewHolder.
        switch (viewType) {
            case 0:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_grid, parent, false);
                return new ViewHolder(view);
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playlist_linear, parent, false);
                return new ViewHolder(view);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Edit entries take priority over media, so an entry that is both returns 1. Otherwise
        // media gives 2 and plain playlists give 0, the only type that gets the grid layout.
        if (!items.get(position).isEdit()) {
            if (items.get(position).isMedia()) {
                return 2;
            } else {
                return 0;
            }
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final Category category = items.get(position);
        final String allSongName = category.getName();
        final int allSongCount = category.getSongCount();
        // Entries with id -1903 hold a file path as their name; only its last part is shown
        String name = category.getId() == -1903 ? new File(category.getName()).getName() : allSongName;
        // Default label. For example, 5 songs gives "5 " followed by title, and media rows replace
        // it with "(5)" below.
        String songCount = String.format("%s %s", String.valueOf(allSongCount), title);
        // This check always passes, because onCreateViewHolder returns only this holder type.
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).musicText.setText(name);
            if (category.isMedia()) {
                Drawable icon;
                // The case labels are string resource ids, so media categories carry such an id.
                // Any other id falls back to farItem.
                switch (category.getId()) {
                    case R.string.recently_added:
                        icon = listeningItem;
                        break;
                    case R.string.recently_listened:
                        icon = topStarItem;
                        break;
                    case R.string.most_listened:
                        icon = recentlyItem;
                        break;
                    default:
                        icon = farItem;
                }
                // Wrapping and mutating let the tint apply to this drawable without changing
                // others that share its state. The tinted icon is then set to the left of the
                // name.
                Drawable drawable = DrawableCompat.wrap(icon);
                DrawableCompat.setTint(drawable.mutate(), primaryColor);
                ((ViewHolder) holder).musicText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                songCount = String.format("(%s)", allSongCount);
            }

            ((ViewHolder) holder).musicItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.send(new ArtworkHolder(category, ((ViewHolder) holder).musicImage));
                }
            });
            GMTextView musicArtistText = ((ViewHolder) holder).musicArtistText;
            // A layout without this view is skipped. A count of zero clears the text the holder
            // already had.
            if (musicArtistText != null) {
                musicArtistText.setText(allSongCount != 0 ? songCount : "");
            }
            // When present, the properties button sends an AlbumItem carrying the view that was
            // tapped.
            GMImageView musicProperties = ((ViewHolder) holder).musicProperties;
            if (musicProperties != null) {
                musicProperties.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickListener.send(new AlbumItem(category, view));
                    }
                });
            }

            // Rows with a play button use it to start the playlist. Rows without one use the
            // play-all layout instead and tint its image with buttonColor. Both send the same
            // MediaSelection.
            GMImageView playlistPlayButton = ((ViewHolder) holder).playlistPlayButton;
            if (playlistPlayButton != null) {
                playlistPlayButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickListener.send(new MediaSelection(R.string.play_playlist, category));
                    }
                });
            } else {
                LinearLayout playAllLayout = ((ViewHolder) holder).playAllLayout;
                if (playAllLayout != null) {
                    playAllLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            clickListener.send(new MediaSelection(R.string.play_playlist, category));
                        }
                    });
                }

                GMImageView playAllImage = ((ViewHolder) holder).playAllImage;
                if (playAllImage != null) {
                    ThemeUtils.tintDrawable(playAllImage.getDrawable(), buttonColor);
                }
            }
            // The placeholder is reset first because holders are recycled and may still show the
            // cover of an earlier row. Picasso replaces it only when the category has an image.
            GMImageView musicImage = ((ViewHolder) holder).musicImage;
            if (musicImage != null) {
                musicImage.setImageResource(R.drawable.no_cover_playlist);
            }
            if (category.getCurrentImage() != null) {
                picasso.load(category.getCurrentImage())
                        .placeholder(R.drawable.no_cover).into(((ViewHolder) holder).musicImage);
            }
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Category> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        return items == null ? 0 : items.size();
    }

    /**
     * Holds the views of both row layouts. Optional views stay null when the inflated layout lacks
     * them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.musicText)
        GMTextView musicText;
        @BindView(R.id.musicImage)
        GMImageView musicImage;
        @BindView(R.id.musicItem)
        RelativeLayout musicItem;
        @BindView(R.id.playlistPlayButton)
        GMImageView playlistPlayButton;
        @BindView(R.id.playAllImage)
        GMImageView playAllImage;
        @BindView(R.id.playAll)
        TextView playAll;
        @BindView(R.id.playAllLayout)
        LinearLayout playAllLayout;
        @BindView(R.id.musicProperties)
        GMImageView musicProperties;
        @BindView(R.id.musicArtistText)
        GMTextView musicArtistText;

        public ViewHolder(View view) {
            super(view);
            // Fills the fields through the binder classes. musicText and musicItem must exist in
            // the layout; the rest are optional.
            ButterKnife.bind(this, view);
        }
    }
}
