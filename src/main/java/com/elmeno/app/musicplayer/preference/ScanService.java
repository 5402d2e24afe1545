package com.elmeno.app.musicplayer.preference;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;

import com.elmeno.app.musicplayer.MusicPlayerApplication;
import com.elmeno.app.musicplayer.utils.MediaScanUtils;
import com.elmeno.app.musicplayer.utils.RxBus;
import com.elmeno.app.musicplayer.utils.models.UpdateEvent;

/**
 * Started from the settings' scan item: hands every audio file of the device's storage to the
 * media scanner, off the main thread, then tells the dashboard (UpdateEvent) to reload the library.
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
        MediaScanUtils.scanPath(Environment.getExternalStorageDirectory(), this);
        rxBus.send(new UpdateEvent());
    }
}
