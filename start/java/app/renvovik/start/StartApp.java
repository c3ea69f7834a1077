package app.renvovik.start;

import android.app.Activity;
import android.app.Application;

import app.renvovik.activities.RenvovikAgreeActivity;
import app.renvovik.activities.RenvovikCameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a phone would: launches the manifest's launcher activity against the stubs/
 * server, opens each activity that the app starts, agrees to the terms where the app waits for the
 * user, and prints each screen that it reaches, up to the scan screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Host.prepare();
        Application application = RuntimeEnvironment.getApplication();
        Activity screen = Host.open(application.getPackageManager().getLaunchIntentForPackage(application.getPackageName()));
        while (true) {
            if (screen instanceof RenvovikAgreeActivity) {
                RenvovikAgreeActivity agree = (RenvovikAgreeActivity) screen;
                Host.idleUntil(() -> agree.tv_terms_contents.getText().length() > 0);
                agree.sb_agree.setChecked(true);
            }
            System.out.println(Host.screen(screen));
            if (screen instanceof RenvovikCameraActivity) break;
            if (screen instanceof RenvovikAgreeActivity) {
                screen.findViewById(app.renvovik.R.id.btn_close).performClick();
            }
            screen = Host.open(Host.nextStarted());
        }
        Host.server.stop();
    }
}
