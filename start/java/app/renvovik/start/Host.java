/*
 * Plays the phone's part in Robolectric runs. prepare must run first in every test: it starts a
 * new stubs server, points CommonParams.baseUrl at it, grants the app's permissions, enables GPS
 * and sets ANDROID_ID. idleUntil lets the main looper run while the app's own threads work in real
 * time, and nextStarted and open use it to follow the app from one screen to the next. screen and
 * appendTexts gather the visible texts of a screen into one string.
 */
package app.renvovik.start;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.storage.CommonParams;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run under Robolectric, which stands for the phone: the stubs/ server, the
 * permissions that the user grants, GPS turned on, the device's id, and opening the activities
 * that the app starts.
 */
public class Host {
    public static final String[] PERMISSIONS = {
            "android.permission.READ_PHONE_STATE",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.CAMERA"
    };

    /**
     * Held across calls so that the next prepare can stop the previous test's server.
     */
    public static BackendServer server;

    /** Starts a new stubs/ server, points the app at it and sets the phone up as a user would. */
    public static BackendServer prepare() {
        if (server != null) server.stop();
        // The URL is read back from the started server, so the app always talks to the server this
        // call started.
        server = BackendServer.start(0);
        CommonParams.baseUrl = server.baseUrl();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The same id that the tests put in CommonParams.uuid, so values read from the system and
        // values set directly agree.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        return server;
    }

    /** Runs the main looper, waiting for the app's own threads, until done holds (20 s at most). */
    public static void idleUntil(BooleanSupplier done) {
        // The 20 s limit is wall-clock time, because the work being waited on runs on real threads
        // and not on the looper clock.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Runs only tasks already due on the main looper; its clock does not move forward
            // here.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Sleeping gives the app's background threads real time to finish before the
                // condition is checked again.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the app to start an activity and returns its intent. */
    public static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes what it returns, so once found, the intent is held in the
        // array for the return.
        idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the activity that the intent names, as Android would, and brings it to the front. */
    public static Activity open(Intent intent) throws ClassNotFoundException {
        // The class is looked up by the intent's component name; asSubclass fails at once if that
        // class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen's activity name and the texts that it shows. */
    public static String screen(Activity activity) {
        StringBuilder texts = new StringBuilder(activity.getClass().getSimpleName());
        appendTexts(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    public static void appendTexts(View view, StringBuilder texts) {
        // A hidden view is skipped along with its whole subtree, so only what the user would see
        // is collected.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Each text goes on its own line, indented two spaces under the activity name, e.g.
            // "RenvovikTermsActivity\n  Close".
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                appendTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
