/*
 * Keeps one CallbackHandler of a chosen subtype in a final public field.
 */
package app.media.callback;

/**
 * Holds the handler that a controller callback is registered through.
 */
public class CallbackWrapper<T extends CallbackHandler> {
    public final T handler;

    public CallbackWrapper(T handler) {
        this.handler = handler;
    }
}
