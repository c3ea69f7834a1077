/*
 * On each tick of the worker thread, hands the latest shared camera frame, if there is one, to the
 * native processFrame call with the preview dimensions and then clears it. It stops the owning
 * service once the app is no longer in the foreground.
 */
package app.renvovik.service;

import app.common.PeriodicTask;
import app.renvovik.activities.RenvovikCameraActivity;
import app.renvovik.jnicomm.ConnectJNI;
import app.renvovik.utils.AppState;
import app.renvovik.utils.ApplicationUtil;

public class FrameSender extends PeriodicTask.PeriodicRunnable {
    public final CameraService service;

    public FrameSender(CameraService service, PeriodicTask worker) {
        // PeriodicRunnable is an inner class of PeriodicTask, so its constructor needs the
        // enclosing worker instance.
        worker.super();
        this.service = service;
    }

    @Override
    public void onTick() {
        try {
            synchronized (this) {
                if (CameraService.frameData != null) {
                    try {
                        ConnectJNI.processFrame(RenvovikCameraActivity.previewSize.getWidth(), RenvovikCameraActivity.previewSize.getHeight(), CameraService.frameData);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Cleared even when processing throws, so a failing frame is dropped rather
                    // than retried on every tick.
                    CameraService.frameData = null;
                }
                if (!AppState.isForeground(ApplicationUtil.instance.getAppContext())) {
                    try {
                        service.stopSelf();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
