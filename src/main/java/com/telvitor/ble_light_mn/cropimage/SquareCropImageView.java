package com.telvitor.ble_light_mn.cropimage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * The crop view: a fixed square in the middle of the view (80% of the shorter side) over the image,
 * which one finger pans and two fingers zoom. getCroppedBitmap() cuts the part of the bitmap under
 * the square.
 */
public class SquareCropImageView extends CropImageView implements ScaleGestureDetector.OnScaleGestureListener {
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint();
    private final ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;

    public SquareCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Black with alpha 0x99, about 60% opaque.
        maskPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    /**
     * The crop square in view coordinates.
     */
    RectF getCropRect() {
        // For example, a 1080x1920 view gives side 864, left 108 and top 528.
        float side = Math.min(getWidth(), getHeight()) * 0.8f;
        float left = (getWidth() - side) / 2;
        float top = (getHeight() - side) / 2;
        return new RectF(left, top, left + side, top + side);
    }

    /**
     * The square of the bitmap under the crop square, clipped to the bitmap; null when there is no
     * bitmap or the square lies outside it.
     */
    public Bitmap getCroppedBitmap() {
        Bitmap bitmap = bitmapDisplayed.getBitmap();
        if (bitmap == null) {
            return null;
        }
        RectF rect = getCropRect();
        Matrix inverse = new Matrix();
        // The inverse maps view coordinates to bitmap pixels. If the matrix cannot be inverted,
        // inverse stays the identity.
        getImageViewMatrix().invert(inverse);
        inverse.mapRect(rect);
        // Clips the rect to the bitmap, and returns false when they do not overlap.
        if (!rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return null;
        }
        // The clipped rect may not be square at an edge. For example, 300x200 gives side 200,
        // centred in it and still inside the bitmap.
        int side = (int) Math.min(rect.width(), rect.height());
        // createBitmap needs a positive size, and truncation can leave 0.
        if (side <= 0) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, (int) (rect.centerX() - side / 2f), (int) (rect.centerY() - side / 2f), side, side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF rect = getCropRect();
        // Everything outside the square is dimmed.
        canvas.drawRect(0, 0, getWidth(), rect.top, maskPaint);
        canvas.drawRect(0, rect.bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, rect.top, rect.left, rect.bottom, maskPaint);
        canvas.drawRect(rect.right, rect.top, getWidth(), rect.bottom, maskPaint);
        canvas.drawRect(rect, framePaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so isInProgress below is current.
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
                && !scaleDetector.isInProgress()) {
            panAndUpdate(event.getX() - lastX, event.getY() - lastY);
            center(true, true);
        }
        // Updated on every event, including DOWN, so the first MOVE pans from the touch point.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Never smaller than the fitted size; zoomToPoint caps the top.
        zoomToPoint(Math.max(1f, getScale() * detector.getScaleFactor()), detector.getFocusX(), detector.getFocusY());
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true is required for onScale to be called.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
