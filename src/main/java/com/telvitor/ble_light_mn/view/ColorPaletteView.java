/*
 * A circular color picker: a round palette image filling the view's height, a disc at its center
 * showing the last sampled color, and a ball marking the touch point. It works in center-relative
 * coordinates derived from the constructor's width and height. halfSize serves both as the palette
 * radius and as the offset from those coordinates into the bitmap. onTouchEvent samples palette
 * pixels while the whole ball stays between the center disc and the palette edge, and reports
 * through OnColorPickListener as pressed, moved, then released. The dragging flag links a DOWN to
 * the MOVE events that follow it.
 */
package com.telvitor.ble_light_mn.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.telvitor.ble_light_mn.R;

public class ColorPaletteView extends View {
	/**
	 * Log tag for the messages written by setTargetImage.
	 */
	private final String tag = "ColorPaletteView";

	/**
	 * 是否启用的颜色 选择功能（渲染了一张背景图之后，就不用显示颜色了）。
	 */
	private boolean colorEnabled = true;

	/**
	 * XY方向上的中心点坐标
	 */
	private Point center;

	/**
	 * 颜色调色区的画笔
	 */
	private Paint palettePaint;

	private float density;

	/**
	 * 颜色调色区域绘制的bitmap
	 */
	private Bitmap paletteBitmap;

	/**
	 * 颜色调色区选中时，去渲染触点的小球bitmap
	 */
	private Bitmap ballBitmap;

	/**
	 * 触点的小球bitmap的画笔
	 */
	private Paint ballPaint;

	/**
	 * Constructor-supplied size; half of each gives the origin that onDraw and onTouchEvent
	 * translate to.
	 */
	private int viewWidth;
	private int viewHeight;

	/**
	 * 中心选色区域的半径
	 */
	private int centerRadius;

	/**
	 * 颜色bitmap的半径
	 */
	private int halfSize;

	/**
	 * 中心点 到 Touch点的距离,单位px
	 */
	private int touchDistance;

	/**
	 * 中心选色区域颜色
	 */
	private int centerColor = Color.WHITE;

	/**
	 * 颜色调色区中心选色区域的画笔
	 */
	private Paint centerPaint;

	/**
	 * 颜色调色区域中的 最后一次触点坐标
	 */
	private Point touchPoint;

	/**
	 * Takes the size explicitly because init builds the palette bitmap from it during
	 * construction, before any layout pass.
	 */
	public ColorPaletteView(Context context, int width, int height) {
		super(context);
		init(width, height);
	}

	/**
	 * Euclidean distance truncated to whole pixels for comparison with the integer radii.
	 */
	private int distance(float sx, float sy, float ex, float ey) {
		double x = Math.pow(sx - ex, 2);
		double y = Math.pow(sy - ey, 2);
		return (int) Math.sqrt(x + y);
	}

	/**
	 * halfSize must be set before setPaletteResource, which sizes the bitmap from it. At height
	 * 400, halfSize is 200, giving a 400 × 400 palette, and centerRadius is (int)(200 × 0.28) =
	 * 56.
	 */
	private void init(int width, int height) {
		density = getResources().getDisplayMetrics().density;
		viewWidth = width;
		viewHeight = height;

		// Depends only on the height, so in a view wider than tall the palette sits centered with
		// free space at the sides.
		halfSize = viewHeight / 2;
		centerRadius = (int) (viewHeight / 2 * 0.28f);

		center = new Point(0, 0);

		palettePaint = new Paint();
		palettePaint.setAntiAlias(true);
		palettePaint.setStyle(Paint.Style.FILL);
		palettePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		setPaletteResource(R.drawable.control_palette02);

		ballPaint = new Paint();
		ballBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.colorpicker_ball);

		touchPoint = new Point();

		centerPaint = new Paint();
		centerPaint.setColor(centerColor);
		centerPaint.setAntiAlias(true);
	}

	/**
	 * 用指定的drawable资源生成圆形的调色区bitmap
	 *
	 * @param resourceId
	 *            调色区的背景图片资源
	 */
	public void setPaletteResource(int resourceId) {
		// The palette radius is the full half-height, so the masked circle touches the top and
		// bottom of the view.
		int paletteRadius = halfSize;
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
		bitmap = Bitmap.createScaledBitmap(bitmap, paletteRadius * 2, paletteRadius * 2, true);
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		float roundPixels = paletteRadius;
		paint.setAntiAlias(true);
		canvas.drawRoundRect(rectF, roundPixels, roundPixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		// DST_ATOP fills the transparent corners outside the circle with the background color and
		// leaves the image inside the circle in place.
		canvas.drawColor(getResources().getColor(R.color.background), PorterDuff.Mode.DST_ATOP);

		paletteBitmap = output;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.translate(viewWidth / 2, viewHeight / 2);

		// Both equal −halfSize, which puts the bitmap's middle on the translated origin.
		final int left = center.x - halfSize;
		final int top = center.y - halfSize;

		// r1. 绘制调色区的颜色
		canvas.drawBitmap(paletteBitmap, left, top, palettePaint);

		// r2. 绘制中心选色区域（overlay ballBitmap）
		if (touchPoint.x != 0 || touchPoint.y != 0) {
			// touchPoint is the ball's center, so half the bitmap's size is subtracted to get its
			// top-left corner.
			canvas.drawBitmap(ballBitmap, touchPoint.x - ballBitmap.getWidth() / 2, touchPoint.y - ballBitmap.getHeight() / 2, ballPaint);
		}

		canvas.drawCircle(0, 0, centerRadius, centerPaint);
	}

	/**
	 * 滚动时的位置指示。
	 */
	private boolean dragging;

	/**
	 * The selectable band keeps the whole ball between the center disc and the palette edge. With
	 * halfSize 200, centerRadius 56 and a 40 px ball, that is 76 to 180 px from center. Returning
	 * true for every action keeps the whole gesture coming to this view.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int newX = (int) event.getX() - viewWidth / 2;
		final int newY = (int) event.getY() - viewHeight / 2;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			touchDistance = distance(newX, newY, center.x, center.y);
			if (colorEnabled && touchDistance <= halfSize - ballBitmap.getWidth() / 2 && touchDistance >= centerRadius + ballBitmap.getWidth() / 2) {
				dragging = true;
				if (touchDistance <= halfSize - ballBitmap.getWidth() / 2 && touchDistance >= centerRadius + ballBitmap.getWidth() / 2) {
					touchPoint.set(newX, newY);
					try {
						// Adding halfSize maps center-relative coordinates to bitmap coordinates:
						// touch (−40, 25) reads pixel (160, 225). getPixel's
						// IllegalArgumentException outside the bitmap is caught.
						final int color = paletteBitmap.getPixel(halfSize + newX, halfSize + newY);
						centerPaint.setColor(color);
						if (colorListener != null) {
							colorListener.onColorPressed(color);
						}
					} catch (IllegalArgumentException ex) {
						ex.printStackTrace();
					}
					invalidate();
				}
			}
			// 按下之后继续执行 ACTION_MOVE 的处理
		}

		// DOWN has no break and continues here, so a press in the band calls onColorPressed and
		// then onColorMoved with the same color.
		case MotionEvent.ACTION_MOVE: {
			touchDistance = distance(newX, newY, center.x, center.y);
			// Only gestures that began in the band track. Leaving the band freezes the ball and
			// color until the finger comes back into it.
			if (dragging) {
				if (colorEnabled && touchDistance <= halfSize - ballBitmap.getWidth() / 2 && touchDistance >= centerRadius + ballBitmap.getWidth() / 2) {
					touchPoint.set(newX, newY);
					try {
						final int color = paletteBitmap.getPixel(halfSize + newX, halfSize + newY);
						centerPaint.setColor(color);
						if (colorListener != null) {
							colorListener.onColorMoved(color);
						}
					} catch (IllegalArgumentException ex) {
						ex.printStackTrace();
					}
					invalidate();
				}
			}
			break;
		}

		// The release is tested without checking dragging, so a gesture that began outside the
		// band still reports onColorReleased if it ends inside. dragging is cleared either way.
		case MotionEvent.ACTION_UP: {
			touchDistance = distance(newX, newY, center.x, center.y);
			if (colorEnabled && touchDistance <= halfSize - ballBitmap.getWidth() / 2 && touchDistance >= centerRadius + ballBitmap.getWidth() / 2) {
				dragging = true;
				if (touchDistance <= halfSize - ballBitmap.getWidth() / 2 && touchDistance >= centerRadius + ballBitmap.getWidth() / 2) {
					touchPoint.set(newX, newY);
					try {
						final int color = paletteBitmap.getPixel(newX + halfSize, newY + halfSize);
						centerPaint.setColor(color);
						if (colorListener != null) {
							colorListener.onColorReleased(color);
						}
						invalidate();
					} catch (IllegalArgumentException ex) {
						ex.printStackTrace();
					}
				}
			}
			dragging = false;
			return true;
		}

		// A cancelled gesture clears dragging without reporting a release.
		case MotionEvent.ACTION_CANCEL: {
			dragging = false;
			return true;
		}

		default: {
			return true;
		}
		}// end switch
		return true;
	}

	/**
	 * 中心点当前选中的全局颜色
	 *
	 * @param color
	 *            ARGB
	 */
	public void setCenterColor(int color) {
		// Changes only the displayed center color and calls no listener; the next palette touch
		// replaces it.
		centerPaint.setColor(color);
		invalidate();
	}

	/**
	 * 调色是否可用。<br>
	 * 当设置了目标图片之后，则必须禁用调色功能
	 *
	 * @param enabled
	 *            是否可用
	 */
	public void setColorEnabled(boolean enabled) {
		// Affects only touch handling; the palette keeps drawing, but no touch samples it while
		// this is false.
		colorEnabled = enabled;
	}

	private OnColorPickListener colorListener;

	/**
	 * May stay null; every callback site checks for null before calling.
	 */
	public void setOnColorChangedListener(OnColorPickListener listener) {
		colorListener = listener;
	}

	/**
	 * 设置调色盘 取色的区域图片。
	 *
	 * @param path
	 *            图片文件路径
	 */
	public void setTargetImage(String path) {
		// Applies the same circular masking as setPaletteResource, but to an image file. A null
		// decode logs and returns, keeping the current palette.
		Bitmap bm = BitmapFactory.decodeFile(path);
		if (bm == null) {
			Log.e(tag, "setTargetImage() - 指定路径的图片不存在：" + path);
			return;
		}

		// Uses the same size as the resource palette, so the drawing position and getPixel offsets
		// stay valid.
		int paletteRadius = halfSize;
		Bitmap output = null;
		try {
			bm = Bitmap.createScaledBitmap(bm, paletteRadius * 2, paletteRadius * 2, true);
			output = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
			Log.e(tag, "setTargetImage() - 缩放/创建bitmap异常");
		}

		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bm.getWidth(), bm.getHeight());
		RectF rectF = new RectF(rect);
		float roundPixels = paletteRadius;
		paint.setAntiAlias(true);
		canvas.drawRoundRect(rectF, roundPixels, roundPixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bm, rect, rect, paint);
		canvas.drawColor(getResources().getColor(R.color.background), PorterDuff.Mode.DST_ATOP);

		paletteBitmap = output;
		invalidate();
	}
}// end class ColorPaletteView
