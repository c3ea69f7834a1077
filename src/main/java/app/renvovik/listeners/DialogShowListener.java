/*
 * Sets the splash dialog's positive button text to the represent color. This runs in onShow
 * because getButton returns the button only after the dialog has been created.
 */
package app.renvovik.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;

import app.renvovik.R;
import app.renvovik.activities.RenvovikSplashActivity;

public class DialogShowListener implements DialogInterface.OnShowListener
{
    public final RenvovikSplashActivity activity;
    public final AlertDialog dialog;

    public DialogShowListener(RenvovikSplashActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        this.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(this.activity.getApplicationContext().getResources().getColor(R.color.represent));
    }
}
