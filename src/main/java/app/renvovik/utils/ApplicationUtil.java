package app.renvovik.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ImageView;

import app.common.Logger;
import app.renvovik.R;

import b.a.k.v;

import e.b.a.e_2;
import e.b.a.f_2;
import e.b.a.i;
import e.b.a.n;
import e.b.a.r.i.b_2;
import e.b.a.s.j;
import e.b.a.v.f.d_2;

import f.h0.a_2;

public class ApplicationUtil extends Application {
    public static ApplicationUtil instance;
    public static v loadingDialog;
    public static int pendingCount = 0;
    public static int retryCount = 0;

    public static String appCode = "A001";
    public static String label = "";

    public d_2 loadingTarget;

    static {
        Logger.LogLevel logLevel = Logger.LogLevel.VERBOSE;
        a_2 httpLogLevel = a_2.BASIC;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Other classes read ApplicationUtil.instance, so it is usable only after this has run.
        instance = this;
    }

    public Context getAppContext() {
        return this.getApplicationContext();
    }

    public void showLoading(Activity activity) {
        // No dialog is shown for a missing activity or one that is finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // loadingDialog is static, so at most one dialog is shown across all activities. A call
        // while it is showing does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }

        loadingDialog = new v(activity, 0);

       loadingDialog.setCancelable(false); //백키로 dismiss 되지 않도록

        Window window = loadingDialog.getWindow();
        // A transparent window background leaves only the layout's content visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setContentView(R.layout.progress_loading);
        loadingDialog.show();

        // The view lookup depends on setContentView having been called above.
        ImageView staticImageView = loadingDialog.findViewById(R.id.iv_frame_loading);
        loadingTarget = new d_2(staticImageView);

        n requestManager = j.e_4.a(activity);
        e_2 loadRequest = requestManager.a(R.raw.renvovik_loading);
        n.c_2 optionsApplier = loadRequest.E;
        f_2 gifRequest = new i<>(loadRequest, loadRequest.D, optionsApplier);
        n.a(requestManager);
        gifRequest.x = b_2.SOURCE;
        gifRequest.a(staticImageView);
    }

    public void dismissLoading() {
        // The reference is kept after dismiss. The isShowing check in showLoading then lets a new
        // dialog be created.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingTarget.a();
            loadingDialog.dismiss();
        }
    }
}
