/*
 * Darkens everything outside a centered square guide frame with the mask color and rounds that
 * frame's inner corners. onMeasure records the view size and setGuideFrame sets the square's side;
 * onDraw uses both.
 */
package app.renvovik.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.View;

import app.renvovik.R;

public class CameraMaskView extends View {

    public int guideFrameSize; //가이드 프레임 가로/세로 길이
    public int viewWidth; //view 가로 길이
    public int viewHeight; //view 세로 길이

    public final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final int maskColor = getResources().getColor(R.color.mask_color);


    public CameraMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Example: a 1080x1920 view with guide size 800 gives center (540, 960) and square (140,
        // 560, 940, 1360). An odd size such as 801 halves to 400 and yields an 800 square.
        Point point = new Point(viewWidth / 2, viewHeight / 2);
        Rect cameraRect = new Rect(point.x - guideFrameSize / 2, point.y - guideFrameSize / 2, point.x
                + guideFrameSize / 2, point.y + guideFrameSize / 2);
        int width = canvas.getWidth();
        int height = canvas.getHeight();


        maskPaint.setColor(maskColor);
        // The top and bottom bands span the full width and the side bands only the square's
        // height, so the four never overlap.
        canvas.drawRect(0, 0, width, cameraRect.top, maskPaint); //top
        canvas.drawRect(0, cameraRect.top, cameraRect.left, cameraRect.bottom, maskPaint); //left
        canvas.drawRect(cameraRect.right, cameraRect.top, width, cameraRect.bottom, maskPaint);//right
        canvas.drawRect(0, cameraRect.bottom, width, height, maskPaint);//bottom


        RectF outerRectangle = new RectF(1,1, 1, 1);
        float inCorners[] = {30,30,30,30,30,30,30,30};
        float outCorners[] = {0,0,0,0,0,0,0,0};

        // Outer corners are square and the inner hole is inset 1 px with 30 px radii, so the shape
        // paints just the square's corners and rounds the clear window.
        RoundRectShape roundRect = new RoundRectShape(outCorners, outerRectangle, inCorners);
        roundRect.resize(cameraRect.width(), cameraRect.height());
        canvas.save();
        canvas.translate(cameraRect.left, cameraRect.top);
        roundRect.draw(canvas, maskPaint);
        canvas.restore();
    }

    //view 가로/세로 길이 저장
    @Override
    public void onMeasure(int wSpec, int hSpec) {
        super.onMeasure(wSpec, hSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    public void setGuideFrame(int size) {
        // Only stores the size; it takes effect on the next draw.
        guideFrameSize = size;
    }
}
