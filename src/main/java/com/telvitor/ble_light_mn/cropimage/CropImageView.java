/*
 * Shows a bitmap in an ImageView using matrix scaling. The drawn transform is a base matrix that
 * fits the rotated bitmap into the view, followed by a supplementary matrix that holds the user's
 * zoom and pan. Setting a bitmap before the view has a width stores a deferred action, which
 * onLayout runs, and each layout recomputes the fit. Zooms are capped at maxScale, applied around
 * a point and then re-centered, and animated zooms post their frames on the view's handler.
 * Replaced bitmaps are passed to an optional recycler.
 */
package com.telvitor.ble_light_mn.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;

public abstract class CropImageView extends ImageView {

    /**
     * Fit-to-view transform, rotation included; computeFitMatrix rebuilds it for each new bitmap
     * and on each layout.
     */
    protected Matrix baseMatrix;
    /**
     * Holds only the user's zoom and pan, so its scale is what getScale reports; 1 means the plain
     * fit.
     */
    protected Matrix suppMatrix;
    /**
     * Reused output of getImageViewMatrix, overwritten on every call.
     */
    private final Matrix displayMatrix;
    /**
     * Scratch buffer for Matrix.getValues, shared by all getMatrixValue calls.
     */
    private final float[] matrixValues;
    /**
     * Upper zoom bound for zoomToPoint, recomputed after every bitmap change.
     */
    float maxScale;
    public final RotateBitmap bitmapDisplayed;
    /**
     * Stays at -1 until the first onLayout; calculateMaxScale reads these rather than getWidth and
     * getHeight.
     */
    int viewWidth;
    int viewHeight;
    protected int rotation;
    protected Handler handler;
    /**
     * Only the latest deferred set is kept; a later call made before layout replaces it.
     */
    private Runnable pendingLayoutAction;
    private BitmapRecycler recycler;

    public CropImageView(Context context) {
        super(context);
        baseMatrix = new Matrix();
        suppMatrix = new Matrix();
        displayMatrix = new Matrix();
        matrixValues = new float[9];
        bitmapDisplayed = new RotateBitmap(null);
        viewWidth = -1;
        viewHeight = -1;
        rotation = 0;
        handler = new Handler();
        pendingLayoutAction = null;
        init();
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        baseMatrix = new Matrix();
        suppMatrix = new Matrix();
        displayMatrix = new Matrix();
        matrixValues = new float[9];
        bitmapDisplayed = new RotateBitmap(null);
        viewWidth = -1;
        viewHeight = -1;
        rotation = 0;
        handler = new Handler();
        pendingLayoutAction = null;
        init();
    }

    /**
     * Calls super.setImageBitmap directly because the overridden setImageBitmap routes back here.
     */
    private void setImageBitmapInternal(Bitmap bitmap, int rotation) {
        super.setImageBitmap(bitmap);
        Drawable image = getDrawable();
        if (image != null) {
            image.setDither(true);
        }
        Bitmap old = bitmapDisplayed.getBitmap();
        bitmapDisplayed.setBitmap(bitmap);
        bitmapDisplayed.setRotation(rotation);

        // Recycling happens after the swap, and never for the bitmap just set or when no recycler
        // is registered.
        if (old != null && old != bitmap && recycler != null) {
            recycler.recycle(old);
        }
    }

    private void computeFitMatrix(RotateBitmap rotateBitmap, Matrix fitMatrix) {
        final float viewWidth = getWidth();
        final float viewHeight = getHeight();
        final float imageWidth = rotateBitmap.getDisplayWidth();
        final float imageHeight = rotateBitmap.getDisplayHeight();
        fitMatrix.reset();
        // Each axis ratio is capped at 2, so small images are enlarged at most twofold. Example: a
        // 1000×500 view and a 400×400 image give min(2.5, 2) = 2 and 1.25, so the scale is 1.25
        // and the shift is (250, 0) to center it.
        final float widthScale = Math.min(viewWidth / imageWidth, 2.0f);
        final float heightScale = Math.min(viewHeight / imageHeight, 2.0f);
        final float scale = Math.min(widthScale, heightScale);
        // Rotation is applied first, so the scale and centering work on the rotated display size.
        fitMatrix.postConcat(rotateBitmap.getRotateMatrix());
        fitMatrix.postScale(scale, scale);
        fitMatrix.postTranslate(
                (viewWidth - imageWidth * scale) / 2.0f,
                (viewHeight - imageHeight * scale) / 2.0f);
    }

    private void init() {
        setScaleType(ScaleType.MATRIX);
    }

    protected float getMatrixScale(Matrix matrix) {
        // Index 0 is the x scale; on suppMatrix, which is built only from uniform scales and
        // translations, this is its zoom factor.
        return getMatrixValue(matrix, 0);
    }

    protected float getMatrixValue(Matrix matrix, int matrixIndex){
        matrix.getValues(matrixValues);
        return matrixValues[matrixIndex];
    }

    public void clear() {
        setBitmapResetBase(null, true);
    }

    protected void zoomToCenter(float scale) {
        zoomToPoint(scale, (float) getWidth()/2, (float) getHeight()/2);
    }

    protected void postPan(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
    }

    /**
     * Caps newScale at maxScale, scales about (x, y), then re-centers.
     */
    protected void zoomToPoint(float newScale, float x, float y) {
        float maxZoom = maxScale;

        if (newScale > maxZoom) {
            newScale = maxZoom;
        }

        // Ratio of target to current zoom; e.g. going from 2 to 3 posts a further 1.5 about (x,
        // y).
        float deltaScale = newScale / getScale();

        suppMatrix.postScale(deltaScale, deltaScale, x, y);
        setImageMatrix(getImageViewMatrix());
        // Re-centering afterwards removes gaps the zoom opened at the edges.
        center(true, true);
    }

    protected void animateZoom(float targetScale, float centerX, float centerY, float durationMs){
        // Linear rate; e.g. going from 1 to 3 over 200 ms gives 0.01 per ms.
        float incrementPerMs = (targetScale - getScale()) / durationMs;
        float oldScale = getScale();
        long startTime = System.currentTimeMillis();

        handler.post(new ZoomAnimator(this, durationMs, startTime, oldScale, incrementPerMs, centerX, centerY));
    }

    public void setBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
        setRotateBitmapResetBase(new RotateBitmap(bitmap), resetSupp);
    }

    public void setRotateBitmapResetBase(final RotateBitmap rotateBitmap, boolean resetSupp) {
        final int viewWidth = getWidth();
        // A width of 0 means the view is not laid out yet, so the fit cannot be computed; onLayout
        // replays this call.
        if (viewWidth <= 0) {
            pendingLayoutAction = new DeferredSetRunnable(this, rotateBitmap, resetSupp);
            return;
        }

        if (rotateBitmap.getBitmap() != null) {
            computeFitMatrix(rotateBitmap, baseMatrix);
            setImageBitmapInternal(rotateBitmap.getBitmap(), rotateBitmap.getRotation());
        } else {
            baseMatrix.reset();
            setImageBitmap(null);
        }

        // With resetSupp false, the user's zoom and pan carry over to the new bitmap.
        if (resetSupp) {
            suppMatrix.reset();
        }
        setImageMatrix(getImageViewMatrix());
        // Must come after the bitmap is installed, since it reads bitmapDisplayed.
        maxScale = calculateMaxScale();
    }

    public void center(boolean horizontal, boolean vertical) {
        if (bitmapDisplayed.getBitmap() == null) {
            return;
        }

        Matrix m = getImageViewMatrix();
        // The unrotated bounds are mapped through the full matrix, rotation included, so rect is
        // where the image lands on screen.
        RectF rect = new RectF(0, 0, bitmapDisplayed.getBitmap().getWidth(), bitmapDisplayed.getBitmap().getHeight());
        m.mapRect(rect);
        float height = rect.height();
        float width = rect.width();
        float deltaX = 0, deltaY = 0;

        if (vertical) {
            int viewHeight = getHeight();
            // A dimension smaller than the view is centered; a larger one is shifted only to close
            // a gap at an edge. Example: an 800-tall view with a 600-tall image at top 50 gives
            // (800 - 600) / 2 - 50 = 50.
            if (height < viewHeight) {
                deltaY = (viewHeight - height)/2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = getHeight() - rect.bottom;
            }
        }

        if (horizontal) {
            int viewWidth = getWidth();
            if (width < viewWidth) {
                deltaX = (viewWidth - width)/2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
        }

        postPan(deltaX, deltaY);
        setImageMatrix(getImageViewMatrix());
    }

    protected float calculateMaxScale(){
        float max = 1f;
        /* Check the current instantiate of Bitmap before call
         * calculateMaxScale, or it will throw NullPointerException.
        */
        if (bitmapDisplayed.getBitmap() != null) {
            float scaleHorizontal = (float) bitmapDisplayed.getDisplayWidth() / viewWidth;
            float scaleVertical = (float) bitmapDisplayed.getDisplayHeight() / viewHeight;
            // Allows zooming to four times the larger bitmap-to-view ratio, never below 1; e.g.
            // 4000×3000 in a 1000×1000 view gives max(4, 3) × 4 = 16.
            max = Math.max(scaleHorizontal, scaleVertical) * 4;
            if (max < 1f){
                max = 1f;
            }
        }
        return max;
    }

    protected void panAndUpdate(float dx, float dy) {
        postPan(dx, dy);
        setImageMatrix(getImageViewMatrix());
    }

    protected Matrix getImageViewMatrix() {
        // Base first, then supp, so the user's zoom and pan act in view coordinates after the fit.
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    public float getScale() {
        return getMatrixScale(suppMatrix);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while zoomed in returns to the fit instead of leaving; at scale 1 or below the key
        // passes through.
        if (keyCode == KeyEvent.KEYCODE_BACK && getScale() > 1.0F) {
            zoomToCenter(1.0F);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = right - left;
        viewHeight = bottom - top;

        if (pendingLayoutAction != null) {
            // Cleared before running, so a call that defers again inside run is not wiped.
            Runnable action = pendingLayoutAction;
            pendingLayoutAction = null;
            action.run();
        }
        // Re-fits on every layout so size changes keep the image fitted; supp is left as it is.
        if (bitmapDisplayed.getBitmap() != null) {
            computeFitMatrix(bitmapDisplayed, baseMatrix);
            setImageMatrix(getImageViewMatrix());
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Plain bitmaps are shown unrotated but still pass through bitmapDisplayed and the
        // recycler.
        setImageBitmapInternal(bitmap, 0);
    }

    public void setRecycler(BitmapRecycler recycler) {
        this.recycler = recycler;
    }
}
