/*
 * Handles the two choices in the custom scene's image popup. The popup is dismissed first; then
 * the album entry starts a system image picker with request code 0, and the camera entry hands off
 * to the activity's openCamera.
 */
package com.telvitor.ble_light_mn.ui;

import android.content.Intent;
import android.view.View;

import com.telvitor.ble_light_mn.R;

/**
 * 自定义界面图片获取的监听
 *
 */
class ImagePickerListener implements View.OnClickListener {
    final CustomSceneActivity activity;

    ImagePickerListener(CustomSceneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Because the dismiss comes before the switch, the popup closes for any clicked view,
        // including ids that match neither case.
        activity.pickerPopup.dismiss();
        switch (v.getId()) {
            case R.id.text_album: {// 相册选择
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                activity.startActivityForResult(intent, 0);
                break;
            }
            case R.id.text_camera: {// 拍照选择
                activity.openCamera();
            }
            default:
                break;
        }
    }
}
