package com.lanlazo.sdk.transfer;

import android.content.Context;

/**
 * The transfer SDK's hold on the application, set by TransferUtils.initialize.
 */
public final class SdkContext {
    public static volatile SdkContext instance;

    public final Context context;

    public SdkContext(Context context) {
        this.context = context.getApplicationContext();
    }
}
