/*
 * Handles the server's answer to a text check on the camera screen and stores the result string in
 * RenvovikCameraActivity's static fields. A result of "1" continues through onOcrTextChecked. Any
 * other value sets symbolResult to "132" and sends an empty message to the camera screen's
 * auto-capture handler.
 */
package app.renvovik.listeners;

import android.os.Message;

import app.renvovik.activities.RenvovikCameraActivity;
import app.common.ConfirmDialog;
import app.network.ApiCallback;

import java.util.Map;

import retrofit2.Call;

public final class OcrResultCallback extends ApiCallback
{
    @Override
    public void onSuccess(Object dataObj)
    {
        Map<String, String> map = (Map<String, String>)dataObj;
        RenvovikCameraActivity.ocrCheckResult = map.get("result");
        // The response must contain a "result" key, because equals is called on its value
        // directly.
        if (RenvovikCameraActivity.ocrCheckResult.equals("1"))
        {
            RenvovikCameraActivity.onOcrTextChecked();
        }
        else
        {
            RenvovikCameraActivity.symbolResult = Integer.toString(132);
            Message autoCaptureMessage = RenvovikCameraActivity.activityInstance.autoCaptureHandler.obtainMessage();
            RenvovikCameraActivity.activityInstance.autoCaptureHandler.sendMessage(autoCaptureMessage);
        }
    }

    @Override
    public void onData(Object dataObj)
    {
    }

    @Override
    public void onFailure(Call call, Throwable t)
    {
        // ConfirmDialog shows its alert on the camera screen at once; its OK finishes that screen.
        RenvovikCameraActivity.activityInstance.resultDialog = new ConfirmDialog(RenvovikCameraActivity.activityInstance, t.getMessage());
    }
}
