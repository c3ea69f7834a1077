/*
 * Base activity that runs a check chain every time it resumes. checkPermissions first asks for any
 * missing runtime permissions, then checkNetworkAndGps tests connectivity and GPS and starts
 * GPSService if needed, and finally it calls onReady, which subclasses override. If a step fails,
 * a non-cancelable PermissionDialog appears, built with finishClickListener and a listener that
 * opens the matching settings screen, and the chain stops there. The dialog field holds the latest
 * dialog so onResume and the listeners can dismiss it. onCreate locks the screen to portrait,
 * full-screen and immersive mode.
 */
package app.renvovik.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.renvovik.R;
import app.renvovik.service.GPSService;
import app.renvovik.utils.AppState;
import app.renvovik.utils.ApplicationUtil;

import com.google.android.material.navigation.NavigationView;

import app.common.PermissionDialog;

import java.util.ArrayList;
import java.util.List;

public class BasePermissionActivity extends AppCompatActivity
{
    /**
     * Static, so one value is shared by every activity built on this class. It is never assigned
     * here, so it must be set before the camera screen's menu button is tapped.
     */
    public static DrawerLayout drawerLayout;
    /**
     * Static like drawerLayout, so every instance shares the same value.
     */
    public static NavigationView navigationView;
    /**
     * Null until the first check fails, then replaced on each failure. The listeners and onResume
     * dismiss through this field, so they always act on the dialog shown last.
     */
    public PermissionDialog dialog;

    /**
     * Checks run in order and return after the first failure, so at most one dialog is shown and
     * onReady runs only when both the network and GPS checks pass.
     */
    public final void checkNetworkAndGps()
    {
        boolean isConnected = false;
        // System services are taken from the application context in ApplicationUtil.instance, not
        // from this activity.
        Context context = ApplicationUtil.instance.getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this returns null, which counts as not connected.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
        {
            isConnected = true;
        }

        if (!isConnected)
        {
            dialog = new PermissionDialog(this, getResources().getString(R.string.network), getResources().getString(R.string.http_error), finishClickListener, settingsClickListener, "", "");
            // Because the dialog can't be cancelled, Back does not close it; it can be left only
            // through its two listeners.
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();

            return;
        }

        LocationManager gpsManager = (LocationManager) ApplicationUtil.instance.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so network-based location being on does not count.
        boolean isGpsEnabled = gpsManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isGpsEnabled)
        {
            dialog = new PermissionDialog(this, getResources().getString(R.string.gps), getResources().getString(R.string.gps_msg), finishClickListener, locationClickListener, "", "");
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();

            return;
        }

        // GPSService is started only when it is not running yet. A failure to start is printed and
        // onReady still runs.
        if (!AppState.isServiceRunning(ApplicationUtil.instance.getAppContext(), "GPSService"))
        {
            try
            {
                startService(new Intent(ApplicationUtil.instance.getAppContext(), GPSService.class));
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        onReady();
    }

    /**
     * Empty by default. Because onResume reruns the chain, an override may run many times, once
     * for every resume that passes all checks.
     */
    public void onReady()
    {
    }

    /**
     * Example: if only CAMERA is missing and its rationale flag is true, the list is [CAMERA] and
     * the app's own dialog is shown instead of the system prompt.
     */
    public void checkPermissions()
    {
        String[] permissions = {
                "android.permission.READ_PHONE_STATE",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA"
        };
        List<String> mPermissionList = new ArrayList<>();
        boolean showPermissionDlg = false;
        // Runtime permissions exist only from Android M; below it they are granted at install
        // time, so the code goes straight to checkNetworkAndGps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            for (String p : permissions)
            {
                // Any result other than PERMISSION_GRANTED puts the permission on the request list.
                if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED)
                {
                    mPermissionList.add(p);
                    // The rationale flag is true when the user has refused this permission before.
                    // If it is true for any missing permission, the whole request is replaced by
                    // the dialog that leads to app settings.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, p))
                    {
                        showPermissionDlg = true;
                    }
                }
            }
            if (mPermissionList.size() != 0)
            {
                if (showPermissionDlg)
                {
                    showPermissionDialog();
                    return;
                }
                // Request code 1111 must match the value tested in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), 1111);
                return;
            }
        }
        checkNetworkAndGps();
    }

    /**
     * When every permission is granted, nothing more happens here; the chain continues only when
     * checkPermissions runs again, as it does in onResume.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode == 1111)
        {
            boolean isPermissionDenied = false;
            // An empty grantResults, which happens when the request is interrupted, leaves
            // isPermissionDenied false, so no dialog is shown.
            for (int i : grantResults)
            {
                if (i != PackageManager.PERMISSION_GRANTED)
                {
                    isPermissionDenied = true;
                    break;
                }
            }

            if (isPermissionDenied)
            {
                showPermissionDialog();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Re-runs the whole chain on every resume, so returning from a settings screen re-checks
        // everything. A dialog left from the last run goes first, so dialogs never stack.
        if (dialog != null) dialog.dismiss();
        checkPermissions();
    }

    /**
     * Displays a dialog of application permissions
     *
     * @see PermissionDialog
     */
    public final void showPermissionDialog()
    {
        // Overwrites the dialog field, so a dialog still showing is no longer reachable through
        // it.
        dialog = new PermissionDialog(
                this,
                getResources().getString(R.string.permissions_title),
                getResources().getString(R.string.permissions_msg),
                finishClickListener,
                retryClickListener,
                "",
                ""
        );
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Finishes this activity
     *
     * @see View.OnClickListener
     */
    public View.OnClickListener finishClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            finish();
        }
    };

    /**
     * Opens the application details settings screen
     *
     * @see View.OnClickListener
     */
    public View.OnClickListener retryClickListener = v -> {
        dialog.dismiss();
        openAppSettings();
    };

    /**
     * Opens the system settings screen to change network settings
     *
     * @see View.OnClickListener
     */
    public View.OnClickListener settingsClickListener = v -> {
        dialog.dismiss();
        // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK.
        ApplicationUtil.instance.getApplicationContext().startActivity(new Intent(Settings.ACTION_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    };

    /**
     * Opens the system settings screen to change GPS settings
     *
     * @see View.OnClickListener
     */
    public View.OnClickListener locationClickListener = v -> {
        dialog.dismiss();
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ApplicationUtil.instance.getApplicationContext().startActivity(intent);
    };

    /**
     * Open the application permissions settings screen
     */
    public final void openAppSettings()
    {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // This builds a URI of the form "package:" followed by this app's package name, which
        // selects this app's own page in settings.
        Uri uri = Uri.fromParts("package", this.getPackageName(), null);
        intent.setData(uri);
        this.startActivity(intent);
    }

    /**
     * The layout must contain ibt_back, and on the camera screen also ibt_menu, because
     * findViewById results are used without a null check.
     */
    public void setupButtons(Activity activity)
    {
        // Matched by simple class name, so renaming RenvovikCameraActivity silently hides the menu
        // button.
        if (activity.getClass().getSimpleName().equals("RenvovikCameraActivity"))
        {
            // The menu button is only shown on the camera screen
            final ImageButton menuButton = activity.findViewById(R.id.ibt_menu);
            menuButton.setVisibility(View.VISIBLE);
            menuButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    drawerLayout.openDrawer(Gravity.START);
                }
            });
        }

        final ImageButton backButton = activity.findViewById(R.id.ibt_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // onBackPressed runs on the instance setupButtons was called on, which is the
                // passed activity only when a screen passes itself.
                onBackPressed();
            }
        });
    }

    /**
     * Subclasses must call super.onCreate before setContentView, because requestWindowFeature only
     * works before content is added.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        final Window window = getWindow();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // With IMMERSIVE set, a tap does not bring the navigation bar back; it reappears only
        // after an edge swipe.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }
}
