/*
 * When run, calls fetchVersionInfo on the splash activity held by the given SplashTask; it keeps
 * only the task.
 */
package app.renvovik.listeners;

import app.renvovik.activities.RenvovikSplashActivity;

public class SplashTaskRunnable implements Runnable
{
    public final RenvovikSplashActivity.SplashTask task;

    public SplashTaskRunnable(RenvovikSplashActivity.SplashTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.activity.fetchVersionInfo();
    }
}
