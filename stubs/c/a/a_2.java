package c.a;

import android.util.Log;

/**
 * Stand-in for the unidentified breadcrumb and error logger that the code calls under this name:
 * each message and each error goes to android.util.Log.
 */
public final class a_2 {
    private static final String TAG = "Breadcrumb";

    private a_2() {
    }

    public static void a(String message) {
        Log.i(TAG, message);
    }

    public static void b(String message) {
        Log.d(TAG, message);
    }

    public static void a(Throwable error) {
        Log.e(TAG, "error", error);
    }

    public static void b(Throwable error) {
        Log.w(TAG, "error", error);
    }
}
