package app.common;

import android.app.Dialog;
import android.content.Context;

import androidx.appcompat.app.AlertController;

import app.renvovik.R;

import b.a.k.k;

public class ConfirmDialog extends Dialog {

    public Context context;
    public String title;
    public String message;

    /**
     * Builds and shows a separate alert immediately; this Dialog itself is not shown. The title is
     * always the app name.
     */
    public ConfirmDialog(Context context, String message) {
        super(context);

        this.context = context;
        this.title = context.getResources().getString(R.string.app_name);
        this.message = message;

        // 다이얼로그 생성
        k.a_2 builder;
        builder = new k.a_2(this.context);

        // 다이얼로그 메세지
        AlertController.b_2 params = builder.a;
        params.f = this.title;
        params.c = R.drawable.renvovik_logo02;
        params.h = this.message;

        params.r = true;
        params.i = params.a.getText(R.string.btn_ok);
        // Only the OK button finishes the activity.
        params.k = new DialogCloseListener(this);

        k alertDialog = builder.a();
        // Touching outside cancels the alert without running the close listener.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setOnShowListener(new DialogShowListener(this,alertDialog));

        alertDialog.show();
    }

}
