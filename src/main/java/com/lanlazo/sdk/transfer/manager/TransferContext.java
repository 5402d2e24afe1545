/*
 * Keeps one process-wide TransferContext, made by init from the application context, which bundles
 * a single Options object and the SdkTransferManager built over that same context and those same
 * options. getInstance only reads the field, so it returns null until init has run. Options
 * answers four option interfaces at once from fixed values, and the values that depend on others
 * (the timeout in seconds, whether renaming is allowed, the destination Uri) are computed from the
 * methods they follow, so they stay in step if those change.
 */
package com.lanlazo.sdk.transfer.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.lanlazo.paprika.transfer.BaseTask;
import com.lanlazo.paprika.transfer.ReceiveTask;
import com.lanlazo.paprika.transfer.SendTask;
import com.lanlazo.paprika.transfer.TransferConfig;
import com.lanlazo.sdk.transfer.TransferUtils;

import java.io.File;
import java.util.regex.Pattern;

/**
 * The transfer SDK of the running app: its manager and the options its transfers use, made once
 * from the application context.
 */
public final class TransferContext {
    /**
     * Volatile so that getInstance, which takes no lock, sees the instance that the synchronized
     * init wrote.
     */
    private static volatile TransferContext instance;

    private final Context application;
    public final Options options;
    public final SdkTransferManager transferManager;

    /**
     * The manager is handed this same Options object, so options read through this field and
     * options applied by the manager's commands are one object, and a theme set here reaches them.
     */
    private TransferContext(Context context) {
        application = context;
        options = new Options();
        transferManager = new SdkTransferManager(context, options);
    }

    public static TransferContext getInstance() {
        return instance;
    }

    /** Makes the instance for the application of the context; later calls keep it. */
    public static synchronized void init(Context context) {
        // The stored application context is compared by reference. A new instance, with a new
        // manager and new options, is made when none exists or that context is a different object;
        // otherwise the current instance stays. Being synchronized, two racing calls cannot both
        // build one.
        if (instance == null || instance.application != context.getApplicationContext()) {
            instance = new TransferContext(context.getApplicationContext());
        }
    }

    /**
     * The options of every transfer: received files go to SendAnywhere on the external storage,
     * a name taken gets a numbered one, partial files are resumed; a stored send (upload mode)
     * lasts a day.
     */
    public static final class Options implements TransferUtils.TransferOptions, TransferConfig.Options,
            SendTask.SendOptions, ReceiveTask.ReceiveOptions {
        /**
         * Stays DEFAULT until setTheme is called.
         */
        private TransferUtils.ThemeStyle theme = TransferUtils.ThemeStyle.DEFAULT;

        @Override
        public void setTheme(TransferUtils.ThemeStyle themeStyle) {
            theme = themeStyle;
        }

        @Override
        public File getStorageDirectory() {
            // A new File is built on every call, from the external storage directory as
            // Environment reports it at that moment.
            return new File(Environment.getExternalStorageDirectory(), "SendAnywhere");
        }

        @Override
        public TransferUtils.ConflictPolicy getConflictPolicy() {
            return TransferUtils.ConflictPolicy.RENAME;
        }

        @Override
        public Pattern getFilePattern() {
            return null;
        }

        @Override
        public Bitmap getThumbnail() {
            return null;
        }

        @Override
        public String getTitle() {
            return null;
        }

        @Override
        public String getAppKey() {
            // The key is read from BaseTask on each call, not copied when the options are made.
            return BaseTask.getAppKey();
        }

        @Override
        public Integer getNotificationId() {
            return null;
        }

        @Override
        public long getTimeoutMillis() {
            return 86400000L;
        }

        @Override
        public TransferUtils.ConfirmMode getConfirmMode() {
            return TransferUtils.ConfirmMode.ASK;
        }

        @Override
        public int getTimeout() {
            // Seconds are derived from getTimeoutMillis: 86400000 / 1000 = 86400, which fits in an
            // int.
            return (int) (getTimeoutMillis() / 1000);
        }

        @Override
        public int getSecure() {
            return 0;
        }

        @Override
        public String getRegion() {
            return null;
        }

        @Override
        public String getLauncherPackageName() {
            return null;
        }

        @Override
        public String getLauncherLinkUrl() {
            return null;
        }

        @Override
        public boolean isWatch() {
            return false;
        }

        @Override
        public Uri getDestinationUri() {
            // Built from getStorageDirectory, so the destination Uri and the storage directory
            // always name the same folder.
            return Uri.fromFile(getStorageDirectory());
        }

        @Override
        public boolean isPreserveTime() {
            return true;
        }

        @Override
        public boolean isRenameAllowed() {
            // Derived from getConflictPolicy; with RENAME, as returned now, this is true.
            return getConflictPolicy() == TransferUtils.ConflictPolicy.RENAME;
        }

        @Override
        public boolean isResumeEnabled() {
            return true;
        }
    }
}
