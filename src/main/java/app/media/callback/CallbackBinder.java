/*
 * Declares the callback that a remote media session drives. CallbackStubBase is a Binder that also
 * implements the interface, and a subclass receives the six session events. Each event may throw
 * RemoteException.
 */
package app.media.callback;

import android.os.Binder;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.ParcelableVolumeInfo;

import java.util.List;

/**
 * The remote session's view of a controller callback.
 */
public interface CallbackBinder {

    /**
     * Binder side of the callback: the session calls these six events on it.
     */
    abstract class CallbackStubBase extends Binder implements CallbackBinder {
        public abstract void onSessionDestroyed() throws RemoteException;

        public abstract void onMetadataChanged(MediaMetadataCompat metadata) throws RemoteException;

        public abstract void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) throws RemoteException;

        public abstract void onQueueTitleChanged(CharSequence title) throws RemoteException;

        public abstract void onExtrasChanged(Bundle extras) throws RemoteException;

        /**
         * Volume changes arrive as ParcelableVolumeInfo. LibraryPartsTest shows
         * MediaControllerCallback.CallbackStub copying its fields into a PlaybackInfo.
         */
        public abstract void onVolumeInfoChanged(ParcelableVolumeInfo info) throws RemoteException;
    }
}
