/*
 * Asks ActivityManager two things about this package: whether its process is in the foreground,
 * and whether one of its services with a given name is running. Both checks answer false when
 * nothing matches.
 */
package app.renvovik.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * App state checks: whether this app runs in the foreground, and whether one of its services runs.
 */
public class AppState {
    public static boolean isForeground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) return false;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                // Only the process whose name equals the package name counts, so a process named
                // with a suffix is never matched.
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isServiceRunning(Context context, String serviceName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Matching on a dot plus the simple name lets callers pass "CameraService" for a class
            // such as app.renvovik.service.CameraService.
            if (service.service.getPackageName().equals(context.getPackageName())
                    && service.service.getClassName().endsWith("." + serviceName)) {
                return true;
            }
        }
        return false;
    }
}
