/*
 * Runs music playback as an Android Service that wraps a shared PlaybackController and keeps the
 * system-facing pieces in step with it: a MediaSessionCompat, a media-style or custom-view
 * notification, two home-screen widget sizes, audio focus, phone-call state, headset and
 * noisy-audio broadcasts, and a shake detector. Commands come in through several paths:
 * onStartCommand (fed by the notification's PendingIntents), the media session callback, the
 * broadcast receivers, RxBus events, and bound clients calling the public methods. Bus events
 * drive updateWidgets, which rebuilds the notification, posts it under one fixed id and moves the
 * service into or out of the foreground. When the stored playingId is 0, next and previous
 * requests are posted as PositionEvent on EventBusHolder's bus instead of moving the local queue.
 * onCreate must run before any command because it injects the fields, configures the controller
 * and creates the session.
 */
package com.elmeno.app.musicplayer.player;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.api.LastFmApi;
import com.elmeno.app.musicplayer.core.imageloader.BitmapUtils;
import com.elmeno.app.musicplayer.core.imageloader.ImageLoadCallback;
import com.elmeno.app.musicplayer.core.imageloader.ImageLoader;
import com.elmeno.app.musicplayer.dashboard.DashboardMusicActivity;
import com.elmeno.app.musicplayer.dashboard.MusicLibrary;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.model.Album;
import com.elmeno.app.musicplayer.model.PlayerQueue;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.d.ShakeDetector;
import com.elmeno.app.musicplayer.utils.FileCache;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.ThemeUtils;
import com.elmeno.app.musicplayer.utils.models.EnabledEvent;
import com.elmeno.app.musicplayer.utils.models.EventBusHolder;
import com.elmeno.app.musicplayer.utils.models.PlaylistEntry;
import com.elmeno.app.musicplayer.utils.models.PlaylistEvent;
import com.elmeno.app.musicplayer.utils.models.PositionEvent;
import com.elmeno.app.musicplayer.utils.models.ResetEvent;
import com.elmeno.app.musicplayer.utils.models.SongListEvent;
import com.elmeno.app.musicplayer.utils.models.SongSelection;
import com.elmeno.library.common.theme.ThemeHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Focus callbacks only start after updateWidgets calls requestAudioFocus with this service as
 * listener, which happens on a refresh while music is playing.
 */
public class PlayerService extends Service implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Set true at the end of onCreate and false in onDestroy, so other classes can read whether an
     * instance is alive; it is a boxed Boolean, so reading it unboxes the value.
     */
    public static Boolean isRunning = false;

    /**
     * Returned from every onBind; clients cast it to PlayerBinder and call getService to reach
     * this instance.
     */
    private final Binder binder = new PlayerBinder();
    /**
     * One channel id serves the channel created on Android O and later and both notification
     * builders, so every notification here lands in that low-importance channel.
     */
    String channelId = "music_not";

    @Inject
    FileCache utils;
    @Inject
    RxBus eventBus;
    /**
     * Not injected: onCreate fills it from PlaybackController.getInstance(), so every service
     * instance drives the same controller, and most public methods here forward to it.
     */
    PlaybackController playbackController;
    @Inject
    DaoSession songDatabase;
    @Inject
    MusicLibrary dashboard;
    @Inject
    MusicPlayerApplication application;
    @Inject
    SharedPreferences preferences;
    @Inject
    LastFmApi lastFmApi;
    /**
     * Set only when onAudioFocusChange pauses playback, so a later focus gain resumes only what
     * the loss paused; the noisy-audio broadcast clears it.
     */
    private boolean pausedByFocusLoss;
    /**
     * Set when a ringing call pauses playback and cleared when the idle state resumes it, so a
     * pause the user made before the call is left alone.
     */
    private boolean pausedByCall;

    private MediaSessionCompat mediaSession;

    @Inject
    ImageLoader imageLoader;

    private AudioManager audioManager;
    private TelephonyManager telephonyManager;
    private NotificationManagerCompat compatNotificationManager;

    /**
     * Null until initDecodeOptions runs at the end of onCreate; updateMetadata checks for null and
     * leaves the fallback art out until then.
     */
    private BitmapFactory.Options decodeOptions;

    /**
     * Created in initSensors and registered with the accelerometer; onDestroy unregisters it
     * through sensorManager.
     */
    private ShakeDetector shakeDetector;
    private SensorManager sensorManager;

    // Tag for the media session
    public final String tag = PlayerService.class.getSimpleName();

    /**
     * Registered twice in onCreate, once for wired headset plugs and once for Bluetooth headset
     * connection changes; the single unregisterReceiver in onDestroy drops both filters.
     */
    private HeadsetDisconnectReceiver headsetDisconnectReceiver;

    /**
     * Kept so onDestroy can unsubscribe from the RxBus stream and stop event callbacks into a
     * destroyed service.
     */
    private Subscription eventSubscription;


    /**
     * Local binder: getService returns the service object itself, so it is only usable by clients
     * in the same process.
     */
    public class PlayerBinder extends Binder {
        public PlayerService getService() {
            return PlayerService.this;
        }
    }

    /**
     * Trace: music plays and a call rings, so pausedByCall becomes true and playback pauses;
     * answering moves to off-hook, which is ignored; hanging up moves to idle, where the flag is
     * set and nothing plays, so the flag is cleared and play resumes. If the user paused before
     * the ring, the flag stays false and idle does nothing.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {

                // Pause playback while the phone is ringing
                if (PlayerService.this.isPlaying()) {
                    PlayerService.this.pausedByCall = true;
                    PlayerService.this.pause();
                }

            } else if (state == TelephonyManager.CALL_STATE_IDLE) {

                // Resume playback only if playback was paused due to an incoming phone call
                if (!PlayerService.this.isPlaying() && PlayerService.this.pausedByCall) {
                    PlayerService.this.pausedByCall = false;
                    PlayerService.this.play();
                }

            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    /**
     * Created again by each registerReceivers call; the media session callback forwards raw button
     * intents to it.
     */
    private MediaButtonReceiver mediaButtonReceiver = null;
    private PlayerActionReceiver actionReceiver = null;

    /**
     * Creates the media session first, then registers both receivers with one shared filter of
     * noisy-audio and player actions. The null check on actionReceiver keeps a second call from
     * registering the receivers again, while the session and mediaButtonReceiver are created anew
     * on every call.
     */
    private void registerReceivers() {
        initMediaSession();
        this.mediaButtonReceiver = new MediaButtonReceiver();

        if (this.actionReceiver == null) {
            this.actionReceiver = new PlayerActionReceiver();
            this.actionReceiver.service = this;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            intentFilter.addAction("com.elmeno.app.musicplayer.player.PLAY_PREVIOUS");
            intentFilter.addAction("com.elmeno.app.musicplayer.player.PAUSE_ACTION");
            intentFilter.addAction("com.elmeno.app.musicplayer.player.PLAY_ACTION");
            intentFilter.addAction("com.elmeno.app.musicplayer.player.PLAY_TOGGLE");
            intentFilter.addAction("com.elmeno.app.musicplayer.player.PLAY_NEXT");
            registerReceiver(this.actionReceiver, intentFilter);
            // The same filter goes to both receivers, so each matching broadcast reaches both of
            // them.
            registerReceiver(this.mediaButtonReceiver, intentFilter);

        }
    }

    /**
     * Builds the media session used by system and headset controls and by the MediaStyle
     * notification, routing its transport callbacks into this service's play, pause, skip and stop
     * methods.
     */
    public void initMediaSession() {
        this.mediaSession = new MediaSessionCompat(this, this.tag);

        this.mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onSeekTo(long pos) {

            }

            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                // The raw intent is handed to the receiver with the service as context, and true
                // is returned so the session treats the key as handled and does not dispatch it to
                // onPlay or onPause itself.
                if (mediaButtonReceiver != null) {
                    mediaButtonReceiver.onReceive(PlayerService.this, mediaButtonEvent);
                }
                return true;
            }

            @Override
            public void onPlay() {
                PlayerService.this.play();
            }

            @Override
            public void onPause() {
                PlayerService.this.pause();
            }

            @Override
            public void onSkipToNext() {
                // With playingId 0 the skip goes out as a PositionEvent with true for forward and
                // the saved songindex, which is -1 when none is stored; otherwise the local queue
                // advances.
                if (preferences.getInt("playingId", -1) == 0) {
                    EventBusHolder.getEventBus().post(new PositionEvent(true, preferences.getInt("songindex", -1)));
                } else {
                    PlayerService.this.playNext();
                }
            }

            @Override
            public void onSkipToPrevious() {
                // Same split as onSkipToNext, with false marking a backward move.
                if (preferences.getInt("playingId", -1) == 0) {
                    EventBusHolder.getEventBus().post(new PositionEvent(false, preferences.getInt("songindex", -1)));
                } else {
                    PlayerService.this.playPrevious();
                }
            }

            @Override
            public void onStop() {
                // A session stop ends the whole service; onDestroy then releases the player and
                // this session.
                PlayerService.this.stopSelf();
            }
        });

        // These flags let the session receive media buttons and transport controls on older
        // platforms.
        this.mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        ComponentName receiver = new ComponentName(this.getApplicationContext(), MediaButtonReceiver.class);
        Intent it = new Intent(Intent.ACTION_MEDIA_BUTTON);
        it.setComponent(receiver);
        // Request code 0 with FLAG_UPDATE_CURRENT means each call updates the same PendingIntent
        // for the explicit MediaButtonReceiver component instead of creating another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, it, PendingIntent.FLAG_UPDATE_CURRENT);
        this.mediaSession.setMediaButtonReceiver(pendingIntent);
        this.mediaSession.setActive(true);
    }

    /**
     * Publishes a playback state with a fixed action set and a playing or paused status, then
     * refreshes metadata with the given art. The position is reported as unknown at speed 1.0, so
     * controllers get no progress from the session. If reading the controller throws, setState is
     * skipped and the builder's default state is published instead.
     */
    private void updateMediaState(Bitmap albumArt) {
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder();
        stateBuilder.setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE |
                PlaybackStateCompat.ACTION_PLAY |
                PlaybackStateCompat.ACTION_PAUSE |
                PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS);

        int state;
        try {

            if (!this.playbackController.isPlaying()) {
                state = PlaybackStateCompat.STATE_PAUSED;
            } else {
                state = PlaybackStateCompat.STATE_PLAYING;
            }
            stateBuilder.setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.mediaSession.setPlaybackState(stateBuilder.build());

        this.mediaSession.setSessionActivity(buildPendingIntent("com.elmeno.app.musicplayer.player.OPEN_APP_ACTION"));
        this.mediaSession.setActive(true);
        updateMetadata(albumArt);
    }

    /**
     * Builds session metadata from the current song; with no song nothing is sent and the previous
     * metadata stays. Null art is replaced by lock_img decoded with decodeOptions. The art is
     * attached only when isShowPhotoLockScreen is true, which is also the value used when the
     * preference is unset.
     */
    public void updateMetadata(Bitmap albumArt) {
        Song track = getCurrentSong();

        if (track != null) {

            if (albumArt == null) {
                if (this.decodeOptions != null) {
                    albumArt = BitmapFactory.decodeResource(getResources(), R.drawable.lock_img, this.decodeOptions);
                }
            }
            MediaMetadataCompat.Builder metaData = new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, track.getArtist())
                    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, track.getAlbum())
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, track.getTitle())
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, track.getDuration());


            if (preferences.getBoolean("isShowPhotoLockScreen", true)) {
                metaData.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, albumArt);
            }

            this.mediaSession.setMetadata(metaData.build());
        }
    }

    /**
     * Order matters: injection comes first because the later steps read injected fields such as
     * eventBus, songDatabase, application and preferences, and the controller gets its bus and
     * database before init. registerReceivers creates the media session that updateMediaState and
     * buildNotification use. initDecodeOptions runs last, so any metadata pushed earlier has no
     * fallback art.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        MusicPlayerApplication.getAppComponent().inject(this);
        this.playbackController = PlaybackController.getInstance();
        this.playbackController.setEventBus(this.eventBus);
        this.playbackController.setDatabase(this.songDatabase);
        this.playbackController.init(this.application);

        this.compatNotificationManager = NotificationManagerCompat.from(this);
        this.audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        this.telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        subscribeEvents();
        // An explicit MediaButtonReceiver component for the legacy AudioManager registration;
        // onDestroy unregisters an equal ComponentName under the same ThemeHelper check.
        ComponentName receiver = new ComponentName(getPackageName(), MediaButtonReceiver.class.getName());
        Intent it = new Intent(Intent.ACTION_MEDIA_BUTTON);
        it.setComponent(receiver);

        ComponentName mRemoteController = new ComponentName(getPackageName(), MediaButtonReceiver.class.getName());
        it.setComponent(mRemoteController);

        if (ThemeHelper.isSupported()) {
            this.audioManager.registerMediaButtonEventReceiver(mRemoteController);
        }

        initSensors();
        registerReceivers();
        headsetDisconnectReceiver = new HeadsetDisconnectReceiver();
        IntentFilter receiverFilter = new IntentFilter(AudioManager.ACTION_HEADSET_PLUG);
        IntentFilter receiverF = new IntentFilter("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        registerReceiver(headsetDisconnectReceiver, receiverFilter);
        registerReceiver(headsetDisconnectReceiver, receiverF);

        isRunning = true;
        initDecodeOptions();
    }

    /**
     * Hooks a ShakeDetector to the accelerometer at UI rate. Each reported shake while music plays
     * acts like a next press: a local playNext, or a forward PositionEvent when playingId is 0.
     * Shakes while paused are ignored, and the count passed in is only printed.
     */
    private void initSensors() {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shakeDetector = new ShakeDetector(preferences, getApplicationContext());
        shakeDetector.setListener(new ShakeDetector.OnShakeListener() {
            @Override
            public void onShake(int count) {
                System.out.println("Shake count:" + count);
                if (isPlaying()) {

                    if (preferences.getInt("playingId", -1) != 0) {
                        playNext();
                    } else {
                        EventBusHolder.getEventBus().post(new PositionEvent
                                (true, preferences.getInt("songindex", -1)));
                    }

                }
            }
        });
        sensorManager.registerListener(shakeDetector, accelerometer, SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * Prepares reusable options for decoding lock_img at about half the longer screen side. The
     * first decode only reads bounds into outWidth and outHeight, which feed
     * BitmapUtils.calculateInSampleSize with the target size. Example: a 1080 x 1920 display gives
     * 1920, halved to 960, so the sample size is chosen for a 960 x 960 target. Bounds mode is
     * then turned off and the output made mutable, so later decodes return real, mutable bitmaps.
     */
    private void initDecodeOptions() {
        this.decodeOptions = new BitmapFactory.Options();
        this.decodeOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.lock_img, this.decodeOptions);

        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) this.application.getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        // Takes the longer side; on a square screen both sides are equal and the width is used.
        int size = metrics.heightPixels <= metrics.widthPixels ? metrics.widthPixels : metrics.heightPixels;
        size = size / 2;
        this.decodeOptions.inSampleSize = BitmapUtils.calculateInSampleSize(this.decodeOptions, size, size);
        this.decodeOptions.inJustDecodeBounds = false;
        this.decodeOptions.inMutable = true;
    }

    /**
     * Maps bus events to actions: song selection and enable events refresh the widgets and
     * notification, playlist events start a queue, reset events pause, and song list events
     * replace the controller's playlist without starting playback. Event types not listed are
     * ignored.
     */
    private void subscribeEvents() {
        eventSubscription = eventBus.observe().subscribe(new Action1<Object>() {
            @Override
            public void call(Object event) {
                if (event instanceof SongSelection) {
                    // A newly selected song is shown as playing, so the button gets the pause
                    // icon.
                    updateWidgets(R.drawable.ic_pause_black_24dp);
                } else if (event instanceof EnabledEvent) {
                    if (((EnabledEvent) event).enabled) {
                        updateWidgets(R.drawable.ic_pause_black_24dp);
                    } else {
                        // ic_gender is the icon used for the play state here and in
                        // addPlayToggleAction.
                        updateWidgets(R.drawable.ic_gender);
                    }
                } else if (event instanceof PlaylistEvent) {
                    PlayerService.this.playSongs(((PlaylistEvent) event).getPlaylist(), ((PlaylistEvent) event).getEnabled());
                } else if (event instanceof ResetEvent) {
                    if (isPlaying()) {
                        pause();
                    }
                } else if (event instanceof SongListEvent) {
                    playbackController.setPlaylist(((SongListEvent) event).getSongs());
                }
            }
        });
    }

    /**
     * Starts a queue at a random index with shuffle on, or at index 0 with shuffle off, then
     * announces the queue and the controller's current song through a PlaylistEntry. An empty
     * queue only shows a toast and leaves playback and the shuffle setting unchanged.
     */
    private void playSongs(PlayerQueue queue, boolean shuffle) {
        if (queue.getSongs().size() == 0) {
            Toast.makeText(this.application, R.string.no_songs_found, Toast.LENGTH_SHORT).show();
        } else {
            // Shuffle is set before playPlaylist, so the controller already has the requested mode
            // when the queue starts.
            setShuffle(shuffle);

            if (shuffle) {
                Random rand = new Random();
                int size = queue.getSongs().size();
                // Size is at least 1 here because an empty queue returned above, so nextInt never
                // gets 0. For 5 songs the start index is 0 to 4; a single song always starts at 0.
                int index = rand.nextInt(size);
                this.playbackController.playPlaylist(queue, index);
                // getCurrentSong is read after playPlaylist, so the entry carries the song the
                // controller actually started.
                this.eventBus.send(new PlaylistEntry(queue, this.playbackController.getCurrentSong()));
            } else {
                this.playbackController.playPlaylist(queue, 0);
                this.eventBus.send(new PlaylistEntry(queue, this.playbackController.getCurrentSong()));
            }
        }
    }

    /**
     * Uses the same id 1938 that updateWidgets, applyAlbumArt and startForeground use for the
     * playback notification.
     */
    public void cancelNotification() {
        this.compatNotificationManager.cancel(1938);
    }

    /**
     * When the activity connects, this is called in order to get the PlayerService instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * When the activity finishes and nothing is playing, this stops listening for call state changes.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true tells the system to call onRebind rather than onBind when a client binds
        // again. When nothing plays, the listener field is set to null after unregistering;
        // updateWidgets and onDestroy check that field, so later calls skip call-state listening
        // for this instance.
        if (this.isPlaying()) {
            return this.isPlaying();
        } else {
            if (telephonyManager != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                phoneStateListener = null;
            }

            return super.onUnbind(intent);
        }
    }

    /**
     * Starts the service, and handles all music commands.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing storage read permission (0 is PERMISSION_GRANTED) makes the
        // call do nothing. Every path returns START_NOT_STICKY, so the system does not recreate
        // the service after killing it.
        if (intent == null
                || (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) != 0)
            return Service.START_NOT_STICKY;

        String action = intent.getAction();
        if ("com.elmeno.app.musicplayer.player.PLAY_TOGGLE".equals(action)) {
            if (isPlaying()) {
                pause();
            } else {
                // With playingId 0 the toggle restarts the stored stream: url, title and id are
                // empty strings and the index is -1 when not saved, and playRadio receives them
                // unchanged.
                if (preferences.getInt("playingId", -1) == 0) {
                    if (playbackController.isPlaying())
                        pause();
                    String url = preferences.getString("songuri", "");
                    String songTitle = preferences.getString("songtitle", "");
                    String songid = preferences.getString("songid", "");
                    int trackNumber = preferences.getInt("songindex", -1);
                    playRadio(url, songTitle, songid, trackNumber);
                } else
                    play();
            }
        } else if ("com.elmeno.app.musicplayer.player.PLAY_NEXT".equals(action)) {
            System.out.println("Playing Id: " + preferences.getInt("playingId", -1));
            if (preferences.getInt("playingId", -1) == 0) {
                EventBusHolder.getEventBus().post(new PositionEvent(true, preferences.getInt("songindex", -1)));
            } else {
                playNext();
            }
        } else if ("com.elmeno.app.musicplayer.player.PLAY_PREVIOUS".equals(action)) {
            if (preferences.getInt("playingId", -1) == 0) {
                EventBusHolder.getEventBus().post(new PositionEvent(false, preferences.getInt("songindex", -1)));
            } else {
                playPrevious();
            }
        } else if ("com.elmeno.app.musicplayer.player.PAUSE_ACTION".equals(action)) {
            pause();
        } else if ("com.elmeno.app.musicplayer.player.PLAY_ACTION".equals(action)) {
            play();
        } else if ("com.elmeno.app.musicplayer.player.STOP".equals(action)) {
            // Pauses, removes the foreground notification and stops; onDestroy does the remaining
            // cleanup.
            if (isPlaying())
                pause();
            stopForeground(true);
            stopSelf();
        } else if ("com.elmeno.app.musicplayer.player.PLAY_INDEX".equals(action)) {
            // -1 is both the default and the value that is skipped, so an intent without the index
            // extra does nothing.
            int trackNumber = intent.getIntExtra("com.elmeno.app.musicplayer.player.index", -1);
            if (trackNumber != -1) {
                playIndex(trackNumber);
            }
        } else if ("com.elmeno.app.musicplayer.player.EXIT_ACTION".equals(action)) {

            // EXIT_ACTION is the notification's delete intent, so dismissing the notification
            // stops the service only when no client is bound; with a bound UI the service keeps
            // running.
            if (!PlayerServiceConnector.isBound()) {
                stopForeground(true);
                stopSelf();
            }
        } else if ("com.elmeno.app.musicplayer.player.UNPLUGGED".equals(action)) {
            // Pauses only; unlike the noisy-audio broadcast it leaves pausedByFocusLoss as it is.
            if (isPlaying()) {
                pause();
            }
        } else if ("com.elmeno.app.musicplayer.player.OPEN_SHARE_ACTION".equals(action)) {
            Intent notIntent = new Intent(this, DashboardMusicActivity.class);
            notIntent.putExtra("isShare", true);
            // A service context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is required to
            // start the activity from here.
            notIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(notIntent);
        }

        return Service.START_NOT_STICKY;
    }

    /**
     * Refreshes the play button of both widget sizes (a partial update keeps the song and the
     * buttons' intents) and the notification. The service only goes foreground and takes
     * audio focus when a notification exists and playback is running.
     */
    public void updateWidgets(int buttonIcon) {
        // getAppWidgetIds yields an empty array when no widget of that size is placed, and the
        // update then changes nothing.
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
        RemoteViews mainView = new RemoteViews(getPackageName(), R.layout.player_widget);
        ComponentName myWidget = new ComponentName(this, PlayerWidget.class);
        mainView.setImageViewResource(R.id.widget_play, buttonIcon);
        widgetManager.partiallyUpdateAppWidget(widgetManager.getAppWidgetIds(myWidget), mainView);

        RemoteViews smallWidgetView = new RemoteViews(getPackageName(), R.layout.player_widget_small);
        ComponentName smallWidget = new ComponentName(this, PlayerWidgetSmall.class);
        smallWidgetView.setImageViewResource(R.id.widget_play, buttonIcon);
        widgetManager.partiallyUpdateAppWidget(widgetManager.getAppWidgetIds(smallWidget), smallWidgetView);

        Notification notification;
        // Below API 21 the custom RemoteViews notification is used, and it is null without a
        // current song. From API 21 on, the MediaStyle notification is built, with preference text
        // standing in when no song is loaded.
        if (Build.VERSION.SDK_INT < 21) {
            notification = createLegacyNotification();
        } else {
            notification = buildNotification(null);
        }

        if (notification != null) {
            this.compatNotificationManager.notify(1938, notification);
        }

        // Audio focus is requested on every refresh while music plays, with this service as
        // listener. Call-state listening is turned on again here as long as the listener field has
        // not been set to null.
        if (notification != null && isPlaying()) {
            startForeground(1938, notification);

            this.audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (telephonyManager != null && phoneStateListener != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }

        } else {
            stopForeground(false);
           /* If flags has FLAG_REMOVE_NOTIFICATION, this method will behave like stopForeground(true).
            Otherwise the notification will be left displayed but removed from the foreground priority list
            so it can be killed if more memory is needed. In this case the service must later be stopped for its process*/
        }
    }

    /**
     * This method and the short ones after it forward to the shared PlaybackController, so their
     * results and edge cases are the controller's.
     */
    public boolean play() {
        return this.playbackController.playCurrent();
    }

    /**
     * Streams a URI instead of a library song; onStartCommand feeds it values saved in
     * preferences.
     */
    public void playRadio(String uri, String title, String songId, int index) {
        this.playbackController.playRadio(uri, title, songId, index);
    }

    public boolean playIndex(int index) {
        return this.playbackController.playAt(index);
    }

    public boolean playTrack(Song track) {
        return this.playbackController.playSong(track);
    }

    public boolean playQueue(PlayerQueue queue, int trackNumber) {
        return this.playbackController.playPlaylist(queue, trackNumber);
    }

    /**
     * If the controller cannot move back, playCurrent runs on the present song instead, and false
     * is still returned to the caller.
     */
    public boolean playPrevious() {
        boolean value = playbackController.playPrevious();

        if (!value) {
            playbackController.playCurrent();
        }

        return value;
    }

    /**
     * Mirrors playPrevious: a failed move forward falls back to playCurrent, and the false result
     * is passed on.
     */
    public boolean playNext() {
        boolean value = playbackController.playNext();

        if (!value) {
            playbackController.playCurrent();
        }

        return value;
    }

    public boolean isPlaying() {
        return this.playbackController.isPlaying();
    }

    public boolean seekForward() {
        return this.playbackController.seekForward();
    }

    public boolean seekBackward() {
        return this.playbackController.seekBackward();
    }

    /**
     * Uses pauseAndSave, while the audio focus handler calls the controller's plain pause
     * directly.
     */
    public void pause() {
        this.playbackController.pauseAndSave();
    }

    public void enqueue(Song track) {
        this.playbackController.enqueueSong(track);
    }

    public int getPlaybackPosition() {
        return this.playbackController.getPosition();
    }

    public Song getCurrentSong() {
        return this.playbackController.getCurrentSong();
    }

    public List<Song> getQueue() {
        return this.playbackController.getPlaylist();
    }

    public boolean seekTo(int positionMs, int durationMs) {
        return this.playbackController.seekTo(positionMs, durationMs);
    }

    public int getRepeatMode() {
        return this.playbackController.getPlayMode();
    }

    public void setRepeatMode(int mode) {
        this.playbackController.setPlayMode(mode);
    }

    public boolean isShuffling() {
        return this.playbackController.isShuffle();
    }

    public void setShuffle(boolean shuffling) {
        this.playbackController.setShuffle(shuffling);
    }

    public void releasePlayer() {
        this.playbackController.release();
    }

    public int getAudioSessionId() {
        return this.playbackController.getAudioSessionId();
    }

    public int getQueuePosition() {
        return this.playbackController.getQueuePosition();
    }

    public void keepOnlyCurrentSong() {
        this.playbackController.keepOnlyCurrentSong();
    }

    public void setQueue(List<Song> tracks) {
        this.playbackController.replaceQueue(tracks);
    }

    @Override
    public void onDestroy() {


        // Leaves the foreground and releases the player first, then detaches the bus, phone
        // listener, receivers, sensor, legacy media button registration and session. Receiver
        // unregistration is wrapped because unregisterReceiver throws IllegalArgumentException for
        // a receiver that is not registered.
        stopForeground(true);
        releasePlayer();
        if (eventSubscription != null) {
            eventSubscription.unsubscribe();
            eventSubscription = null;
        }
        if (telephonyManager != null && phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
        }

        if (this.actionReceiver != null) {
            try {
                unregisterReceiver(this.actionReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.actionReceiver = null;
        }
        if (this.mediaButtonReceiver != null) {
            try {
                unregisterReceiver(this.mediaButtonReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.mediaButtonReceiver = null;
        }

        if (this.sensorManager != null) {
            this.sensorManager.unregisterListener(shakeDetector);
        }

        if (this.audioManager != null && ThemeHelper.isSupported()) {
            this.audioManager.unregisterMediaButtonEventReceiver(new ComponentName(getPackageName(), MediaButtonReceiver.class.getName()));
        }

        if (this.mediaSession != null) {
            // The callback is cleared before release, so no late transport command calls into the
            // destroyed service.
            this.mediaSession.setCallback((MediaSessionCompat.Callback) null);
            this.mediaSession.release();
            this.mediaSession = null;
        }

        isRunning = false;
        unregisterReceiver(headsetDisconnectReceiver);
        super.onDestroy();

    }

    /**
     * Overrides Context.stopService, so a stop request made through this service's own context
     * first drops foreground status.
     */
    @Override
    public boolean stopService(Intent name) {
        stopForeground(true);
        return super.stopService(name);
    }

    /**
     * The icon and label show what a tap will do: play while paused, pause while playing. The tap
     * sends PLAY_TOGGLE to onStartCommand, which checks the playing state again when it arrives.
     */
    private void addPlayToggleAction(NotificationCompat.Builder builder) {
        PendingIntent pendingIntent = buildPendingIntent("com.elmeno.app.musicplayer.player.PLAY_TOGGLE");
        String label;
        int iconId;
        if (!isPlaying()) {
            label = getString(R.string.play);
            iconId = R.drawable.ic_gender;
        } else {
            label = getString(R.string.pause);
            iconId = R.drawable.ic_pause_black_24dp;
        }
        builder.addAction(new NotificationCompat.Action(iconId, label, pendingIntent));
    }

    /**
     * Builds the Android 5+ media notification. The order of the actions sets their compact-view
     * indices: previous is 0, toggle is 1 and next is 2, so setShowActionsInCompactView(0, 1, 2)
     * keeps all three when collapsed. The notification is returned with the no_album placeholder
     * art; applyAlbumArt later posts a rebuilt copy once real art loads.
     */
    public Notification buildNotification(Song track) {
        int appIcon = R.drawable.ic_launcher_black;
        if (getCurrentSong() != null && getCurrentSong().getTitle() != null && getCurrentSong().getAlbum() == null) {
        }

        // Android O and later need a notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists with the same values has no further effect,
            // so repeating it on each build leaves the channel as it is.
            final NotificationChannel chan = new NotificationChannel(channelId, "Playback", NotificationManager.IMPORTANCE_LOW);
            NotificationManager service = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (service != null) {
                service.createNotificationChannel(chan);
            }
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);

        //adds the previous icon
        notificationBuilder.addAction(R.drawable.ic_fast_rewind_black_24dp, getString(R.string.rewind), buildPendingIntent("com.elmeno.app.musicplayer.player.PLAY_PREVIOUS"));

        //add the play/pause icon, depending on whether music is playing or  not
        addPlayToggleAction(notificationBuilder);

        //adds the next
        notificationBuilder.addAction(R.drawable.ic_fast_forward_black_24dp, getString(R.string.next), buildPendingIntent("com.elmeno.app.musicplayer.player.PLAY_NEXT"));

        Bitmap notificationAlbumArt = BitmapFactory.decodeResource(getResources(), R.drawable.no_album);


        Intent nIntent = new Intent(this, DashboardMusicActivity.class);
        nIntent.putExtra("openIntent", true);
        // The small icon is the dark launcher icon when the stored app_theme equals the dark_theme
        // string; theme_go is used when nothing is stored.
        String theme = this.preferences.getString("app_theme", getString(R.string.theme_go));
        String darkTheme = getString(R.string.dark_theme);
        //The PendingIntent class is used in the notification. This is responsible for bringing the user back to the user interface when the notification is clicked on.

        PendingIntent clickIntent = PendingIntent.getActivity(this, 0, nIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Without a loaded song, the title and artist come from the songtitle and songartist
        // preferences, which are empty when unset; otherwise they come from the song. Both
        // branches attach EXIT_ACTION as the delete intent.
        if (getCurrentSong() == null) {
            android.support.v4.media.app.NotificationCompat.MediaStyle mediaStyle = new android.support.v4.media.app.NotificationCompat.MediaStyle()
                    .setMediaSession(this.mediaSession.getSessionToken()).setShowActionsInCompactView(0, 1, 2);
            notificationBuilder.setStyle(mediaStyle).setContentIntent(clickIntent).setAutoCancel(true)
                    .setColor(ThemeUtils.getThemeColor(R.attr.colorPrimary, getApplicationContext()))
                    .setSmallIcon(theme.equals(darkTheme) ? R.drawable.ic_launcher_dark : R.drawable.ic_launcher_black)

                    .setVisibility(Notification.VISIBILITY_PUBLIC).setUsesChronometer(true)
                    .setContentTitle(preferences.getString("songtitle", ""))
                    .setContentText(preferences.getString("songartist", ""))
                    .setOngoing(isPlaying()).setPriority(Notification.PRIORITY_MAX).setOnlyAlertOnce(true)
                    .setDeleteIntent(buildPendingIntent("com.elmeno.app.musicplayer.player.EXIT_ACTION")).setLargeIcon(notificationAlbumArt);
        } else {
            android.support.v4.media.app.NotificationCompat.MediaStyle mediaStyle = new android.support.v4.media.app.NotificationCompat.MediaStyle()
                    .setMediaSession(this.mediaSession.getSessionToken()).setShowActionsInCompactView(0, 1, 2);
            notificationBuilder.setStyle(mediaStyle).setContentIntent(clickIntent).setAutoCancel(true)
                    .setColor(ThemeUtils.getThemeColor(R.attr.colorPrimary, getApplicationContext()))
                    .setSmallIcon(theme.equals(darkTheme) ? R.drawable.ic_launcher_dark : appIcon)
                    .setVisibility(Notification.VISIBILITY_PUBLIC).setUsesChronometer(true).setContentTitle(getCurrentSong().getTitle())
                    .setContentText(getCurrentSong().getArtist())
                    .setOngoing(isPlaying()).setPriority(Notification.PRIORITY_MAX).setOnlyAlertOnce(true)
                    .setDeleteIntent(buildPendingIntent("com.elmeno.app.musicplayer.player.EXIT_ACTION")).setLargeIcon(notificationAlbumArt);
        }

        //set the progress depending on the playback state
        applyProgress(notificationBuilder);

        //if album art is available, use it instead of showing default one
        applyAlbumArt(notificationBuilder);

        return notificationBuilder.build();

    }


    /**
     * Makes the chronometer count from the song start by setting the notification time to now
     * minus the position. Example: 45,000 ms into a track, the time is now minus 45 seconds, so
     * the chronometer reads 0:45 and keeps ticking. When paused, or with a negative position, the
     * time and chronometer are hidden. The ongoing flag follows playback, so a paused notification
     * can be swiped away.
     */
    private void applyProgress(NotificationCompat.Builder n) {
        if (isPlaying() && playbackController.getPosition() >= 0) {
            n.setWhen(System.currentTimeMillis() - playbackController.getPosition()).setShowWhen(true).setUsesChronometer(true);
        } else {
            n.setWhen(0L).setShowWhen(false).setUsesChronometer(false);
        }
        n.setOngoing(isPlaying());
    }

    /**
     * Loads art for the current song's path asynchronously. When loading finishes, it posts a
     * rebuilt notification under the same id, replacing the placeholder one. A song without a path
     * keeps the placeholder, and the trailing 3 is passed to the image loader unchanged.
     */
    private void applyAlbumArt(NotificationCompat.Builder notificationBuilder) {
        if (getCurrentSong() != null) {
            Song track = getCurrentSong();
            if (track.getPath() != null) {
                imageLoader.loadBitmap(track.getPath(), new ImageLoadCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        if (bitmap != null) {

                            // The notification icon keeps 40% of each side, so 500 x 500 becomes
                            // 200 x 200. The session gets the full bitmap if it is under 700,000
                            // bytes, otherwise a smaller copy from scaleBitmap.
                            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 0.4),
                                    (int) (bitmap.getHeight() * 0.4), true);
                            notificationBuilder.setLargeIcon(scaledBitmap);
                            if(getBitmapBytes(bitmap)<700000)
                            updateMediaState(bitmap);
                            else
                            {
                                Bitmap smallerBitmap=scaleBitmap(bitmap);
                                updateMediaState(smallerBitmap);
                            }
                        }

                        // Runs even when the loaded bitmap is null, posting the notification with
                        // its placeholder icon.
                        compatNotificationManager.notify(1938, notificationBuilder.build());

                    }

                    @Override
                    public void onLoadFailed(String album) {
                        // On failure lock_img stands in for both, scaled the same way for the
                        // icon; this path updates the session but does not post the notification
                        // again.
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                                R.drawable.lock_img);
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 0.4),
                                (int) (bitmap.getHeight() * 0.4), true);
                        notificationBuilder.setLargeIcon(scaledBitmap);
                        updateMediaState(bitmap);
                    }
                }, track, 3);
            }
        }
    }

    /**
     * Builds the pre-Lollipop notification from custom collapsed and expanded RemoteViews. It
     * returns null when no song is loaded, which updateWidgets treats as no notification and no
     * foreground state.
     */
    private Notification createLegacyNotification() {
        Notification notification = null;
        if (getCurrentSong() == null) {
            return null;
        }


        /**
         * On tap it will launch the main application activity
         */
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, DashboardMusicActivity.class), 0);


        // Creates the notification with custom views for the current track.
        notification = new NotificationCompat.Builder(this, channelId).setAutoCancel(true)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setSmallIcon(R.drawable.ic_launcher_splash).setWhen(System.currentTimeMillis())
                .setContentTitle(getString(R.string.app_name)).setContentIntent(pendingIntent)
                .setOnlyAlertOnce(true).setContent(createCollapsedNotificationViews())
                .setDeleteIntent(buildPendingIntent("com.elmeno.app.musicplayer.player.EXIT_ACTION")).setPriority(Notification.PRIORITY_MAX)
                .setCustomBigContentView(createExpandedNotificationViews()).setOngoing(isPlaying()).build();

        return notification;
    }

    /**
     * The expanded and collapsed builders differ only in layout; both get the same buttons and
     * text.
     */
    private RemoteViews createExpandedNotificationViews() {
        RemoteViews remoteViews;

        remoteViews = new RemoteViews(getPackageName(), R.layout.remote_view_notification);
        bindRemoteViewsButtons(remoteViews);
        bindRemoteViewsText(remoteViews);

        return remoteViews;
    }

    private RemoteViews createCollapsedNotificationViews() {
        RemoteViews remoteViews;
        remoteViews = new RemoteViews(getPackageName(), R.layout.remote_view_notification_small);
        bindRemoteViewsButtons(remoteViews);
        bindRemoteViewsText(remoteViews);


        return remoteViews;
    }

    /**
     * Fills in the title, artist and play icon and starts art loading. For an unknown-artist track
     * it derives a name from the title: a leading number, one of '.', '|' or '-', and a space are
     * stripped, then the text before the first '-' is kept. Example: "03. Song - Artist" matches,
     * group 1 is "Song - Artist", and the name becomes "Song ". A title that does not match is
     * split as it is, so "Intro" stays "Intro".
     */
    private void bindRemoteViewsText(RemoteViews remoteViews) {
        if (remoteViews == null) {
            return;
        }

        Song track = this.playbackController.getCurrentSong();
        if (track != null) {
            String albumName = track.getArtist();
            remoteViews.setTextViewText(R.id.text_view_name, track.getTitle());
            remoteViews.setTextViewText(R.id.text_view_artist, track.getArtist());
            // The cleanup only runs when the artist text equals the unknown_artist string.
            if (application.getResources().getString(R.string.unknown_artist).equals(track.getArtist())) {
                Album album = new Album();
                album.setName(track.getArtist());
                // The possessive \d*+ takes all leading digits without backtracking and also
                // allows none, so ". Song" matches with group "Song".
                String myString = "^\\d*+[.|-] (.*)";
                Pattern pattern = Pattern.compile(myString);
                Matcher matcher = pattern.matcher(track.getTitle());
                String matchFound = track.getTitle();
                if (matcher.find()) {
                    matchFound = matcher.group(1);
                }

                if (track.getArtist().equals(application.getResources().getString(R.string.unknown_artist)) || track.getArtist().equals("<unknown>")) {
                    albumName = matchFound.split("-")[0];

                }
            }
            this.loadAlbumArt(remoteViews, albumName);
        }
        // The toggle icon is set even when no song is loaded, following the controller's state.
        remoteViews.setImageViewResource(R.id.image_view_play_toggle, isPlaying() ? R.drawable.ic_pause_black_24dp : R.drawable.ic_gender);
    }

    /**
     * Replaced on every loadAlbumArt call, so only the latest target is held.
     */
    private Target albumArtTarget;

    /**
     * Pushes a placeholder session state first, then loads the song's art. A loaded bitmap goes
     * straight to the target; a failed load asks Picasso for no_cover into the same target, so
     * both paths share one handler. The handler sizes art like applyAlbumArt: 40% sides for the
     * view, and the full bitmap or scaleBitmap output for the session. A Picasso failure leaves
     * the view unchanged.
     */
    private void loadAlbumArt(final RemoteViews remoteViews, String albumName) {
        updateMediaState(null);
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {


                if (bitmap != null) {
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 0.4),
                            (int) (bitmap.getHeight() * 0.4), true);
                    if (getBitmapBytes(bitmap) < 700000)
                        updateMediaState(bitmap);
                    else {
                        Bitmap smallerBitmap = scaleBitmap(bitmap);
                        updateMediaState(smallerBitmap);
                    }
                    remoteViews.setImageViewBitmap(R.id.image_view_album, scaledBitmap);
                }

            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        // Picasso holds its target weakly, so the field keeps it until it is called.
        albumArtTarget = target;


        imageLoader.loadBitmap(getCurrentSong().getPath(), new ImageLoadCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                // null is passed for LoadedFrom because the bitmap did not come through Picasso;
                // the handler does not read it.
                target.onBitmapLoaded(bitmap, null);
            }

            @Override
            public void onLoadFailed(String albumArt) {
                Picasso.with(getApplicationContext())
                        .load(R.drawable.no_cover)
                        .into(target);
            }
        }, getCurrentSong(), 3);

    }

    /**
     * Wires the custom notification's four buttons to service intents; close sends STOP, which
     * pauses, leaves the foreground and stops the service.
     */
    private void bindRemoteViewsButtons(RemoteViews remoteViews) {
        remoteViews.setImageViewResource(R.id.image_view_close, R.drawable.close);
        remoteViews.setImageViewResource(R.id.image_view_play_last, R.drawable.ic_fast_rewind_black_24dp);
        remoteViews.setImageViewResource(R.id.image_view_play_next, R.drawable.ic_fast_forward_black_24dp);

        remoteViews.setOnClickPendingIntent(R.id.image_view_close, buildPendingIntent("com.elmeno.app.musicplayer.player.STOP"));
        remoteViews.setOnClickPendingIntent(R.id.button_play_last, buildPendingIntent("com.elmeno.app.musicplayer.player.PLAY_PREVIOUS"));
        remoteViews.setOnClickPendingIntent(R.id.button_play_next, buildPendingIntent("com.elmeno.app.musicplayer.player.PLAY_NEXT"));
        remoteViews.setOnClickPendingIntent(R.id.button_play_toggle, buildPendingIntent("com.elmeno.app.musicplayer.player.PLAY_TOGGLE"));
    }

    /**
     * Creates a service PendingIntent, so taps reach onStartCommand rather than the broadcast
     * receivers. Setting the package makes the intent explicit to this app. All of these share
     * request code 0 and flags 0, yet they stay distinct because PendingIntent matching compares
     * the action.
     */
    private PendingIntent buildPendingIntent(String action) {
        return PendingIntent.getService(this, 0, new Intent(action).setPackage(getPackageName()), 0);
    }


    // Pauses on loss of audio focus and resumes on regaining it if the pause was caused by the loss
    @Override
    public void onAudioFocusChange(int focusChange) {
        // AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK and any other value fall to default and change
        // nothing, so playback keeps going on a duck request.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (isPlaying()) {
                    // Pauses through the controller directly instead of through the service's
                    // pause, which would call pauseAndSave.
                    playbackController.pause();
                    pausedByFocusLoss = true;
                }
                break;

            case AudioManager.AUDIOFOCUS_GAIN:
                if (!isPlaying() && pausedByFocusLoss) {
                    playbackController.playCurrent();
                    pausedByFocusLoss = false;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Handles broadcasts matching the filter from registerReceivers, using the service reference
     * set when it was created. Next and previous follow the same playingId rule as the other entry
     * points.
     */
    private class PlayerActionReceiver extends BroadcastReceiver {

        PlayerService service;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
                // Clearing the focus flag keeps a later focus gain from restarting music after
                // headphones were pulled out.
                if (service.pausedByFocusLoss) {
                    service.pausedByFocusLoss = false;
                }
                service.pause();
            } else if (intent.getAction().equals("com.elmeno.app.musicplayer.player.PLAY_ACTION")) {
                service.play();
            } else if (intent.getAction().equals("com.elmeno.app.musicplayer.player.PAUSE_ACTION")) {
                service.pause();
            } else if (intent.getAction().equals("com.elmeno.app.musicplayer.player.PLAY_NEXT")) {
                System.out.println("Playing Id: " + service.preferences.getInt("playingId", -1));
                if (service.preferences.getInt("playingId", -1) != 0) {
                    service.playNext();
                } else {
                    EventBusHolder.getEventBus().post(new PositionEvent(true, service.preferences.getInt("songindex", -1)));
                }
            } else if (intent.getAction().equals("com.elmeno.app.musicplayer.player.PLAY_PREVIOUS")) {
                if (service.preferences.getInt("playingId", -1) == 0) {
                    EventBusHolder.getEventBus().post(new PositionEvent(false, service.preferences.getInt("songindex", -1)));
                } else {
                    service.playPrevious();
                }
            } else if (intent.getAction().equals("com.elmeno.app.musicplayer.player.STOP")) {
                service.stopSelf();
            } else if (intent.getAction().equals("com.elmeno.app.musicplayer.player.PLAY_TOGGLE")) {
                if (service.isPlaying()) {
                    service.pause();
                } else {
                    service.play();
                }
            }
        }
    }

    /**
     * Returns the bitmap's size in bytes, which is checked against the 700,000 limit before art
     * goes to the media session. getAllocationByteCount can exceed getByteCount when a bitmap's
     * memory is reused for a smaller image.
     */
    public int getBitmapBytes(Bitmap bitmap) {
        int bitmapBytes = 0;
        // Older versions lack getAllocationByteCount
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            bitmapBytes = bitmap.getByteCount();
        }
        else {
            bitmapBytes = bitmap.getAllocationByteCount();

        }
        return bitmapBytes;
    }

    /**
     * Shrinks each side to 80% and repeats until the copy is under 700,000 bytes. Example at 4
     * bytes per pixel: 1000 x 1000 is 4,000,000 bytes, 800 x 800 is 2,560,000, 640 x 640 is
     * 1,638,400, 512 x 512 is 1,048,576, and 409 x 409 is 669,124, where it stops. Each pass cuts
     * the area to about 64%.
     */
    public Bitmap scaleBitmap(Bitmap bitmap) {
        Bitmap smallerBitmap = Bitmap.createScaledBitmap(
                bitmap,
                (int) (bitmap.getWidth() * 0.8),
                (int) (bitmap.getHeight() * 0.8),
                true);

        if (getBitmapBytes(smallerBitmap) >= 700000) {
            smallerBitmap = scaleBitmap(smallerBitmap);

        }

        return smallerBitmap;
    }
}
