package app.common;

import android.content.DialogInterface;

import app.renvovik.R;

import b.a.k.k;

/**
 * dialog 컬러 설정
 */
public class DialogShowListener implements DialogInterface.OnShowListener {
    public final ConfirmDialog owner;
    public final k alertDialog;
    public DialogShowListener(ConfirmDialog owner, k alertDialog) {
        this.owner = owner;
        this.alertDialog = alertDialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // The button exists only after the dialog is shown, so its color is set here rather than
        // at build time.
        alertDialog.d.a(DialogInterface.BUTTON_POSITIVE).setTextColor(owner.context.getResources().getColor(R.color.represent));
    }
}
