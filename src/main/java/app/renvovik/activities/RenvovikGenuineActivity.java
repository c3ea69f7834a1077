/*
 * Uploads the scanned image named by ApplicationUtil.scanImagePath, records the server's verdict
 * in the local history database, then downloads and shows the result image and message. onCreate
 * starts the upload and creates one ImageLoadTask. The upload reply fills forwardUrl, buttonTitle
 * and resultMessage, saves a history row, and runs the task on the result image URL. The task's
 * onPostExecute closes the loading dialog, shows the result and schedules a Timer that posts to
 * uiHandler 500 ms later to fade in iv_genuine. The scan button hands forwardUrl to a viewing app
 * when the server supplied one, and otherwise returns to the camera screen.
 */
package app.renvovik.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.ConfirmDialog;
import app.network.ApiCallback;
import app.network.RetrofitClient;
import app.renvovik.R;
import app.renvovik.listeners.BasePermissionActivity;
import app.renvovik.utils.ApplicationUtil;
import app.storage.CommonParams;
import app.storage.HistoryDatabase;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

// 스캔 결과
public class RenvovikGenuineActivity extends BasePermissionActivity {
    @BindView(R.id.ll_genuine) public LinearLayout ll_genuine;
    @BindView(R.id.iv_genuine) public ImageView iv_genuine;
    // 서버로부터 가져온 이미지
    @BindView(R.id.iv_server) public ImageView iv_server;
    // 스캔 결과
    @BindView(R.id.tv_result_msg) public TextView tv_result_msg;
    // 화면 배경
    @BindView(R.id.iv_wholeImage) public RelativeLayout rl_wholeImage;
    // 버튼 메세지
    @BindView(R.id.tv_btn_msg) public TextView tv_btn_msg;
    // 스캔 버튼
    @BindView(R.id.btn_scan) public LinearLayout llScan;
    // 에러 메세지
    public String errorMessage = "";

    // 에러 다이얼로그
    public ConfirmDialog errorDialog;
    // 버튼 링크 url
    public String forwardUrl = "";
    // 버튼 메세지
    public String buttonTitle = "";
    // 스캔 결과 메세지
    public String resultMessage = "";

    /**
     * Created in onPostExecute. onDestroy cancels it so the scheduled fade-in does not run once
     * the screen is gone.
     */
    public Timer resultTimer;

    // 결과 이미지 불러오는 작업
    public ImageLoadTask loadImageTask;
    // 이미지
    public Bitmap resultBitmap;

    /**
     * Created while the activity is constructed on the main thread, so messages sent from the
     * Timer thread are handled there. Any message, whatever its contents, fades in iv_genuine.
     */
    public final Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            fadeInView(iv_genuine);
        }
    };

    /**
     * Inserts one history row with tp fixed to S and returns the id that insert gives back. If
     * insert throws, the stack trace is printed and 0 is returned. finally closes the database in
     * both cases.
     */
    public long saveResult( String title, String filepath, String date, String url )
    {
        HistoryDatabase history = new HistoryDatabase();
        history.open();
        long id = 0;

        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("title", title);
            contentValues.put("tp", "S");
            contentValues.put("date", date);
            contentValues.put("imgPath", filepath);
            contentValues.put("url", url);

            id = history.database.insert(history.tableName, null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            history.close();
        }

        return id;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the loading dialog is showing. Once it closes, back leads to the
        // camera screen instead of the previous screen.
        if( !ApplicationUtil.loadingDialog.isShowing() ) {
            openCameraScreen();
        }
    }

    @OnClick(R.id.btn_scan)
    public void onClickBtnOk() {
        // A null or empty forwardUrl means the server gave no link, so the button acts as a plain
        // OK and goes back to the camera.
        if( forwardUrl != null && !forwardUrl.equals( "" ) ) {
            Intent intent = new Intent();
            intent.setAction( Intent.ACTION_VIEW );
            intent.setData( Uri.parse( forwardUrl ) );
            startActivity( intent );
        } else {
            openCameraScreen();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.renvovik_result_genuine);
        ButterKnife.bind(this);
        setupButtons(this);

        // ApplicationUtil.scanImagePath names the file. When it is empty, no upload starts and
        // no result is shown.
        if(!ApplicationUtil.scanImagePath.equals(""))
        {
            String sFile = ApplicationUtil.scanImagePath;
            // Stores a fixed result label in RenvovikCameraActivity's static field before the
            // upload begins.
            RenvovikCameraActivity.symbolResult = "정품";
            uploadImage( new File( sFile ) );
        }

        // Assigned after uploadImage has only queued the request, so the task exists by the time
        // the reply is handled.
        loadImageTask = new ImageLoadTask();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        loadImageTask = null;
        // The loading dialog belongs to ApplicationUtil, so it is dismissed here too so that it
        // does not outlive this activity.
        dismissLoading();
        if( resultTimer != null ) {
            resultTimer.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // When the device language differs from CommonParams.lan, the stored language is updated
        // and the shared Retrofit instance is cleared. The user is then sent back to the camera
        // screen instead of seeing a result fetched under the old language.
        String lan = Locale.getDefault().getLanguage();
        if( !CommonParams.lan.equals( lan ) ) {
            CommonParams.lan = lan;
            RetrofitClient.retrofit = null;
            openCameraScreen();
        }
    }

    public void openCameraScreen() {
        Intent intent = new Intent( this, RenvovikCameraActivity.class );
        // NEW_TASK together with finish replaces this screen with the camera screen.
        intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        startActivity( intent );
        finish();
    }

    public void dismissLoading() {
        ApplicationUtil.instance.dismissLoading();
    }

    public void showLoading() {
        ApplicationUtil.instance.showLoading( this );
    }

    //이미지 업로드
    public void uploadImage( final File file ) {
        showLoading();

        // The builder only produces a well-formed form-data part named file that carries the
        // file's name. get(0) takes that single part.
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType( MultipartBody.FORM );
        RequestBody body = RequestBody.create( MediaType.parse( "multipart/form-data" ), file );
        multipartBuilder.addFormDataPart( "file", file.getName(), body );
        MultipartBody.Part part = multipartBuilder.build().parts().get( 0 );

        // The remaining form fields come from CommonParams and are sent alongside the file part.
        Map<String, RequestBody> map = CommonParams.getBodyParams();

        RetrofitClient.getApiService().save( map, part ).enqueue(new ApiCallback() {
            @Override
            public void onSuccess(Object e) {
                // The reply is cast to a string map, and the keys forward, btn, resultMsg, custNm
                // and resultImg are read from it.
                Map<String, String> map = (Map<String, String>)e;
                forwardUrl = map.get( "forward" );
                buttonTitle = map.get( "btn" );
                resultMessage = map.get( "resultMsg" );

                // The pattern gives zero-padded fields and a 24-hour clock, so the stored text
                // sorts in time order.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String strNow = dateFormat.format(new Date(System.currentTimeMillis()));

                // The history row stores the local path of the uploaded scan, not that of the
                // downloaded result image.
                saveResult( map.get( "custNm" ), file.getPath(), strNow, forwardUrl );

                // Backslashes in the server path become forward slashes, so img\a.png turns into
                // img/a.png before it is appended to baseUrl.
                String resultUrl = CommonParams.baseUrl + map.get( "resultImg" ).replaceAll( "\\\\", "/" );
                // An AsyncTask can be executed only once. Each upload relies on the single task
                // created in onCreate, which onDestroy clears, so a reply after that loads nothing.
                if( loadImageTask != null ) {
                    loadImageTask.execute(resultUrl);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                RenvovikGenuineActivity.this.errorMessage = t.getMessage();
                errorDialog = new ConfirmDialog(RenvovikGenuineActivity.this, errorMessage);
                dismissLoading();

                // A task that has not run yet is cancelled and dropped, so a later reply cannot
                // execute it.
                if(loadImageTask != null && loadImageTask.getStatus() != AsyncTask.Status.FINISHED) {
                    loadImageTask.cancel(true);
                    loadImageTask = null;
                }
            }

            @Override
            public void onData(Object e) {
            }
        });
    }

    /**
     * Downloads the image on a background thread and keeps it in resultBitmap as well as returning
     * it. onPostExecute then runs on the main thread.
     */
    public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(String... urls) {
            URL url;
            HttpURLConnection connection;
            InputStream inputStream;

            try {
                url = new URL(urls[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();

                inputStream = connection.getInputStream();
                // decodeStream returns null when the data is not an image. An IOException leaves
                // resultBitmap unchanged, and the result screen is shown anyway.
                resultBitmap = BitmapFactory.decodeStream(inputStream);
                connection.disconnect();
            }catch(IOException e) {
                e.printStackTrace();
            }

            return resultBitmap;
        }

        @Override
        public void onPostExecute(Bitmap result) {
            // The loading dialog closes here, or in onFailure when the upload fails; back is
            // ignored until then.
            dismissLoading();

            ll_genuine.setVisibility(View.VISIBLE);

            // The 500 ms delay lets the result layout appear before iv_genuine fades in.
            resultTimer = new Timer();
            resultTimer.schedule( new FadeInTimerTask(), 500);
            tv_result_msg.setText(getResultMessage(RenvovikGenuineActivity.this));

            // Reads the field instead of result, but both hold the same bitmap.
            if( resultBitmap != null ) {
                iv_server.setImageBitmap(resultBitmap);
            }

            // The server's button label is used only when both a link and a title are present, so
            // the label never offers a link that isn't there.
            if( forwardUrl != null && !forwardUrl.equals( "" ) && buttonTitle != null && !buttonTitle.equals( "" ) ) {
                tv_btn_msg.setText(buttonTitle);
            } else {
                tv_btn_msg.setText(R.string.button_ok);
            }
        }
    }

    /**
     * Runs on the Timer's own thread, so it only posts a message and leaves the view work to
     * uiHandler.
     */
    public class FadeInTimerTask extends TimerTask {
        @Override
        public void run() {
            Message msg = uiHandler.obtainMessage();
            uiHandler.sendMessage(msg);
        }
    }

    public static String getResultMessage(RenvovikGenuineActivity activity) {
        return activity.resultMessage;
    }

    public final void fadeInView(final View view) {
        // The view is made visible at alpha 0 so it does not flash before the animation. The
        // runnable posted with delay 0 restores alpha 1 and starts genuine_anim on a later pass of
        // the main loop.
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0);
        final Animation fadeinAnimation = AnimationUtils.loadAnimation(this, R.anim.genuine_anim);
        // 애니메이션을 지연포스팅핸들러로 구현했습니다.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                view.setAlpha(1);
                view.startAnimation(fadeinAnimation);
            }
        }, 0);
    }
}
