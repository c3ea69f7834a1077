package app.media.callback;

/**
 * Receives a controller's callbacks on behalf of a MediaControllerCallback.
 */
public interface CallbackHandler {
}
