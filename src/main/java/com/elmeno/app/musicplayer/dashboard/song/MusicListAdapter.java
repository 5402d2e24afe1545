/*
 * Backs the song list's RecyclerView, showing each entry of items as either a song row or a native
 * ad row, with one row marked as the playing song. Song rows get title, artist, duration, theme
 * colours and cover art. Tapping a song row builds a PlayerQueue from the separate songs list and
 * posts PlaylistEntry and TitleEvent on the RxBus. The same bus sends back SongChange and
 * EnabledEvent, which move the selection flag and refresh rows; that handler and onBindViewHolder
 * share playingPosition and lastItemCount. Each ad row requests its own native ad when its holder
 * is created, and release ends the bus subscription.
 */
package com.elmeno.app.musicplayer.dashboard.song;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.model.PlayerQueue;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.core.imageloader.BackgroundTask;
import com.elmeno.app.musicplayer.core.imageloader.ImageLoadCallback;
import com.elmeno.app.musicplayer.core.imageloader.ImageLoader;
import com.elmeno.app.musicplayer.utils.FormatUtils;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.SongSorter;
import com.elmeno.app.musicplayer.utils.ThemeUtils;
import com.elmeno.app.musicplayer.utils.models.EnabledEvent;
import com.elmeno.app.musicplayer.utils.models.PlaylistEntry;
import com.elmeno.app.musicplayer.utils.models.SongChange;
import com.elmeno.app.musicplayer.utils.models.SongView;
import com.elmeno.app.musicplayer.utils.models.TitleEvent;
import com.elmeno.app.musicplayer.utils.ui.GMImageView;
import com.elmeno.app.musicplayer.utils.ui.GMTextView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Implements SectionedAdapter so the fast-scroll bar can show a letter bubble taken from
 * getSectionName.
 */
public class MusicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FastScrollRecyclerView.SectionedAdapter {
    private Context context;

    /**
     * The rows actually displayed. Every entry is cast to Song when it is bound, typed or
     * sectioned, and the bus handler searches this list for the playing song.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * The playback order handed to PlayerQueue on a tap. It is set independently of items, through
     * setSongs or submitSortedSongs.
     */
    private List<Song> songs = new ArrayList<>();

    /**
     * True for the recently played layout. It picks the recently row layouts, asks the loader for
     * image size 3 and makes the bus handler ignore every event.
     */
    private boolean recentLayout = false;

    /**
     * Index in items of the row showing the playing indicator, or -1 while no such row has been
     * seen.
     */
    private int playingPosition = -1;

    /**
     * Last value received from an EnabledEvent; a change only triggers a redraw of the playing
     * row.
     */
    private boolean shuffleEnabled = false;

    private SharedPreferences prefs;

    private RxBus eventBus;

    private Subscription subscription;

    /**
     * Item count recorded at the last SongChange or bind of the playing row. It stays -1 until
     * either happens and is then used to shift playingPosition when rows disappear.
     */
    private int lastItemCount = -1;

    /**
     * Theme name read from the app_theme preference and compared with the three names below to
     * choose backgrounds, covers and highlight colours.
     */
    private String theme;
    private String darkThemeName;
    private String darkWorldName;
    private String grayCloudName;

    /**
     * Colours resolved once in the constructor so that binding does not look them up for each row.
     */
    private int darkItemColor;
    private int whiteColor;
    private int accentColor;
    private int primaryColor;
    private int textColor;

    private ImageLoader imageLoader;
    /**
     * Holds the loader of the most recently created ad row; each AdViewHolder overwrites it.
     */
    private AdLoader adLoader;

    /**
     * Delegates to the main constructor, so recentLayout stays false and bus events are handled.
     */
    public MusicListAdapter(Context context, RxBus eventBus){
        this(context, eventBus, 0);
        this.context = context;
    }
    /**
     * The int argument is not read. This constructor reads preferences, subscribes to the bus and
     * resolves the theme colours.
     */
    public MusicListAdapter(Context context, RxBus eventBus, int x1){
        this.eventBus = eventBus;
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int id = prefs.getInt("playingId", -1);
        Song song = new Song();
        song.setId(id);
        int pos = items.indexOf(song);
        if (pos > 0) {
            Song song2 = (Song) items.get(pos);
            song2.setSelected(true);
        }
        // Subscribing here means every adapter holds a live bus subscription until release is
        // called.
        subscribeEvents();

        // Falls back to theme_go when no theme has been saved.
        theme = prefs.getString("app_theme", context.getString(R.string.theme_go));
        darkItemColor = ContextCompat.getColor(context, R.color.darkItemBackground);
        whiteColor = ContextCompat.getColor(context,  R.color.white);
        accentColor = ThemeUtils.getThemeColor(R.attr.colorAccent, context);
        primaryColor = ThemeUtils.getThemeColor(R.attr.colorPrimary, context);
        textColor = ThemeUtils.getThemeColor(android.R.attr.textColorPrimary, context);

        darkThemeName = context.getString(R.string.dark_theme);
        darkWorldName = context.getString(R.string.dark_world);
        grayCloudName = context.getString(R.string.gray_cloud);
    }

    /**
     * Used for the recently played list; after delegating, it only switches recentLayout on.
     */
    public MusicListAdapter(Context context, RxBus eventBus, boolean recentLayout){
        this(context, eventBus, 0);
        this.recentLayout = recentLayout;
    }

    /**
     * Without a loader, onBindViewHolder leaves the placeholder cover in place.
     */
    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void subscribeEvents(){
        // Events are observed on the main thread, so the handler can change items and call
        // notifyItemChanged directly.
        subscription = eventBus.observe()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object event) {
                        if(!recentLayout) {
                            if (event instanceof SongChange) {
                                // The first SongChange only seeds the baseline count, so no shift
                                // happens on that event.
                                if (lastItemCount < 0) {
                                    lastItemCount = items.size();
                                }
                                // shift the remembered position by the number of items removed since last time
                                if (lastItemCount != items.size()) {
                                    // Example: lastItemCount is 10 and items now holds 8, so dif
                                    // is 2 and a playingPosition of 5 becomes 3. A list that grew
                                    // gives a negative dif and moves the position forward instead.
                                    int dif = lastItemCount - items.size();
                                    playingPosition = playingPosition - dif;
                                    lastItemCount = items.size();
                                }
                                // Clears the old selection before marking the new one, so the
                                // previous row stops showing the indicator.
                                if(playingPosition >= 0) {
                                    ((Song) items.get(playingPosition)).setSelected(false);
                                    notifyItemChanged(playingPosition);
                                }
                                Song s = ((SongChange) event).getSong();
                                // indexOf relies on Song equality. When the new song is not in
                                // items, playingPosition keeps pointing at the row it just
                                // cleared.
                                int pos = items.indexOf(s);
                                if (pos >= 0) {
                                    Song i = (Song) items.get(pos);
                                    i.setSelected(true);
                                    notifyItemChanged(pos);
                                    playingPosition = pos;
                                }


                            } else {
                                if (event instanceof EnabledEvent) {
                                    // Only a real change of the flag redraws the playing row;
                                    // repeated events with the same value do nothing.
                                    if (shuffleEnabled != ((EnabledEvent) event).enabled) {
                                        shuffleEnabled = ((EnabledEvent) event).enabled;

                                        notifyItemChanged(playingPosition);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Removes the first matching entry from items only and leaves songs untouched. The whole list
     * is then redrawn rather than animated.
     */
    public void removeSong(Song song) {
        if (items != null) {
            items.remove(song);
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list object through an unchecked cast, so later changes the caller makes
     * to that list show up in the rows.
     */
    public void setItems(List<?> items) {
        this.items = (List<Object>) items;
        notifyDataSetChanged();
    }

    /**
     * Holds the views of a song row; ButterKnife.bind fills the fields in the constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.musicText)
        GMTextView musicText;
        @BindView(R.id.musicArtistText)
        GMTextView musicArtistText;
        @BindView(R.id.musicImage)
        GMImageView musicImage;
        @BindView(R.id.musicItem)
        RelativeLayout musicItem;
        @BindView(R.id.musicProperties)
        GMImageView musicProperties;
        @BindView(R.id.musicPlayingImage)
        GMImageView musicPlayingImage;
        @BindView(R.id.musicBitRate)
        GMTextView musicBitRate;
        @BindView(R.id.musicTimeText)
        GMTextView musicTimeText;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Ad row holder. Each instance starts a native ad request as soon as it is created and shows a
     * shimmer placeholder until the ad arrives or fails.
     */
    class AdViewHolder extends RecyclerView.ViewHolder {
        private UnifiedNativeAdView adView;

        private ShimmerFrameLayout  shimmerView;

        AdViewHolder(View view) {
            super(view);
            adView = view.findViewById(R.id.unified);
            shimmerView = view.findViewById(R.id.shimmer_view_container);

            adView.setVisibility(View.GONE);
            shimmerView.setVisibility(View.VISIBLE);

            // Registers the headline, body and icon views with the ad view so that bindNativeAd
            // can reach them through its getters.
            adView.setHeadlineView(adView.findViewById(R.id.adHeader));
            adView.setBodyView(adView.findViewById(R.id.adBody));
            adView.setIconView(adView.findViewById(R.id.adImage));
            shimmerView.startShimmer();
            loadNativeAd(adView,shimmerView);
        }

    }
    /**
     * Chooses one of four layouts from recentLayout and viewType. A viewType of 1 yields an
     * AdViewHolder and any other value yields a song ViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (recentLayout){
            if(viewType == 1){
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_music_recently_ad, parent, false);
                return new AdViewHolder(itemView);
            }else {

                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_music_recently, parent, false);
                return new MusicListAdapter.ViewHolder(itemView);
            }
        } else {
            if(viewType == 1){
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_music_linear_ad, parent, false);
                return new AdViewHolder(itemView);
            }else {

                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_music_linear, parent, false);
                return new MusicListAdapter.ViewHolder(itemView);
            }
        }
    }

    /**
     * Only song holders are bound here; an AdViewHolder keeps whatever ad its own request
     * delivered.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            final Song song = (Song) getItem(position);
            final ViewHolder holderItem = (ViewHolder) holder;
            // Each view is null-checked before it is used, so a holder whose field is null still
            // binds the rest.
            if (holderItem.musicText != null) {
                holderItem.musicText.setText(song.getTitle());
            }
            if (holderItem.musicArtistText != null) {
                holderItem.musicArtistText.setText(song.getArtist());
            }
            if(holderItem.musicTimeText != null){
                holderItem.musicTimeText.setText(String.format("\t●\t  %s", FormatUtils.formatDuration(song.getDuration())));
            }
            if (holderItem.musicItem != null) {
                // Stores the bound position on the view and reads it back on click, so a click
                // uses the position from the last bind.
                holderItem.musicItem.setTag(position);
                holderItem.musicItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = (Integer) view.getTag();
                        // Redraws the row that was playing before this tap.
                        notifyItemChanged(playingPosition);
                        PlayerQueue queue = new PlayerQueue();
                        // Finds the song's id in items, then uses that index to read from songs
                        // and as the queue's start position. The two lists are therefore expected
                        // to line up index for index.
                        int p = indexOfSong(((Song)getItem(pos)).getId());
                        queue.replaceSongs(songs, p);
                        if (songs.get(p) != null) {
                            eventBus.send(new PlaylistEntry(queue, songs.get(p), p));
                            eventBus.send(new TitleEvent(songs.get(p).getArtist()));
                            notifyItemChanged(pos);
                        }
                    }
                });
                // Sets the row background and the default cover by theme. The cover is reset on
                // every bind, so a recycled row does not keep the previous song's art while the
                // loader works.
                if(darkThemeName.equals(theme)){
                    holderItem.musicItem.setBackgroundColor(darkItemColor);
                    holderItem.musicImage.setImageResource(R.drawable.no_cover_white);
                }else {
                    holderItem.musicItem.setBackgroundColor(whiteColor);
                    holderItem.musicImage.setImageResource(R.drawable.no_cover);
                }
            }
            // Cover art is skipped entirely when the isShowPhoto preference is off.
            if (prefs.getBoolean("isShowPhoto", true)) {
                if (imageLoader != null) {
                    // Size hint for the loader: 1 for the main list and 3 for the recently played
                    // layout.
                    int size = 1;
                    if (recentLayout){
                        size = 3;
                    }

                    // The last two arguments are the fallback cover that matches the theme and the
                    // size hint. A failed load leaves the placeholder that was set above.
                    imageLoader.loadImage(song.getPath(), holderItem.musicImage, new ImageLoadCallback() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            holderItem.musicImage.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadFailed(String s) {
                        }
                    }, song,
                            !darkThemeName.equals(theme) ? R.drawable.no_cover: R.drawable.no_cover_white, size);
                }
            }
            if(holderItem.musicPlayingImage != null){
                if (song.isSelected()) {
                    // Binding a selected song records its position and the item count, so
                    // playingPosition also follows rebinds after scrolling.
                    playingPosition = position;
                    lastItemCount = items.size();
                    holderItem.musicPlayingImage.setVisibility(View.VISIBLE);
                    if (song.isSelected() && playingPosition == position) {
                        ((AnimationDrawable) holderItem.musicPlayingImage.getDrawable()).start();
                    }
                    if(playingPosition != position){
                        ((AnimationDrawable) holderItem.musicPlayingImage.getDrawable()).stop();
                    }
                    // Uses the accent colour for the dark theme, dark world and gray cloud themes,
                    // and the primary colour for every other theme.
                    int color = accentColor;
                    if (darkThemeName.equals(theme) || darkWorldName.equals(theme) || grayCloudName.equals(theme)){
                        color = accentColor;
                    }else {
                        color = primaryColor;
                    }
                    holderItem.musicText.setTextColor(color);
                } else {
                    // INVISIBLE keeps the icon's space in the layout while hiding it.
                    holderItem.musicPlayingImage.setVisibility(View.INVISIBLE);
                    ((AnimationDrawable) holderItem.musicPlayingImage.getDrawable()).stop();
                    holderItem.musicText.setTextColor(textColor);
                }
            }
            if(holderItem.musicProperties !=null) {

                holderItem.musicProperties.setTag(position);
                // A tap on the properties icon posts a SongView carrying the song at the tagged
                // position, the tapped view and false as its flag.
                holderItem.musicProperties.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int pos = (Integer) view.getTag();
                        eventBus.send(new SongView((Song) getItem(pos), view, false));
                    }
                });
            }
        }

    }

    /**
     * Linear search that returns the first index in items whose Song has this id, skipping entries
     * that are not songs; it returns -1 when none matches.
     */
    private int indexOfSong(int id){
        for(int i=0;i<items.size();++i){
            if(items.get(i) instanceof Song){
                if(((Song) items.get(i)).getId() == id){
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the live list, the same object the rows are bound from.
     */
    public List<Object> getItems() {
        return items;
    }

    /**
     * Fills the registered headline and body views and loads the icon with Glide, using the ad's
     * icon first and its first image otherwise. It then attaches the ad and shows the view. When
     * the ad has neither, the icon view keeps its previous content.
     */
    private void bindNativeAd(UnifiedNativeAd ad, com.google.android.gms.ads.formats.UnifiedNativeAdView adView){
        ((TextView)adView.getHeadlineView()).setText(ad.getHeadline());
        ((TextView)adView.getBodyView()).setText(ad.getBody());
        if (ad.getIcon() != null) {
            com.bumptech.glide.Glide.with(context)
                    .load(ad.getIcon().getUri())
                    .placeholder(R.drawable.no_cover)
                    .into((ImageView)adView.getIconView());
        }else if(!ad.getImages().isEmpty()){
            com.bumptech.glide.Glide.with(context)
                    .load(ad.getImages().get(0).getUri())
                    .placeholder(R.drawable.no_cover)
                    .into((ImageView)adView.getIconView());
        }
        adView.setNativeAd(ad);
        adView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a loader for the ad unit id taken from resources and requests an ad for this row's
     * views.
     */
    private void loadNativeAd(com.google.android.gms.ads.formats.UnifiedNativeAdView adView, com.facebook.shimmer.ShimmerFrameLayout  shimmerView){
        AdLoader.Builder builder = new AdLoader.Builder(context, context.getString(R.string.ad_mscitem_id));
        // The one-element array lets the listener reach the loader that is being built in the same
        // statement.
        final AdLoader[] rowLoader = new AdLoader[1];
                adLoader = rowLoader[0] = builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                // Binds the ad only once the loader reports that it is no longer loading.
                if (!rowLoader[0].isLoading()) {
                    bindNativeAd(ad, adView);
                    shimmerView.stopShimmer();
                    shimmerView.setVisibility(View.GONE);
                }
            }
        }).withAdListener(new AdListener() {
            // On failure both the shimmer and the ad view are hidden, so the row shows no ad
            // content.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                System.out.println("Ad fail to load:" + errorCode);
                shimmerView.stopShimmer();
                shimmerView.setVisibility(View.GONE);
                adView.setVisibility(View.GONE);
            }
        }).build();
        AdRequest.Builder adRequstBuilder = new AdRequest.Builder();
                adRequstBuilder.addTestDevice("7AF9BA1C3F6F58EED51C61E5D6131312");
        // The count of 1 requests a single ad.
        adLoader.loadAds(adRequstBuilder.build(),1);
    }

    /**
     * Every item is cast to Song, and its isPlaying flag picks the type.
     */
    @Override
    public int getItemViewType(int position) {
        // view type 1 is a native ad row
        return ((Song)getItem(position)).isPlaying() ? 1:0;
    }

    @Override
    public int getItemCount() {

                return items.size();

    }

    public Object getItem(int position) {
          return items.get(position);
    }

    public List<Song> getSongs() {
        return songs;
    }

    /**
     * Stores the list, then passes it to SongSorter.sortSongs with the saved sortType (-1 when
     * none is saved) before redrawing.
     */
    public void submitSortedSongs(List<Song> sortedSongs) {
        this.songs = sortedSongs;
        SongSorter.sortSongs(sortedSongs, prefs.getInt("sortType", -1));
        notifyDataSetChanged();
    }

    public void setSongs(List<Song> songs) {
        this.songs = songs;
        notifyDataSetChanged();
    }

    /**
     * Drops the image loader so later binds skip cover art, and ends the bus subscription so
     * events stop reaching this adapter.
     */
    public void release() {
        imageLoader = null;
        if(subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * Example: the artist "queen" gives "Q", while a null or empty artist gives an empty label.
     */
    @Override
    public String getSectionName(int position) {
        Song song = (Song) items.get(position);
        return song.getArtist() != null && !song.getArtist().isEmpty() ? song.getArtist().toUpperCase().substring(0, 1) : "";
    }
}
