/*
 * Writes debug-level messages to the Android log under one fixed tag, reached through the shared
 * INSTANCE.
 */
package app.common;

import android.util.Log;

public class Logger {
    public static Logger INSTANCE = new Logger();

    public static enum LogLevel {
        VERBOSE, DEBUG, INFO, WARN, ERROR;
    }

    public void d(String message) {
        Log.d("RENVOVIK", message);
    }
}
