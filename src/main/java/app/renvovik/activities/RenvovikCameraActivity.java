/*
 * Runs the scan screen. It opens android.hardware.Camera in portrait, hands preview frames to
 * CameraService through a static slot, and, once a detection or OCR check finishes, writes the
 * captured bitmap to app storage and starts the result flow on the UI thread. The camera's
 * lifetime follows the screen: onReady opens it and starts the service, and onPause releases both.
 * The preview surface and the camera can become ready in either order, so whichever path runs
 * second attaches the surface. Static fields carry the current instance and scan values to classes
 * that hold no reference to it.
 */
package app.renvovik.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.util.Size;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.TextView;

import app.common.ConfirmDialog;
import app.common.Logger;
import app.renvovik.R;
import app.renvovik.jnicomm.ConnectJNI;
import app.renvovik.listeners.BasePermissionActivity;
import app.renvovik.listeners.CameraGuideAnimationListener;
import app.renvovik.listeners.GenuineStartRunnable;
import app.renvovik.service.CameraService;
import app.renvovik.utils.ApplicationUtil;
import app.renvovik.views.CameraMaskView;
import app.renvovik.views.CameraTextureView;
import app.storage.CommonParams;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

// 스캔 화면: 카메라 프레임을 CameraService 로 넘기고, 검출되면 결과 화면을 연다
public class RenvovikCameraActivity extends BasePermissionActivity {

    // 가이드 프레임 비율 (프리뷰 높이 = 세로 화면의 가로 기준)
    public static double guideWidthRatio = 0.6;
    public static double guideHeightRatio = 0.6;

    /**
     * Scan state shared with ConnectJNI, OcrResultCallback and CommonParams.getBodyParams. They
     * are written from the frame thread and read when the result is sent.
     */
    public static boolean capturing = false;
    public static int ocrEnabled;
    public static int matchValue;
    public static int cameraApi = 1;
    public static String ocrText = "";
    public static String detectedText = "";
    public static String symbolResult = "";
    public static String ocrCheckResult = "";
    public static Bitmap capturedBitmap;
    public static Size previewSize;

    /**
     * Set in onCreate and read by the static methods. While it is null they do nothing, or skip
     * the sound.
     */
    public static RenvovikCameraActivity activityInstance;
    /**
     * Exposed statically next to activityInstance and cleared together with it.
     */
    public static View guideFrame;

    @BindView(R.id.ib_light) public ImageButton ib_light;
    @BindView(R.id.ib_vibration) public ImageButton ib_vibration;
    @BindView(R.id.ib_sound) public ImageButton ib_sound;
    @BindView(R.id.ib_guide) public ImageButton ib_guide;
    @BindView(R.id.background_mask) public CameraMaskView mCameraMask;
    @BindView(R.id.tv_guide_msg) public TextView tv_guide_msg;
    @BindView(R.id.tv_focus_msg) public TextView tv_focus_msg;

    /**
     * Comes from the layout. Its surface listener is registered in onCreate, before any camera
     * exists.
     */
    public CameraTextureView cameraView;
    /**
     * Null while no camera is open. Every camera method checks for null first, so calls made
     * before onReady or after onPause do nothing.
     */
    public Camera camera;
    /**
     * Set by onClickFlash. releaseCamera resets it so the button and the next toggle start from
     * off when a camera is reopened.
     */
    public boolean torchOn = false;

    // OCR 키 확인 실패 다이얼로그 (OcrResultCallback)
    public ConfirmDialog resultDialog;

    /**
     * Owned by this instance and released in onDestroy. playAlerts reaches it through
     * activityInstance and plays soundId, the id that load returned.
     */
    public SoundPool soundPool;
    public int soundId = 0;

    /**
     * OcrResultCallback posts here when the server refused the OCR key (symbolResult 132). The
     * scan still goes on to the result screen, which shows the server's verdict.
     */
    public final Handler autoCaptureHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Any message triggers the save because what and obj are ignored. This path runs on
            // the main thread, so the JPEG is written there.
            saveAndShowResult();
        }
    };

    // 프레임마다 CameraService 가 비어 있을 때만 넘긴다
    public final Camera.PreviewCallback previewCallback = (data, cam) -> {
        // A frame is handed over only while the slot is empty. Frames that arrive while
        // CameraService still holds one are dropped, not queued.
        if (CameraService.frameData == null) {
            CameraService.frameData = data;
        }
    };

    /**
     * Only logs the outcome. focusAt and triggerAutoFocus both pass it.
     */
    public final Camera.AutoFocusCallback focusCallback = (success, cam) -> Logger.INSTANCE.d("autoFocus = " + success);

    /**
     * The preview callback is set when the camera opens, so frames flow even where the surface
     * never becomes available; the surface is attached once it is.
     */
    public final TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            attachSurface(surface);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.renvovik_camera);
        ButterKnife.bind(this);

        // Published first, so static callers that arrive after onCreate reach this instance.
        activityInstance = this;
        guideFrame = findViewById(R.id.guide_frame);
        cameraView = findViewById(R.id.camera_preview);
        // Registered before the camera exists. attachSurface ignores the call until openCamera has
        // run, and openCamera attaches the surface itself if it is already available.
        cameraView.setSurfaceTextureListener(surfaceListener);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(item -> {
            drawerLayout.closeDrawer(Gravity.START);
            openMenuScreen(item.getItemId());
            // Returning false leaves the tapped item unselected. The drawer is closed before the
            // next screen starts.
            return false;
        });
        setupButtons(this);

        // 가이드 프레임 크기: 세로 화면 가로 길이 x 비율 (마스크와 같은 크기)
        int frameSize = (int) (getResources().getDisplayMetrics().widthPixels * guideWidthRatio);
        // For example, a 1080 px wide display gives (int)(1080 * 0.6) = 648, so the mask hole and
        // the guide view are both 648 x 648. The height also uses guideWidthRatio, which keeps the
        // frame square.
        mCameraMask.setGuideFrame(frameSize);
        ViewGroup.LayoutParams params = guideFrame.getLayoutParams();
        params.width = frameSize;
        params.height = frameSize;
        guideFrame.setLayoutParams(params);

        // The button state mirrors whatever visibility the layout gives the guide text.
        ib_guide.setSelected(tv_guide_msg.getVisibility() == View.VISIBLE);

        // One stream is enough for the single scan sound. load returns its id at once while
        // decoding continues in the background.
        soundPool = new SoundPool.Builder().setMaxStreams(1).build();
        soundId = soundPool.load(this, R.raw.renvovik_sound, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 설정 화면에서 바뀌었을 수 있으므로 매번 다시 표시
        ib_vibration.setSelected(getAlertPrefs().getBoolean("vibration", true));
        ib_sound.setSelected(getAlertPrefs().getBoolean("alarm", true));
    }

    /**
     * Runs after the permission, network and GPS checks: opens the camera, starts CameraService,
     * hands the splash's resource list to the detector and starts the focus-guide blink.
     */
    @Override
    public void onReady() {
        super.onReady();

        // Skipped when the splash left no list. The detector then gets neither the infos nor a
        // size.
        if (CommonParams.items != null) {
            ConnectJNI.sendResourceInfos(CommonParams.items);
            ConnectJNI.sendResourceSize(CommonParams.items.size());
        }
        // Reset on every onReady so the flag never carries over from before the last pause.
        ConnectJNI.processing = false;

        // The resource list is handed over before the camera opens and before the service starts.
        // previewCallback fills CameraService.frameData from then on.
        openCamera();
        try {
            // startService can throw, for example when the app may not start services. The error
            // is logged and the screen stays up without frame processing.
            startService(new Intent(this, CameraService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Alpha runs from 0.3 to 1 over 700 ms and back again, a 1.4 s cycle that repeats until
        // onPause clears it.
        Animation blink = new AlphaAnimation(0.3f, 1f);
        blink.setDuration(700);
        blink.setRepeatMode(Animation.REVERSE);
        blink.setRepeatCount(Animation.INFINITE);
        blink.setAnimationListener(new CameraGuideAnimationListener(this));
        tv_focus_msg.startAnimation(blink);
    }

    @Override
    public void onPause() {
        super.onPause();
        tv_focus_msg.clearAnimation();
        // The camera is freed while the screen is paused. openCamera's null check lets a later
        // onReady open it again.
        releaseCamera();
        stopService(new Intent(this, CameraService.class));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        soundPool.release();
        if (activityInstance == this) {
            activityInstance = null;
            guideFrame = null;
        }
    }

    public void openCamera() {
        // Prevents a second open while one camera is held, because Camera.open on a camera that is
        // already open throws.
        if (camera != null) {
            return;
        }
        try {
            // Camera.open throws RuntimeException when the camera is busy or inaccessible, and
            // returns null when the device has no back-facing camera. Both cases end here with
            // camera still null.
            camera = Camera.open();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (camera == null) {
            return;
        }

        // Stored statically for code that needs the frame dimensions. The size is in sensor
        // orientation and is not rotated by the display orientation set below.
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewSize = new Size(size.width, size.height);
        // Turns the on-screen preview upright for portrait. Frames delivered to previewCallback
        // keep the sensor orientation.
        camera.setDisplayOrientation(90);
        // Set before startPreview so the first frame is already delivered.
        camera.setPreviewCallback(previewCallback);
        if (cameraView.isAvailable()) {
            attachSurface(cameraView.getSurfaceTexture());
        }
        camera.startPreview();
    }

    public void attachSurface(SurfaceTexture surface) {
        if (camera == null) {
            return;
        }
        try {
            // An IOException here is logged, and the preview still starts without a display
            // surface.
            camera.setPreviewTexture(surface);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void releaseCamera() {
        torchOn = false;
        ib_light.setSelected(false);
        if (camera == null) {
            return;
        }
        // The callback is cleared first so no frame reaches CameraService while the camera stops.
        // camera is nulled last so the other methods then see it as closed.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    // 터치 지점 주변으로 포커스 영역을 잡고 오토포커스
    public void focusAt(int x, int y) {
        if (camera == null) {
            return;
        }
        try {
            // Any focus sweep in progress is cancelled so the new area applies to a fresh
            // autoFocus.
            camera.cancelAutoFocus();
            Camera.Parameters parameters = camera.getParameters();
            // On cameras without focus areas, only the plain autoFocus below runs.
            if (parameters.getMaxNumFocusAreas() > 0) {
                // The preview is turned 90 degrees: the view's y runs along the sensor's x, and
                // its x backwards along the sensor's y. Sensor coordinates span -1000..1000.
                int width = Math.max(1, cameraView.getWidth());
                // Both dimensions are at least 1, so a tap before layout, when width or height is
                // still 0, does not divide by zero.
                int height = Math.max(1, cameraView.getHeight());
                // Example with a 1080 x 1920 view: a tap at the centre (540, 960) gives cx = 960 *
                // 2000 / 1920 - 1000 = 0 and cy = 540 * 2000 / 1080 - 1000 = 0. A tap at the top
                // left (0, 0) gives cx = -1000 and cy = 1000. Integer division truncates.
                int cx = y * 2000 / height - 1000;
                int cy = (width - x) * 2000 / width - 1000;
                // A 200 x 200 square around the point. clamp keeps the edges inside the range, so
                // the top-left tap above becomes (-1000, 900, -900, 1000) instead of reaching
                // -1100 and 1100.
                Rect area = new Rect(clamp(cx - 100), clamp(cy - 100), clamp(cx + 100), clamp(cy + 100));
                // 1000 is the highest weight a Camera.Area accepts. With a single area the weight
                // only has to be in range.
                List<Camera.Area> areas = Collections.singletonList(new Camera.Area(area, 1000));
                parameters.setFocusAreas(areas);
                List<String> modes = parameters.getSupportedFocusModes();
                // Auto mode is set only where the camera supports it, since setParameters rejects
                // an unsupported mode.
                if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }
                camera.setParameters(parameters);
            }
            camera.autoFocus(focusCallback);
        } catch (RuntimeException e) {
            // Parameter and autoFocus errors throw RuntimeException. They are logged and the tap
            // is ignored.
            e.printStackTrace();
        }
    }

    public static int clamp(int value) {
        // For example, clamp(-1100) = -1000, clamp(1100) = 1000 and clamp(250) = 250.
        return Math.max(-1000, Math.min(1000, value));
    }

    public void cancelFocus() {
        if (camera != null) {
            camera.cancelAutoFocus();
        }
    }

    public void triggerAutoFocus() {
        if (camera != null) {
            camera.autoFocus(focusCallback);
        }
    }

    // 검출 결과 (ConnectJNI, 프레임 스레드에서 호출)
    public static void handleResult() {
        // Runs on the calling thread, so the JPEG is written there before the UI work is posted.
        saveAndShowResult();
    }

    // 서버가 OCR 키를 확인함 (OcrResultCallback)
    public static void onOcrTextChecked() {
        saveAndShowResult();
    }

    /**
     * Saves capturedBitmap as a JPEG under files/scans/, names it in ApplicationUtil.scanImagePath for the
     * result screen, and runs GenuineStartRunnable on the UI thread (guide fade, alerts, result
     * screen).
     */
    public static void saveAndShowResult() {
        // Read once into a local, so an onDestroy that clears the static field during the call
        // cannot change which activity is used.
        RenvovikCameraActivity activity = activityInstance;
        if (activity == null) {
            return;
        }

        File folder = new File(activity.getFilesDir(), "scans");
        // The result is ignored: an existing folder also returns false, and a real failure shows
        // up when the stream opens.
        folder.mkdirs();
        // Named by the current time in milliseconds, so each save gets a new file unless two saves
        // fall in the same millisecond.
        File file = new File(folder, "scan_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality is 90 of 100. try-with-resources closes the stream even when compress fails.
            capturedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        ApplicationUtil.scanImagePath = file.getAbsolutePath();
        Logger.INSTANCE.d("[RENVOVIK] saved = " + ApplicationUtil.scanImagePath);

        // Everything after the file write touches views, so it goes to the UI thread. When the
        // caller is already on that thread, it runs at once.
        activity.runOnUiThread(new GenuineStartRunnable());
    }

    /**
     * Vibrates and plays the scan sound as the settings allow ("vibration" and "alarm" in the
     * preferences named after app_name, both on when never saved).
     */
    public static void playAlerts() {
        // The application context lets vibration work even when no activity instance exists.
        Context context = ApplicationUtil.instance.getApplicationContext();
        SharedPreferences prefs = getAlertPrefs();

        if (prefs.getBoolean("vibration", true)) {
            Vibrator vibrator = (Vibrator) context.getSystemService(VIBRATOR_SERVICE);
            // Vibrates for 200 ms, the same length the settings test expects.
            vibrator.vibrate(200);
        }

        RenvovikCameraActivity activity = activityInstance;
        // The sound needs the activity's SoundPool, so with no live instance only the vibration
        // happens.
        if (prefs.getBoolean("alarm", true) && activity != null) {
            // Full volume on both channels, priority 1, no loop, normal rate.
            activity.soundPool.play(activity.soundId, 1, 1, 1, 0, 1);
        }
    }

    public static SharedPreferences getAlertPrefs() {
        Context context = ApplicationUtil.instance.getApplicationContext();
        // The file is named after the app_name string. The settings screen uses the same file, so
        // a toggle made here shows up there, and the reverse.
        String appName = context.getResources().getString(R.string.app_name);
        return context.getSharedPreferences(appName, MODE_PRIVATE);
    }

    public void openMenuScreen(int itemId) {
        // Ids other than the four menu items leave screen null, and nothing starts.
        Class<?> screen = null;
        if (itemId == R.id.camera_menu_history) {
            screen = RenvovikImageActivity.class;
        } else if (itemId == R.id.camera_menu_notice) {
            screen = RenvovikNotiActivity.class;
        } else if (itemId == R.id.camera_menu_setup) {
            screen = RenvovikSetupActivity.class;
        } else if (itemId == R.id.camera_menu_terms) {
            screen = RenvovikTermsActivity.class;
        }
        if (screen != null) {
            startActivity(new Intent(this, screen));
        }
    }

    // 플래시 (토치) 켜기 / 끄기
    @OnClick(R.id.ib_light)
    public void onClickFlash() {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(torchOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
            // torchOn flips only after setParameters succeeds. On a camera that refuses torch
            // mode, the error is logged and the button keeps its previous state.
            torchOn = !torchOn;
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        ib_light.setSelected(torchOn);
    }

    // 진동 / 소리: 설정 화면과 같은 환경설정 값을 바꾼다
    @OnClick(R.id.ib_vibration)
    public void onClickVibration() {
        toggleAlert("vibration", ib_vibration);
    }

    @OnClick(R.id.ib_sound)
    public void onClickSound() {
        toggleAlert("alarm", ib_sound);
    }

    public void toggleAlert(String key, ImageButton button) {
        // A missing key counts as on, so the first tap on a fresh install stores false. apply
        // updates the in-memory values at once, so a quick second tap reads the new value.
        boolean on = !getAlertPrefs().getBoolean(key, true);
        getAlertPrefs().edit().putBoolean(key, on).apply();
        button.setSelected(on);
    }

    // 가이드 문구 보이기 / 숨기기
    @OnClick(R.id.ib_guide)
    public void onClickGuide() {
        // INVISIBLE also counts as hidden, so a tap in that state shows the text.
        boolean show = tv_guide_msg.getVisibility() != View.VISIBLE;
        tv_guide_msg.setVisibility(show ? View.VISIBLE : View.GONE);
        ib_guide.setSelected(show);
    }
}
