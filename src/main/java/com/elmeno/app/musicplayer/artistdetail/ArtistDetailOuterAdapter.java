/*
 * Shows an artist's albums as cards. Each card has a cover, a song count, a total duration and a
 * nested song list that opens and closes on tap. onBindViewHolder fills the card, gives the nested
 * list a new ArtistDetailInnerAdapter and wires two clicks: the card reports its position and
 * toggles the list, and play all sends a PlaylistEvent carrying that album's songs over the RxBus.
 * Holder bindings are released on detach and restored by ensureBound on attach or bind, so a null
 * unbinder means the holder's view fields are currently null.
 */
package com.elmeno.app.musicplayer.artistdetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.core.imageloader.ImageLoadCallback;
import com.elmeno.app.musicplayer.core.imageloader.ImageLoader;
import com.elmeno.app.musicplayer.model.PlayerQueue;
import com.elmeno.app.musicplayer.model.PlaylistSongs;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.utils.FormatUtils;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.listener.ItemClickListener;
import com.elmeno.app.musicplayer.utils.models.PlaylistEvent;
import com.elmeno.app.musicplayer.utils.ui.GMImageView;
import com.elmeno.app.musicplayer.utils.ui.GMTextView;
import com.silencedut.expandablelayout.ExpandableLayout;

import java.util.ArrayList;
import java.util.List;

public class ArtistDetailOuterAdapter extends RecyclerView.Adapter<ArtistDetailOuterAdapter.ViewHolder> {
    /**
     * Each entry is one album card; the list is read on every bind and count, so later changes
     * show up on the next refresh.
     */
    private List<PlaylistSongs> albums;
    private RxBus eventBus;
    /**
     * Set on the arrow while the list is open; collapseDrawable is set while it is closed.
     */
    private Drawable expandDrawable;
    private Drawable collapseDrawable;
    /**
     * Read once from resources and placed after the number in each card's count text.
     */
    private String songLabel;
    private ItemClickListener clickListener;
    private ImageLoader imageLoader;
    private Context context;

    public ArtistDetailOuterAdapter(List<PlaylistSongs> albums,Context context,
                                    RxBus eventBus, ItemClickListener clickListener,
                                    ImageLoader imageLoader) {
        this.albums = albums;
        this.eventBus = eventBus;
        this.clickListener=clickListener;
        this.imageLoader=imageLoader;
        this.context=context;
        this.expandDrawable = ContextCompat.getDrawable(context, R.drawable.ic_expand_less_black_24dp);
        this.collapseDrawable = ContextCompat.getDrawable(context,R.drawable.ic_expand_more_black_24dp);
        this.songLabel = context.getString(R.string.song);

        SparseBooleanArray expandState = new SparseBooleanArray();
        for (int i = 0; i < albums.size(); i++) {
            expandState.append(i, false);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view    = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artist_detail_out, parent,false);
        return new ViewHolder(view);
    }

    // Releases the click listeners and the view bindings of the holder.
    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Listeners are cleared before unbind because the fields holding these views become null
        // right after.
        holder.cardLayout.setOnClickListener(null);
        holder.playAllLayout.setOnClickListener(null);
        holder.unbinder.unbind();
        // A null unbinder marks the holder as unbound, which ensureBound checks.
        holder.unbinder = null;
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ensureBound(holder);
    }

    // Restores the view bindings if they were released on an earlier detach.
    private void ensureBound(ViewHolder holder) {
        // The check stops a second bind over a live binding.
        if (holder.unbinder == null) {
            holder.unbinder = ButterKnife.bind(holder, holder.itemView);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A holder can be bound again after a detach released its fields, so the bindings are
        // restored before any view is touched.
        ensureBound(holder);
        LinearLayoutManager layoutManager=new LinearLayoutManager(context);
        final PlaylistSongs album=albums.get(position);
        // The holder is kept from being recycled, so it keeps this album's adapter and listeners
        // instead of being reused for another position.
        holder.setIsRecyclable(false);
        // The placeholder cover stays in place until the callback replaces it, and it remains if
        // the load fails.
        holder.artDefOutIc.setImageResource(R.drawable.no_cover_album);
        holder.artDefOutAlbum.setText(album.getPlaylist().getName());
        // The count, a space, then songLabel; an album with 12 songs shows 12 followed by the
        // label.
        holder.artDetOutCount.setText(String.format("%s %s", String.valueOf(album.getSongs().size()), songLabel));

        imageLoader.loadBitmap(album.getPlaylist().getName(), new ImageLoadCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                // Sets the bitmap on this holder's icon, whenever the callback runs.
                holder.artDefOutIc.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadFailed(String s) {

            }
        },album.getPlaylist(),2);

        // The summed duration from totalTrackNumbers is formatted for the locale and put after a
        // tab, a bullet and another tab.
        holder.artDetOutTime.setText(String.format("\t\u25cf\t %s",FormatUtils.formatDurationLocalized(totalTrackNumbers(album),context)));
        // A new inner adapter is made on every bind, over the album's own song list.
        final ArtistDetailInnerAdapter adapter = new ArtistDetailInnerAdapter(album.getSongs(),this.eventBus);
        // The inner list does not take part in nested scrolling, so scrolling is handled by the
        // surrounding scroll parent.
        holder.artDetOutRecycler.setNestedScrollingEnabled(false);
        // The layout manager is attached only once per recycler; the one created on later binds is
        // not used.
        if (holder.artDetOutRecycler.getLayoutManager() == null) {
            holder.artDetOutRecycler.setLayoutManager(layoutManager);
        }
        holder.artDetOutRecycler.setAdapter(adapter);


        holder.expandableLayout.setOnExpandListener(new ExpandableLayout.OnExpandListener() {
            @Override
            public void onExpand(boolean expanded) {
                // Keeps the arrow in step with the list's actual state, whatever caused the
                // change.
                if (expanded) {
                    holder.artDefOutRight.setImageDrawable(expandDrawable);
                } else {
                    holder.artDefOutRight.setImageDrawable(collapseDrawable);
                }


            }
        });
        holder.cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position captured at bind time, then opens a closed list or closes
                // an open one.
                clickListener.onItemClick(position);
                if (!holder.expandableLayout.isExpanded()){
                    holder.expandableLayout.expand();
                }else{
                    holder.expandableLayout.close();
                }
            }
        });

        holder.playAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new queue from the album's current songs and posts it; the
                // adapter keeps no queue state.
                PlayerQueue queue=new PlayerQueue();
                queue.setSongs(album.getSongs());
                eventBus.send(new PlaylistEvent(queue,false));
            }
        });
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    /**
     * Joins the songs of all albums in list order; albums with 2 and 3 songs give 5 songs, and no
     * albums give an empty list.
     */
    List<Song> getAllSongs(){
        List<Song> songs=new ArrayList<>();
        for (PlaylistSongs album:albums){
                songs.addAll(album.getSongs());
        }
        return songs;
    }

    private List<Song> copySongs(PlaylistSongs album){
        // A new list holding the same Song objects, so changing the list leaves the album's own
        // list untouched.
        return new ArrayList<Song>(album.getSongs());
    }

    /**
     * Sums the durations (ms) of the album's songs. Durations 1, 2 and 3 give 6; an empty album
     * gives 0.
     */
    public int totalTrackNumbers(PlaylistSongs album){
        List<Song> songs=copySongs(album);
        // The running total is an int, so sums past Integer.MAX_VALUE milliseconds wrap around.
        int totalNumber=0;
        for (int i=0; i<songs.size(); i++) {
            totalNumber+=songs.get(i).getDuration();
        }
        return totalNumber;
    }

    /**
     * ButterKnife fills the fields marked with BindView; unbinder holds the live binding, or null
     * while released.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cardLayout)
        CardView cardLayout;
        @BindView(R.id.art_def_out_ic)
        GMImageView artDefOutIc;
        @BindView(R.id.art_def_out_album)
        GMTextView artDefOutAlbum;
        @BindView(R.id.art_det_out_count)
        GMTextView artDetOutCount;
        @BindView(R.id.art_def_out_right)
        GMImageView artDefOutRight;
        @BindView(R.id.art_det_out_recycler)
        RecyclerView artDetOutRecycler;
        @BindView(R.id.art_det_out_time)
        GMTextView artDetOutTime;
        @BindView(R.id.playAllLayout)
        LinearLayout   playAllLayout;
        @BindView(R.id.expandableLayout)
        ExpandableLayout expandableLayout;
        /**
         * Set at construction, cleared in onViewDetachedFromWindow and restored by ensureBound.
         */
        Unbinder unbinder;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binding in the constructor makes the fields usable before the first
            // onBindViewHolder.
            unbinder = ButterKnife.bind(this, itemView);
        }
    }
}
