/*
 * Launches the app from its manifest launcher intent against BackendServer and follows what the
 * splash does next. Depending on the server's answers, that is the scan screen for an accepted
 * device, an update dialog, an error dialog, or the terms screen for a new device. The terms test
 * also agrees through RenvovikAgreeActivity and checks that the server records the device.
 */
package app.renvovik.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import app.renvovik.R;
import app.renvovik.start.Host;
import app.storage.CommonParams;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 1 (launch from the splash) and job 3 (terms agreement), against the stubs/ server. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    public BackendServer server;
    public Application app;

    @Before
    public void setUp() {
        server = Host.prepare();
        app = RuntimeEnvironment.getApplication();
        // Cleared so the first test shows that the splash itself fills the resource list.
        CommonParams.items = null;
    }

    @After
    public void tearDown() {
        server.stop();
        Host.server = null;
    }

    /** Opens the manifest's launcher activity; its timer checks the terms after 3.5 s. */
    public Activity launch() throws Exception {
        return Host.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public static String messageOf(Dialog dialog) {
        // Reads the message view by its platform id, which both the platform and the AppCompat
        // dialogs in these tests carry.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void acceptedDeviceReachesScanScreenWithDecryptedResources() throws Exception {
        // The server treats device-1 as having agreed, so the splash skips the terms screen.
        server.acceptedDevices.add("device-1");
        Activity splash = launch();

        assertEquals(RenvovikCameraActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The splash stores the decrypted resource names in CommonParams.items, in the server's
        // order.
        assertEquals(Arrays.asList("tag_a.dat", "tag_b.dat", "tag_c.dat"), CommonParams.items);
    }

    @Test
    public void newerServerVersionShowsUpdateDialogWhoseOkOpensUpdateLink() throws Exception {
        server.acceptedDevices.add("device-1");
        // A server versionCode of 2 makes the splash show the update prompt.
        server.versionCode = 2;
        Activity splash = launch();

        Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.update_use), messageOf(update));
        // The positive button opens the server's update URL and finishes the splash.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent view = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.updateUrl, view.getDataString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void serverErrorShowsErrorDialogWhoseOkClosesScreen() throws Exception {
        // The server answers 404 with a JSON error for any path outside api/app/.
        CommonParams.baseUrl = server.baseUrl() + "missing/";
        Activity splash = launch();

        // Waits for the AppCompat dialog. The first dialog shown carries the error text.
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The message is the status code, a dash and the server's text naming the full missing
        // path.
        assertEquals("404 - Not found: missing/api/app/chkAcceptTerms", messageOf(shown.get(0)));
        // The splash stays open until the dialog's OK is pressed.
        assertFalse(splash.isFinishing());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idleUntil(splash::isFinishing);
    }

    @Test
    public void newDeviceAgreesToTermsAndReturnsToSplash() throws Exception {
        Activity splash = launch();
        // Without agreement, the splash sends the new device to the terms screen and finishes.
        Intent next = Host.nextStarted();
        assertEquals(RenvovikAgreeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        RenvovikAgreeActivity agree = (RenvovikAgreeActivity) Host.open(next);
        // The terms load from the server asynchronously, so the test waits for text to appear.
        Host.idleUntil(() -> agree.tv_terms_contents.getText().length() > 0);
        assertEquals(server.terms, agree.tv_terms_contents.getText().toString());
        // The agree text colour follows the switch both ways.
        assertEquals(app.getColor(R.color.accept_btn), agree.tv_agree.getCurrentTextColor());
        agree.sb_agree.setChecked(true);
        assertEquals(app.getColor(R.color.event_color), agree.tv_agree.getCurrentTextColor());
        agree.sb_agree.setChecked(false);
        assertEquals(app.getColor(R.color.accept_btn), agree.tv_agree.getCurrentTextColor());

        // Closing without agreeing prompts and stays.
        agree.findViewById(R.id.btn_close).performClick();
        androidx.appcompat.app.AlertDialog prompt = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.terms_dialog_msg), messageOf(prompt));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idleUntil(() -> !prompt.isShowing());
        assertFalse(agree.isFinishing());
        // Nothing reaches the server while the switch is off.
        assertTrue(server.acceptedDevices.isEmpty());

        agree.sb_agree.setChecked(true);
        agree.findViewById(R.id.btn_close).performClick();
        assertEquals(RenvovikSplashActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        // Closing with the switch on records device-1 on the server and returns to the splash.
        assertEquals(Set.of("device-1"), server.acceptedDevices);
        assertTrue(agree.isFinishing());
    }
}
