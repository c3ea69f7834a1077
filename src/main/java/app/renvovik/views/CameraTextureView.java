/*
 * A TextureView for the camera preview that fills whatever size its parent offers. It turns a tap
 * into a focus request on the hosting camera activity, choosing the focus call by the activity's
 * cameraApi value.
 */
package app.renvovik.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;

import app.renvovik.activities.RenvovikCameraActivity;

public class CameraTextureView extends TextureView {
    public CameraTextureView(Context context) {
        this(context, null);
    }

    public CameraTextureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void setPreviewSize(int width, int height) {
        // Negative sizes are rejected; the values are not kept, and the call only asks for a new
        // layout pass.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("incorrect size.");
        }

        requestLayout();
    }

    /**
     * Backgrounds passed here are discarded.
     */
    @Override
    public void setBackgroundDrawable(Drawable background) {
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Takes the spec sizes directly, so the view fills the offered space whatever the spec
        // mode or preview aspect ratio.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    //터치 시 포커스
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();

            // The context must be a RenvovikCameraActivity. Any other context makes this cast throw
            // ClassCastException.
            RenvovikCameraActivity activity = (RenvovikCameraActivity) getContext();

            // cameraApi 1 focuses at the tap point; any other value ignores the coordinates and
            // cancels, then restarts, auto focus.
            if (RenvovikCameraActivity.cameraApi == 1) {
                activity.focusAt((int) x, (int) y);
            } else {
                activity.cancelFocus();
                activity.triggerAutoFocus();
            }
        }
        // Returns true for every action, so the view keeps receiving the rest of the gesture.
        return true;
    }
}
