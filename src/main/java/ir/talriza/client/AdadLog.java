package ir.talriza.client;

import android.util.Log;

/**
 * The library's log, under the tag that HostSettings also writes with. user() is for messages
 * meant for the host app's developer, at the given level.
 */
final class AdadLog {

    private static final String TAG = "Adad";

    enum LoggingLevel { Error, Warn }

    static void e(String message) {
        Log.e(TAG, message);
    }

    static void d(String message) {
        Log.d(TAG, message);
    }

    static void user(LoggingLevel level, String message) {
        if (level == LoggingLevel.Error) {
            Log.e(TAG, message);
        } else {
            Log.w(TAG, message);
        }
    }
}
