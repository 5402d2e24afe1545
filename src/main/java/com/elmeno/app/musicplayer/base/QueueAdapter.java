package com.elmeno.app.musicplayer.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.core.SwipeListener;
import com.elmeno.app.musicplayer.core.imageloader.BackgroundTask;
import com.elmeno.app.musicplayer.core.imageloader.ImageLoadCallback;
import com.elmeno.app.musicplayer.core.imageloader.ImageLoader;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.utils.FormatUtils;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.SongQueueHelper;
import com.elmeno.app.musicplayer.utils.ThemeUtils;
import com.elmeno.app.musicplayer.core.DragStartListener;
import com.elmeno.app.musicplayer.utils.models.IndexedSong;
import com.elmeno.app.musicplayer.utils.models.QueueMovedEvent;
import com.elmeno.app.musicplayer.utils.models.SongChange;
import com.elmeno.app.musicplayer.utils.models.SongHolder;
import com.elmeno.app.musicplayer.utils.models.SongListEvent;
import com.elmeno.app.musicplayer.utils.models.TitleEvent;
import com.elmeno.app.musicplayer.utils.ui.GMImageView;
import com.elmeno.app.musicplayer.utils.ui.GMTextView;
import com.elmeno.library.common.theme.ListUtils;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Adapter class for data to be displayed in recycler view.
 * Logic for displaying and receiving data is included.
 */
public class QueueAdapter extends RecyclerView.Adapter<QueueAdapter.ViewHolder> implements SwipeListener {

    /** list of songs to be displayed */
    private  List<Song> songs;
    /** current playing position */
    private int playingPosition = -1;
    /** current playing song */
    private Song playingSong;
    /** holds info of playing position in the library */
    private int playingIndex;
    /** context of the view to apply resources */
    private Context context;
    /** shared preferences instance */
    private final SharedPreferences preferences;
    /** listener for drag events of elements */
    private DragStartListener dragListener;
    /** instance of database */
    private DaoSession database;
    /** flag that indicates whether the current queue is changed */
    private boolean changed;
    /** list of currently highlighted songs */
    private List<Song> highlightedSongs;
    /** dark background color for items */
    private int darkBackgroundColor;
    /** white background color for items */
    private int whiteColor;
    /** current player theme */
    private String themeName;
    /** dark theme of player */
    private String darkThemeName;
    /** event bus instance */
    private RxBus eventBus;
    /** loader for song cover images */
    private ImageLoader imageLoader;
    /** current event bus instance */
    private Subscription busSubscription;

    /**
     * Constructor for initializing views
     * @param songs to be displayed songs
     * @param context of songs to be displayed
     * @param eventBus instance of bus
     * @param dragListener drag event listener
     * @param database instance of database
     */
    public QueueAdapter(List<Song> songs, Context context,
                        RxBus eventBus,DragStartListener dragListener,DaoSession database) {
        this.dragListener = dragListener;
        this.songs = songs;
        this.context = context;
        this.database =database;
        preferences=PreferenceManager.getDefaultSharedPreferences(context);
        // -1 means no song is stored. indexOf with a probe that carries only the id finds an entry
        // only if Song equality compares ids.
        int playingId = preferences.getInt("playingId", -1);
        Song playingSong =new Song();
        playingSong.setId(playingId);
        int index = songs.indexOf(playingSong);
        // When the id is not found (index -1), every row stays unselected.
        if(index>=0){
            this.songs.get(index).setSelected(true);
        }
        this.eventBus = eventBus;
        // Binds add to this list on the main thread while a SongChange task walks it on another.
        highlightedSongs = new CopyOnWriteArrayList<>();
        // The theme is read only here, so colors and placeholders follow a theme change only in a
        // new adapter.
        themeName = preferences.getString("app_theme", context.getString(R.string.theme_go));
        darkThemeName = context.getString(R.string.dark_theme);
        darkBackgroundColor = ContextCompat.getColor(context, R.color.darkItemBackground);
        whiteColor = ContextCompat.getColor(context,R.color.white);
        // The bus subscription starts in the constructor, so every instance must be released
        // through release() to stop receiving events.
        subscribeToEvents();
    }

    /**
     * Sets list of songs to be displayed
     * @param songs to be displayed
     */
    public void setSongs(List<Song> songs) {
        this.songs = songs;
        notifyDataSetChanged();
    }

    /**
     * Returns current playing position of queue.
     * @return position
     */
    public int getPlayingIndex(){
        // Returns -1 when the stored playing song is not found in songs.
        return songs.indexOf(getPlayingSong());
    }

    /**
     * Returns stored information of whether queue changed from original form.
     * @return is application state changed
     */
    public boolean isChanged() {
        return changed;
    }

    /**
     * Stores information of whether queue changed from original form.
     * @param changed whether queue is reordered
     */
    public void setChanged(boolean changed){
        this.changed = changed;
    }

    /** Sets the image loader used for cover images.
     * @param imageLoader loader of choice*/
    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * Observes song change and highlights found instance if found in the current songs.
     * All event based logic lies here.
     */
    public void subscribeToEvents(){
        // Only SongChange and IndexedSong events are handled; every other event type is ignored.
        busSubscription = eventBus.observe()
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(final Object event) {
                        if (event instanceof SongChange) {
                            // Each position passed to publishProgress reaches onProgressUpdate
                            // below.
                            new BackgroundTask<Void, Integer, Void>() {
                                @Override
                                protected Void doInBackground(Void... params) {
                                    int playingIndex = songs.indexOf(((SongChange)
                                            event).getSong());
                                    // Clears the old highlight. It uses the remembered
                                    // playingPosition when that is a valid index, and otherwise
                                    // the new song's own index.
                                    if ((playingPosition >= 0) && (songs.size() > 0)
                                            && (playingPosition < songs.size())) {
                                        songs.get(playingPosition).setSelected(false);
                                        publishProgress(playingPosition);
                                    } else if (playingIndex >= 0) {
                                        songs.get(playingIndex).setSelected(false);
                                        publishProgress(playingIndex);
                                    }

                                    // Clears every song that a bind ever highlighted, wherever it
                                    // sits in the list now.
                                    for (Song song : highlightedSongs) {
                                        int index = songs.indexOf(song);
                                        if (ListUtils.isValidIndex(songs,
                                                index)) {
                                            songs.get(index).setSelected(false);
                                        }
                                        publishProgress(index);
                                    }

                                    // Marks the new song. If it is not in this queue,
                                    // playingPosition keeps its old value.
                                    QueueAdapter.this.playingIndex =
                                            songs.indexOf(((SongChange) event).getSong());
                                    if (QueueAdapter.this.playingIndex >= 0) {
                                        playingSong = songs.get(QueueAdapter.this.playingIndex);
                                        playingSong.setSelected(true);
                                        publishProgress(QueueAdapter.this.playingIndex);
                                        playingPosition = QueueAdapter.this.playingIndex;
                                    }
                                    return null;
                                }

                                @Override
                                protected void onProgressUpdate(Integer... values) {
                                    super.onProgressUpdate(values);
                                    QueueAdapter.this.notifyItemChanged(values[0]);
                                }
                            }.executeOnExecutor(BackgroundTask.THREAD_POOL_EXECUTOR, new Void[0]);
                        }
                        if (event instanceof IndexedSong) {
                            switch (((IndexedSong) event).getIndex()) {
                                // song removed from playback
                                case 7:
                                    int position = songs.indexOf(((IndexedSong) event).getSong());
                                // Songs that are not in this queue are ignored. Otherwise the row
                                // is dropped and the stored queue is rewritten to match.
                                if(position!=-1){
                                    songs.remove(position);
                                    notifyItemRemoved(position);
                                    notifyItemRangeChanged(position, songs.size());
                                    // The database is written after the in-memory removal, so it
                                    // mirrors the visible queue.
                                    SongQueueHelper.replaceQueue(database.getSongQueueDao(),songs);
                                }
                                break;
                            }
                        }
                    }
                });
    }

    /**
     * Creates view holder for recycler view.
     * @param parent view
     * @param viewType of layout
     * @return initialized view holder
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_queue, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Binds information to be displayed. Contains logic for highlighting items.
     * @param holder data to be displayed
     * @param position of item in songs list
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final Song song = songs.get(position);
        if (song != null) {

            // The texts change only when both artist and album are non-null.
            if(song.getArtist()!=null && song.getAlbum()!=null) {
                holder.musicText.setText(song.getTitle());
                holder.musicArtistText.setText(song.getArtist());
            }

            if(holder.musicTimeText!=null){
                // The text is a tab, a black circle, a tab and a space, followed by the formatted
                // value.
                holder.musicTimeText.setText(String.format("\t\u25cf\t %s", FormatUtils.formatDuration(song.getDuration())));
            }

            holder.musicItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The playback request and the title update go out as two bus events, in this
                    // order.
                    eventBus.send(new SongHolder(song));
                    eventBus.send(new TitleEvent(song.getArtist()));
                }
            });

            // The dark theme gets the dark background and the white placeholder; any other theme
            // gets the white ones. The same choice is passed to the loader as its fallback image.
            if (darkThemeName.equals(themeName)) {
                holder.musicItem.setBackgroundColor(darkBackgroundColor);
                holder.musicImage.setImageResource(R.drawable.no_cover_white);
            } else {
                holder.musicItem.setBackgroundColor(whiteColor);
                holder.musicImage.setImageResource(R.drawable.no_cover);
            }

            // The placeholder set above stays when photos are turned off or no loader has been
            // set.
            if (preferences.getBoolean("isShowPhoto", true)) {
                if (imageLoader!=null) {
                    imageLoader.loadImage(song.getPath(), holder.musicImage, new
                            ImageLoadCallback() {
                                @Override
                                public void onBitmapLoaded(Bitmap bitmap) {
                                    if (holder.musicImage != null) {
                                        holder.musicImage.setImageBitmap(bitmap);
                                    }
                                }

                                @Override
                                public void onLoadFailed(String msg) {

                                }
                            }, song, (darkThemeName.equals(themeName) ? R.drawable
                            .no_cover_white : R.drawable.no_cover), 1);
                }
            }

            // A touch down on the handle starts a drag at once. Returning false leaves the event
            // unconsumed for other handlers.
            holder.dragImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (android.support.v4.view.MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        dragListener.onStartDrag(holder);
                    }
                    return false;
                }
            });

            // Each bind looks up the playing song from the stored id. With one song or none,
            // playingPosition keeps its last value.
            if (songs.size() > 1) {
                if (getPlayingSong() != null) {
                    playingPosition = songs.indexOf(getPlayingSong());
                }
            }

            if (holder.musicPlayingImage != null) {

                // A row is highlighted only when the song's selected flag and the position both
                // match. Each highlighted song is remembered so the next SongChange can clear it.
                if (song.isSelected() && (playingPosition==position)) {
                    highlightedSongs.add(song);
                    holder.musicPlayingImage.setVisibility(View.VISIBLE);
                    ((AnimationDrawable) holder.musicPlayingImage.getDrawable()).start();
                    holder.musicText.setTextColor(ThemeUtils.getThemeColor(R.attr
                            .buttonColor,context));

                }
                // Holders are reused, so every other row is reset. A matching row whose song is
                // not selected keeps its earlier state.
                if(playingPosition!=position){
                    holder.musicPlayingImage.setVisibility(View.INVISIBLE);
                    ((AnimationDrawable) holder.musicPlayingImage.getDrawable()).stop();
                    holder.musicText.setTextColor(ThemeUtils.getThemeColor(android.R.attr
                            .textColorPrimary,context));
                }
            }
        }
    }

    /**
     * Unsubscribes from subscriptions and clears listeners.
     */
    public void release(){
        // Without this call the subscription keeps the adapter receiving bus events after its view
        // is gone.
        if(busSubscription!=null){
            busSubscription.unsubscribe();
        }

        if(dragListener!=null){
            dragListener = null;
        }

    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * Wrapper class that holds instance of views to be displayed.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text_music)
        GMTextView musicText;

        @BindView(R.id.music_artist_text)
        GMTextView musicArtistText;

        @BindView(R.id.music_playing_image)
        GMImageView musicPlayingImage;

        @BindView(R.id.music_time_text)
        GMTextView musicTimeText;

        @BindView(R.id.music_item_lay)
        RelativeLayout musicItem;

        @BindView(R.id.music_image)
        GMImageView musicImage;

        @BindView(R.id.drag_image)
        GMImageView dragImage;

        /**
         * Class constructor
         * @param itemView view to be bound
         */
        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Returns current playing song.
     * @return song
     */
    public Song getPlayingSong() {
        // Looks up the song with the stored playingId; -1 is passed when none is stored.
        return SongQueueHelper.loadSong(preferences.getInt("playingId",-1),context);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        try {
            // Moves one item by adjacent swaps, keeping the others in order. For example, from 1
            // to 4 the swaps are (1,2), (2,3), (3,4).
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(songs, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(songs, i, i - 1);
                }
            }
            notifyItemMoved(fromPosition, toPosition);
            // Set to the destination for every move. Later binds recompute it from the stored id
            // when there is more than one song.
            playingPosition = toPosition;
            // Listeners receive the reordered list together with both positions.
            eventBus.send(new QueueMovedEvent(songs,fromPosition,toPosition, false));
            changed = true;
        }catch (Exception ignored){ }
    }

    @Override
    public void onItemSwiped(int position) {
        // Recomputed from the stored id, so the check below does not rely on a stale field.
        Song playingSong = SongQueueHelper.loadSong(preferences.getInt("playingId",-1),context);
        playingPosition=songs.indexOf(playingSong);
        // The playing song cannot be swiped away. Refreshing the whole list brings the swiped row
        // back.
        if(position==playingPosition){
            Toast.makeText(context,context.getResources().getString(R.string.not_deleted_music),Toast.LENGTH_SHORT).show();
            notifyDataSetChanged();
        }
        else{
            // Removing a row above the playing one moves it up by one: playing at 5, remove 2, now
            // at 4.
            if(position<playingPosition){
                playingPosition-=1;
            }
            songs.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, songs.size());
            // The queue is stored and broadcast only after the list has changed, so the database
            // and listeners see the same list.
            SongQueueHelper.replaceQueue(database.getSongQueueDao(),songs);
            eventBus.send(new SongListEvent(songs));
            changed=true;
        }
    }
}
