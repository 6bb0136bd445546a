/*
 * Forwards verbose and info messages unchanged to android.util.Log.
 */
package tv.vizbee.utils;

import android.util.Log;

public class Logger {
    public static void v(String tag, String message) {
        Log.v(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
