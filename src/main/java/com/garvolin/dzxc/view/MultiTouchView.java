/*
 * A picture placed freely over a layout: one finger drags it, two fingers scale and rotate it. The
 * view fills its parent and draws the picture at its centre point, scale and angle; touches that
 * miss the picture pass on to the views below. While editable a frame is drawn around it.
 */
package com.garvolin.dzxc.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MultiTouchView extends StickerView {

    private String imgPath;
    private Bitmap bitmap;
    private boolean editable = true;
    private Matrix matrix = new Matrix();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // 图片中心（相对本视图左上角）、相对原图的缩放、旋转角度
    private float centerX;
    private float centerY;
    private float scale = 1f;
    private float degree;

    private float lastX;
    private float lastY;
    private float startDistance;
    private float startAngle;
    private float startScale;
    private float startDegree;

    public MultiTouchView(Context context, String imgPath) {
        super(context);
        this.imgPath = imgPath;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
    }

    public MultiTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        invalidate();
    }

    public String getImgPath() {
        return imgPath;
    }

    public float getImageScale() {
        return scale;
    }

    public float getImageDegree() {
        return degree;
    }

    public float[] getpoint() {
        return new float[]{centerX, centerY};
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 第一次有大小时放在中间，大图缩到视图的一半以内
        if (oldw == 0 && bitmap != null) {
            centerX = w / 2f;
            centerY = h / 2f;
            scale = Math.min(1f, Math.min(w / 2f / bitmap.getWidth(), h / 2f / bitmap.getHeight()));
        }
    }

    private void updateMatrix() {
        matrix.reset();
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(scale, scale);
        matrix.postRotate(degree);
        matrix.postTranslate(centerX, centerY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        updateMatrix();
        canvas.drawBitmap(bitmap, matrix, paint);
        if (editable) {
            canvas.save();
            canvas.concat(matrix);
            framePaint.setStrokeWidth(2 / scale);
            canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), framePaint);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!isOnImage(event.getX(), event.getY())) {
                    return false;
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event);
                startAngle = angle(event);
                startScale = scale;
                startDegree = degree;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    scale = startScale * distance(event) / startDistance;
                    degree = startDegree + angle(event) - startAngle;
                } else {
                    centerX += event.getX() - lastX;
                    centerY += event.getY() - lastY;
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // 剩下的手指继续拖动
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
        }
        super.onTouchEvent(event);
        return true;
    }

    private boolean isOnImage(float x, float y) {
        if (bitmap == null) {
            return false;
        }
        updateMatrix();
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[0] <= bitmap.getWidth() && p[1] >= 0 && p[1] <= bitmap.getHeight();
    }

    private float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
