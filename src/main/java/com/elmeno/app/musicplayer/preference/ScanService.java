package com.elmeno.app.musicplayer.preference;

import android.app.IntentService;
import android.content.Intent;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.utils.MediaScanUtils;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.models.UpdateEvent;

/**
 * Rescans the storage for audio files off the main thread, then tells the library screens to
 * reload.
 */
public class ScanService extends IntentService {
    RxBus rxBus;

    public ScanService() {
        super("ScanService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MusicPlayerApplication.getAppComponent().inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        MediaScanUtils.scanStorage(this);
        rxBus.send(new UpdateEvent());
    }
}
