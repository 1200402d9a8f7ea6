/*
 * Edits a custom scene using a CamberedSeekBar palette sized to the screen, a mode radio group and
 * an image picker. Package-visible fields hold the chosen color, brightness, send throttle and
 * connections, and each listener is given this activity. onCreate captures up to four open GATT
 * connections and their control characteristics. A picture flows through onActivityResult: a
 * gallery or camera result goes to CropImageActivity, and the cropped path becomes both the
 * palette image and the saved icon. Saving stores the name, icon path, color and level with
 * SceneDao and returns name, color and level to the caller.
 */
package com.telvitor.ble_light_mn.ui;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telvitor.ble_light_mn.R;
import com.telvitor.ble_light_mn.database.SceneDao;
import com.telvitor.ble_light_mn.service.BluetoothLeService;
import com.telvitor.ble_light_mn.util.GattHelper;
import com.telvitor.ble_light_mn.util.QuoteFilterWatcher;
import com.telvitor.ble_light_mn.view.CamberedSeekBar;
import com.telvitor.ble_light_mn.view.ImagePickerPopup;

import java.io.File;

/**
 * 自定义情景：色盘选颜色和亮度并实时发给已连接的灯，保存后以结果返回情景页
 */
public class CustomSceneActivity extends Activity {
	private static final int CROP_IMAGE_RESULT = 2;		// 裁剪图片标识

	CamberedSeekBar			colorPicker;				// 色盘
	ImagePickerPopup		pickerPopup;				// 图片选择面板
	private EditText		nameEdit;					// 情景名字

	int						controlType		= 0;		// 0:默认 1:自定义图片 2:白灯
	boolean					canSend			= true;		// 发送节流标志
	/**
	 * Each component starts as (byte) 255, which is stored as -1, so mask it with 0xFF to read
	 * 255; together they are white, matching currentColor.
	 */
	byte					red				= (byte) 255, green = (byte) 255, blue = (byte) 255;
	byte					level			= 0x0f;		// 亮度
	int						currentColor	= 0xFFFFFFFF;	// 最后发出的颜色
	private String			iconPath		= "";		// 自定义图片路径

	/**
	 * Four slots filled from BluetoothLeService.gattConnections at the same index.
	 */
	BluetoothGatt[]					gatts			= new BluetoothGatt[4];
	BluetoothGattCharacteristic[]	characteristics	= new BluetoothGattCharacteristic[4];

	private File			imageDir;					// 拍照文件目录
	private String			imageFileName;				// 拍照图片名称

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_custom_scene);

		// 已连接的灯，gatts和characteristics下标一一对应
		for (int i = 0; i < gatts.length; i++) {
			// Only references are copied here, at creation; connections opened later are not seen
			// by this screen.
			gatts[i] = BluetoothLeService.gattConnections[i];
			if (gatts[i] != null) {
				// characteristics[i] stays null when there is no connection or the service lookup
				// fails, so each slot must be checked before use.
				BluetoothGattService service = gatts[i].getService(GattHelper.SERVICE_UUID);
				if (service != null) {
					characteristics[i] = service.getCharacteristic(GattHelper.CHARACTERISTIC_UUID);
				}
			}
		}

		// The palette is as wide as the screen and 0.7 of that tall: a 1080 px screen gives
		// 1080×756.
		int width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		colorPicker = new CamberedSeekBar(this, width, (int) (width * 0.7f));
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(width, (int) (width * 0.7f));
		lParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		colorPicker.setLayoutParams(lParams);
		((RelativeLayout) findViewById(R.id.custom_scene_palette)).addView(colorPicker);
		colorPicker.setOnColorChangedListener(new SceneColorListener(this));
		colorPicker.setOnProgressChangedListener(new SceneWheelListener(this));

		((RadioGroup) findViewById(R.id.control_radiogroup)).setOnCheckedChangeListener(new SceneModeListener(this));
		pickerPopup = new ImagePickerPopup(this, new ImagePickerListener(this));
		nameEdit = (EditText) findViewById(R.id.custom_scene_edt_name);
		nameEdit.addTextChangedListener(new QuoteFilterWatcher(nameEdit));
		findViewById(R.id.custom_scene_btn_save).setOnClickListener(new SceneClickListener(this));
	}

	/** 保存情景，把名字、颜色和亮度返回给情景页 */
	void handleSceneClick() {
		// Trimmed first, so a name of only spaces counts as empty.
		String name = nameEdit.getText().toString().trim();
		if (name.length() == 0) {
			Toast.makeText(this, R.string.custom_scene_name_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		SceneDao sceneDao = new SceneDao(this);
		// A false result from addScene is reported to the user as a duplicate name.
		boolean added = sceneDao.addScene(name, iconPath, currentColor, level);
		sceneDao.close();
		if (!added) {
			Toast.makeText(this, R.string.custom_scene_name_exists, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent data = new Intent();
		data.putExtra("com.telvitor.ble_light_mn.entity.SceneEntity.EXTRA_NAME", name);
		data.putExtra("com.telvitor.ble_light_mn.entity.SceneEntity.EXTRA_COLOR", currentColor);
		// level is a byte, so the receiver must read it with getByteExtra.
		data.putExtra("com.telvitor.ble_light_mn.entity.SceneEntity.EXTRA_BRIGHTNESS", level);
		setResult(RESULT_OK, data);
		finish();
	}

	/** 拍照，结果在请求码1返回 */
	void openCamera() {
		// Without mounted external storage the method does nothing.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				if (imageDir == null) {
					imageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/MNCBleLight/images/");
				}
				if (!imageDir.exists()) {
					imageDir.mkdirs();
				}
				// The name is kept in a field because the camera result carries no path; case 1 of
				// onActivityResult rebuilds the file from imageDir and imageFileName.
				imageFileName = String.valueOf(System.currentTimeMillis()) + ".png";
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imageDir, imageFileName)));
				startActivityForResult(intent, 1);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/** 0:相册 1:拍照，都先裁剪；2:裁剪后的图片做色盘 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			String path = null;
			switch (requestCode) {
			case 0:
				if (data != null) {
					Uri uri = data.getData();
					// A URI with no authority is used as a file path directly; otherwise the
					// MediaStore DATA column gives the path.
					path = uri.getPath();
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
						if (null == cursor) {
							return;
						}
						cursor.moveToFirst();
						path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
						cursor.close();
					}
				}
				break;
			case 1:
				path = new File(imageDir, imageFileName).getAbsolutePath();
				break;
			// The crop result leaves path null, so it does not start another crop.
			case CROP_IMAGE_RESULT:
				if (data != null) {
					iconPath = data.getStringExtra("path");
					colorPicker.setTargetImage(iconPath);
				}
				break;
			}
			// Gallery and camera results both go to cropping under CROP_IMAGE_RESULT.
			if (path != null) {
				Intent cropIntent = new Intent(this, CropImageActivity.class);
				cropIntent.putExtra("path", path);
				startActivityForResult(cropIntent, CROP_IMAGE_RESULT);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
