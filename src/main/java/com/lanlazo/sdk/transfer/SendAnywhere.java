package com.lanlazo.sdk.transfer;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;

import com.lanlazo.sdk.transfer.dialog.SendDialog;
import com.lanlazo.sdk.transfer.dialog.SendFilesDialog;
import com.lanlazo.sdk.transfer.manager.TransferManager;

import java.io.File;
import java.util.List;
import java.util.regex.Pattern;

/**
 * <p>
 * The SendAnywhere class allows you to show simple dialogs to handle various transferring actions.
 * </p>
 */
public class SendAnywhere {
    /**
     * A listener used to receive notification, when the transferring is finished.
     */
    public interface TransferListener {
        void onTransferFinished(TransferResult result);
    }

    /**
     * A listener used to receive loaded items.
     */
    public interface ItemsListener {
        void onItemsLoaded(List<Object> items);
    }

    public interface TransferResult {
        TransferType getTransferType();

        TransferState getTransferState();
    }

    /**
     * Transfer Type
     */
    public enum TransferType {
        SEND,
        RECEIVE,
        SHARE
    }

    /**
     * Transfer State
     */
    public enum TransferState {
        SUCCEEDED,
        CANCELLED,
        FAILED,
        SKIPPED
    }

    /**
     * Show a dialog.
     *
     * @param context   The context of the activity of application
     * @param onDismissListener Called when the dialog is dismissed.
     *
     * @return Returns a DialogInterface that provides functions of an ordinary Dialog, or null if context is null
     */
    public static DialogInterface showSendDialog(Context context, DialogInterface.OnDismissListener onDismissListener, TransferListener transferListener) {
        // A null context returns null before any dialog is built, so callers must handle a null
        // result.
        if (context == null) return null;

        SendDialog dialog = new SendDialog(context, R.style.SdkTheme_Dialog);
        // Listeners are attached only when given and always before show(), so a dismissal or
        // result after showing reaches them.
        if (onDismissListener != null) {
            dialog.setOnDismissListener(onDismissListener);
        }

        if (transferListener != null) {
            dialog.setTransferListener(transferListener);
        }

        dialog.show();

        return dialog;
    }

    /**
     * Show a dialog to send the given Uris.
     *
     * @param context   The context of the activity of application
     * @param uris An array of Uri to send
     * @param onDismissListener Called when the dialog is dismissed.
     *
     * @return Returns a DialogInterface that provides functions of an ordinary Dialog, or null if context or uris are missing
     */
    public static DialogInterface showUriDialog(Context context, Uri[] uris, DialogInterface.OnDismissListener onDismissListener, TransferListener transferListener) {
        // A null or empty array returns null, so a dialog is never opened with nothing to send.
        if (context == null || uris == null || uris.length == 0) return null;
        SendFilesDialog dialog = new SendFilesDialog(context, R.style.SdkTheme_Dialog);
        if (onDismissListener != null) {
            dialog.setOnDismissListener(onDismissListener);
        }
        if (transferListener != null) {
            dialog.setTransferListener(transferListener);
        }
        // The Uris are handed over before show(), so the dialog has its files when it first
        // appears.
        dialog.setUris(uris);
        dialog.show();
        return dialog;
    }

    /**
     * The options for trusted devices
     */
    public enum TrustedDevicesOption {
        ON, OFF, ASK
    }

    /**
     * The options for duplicate files
     */
    public enum DuplicateFileOption {
        RENAME, OVERWRITE
    }

    /**
     * The themes
     */
    public enum Theme {
        DEFAULT, DARK
    }

    /**
     * The configuration for sending
     */
    public interface SendConfig {
        File getSaveDirectory();

        /**
         * Set a theme
         */
        void setTheme(Theme theme);

        String getClientId();

        String getDeviceName();

        TrustedDevicesOption getTrustedDevicesOption();

        DuplicateFileOption getDuplicateFileOption();

        Integer getNotificationId();

        Bitmap getIcon();

        Pattern getFilenamePattern();

        long getMaxFileSize();
    }

    /**
     * Get the configuration of the transfer manager, initializing the manager if needed.
     */
    public static SendConfig getTransferManager(Context context) {
        // The context is used only on the first call, while no manager exists; it must be non-null
        // then. Later calls ignore it and reuse the same manager.
        if (TransferManager.getInstance() == null) {
            TransferManager.initialize(context.getApplicationContext());
        }
        return TransferManager.getInstance().getConfig();
    }

    /**
     * Cancel and discard all transferring files.
     */
    public static void cancelTransfers() {
        // Does nothing if the manager was never created; this call does not create it.
        if (TransferManager.getInstance() != null) {
            TransferManager.getInstance().getTransferService().cancelAll();
        }
    }

    public static void sendText(Context context, String text) {
        Sender.sendText(context, text);
    }

    public static void resumeTransfers() {
        // Like cancelTransfers, this is a no-op until the manager exists.
        if (TransferManager.getInstance() != null) {
            TransferManager.getInstance().getTransferService().resumeAll();
        }
    }
}
