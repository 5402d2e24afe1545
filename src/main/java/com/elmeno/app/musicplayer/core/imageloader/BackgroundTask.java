package com.elmeno.app.musicplayer.core.imageloader;

import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * An AsyncTask with a shared pool for image and list work.
 */
public abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    public static final Executor EXECUTOR = Executors.newFixedThreadPool(3);
}
