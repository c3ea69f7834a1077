/*
 * An Application subclass that stores itself in a static instance on creation, giving services and
 * other classes a way to reach the application context. It also owns one app-wide loading dialog
 * that plays an animated GIF.
 */
package app.renvovik.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ImageView;

import app.renvovik.R;

import androidx.appcompat.app.AppCompatDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

public class ApplicationUtil extends Application {
    public static ApplicationUtil instance;
    public static AppCompatDialog loadingDialog;
    public static int genuineCount = 0;
    public static int fakeCount = 0;

    public static String appCode = "A001";
    public static String scanImagePath = "";

    public GlideDrawableImageViewTarget loadingTarget;

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
    }

    public Context getAppContext() {
        return this.getApplicationContext();
    }

    /**
     * Returns early for a missing or finishing activity, or while a dialog is already showing, so
     * repeated calls do not stack dialogs.
     */
    public void showLoading(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }

        loadingDialog = new AppCompatDialog(activity, 0);

       loadingDialog.setCancelable(false); //백키로 dismiss 되지 않도록

        Window window = loadingDialog.getWindow();
        // The transparent window background leaves only the layout's own content visible around
        // the animation.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setContentView(R.layout.progress_loading);
        loadingDialog.show();

        ImageView staticImageView = loadingDialog.findViewById(R.id.iv_frame_loading);
        loadingTarget = new GlideDrawableImageViewTarget(staticImageView);

        // SOURCE keeps the original GIF data in the disk cache rather than the transformed
        // results.
        Glide.with(activity).load(R.raw.renvovik_loading).asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(staticImageView);
    }

    public void dismissLoading() {
        // Does nothing if no dialog exists or it is already hidden, so callers can invoke it
        // without checking first.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingTarget.onStop();
            loadingDialog.dismiss();
        }
    }
}
