/*
 * Blinks the camera screen's focus guide text in step with a repeating animation. The text is
 * cleared at start, then each repeat switches between the guide string and empty text, and
 * showGuideText records which one comes next.
 */
package app.renvovik.listeners;

import android.view.animation.Animation;

import app.renvovik.R;
import app.renvovik.activities.RenvovikCameraActivity;

public class CameraGuideAnimationListener implements Animation.AnimationListener
{
    public final RenvovikCameraActivity activity;
    public boolean showGuideText;

    public CameraGuideAnimationListener(RenvovikCameraActivity activity) {
        this.activity = activity;
        // Starts as true, so the first repeat shows the guide text.
        this.showGuideText = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
        if (showGuideText)
        {
            this.activity.tv_focus_msg.setText(R.string.foucs_guide);
            showGuideText = false;
        }
        else
        {
            this.activity.tv_focus_msg.setText("");
            showGuideText = true;
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.activity.tv_focus_msg.setText("");
    }
}
