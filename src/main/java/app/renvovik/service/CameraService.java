/*
 * Runs a background frame loop: on creation it starts a thread that runs a FrameSender through a
 * PeriodicTask, and on destruction it clears the worker's running flag. Frames reach the sender
 * only through the static frameData field, which nothing in this service fills.
 */
package app.renvovik.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.common.PeriodicTask;

public class CameraService extends Service {
    public static boolean running = true;
    public static byte[] frameData = null;
    public PeriodicTask worker = new PeriodicTask();
    public PeriodicTask.PeriodicRunnable frameTask = new FrameSender(this, worker);

    public CameraService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Drops any frame left over from an earlier run, so the first tick does not process stale
        // data.
        frameData = null;
        worker.interval = 80L;
        worker.running = true;
        worker.thread = new Thread(frameTask);
        worker.thread.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        worker.running = false;
        worker.thread = null;
        super.onDestroy();
    }


}
