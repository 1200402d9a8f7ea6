/*
 * Draws audio samples as bars or lines over a dark background. Callers push byte arrays with
 * setWaveData, which only posts a redraw, and onDraw picks one of three styles by wavetype. Style
 * 0 draws a one-pixel bar per sample up from the bottom; style 1 draws three-pixel bars from the
 * vertical middle for every sixth sample; style 2 joins neighbouring samples with line segments;
 * any other value paints only the background. onDraw paints nothing of its own while no data is
 * set.
 */
package com.telvitor.ble_light_mn.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class VisualizerView extends View {
    /**
     * 音乐频闪的类型
     */
    private int wavetype;
    /**
     * 音乐频闪的颜色
     */
    private final int waveColor = Color.WHITE;
    /**
     * 频闪的背景色
     */
    private final int backgroundColor = Color.argb(255, 43, 47, 50);
    private byte[] waveData;
    private float[] lines;

    private Paint paint = new Paint();
    private Rect bounds = new Rect();

    /**
     * The layout constructors default to wavetype 1 and do not call resetPaint, so only the
     * (Context, int) constructor applies the white fill settings.
     */
    public VisualizerView(Context context, AttributeSet set) {
        super(context, set);
        wavetype=1;
    }

    public VisualizerView(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        wavetype=1;
    }

    public VisualizerView(Context context,int wavetype){
        super(context);
        resetPaint();
        this.wavetype=wavetype;
    }
    /**
     * 初始化画笔
     */
    public void resetPaint() {
        waveData = null;
        paint.setStrokeWidth(1f);
        paint.setAntiAlias(true);
        paint.setColor(waveColor);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setWaveData(byte[] data) {
        // postInvalidate lets samples be delivered from a thread other than the UI thread.
        waveData = data;
        postInvalidate();
    }

    /**
     * 清除视波
     */
    public void clearWave() {
        // Replaces the data with an all-zero array of the same length and redraws. A capture
        // stopped before any data has nothing to clear.
        if (waveData != null) {
            setWaveData(new byte[waveData.length]);
        }
    }

    public int getWavetype() {
        return wavetype;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null == waveData) {
            return;
        }
        canvas.drawColor(backgroundColor);
        bounds.set(0, 0, getWidth(), getHeight());
        switch (wavetype) {
            case 0://普通频闪
            {
                for (int i = 0; i < waveData.length - 1; i++) {
                    // Width times index is divided as integers before it becomes a float; with
                    // width 100 and 11 samples, index 3 lands at x = 30.
                    float x = getWidth() * i / (waveData.length - 1);
                    // Adding 128 wraps in the byte cast, so -128 to -1 become 0 to 127 and 0 to
                    // 127 become -128 to -1, before scaling by the height over 128.
                    canvas.drawRect(x, bounds.height() -
                                    ((byte) (waveData[i + 1] + 128)) * bounds.height() / 128,
                            x + 1, bounds.height(), paint);
                }
                break;
            }
            case 1://变化频闪
            {
                final float mid = bounds.height()/2;
                // Only every sixth sample is drawn. A zero sample sits at the middle; with mid
                // 100, a sample of 64 gives y = 50, so its bar rises above the middle, while -64
                // gives y = 150 and its bar hangs below.
                for(int i = 0; i < waveData.length - 1; i += 6){
                    final float x = bounds.width() * i / (waveData.length - 1);
                    final float y = mid * (1.0f - (waveData[i + 1] / 128.0f));
                    final float x2 = x + 3;
                    if(y < mid){
                        canvas.drawRect(x, y, x2, mid, paint);
                    }else{
                        canvas.drawRect(x, mid, x2, y, paint);
                    }
                }
                break;
            }
            case 2://线条频闪
            {
                // The line buffer is reused across frames and reallocated only when the sample
                // count grows, with four floats per segment.
                if (lines == null || lines.length < waveData.length * 4) {
                    lines = new float[waveData.length * 4];
                }
                float lineSpace = (float) bounds.width() / (waveData.length - 1);
                for (int i = 0; i < waveData.length - 1; i++) {
                    lines[i * 4] = i * lineSpace;
                    // With height 200, a sample of 64 maps to 100 + 64 * 100 / 128 = 150, all in
                    // integer arithmetic.
                    lines[i * 4 + 1] = bounds.height() / 2
                            + waveData[i] * (bounds.height() / 2) / 128;
                    lines[i * 4 + 2] = (i + 1) * lineSpace;
                    lines[i * 4 + 3] = bounds.height() / 2
                            + waveData[i + 1] * (bounds.height() / 2) / 128;
                }
                // Only the segments filled for this frame are drawn, even when the buffer is still
                // larger from an earlier, longer array.
                canvas.drawLines(lines, 0, (waveData.length - 1) * 4, paint);
                break;
            }
            default: //无频闪
                break;
        }
    }

    public void setWavetype(int wavetype) {
        this.wavetype = wavetype;
    }
}
