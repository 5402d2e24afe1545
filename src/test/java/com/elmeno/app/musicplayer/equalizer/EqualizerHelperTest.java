/*
 * Checks that opening the dashboard broadcasts the audio-effect open-session intent. The intent
 * must carry the playback service's session id, the app's package name and the music content type.
 */
package com.elmeno.app.musicplayer.equalizer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.audiofx.AudioEffect;

import com.elmeno.app.musicplayer.Playing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EqualizerHelperTest {

    @Test
    public void connectingToThePlayerOpensTheAudioEffectSessionOfItsPlayback() throws Exception {
        Playing app = new Playing();
        try {
            app.dashboard();
            Intent open = null;
            // Scans every broadcast the application sent and keeps the last open-session intent.
            // If none was sent, open stays null and the first getIntExtra call below throws.
            for (Intent sent : shadowOf(app.app).getBroadcastIntents()) {
                if (AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION.equals(sent.getAction())) {
                    open = sent;
                }
            }
            // The -1 defaults make a missing extra fail the comparison rather than match.
            assertEquals(app.service().getAudioSessionId(), open.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, -1));
            assertEquals(app.app.getPackageName(), open.getStringExtra(AudioEffect.EXTRA_PACKAGE_NAME));
            assertEquals(AudioEffect.CONTENT_TYPE_MUSIC, open.getIntExtra(AudioEffect.EXTRA_CONTENT_TYPE, -1));
        } finally {
            // close sits in finally, so it runs even when an assertion throws.
            app.close();
        }
    }
}
