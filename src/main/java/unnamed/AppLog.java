/*
 * Static wrappers that pass tag and message unchanged to the matching android.util.Log level:
 * verbose, debug, info or warn.
 */
package unnamed;

import android.util.Log;

/**
 * Log levels by name; each hands the tag and message to android.util.Log.
 */
public class AppLog {

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
