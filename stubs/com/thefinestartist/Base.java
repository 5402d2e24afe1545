package com.thefinestartist;

import android.content.Context;

/**
 * Stand-in for Base of the FinestWebView/Utils libraries by thefinestartist (com.thefinestartist,
 * not served on Maven Central): holds the application Context for code that has none at hand.
 * The application must call Base.initialize(context) once (in Application.onCreate) before
 * anything calls getContext().
 */
public final class Base {
    private static volatile Context context;

    private Base() {
    }

    public static void initialize(Context context) {
        Context app = context.getApplicationContext();
        Base.context = app != null ? app : context;
    }

    /**
     * @throws IllegalStateException when initialize has not been called
     */
    public static Context getContext() {
        Context current = context;
        if (current == null) {
            throw new IllegalStateException("Base.initialize(context) must be called first");
        }
        return current;
    }
}
