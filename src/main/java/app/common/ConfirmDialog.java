/*
 * Builds and immediately shows an alert titled with the app name, holding the given message and
 * one OK button, all from the constructor. Pressing OK goes to DialogCloseListener, which
 * dismisses the alert and finishes the hosting Activity. DialogShowListener tints that button once
 * the alert is showing. Both listeners read the context stored on this instance.
 */
package app.common;

import android.app.Dialog;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import app.renvovik.R;

public class ConfirmDialog extends Dialog {

    public Context context;
    public String title;
    public String message;

    public ConfirmDialog(Context context, String message) {
        super(context);

        this.context = context;
        this.title = context.getResources().getString(R.string.app_name);
        this.message = message;

        // 다이얼로그 생성
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this.context);

        // 다이얼로그 메세지
        builder.setTitle(this.title);
        builder.setIcon(R.drawable.renvovik_logo02);
        builder.setMessage(this.message);

        // Back or a touch outside the alert cancels it without finishing the Activity, since only
        // the OK listener calls finish.
        builder.setCancelable(true);
        builder.setPositiveButton(builder.getContext().getText(R.string.btn_ok), new DialogCloseListener(this));

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setOnShowListener(new DialogShowListener(this,alertDialog));

        alertDialog.show();
    }

}
