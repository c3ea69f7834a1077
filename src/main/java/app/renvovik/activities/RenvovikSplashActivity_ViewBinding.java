/*
 * Binds and clears the splash activity's GIF view. The constructor looks up iv_splash_gif and
 * fails if the layout lacks it; unbind sets it to null and throws if it is called a second time.
 */
package app.renvovik.activities;

import android.view.View;
import android.widget.ImageView;

import app.renvovik.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RenvovikSplashActivity_ViewBinding implements Unbinder {

    public RenvovikSplashActivity activity;

    public RenvovikSplashActivity_ViewBinding(RenvovikSplashActivity activity, View view) {
        this.activity = activity;

        activity.iv_splash_gif = Utils.findRequiredViewAsType(view, R.id.iv_splash_gif, "field 'iv_splash_gif'", ImageView.class);
    }

    @Override
    public void unbind() {
        RenvovikSplashActivity activity = this.activity;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.activity = null;

        activity.iv_splash_gif = null;
    }
}
