package app.renvovik.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.renvovik.activities.RenvovikSplashActivity;
import app.storage.CommonParams;

public class SplashLinkClickListener implements DialogInterface.OnClickListener
{
    public final RenvovikSplashActivity activity;

    public SplashLinkClickListener(RenvovikSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // CommonParams.updateUrl is opened as a link. If no app can handle it, startActivity throws
        // and finish is never reached.
        intent.setData(Uri.parse(CommonParams.updateUrl));
        this.activity.startActivity(intent);
        activity.finish();
    }
}
