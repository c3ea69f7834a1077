/*
 * Checks the gate that every screen runs on resume, using a settings screen that records when the
 * gate calls onReady. Host.prepare grants all app permissions and turns GPS on, so each test first
 * takes away one condition, such as a permission, the network or GPS. A blocked gate shows a
 * PermissionDialog and neither reaches onReady nor starts any service; an open gate starts
 * GPSService. The dialog tests also follow its buttons to app settings or to the screen finishing.
 */
package app.renvovik.listeners;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import app.common.PermissionDialog;
import app.renvovik.R;
import app.renvovik.activities.RenvovikSetupActivity;
import app.renvovik.service.GPSService;
import app.renvovik.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the permission, network and GPS gate that every screen runs on resume. */
@RunWith(RobolectricTestRunner.class)
public class BasePermissionActivityTest {
    /** The settings screen, noting when the gate lets it through. */
    public static class Screen extends RenvovikSetupActivity {
        /**
         * Set only by onReady, so false means the gate stopped before letting the screen through.
         */
        boolean ready;

        @Override
        public void onReady() {
            ready = true;
        }
    }

    Application app;

    @Before
    public void prepare() {
        Host.prepare();
        app = RuntimeEnvironment.getApplication();
    }

    Screen open() {
        // setup takes the screen through create, start and resume, so the gate has already run
        // when this returns.
        return Robolectric.buildActivity(Screen.class).setup().get();
    }

    PermissionDialog dialog(Screen screen) {
        PermissionDialog dialog = (PermissionDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(screen.ready);
        // getNextStartedService also removes the intent it returns, so each call sees only
        // services started since the last one.
        assertNull(shadowOf(app).getNextStartedService());
        return dialog;
    }

    @Test
    public void allFineStartsGpsServiceAndReachesReady() {
        Screen screen = open();
        assertTrue(screen.ready);
        assertEquals(GPSService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void missingPermissionIsRequestedAndDenialShowsDialog() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // Only CAMERA is requested because Host.prepare granted the others and only CAMERA was
        // denied.
        assertEquals(1111, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, request.requestedPermissions);
        assertFalse(screen.ready);

        // -1 is PackageManager.PERMISSION_DENIED, which is how the system reports a denial.
        screen.onRequestPermissionsResult(1111, request.requestedPermissions, new int[] {-1});
        assertEquals(app.getString(R.string.permissions_title), dialog(screen).titleView.getText().toString());

        // Back from the system request the screen resumes and checks again; one dialog stays.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // With rationale now set, pause and resume run the gate again; exactly one showing dialog
        // proves the second check did not stack another one.
        controller.pause().resume();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
    }

    @Test
    public void rationaleShowsDialogWhoseButtonsGoToSettingsOrFinish() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        Screen screen = open();
        // When rationale should be shown, the gate skips the system request and goes straight to
        // the dialog.
        assertNull(shadowOf(screen).getLastRequestedPermission());
        PermissionDialog dialog = dialog(screen);
        assertEquals(app.getString(R.string.permissions_title), dialog.titleView.getText().toString());

        dialog.confirmButton.performClick();
        assertFalse(dialog.isShowing());
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        dialog.cancelButton.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void confirmListenerAloneIsAttached() {
        boolean[] confirmed = {false};
        // The other listener argument is null, which must not keep the confirm listener from being
        // attached.
        PermissionDialog dialog = new PermissionDialog(open(), "", "", null, v -> confirmed[0] = true, "", "");
        dialog.show();
        dialog.confirmButton.performClick();
        assertTrue(confirmed[0]);
    }

    @Test
    public void noNetworkOrGpsOffShowsItsDialog() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the active network can be restored before the GPS half of the test.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Each open() builds a new screen, so every dialog comes from a fresh run of the gate.
        assertEquals(app.getString(R.string.network), dialog(open()).titleView.getText().toString());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertEquals(app.getString(R.string.gps), dialog(open()).titleView.getText().toString());
    }
}
