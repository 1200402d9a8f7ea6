/*
 * Main-thread handler that shows or hides the crop activity's bottom view by message code: 2000
 * shows it and 2001 hides it.
 */
package com.telvitor.ble_light_mn.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 图片裁剪设置的handler
 *
 */
class CropHandler extends Handler {
    final CropImageActivity activity;

    CropHandler(CropImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2000: {
                activity.bottomView.setVisibility(View.VISIBLE);
                break;
            }
            case 2001: {
                // Pending 2000 messages are dropped first, so a show that is already queued cannot
                // make the view reappear after this hide.
                activity.handler.removeMessages(2000);
                activity.bottomView.setVisibility(View.INVISIBLE);
                break;
            }
            default:
                break;
        }
    }
}
