package com.telvitor.ble_light_mn.ui;

import android.graphics.Color;
import android.util.Log;

import java.util.Timer;

import com.telvitor.ble_light_mn.util.GattHelper;
import com.telvitor.ble_light_mn.view.OnColorChangedListener;

/**
 * 自定义界面颜色设置的监听
 *
 */
class SceneColorListener implements OnColorChangedListener {
    final CustomSceneActivity activity_scl;

    SceneColorListener(CustomSceneActivity activity) {
        activity_scl = activity;
    }

    @Override
    public void onColorPreview(int color) {
        // Skips sending while a throttle window is open, or while control type 2 (white light) is
        // active.
        if (!activity_scl.canSend || activity_scl.controlType == 2) {
            return;
        }
        // Closes the window; ColorThrottleTask reopens it 75 ms later, so drag previews send at
        // most about once per 75 ms.
        activity_scl.canSend = false;
        Timer throttleTimer = new Timer();
        throttleTimer.schedule(new ColorThrottleTask(this, throttleTimer), 75);
        activity_scl.red = (byte) Color.red(color);
        activity_scl.green = (byte) Color.green(color);
        activity_scl.blue = (byte) Color.blue(color);
        // Packet: 0xb8, 0x01, red, green, blue, level, 0x07. The wheel listener sends the same
        // layout ending in 0x04.
        byte[] values = { (byte) 0xb8, (byte) 0x01, activity_scl.red, activity_scl.green,
                activity_scl.blue, activity_scl.level, 0x07 };
        for (int i = 0; i < activity_scl.gatts.length; i++) {
            // Null slots in gatts are skipped; characteristics is read at the same index.
            if (activity_scl.gatts[i] != null) {
                GattHelper.writeCharacteristic(activity_scl.gatts[i],
                        activity_scl.characteristics[i], values);
                activity_scl.currentColor = color;
                Log.e("CustomSceneActivity", "发送颜色：" + color);
            }
        }
    }

    @Override
    public void onColorSelected(int color) {
        // The final color on release is sent without the throttle, so the last value always goes
        // out unless type 2 is active.
        if (activity_scl.controlType == 2) {
            return;
        }
        activity_scl.red = (byte) Color.red(color);
        activity_scl.green = (byte) Color.green(color);
        activity_scl.blue = (byte) Color.blue(color);
        byte[] values = { (byte) 0xb8, (byte) 0x01, activity_scl.red, activity_scl.green,
                activity_scl.blue, activity_scl.level, 0x07 };
        for (int i = 0; i < activity_scl.gatts.length; i++) {
            if (activity_scl.gatts[i] != null) {
                GattHelper.writeCharacteristic(activity_scl.gatts[i], activity_scl.characteristics[i], values);
                activity_scl.currentColor = color;
                Log.e("CustomSceneActivity", "抬手发送颜色：" + color);
            }
        }
    }
}
