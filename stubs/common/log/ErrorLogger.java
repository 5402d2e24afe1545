package common.log;

import android.util.Log;

/**
 * Stand-in for the unidentified error reporter that the code calls as ErrorLogger: each error is
 * written to android.util.Log.
 */
public final class ErrorLogger {
    private ErrorLogger() {
    }

    public static void log(Throwable error) {
        Log.e("ErrorLogger", "error", error);
    }
}
