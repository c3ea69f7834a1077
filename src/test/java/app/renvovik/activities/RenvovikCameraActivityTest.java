/*
 * Runs the scan screen under Robolectric by pushing synthetic NV21 frames into the shadow camera's
 * preview callback and watching what the app does with them. Each test opens
 * RenvovikCameraActivity through Host after resetting the static values that a scan reads and
 * writes, and starts its own CameraService. feed treats CameraService.frameData going back to null
 * as the frame thread having taken the frame, and resultScreen waits for the activity to start
 * RenvovikGenuineActivity. Outcomes are read from static fields on the activity and from
 * ApplicationUtil.scanImagePath. Other tests cover the frame worker's tick loop, the alert toggles
 * and the side menu.
 */
package app.renvovik.activities;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.util.Size;

import app.common.PeriodicTask;
import app.renvovik.R;
import app.renvovik.jnicomm.ConnectJNI;
import app.renvovik.listeners.BasePermissionActivity;
import app.renvovik.service.CameraService;
import app.renvovik.start.Host;
import app.renvovik.utils.ApplicationUtil;
import app.storage.CommonParams;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the scan screen, from a camera frame through CameraService and ConnectJNI to the result screen. */
@RunWith(RobolectricTestRunner.class)
public class RenvovikCameraActivityTest {
    Application app;
    RenvovikCameraActivity activity;
    /**
     * Built in setUp and destroyed in tearDown, so each test gets a fresh CameraService.
     */
    ServiceController<CameraService> service;

    @Before
    public void openScanScreen() throws Exception {
        // Runs first so that the server address, granted permissions and GPS are in place before
        // the activity's resume checks run.
        Host.prepare();
        app = RuntimeEnvironment.getApplication();
        // What the splash leaves behind: device values and the decrypted resource list.
        CommonParams.uuid = "device-1";
        CommonParams.items = Arrays.asList("tag_a.dat", "tag_b.dat", "tag_c.dat");
        // These statics live as long as the test JVM, so each is reset here; the tests compare
        // against these starting values, such as the empty path and ocrEnabled 0.
        ApplicationUtil.scanImagePath = "";
        RenvovikCameraActivity.symbolResult = "";
        RenvovikCameraActivity.ocrText = "";
        RenvovikCameraActivity.ocrEnabled = 0;
        // Host.open runs the activity through setup, so its resume work has run before any frame
        // is fed.
        activity = (RenvovikCameraActivity) Host.open(new Intent(app, RenvovikCameraActivity.class));
        service = Robolectric.buildService(CameraService.class).create();
    }

    @After
    public void stopService() {
        service.destroy();
    }

    /** An NV21 frame of the preview size, all of the given luma, its luma plane starting with key and a 0 byte. */
    byte[] frame(int luma, String key) {
        Size size = RenvovikCameraActivity.previewSize;
        // NV21 is a full-size luma plane followed by interleaved chroma at a quarter of the size
        // each; a 640x480 preview gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.getWidth() * size.getHeight() * 3 / 2];
        Arrays.fill(frame, (byte) luma);
        // The ASCII bytes and their terminator overwrite the first luma bytes: "RV-0001" writes 8
        // bytes, and an empty key writes only the single 0 byte.
        byte[] text = (key + "\0").getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(text, 0, frame, 0, text.length);
        return frame;
    }

    /** Hands the frame to the camera's preview callback and waits until the frame thread has taken it. */
    void feed(byte[] frame) {
        shadowOf(activity.camera).invokePreviewCallback(frame);
        // Without this wait the next feed could replace a frame the worker has not yet read.
        waitFor(() -> CameraService.frameData == null);
    }

    /** Like Host.idleUntil, but also moves the main looper's clock on, so that animations end. */
    static void waitFor(BooleanSupplier done) {
        Host.idleUntil(() -> {
            // Each poll moves the looper clock 50 ms while Host.idleUntil sleeps only 20 ms of
            // real time, so delayed posts and animations come due quickly.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return done.getAsBoolean();
        });
    }

    Intent resultScreen() {
        // A one-element array lets the lambda store the intent it polled, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(RenvovikGenuineActivity.class.getName(), next[0].getComponent().getClassName());
        // The scan screen must close itself when it hands over to the result screen.
        assertTrue(activity.isFinishing());
        return next[0];
    }

    @Test
    public void registeredKeyInFrameOpensResultWithSavedImage() {
        feed(frame(200, "RV-0001"));
        resultScreen();
        assertEquals("RV-0001", RenvovikCameraActivity.ocrText);
        // tagCheckKey accepted the key ("1"), so the scan went on through onOcrTextChecked.
        assertEquals("1", RenvovikCameraActivity.ocrCheckResult);
        assertEquals("1", RenvovikCameraActivity.symbolResult);
        // The path is set by the scan, and a non-empty file shows the frame was written out as an
        // image.
        File image = new File(ApplicationUtil.scanImagePath);
        assertTrue(image.isFile() && image.length() > 0);
    }

    @Test
    public void refusedKeyStillOpensResult() {
        feed(frame(200, "RV-9999"));
        resultScreen();
        // A key the check refuses still reaches the result screen, with this code recorded instead
        // of "1".
        assertEquals("132", RenvovikCameraActivity.symbolResult);
        assertTrue(new File(ApplicationUtil.scanImagePath).isFile());
    }

    @Test
    public void darkFrameAndEmptyTextKeepScanning() {
        // Dark: not a detection, the key is not even read.
        feed(frame(0, "RV-0001"));
        assertEquals("108", RenvovikCameraActivity.symbolResult);
        assertEquals("", RenvovikCameraActivity.ocrText);
        assertEquals(0, RenvovikCameraActivity.ocrEnabled);

        // Bright but no text: recorded as 108 and the lock is cleared for the next frame.
        feed(frame(200, ""));
        assertEquals(1, RenvovikCameraActivity.ocrEnabled);
        assertEquals("108", RenvovikCameraActivity.symbolResult);
        assertFalse(ConnectJNI.processing);
        // Two seconds of looper time with no started activity shows that a bright frame without
        // text never leads to the result screen later; the unchanged empty path shows no image was
        // saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("", ApplicationUtil.scanImagePath);

        // A readable key after the empty one still gets through, which shows the lock really was
        // cleared.
        feed(frame(200, "RV-0002"));
        resultScreen();
        assertEquals("RV-0002", RenvovikCameraActivity.ocrText);
    }

    @Test
    public void frameWorkerTicksOnWithoutGrowingItsStack() throws Exception {
        // A 64 KiB stack is too small for 100000 nested calls, so the thread survives only if each
        // tick returns before the next one starts.
        PeriodicTask worker = new PeriodicTask();
        int[] ticks = {0};
        Throwable[] failure = {null};
        Thread thread = new Thread(null, worker.new PeriodicRunnable() {
            @Override
            public void onTick() {
                // Clearing running on the 100000th tick is what lets the runnable return and join
                // finish; the exact count shows no tick ran after it.
                if (++ticks[0] == 100000) worker.running = false;
            }
        }, "ticks", 64 * 1024);
        // An error on the worker thread, such as a stack overflow, is caught here instead of
        // passing silently, and is asserted null below.
        thread.setUncaughtExceptionHandler((t, e) -> failure[0] = e);
        thread.start();
        thread.join();
        assertNull(failure[0]);
        assertEquals(100000, ticks[0]);
    }

    @Test
    public void alertsFollowTheirPreferences() {
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // Never saved: both on.
        assertTrue(activity.ib_vibration.isSelected() && activity.ib_sound.isSelected());
        RenvovikCameraActivity.playAlerts();
        assertTrue(shadowOf(vibrator).isVibrating());
        assertTrue(shadowOf(activity.soundPool).wasResourcePlayed(R.raw.renvovik_sound));

        // A second of looper time passes before the second playAlerts, and the record of played
        // sounds is cleared, so the later assertFalse checks reflect only that second call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(activity.soundPool).clearPlayed();
        activity.onClickVibration();
        activity.onClickSound();
        assertFalse(activity.ib_vibration.isSelected() || activity.ib_sound.isSelected());
        String appName = app.getString(R.string.app_name);
        // The default passed here is true, so reading false proves the click actually wrote false
        // under the app-name preferences file.
        assertFalse(app.getSharedPreferences(appName, 0).getBoolean("vibration", true));
        assertFalse(app.getSharedPreferences(appName, 0).getBoolean("alarm", true));
        RenvovikCameraActivity.playAlerts();
        assertFalse(shadowOf(vibrator).isVibrating());
        assertFalse(shadowOf(activity.soundPool).wasResourcePlayed(R.raw.renvovik_sound));
    }

    @Test
    public void sideMenuOpensItsScreens() {
        // setupButtons shows the menu button on this screen; it opens the drawer set by the screen.
        assertTrue(activity.findViewById(R.id.ibt_menu).isShown());
        assertTrue(activity.findViewById(R.id.ibt_menu).performClick());
        // The two arrays are parallel: menu item i must start screens[i], and the next started
        // activity is read right after each item.
        int[] items = {R.id.camera_menu_history, R.id.camera_menu_notice, R.id.camera_menu_setup, R.id.camera_menu_terms};
        Class<?>[] screens = {RenvovikImageActivity.class, RenvovikNotiActivity.class, RenvovikSetupActivity.class, RenvovikTermsActivity.class};
        for (int i = 0; i < items.length; i++) {
            // The menu is reached through the static navigationView that the screen registered,
            // not through a view lookup.
            BasePermissionActivity.navigationView.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
