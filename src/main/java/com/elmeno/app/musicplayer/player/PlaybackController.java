/*
 * Plays local audio files through an Android MediaPlayer and internet radio through an ExoPlayer,
 * using a PlayerQueue as the play queue behind a lazily created, process-wide singleton. Playback
 * state is shared through the default SharedPreferences under keys such as "playingId",
 * "pausedId", "duration", "playMode", "isShuffle" and "isSoftStart". The queue is mirrored into a
 * database DAO via SongQueueHelper. Changes go out on the RxBus as EnabledEvent, SongChange and
 * SongSelection, and by broadcast to two home-screen widget classes. A file normally plays through
 * playAt or playPlaylist, then playCurrent, startWithSoftStart, openCurrentSong and
 * resumeFromPause, and MediaPlayer completion re-enters through onCompletion. setEventBus,
 * setDatabase and init must all run before playback, because most paths use eventBus, database,
 * prefs and context without null checks.
 */
package com.elmeno.app.musicplayer.player;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.elmeno.app.musicplayer.R;
import com.elmeno.app.musicplayer.db.DaoSession;
import com.elmeno.app.musicplayer.db.SettingRecord;
import com.elmeno.app.musicplayer.model.PlayerQueue;
import com.elmeno.app.musicplayer.model.Song;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.SongQueueHelper;
import com.elmeno.app.musicplayer.utils.models.EnabledEvent;
import com.elmeno.app.musicplayer.utils.models.SongChange;
import com.elmeno.app.musicplayer.utils.models.SongRequest;
import com.elmeno.app.musicplayer.utils.models.SongSelection;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PlaybackController implements MediaPlayer.OnCompletionListener {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed object; release() sets it back to null so the next getInstance builds a new
     * controller.
     */
    private static volatile PlaybackController instance = null;
    /**
     * Plays local files through a file descriptor, and stream URIs in playUri; it is null after
     * release().
     */
    private MediaPlayer mediaPlayer;
    private DaoSession database;
    private PlayerQueue playlist;
    /**
     * True once playback has been asked for (playAt, playSong, playNext, playPrevious,
     * resumeFromPause, radio); pause, stopPlayback and playCurrent's reload path clear it.
     * onCompletion advances only while it is true, and playCurrent takes its direct
     * prepare-and-resume branch only while it is false.
     */
    private boolean started;
    private SharedPreferences prefs;
    private Song currentSong;
    private RxBus eventBus;
    /**
     * These two fields mirror the "duration" and "pausedId" preferences, but resumeFromPause reads
     * the preferences, so the stored values are what count.
     */
    private int pausedPosition;
    private int pausedSongId;
    private Context context;
    /**
     * Cached at init, but each fade method reads "isSoftStart" again, so a settings change applies
     * at the next start or pause.
     */
    private boolean softStart;
    private Handler mainHandler;
    /**
     * The stream whose descriptor the MediaPlayer reads; it stays open while that player uses the
     * file and is closed by closeCurrentStream before another file is opened.
     */
    private FileInputStream currentStream = null;
    /**
     * Used only for radio; each playRadio call builds a fresh one, and pauseAndSave and release
     * drop it.
     */
    private SimpleExoPlayer exoPlayer;

    /**
     * The queue starts with default modes; init later applies the saved repeat mode and shuffle
     * flag.
     */
    private PlaybackController() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        playlist = new PlayerQueue();
    }

    public static PlaybackController getInstance() {
        if (instance == null) {
            synchronized (PlaybackController.class) {
                if (instance == null) {
                    instance = new PlaybackController();
                }
            }
        }
        return instance;
    }


    public void setEventBus(RxBus eventBus) {
        this.eventBus = eventBus;
    }

    /**
     * Step size in milliseconds for seekForward and seekBackward.
     */
    private int seekForwardMs = 500;
    private int seekBackMs = 500;

    /**
     * Must run before any method that reads prefs. It loads the saved shuffle flag and repeat mode
     * into the current queue and keeps the context for resources, files, widgets and toasts.
     */
    public void init(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final boolean isShuffle = prefs.getBoolean("isShuffle", false);
        softStart = prefs.getBoolean("isSoftStart", false);
        playlist.setRepeatMode(prefs.getInt("playMode", 0));
        playlist.setShuffle(isShuffle);

    }

    /**
     * Builds an empty queue that carries the saved repeat mode and shuffle flag, so replacing the
     * queue keeps the user's settings.
     */
    private PlayerQueue createPlaylistFromPrefs() {
        PlayerQueue playlist = new PlayerQueue();
        final boolean isShuffle = prefs.getBoolean("isShuffle", false);
        playlist.setRepeatMode(prefs.getInt("playMode", 0));
        playlist.setShuffle(isShuffle);
        return playlist;
    }

    /**
     * Called by the MediaPlayer at the end of a file, and by seekTo when the target reaches the
     * end. In modes other than 2 it moves forward only if the queue has a next song and started is
     * true. The chosen song is used only for the SongSelection event; playCurrent plays whatever
     * the queue now holds as current.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (playlist == null || playlist.getSongs().size() == 0) {
            return;
        }
        // play mode 1: stop once the last song of the queue has finished
        if (playlist.getRepeatMode() == 1 && playlist.getCurrentIndex() == playlist.getCount() - 1) {
            notifyPlaybackState(false);
            return;
        }
        Song nextSong;
        // play mode 2: play the current song again
        if (playlist.getRepeatMode() == 2) {
            nextSong = playlist.getCurrentSong();
        } else {
            // otherwise go on to the next song
            if (playlist.hasNext(true)) {
                if (started) {
                    nextSong = playlist.nextSong();
                } else {
                    return;
                }

            } else {
                return;
            }
        }

        // With started true, playCurrent reopens the current song through startWithSoftStart; with
        // started false and the player idle, it prepares the file and resumes it directly.
        playCurrent();
        postSongChanged(nextSong);
    }

    /**
     * Copies the songs of the given queue into a new queue built from prefs, positioned at
     * startIndex. A null queue becomes an empty one, and an empty queue is filled from
     * getDefaultQueue. The ArrayList copy means later changes to the caller's list leave the
     * playing queue alone.
     */
    private void loadPlaylist(PlayerQueue playerQueue, int startIndex) {
        if (playerQueue == null) {
            playerQueue = createPlaylistFromPrefs();
        }
        if (playerQueue.getSongs().size() < 1) {
            playerQueue.setSongs(getDefaultQueue());
        }
        playlist = createPlaylistFromPrefs();
        ArrayList<Song> tempPlaylist = new ArrayList<>(playerQueue.getSongs());
        playlist.replaceSongs(tempPlaylist, startIndex);
    }

    /**
     * Starts a radio station. It builds a placeholder Song with id 0 and the stream URI as its
     * path, saves the station details to prefs, and makes that song the only item in both the
     * queue and the database queue. It then streams the URI through a new ExoPlayer and starts a
     * metadata watcher that swaps in the stream's current title as it arrives.
     */
    void playRadio(final String uri, final String title, final String songId, final int index) {
        currentSong = new Song();
        currentSong.setArtist(uri);
        currentSong.setAlbum(context.getResources().getString(R.string.radio_header));
        currentSong.setId(0);
        currentSong.setAlbumArt("");
        currentSong.setTrackNumber(0);
        currentSong.setTitle(title);
        currentSong.setId(0);
        currentSong.setPath(uri);
        currentSong.setDuration(0);
        currentSong.setSelected(true);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("songtitle", title);
        editor.putString("songid", songId);
        editor.putInt("songindex", index);
        editor.putString("songartist", context.getResources().getString(R.string.radio_header));
        editor.putString("songuri", uri);
        editor.apply();
        // The station becomes the single queue entry; loadPlaylist then copies it into a fresh
        // queue that takes its modes from prefs.
        playlist.clear();
        playlist.getSongs().add(currentSong);
        playlist.replaceSongs(playlist.getSongs(), 0);
        loadPlaylist(playlist, 0);
        SongQueueHelper.clearQueue(database.getSongQueueDao());
        SongQueueHelper.addToQueue(database.getSongQueueDao(), currentSong);
        SongQueueHelper.setCurrentSong(database.getSongQueueDao(), playlist.getCurrentSong().getId());

        started = true;

        if (playlist.getSongs().size() == 0) {
            playlist.setSongs(getDefaultQueue());
        }
        playlist.replaceSongs(playlist.getSongs(), 0);
        playlist.setCurrentSong(playlist.getCurrentSong());
        eventBus.send(new SongChange(playlist.getCurrentSong()));
        // Matches the id 0 given to the station song, so getCurrentSong then loads by that id.
        prefs.edit().putInt("playingId", 0).apply();
        updateWidgets(playlist.getCurrentSong());
        eventBus.send(new SongRequest(currentSong));

        com.google.android.exoplayer2.DefaultRenderersFactory renderersFactory =
                new com.google.android.exoplayer2.DefaultRenderersFactory(context);
        // Create a default track selector
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(bandwidthMeter);
        com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector =
                new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(videoTrackSelectionFactory);

        com.google.android.exoplayer2.DefaultLoadControl loadControl = new com.google.android.exoplayer2.DefaultLoadControl();
        // The previous stream is stopped and released before a new player is built, so only one
        // radio player exists at a time.
        if (exoPlayer != null) {
            exoPlayer.stop();
            exoPlayer.release();
            exoPlayer = null;
        }
        exoPlayer = com.google.android.exoplayer2.ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector, loadControl);

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, "ExoplayerDemo");
        com.google.android.exoplayer2.extractor.DefaultExtractorsFactory extractorsFactory =
                new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory();
        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one.
        Handler handler = new Handler();
        ExtractorMediaSource audioSource = new ExtractorMediaSource(Uri.parse(uri),
                dataSourceFactory, extractorsFactory, handler, null);

        // Prepare the player with the source.
        exoPlayer.prepare(audioSource);

        // Playback begins as soon as the source is ready, and onPlayerStateChanged reports it as
        // on at that point.
        exoPlayer.setPlayWhenReady(true);

        com.google.android.exoplayer2.Player.EventListener exoPlayerListener = new com.google.android.exoplayer2.Player.EventListener() {

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Playback is reported as on only while the player is ready and set to play.
                notifyPlaybackState(playWhenReady && playbackState == com.google.android.exoplayer2.Player.STATE_READY);
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {

            }

            @Override
            public void onSeekProcessed() {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParams) {

            }

            // Reports playback as stopped, then retries the same URI through the MediaPlayer's
            // asynchronous path in playUri.
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Log.d("err", "errrrrrr");
                notifyPlaybackState(false);
                if (currentSong.getTitle() != null) {
                    playUri(currentSong, uri);
                }
            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }
        };
        exoPlayer.addListener(exoPlayerListener);
        // Each new stream title rebuilds currentSong, with the title as both artist and track
        // title and the station name as album. It saves and announces the song, then resets the
        // queue and the database queue to that single song, as the setup above does.
        com.vodyasov.amr.OnNewMetadataListener vlcListener = new com.vodyasov.amr.OnNewMetadataListener() {
            @Override
            public void onNewStreamTitle(String streamUri, String streamTitle) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("songtitle", streamTitle);
                editor.putString("songartist", title);
                editor.apply();
                currentSong = new Song();
                currentSong.setArtist(streamTitle);
                currentSong.setAlbum(title);
                currentSong.setId(0);
                currentSong.setAlbumArt("");
                currentSong.setTrackNumber(0);
                currentSong.setTitle(streamTitle);
                currentSong.setId(0);
                currentSong.setPath(uri);
                currentSong.setDuration(0);
                currentSong.setSelected(true);
                eventBus.send(new SongChange(currentSong));
                updateWidgets(currentSong);
                notifyPlaybackState(true);
                playlist.clear();
                playlist.getSongs().add(currentSong);
                playlist.replaceSongs(playlist.getSongs(), 0);
                loadPlaylist(playlist, 0);
                SongQueueHelper.clearQueue(database.getSongQueueDao());
                SongQueueHelper.addToQueue(database.getSongQueueDao(), currentSong);
                SongQueueHelper.setCurrentSong(database.getSongQueueDao(), playlist.getCurrentSong().getId());

                started = true;

                if (playlist.getSongs() == null || playlist.getSongs().size() == 0) {
                    playlist.setSongs(getDefaultQueue());
                }
                playlist.replaceSongs(playlist.getSongs(), 0);
                playlist.setCurrentSong(currentSong);

            }

            @Override
            public void onNewHeaders(String url, List<String> artist, List<String> title, List<String> tags, List<String> info, List<String> by) {
            }
        };
        // Starts fetching stream titles; pause, openCurrentSong, pauseAndSave and release stop it
        // again.
        com.vodyasov.amr.AudiostreamMetadataManager.getInstance().setUri(uri).setOnNewMetadataListener(vlcListener).setUserAgent(com.vodyasov.amr.UserAgent.VLC).start();

    }

    /**
     * Has two paths. With no usable queue, it rebuilds the queue from the database queue, selects
     * the song saved under "playingSongId" and hands off to playAt, which calls back into this
     * method. Otherwise it records the current song in the database and prefs, then either
     * prepares and resumes the file directly or reopens it through startWithSoftStart. It returns
     * false when the file has no path or cannot be opened, when the queue is not ready, or when
     * startWithSoftStart throws.
     */
    public boolean playCurrent() {
        boolean okToPlay = true;
        if (playlist == null || playlist.getCurrentSong() == null || playlist.getSongs().isEmpty()) {
            playlist = createPlaylistFromPrefs();
            List<SettingRecord> settings = database.getSongQueueDao().queryBuilder().build().list();
            for (SettingRecord setting : settings) {
                playlist.addSong(SongQueueHelper.loadSong(setting.getCount(), context));
            }

            // notifyPlaybackState writes this key whenever playback turns on. The value is a song
            // id, since it goes to loadSong, and a missing value of -1 becomes 0.
            int startIndex = prefs.getInt("playingSongId", -1);

            started = false;
            if (startIndex <= -1) {
                startIndex = 0;
            }
            playlist.setCurrentSong(SongQueueHelper.loadSong(startIndex, context));
            playAt(playlist.getCurrentIndex());
        } else {
            SongQueueHelper.setCurrentSong(database.getSongQueueDao(), playlist.getCurrentSong().getId());
            if (playlist != null) {
                // Keeps the queue count equal to the list size, which onCompletion's last-song
                // test for mode 1 relies on.
                playlist.setCount(playlist.getSongs().size());
            }
            prefs.edit().putInt("playingId", playlist.getCurrentSong().getId()).apply();

            // Both flags are true after pause or stopPlayback; that branch resumes in place, and
            // resumeFromPause seeks to the saved position when pausedId matches.
            boolean notStarted = !started;
            boolean notPlaying = !mediaPlayer.isPlaying();

            if (notStarted && notPlaying) {
                mediaPlayer.reset();
                if (getCurrentSong() != null && getCurrentSong().getPath() != null) {
                    try {
                        // The previous file's stream is closed before a new one is opened, so each
                        // file switch holds only one open stream.
                        closeCurrentStream();
                        currentStream = new FileInputStream(getCurrentSong().getPath());
                        if (currentStream.getFD() != null) {
                            mediaPlayer.setDataSource(currentStream.getFD());
                        }
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.prepare();
                        resumeFromPause();
                    } catch (IOException e) {
                        e.printStackTrace();
                        okToPlay = false;
                    }
                } else {
                    okToPlay = false;
                }
            } else if (playlist.isReady()) {
                try {
                    startWithSoftStart();
                } catch (Exception ex) {
                    c.a.a_2.a(ex);
                    notifyPlaybackState(false);
                    okToPlay = false;
                }
            } else {
                okToPlay = false;
            }
        }
        return okToPlay;
    }

    /**
     * Moves ahead by seekForwardMs, clamped at the duration. For example, at 179800 ms of 180000
     * the target 180300 is too far, so it seeks to 180000. It always returns false.
     */
    public boolean seekForward() {

        int currentPosition = mediaPlayer.getCurrentPosition();

        if (currentPosition + seekForwardMs <= mediaPlayer.getDuration()) {
            mediaPlayer.seekTo(currentPosition + seekForwardMs);
        } else {
            mediaPlayer.seekTo(mediaPlayer.getDuration());
        }

        return false;
    }

    // decrement current song position
    public boolean seekBackward() {
        // Clamped at zero; for example, at 300 ms the target would be -200, so it seeks to 0. It
        // always returns false.
        int currentPosition = mediaPlayer.getCurrentPosition();
        if (currentPosition - seekBackMs >= 0) {
            mediaPlayer.seekTo(currentPosition - seekBackMs);
        } else {
            mediaPlayer.seekTo(0);
        }
        return false;
    }

    /**
     * Saves the position and song id under "duration" and "pausedId" for resumeFromPause, pauses
     * the MediaPlayer, clears started and stops radio metadata. It does nothing when there is no
     * current song. It sends EnabledEvent directly, so widgets and SongChange are not refreshed.
     */
    public void pause() {
        if (mediaPlayer != null && getCurrentSong() != null) {
            pausedSongId = getCurrentSong().getId();
            pausedPosition = mediaPlayer.getCurrentPosition();
            prefs.edit().putInt("duration", pausedPosition).apply();
            prefs.edit().putInt("pausedId", getCurrentSong().getId()).apply();
            mediaPlayer.pause();
            started = false;
            eventBus.send(new EnabledEvent(false));
            com.vodyasov.amr.AudiostreamMetadataManager.getInstance().stop();
        }

    }


    /**
     * Stops everything that may be playing (MediaPlayer, ExoPlayer and radio metadata), points the
     * MediaPlayer at the current song's file, prepares it synchronously and resumes through
     * resumeFromPause. A song with id 0, the radio placeholder, gets its data source set but is
     * never prepared or started. A missing file is ignored without any report.
     */
    private void openCurrentSong() {
        mediaPlayer.pause();
        if (exoPlayer != null) {
            exoPlayer.stop();
        }
        com.vodyasov.amr.AudiostreamMetadataManager.getInstance().stop();
        Song song = playlist.getCurrentSong();
        // reset() returns the MediaPlayer to its idle state, the only state in which setDataSource
        // is allowed.
        mediaPlayer.reset();
        try {
            mediaPlayer.reset();
            closeCurrentStream();
            currentStream = new FileInputStream(song.getPath());
            mediaPlayer.setDataSource(currentStream.getFD());
            if (playlist.getCurrentSong().getId() == 0) {
                return;
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // Blocks until the file is ready; resumeFromPause then seeks and starts.
            mediaPlayer.prepare();
            resumeFromPause();
        } catch (FileNotFoundException e) {

        } catch (Exception ex) {
            c.a.a_2.b(ex);

        }

    }

    /**
     * The MediaPlayer fallback for a radio stream: it resets the player, sets the URI and prepares
     * it asynchronously. When ready, it starts, reports playback as on and sets started. Setup
     * failures are shown to the user as a short toast.
     */
    private void playUri(Song song, String uri) {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        Song currentSong = playlist.getCurrentSong();
        mediaPlayer.reset();
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(uri);

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    notifyPlaybackState(true);
                    started = true;
                }
            });
            // prepareAsync returns at once, so buffering the network stream does not block the
            // caller; the listener above starts playback.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            c.a.a_2.b(e);
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * With soft start on, it fades the volume from 1 to 0 over 800 ms in 20 ms ticks, then opens
     * the current song, which resumeFromPause fades back in. With soft start off, it opens the
     * song at once. The timer is created inside a main-thread post because CountDownTimer delivers
     * its callbacks on the Looper of the thread that built it.
     */
    private void startWithSoftStart() {
        softStart = prefs.getBoolean("isSoftStart", false);
        mainHandler = new Handler(Looper.getMainLooper());
        if (softStart) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    new CountDownTimer(800, 20) {

                        @Override
                        public void onTick(final long millisUntilFinished) {
                            // Remaining time over the fade length; for example, 600 ms left gives
                            // a volume of 0.75.
                            final float volume = (float) millisUntilFinished / 800;
                            mediaPlayer.setVolume(volume, volume);
                        }

                        @Override
                        public void onFinish() {
                            openCurrentSong();

                        }
                    }.start();
                }
            });
        } else {
            openCurrentSong();
        }
    }

    /**
     * If the saved "pausedId" matches the current song, it seeks to the saved "duration" position;
     * otherwise it resets that position to 0. Either way "pausedId" becomes -1, so a saved
     * position is used at most once. It then starts playback, reports it as on and, with soft
     * start, fades the volume from 0 to 1. It needs a non-null current song.
     */
    public void resumeFromPause() {
        softStart = prefs.getBoolean("isSoftStart", false);
        pausedSongId = prefs.getInt("pausedId", 0);
        if (pausedSongId == getCurrentSong().getId()) {
            pausedPosition = prefs.getInt("duration", 0);
            mediaPlayer.seekTo(pausedPosition);
            pausedSongId = -1;
            prefs.edit().putInt("pausedId", -1).apply();
        } else {
            pausedSongId = -1;
            prefs.edit().putInt("pausedId", -1).apply();
            pausedPosition = 0;
            prefs.edit().putInt("duration", 0).apply();
        }
        if (mediaPlayer != null) {
            mediaPlayer.start();
            notifyPlaybackState(true);
            started = true;

            if (softStart) {
                mediaPlayer.setVolume(0f, 0f);
                new CountDownTimer(800, 20) {

                    @Override
                    public void onTick(final long millisUntilFinished) {
                        // Rises as time runs out; for example, 200 ms left gives 1 - 0.25 = 0.75.
                        final float volume = 1 - (float) millisUntilFinished / 800;
                        mediaPlayer.setVolume(volume, volume);
                    }

                    @Override
                    public void onFinish() {
                        // The last tick can land short of 1.0, so the volume is set to full when
                        // the fade ends.
                        mediaPlayer.setVolume(1, 1);
                    }
                }.start();
            } else {
                mediaPlayer.setVolume(1, 1);
            }
        }
    }

    /**
     * Records the current song as paused, then stops the MediaPlayer, after an 800 ms fade-out
     * when soft start is on. The position is saved by the caller, pauseAndSave, not here.
     */
    private void pauseWithFade() {
        softStart = prefs.getBoolean("isSoftStart", false);
        if (getCurrentSong() != null) {
            prefs.edit().putInt("pausedId", getCurrentSong().getId()).apply();
        }

        if (mediaPlayer == null) {
            return;
        }
        if (softStart) {
            new CountDownTimer(800, 20) {
                @Override
                public void onTick(final long millisUntilFinished) {
                    final float volume = (float) millisUntilFinished / 800;
                    mediaPlayer.setVolume(volume, volume);
                }

                @Override
                public void onFinish() {
                    stopPlayback();
                }
            }.start();
        } else {
            stopPlayback();
        }
    }

    /**
     * Sets started, fills an empty queue from getDefaultQueue, moves the queue to index playAt and
     * delegates to playCurrent. Because started is true, playCurrent reopens the song rather than
     * resuming it in place.
     */
    public boolean playAt(final int playAt) {
        started = true;
        if (playlist.getSongs().size() == 0) {
            playlist.setSongs(getDefaultQueue());
        }
        playlist.replaceSongs(playlist.getSongs(), playAt);
        return playCurrent();
    }

    /**
     * Pauses rather than resets, so the MediaPlayer keeps its position and prepared file.
     */
    public void stopPlayback() {
        mediaPlayer.pause();
        started = false;
        notifyPlaybackState(false);
    }


    /**
     * Loads the database queue in stored order and skips entries that loadSong cannot resolve. If
     * none resolve, it falls back to the single song saved under "playingId", with -1 when that
     * key is absent.
     */
    public List<Song> getDefaultQueue() {
        List<SettingRecord> records = database.getSongQueueDao().loadAll();
        List<Song> songs = new ArrayList<>();
        for (SettingRecord record : records) {
            Song song = SongQueueHelper.loadSong(record.getCount(), context);
            if (song != null) {
                songs.add(song);
            }

        }
        if (songs.size() == 0) {
            songs.add(SongQueueHelper.loadSong(prefs.getInt("playingId", -1), context));
        }
        return songs;
    }

    /**
     * Replaces the queue with a new queue, built from prefs, that holds only this song, then plays
     * it from index 0 through playPlaylist.
     */
    public boolean playSong(final Song song) {
        started = true;
        if (playlist == null) {
            playlist = createPlaylistFromPrefs();
        }
        playlist = createPlaylistFromPrefs();
        playlist.getSongs().add(song);
        return playPlaylist(playlist, 0);
    }

    /**
     * A null queue returns false and leaves the current state untouched; otherwise the queue is
     * copied in by loadPlaylist and played by playCurrent.
     */
    public boolean playPlaylist(final PlayerQueue playerQueue, final int startIndex) {
        if (playerQueue == null) {
            return false;
        }
        loadPlaylist(playerQueue, startIndex);
        return playCurrent();
    }

    public boolean playPrevious() {
        started = true;
        if (playlist.hasPrevious()) {
            // after the first five seconds the current song starts over instead;
            // if the chosen song is the one already playing, step back once more
            if ((mediaPlayer.getCurrentPosition() > 5000 ? playlist.restartSong() : playlist.previousSong()).isPlaying()) {
                playlist.previousSong();
            }
            // Returns true whenever a previous song exists. While idle, it only moves the
            // selection and announces it, so the next play starts there. Clearing "duration" stops
            // resumeFromPause from seeking into the new song with an old position.
            if (isPlaying()) {
                prefs.edit().putInt("duration", 0).apply();
                playCurrent();
            } else {
                eventBus.send(new SongChange(playlist.getCurrentSong()));
                updateWidgets(playlist.getCurrentSong());
            }
            return true;
        }
        return false;
    }

    public boolean playNext() {
        started = true;
        // While idle, it saves the new song under "playingId", so getCurrentSong, getQueuePosition
        // and the next play follow the selection. It returns true whenever a next song exists.
        if (playlist.hasNext(false)) {
            // if the chosen song is the one already playing, skip once more
            if (playlist.nextSong().isPlaying()) {
                playlist.nextSong();
            }
            if (isPlaying()) {
                playCurrent();
            } else {
                eventBus.send(new SongChange(playlist.getCurrentSong()));
                int songId = playlist.getCurrentSong().getId();
                prefs.edit().putInt("playingId", songId).apply();
                updateWidgets(playlist.getCurrentSong());

            }


            return true;
        }
        return false;
    }

    /**
     * True when either player is actually producing sound, not merely when started is set.
     */
    public boolean isPlaying() {
        if (isExoPlaying()) {
            return true;
        }
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public boolean isExoPlaying() {
        return exoPlayer != null && exoPlayer.getPlayWhenReady() && exoPlayer.getPlaybackState() == 3;
    }

    /**
     * Acts only when something is playing. The radio player is released outright, and the next
     * playRadio builds a new one. The MediaPlayer then pauses, with the optional fade, and its
     * position is saved under "duration".
     */
    public void pauseAndSave() {
        if (mediaPlayer.isPlaying() || (exoPlayer != null && exoPlayer.getPlayWhenReady())) {
            if (exoPlayer != null) {
                exoPlayer.stop();
                exoPlayer.release();
                exoPlayer = null;
            }
            com.vodyasov.amr.AudiostreamMetadataManager.getInstance().stop();
            pauseWithFade();
            // This is read right after pauseWithFade returns, so with soft start it is the
            // position at the start of the fade.
            pausedPosition = mediaPlayer.getCurrentPosition();
            prefs.edit().putInt("duration", pausedPosition).apply();
        }
    }

    public void updateSong(final Song song) {
        playlist.updateSong(song);
    }

    /**
     * Puts the song right after the current one, so it plays next; an empty queue just gets it.
     */
    public void enqueueSong(final Song song) {
        // The insert position is capped at the list size; for example, with the current index 4 in
        // a 5-song queue the song goes to position 5, the end.
        playlist.addSongs(java.util.Collections.singletonList(song), Math.min(playlist.getCurrentIndex() + 1, playlist.getSongs().size()));
    }

    /**
     * Reports only the MediaPlayer's position in milliseconds; a radio stream on the ExoPlayer is
     * not reflected here.
     */
    public int getPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    /**
     * A saved "playingId" takes priority: when it is not -1, the song is loaded by that id even if
     * the queue's current song differs. The queue is used only when the key is unset and the queue
     * has songs; otherwise loadSong receives -1.
     */
    public Song getCurrentSong() {
        int id = prefs.getInt("playingId", -1);
        if (playlist != null && !playlist.getSongs().isEmpty() && id == -1) {
            return playlist.getCurrentSong();

        } else {
            return SongQueueHelper.loadSong(id, context);

        }
    }

    private List<Song> getAllSongs() {
        return SongQueueHelper.loadQueue(database.getSongQueueDao(), context);
    }

    /**
     * Fills an empty queue from the database queue on first use, then returns the queue's songs.
     */
    public List<Song> getPlaylist() {
        if (playlist.getSongs().size() == 0) {
            playlist.setSongs(getAllSongs());
        }
        return playlist.getSongs();
    }

    /**
     * Replaces the queue's songs without touching the database queue.
     */
    public void setPlaylist(final List<Song> playlist) {
        this.playlist.setSongs(playlist);
    }

    /**
     * The first argument is the target passed to mediaPlayer.seekTo. With a second argument of 0,
     * a target at or past the current song's duration counts as the end and triggers
     * onCompletion. Otherwise the second argument is that limit; for example seekTo(180000,
     * 180000) completes the song.
     */
    public boolean seekTo(final int positionMs, int durationMs) {
        if (durationMs == 0) {
            if (playlist.getSongs().isEmpty()) {
                return false;
            }
            final Song song = playlist.getCurrentSong();
            if (song != null) {
                if (song.getDuration() <= positionMs) {
                    onCompletion(mediaPlayer);
                } else {
                    mediaPlayer.seekTo(positionMs);
                }
                return true;
            } else {
                return false;
            }
        } else {
            // The player is sought before the limit check, so even a target that completes the
            // song first moves the player.
            mediaPlayer.seekTo(positionMs);
            if (durationMs <= positionMs) {
                onCompletion(mediaPlayer);
            } else {
                mediaPlayer.seekTo(positionMs);
            }
            return true;
        }
    }

    public int getPlayMode() {
        return playlist.getRepeatMode();
    }

    /**
     * The mode is saved only once init has set prefs; the live queue takes it in either case.
     */
    public void setPlayMode(final int mode) {
        if (prefs != null) {
            prefs.edit().putInt("playMode", mode).apply();
        }
        playlist.setRepeatMode(mode);
    }

    public boolean isShuffle() {
        return playlist.isShuffle();
    }

    /**
     * As with the play mode, the flag is saved only after init, but the queue is always updated.
     */
    public void setShuffle(final boolean isShuffle) {
        if (prefs != null) {
            prefs.edit().putBoolean("isShuffle", isShuffle).apply();
        }
        playlist.setShuffle(isShuffle);
    }

    /**
     * Tears everything down. It detaches the completion listener before the reset so no callback
     * reaches a released player, releases both players, stops metadata, closes the file stream and
     * clears the singleton. After this the object cannot be used; getInstance builds a new one,
     * which needs setEventBus, setDatabase and init again.
     */
    public void release() {
        playlist = null;
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
        com.vodyasov.amr.AudiostreamMetadataManager.getInstance().stop();
        closeCurrentStream();
        instance = null;
    }

    /**
     * A close failure is only printed; the field is cleared either way, so the next file opens a
     * new stream.
     */
    private void closeCurrentStream() {
        if (currentStream != null) {
            try {
                currentStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            currentStream = null;
        }
    }

    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    /**
     * First syncs the queue's current song to the one named by "playingId", so after an idle
     * playNext the index follows the saved selection.
     */
    public int getQueuePosition() {
        if (prefs.getInt("playingId", -1) != -1 && getCurrentSong() != null) {
            playlist.setCurrentSong(getCurrentSong());
        }
        return playlist.getCurrentIndex();
    }


    public void keepOnlyCurrentSong() {
        if (playlist != null) {
            playlist.removeOtherSongs();
        }
    }

    /**
     * Linear search by id that returns the first match, or 0 when no song matches. For example,
     * ids [7, 3, 9] with id 9 give 2, and id 5 gives 0.
     */
    private int indexOfSong(final List<Song> songs, final int currentSongId) {
        final int size = songs.size();
        for (int i = 0; i < size; i++) {
            if (songs.get(i).getId() == currentSongId) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Replaces both the database queue and the live queue, keeping the current song selected if
     * the new list contains it, or starting at the first song if not.
     */
    public void replaceQueue(final List<Song> songs) {
        final int startIndex = indexOfSong(songs, getCurrentSong().getId());
        SongQueueHelper.replaceQueue(database.getSongQueueDao(), songs);
        playlist.replaceSongs(songs, startIndex);
    }

    /**
     * Always sends EnabledEvent. When playback turns on, it also saves "playingSongId" for
     * playCurrent's reload path, announces the current song and refreshes the widgets, which
     * requires a non-null current song.
     */
    private void notifyPlaybackState(boolean enabled) {
        eventBus.send(new EnabledEvent(enabled));
        if (enabled) {
            prefs.edit().putInt("playingSongId", playlist.getCurrentSong().getId()).apply();
            eventBus.send(new SongChange(playlist.getCurrentSong()));
            updateWidgets(playlist.getCurrentSong());
        }
    }

    private void updateWidgets(Song song) {
        sendWidgetUpdate(song, PlayerWidget.class);
        sendWidgetUpdate(song, PlayerWidgetSmall.class);
    }

    /**
     * Sends the standard widget-update broadcast, addressed to the given widget class, with the
     * song under "playingSong" and every widget id of that provider.
     */
    private void sendWidgetUpdate(Song song, Class<?> playerWidgetClazz) {
        Intent intent = new Intent(context, playerWidgetClazz);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra("playingSong", song);
        int[] ids = AppWidgetManager.getInstance(context)
                .getAppWidgetIds(new ComponentName(context, playerWidgetClazz));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(intent);

    }

    /**
     * A null song posts nothing.
     */
    private void postSongChanged(final Song song) {
        if (song != null) {
            eventBus.send(new SongSelection(song));
        }
    }


    public void setDatabase(DaoSession database) {
        this.database = database;
    }


}
