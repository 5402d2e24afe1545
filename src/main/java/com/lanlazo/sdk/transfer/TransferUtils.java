/*
 * Static entry points for the transfer SDK. initialize() stores the app key on BaseTask, replaces
 * the shared SdkContext and, on Android O and later, registers a low-importance notification
 * channel. The two dialog helpers build, wire and show a key-input or send-preparation dialog.
 * startTransfer(), resumeTransfer() and getOptions() all go through the TransferContext singleton
 * and its transfer manager. The nested interfaces and enums define the callback, result and option
 * types that the dialogs and options object use.
 */
package com.lanlazo.sdk.transfer;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import com.lanlazo.paprika.transfer.BaseTask;
import com.lanlazo.sdk.transfer.dialog.InputKeyDialog;
import com.lanlazo.sdk.transfer.dialog.SendPrepareDialog;
import com.lanlazo.sdk.transfer.manager.SdkTransferManager;
import com.lanlazo.sdk.transfer.manager.TransferContext;

import java.io.File;
import java.util.regex.Pattern;

public class TransferUtils {

    /**
     * Returns null and shows nothing when context is null. The listener and callback are only
     * assigned when non-null, so a null argument leaves the dialog's own values untouched.
     */
    public static DialogInterface showDialog(Context context, DialogInterface.OnDismissListener onDismiss, TransferCallback resultCallback) {
        InputKeyDialog dialog = null;
        if (context != null) {
            dialog = new InputKeyDialog(context, R.style.SdkTheme_Dialog);

            if (onDismiss != null) {
                dialog.setOnDismissListener(onDismiss);
            }
            if (resultCallback != null) {
                dialog.resultCallback = resultCallback;
            }

            dialog.show();
        }
        return dialog;
    }

    /**
     * Returns null without building a dialog when context is null or uris is null or empty. For
     * example, showUriDialog(ctx, new Uri[0], ...) returns null.
     */
    public static DialogInterface showUriDialog(Context context, Uri[] uris, DialogInterface.OnDismissListener onDismiss, TransferCallback resultCallback) {
        SendPrepareDialog dialog = null;
        if (context != null && uris != null && uris.length != 0) {
            dialog = new SendPrepareDialog(context, R.style.SdkTheme_Dialog);

            if (onDismiss != null) {
                dialog.setOnDismissListener(onDismiss);
            }
            if (resultCallback != null) {
                dialog.resultCallback = resultCallback;
            }

            // The array reference is stored as given, and it is assigned before show().
            dialog.uris = uris;
            dialog.show();
        }
        return dialog;
    }

    /**
     * Does nothing unless TransferContext is initialized and the manager is active. When it is
     * active, it reapplies the manager's pendingState through applyState.
     */
    public static void resumeTransfer() {
        if (TransferContext.getInstance() != null) {
            SdkTransferManager manager = TransferContext.getInstance().transferManager;
            if (manager.isActive) {
                manager.applyState(manager.pendingState);
            }
        }
    }

    /**
     * This is the inverse guard of resumeTransfer: startRunnable runs only while the manager is
     * not active, and it runs synchronously inside this call.
     */
    public static void startTransfer() {
        if (TransferContext.getInstance() != null) {
            SdkTransferManager manager = TransferContext.getInstance().transferManager;
            if (!manager.isActive) {
                manager.startRunnable.run();
            }
        }
    }

    /**
     * Creates TransferContext from the application context on first use, so context must be
     * non-null until then. Later calls ignore context and return the same options object.
     */
    public static TransferOptions getOptions(Context context) {
        if (TransferContext.getInstance() == null) {
            TransferContext.init(context.getApplicationContext());
        }
        return TransferContext.getInstance().options;
    }

    public static void initialize(Context context, String appKey) {
        // The app key is set globally before the SdkContext is created. Every call replaces the
        // previous SdkContext.
        BaseTask.setAppKey(appKey);
        SdkContext.instance = new SdkContext(context);

        // If reading the target SDK throws, targetVersion stays 0, which fails the check below, so
        // no channel is created.
        int targetVersion = 0;
        try {
            targetVersion = context.getApplicationContext().getApplicationInfo().targetSdkVersion;
        } catch (Exception ignore) {
        }
        if (targetVersion >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Both the app's target SDK and the device's SDK_INT must be at least O (API 26). For
            // example, an app targeting 28 on an API 25 device skips this block, because
            // NotificationChannel does not exist there.
            if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String name = context.getString(R.string.app_name);
                String id = "9_SEND_ANYWHERE_NOTIFICATION_CHANNEL";
                // An existing channel under the fixed id gets its name and importance refreshed
                // and is then re-registered under the same id, so repeated initialize() calls do
                // not create duplicate channels.
                NotificationChannel channel = manager.getNotificationChannel(id);
                if (channel == null) {
                    channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);
                } else {
                    channel.setName(name);
                    channel.setImportance(NotificationManager.IMPORTANCE_LOW);
                }
                manager.createNotificationChannel(channel);
            }
        }
    }

    public interface TransferCallback {
        void onResult(TransferResult result);
    }

    public interface TransferResult {
        ResultStatus getStatus();

        TransferMode getMode();
    }

    /**
     * Options exposed by getOptions(), covering storage location, conflict handling, file
     * filtering, notification details, timeout and confirmation behaviour.
     */
    public interface TransferOptions {
        void setTheme(ThemeStyle themeStyle);

        File getStorageDirectory();

        ConflictPolicy getConflictPolicy();

        Pattern getFilePattern();

        Bitmap getThumbnail();

        String getTitle();

        String getAppKey();

        Integer getNotificationId();

        long getTimeoutMillis();

        ConfirmMode getConfirmMode();
    }

    public enum ResultStatus {
        SUCCEEDED,
        CANCELLED,
        FAILED,
        SKIPPED
    }

    public enum ConflictPolicy {
        RENAME,
        OVERWRITE,
    }

    public enum ConfirmMode {
        ON,
        OFF,
        ASK,
    }

    public enum ThemeStyle {
        DEFAULT,
        DARK,
    }

    public enum TransferMode {
        SEND,
        RECEIVE,
        SHARE
    }
}
