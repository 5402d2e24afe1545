/*
 * Broadcasts the platform intent that opens an audio-effect control session for a given package
 * and audio session id, tagged as music content.
 */
package com.elmeno.app.musicplayer.equalizer;

import android.content.Context;
import android.content.Intent;
import android.media.audiofx.AudioEffect;

/**
 * Tells the device's audio-effect (equalizer) apps about the player's audio session.
 */
public final class EqualizerHelper {
    /**
     * Never instantiated; the class serves only its static method.
     */
    private EqualizerHelper() {
    }

    public static void openSession(Context context, String packageName, int audioSessionId) {
        Intent intent = new Intent(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION);
        intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, packageName);
        intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, audioSessionId);
        intent.putExtra(AudioEffect.EXTRA_CONTENT_TYPE, AudioEffect.CONTENT_TYPE_MUSIC);
        // Sent as a broadcast, so any number of receivers, or none, may react, and nothing comes
        // back to the caller.
        context.sendBroadcast(intent);
    }
}
