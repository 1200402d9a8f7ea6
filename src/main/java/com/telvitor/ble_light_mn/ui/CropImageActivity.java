/*
 * Crops the image at the intent's "path" extra to a square and returns the saved file's path.
 * onCreate loads a downsampled bitmap into the crop view. Touches reach both this activity, which
 * has CropHandler hide and later show the bottom bar, and the view, which pans and zooms. OK saves
 * the crop as a PNG and returns RESULT_OK with the new path. Cancel, or a save that fails, returns
 * RESULT_CANCELED, and the activity finishes in either case.
 */
package com.telvitor.ble_light_mn.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.cropimage.SquareCropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片：取intent的"path"图片，裁成正方形存到MNCBleLight/images/，新路径以"path"返回
 */
public class CropImageActivity extends Activity implements View.OnClickListener, View.OnTouchListener {

	View						bottomView;				// 底部按钮栏，拖动时隐藏
	Handler						handler;				// 显示/隐藏底部按钮栏
	private SquareCropImageView	cropView;				// 裁剪视图

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_crop_image);

		handler = new CropHandler(this);
		bottomView = findViewById(R.id.crop_bottom);
		cropView = (SquareCropImageView) findViewById(R.id.crop_image);
		cropView.setOnTouchListener(this);
		findViewById(R.id.crop_btn_ok).setOnClickListener(this);
		findViewById(R.id.crop_btn_cancel).setOnClickListener(this);

		// Camera pictures are large: the sample size is how many times 1024 pixels fit in the longer side.
		String path = getIntent().getStringExtra("path");
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the image size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// A 4000×3000 photo gives 4000/1024 = 3, and the decoder rounds that down to a power of
		// two, 2. Images under 1024 on both sides give 0, which is raised to 1.
		options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1024);
		options.inJustDecodeBounds = false;
		cropView.setBitmapResetBase(BitmapFactory.decodeFile(path, options), true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.crop_btn_ok:
			String path = saveCroppedImage();
			if (path != null) {
				setResult(RESULT_OK, new Intent().putExtra("path", path));
			} else {
				setResult(RESULT_CANCELED);
			}
			break;
		// Any other clicked view, which here is the cancel button, cancels.
		default:
			setResult(RESULT_CANCELED);
			break;
		}
		finish();
	}

	/** 保存裁剪后的图片，返回其路径，失败返回null */
	private String saveCroppedImage() {
		Bitmap cropped = cropView.getCroppedBitmap();
		// No bitmap, or a crop square outside the image, yields null and so RESULT_CANCELED.
		if (cropped == null) {
			return null;
		}
		// The same folder that CustomSceneActivity uses for camera photos.
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MNCBleLight/images/");
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + "_crop.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value 100 has no effect.
			cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return file.getAbsolutePath();
	}

	/** 拖动时隐藏底部按钮栏，松手1秒后再显示；不消费事件，裁剪视图照常处理 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			handler.sendEmptyMessage(2001);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			handler.sendEmptyMessageDelayed(2000, 1000);
			break;
		default:
			break;
		}
		return false;
	}
}
