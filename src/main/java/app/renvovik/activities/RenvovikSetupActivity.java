/*
 * Shows the app version and two switches that store the vibration and alarm flags in the
 * SharedPreferences file named by the app_name string. onCreate sets the switches from the stored
 * flags first, then attaches their listeners, then prepares a one-stream SoundPool at the current
 * music volume. Turning a switch on gives immediate feedback: the sound switch plays the loaded
 * sound and the vibration switch vibrates for 200 ms. onResume also refreshes CommonParams.lan
 * from the device language.
 */
package app.renvovik.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import app.renvovik.R;
import app.renvovik.utils.ApplicationUtil;

import app.renvovik.listeners.BasePermissionActivity;

import app.storage.CommonParams;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Locale;

public class RenvovikSetupActivity extends BasePermissionActivity {
    @BindView(R.id.sb_vibration)
    public Switch sb_vibration;

    @BindView(R.id.sb_sound)
    public Switch sb_sound;

    @BindView(R.id.tv_version)
    public TextView tv_version;

    public SoundPool soundPool;
    public AudioManager audioManager;

    /**
     * Holds 0 until soundPool.load returns the id of the loaded sound in onCreate.
     */
    public int soundId = 0;
    /**
     * The initial 10 is replaced in onCreate by a ratio from 0 to 1, the scale that SoundPool.play
     * takes.
     */
    public float volume = 10;

    public String versionName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.renvovik_setup);
        ButterKnife.bind(this);
        setupButtons(this);

        PackageInfo pInfo = null;

        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        versionName = pInfo.versionName;
        tv_version.setText(versionName);

        Context context = ApplicationUtil.instance.getApplicationContext();
        String appName = context.getResources().getString(R.string.app_name);

        // The preferences file name is the app_name string. Anything reading these flags must use
        // the same name.
        SharedPreferences prefs = ApplicationUtil.instance.getApplicationContext().getSharedPreferences(appName, MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.apply();

        // Both flags default to true when never saved, so a fresh install shows both switches on.
        // The switches are set before their listeners are attached, so restoring their state
        // neither plays the sound nor vibrates.
        if(prefs.getBoolean("vibration", true)) {
            sb_vibration.setChecked(true);
        }

        if(prefs.getBoolean("alarm", true)) {
            sb_sound.setChecked(true);
        }

        setupVibrationSwitch();
        setupSoundSwitch();

        audioManager    = (AudioManager) getSystemService(AUDIO_SERVICE);
        float maxStream = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Ratio of the current music stream volume to its maximum. For example, 7 of 15 gives
        // about 0.47, which play then uses for both the left and right channels.
        volume          = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / maxStream;

        // Allows one stream at most. load works asynchronously, so a switch turned on before
        // loading finishes may play nothing.
        soundPool = new SoundPool.Builder().setMaxStreams(1).build();
        soundId   = soundPool.load(this, R.raw.renvovik_sound, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Takes the device's language code, such as en, each time the screen comes to the front.
        CommonParams.lan = Locale.getDefault().getLanguage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the sounds loaded into the SoundPool, which must not be used after this call.
        soundPool.release();
    }

    public void setupSoundSwitch() {
        sb_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only switching on plays the sound. Switching off just stores false under alarm.
                if(isChecked){
                    Context context = ApplicationUtil.instance.getApplicationContext();
                    String appName = context.getResources().getString(R.string.app_name);

                    SharedPreferences prefs = ApplicationUtil.instance.getApplicationContext().getSharedPreferences(appName, MODE_PRIVATE);
                    Editor editor = prefs.edit();
                    editor.apply();
                    // Saved under the key alarm, which is the same key onCreate reads for
                    // sb_sound.
                    editor.putBoolean("alarm", true).apply();

                    soundPool.play(soundId, volume, volume, 1, 0, 1);
                } else {
                    Context context = ApplicationUtil.instance.getApplicationContext();
                    String appName = context.getResources().getString(R.string.app_name);

                    SharedPreferences prefs = ApplicationUtil.instance.getApplicationContext().getSharedPreferences(appName, MODE_PRIVATE);
                    Editor editor = prefs.edit();
                    editor.apply();
                    editor.putBoolean("alarm", false).apply();
                }
            }
        });
    }

    public void setupVibrationSwitch() {
        sb_vibration.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The Vibrator is fetched on each change. Switching on gives a single 200 ms
                // pulse, and switching off cancels any running vibration.
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

                if(isChecked) {
                    vibrator.vibrate(200);

                    Context context = ApplicationUtil.instance.getApplicationContext();
                    String appName = context.getResources().getString(R.string.app_name);

                    SharedPreferences prefs = ApplicationUtil.instance.getApplicationContext().getSharedPreferences(appName, MODE_PRIVATE);
                    Editor editor = prefs.edit();
                    editor.apply();
                    // The key vibration matches the one onCreate reads for sb_vibration.
                    editor.putBoolean("vibration", true).apply();
                }
                else {
                    vibrator.cancel();

                    Context context = ApplicationUtil.instance.getApplicationContext();
                    String appName = context.getResources().getString(R.string.app_name);

                    SharedPreferences prefs = ApplicationUtil.instance.getApplicationContext().getSharedPreferences(appName, MODE_PRIVATE);
                    Editor editor = prefs.edit();
                    editor.apply();
                    editor.putBoolean("vibration", false).apply();
                }
            }
        });
    }
}
