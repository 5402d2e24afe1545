package com.thefinestartist.utils.content;

import android.content.ContentResolver;
import android.content.res.Resources;

import com.thefinestartist.Base;

/**
 * Stand-in for ContextUtil of the Utils library by thefinestartist (com.thefinestartist, not
 * served on Maven Central): static access to the application Context's services, through the
 * Context that Base.initialize was given.
 */
public final class ContextUtil {
    private ContextUtil() {
    }

    public static ContentResolver getContentResolver() {
        return Base.getContext().getContentResolver();
    }

    public static Resources getResources() {
        return Base.getContext().getResources();
    }

    /** Context.getSystemService(name) of the application Context. */
    public static Object getSystemService(String name) {
        return Base.getContext().getSystemService(name);
    }
}
