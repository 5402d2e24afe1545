package com.google.android.exoplayer2;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for SimpleExoPlayer of ExoPlayer 2 (not served on Maven Central): plays one media
 * source, here through android.media.MediaPlayer (prepared asynchronously; HTTP(S) streams get
 * the data source factory's User-Agent). It follows ExoPlayer's state model: IDLE until prepared,
 * BUFFERING while preparing or rebuffering, READY when it can play (and plays while
 * playWhenReady is set), ENDED at the end, and IDLE again after stop, release or an error.
 * Listeners are called on the thread that prepared the player (the main thread when that thread
 * has no Looper).
 */
public class SimpleExoPlayer implements Player {
    private final Context context;
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private ExtractorMediaSource source;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private boolean loading;

    SimpleExoPlayer(Context context) {
        this.context = context;
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(Player.EventListener listener) {
        listeners.remove(listener);
    }

    /** Starts loading the source; playback begins once it is ready if playWhenReady is set. */
    public void prepare(ExtractorMediaSource mediaSource) {
        releaseMediaPlayer();
        source = mediaSource;
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        if (Build.VERSION.SDK_INT >= 21) {
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());
        } else {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != mediaPlayer) {
                    return;
                }
                setLoading(false);
                if (playWhenReady) {
                    mp.start();
                }
                setPlaybackState(STATE_READY);
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (mp != mediaPlayer) {
                    return false;
                }
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    setLoading(true);
                    setPlaybackState(STATE_BUFFERING);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    setLoading(false);
                    setPlaybackState(STATE_READY);
                }
                return false;
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp == mediaPlayer) {
                    setPlaybackState(STATE_ENDED);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == mediaPlayer) {
                    fail(new IOException("MediaPlayer error " + what + ", extra " + extra));
                }
                return true;
            }
        });
        Map<String, String> headers = new HashMap<>();
        String userAgent = mediaSource.getDataSourceFactory() == null ? null
                : mediaSource.getDataSourceFactory().getUserAgent();
        if (userAgent != null) {
            headers.put("User-Agent", userAgent);
        }
        setLoading(true);
        setPlaybackState(STATE_BUFFERING);
        try {
            player.setDataSource(context, mediaSource.getUri(), headers);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // Reported later, as a failed load would be, so listeners added after prepare hear it.
            final IOException cause = e instanceof IOException ? (IOException) e : new IOException(e);
            Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
            new Handler(looper).post(new Runnable() {
                @Override
                public void run() {
                    if (mediaPlayer == player) {
                        fail(cause);
                    }
                }
            });
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (mediaPlayer != null && playbackState == STATE_READY) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /** One of Player.STATE_IDLE, STATE_BUFFERING, STATE_READY, STATE_ENDED. */
    public int getPlaybackState() {
        return playbackState;
    }

    /** Stops playback and drops the loaded media; prepare must be called again to play. */
    public void stop() {
        releaseMediaPlayer();
        setLoading(false);
        setPlaybackState(STATE_IDLE);
    }

    /** Frees the MediaPlayer; the player must not be used afterwards. */
    public void release() {
        releaseMediaPlayer();
        listeners.clear();
        loading = false;
        playbackState = STATE_IDLE;
    }

    private void fail(IOException cause) {
        releaseMediaPlayer();
        setLoading(false);
        setPlaybackState(STATE_IDLE);
        ExtractorMediaSource failed = source;
        if (failed != null) {
            failed.reportLoadError(cause);
        }
        ExoPlaybackException error = new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE,
                cause.getMessage(), cause);
        for (Player.EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
    }

    private void releaseMediaPlayer() {
        MediaPlayer player = mediaPlayer;
        mediaPlayer = null;
        if (player != null) {
            player.release();
        }
    }

    private void setPlaybackState(int state) {
        if (playbackState == state) {
            return;
        }
        playbackState = state;
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private void setLoading(boolean isLoading) {
        if (loading == isLoading) {
            return;
        }
        loading = isLoading;
        for (Player.EventListener listener : listeners) {
            listener.onLoadingChanged(isLoading);
        }
    }
}
