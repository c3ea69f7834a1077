/*
 * Handles the OK press of a ConfirmDialog by dismissing the alert and then finishing the Activity
 * the dialog was built with.
 */
package app.common;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 다이얼로그 닫기 버튼
 */
public class DialogCloseListener implements DialogInterface.OnClickListener {
    public final ConfirmDialog dialog;
    public DialogCloseListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The dialog's context must be an Activity, or the cast that follows throws
        // ClassCastException.
        dialogInterface.dismiss();

        ((Activity)(dialog.context)).finish();
    }
}
