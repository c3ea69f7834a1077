/*
 * Colors the positive button of a ConfirmDialog's alert with the app's represent color once the
 * alert is on screen.
 */
package app.common;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.renvovik.R;

/**
 * dialog 컬러 설정
 */
public class DialogShowListener implements DialogInterface.OnShowListener {
    public final ConfirmDialog owner;
    public final AlertDialog alertDialog;
    public DialogShowListener(ConfirmDialog owner, AlertDialog alertDialog) {
        this.owner = owner;
        this.alertDialog = alertDialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // getButton returns null until the alert has been shown, so the color is applied here
        // instead of while building.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(owner.context.getResources().getColor(R.color.represent));
    }
}
