/*
 * Turns media session callbacks into integer-coded calls on one dispatchEvent method, so a
 * subclass can handle every event in one place. A CallbackStub receives each remote session
 * callback and forwards it with a fixed code: 3 for metadata, 4 for volume, 5 for queue, 6 for
 * queue title, 7 for extras and 8 for session destroyed. binderDied sends the same code 8, so a
 * dead remote process and a destroyed session reach the subclass the same way. Both inner classes
 * hold the callback only through a weak reference, so they do not keep it alive, and an event that
 * arrives after it has been collected is dropped.
 */
package app.media.callback;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.ParcelableVolumeInfo;

import java.lang.ref.WeakReference;
import java.util.List;

// 미디어 컨트롤 콜백
public abstract class MediaControllerCallback implements IBinder.DeathRecipient {
    public CallbackBinder binder;

    /**
     * Wraps this callback weakly so that the CallbackWrapper built in the constructor can refer to
     * it without keeping it reachable.
     */
    public static class CallbackHolder implements CallbackHandler {
        public final WeakReference<MediaControllerCallback> callbackRef;

        public CallbackHolder(MediaControllerCallback controllerCallback) {
            this.callbackRef = new WeakReference<>(controllerCallback);
        }
    }

    /**
     * Each override reads the weak reference first. When the callback has already been garbage
     * collected, the event is ignored rather than throwing.
     */
    public static class CallbackStub extends CallbackBinder.CallbackStubBase {
        public final WeakReference<MediaControllerCallback> callbackRef;

        public CallbackStub(MediaControllerCallback controllerCallback) {
            this.callbackRef = new WeakReference<>(controllerCallback);
        }

        @Override
        public void onSessionDestroyed() throws RemoteException {
            MediaControllerCallback controllerCallback = this.callbackRef.get();
            if (controllerCallback != null) {
                controllerCallback.dispatchEvent(8, null, null);
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) throws RemoteException {
            MediaControllerCallback controllerCallback = this.callbackRef.get();
            if (controllerCallback != null) {
                controllerCallback.dispatchEvent(3, metadata, null);
            }
        }

        @Override
        public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) throws RemoteException {
            MediaControllerCallback controllerCallback = this.callbackRef.get();
            if (controllerCallback != null) {
                controllerCallback.dispatchEvent(5, queue, null);
            }
        }

        @Override
        public void onQueueTitleChanged(CharSequence title) throws RemoteException {
            MediaControllerCallback controllerCallback = this.callbackRef.get();
            if (controllerCallback != null) {
                controllerCallback.dispatchEvent(6, title, null);
            }
        }

        @Override
        public void onExtrasChanged(Bundle extras) throws RemoteException {
            MediaControllerCallback controllerCallback = this.callbackRef.get();
            if (controllerCallback != null) {
                controllerCallback.dispatchEvent(7, extras, null);
            }
        }

        @Override
        public void onVolumeInfoChanged(ParcelableVolumeInfo info) throws RemoteException {
            MediaControllerCallback controllerCallback = this.callbackRef.get();
            if (controllerCallback != null) {
                // The ParcelableVolumeInfo is copied field by field into a PlaybackInfo. A null
                // info is still forwarded with code 4, carrying a null object, rather than being
                // skipped.
                PlaybackInfo pi = null;
                if (info != null) {
                    pi = new PlaybackInfo(info.volumeType, info.audioStream, info.controlType, info.maxVolume, info.currentVolume);
                }
                controllerCallback.dispatchEvent(4, pi, null);
            }
        }
    }

    /**
     * Builds a holder that points back to this instance and passes it to a new CallbackWrapper.
     * This constructor keeps the wrapper in no field.
     */
    public MediaControllerCallback() {
        CallbackHolder holder = new CallbackHolder(this);
        new CallbackWrapper<>(holder);
    }

    /**
     * The binder framework calls this when the remote side dies. It reuses code 8 so a subclass
     * treats it like onSessionDestroyed.
     */
    @Override
    public void binderDied() {
        dispatchEvent(8, null, null);
    }

    /**
     * The default does nothing. Subclasses override it to receive the codes sent by CallbackStub
     * and binderDied. obj holds the payload (metadata, queue list, title, extras or PlaybackInfo)
     * and may be null, and every caller shown passes null for extras.
     */
    public void dispatchEvent(int what, Object obj, Bundle extras) {
    }

    public void onSessionReady() {
    }

    public void onSessionDestroyed() {
    }

    public void onEventChanged() {
    }

    public void onTitleChanged() {
    }

    public void onVolumeChanged() {
    }

    public void onPlaybackChanged() {
    }

    public void onExtrasChanged() {
    }

    public void onQueueChanged() {
    }
}
