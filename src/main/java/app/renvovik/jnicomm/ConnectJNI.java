/*
 * Bridges the camera pipeline to two native libraries loaded at class initialization.
 * sendResourceInfos and sendResourceSize forward server resource data, skipping empty lists and
 * non-positive sizes. processFrame passes each preview frame to native detection. On a usable
 * result it copies the OCR text, symbol info, match value and a rotated bitmap into
 * RenvovikCameraActivity's static fields, then either posts a tag key check or calls handleResult.
 * The static processing flag makes later frames be skipped while one result is being handled.
 */
package app.renvovik.jnicomm;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import app.renvovik.activities.RenvovikCameraActivity;
import app.common.Logger;
import app.renvovik.listeners.OcrResultCallback;
import app.network.RetrofitClient;
import app.storage.CommonParams;

import java.nio.IntBuffer;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;

public class ConnectJNI {
    /**
     * Width of the native output image; processFrame sets it for each frame and toBitmap reuses
     * it.
     */
    public static int bufferWidth;
    /**
     * Set when a frame yields status 0 or 1; while it is true, frames are skipped. This class
     * clears it only on an empty OCR result.
     */
    public static boolean processing = false;

    static {
        // Both libraries load once, when the class initializes, so the native methods below can be
        // called as soon as the class is usable.
        System.loadLibrary("opencv_java4");

        System.loadLibrary("nemoapp-lib");
    }

    // 서버에서 받은 통신 데이터를 jni 라이브러리로 전송
    public static native int JNIGetResourceInfos(String[] string);
    public static native String JNIRetSymbolInfo();
    public static native int JNIGetOCREnabled();
    public static native String JNIGetOCRText();
    public static native int JNIDetectScanImage(int width, int height, byte[] buffer, int[] output, double widthRatio, double heightRatio);
    public static native void JNISetImageMatch();
    public static native int JNIGetImageMatch();
    public static native String JNIReturnKey();
    public static native void JNISendReourceSize(int size);

    public static void sendResourceInfos(List<String> encryptItems) {
        String[] resourceItems = encryptItems.toArray(new String[encryptItems.size()]);

        if(resourceItems.length > 0) {
            JNIGetResourceInfos(resourceItems);
        }
    }

    public static void sendResourceSize(int resourceSize) {
        if(resourceSize > 0) {
            JNISendReourceSize(resourceSize);
        }
    }

    public static void processFrame(int width, int height, byte[] buffer) {
        if (buffer == null) {
            return;
        }

        // Example: a height of 1080 with guideWidthRatio 0.5 gives colSize 540 and bufferWidth 540
        // + 540/7 = 540 + 77 = 617, so output holds 617 by 540 ints.
        int rowSize = height;
        int colSize = (int) (rowSize * RenvovikCameraActivity.guideWidthRatio);
        bufferWidth = colSize + (colSize)/7;
        int[] output = new int[bufferWidth * colSize];

        if (processing) {
            return;
        } else {
            // The native call fills output and returns a status code; only 0 and 1 lead to full
            // result handling.
            int ret = JNIDetectScanImage(width,height,buffer,output,RenvovikCameraActivity.guideWidthRatio,RenvovikCameraActivity.guideHeightRatio);
            Logger.INSTANCE.d("[RENVOVIK] ret :  " + ret);
            CommonParams.matchValue = JNIGetImageMatch();
            Logger.INSTANCE.d("OCR CommonAPI.MATCH_VALUE = " + CommonParams.matchValue);


            if (ret == 0 || ret == 1) {
                processing = true;

                // While capturing, only status 1 goes on; status 0 leaves processing set and
                // collects nothing.
                if (RenvovikCameraActivity.capturing && ret != 1) {

                } else {
                    RenvovikCameraActivity.ocrEnabled = JNIGetOCREnabled();
                    Logger.INSTANCE.d("OCR ENABLE = " + RenvovikCameraActivity.ocrEnabled);

                    RenvovikCameraActivity.ocrText = JNIGetOCRText();
                    Logger.INSTANCE.d("Final OCR RESULT = " + RenvovikCameraActivity.ocrText);

                    RenvovikCameraActivity.detectedText = JNIRetSymbolInfo();
                    RenvovikCameraActivity.matchValue = CommonParams.matchValue;
                    RenvovikCameraActivity.capturedBitmap = toBitmap(output);

                    Logger.INSTANCE.d("[RENVOVIK] RESULT from JNI = " + ret);

                    // With OCR enabled, non-empty text is checked by the server through
                    // checkTagKey and OcrResultCallback. Empty text is recorded as 108 and
                    // processing is cleared so the next frame is tried.
                    if(RenvovikCameraActivity.ocrEnabled == 1) {
                        if(!RenvovikCameraActivity.ocrText.equals("")) {
                            Logger.INSTANCE.d("[RENVOVIK] Recognized!!!!!");
                            RenvovikCameraActivity.symbolResult = Integer.toString(ret);

                            Map<String,RequestBody> bodyMap = CommonParams.getBodyParams();
                            Call<Map<String, Object>> call = RetrofitClient.getApiService().checkTagKey(bodyMap);
                            call.enqueue(new OcrResultCallback());
                        } else {
                            Logger.INSTANCE.d("[RENVOVIK] Empty Result. Retry!!!");
                            RenvovikCameraActivity.symbolResult = Integer.toString(108);
                            processing = false;
                        }
                    } else {
                        // Without OCR, the status itself becomes the result and handleResult is
                        // called directly.
                        RenvovikCameraActivity.symbolResult = Integer.toString(ret);
                        RenvovikCameraActivity.handleResult();
                    }
                }

            } else {
                if (processing) {
                    return;
                }

                // Other statuses leave processing false; 108 and 109 still refresh the stored
                // bitmap, symbol info and match value, but handleResult is not called.
                if (ret == 108 || ret == 109) {
                    RenvovikCameraActivity.symbolResult = Integer.toString(ret);
                    RenvovikCameraActivity.capturedBitmap = toBitmap(output);
                    RenvovikCameraActivity.detectedText = JNIRetSymbolInfo();
                    RenvovikCameraActivity.matchValue = CommonParams.matchValue;
                }
            }

        }
    }

    /**
     * Builds an ARGB bitmap bufferWidth wide and previewSize height times guideWidthRatio tall,
     * then copies the buffer into it, which requires at least width times height ints. With a
     * preview height equal to the frame height this matches processFrame's allocation, e.g. 617 by
     * 540. The result is a copy rotated 90 degrees, and the unrotated bitmap is recycled.
     */
    public static Bitmap toBitmap(int[] buffer) {

        Bitmap bitmap = Bitmap.createBitmap(bufferWidth,(int)(RenvovikCameraActivity.previewSize.getHeight() * RenvovikCameraActivity.guideWidthRatio), Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(IntBuffer.wrap(buffer));

        Matrix mat = new Matrix();
        mat.postRotate(90);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
        bitmap.recycle();

        return rotated;
    }

}
