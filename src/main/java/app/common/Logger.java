package app.common;

import android.util.Log;

public class Logger {
    public static Logger INSTANCE = new Logger();
    /**
     * The logger that the result screen reads; it is the shared instance.
     */
    public static Logger builder = INSTANCE;

    public static enum LogLevel {
        VERBOSE, DEBUG, INFO, WARN, ERROR;
    }

    static {
        // The level is a local variable, so nothing outside this block sees it.
        LogLevel logLevel = LogLevel.VERBOSE;
    }

    public void d(String message) {
        Log.d("RENVOVIK", message);
    }
}
