package app.common;

public class Logger {
    public static Logger INSTANCE = new Logger();

    public static enum LogLevel {
        VERBOSE, DEBUG, INFO, WARN, ERROR;
    }

    static {
        // The level is a local variable, so nothing outside this block sees it.
        LogLevel logLevel = LogLevel.VERBOSE;
    }
}
