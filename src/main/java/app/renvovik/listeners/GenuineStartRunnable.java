/*
 * Flashes the camera screen's guide frame; when the animation ends, it plays alerts, opens the
 * genuine screen and finishes the camera screen. Everything goes through static members of
 * RenvovikCameraActivity, so activityInstance and guideFrame must be set before run is called.
 */
package app.renvovik.listeners;

import android.content.Intent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import app.renvovik.activities.RenvovikCameraActivity;
import app.renvovik.activities.RenvovikGenuineActivity;

public final class GenuineStartRunnable implements Runnable
{
    @Override
    public void run()
    {
        Animation anim = new AlphaAnimation(0.1f, 1f);
        anim.setDuration(250);
        // REVERSE flips each pass, and 2 repeats give 3 passes, about 750 ms, ending at
        // full alpha.
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(2);

        anim.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationEnd(Animation animation)
            {
                RenvovikCameraActivity.playAlerts();
                Intent intent = new Intent(RenvovikCameraActivity.activityInstance, RenvovikGenuineActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                RenvovikCameraActivity.activityInstance.startActivity(intent);
                // Finishing after startActivity takes the camera screen off the back stack, so
                // Back from the genuine screen does not return to it.
                RenvovikCameraActivity.activityInstance.finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        RenvovikCameraActivity.guideFrame.startAnimation(anim);
    }
}
