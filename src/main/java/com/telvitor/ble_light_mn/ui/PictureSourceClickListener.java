/*
 * Handles the picture menu: it closes the menu, then either takes a photo through the activity or
 * opens an image picker whose result returns with request code 0.
 */
package com.telvitor.ble_light_mn.ui;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.telvitor.ble_light_mn.R;

class PictureSourceClickListener implements OnClickListener {
	final LightControlActivity activity;

	PictureSourceClickListener(LightControlActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.pictureMenu.dismiss();
		switch (v.getId()) {

		case R.id.text_camera:
			activity.takePicture();
			break;

		case R.id.text_album:
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");// 相片类型
			activity.startActivityForResult(intent, 0);
			break;
		}
	}
}
