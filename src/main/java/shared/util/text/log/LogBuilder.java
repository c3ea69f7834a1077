package shared.util.text.log;

/**
 * Starts a log line that the caller appends to.
 */
public class LogBuilder {
    public static StringBuilder start(String text) {
        return new StringBuilder(text);
    }
}
