/*
 * Draws a circular control: a round palette image in the middle, a 240° gradient arc around it
 * with a draggable handle, and a filled disc at the center showing the last picked color. All
 * drawing and touch math use coordinates relative to the view's center, taken from the width and
 * height given to the constructor rather than from layout. init derives every radius from the
 * height and builds the paints and the palette bitmap. onTouchEvent sorts each gesture into the
 * arc band or the palette band, then either moves the handle or samples a palette pixel, and
 * reports through the two listeners. The flags inColorRing and inHueRing carry the chosen band
 * from DOWN through MOVE to UP, and setProgress places the handle directly without calling any
 * listener.
 */
package com.telvitor.ble_light_mn.view;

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
import android.graphics.SweepGradient;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.telvitor.ble_light_mn.R;

public class CamberedSeekBar extends View {
	/**
	 * Log tag for the messages written by setTargetImage.
	 */
	private final String tag = "CamberedSeekBar";

	/**
	 * 是否启用的颜色 选择功能（渲染了一张背景图之后，就不用显示颜色了）。
	 */
	private boolean colorEnabled = true;

	/**
	 * 渐变色彩圆弧的颜色（白，白，黑，白，白）
	 */
	private final int[] sweepColors = { 0xFFFFFFFF, 0xFFFFFFFF, 0xFF000000, 0xFFFFFFFF, 0xFFFFFFFF };
	/**
	 * Stop offsets for sweepColors, as fractions of a full turn clockwise from the positive x
	 * axis: white up to 0.2 (72°), then a jump to black that fades back to white by 1.0. The drawn
	 * arc starts at 150°, about 27% of the way along that fade ((150 − 72) / 288). It ends at 30°,
	 * inside the solid white part.
	 */
	private final float[] sweepPositions = { 0.0f, 0.2f, 0.2f, 1.0f, 1.0f };

	/**
	 * 渐变色彩圆弧的外圈画笔
	 */
	private Paint arcPaint;

	/**
	 * XY方向上的中心点坐标
	 */
	private Point center;

	/**
	 * 颜色调色区的画笔
	 */
	private Paint bitmapPaint;

	/**
	 * Set in init; dpToPx multiplies dp values by it and truncates, so at density 2 the 15 dp
	 * stroke is 30 px.
	 */
	private float density;
	private final float strokeWidthDp = 15;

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
	 * 进度条：起始位置(角度)
	 */
	private final float startAngle = 150;

	/**
	 * 进度条应该扫掠的弧度
	 */
	private final float sweepAngle = 240;

	/**
	 * 进度条指针旋转的弧线半径
	 */
	private int arcRadius;

	/**
	 * 调色区到渐变色条的间距
	 */
	private final float insetDp = 10;

	/**
	 * 进度条指针的半径
	 */
	private final float handleRadiusDp = 14.166666f;

	/**
	 * 进度条指针的圆心
	 */
	private Point handle;

	/**
	 * 进度条指针的画笔
	 */
	private Paint handlePaint;

	/**
	 * Size passed to the constructor. onDraw and onTouchEvent shift by half of each, so the view's
	 * middle becomes (0, 0), which is the center point.
	 */
	private int viewWidth;
	private int viewHeight;

	/**
	 * 进度条的最大值
	 */
	private int maxProgress = 100;

	/**
	 * 最外框半径
	 */
	private int outerRadius;

	/**
	 * 渐变色条的半径
	 */
	private int ringRadius;

	/**
	 * 中心选色区域的半径
	 */
	private int centerRadius;

	/**
	 * 颜色bitmap的半径
	 */
	private int bitmapRadius;

	/**
	 * 中心点 到 Touch点的距离,单位px
	 */
	private int touchDistance;

	/**
	 * 进度条指针 颜色
	 */
	private int handleColor = Color.WHITE;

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
	 * Takes the size explicitly because init computes every radius and the palette bitmap from it
	 * during construction, before any layout pass.
	 */
	public CamberedSeekBar(Context context, int width, int height) {
		super(context);
		init(width, height);
	}

	/**
	 * Truncates toward zero; for example 14.17 dp at density 3 gives 42 px.
	 */
	private int dpToPx(float dp) {
		return (int) (density * dp);
	}

	/**
	 * Euclidean distance truncated to whole pixels, so a point 165.9 px away counts as 165 when
	 * compared with the integer radii.
	 */
	private int distance(float sx, float sy, float ex, float ey) {
		double x = Math.pow(sx - ex, 2);
		double y = Math.pow(sy - ey, 2);
		return (int) Math.sqrt(x + y);
	}

	/**
	 * Returns the direction from p1 to p2 as whole degrees from 0 to 359, measured clockwise on
	 * screen from the positive x axis because screen y grows downward. acos alone gives 0–180°, so
	 * points above p1 (dy < 0) are mirrored to 360° minus that. For example, (0, −10) from the
	 * origin gives acos(0) = 90°, which becomes 270°. If the points coincide, 0/0 is NaN, which
	 * casts to 0.
	 */
	private int angleOf(Point p1, Point p2) {
		final double PI = Math.PI;
		float dx = p2.x - p1.x;
		float dy = p2.y - p1.y;
		float b = (float) Math.sqrt(dx * dx + dy * dy);
		float cos = dx / b;

		float radian = (float) Math.acos(cos);// 用反三角函数求弧度

		if (dy < 0) {
			radian = (float) (2 * PI - radian);
		}
		return (int) (radian * 180 / PI);
	}

	/**
	 * 在 center 为圆心，radius 为半径的圆上，求离 target 坐标最近的一个点
	 *
	 * @param center
	 *            指定的圆点
	 * @param target
	 *            目标的坐标位置
	 * @param radius
	 *            指定圆的半径
	 * @return 圆上的点
	 */
	private Point pointOnArc(Point center, Point target, int radius) {
		// angleRadians gives a signed angle, and cos and sin of it give the unit direction, so
		// scaling by radius projects target straight out from center onto the circle. Target (0,
		// −50) with radius 165 gives (0, −165). Both coordinates are truncated toward zero.
		float angle = angleRadians(center, target);
		int x = center.x + (int) (radius * Math.cos(angle));
		int y = center.y + (int) (radius * Math.sin(angle));

		return new Point(x, y);
	}

	/**
	 * Order matters: density and the radii must be set before setPaletteResource runs, because it
	 * sizes the bitmap from ringRadius and dpToPx. Worked example at density 2 and height 400:
	 * outerRadius 180, ringRadius 150, arcRadius 165, bitmapRadius 130, centerRadius 56. arcRadius
	 * is the middle of the 30 px stroke, so the stroke spans 150–180 px.
	 */
	private void init(int width, int height) {
		density = getResources().getDisplayMetrics().density;
		viewWidth = width;
		viewHeight = height;

		// Centered at (0, 0) because onDraw translates the canvas to the view center before
		// drawing the arc.
		SweepGradient sweepGradient = new SweepGradient(0, 0, sweepColors, sweepPositions);
		arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		arcPaint.setShader(sweepGradient);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeWidth(dpToPx(strokeWidthDp));

		// viewHeight / 2 is integer division done before the float factor, so an odd height drops
		// half a pixel before scaling.
		outerRadius = (int) (viewHeight / 2 * 0.9f);
		ringRadius = outerRadius - dpToPx(strokeWidthDp);
		arcRadius = outerRadius - dpToPx(strokeWidthDp) / 2;
		bitmapRadius = ringRadius - dpToPx(insetDp);
		centerRadius = (int) (viewHeight / 2 * 0.28f);

		// 进度条指示点的初始位置：圆心(0,0)，30°方向。
		center = new Point(0, 0);
		// π/6 is 30°, the clockwise end of the arc, which spans 150° to 390°. With y pointing
		// down, this point lies right of and below center.
		double startRadians = Math.PI / 6;
		int startX = (int) (center.x + arcRadius * Math.cos(startRadians));
		int startY = (int) (center.y + arcRadius * Math.sin(startRadians));
		handle = new Point(startX, startY);

		handlePaint = new Paint();
		handlePaint.setAntiAlias(true);
		handlePaint.setColor(handleColor);

		// Seeds handleAngle at about 30 so the 60° jump guard in onTouchEvent compares against
		// where the handle is actually drawn.
		handleAngle = angleOf(center, handle);

		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setStyle(Paint.Style.FILL);
		bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Builds paletteBitmap during construction, so onDraw always has a bitmap to draw.
		setPaletteResource(R.drawable.control_palette02);

		ballPaint = new Paint();
		ballBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.colorpicker_ball);

		// A new Point is (0, 0), which onDraw treats as no palette touch yet, so the ball stays
		// hidden until a touch lands in the palette band.
		touchPoint = new Point();

		centerPaint = new Paint();
		centerPaint.setColor(centerColor);
		centerPaint.setAntiAlias(true);
	}

	/**
	 * 根据两点坐标，算弧度
	 *
	 * @param center
	 *            圆心
	 * @param target
	 *            目标点
	 * @return 弧度（target 在 center 上方时为负值）
	 */
	private float angleRadians(Point center, Point target) {
		float x = target.x - center.x;
		float y = target.y - center.y;
		float line = (float) Math.sqrt(y * y + x * x);
		float radians = (float) Math.acos(x / line);
		// The sign flip for points above center makes the result run from −π to π: the same
		// direction angleOf reports, but as signed radians rather than 0–359 degrees.
		radians *= (target.y < center.y) ? -1 : 1;

		return radians;
	}

	/**
	 * 用指定的drawable资源生成圆形的调色区bitmap
	 *
	 * @param resourceId
	 *            调色区的背景图片资源
	 */
	public void setPaletteResource(int resourceId) {
		// paletteRadius equals bitmapRadius, so the square bitmap is 2 × bitmapRadius wide (260 px
		// at the worked sizes). The drawing offset in onDraw and the getPixel offsets in
		// onTouchEvent line up with it.
		int paletteRadius = ringRadius - dpToPx(insetDp);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
		bitmap = Bitmap.createScaledBitmap(bitmap, paletteRadius * 2, paletteRadius * 2, true);
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectF = new RectF(rect);
		float roundPixels = paletteRadius;
		paint.setAntiAlias(true);
		// A round rect whose corner radius is half its side is a full circle. It becomes the mask
		// for the SRC_IN draw that follows, which keeps image pixels only inside the circle.
		canvas.drawRoundRect(rectF, roundPixels, roundPixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		// DST_ATOP with a solid color paints that color into the transparent corners around the
		// circle and leaves the circle's image in place. A getPixel outside the circle therefore
		// returns the background color rather than transparent.
		canvas.drawColor(getResources().getColor(R.color.background), PorterDuff.Mode.DST_ATOP);

		paletteBitmap = output;
		// Redraws so a palette swapped after construction shows at once.
		invalidate();
	}

	public int getMaxProgress() {
		return maxProgress;
	}

	/**
	 * 进度值
	 */
	private int progress;
	/**
	 * 记录进度条指针所在的角度
	 */
	private int handleAngle;

	/**
	 * Returns the value last given to setProgress; touch gestures move handleAngle and the handle
	 * but never write progress.
	 */
	public int getProgress() {
		return progress;
	}

	/**
	 * Paint order sets the layering: palette, arc, handle, ball, and the center disc last, on top.
	 * Translating first lets every shape use the same center-relative coordinates that
	 * onTouchEvent computes.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.translate(viewWidth / 2, viewHeight / 2);

		// r1. 绘制调色区的颜色
		canvas.drawBitmap(paletteBitmap, -ringRadius + dpToPx(insetDp), -ringRadius + dpToPx(insetDp), bitmapPaint);

		// r2. 绘制进度条
		RectF arcRectF = new RectF(-arcRadius, -arcRadius, arcRadius, arcRadius);
		// Canvas angles run clockwise from the positive x axis, so 150° plus 240° covers the left,
		// top and right and leaves the 30°–150° gap at the bottom open. This is the same angle
		// range the touch tests accept.
		canvas.drawArc(arcRectF, startAngle, sweepAngle, false, arcPaint);

		// r3. 绘制进度条指示点
		canvas.drawCircle(handle.x, handle.y, dpToPx(handleRadiusDp), handlePaint);

		// r4. 绘制中心选色区域（overlay ballBitmap）
		if (touchPoint.x != 0 || touchPoint.y != 0) {
			// touchPoint is the ball's center, so half the bitmap's size is subtracted to get its
			// top-left corner.
			canvas.drawBitmap(ballBitmap, touchPoint.x - ballBitmap.getWidth() / 2,
					touchPoint.y - ballBitmap.getHeight() / 2, ballPaint);
		}
		canvas.drawCircle(0, 0, centerRadius, centerPaint);
	}

	/**
	 * 滚动时的位置指示。
	 */
	private boolean inColorRing, inHueRing;

	/**
	 * Converts the event to center-relative coordinates, then classifies the point by its distance
	 * from center and its angleOf direction. The arc band runs from ringRadius to 4 × inset beyond
	 * outerRadius (150 to 260 px at the worked sizes), within 150°–359° or 0°–30°. The palette
	 * band keeps the whole ball between the center disc and the palette edge. Returning true for
	 * every action keeps the whole gesture coming to this view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int newX = (int) event.getX() - viewWidth / 2;
		int newY = (int) event.getY() - viewHeight / 2;

		switch (event.getAction()) {
		// Sets the flags that decide how MOVE and UP treat this gesture. The progress listener
		// receives handleAngle, the handle's direction in degrees, not a progress count.
		case MotionEvent.ACTION_DOWN: {
			touchDistance = distance(newX, newY, center.x, center.y);
			int touchAngle = angleOf(center, new Point(newX, newY));
			if (touchDistance >= ringRadius && touchDistance <= outerRadius + dpToPx(insetDp) * 4
					&& (touchAngle >= startAngle || touchAngle <= 30)) {
				inColorRing = false;
				inHueRing = true;
				handleAngle = touchAngle;
				// A touch exactly on the middle radius is used as is; any other distance is
				// projected onto arcRadius so the handle stays centered in the stroke.
				if (touchDistance == arcRadius) {
					handle.set(newX, newY);
				} else {
					handle = pointOnArc(center, new Point(newX, newY), arcRadius);
				}
				if (onProgressChangedListener != null) {
					onProgressChangedListener.onProgressPreview(handleAngle);
				}
				invalidate();
			} else if (colorEnabled && touchDistance <= bitmapRadius - ballBitmap.getWidth() / 2
					&& touchDistance >= centerRadius + ballBitmap.getWidth() / 2) {
				inColorRing = true;
				inHueRing = false;
				if (touchDistance <= bitmapRadius - ballBitmap.getWidth() / 2
						&& touchDistance >= centerRadius + ballBitmap.getWidth() / 2) {
					touchPoint.set(newX, newY);
					try {
						// Adding bitmapRadius turns center-relative coordinates into bitmap
						// coordinates: touch (−40, 25) with bitmapRadius 130 reads pixel (90,
						// 155). getPixel throws IllegalArgumentException outside the bitmap; it is
						// caught, and the view still redraws.
						final int color = paletteBitmap.getPixel(bitmapRadius + newX, bitmapRadius + newY);
						centerPaint.setColor(color);
						if (onColorChangedListener != null) {
							onColorChangedListener.onColorPreview(color);
						}
					} catch (IllegalArgumentException ex) {
						ex.printStackTrace();
					}
					invalidate();
				}
			}
			// 按下之后继续执行 ACTION_MOVE 的处理
		}

		// Also reached from DOWN, which has no break, so a press in either band runs these checks
		// again with the same point and its preview callback fires twice.
		case MotionEvent.ACTION_MOVE: {
			touchDistance = distance(newX, newY, center.x, center.y);
			int touchAngle = angleOf(center, new Point(newX, newY));
			// A gesture that starts in the palette band stays there and never moves the handle.
			// Any other gesture, including one begun outside both bands, moves the handle whenever
			// the point lies in the arc band.
			if (inColorRing) {
				if (colorEnabled && touchDistance <= bitmapRadius - ballBitmap.getWidth() / 2
						&& touchDistance >= centerRadius + ballBitmap.getWidth() / 2) {
					touchPoint.set(newX, newY);
					try {
						final int color = paletteBitmap.getPixel(bitmapRadius + newX, bitmapRadius + newY);
						centerPaint.setColor(color);
						if (onColorChangedListener != null) {
							onColorChangedListener.onColorPreview(color);
						}
					} catch (IllegalArgumentException ex) {
						ex.printStackTrace();
					}
					invalidate();
				}
			} else if (touchDistance >= ringRadius && touchDistance <= outerRadius + dpToPx(insetDp) * 4
					&& (touchAngle >= startAngle || touchAngle <= 30)) {
				// Refuses jumps of 60° or more so the handle cannot leap across the bottom gap;
				// the second test covers the wrap at 0°/360°. Handle 350 and touch 20 give |20 −
				// 350| = 330 but |360 − 20 − 350| = 10, so the handle moves. Handle 160 and touch
				// 20 give 140 and 180, so the touch is refused.
				if (Math.abs(touchAngle - handleAngle) < 60 || Math.abs(360 - touchAngle - handleAngle) < 60) {// 一次性移动小
					handleAngle = touchAngle;
					if (touchDistance == arcRadius) {
						handle.set(newX, newY);
					} else {
						handle = pointOnArc(center, new Point(newX, newY), arcRadius);
					}
					if (onProgressChangedListener != null) {
						onProgressChangedListener.onProgressPreview(handleAngle);
					}
					invalidate();
				}
			}
			break;
		}

		// Tests the release point on its own. A palette release reports onColorSelected with the
		// sampled color. An arc release only moves the handle, with no preview call.
		case MotionEvent.ACTION_UP: {
			touchDistance = distance(newX, newY, center.x, center.y);
			int touchAngle = angleOf(center, new Point(newX, newY));
			if (touchDistance >= ringRadius && touchDistance <= outerRadius + dpToPx(insetDp) * 4
					&& (touchAngle >= startAngle || touchAngle <= 30)) {
				inColorRing = false;
				if (Math.abs(touchAngle - handleAngle) < 60 || Math.abs(360 - touchAngle - handleAngle) < 60) {// 一次性移动小
					inHueRing = true;
					handleAngle = touchAngle;
					if (touchDistance == arcRadius) {
						handle.set(newX, newY);
					} else {
						handle = pointOnArc(center, new Point(newX, newY), arcRadius);
					}
					invalidate();
				}
			} else if (colorEnabled && touchDistance <= bitmapRadius - ballBitmap.getWidth() / 2
					&& touchDistance >= centerRadius + ballBitmap.getWidth() / 2) {
				inColorRing = true;
				if (touchDistance <= bitmapRadius - ballBitmap.getWidth() / 2
						&& touchDistance >= centerRadius + ballBitmap.getWidth() / 2) {
					touchPoint.set(newX, newY);
					try {
						final int color = paletteBitmap.getPixel(newX + bitmapRadius, newY + bitmapRadius);
						centerPaint.setColor(color);
						if (onColorChangedListener != null) {
							onColorChangedListener.onColorSelected(color);
						}
						invalidate();
					} catch (IllegalArgumentException ex) {
						ex.printStackTrace();
					}
				}
			}

			// inHueRing is set on DOWN, or on UP when the release moves the handle, so a progress
			// selection is reported when the gesture began on the ring or ended moving the handle.
			if (inHueRing) {// 开始点在色条上时，抬起后回调选定的进度
				if (onProgressChangedListener != null) {
					onProgressChangedListener.onProgressSelected(handleAngle);
				}
			}
			// Both flags are cleared at the end of every UP so the next gesture starts
			// unclassified.
			inColorRing = false;
			inHueRing = false;
			break;
		}

		// A cancelled gesture clears the flags without reporting any selection.
		case MotionEvent.ACTION_CANCEL: {
			inColorRing = false;
			inHueRing = false;
			return true;
		}

		default:
			return true;
		}// end switch
		return true;
	}

	/**
	 * Set color on center color selection area.<br>
	 *
	 * @param color
	 *            ARGB
	 */
	public void setCenterColor(int color) {
		// Changes only the displayed center color and calls no listener; the next palette touch
		// overwrites it with the sampled pixel.
		centerPaint.setColor(color);
		invalidate();
	}

	/**
	 * Set color selection enabled.<br>
	 * When Target image was set, color selection must set unable.
	 *
	 * @param enabled
	 *            whether color selection is enabled
	 */
	public void setColorEnabled(boolean enabled) {
		// Affects only touch handling: the palette still draws, but while this is false, touches
		// in the palette band are treated like any non-palette gesture.
		colorEnabled = enabled;
	}

	/**
	 * May stay null; every callback site checks for null before calling.
	 */
	private OnColorChangedListener onColorChangedListener;

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		onColorChangedListener = listener;
	}

	private OnProgressChangedListener onProgressChangedListener;

	public void setOnProgressChangedListener(OnProgressChangedListener listener) {
		onProgressChangedListener = listener;
	}

	/**
	 * Set progress; each unit turns the handle 16 degrees from the start angle.
	 *
	 * @param progress
	 *            progress value
	 */
	public void setProgress(int progress) {
		// 这个角度，算指针在圆上的位置（显示按progress计算的角度位置），用progress，去调。
		int angle = (int) (startAngle + progress * 16f);
		// Progress 0 gives 150°, the arc's start, and progress 15 gives 390°, the arc's end at
		// 30°. cos and sin wrap by themselves, and the % 360 below keeps handleAngle in the 0–359
		// range angleOf produces, so the touch jump guard compares like with like.
		double radians = angle * Math.PI / 180;
		int startX = (int) (center.x + arcRadius * Math.cos(radians));
		int startY = (int) (center.y + arcRadius * Math.sin(radians));
		handle.set(startX, startY);
		handleAngle = angle % 360;
		this.progress = progress;
		invalidate();
	}

	/**
	 * Applies the same circular masking as setPaletteResource, but to an image file. If decoding
	 * returns null, it logs and returns, leaving the current palette in place.
	 */
	public void setTargetImage(String path) {
		Bitmap bm = BitmapFactory.decodeFile(path);
		if (bm == null) {
			Log.e(tag, "setTargetImage() - 指定路径的图片不存在：" + path);
			return;
		}

		// Uses the same size as bitmapRadius, so the image fills the palette area and the getPixel
		// offsets still match.
		int paletteRadius = ringRadius - dpToPx(insetDp);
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
}// end class CamberedSeekBar
