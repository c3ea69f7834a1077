/*
 * Runs the app's launch sequence. Once the base activity reports ready, it records device details
 * into the shared CommonParams, waits 3.5 seconds on a Timer, then asks the server whether the
 * terms were accepted. Unaccepted terms send the user to RenvovikAgreeActivity. Otherwise tag
 * resources are fetched, decrypted and stored in CommonParams.items, and onData hands off to
 * SplashTaskRunnable. fetchVersionInfo stores the server counts and version, and a nonzero remote
 * version starts VersionCheckThread, which reads the installed versionCode and posts to
 * SplashHandler. That makes checkUpdateAndProceed run on the handler's looper, where it shows a
 * non-cancelable update dialog or opens the camera screen.
 */
package app.renvovik.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.widget.ImageView;

import app.renvovik.R;
import app.common.ConfirmDialog;
import app.common.Logger;
import app.renvovik.common.crypto.DeviceInfo;
import app.renvovik.listeners.BasePermissionActivity;
import app.renvovik.listeners.DialogShowListener;
import app.renvovik.listeners.SplashLinkClickListener;
import app.renvovik.listeners.SplashTaskRunnable;
import app.network.ApiCallback;
import app.network.RetrofitClient;
import app.storage.CommonParams;
import app.renvovik.utils.ApplicationUtil;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;

public class RenvovikSplashActivity extends BasePermissionActivity {

    /**
     * Built during field initialization, so it binds to the looper of the thread that constructs
     * the activity; VersionCheckThread posts here so that the dialog and activity work happen on
     * that thread rather than in the background.
     */
    public final SplashHandler handler = new SplashHandler(this);
    /**
     * The installed versionCode, filled in by VersionCheckThread; it stays 0 if the package lookup
     * fails.
     */
    public int localVersionCode;
    /**
     * The server version from fetchVersionInfo. checkUpdateAndProceed prompts only when this is
     * larger than localVersionCode: 12 against 11 prompts, while 11 against 11 goes on to the
     * camera.
     */
    public int remoteVersionCode;
    public VersionCheckThread versionThread;
    /**
     * Holds the last failure message and the dialog built from it, written by any of the three
     * request callbacks.
     */
    public ConfirmDialog errorDialog;
    public String errorMessage;
    /**
     * Created in onCreate and cancelled in onDestroy; cancelling also discards the pending launch
     * task if the activity is destroyed within the 3.5 second delay.
     */
    public Timer timer;

    @BindView(R.id.iv_splash_gif)
    public ImageView iv_splash_gif;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.renvovik_splash);

        ButterKnife.bind(this);

        Glide.with(this).load(R.raw.renvovik_splash).asGif() // gif
                .diskCacheStrategy(DiskCacheStrategy.SOURCE) // 원본 사용
                .into(iv_splash_gif);


        // The server address is a setting: the code's own server fills it in only when none is set.
        if (CommonParams.baseUrl.equals("")) CommonParams.baseUrl = "https://service.example/serv/";
        // Removes leftover files in the nemodata folder under internal storage before any new data
        // is fetched.
        clearDataCache();

        timer = new Timer();
    }

    @Override
    public void onReady() {
        super.onReady();

        // Device fields are filled only when READ_PHONE_STATE is granted; otherwise CommonParams
        // keeps whatever values it already held.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            // ANDROID_ID becomes the device identifier, and an empty value is sent as "None".
            CommonParams.uuid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            if (CommonParams.uuid.equals(""))
                CommonParams.uuid = "None";
            CommonParams.nation = Locale.getDefault().getCountry();
            CommonParams.osType = Build.VERSION.RELEASE;
            CommonParams.phoneType = Build.MODEL;
            CommonParams.lan = Locale.getDefault().getLanguage();
            CommonParams.id = ApplicationUtil.appCode;
        }

        // checkAgreement runs 3.5 seconds later on the Timer's background thread, not on the main
        // thread.
        timer.schedule(new LaunchTimerTask(), 3500);
    }

    /**
     * Timer task that starts the terms check once the splash delay ends.
     */
    public class LaunchTimerTask extends TimerTask {
        @Override
        public void run() {
            checkAgreement();
        }
    }

    /**
     * fetchResourceData's callback. SplashTaskRunnable reads the activity from it.
     */
    public abstract class SplashTask extends ApiCallback {
        public final RenvovikSplashActivity activity = RenvovikSplashActivity.this;
    }

    public static class SplashHandler extends Handler {

        /**
         * Weak, so a message still queued after the activity is gone does not keep it alive; a
         * cleared reference turns the message into a no-op.
         */
        public final WeakReference<RenvovikSplashActivity> activityRef;

        public SplashHandler(RenvovikSplashActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final RenvovikSplashActivity activity = activityRef.get();
            if (activity != null) {
                onSplashMessage(activity, msg);
            }
        }
    }

    /**
     * Every message leads to the update check whatever its content; VersionCheckThread is the only
     * sender in this class.
     */
    public static void onSplashMessage(final RenvovikSplashActivity activity, Message msg) {
        activity.checkUpdateAndProceed();
    }

    public class VersionCheckThread extends Thread {
        @Override
        public void run() {
            try {
                // versionCode is read off the main thread. If the lookup fails, localVersionCode
                // keeps its previous value (0 at first) and the message is still sent, so the
                // update check runs regardless.
                localVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            handler.sendMessage(handler.obtainMessage());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Only an explicit "N" under the terms key leads to RenvovikAgreeActivity; any other value or
     * a missing key continues to fetchResourceData, and a null body does neither.
     */
    public void checkAgreement() {

        Call<Map<String, Object>> call = RetrofitClient.getApiService().checkAcceptedTerms(CommonParams.getCommonParams());
        call.enqueue(new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                Map<String,Object> result = (Map<String, Object>) data;
                if(data != null) {
                    Logger.INSTANCE.d("data = " + result);

                    if("N".equals(result.get("이용약관"))) {
                        Intent intent = new Intent(RenvovikSplashActivity.this, RenvovikAgreeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        // finish takes the splash screen off the back stack, so pressing back on
                        // the agreement screen does not return here.
                        finish();

                    } else {
                        fetchResourceData();
                    }
                }
            }

            @Override
            public void onFailure(Call call ,Throwable t) {
                // A failure only records the message and builds a ConfirmDialog; no further launch
                // step is started.
                errorMessage = t.getMessage();
                errorDialog = new ConfirmDialog(RenvovikSplashActivity.this, errorMessage);
            }
        });
    }

    /**
     * Deletes top-level files and skips subdirectories, then tries to delete the folder, which
     * succeeds only if it is now empty.
     */
    public void clearDataCache() {
        String path = getFilesDir().getAbsolutePath() + "/nemodata/";
        File localFolder = new File(path);
        File[] filelist = localFolder.listFiles();

        if(localFolder.exists()) {
            for(File file : filelist) {
                if(!file.isDirectory()) {
                    file.delete();
                }
            }
            localFolder.delete();
        }
    }

    /**
     * Stores the genuine and fake counts, the server version and the update URL; the numbers are
     * cast from Double and truncated to int.
     */
    public void fetchVersionInfo() {
        Call<Map<String, Object>> call = RetrofitClient.getApiService().getInfo(CommonParams.getCommonParams());
        call.enqueue(new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                Map<String,Object> result = (Map<String, Object>) data;
                ApplicationUtil.genuineCount = ((Double) result.get("genuineCnt")).intValue();
                ApplicationUtil.fakeCount = ((Double) result.get("fakeCnt")).intValue();
                CommonParams.versionCode = ((Double) result.get("vs")).intValue();
                CommonParams.updateUrl = (String)result.get("upUrl");

                remoteVersionCode = CommonParams.versionCode;
                // A remote version of 0 skips VersionCheckThread entirely, so neither the update
                // dialog nor the camera screen is opened from this path.
                if(remoteVersionCode != 0) {
                    versionThread = new VersionCheckThread();
                    versionThread.start();
                }
            }

            @Override
            public void onFailure(Call call ,Throwable t) {
                errorMessage = t.getMessage();
                errorDialog = new ConfirmDialog(RenvovikSplashActivity.this, errorMessage);
            }
        });
    }

    /**
     * Decrypts the server's item list one entry at a time. The new list is assigned only after the
     * loop, so if any entry fails to decrypt, the exception is caught and CommonParams.items keeps
     * its old value.
     */
    public void fetchResourceData() {
        Call<Map<String, Object>> call = RetrofitClient.getApiService().getTagInfos(CommonParams.getCommonParams());
        call.enqueue(new SplashTask() {
            @Override
            public void onSuccess(Object data) {
                Map<String, Object> result = (Map<String, Object>) data;

                if(!result.isEmpty()) {
                    try {
                        List<String> encryptedDataList = (List<String>)result.get("data");
                        List<String> decryptedDataList = new ArrayList<>();

                        for(String temp : encryptedDataList) {
                            String fileName = DeviceInfo.getInstance().decrypt(temp);
                            decryptedDataList.add(fileName);
                        }

                        CommonParams.items = decryptedDataList;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onData(Object data) {
                // Passes this callback, and through it the activity, to SplashTaskRunnable on a
                // new thread.
                new Thread(new SplashTaskRunnable(this)).start();
            }

            @Override
            public void onFailure(Call call ,Throwable t) {
                errorMessage = t.getMessage();
                errorDialog = new ConfirmDialog(RenvovikSplashActivity.this, errorMessage);
            }
        });
    }


    /**
     * Runs on the handler's thread. A newer server version shows an update dialog that ignores
     * back presses and outside touches, which leaves the OK button, handled by
     * SplashLinkClickListener, as its only action. Otherwise the method opens the camera screen
     * and finishes the splash.
     */
    public final void checkUpdateAndProceed() {
        if (remoteVersionCode > localVersionCode) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            AlertDialog alert = null;

            builder.setTitle(R.string.update);
            builder.setIcon(R.drawable.renvovik_logo02);
            builder.setMessage(R.string.update_use);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.button_ok, new SplashLinkClickListener(this));
            alert = builder.create();
            alert.setCanceledOnTouchOutside(false);
            alert.setOnShowListener(new DialogShowListener(this, alert));
            alert.show();

        } else {
            Intent intent = new Intent(RenvovikSplashActivity.this, RenvovikCameraActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
